/*
 * Hosts the game page in a bridged WebView and connects it to the login/payment SDK. initData
 * loads the SDK's start URL and then either starts the SDK at once or first shows the agreement
 * dialog and asks for permissions. Page requests reach jsToApp and are passed to SdkManager. SDK
 * results come back through the callback built in initLoginSdk and go to notifyResult, which sends
 * successes to the page and shows failures as a toast. Each lifecycle method calls SdkManager
 * after the base class runs.
 */
package com.wellevex;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.sdk.SdkManager;
import app.sdk.lib.base.BaseSdk;
import app.sdk.lib.base.Logger;
import app.sdk.lib.base.RoleData;
import app.sdk.lib.base.SdkCallback;
import app.sdk.ui.AgreementDialogs;
import app.sdk.ui.PermissionPrefs;

import com.wellevex.tools.web.WebViewActivity;

import org.json.JSONObject;

/**
 * The shared static click timestamp throttles repeated login requests from the page across all
 * instances.
 */
public class MyMainActivity extends WebViewActivity {
    public static final int clickIntervalMillis = 1000;
    public static long lastClickTime;

    /**
     * Set to true for every LOGIN request from the page, even when the throttle drops the request.
     */
    public Boolean loggedIn = false;

    /**
     * 判断两次与点击时间大于1000ms
     */
    public static boolean shouldHandleClick() {
        // lastClickTime is updated even when the click is rejected, so steady rapid taps stay
        // blocked. For example, calls at t=0, t=500 and t=1200 return true, false, false, because
        // 1200-500 is only 700 ms.
        long thisTime = System.currentTimeMillis();
        long diffLong = thisTime - lastClickTime;
        lastClickTime = thisTime;
        return diffLong >= clickIntervalMillis;
    }

