/*
 * Routes the page's bridge URLs to the BridgeWebView instead of loading them. After each page load
 * it injects the bridge script from assets, then dispatches the messages held back in the startup
 * list and sets that list to null.
 */
package app.sdk.lib.bridge;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wellevex.tools.web.BridgeWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Catches the page's bridge URLs, and gives each loaded page the bridge script and the messages
 * that were sent before it had loaded.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;
    private final Context context;

    public BridgeWebViewClient(BridgeWebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The return prefix also begins with the scheme, so it has to be tested first. Otherwise
        // answers would be taken for queue signals.
        if (url.startsWith(UrlUtils.RETURN_PREFIX)) {
            webView.handleUrlMessage(url);
            return true;
        }
        if (url.startsWith(UrlUtils.SCHEME)) {
            webView.flushMessageQueue();
            return true;
        }
        // Any URL outside the bridge scheme loads as usual.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This runs on every finished page, so a reload gets the script again. A missing asset is
        // only printed, and the held-back messages are still dispatched.
        try {
            view.evaluateJavascript(readAsset(BridgeWebView.javascriptBridgeAsset), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<BridgeMessage> startupMessages = webView.getStartupMessage();
        if (startupMessages != null) {
            for (BridgeMessage m : startupMessages) {
                webView.dispatchMessage(m);
            }
            webView.setStartupMessage(null);
        }
    }

    private String readAsset(String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the asset 4 KB at a time until read returns -1, then decodes the bytes as
            // UTF-8.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
