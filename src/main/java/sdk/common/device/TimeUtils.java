/*
 * Static helpers for Unix-time strings and clock-style durations.
 */
package sdk.common.device;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    public static String currentTimeSeconds() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String formatTimestamp(String timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");

        // Non-numeric text throws NumberFormatException here, and parseInt below also throws for
        // values outside the int range.
        Long.valueOf(timestamp).longValue();
        int seconds = Integer.parseInt(timestamp);
        // 1000L makes the product a long, so 86400 becomes 86400000 ms, one day after the epoch,
        // formatted in the default time zone.
        Date date = new Date(seconds * 1000L); // 1970年1月1日 00:00:00 GMT的偏移量
        return simpleDateFormat.format(date);
    }

    /**
     * 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05"; hours are only
     * padded to two digits, so 360000 seconds gives "100:00:00".
     */
    public static String formatDuration(long timeDifferenceInSeconds) {
        // 计算小时（1小时 = 3600秒）
        long hours = timeDifferenceInSeconds / 3600;
        // 计算剩余的分钟（1分钟 = 60秒）
        long minutes = timeDifferenceInSeconds % 3600 / 60;
        // 计算剩余的秒
        long seconds = timeDifferenceInSeconds - (hours * 60 * 60) - (minutes * 60);

        String strHour = String.valueOf(hours);
        String strMinute = String.valueOf(minutes);
        String strSecond = String.valueOf(seconds);

        if (hours < 10) {
            strHour = "0" + strHour;
        }
        if (minutes < 10) {
            strMinute = "0" + strMinute;
        }
        if (seconds < 10) {
            strSecond = "0" + strSecond;
        }
        return strHour + ":" + strMinute + ":" + strSecond;
    }
}
