/*
 * Writes SDK debug messages to logcat under one tag that callers may change.
 */
package app.sdk.lib.base;

import android.util.Log;

public class Logger {
    public static String TAG = "SdkLogger";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
