/*
 * Resolves resource ids by name through ResourceIds for one stored context, using a single shared
 * instance.
 */
package app.sdk.ui;

import android.content.Context;

/**
 * Looks up resource ids by name for one context; 0 when the name is missing.
 */
public class ResourceLookup {
    private static ResourceLookup instance;
    private final Context context;

    private ResourceLookup(Context context) {
        this.context = context;
    }

    public static synchronized ResourceLookup getInstance(Context context) {
        // The shared instance is replaced whenever a different context object is passed, compared
        // by identity. Callers that alternate between contexts therefore get a new instance on
        // each switch.
        if (instance == null || instance.context != context) {
            instance = new ResourceLookup(context);
        }
        return instance;
    }

    public int getId(String name) {
        return ResourceIds.getIdIdentifier(context, name);
    }

    public int getAttr(String name) {
        return ResourceIds.getAttrIdentifier(context, name);
    }

    public int getLayout(String name) {
        return ResourceIds.getLayoutIdentifier(context, name);
    }

    public int getString(String name) {
        return ResourceIds.getStringIdentifier(context, name);
    }

    public int getColor(String name) {
        return ResourceIds.getColorIdentifier(context, name);
    }
}
