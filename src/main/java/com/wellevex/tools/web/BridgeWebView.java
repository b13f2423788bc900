/*
 * A Tencent X5 WebView that implements a two-way JavaScript bridge. Java messages go from doSend
 * to queueMessage. They are held in startupMessageQueue while that list exists; otherwise
 * dispatchMessage injects them as a javascript: URL that calls _handleMessageFromNative. Page
 * messages are pulled by flushMessageQueue, which asks the page for _fetchQueue. The reply comes
 * back through handleUrlMessage to the callback stored by loadUrlWithCallback. Each fetched
 * message then either completes a pending Java callback or goes to a named or default handler.
 * responseCallbacks is shared by both directions, and each entry is removed after its single use.
 */
package com.wellevex.tools.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.sdk.lib.bridge.BridgeMessage;
import app.sdk.lib.bridge.BridgeWebViewClient;
import app.sdk.lib.bridge.DefaultMessageHandler;
import app.sdk.lib.bridge.MessageHandler;
import app.sdk.lib.bridge.ResponseCallback;
import app.sdk.lib.bridge.UrlUtils;
import app.sdk.lib.bridge.WebViewJavascriptBridge;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"SetJavaScriptEnabled"})
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    public final String               tag                  = "BridgeWebView";
    public static final String         javascriptBridgeAsset  = "WebViewJavascriptBridge.js";
    // Maps callback ids to pending one-shot callbacks. Keys are either JAVA_CB_ ids from doSend or
    // ids that UrlUtils parses from a loadUrlWithCallback URL.
    public Map<String, ResponseCallback> responseCallbacks    = new HashMap<>();
    public Map<String, MessageHandler>   messageHandlers      = new HashMap<>();
    public MessageHandler      defaultHandler         = new DefaultMessageHandler();
    // Messages are buffered here while the list is non-null. Once setStartupMessage replaces it
    // with null, messages are dispatched at once.
    public List<BridgeMessage> startupMessageQueue    = new ArrayList<>();
    // Incremented before each use, so the first generated callback id has counter 1.
    public long                uniqueId               = 0L;
    public  Context             context;

    public BridgeWebView(Context context) {
        super(context);
        this.context = context;
        this.initSettings();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initSettings();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initSettings();
    }

    private void initSettings() {
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        WebSettings webSetting = this.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setAllowContentAccess(true);
        // Caching is turned off at the WebView level (app cache off, LOAD_NO_CACHE, cache and
        // history cleared each time a view is built).
        webSetting.setAppCacheEnabled(false); // 保持自主缓存
        webSetting.setBuiltInZoomControls(false);
        // 允许 JavaScript 执行 window.open()
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);

        // 设置缓存策略为 LOAD_NO_CACHE 表示从网络重新加载并不使用缓存
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 自动加载图片
        webSetting.setLoadsImagesAutomatically(true);

        // 允许访问文件系统
        webSetting.setAllowFileAccess(true);

        // 设置为 false 避免使用 DOM 存储
        webSetting.setDomStorageEnabled(false);

        clearCache(true); // 清除缓存
        clearHistory(); // 清除历史记录

        // 可调试版本允许调试
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // 设置下载监听
        this.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the view. The URL is handed to whatever activity
                // can view it.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            }
        });

        // The client receives this view, so it can call back into handleUrlMessage and the queue
        // methods.
        this.setWebViewClient(this.createWebViewClient());
    }

    public BridgeWebViewClient createWebViewClient() {
        return new BridgeWebViewClient(this, this.context);
    }

    public void handleUrlMessage(String url) {
        // The callback is invoked at most once and then removed. A URL with an unknown id is
        // ignored.
        String callbackId = UrlUtils.parseCallbackId(url);
        ResponseCallback callback = this.responseCallbacks.get(callbackId);
        String data = UrlUtils.parseMessageData(url);
        if (callback != null) {
            callback.onResponse(data);
            this.responseCallbacks.remove(callbackId);
        }

    }

    public void loadUrlWithCallback(String url, ResponseCallback callback) {
        this.loadUrl(url);
        // The callback is registered after loadUrl, under the id that UrlUtils extracts from the
        // URL, so handleUrlMessage can match the page's answer.
        this.responseCallbacks.put(UrlUtils.parseJsCallbackId(url), callback);
    }

    @Override
    public void send(String data) {
        this.sendWithCallback(data, null);
    }

    @Override
    public void sendWithCallback(String data, ResponseCallback responseCallback) {
        this.doSend(null, data, responseCallback);
    }

    private void doSend(String handlerName, String data, ResponseCallback responseCallback) {
        BridgeMessage m = new BridgeMessage();
        // Empty data, handler name or callback leaves that field unset, and the page then uses its
        // default handling.
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }

        if (responseCallback != null) {
            // For example, the first callback gets the id JAVA_CB_1_ followed by the calling
            // thread's CPU time in ms. The counter keeps ids unique even when the times are equal.
            String callbackStr = String.format("JAVA_CB_%s", ++this.uniqueId + "_" + SystemClock.currentThreadTimeMillis());
            this.responseCallbacks.put(callbackStr, responseCallback);
            m.setCallbackId(callbackStr);
        }

        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }

        this.queueMessage(m);
    }

    private void queueMessage(BridgeMessage m) {
        if (this.startupMessageQueue != null) {
            this.startupMessageQueue.add(m);
        } else {
            this.dispatchMessage(m);
        }

    }

    public void dispatchMessage(BridgeMessage m) {
        String messageJson = m.toJson();
        // The JSON is placed inside a single-quoted JS string literal, so it is escaped in three
        // passes. Backslashes not followed by u, t, r or n gain two more backslashes, so an
        // escaped quote becomes three backslashes plus the quote, which the literal reads back as
        // the original escape. Remaining bare double quotes get one backslash, for example {"a":1}
        // becomes {\"a\":1}. Single quotes get one backslash.
        messageJson = messageJson.replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2");
        messageJson = messageJson.replaceAll("(?<=[^\\\\])(\")", "\\\\\"");
        // 转义单引号，避免破坏 JS 字符串字面量
        messageJson = messageJson.replace("'", "\\'");
        String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');", messageJson);
        // loadUrl must run on the main thread, so calls from other threads are posted to the
        // view's queue.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.loadUrl(javascriptCommand);
        } else {
            this.post(new Runnable() {
                @Override
                public void run() {
                    loadUrl(javascriptCommand);
                }
            });
        }

    }

    public void flushMessageQueue() {
        // Off the main thread this does nothing; the page queue is not fetched and no request is
        // posted.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.loadUrlWithCallback("javascript:WebViewJavascriptBridge._fetchQueue();", new ResponseCallback() {
                @Override
                public void onResponse(String data) {
                    List<BridgeMessage> list;

                    try {
                        // If the page's queue cannot be parsed, the whole batch is dropped.
                        list = BridgeMessage.parseList(data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }

                    if (list != null && list.size() != 0) {
                        for (int i = 0; i < list.size(); ++i) {
                            BridgeMessage m = list.get(i);
                            final String responseId = m.getResponseId();
                            // A message with a responseId answers an earlier Java send. Its
                            // callback is removed even when none was registered.
                            if (!TextUtils.isEmpty(responseId)) {
                                ResponseCallback function = responseCallbacks.get(responseId);
                                String responseData = m.getResponseData();
                                if (function != null) {
                                    function.onResponse(responseData);
                                }
                                responseCallbacks.remove(responseId);
                            } else {
                                ResponseCallback responseFunction = null;
                                final String callbackId = m.getCallbackId();
                                if (!TextUtils.isEmpty(callbackId)) {
                                    // The page expects a reply, so the responder queues a message
                                    // carrying the page's callbackId as responseId.
                                    responseFunction = new ResponseCallback() {
                                        @Override
                                        public void onResponse(String data) {
                                            BridgeMessage responseMsg = new BridgeMessage();
                                            responseMsg.setResponseId(callbackId);
                                            responseMsg.setResponseData(data);
                                            queueMessage(responseMsg);
                                        }
                                    };
                                } else {
                                    responseFunction = new ResponseCallback() {
                                        @Override
                                        public void onResponse(String data) {
                                        }
                                    };
                                }

                                MessageHandler handler;
                                // A message naming an unregistered handler is dropped. Unnamed
                                // messages go to defaultHandler.
                                if (!TextUtils.isEmpty(m.getHandlerName())) {
                                    handler = messageHandlers.get(m.getHandlerName());
                                } else {
                                    handler = defaultHandler;
                                }

                                if (handler != null) {
                                    handler.handle(m.getData(), responseFunction);
                                }
                            }
                        }

                    }
                }
            });
        }

    }

    public List<BridgeMessage> getStartupMessage() {
        return this.startupMessageQueue;
    }

    public void setStartupMessage(List<BridgeMessage> startupMessage) {
        this.startupMessageQueue = startupMessage;
    }

    public void setDefaultHandler(MessageHandler handler) {
        this.defaultHandler = handler;
    }

    public void registerHandler(String handlerName, MessageHandler handler) {
        // A null handler is ignored. Registering the same name again replaces the earlier handler.
        if (handler != null) {
            this.messageHandlers.put(handlerName, handler);
        }

    }

    public void callHandler(String handlerName, String data, ResponseCallback responseCallback) {
        this.doSend(handlerName, data, responseCallback);
    }
}
