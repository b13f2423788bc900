/*
 * Base for the app tests. It resets the static state that the SDK glue and the stubbed QuickSDK
 * classes keep, launches MyMainActivity from the package's launch intent, and plays the user's and
 * the page's part. Every dialog click and page message is followed by running the main looper, so
 * posted work has finished before the asserts.
 */
package com.wellevex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import app.sdk.SdkManager;
import app.sdk.lib.base.BaseSdk;
import app.sdk.lib.bridge.BridgeMessage;
import app.sdk.lib.bridge.UrlUtils;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.User;
import com.wellevex.tools.web.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does and plays the page's and the user's part.
 */
public abstract class AppHarness {
    protected Context app;
    protected MyMainActivity activity;

    @Before
    public void resetStatics() {
        // Statics outlive a single test within one process, so every flag, timestamp and stubbed
        // record is cleared before each test. Otherwise a login, order or role from one test would
        // leak into the next.
        app = RuntimeEnvironment.getApplication();
        SdkManager.loggedIn = false;
        SdkManager.loggingIn = false;
        SdkManager.lastLoginCheck = 0;
        MyMainActivity.lastClickTime = 0;
        WebViewActivity.loginState = 0;
        BaseSdk.context = null;
        Extend.getInstance().realNameData = null;
        Payment.getInstance().lastOrder = null;
        User.getInstance().lastRoleInfo = null;
    }

    protected MyMainActivity start() {
        // Starts the activity with the intent the package manager gives for launching the app.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MyMainActivity.class, launch).setup().get();
        idle();
        return activity;
    }

    /** Starts the app, agrees, and grants the permissions: the SDK starts and logs in. */
    protected MyMainActivity startAndInit() {
        start();
        click(DialogInterface.BUTTON_POSITIVE);
        // Request code 10 with both permissions granted is the answer the activity receives after
        // the user agreed in the dialog.
        activity.onRequestPermissionsResult(10,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        return activity;
    }

    protected static void idle() {
        // Runs every task queued on Robolectric's paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void click(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    protected android.webkit.WebView page() {
        // The underlying view of the bridge web view is cast to the platform WebView, so
        // Robolectric's shadow can report its client and loaded URLs.
        return (android.webkit.WebView) activity.webView.getView();
    }

    protected String pageUrl() {
        return shadowOf(page()).getLastLoadedUrl();
    }

    /** The page sends one message: it signals its queue, then hands the queue over. */
    protected void pageSends(JSONObject message) throws Exception {
        // Calls the client the way the page's script would. The queue signal makes native ask for
        // the queue. The return URL, with callback id _fetchQueue, then delivers the one-message
        // array URI-encoded.
        android.webkit.WebViewClient client = shadowOf(page()).getWebViewClient();
        client.shouldOverrideUrlLoading(page(), UrlUtils.QUEUE_SIGNAL);
        String queue = new JSONArray().put(message).toString();
        client.shouldOverrideUrlLoading(page(), UrlUtils.RETURN_PREFIX + "_fetchQueue/" + Uri.encode(queue));
        idle();
    }

    protected void pageCalls(WebViewActivity.SdkAction action, JSONObject data) throws Exception {
        // The data goes over as JSON text, which the handler parses again.
        pageSends(new JSONObject().put("handlerName", action.name()).put("data", data.toString()));
    }

    /** What waits for the page until it has loaded, as "HANDLER data". */
    protected List<String> queuedForPage() {
        List<String> sent = new ArrayList<>();
        // Usable only before onPageFinished has run, because getStartupMessage is null afterwards.
        for (BridgeMessage m : activity.webView.getStartupMessage()) {
            sent.add(m.getHandlerName() + " " + m.getData());
        }
        return sent;
    }
}
