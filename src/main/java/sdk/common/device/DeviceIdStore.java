package sdk.common.device;

import android.content.Context;

/**
 * Keeps the device id that DeviceIds works out in private preferences, so that later starts give
 * the same id.
 */
public class DeviceIdStore {
    public static String prefName = "device_ids";
    public static String key = "device_id";

    public static String load(Context context) {
        // "" when nothing has been saved yet.
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void save(Context context, String deviceId) {
        // commit writes before it returns, so a load right after sees the id.
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(key, deviceId).commit();
    }
}
