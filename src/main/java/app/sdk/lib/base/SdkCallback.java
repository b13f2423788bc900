/*
 * Results that the SDK glue reports back to the shell, each with a success flag. Only login passes
 * its details as a JSONObject; the others pass a string.
 */
package app.sdk.lib.base;

import org.json.JSONObject;

/**
 * What the SDK glue reports back to the game shell.
 */
public interface SdkCallback {
    void onInitResult(boolean success, String paramsJson);

    void onLoginResult(boolean success, JSONObject paramsJson);

    void onLogoutResult(boolean success, String paramsJson);

    void onCreateRole(boolean success, String paramsJson);

    void onEnterGame(boolean success, String paramsJson);

    void onRoleUpgrade(boolean success, String paramsJson);

    void onPay(boolean success, String paramsJson);

    void onExit(boolean success, String paramsJson);
}
