package app.sdk.lib.bridge;

/**
 * Sends data to the page's default handler, with or without a callback for its answer.
 */
public interface WebViewJavascriptBridge {
    void send(String data);

    /**
     * responseCallback gets the page's answer, matched by the callbackId sent along.
     */
    void sendWithCallback(String data, ResponseCallback responseCallback);
}
