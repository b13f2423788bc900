package com.wellevex.tools.web;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import app.sdk.lib.bridge.MessageHandler;
import app.sdk.lib.bridge.ResponseCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Iterator;

/**
 * The game page in a BridgeWebView that fills the screen, with a login button over it. Each
 * SdkAction is a bridge handler of its own name: the page's calls go to jsToApp, and appToJs sends
 * the results back.
 */
public abstract class WebViewActivity extends Activity {

    /**
     * Each constant's name is also the handler name on both sides of the bridge, so renaming one
     * breaks the page's calls.
     */
    public enum SdkAction {
        INIT, LOGIN, LOGOUT, EXIT, PAY, ROLEUPGRADE, ENTERGAME, CREATEROLE
    }

    /**
     * Static so that showLoginButton can reach it; each onCreate replaces it with the newest
     * activity's button.
     */
    public static Button btnLogin;
    /**
     * A tap on the login button sets this to reloginState just before jsToApp gets LOGIN.
     */
    public static int loginState = 0;
    public static int reloginState = 1;

    public String url;
    public Context webContext;
    public BridgeWebView webView;

    public abstract void initData();

    public abstract void jsToApp(SdkAction type, JSONObject paramsJson);

    public abstract void exit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        webView = new BridgeWebView(this);
        root.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        btnLogin = new Button(this);
        btnLogin.setText("登录");
        // Hidden until showLoginButton is called.
        btnLogin.setVisibility(View.GONE);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before jsToApp so that the LOGIN handling already sees the tap.
                loginState = reloginState;
                jsToApp(SdkAction.LOGIN, new JSONObject());
            }
        });
        root.addView(btnLogin, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);

        // Handlers are registered before the first load so that calls from the starting page find
        // them.
        for (final SdkAction action : SdkAction.values()) {
            webView.registerHandler(action.name(), new MessageHandler() {
                @Override
                public void handle(String data, ResponseCallback callback) {
                    // One bad page call is printed and dropped, so it does not end the app.
                    try {
                        // Null or empty data becomes {}; data that is not a JSON object throws.
                        jsToApp(action, TextUtils.isEmpty(data) ? new JSONObject() : new JSONObject(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // initData must set url, because it is loaded right after.
        initData();
        webView.loadUrl(url);
    }

    /**
     * Sends {"success": ..., "msg": ...} to the page's bridge handler of the action's name.
     */
    public void appToJs(SdkAction type, boolean success, String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("success", success);
            result.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No callback, so any answer from the page is not awaited. appToJs(PAY, false, "x") sends
        // {"success":false,"msg":"x"}.
        webView.callHandler(type.name(), result.toString(), null);
    }

    /**
     * The login JSON as query parameters: key=value joined by &, values URL-encoded.
     */
    public String getDataStrParams(String json) {
        StringBuilder params = new StringBuilder();
        try {
            JSONObject data = new JSONObject(json);
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (params.length() > 0) {
                    params.append('&');
                }
                // Only values are encoded, not keys; order follows the JSON keys. {"uid":"a
                // b","token":"t"} gives uid=a+b&token=t.
                params.append(key).append('=').append(URLEncoder.encode(data.optString(key), "UTF-8"));
            }
        } catch (Exception e) {
            // Text that is not a JSON object gives an empty string.
            e.printStackTrace();
        }
        return params.toString();
    }

    public void loadUri(String uri) {
        webView.loadUrl(uri);
    }

    /**
     * After a logout the web view goes back to the start page.
     */
    public void Logout() {
        // url is the start page that initData set, not the page currently shown.
        webView.loadUrl(url);
    }

    /**
     * Needs onCreate to have run first, because btnLogin is created there.
     */
    public static void showLoginButton() {
        btnLogin.setVisibility(View.VISIBLE);
    }
}
