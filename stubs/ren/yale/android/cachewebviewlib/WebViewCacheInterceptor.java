/*
 * A small working replacement for the CacheWebView library, which no registry here serves: only
 * the members that the game shell calls; see README.md.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;

import java.io.File;

public class WebViewCacheInterceptor {

    /** The cache settings: folder, size in bytes and network timeouts in seconds. */
    public static class Builder {
        final Context context;
        File cachePath;
        long cacheSize;
        long connectTimeoutSecond;
        long readTimeoutSecond;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCachePath(File cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeoutSecond) {
            this.connectTimeoutSecond = connectTimeoutSecond;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeoutSecond) {
            this.readTimeoutSecond = readTimeoutSecond;
            return this;
        }
    }
}
