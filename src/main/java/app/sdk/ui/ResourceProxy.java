/*
 * Static shortcuts, one per resource kind, that get the ResourceLookup instance for the given
 * context and pass the name on. Each returns whatever that lookup returns and adds no caching or
 * checks of its own.
 */
package app.sdk.ui;

import android.content.Context;

public class ResourceProxy {
    public static int id(Context context, String name) {
        return ResourceLookup.getInstance(context).getId(name);
    }

    public static int attr(Context context, String name) {
        return ResourceLookup.getInstance(context).getAttr(name);
    }

    public static int layout(Context context, String name) {
        return ResourceLookup.getInstance(context).getLayout(name);
    }

    public static int string(Context context, String name) {
        return ResourceLookup.getInstance(context).getString(name);
    }

    public static int color(Context context, String name) {
        return ResourceLookup.getInstance(context).getColor(name);
    }
}
