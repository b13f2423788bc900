/*
 * Keeps one boolean flag, "open_permission", in a private SharedPreferences file named by
 * prefName: the enable and disable methods write it and isPermissionEnabled reads it. The flag
 * holds only what those methods last wrote and checks no system permission.
 */
package app.sdk.ui;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionPrefs {
    /**
     * The field is not final, so reassigning it points all three methods at another preferences
     * file.
     */
    public static String prefName = "czzj_permission_a";

    public static void enablePermission(Context context) {
        // commit() writes synchronously and blocks the calling thread
        // until the write finishes.
        SharedPreferences.Editor edit = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        edit.putBoolean("open_permission", true);
        edit.commit();
    }

    //是否开启了
    public static boolean isPermissionEnabled(Context context) {
        // Reads false when the flag was never written.
        boolean oldValue = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean("open_permission", false);
        return oldValue;
    }

    public static void disablePermission(Context context) {
        SharedPreferences.Editor edit = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
        edit.putBoolean("open_permission", false);
        edit.commit();
    }
}
