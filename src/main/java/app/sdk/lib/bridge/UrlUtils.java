package app.sdk.lib.bridge;

import android.net.Uri;

/**
 * The URL forms between the page's WebViewJavascriptBridge.js and native code:
 * bridge://queue/ says that the page has messages waiting, and
 * bridge://return/CALLBACK_ID/DATA answers a javascript: call, DATA URI-encoded.
 */
public class UrlUtils {
    public static final String SCHEME = "bridge://";
    public static final String QUEUE_SIGNAL = SCHEME + "queue/";
    public static final String RETURN_PREFIX = SCHEME + "return/";
    /**
     * Prefix of the javascript: URLs that call the page's bridge functions.
     */
    public static final String JS_PREFIX = "javascript:WebViewJavascriptBridge.";

    /** "bridge://return/_fetchQueue/%5B%5D" gives "_fetchQueue". */
    public static String parseCallbackId(String url) {
        // Expects url to start with RETURN_PREFIX; that many characters are dropped without
        // checking.
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        return slash < 0 ? rest : rest.substring(0, slash);
    }

    /** "bridge://return/_fetchQueue/%5B%5D" gives "[]"; a URL without data gives null. */
    public static String parseMessageData(String url) {
        String rest = url.substring(RETURN_PREFIX.length());
        int slash = rest.indexOf('/');
        // The id ends at the first slash, so a callback id cannot contain one; only the rest is
        // decoded.
        return slash < 0 ? null : Uri.decode(rest.substring(slash + 1));
    }

    /** "javascript:WebViewJavascriptBridge._fetchQueue();" gives "_fetchQueue". */
    public static String parseJsCallbackId(String jsUrl) {
        // The regex drops the trailing argument list, with or without a semicolon.
        return jsUrl.replace(JS_PREFIX, "").replaceAll("\\(.*\\);?$", "");
    }
}
