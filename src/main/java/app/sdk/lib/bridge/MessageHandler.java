package app.sdk.lib.bridge;

/**
 * Handles a message that the page sends to a handler name; callback answers the page.
 */
public interface MessageHandler {
    /**
     * callback may be null; check it before answering.
     */
    void handle(String data, ResponseCallback callback);
}