    // 权限设置、有权限再初始化sdk 注意
    private void requestPermissionsThenInit(Context context) {
        // The context is cast to Activity, so callers must pass one. Only READ_PHONE_STATE is
        // checked, but both permissions are requested together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  // 进行权限申请
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Request code 10 must match the check in onRequestPermissionsResult, which is the
                // only place the SDK is started after a permission prompt.
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            } else {  // 有权限，初始化sdk
                initLoginSdk();
            }
        } else {   // 小于23直接初始化sdk
            initLoginSdk();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        try {
            // Both branches start the SDK, so a denied permission still leads to initialisation.
            // Only grantResults[0] (READ_PHONE_STATE) decides whether grantedPermissionResult is
            // set.
            if (requestCode == 10) {
                if (grantResults != null) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  // 同意权限，有权限，初始化sdk
                        grantedPermissionResult = permissionRequestCode;
                        initLoginSdk();
                    } else {   // 不同意权限，也初始化sdk
                        initLoginSdk();
                    }

                }
            }
            // Every request code is forwarded to the SDK. A null result skips both the forwarding
            // and the init above.
            if (grantResults != null) {
                SdkManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static int permissionRequestCode = 6001;
    public static int grantedPermissionResult;

    /**
     * Empty on purpose: leaving the app goes through the SDK exit dialog, opened by the EXIT
     * action or by the back key.
     */
    @Override
    public void exit() {

    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // 初始化sdk 注意
        BaseSdk.attachContext2(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void initData() {
        // url and webContext must be set before showAgreementOrInit, because initLoginSdk passes
        // webContext to SdkManager.init and the login callback reads url.
        url = SdkManager.getInitUrl(this);
        webContext = this;
        showAgreementOrInit(this);
    }

    @Override
    public void jsToApp(SdkAction type, JSONObject paramsJson) {
        Logger.log("jsToApp:" + paramsJson.toString() + "\n" + " type: " + type);

        // INIT is answered at once with success and does not call the SDK. Actions not listed here
        // are ignored.
        switch (type) {

            case INIT:
                notifyResult(SdkAction.INIT, true, "");
                break;

            case LOGIN:
                loggedIn = true;
                // The SDK login is started only if at least 1000 ms have passed since the previous
                // click check.
                if (shouldHandleClick()) {
                    SdkManager.login2();
                }
                break;

            case LOGOUT:
                SdkManager.logout2();
                break;

            case EXIT:
                SdkManager.showExitDialog();
                break;

            case PAY:
                SdkManager.pay(new RoleData(paramsJson));
                break;

            case ROLEUPGRADE:
                SdkManager.submitRoleInfo(BaseSdk.RoleEventType.UPDATE, new RoleData(paramsJson));
                break;

            case ENTERGAME:
                SdkManager.submitRoleInfo(BaseSdk.RoleEventType.ENTER_GAME, new RoleData(paramsJson));
                break;

            case CREATEROLE:
                SdkManager.submitRoleInfo(BaseSdk.RoleEventType.CREATE, new RoleData(paramsJson));
                break;
        }
    }

    /**
     * A false result is shown only as a toast on the calling thread and never reaches the page. A
     * true result is posted to the UI thread, because appToJs runs script in the WebView.
     */
    private void notifyResult(SdkAction type, boolean paramsJson, String msg) {
        if (!paramsJson) {
            Toast.makeText(MyMainActivity.this, msg, Toast.LENGTH_SHORT).show();
        } else
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MyMainActivity.this.appToJs(type, paramsJson, msg);
                }
            });
    }

    // 初始化登录sdk 注意
    private void initLoginSdk() {
        try {
            // 在主线程初始化sdk
            SdkManager.init(webContext, new SdkCallback() {
                @Override
                public void onLoginResult(final boolean success, final JSONObject paramsJson) {
                    // A failed login shows the native login button so the user can retry.
                    if (!success) {
                        btnLogin.setVisibility(View.VISIBLE);
                    } else {
                        final String result = paramsJson.toString();
                        // For start URLs containing any of these three substrings, the login
                        // result is sent as a query string on a page reload instead of through the
                        // bridge. For example, url + "?" + getDataStrParams(result).
                        if (url.contains("quick")
                                || url.contains("xiwanwd")
                                || url.contains("hongshouzhi")) {// 登录成功后跳转特殊Url直接webview访问
                            String specialGameUrl = url + "?" + getDataStrParams(result);
                            loadUri(specialGameUrl);
                        } else {
                            // 普通Url->回调给JS调用方
                            notifyResult(SdkAction.LOGIN, success, result);
                        }
                        btnLogin.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCreateRole(boolean success, String paramsJson) {
                    notifyResult(SdkAction.CREATEROLE, success, paramsJson);
                }

                @Override
                public void onEnterGame(boolean success, String paramsJson) {
                    notifyResult(SdkAction.ENTERGAME, success, paramsJson);
                }

                @Override
                public void onRoleUpgrade(boolean success, String paramsJson) {
                    notifyResult(SdkAction.ROLEUPGRADE, success, paramsJson);
                }

                @Override
                public void onPay(boolean success, String paramsJson) {
                    notifyResult(SdkAction.PAY, success, paramsJson);
                }

                @Override
                public void onExit(boolean success, String paramsJson) {
                    notifyResult(SdkAction.EXIT, success, paramsJson);
                }

                @Override
                public void onLogoutResult(boolean success, String paramsJson) {
                    // After a logout the page-side state is cleared and the login button is shown
                    // again.
                    Logout();
                    btnLogin.setVisibility(View.VISIBLE);
                }

                @Override
                public void onInitResult(boolean success, String paramsJson) {
                    notifyResult(SdkAction.INIT, success, paramsJson);
                }

            });
        } catch (Exception ex) {
            // A failure during SDK setup is reported as a failed INIT, so it appears as a toast
            // with the exception message.
            String initError = "error:init failed." + ex.getMessage();
            notifyResult(SdkAction.INIT, false, initError);
        }
    }


    public void showAgreementOrInit(final Activity activity) {
        // The stored flag skips the agreement dialog on later launches.
        if (PermissionPrefs.isPermissionEnabled(activity)) {
            initLoginSdk();
        } else {
            AgreementDialogs.showAgreement(activity, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialoginterface, int i) {
                    if (activity != null) {
                        requestPermissionsThenInit(activity);
                        // The flag is stored only after the permission request has been issued. It
                        // is stored whether or not the permissions are granted.
                        PermissionPrefs.enablePermission(activity);
                    }
                }
            }, new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialoginterface, int i) {
                    // Declining clears the flag and shows the dialog again, so the app cannot go
                    // on until the user accepts.
                    PermissionPrefs.disablePermission(activity);
                    MyMainActivity.this.showAgreementOrInit(activity);
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkManager.onActivityResult2(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back navigation is handled entirely by the SDK.
        SdkManager.onBackPressed2();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SdkManager.onDestroy2();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event opens the exit dialog and consumes it. Auto-repeat events
        // fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // 显示退出弹窗
            SdkManager.showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.onNewIntent2(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        SdkManager.onPause2();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SdkManager.onRestart2();
    }

    @Override
    public void onResume() {
        // An exception from the base onResume is ignored, so the SDK still gets its resume call.
        try {
            super.onResume();
        } catch (Exception ex) {
        }
        SdkManager.onResume2();
    }

    @Override
    public void onStart() {
        super.onStart();
        SdkManager.onStart2();
    }

    @Override
    public void onStop() {
        super.onStop();
        SdkManager.onStop2();
    }

}
