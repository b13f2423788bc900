/*
 * Prepares app-wide services when the process starts. It fetches the device OAID and only prints
 * any exception, so startup continues if that fails. It then sets up the WebView cache interceptor
 * with a 100 MB cache directory and 20 second timeouts, and starts the X5 WebView core in the
 * background with callbacks that do nothing.
 */
package com.wellevex;

import android.content.Context;
import android.content.res.Configuration;

import app.sdk.BaseApplication;
import sdk.common.device.DeviceIds;

import com.tencent.smtt.sdk.QbSdk;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MyApplication extends BaseApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            DeviceIds.getOaid(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cache size is 1024 * 1024 * 100 = 104,857,600 bytes, stored under a subfolder of the
        // app's private cache directory.
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        builder.setCachePath(new File(getCacheDir(), "cache_path_name"))
                .setCacheSize(1024 * 1024 * 100)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20);
        WebViewCacheInterceptorInst.getInstance().init(builder);
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean b) {
                //x5內核初始化完成的回調，b标识是否初始化成功
            }
        });
    }
}
