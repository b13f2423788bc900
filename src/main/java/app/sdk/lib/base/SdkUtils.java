/*
 * Reads string values from the application's manifest meta-data, including the game id.
 */
package app.sdk.lib.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class SdkUtils {
    public static final String GAME_ID = "game_id";

    /**
     * Reads an application meta-data value from the manifest as a string; "" when it is missing.
     */
    public static String getMetaValue(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // A manifest without any meta-data leaves metaData null. That case and a missing key
            // both end as "". Non-string values go through String.valueOf, so 123 gives "123".
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the game_id meta-data key, so it is "" when the key is absent.
     */
    public static String getGameId(Context context) {
        return getMetaValue(context, GAME_ID);
    }
}
