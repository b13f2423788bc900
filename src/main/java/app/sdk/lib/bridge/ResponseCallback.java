/*
 * Receives the answer the other side sends for one message.
 */
package app.sdk.lib.bridge;

public interface ResponseCallback {
    void onResponse(String data);
}
