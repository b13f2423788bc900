/*
 * Resolves resource ids by name at run time instead of through generated R constants, with one
 * method per resource type. Each method calls Resources.getIdentifier with the context's own
 * package name. Every method returns 0 when no resource of that type and name exists, so callers
 * must check for 0 before using the id.
 */
package app.sdk.ui;

import android.content.Context;

public class ResourceIds {
    public static int getArrayIdentifier(Context context, String name) {
        // A name lookup costs far more than reading an R constant, so a caller that needs the same
        // id repeatedly can keep the result.
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    public static int getAttrIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "attr", context.getPackageName());
    }

    public static int getColorIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getDrawableIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getIdIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getLayoutIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getStyleIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getStyleableIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, "styleable", context.getPackageName());
    }
}
