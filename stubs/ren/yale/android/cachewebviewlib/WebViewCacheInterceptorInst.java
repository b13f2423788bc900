/*
 * A small working replacement for the CacheWebView library, which no registry here serves: only
 * the members that the game shell calls; see README.md.
 */
package ren.yale.android.cachewebviewlib;

/**
 * The one cache that the web views share: init creates its folder and keeps the settings.
 */
public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor.Builder settings;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        builder.cachePath.mkdirs();
        settings = builder;
    }
}
