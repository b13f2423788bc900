/*
 * Logs at info level under a shared tag, or at debug level under the caller's tag.
 */
package sdk.common;

import android.util.Log;

public class LogUtils {
    public static String TAG = "sdk.common";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
