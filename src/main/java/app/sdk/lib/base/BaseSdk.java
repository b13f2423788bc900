package app.sdk.lib.base;

import android.app.Activity;
import android.content.Context;

/**
 * Holds what the SDK glue shares: the context and callback that init stores, and the activity
 * that attaches itself.
 */
public class BaseSdk {
    public static Context context;
    public static SdkCallback callback;
    public static Activity currentActivity;

    public enum RoleEventType {
        CREATE, UPDATE, ENTER_GAME
    }

    /**
     * Stores the activity for getCurrentActivity; a later call replaces the earlier activity.
     */
    public static void attachContext2(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }
}
