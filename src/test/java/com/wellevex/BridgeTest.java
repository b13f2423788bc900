/*
 * Drives the bridge end to end through the web view client. Page messages reach their SdkAction
 * handlers, and native results wait until the page loads before going out as javascript: calls.
 * Callbacks are answered in both directions.
 */
package com.wellevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.sdk.lib.bridge.ResponseCallback;
import app.sdk.lib.bridge.UrlUtils;

import com.quicksdk.User;
import com.wellevex.tools.web.WebViewActivity.SdkAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest extends AppHarness {

    @Test
    public void pageMessageReachesItsHandlerAndJsToApp() throws Exception {
        startAndInit();
        android.webkit.WebViewClient client = shadowOf(page()).getWebViewClient();
        // A queue signal alone makes native load the javascript: call that asks the page for its
        // queue.
        client.shouldOverrideUrlLoading(page(), UrlUtils.QUEUE_SIGNAL);
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", pageUrl());

        // Data that is not JSON fails inside the handler's try, so no role reaches the stub.
        pageSends(new JSONObject().put("handlerName", "CREATEROLE").put("data", "not json"));
        assertNull(User.getInstance().lastRoleInfo);
        // parseList turns the data object into JSON text, and the handler parses that text again
        // before calling jsToApp.
        pageSends(new JSONObject().put("handlerName", "CREATEROLE").put("data", new JSONObject().put("roleId", "r9")));
        assertEquals("r9", User.getInstance().lastRoleInfo.getGameRoleID());
    }

    @Test
    public void resultsWaitUntilThePageHasLoadedThenReachIt() throws Exception {
        startAndInit();
        activity.appToJs(SdkAction.PAY, false, "it's \"unpaid\"");
        // Two messages wait: the INIT result from startup and this PAY result.
        assertEquals(2, queuedForPage().size());

        // Finishing the load injects the bridge script and flushes both waiting messages, which
        // empties the startup list.
        shadowOf(page()).getWebViewClient().onPageFinished(page(), pageUrl());
        assertTrue(shadowOf(page()).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = {"));
        assertNull(activity.webView.getStartupMessage());
        // PAY is the last one flushed. The quotes and the apostrophe in msg survive the escaping
        // into the JS string literal.
        JSONObject message = lastMessageToPage();
        assertEquals("PAY", message.getString("handlerName"));
        assertEquals("it's \"unpaid\"", new JSONObject(message.getString("data")).getString("msg"));

        activity.appToJs(SdkAction.EXIT, true, "");
        assertEquals("EXIT", lastMessageToPage().getString("handlerName"));

        // The send from another thread is checked only after idle() has run the main looper.
        Thread worker = new Thread(() -> activity.webView.send("from a worker"));
        worker.start();
        worker.join();
        idle();
        assertEquals("from a worker", lastMessageToPage().getString("data"));
    }

    @Test
    public void responsesGoBothWays() throws Exception {
        startAndInit();
        shadowOf(page()).getWebViewClient().onPageFinished(page(), pageUrl());
        // A message with a callbackId and no handler name goes to DefaultMessageHandler. Its empty
        // answer returns with that id as responseId.
        pageSends(new JSONObject().put("data", "hello").put("callbackId", "cb_1"));
        assertEquals("cb_1", lastMessageToPage().getString("responseId"));

        final List<String> answers = new ArrayList<>();
        activity.webView.sendWithCallback("ping", new ResponseCallback() {
            @Override
            public void onResponse(String data) {
                answers.add(data);
            }
        });
        // The page echoes native's callbackId as responseId, which routes pong to the stored
        // callback.
        String callbackId = lastMessageToPage().getString("callbackId");
        pageSends(new JSONObject().put("responseId", callbackId).put("responseData", "pong"));
        assertEquals(List.of("pong"), answers);
    }

    /** What the page's _handleMessageFromNative is given by the last javascript: call. */
    private JSONObject lastMessageToPage() throws Exception {
        String call = pageUrl();
        assertTrue(call, call.startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative('"));
        // Takes the text between ( ' and ' ) and removes one level of backslash escaping, so \"
        // becomes " before parsing.
        String literal = call.substring(call.indexOf("('") + 2, call.lastIndexOf("')"));
        return new JSONObject(literal.replaceAll("\\\\(.)", "$1"));
    }
}
