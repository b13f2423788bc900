package app.sdk.lib.bridge;

/**
 * For messages without a handler name: nothing handles them, so the page gets an empty answer.
 */
public class DefaultMessageHandler implements MessageHandler {
    @Override
    public void handle(String data, ResponseCallback callback) {
        // A null callback means no answer is expected.
        if (callback != null) {
            callback.onResponse("");
        }
    }
}
