/*
 * Connects the game's host activity to the QuickSDK channel library. It keeps the activity and the
 * game callback in BaseSdk's shared static fields, registers notifiers for init, login, logout,
 * payment, account switch and exit, and forwards lifecycle, login, payment and role calls to the
 * library. A successful init starts a login. A successful login or account switch goes through
 * checkRealNameAuth, which runs the channel's real-name check when the channel supports it, then
 * reports to the callback. The loggedIn flag and a one-second tap debounce decide whether login2
 * starts a login. init must run first, because most methods cast the shared context to Activity.
 */
package app.sdk;

import static android.os.Process.killProcess;
import static android.os.Process.myPid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.widget.Toast;

import app.sdk.lib.base.BaseSdk;
import app.sdk.lib.base.Logger;
import app.sdk.lib.base.RoleData;
import app.sdk.lib.base.SdkCallback;
import app.sdk.lib.base.SdkUtils;
import app.sdk.ui.AgreementDialogs;

import com.wellevex.MyMainActivity;
import com.wellevex.tools.web.WebViewActivity;
import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, and state lives in these fields plus the context and callback inherited
 * from BaseSdk, so one host activity is served at a time.
 */
public class SdkManager extends BaseSdk {
    public static String TAG = "test";

    /**
     * productCode and productKey are read by SdkUtils.getMetaValue under product_code and
     * product_key during init, then passed to the library's init; they stay null until init runs.
     */
    public static String productCode;
    public static String productKey;
    /**
     * Set true only by the login notifier's success; the logout, switch, exit, failure and cancel
     * handlers set it false, and login2 starts a login only while it is false.
     */
    public static boolean loggedIn = false;
    /**
     * Set by login2 and cleared by every notifier outcome and by onStop2 and onDestroy2; login2
     * uses it only to decide whether MyMainActivity.loginState is reset.
     */
    public static boolean loggingIn = false;
    /**
     * Epoch milliseconds of the latest shouldCheckLogin call, rejected calls included; the initial
     * 0 lets the first call pass.
     */
    public static long lastLoginCheck = 0;
    public static final int CLICK_INTERVAL_MS = 1000;



    /**
     * Returns the value just stored so it can be used inline; the calls in this class ignore it.
     */
    public static boolean setLoggedIn(boolean isLoggedIn) {
        loggedIn = isLoggedIn;
        return loggedIn;
    }

    public static boolean setLoggingIn(boolean isLoggingIn) {
        loggingIn = isLoggingIn;
        return loggingIn;
    }

    /**
     * Writes "1" under is_ok in the private preferences file default_info; getOkFlag reads the
     * same key and returns "0" when nothing was saved.
     */
    public static void saveOkFlag(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("default_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("is_ok", "1");
        edit.apply();
    }

    public static String getOkFlag(Context context) {
        return context.getSharedPreferences("default_info", Context.MODE_PRIVATE).getString("is_ok", "0");
    }

    /**
     * Only builds a string from a fixed base and the game id from SdkUtils.getGameId; no request
     * is made here.
     */
    public static String getInitUrl(Context context) {
        return "https://sdk.publisher.example/quicksdk/init/game/" + SdkUtils.getGameId(context);
    }

    public static Activity getActivity() {
        return getCurrentActivity();
    }

    /**
     * The dialog can't be cancelled, so its single button is the only way out: it asks the library
     * to exit and then kills this process. It needs the shared context to be an Activity.
     */
    public static void showPlayTimeDialog() {
        new AlertDialog.Builder(context)
                .setTitle("温馨提示")
                .setCancelable(false)
                .setMessage("好好学习，天天向上，你的游戏时长已到，请注意休息")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Sdk.getInstance().exit(((Activity) context));
                        killProcess(myPid());
                    }

                }).show();
    }

    /**
     * loginType is 1 for a normal login and 2 for an account switch, matching the two notifier
     * callers below.
     */
    public static void notifyLoginResult(JSONObject loginData, int loginType) {
        checkRealNameAuth(loginData, loginType);
    }

    //检查实名认证和防沉迷
    public static void checkRealNameAuth(final JSONObject loginData, final int type) {
        ((Activity) context).runOnUiThread(new Runnable() {
            // The body runs on the UI thread, where the Toasts and dialogs in the branches below
            // are shown.
            @Override
            public void run() {
                //如果渠道支持实名认证就走渠道的认证（105为实名认证功能）
                if (Extend.getInstance().isFunctionSupported(105)) {
                    // The channel check is asynchronous, so the callback hears about the login
                    // only once onSuccess or onFailed below runs.
                    Extend.getInstance().callFunctionWithParamsCallBack(getActivity(), 105, new BaseCallBack() {
                        @Override
                        public void onSuccess(Object... objects) {
                            // A null or empty result takes the final else branch, which reports
                            // success exactly as if the check had passed.
                            if (objects != null && objects.length > 0) {
                                // If the uid, age or realName key is missing, a JSONException is
                                // thrown and handled below as a failed login.
                                JSONObject data = (JSONObject) objects[0];
                                try {
                                    String uid = data.getString("uid");
                                    int age = data.getInt("age");
                                    boolean realName = data.getBoolean("realName");
                                    // Decision table: realName true with age -1, 0 or 18 and over
                                    // reports success; realName true with age 1 to 17 shows the
                                    // minor notice; realName false defers to resumeGame. For
                                    // example, age 16 shows the notice and sends no login result.
                                    if (realName) {
                                        if (age == -1 || age == 0) {
                                            // Type 1 reports login success; type 2 reports login
                                            // success followed by logout success, in that order;
                                            // any other type reports nothing. With no callback
                                            // set, a Toast asks the player to exit and log in
                                            // again.
                                            if (type == 1) {
                                                if (callback != null) {
                                                    callback.onLoginResult(true, loginData);
                                                } else {
                                                    Toast.makeText(context, "更新资源, 请退出刷新登录", Toast.LENGTH_LONG).show();
                                                }
                                            } else if (type == 2) {
                                                if (callback != null) {
                                                    callback.onLoginResult(true, loginData);
                                                    callback.onLogoutResult(true, "");
                                                } else {
                                                    Toast.makeText(context, "更新资源, 请退出刷新登录", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        } else if (age < 18) {
                                            // The notice's click listener only calls
                                            // WebViewActivity.showLoginButton; the callback gets
                                            // no login result on this path.
                                            AgreementDialogs.showMinorNotice(context, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    WebViewActivity.showLoginButton();
                                                }
                                            });

                                        } else {
                                            if (type == 1) {
                                                if (callback != null) {
                                                    callback.onLoginResult(true, loginData);
                                                } else {
                                                    Toast.makeText(context, "更新资源, 请退出刷新登录", Toast.LENGTH_LONG).show();
                                                }
                                            } else if (type == 2) {
                                                if (callback != null) {
                                                    callback.onLoginResult(true, loginData);
                                                    callback.onLogoutResult(true, "");
                                                } else {
                                                    Toast.makeText(context, "更新资源, 请退出刷新登录", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    } else {
                                        // Read only when realName is false; a missing resumeGame
                                        // key also ends in the JSONException handler.
                                        boolean resumeGame = data.getBoolean("resumeGame");
                                        if (!resumeGame) {//未实名，且不能继续进游戏
                                            // The play-time dialog ends the game, so no login
                                            // result is reported.
                                            showPlayTimeDialog();
                                        } else {
                                            if (type == 1) {
                                                if (callback != null) {
                                                    callback.onLoginResult(true, loginData);
                                                } else {
                                                    Toast.makeText(context, "更新资源, 请退出刷新登录", Toast.LENGTH_LONG).show();
                                                }
                                            } else if (type == 2) {
                                                if (callback != null) {
                                                    callback.onLoginResult(true, loginData);
                                                    callback.onLogoutResult(true, "");
                                                } else {
                                                    Toast.makeText(context, "更新资源, 请退出刷新登录", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Clearing both flags lets the next login2 call start a fresh
                                    // login.
                                    setLoggingIn(false);
                                    setLoggedIn(false);
                                    callback.onLoginResult(false, null);
                                }
                            } else {//渠道没有做实名

                                // Same reporting rules as the other success paths.
                                if (type == 1) {
                                    if (callback != null) {
                                        callback.onLoginResult(true, loginData);
                                    } else {
                                        Toast.makeText(context, "更新资源, 请退出刷新登录", Toast.LENGTH_LONG).show();
                                    }
                                } else if (type == 2) {
                                    if (callback != null) {
                                        callback.onLoginResult(true, loginData);
                                        callback.onLogoutResult(true, "");
                                    } else {
                                        Toast.makeText(context, "更新资源, 请退出刷新登录", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }

                        // A failed channel check is a failed login, so the next tap starts a new one.
                        @Override
                        public void onFailed(Object... objects) {
                            setLoggingIn(false);
                            setLoggedIn(false);
                            callback.onLoginResult(false, null);
                        }
                    });
                } else {//渠道不支持
                    // With no channel check available, the result is reported straight away using
                    // the same type rules.
                    if (type == 1) {
                        if (callback != null) {
                            callback.onLoginResult(true, loginData);
                        } else {
                            Toast.makeText(context, "更新资源, 请退出刷新登录", Toast.LENGTH_LONG).show();
                        }
                    } else if (type == 2) {
                        if (callback != null) {
                            callback.onLoginResult(true, loginData);
                            callback.onLogoutResult(true, "");

                        } else {
                            Toast.makeText(context, "更新资源, 请退出刷新登录", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });

    }

    /**
     * context and callback are stored before anything else because the notifiers and lifecycle
     * forwarders read them. The notifiers are registered before the library's init, so the
     * InitNotifier is already in place when init reports. The context must be an Activity, or the
     * casts throw ClassCastException.
     */
    public static void init(Context context, SdkCallback callback1) {
        BaseSdk.context = context;
        callback = callback1;
        productCode = SdkUtils.getMetaValue(BaseSdk.context, "product_code");// 渠道包ID
        productKey = SdkUtils.getMetaValue(BaseSdk.context, "product_key");// 渠道包KEY


        initNotifiers();
        Sdk.getInstance().onCreate((Activity) context);
        Sdk.getInstance().init((Activity) context, productCode, productKey);
    }

    /**
     * Like the other lifecycle forwarders with this guard, it does nothing until init has stored a
     * context.
     */
    public static void onStart2() {
        if (context == null) return;
        Sdk.getInstance().onStart((Activity) context);
    }

    /**
     * Rapid taps keep extending the lock. With calls at 5000 ms and 5600 ms, the second is
     * rejected (600 < 1000) but still moves the stamp, so a call at 6400 ms is rejected too (800).
     * A call at 6700 ms passes (1100).
     */
    public static boolean shouldCheckLogin() {
        long now = System.currentTimeMillis();
        boolean shouldCheckLogin = now - lastLoginCheck >= SdkManager.CLICK_INTERVAL_MS;
        lastLoginCheck = now;
        return shouldCheckLogin;
    }


    /**
     * Every branch starts a login only when the debounce passes and loggedIn is false. The
     * branches differ only in bookkeeping: loggingIn becomes true, and loginState is reset to 0
     * when a login was already marked in progress and loginState equals reloginState.
     */
    public static void login2() {
        if (context == null) return;
        if (shouldCheckLogin()) {
            if (loggingIn) {
                if (MyMainActivity.loginState == MyMainActivity.reloginState) {
                    if (!loggedIn) {
                        loggingIn = true;
                        MyMainActivity.loginState = 0;
                        User.getInstance().login((Activity) context);
                    }
                } else {
                    if (!loggedIn) {
                        User.getInstance().login((Activity) context);
                    }
                }
            } else {
                loggingIn = true;
                if (!loggedIn) {
                    User.getInstance().login((Activity) context);
                }
            }
        }
    }

    /**
     * The outcome arrives through the LogoutNotifier registered in initNotifiers.
     */
    public static void logout2() {
        User.getInstance().logout((Activity) context);
    }

    public static void onActivityResult2(int requestCode, int resultCode, Intent data) {
        if (context == null) return;
        Sdk.getInstance().onActivityResult((Activity) context, requestCode, resultCode, data);
    }

    /**
     * Back presses and configuration changes are not forwarded to the library.
     */
    public static void onBackPressed2() {

    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Clears only loggingIn; loggedIn keeps its value.
     */
    public static void onDestroy2() {
        if (context == null) return;
        loggingIn = false;
        Sdk.getInstance().onDestroy((Activity) context);
    }

    public static void onNewIntent2(Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    public static void onPause2() {
        if (context == null) return;
        Sdk.getInstance().onPause((Activity) context);
    }

    /**
     * Only the first entry of grantResults is checked; a refusal ends the process.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An interrupted request gives empty arrays: nothing was granted or refused.
        if (grantResults.length == 0) return;
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            System.exit(0);
            ((Activity) context).finish();
        }
    }

    public static void onRestart2() {
        if (context == null) return;
        Sdk.getInstance().onRestart((Activity) context);
    }

    public static void onResume2() {
        if (context == null) return;
        Sdk.getInstance().onResume((Activity) context);
    }

    public static void onStop2() {
        if (context == null) return;
        // With loggingIn cleared, the next login2 call takes the branch that sets it again and
        // leaves loginState alone.
        loggingIn = false;
        Sdk.getInstance().onStop((Activity) context);
    }

    /**
     * The role fields are copied from RoleData, and the party name is always "0". The order is
     * completed by the library, and its outcome goes to the PayNotifier, whose handlers do
     * nothing.
     */
    public static void pay(RoleData roleData) {

        Logger.log("hahah: " + roleData.getDebugInfo());
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        OrderInfo orderInfo = new OrderInfo();

        gameRoleInfo.setServerID(roleData.getServerId());// 服务器ID
        gameRoleInfo.setServerName(roleData.getServerName());// 服务器名称
        gameRoleInfo.setGameRoleName(roleData.getRoleName());// 角色名称
        gameRoleInfo.setGameRoleID(roleData.getRoleId());// 角色ID
        gameRoleInfo.setGameUserLevel(roleData.getRoleLevel());// 角色等级
        gameRoleInfo.setVipLevel(roleData.getVipLevel());// 角色vip等级
        gameRoleInfo.setPartyName("0"); //角色所属工会
        gameRoleInfo.setRoleCreateTime(roleData.getRoleCreateTime());// 角色创建时间
        gameRoleInfo.setGameBalance(roleData.getBalance());// 充值货币余额

        orderInfo.setCpOrderID(roleData.getCpOrderId());// 订单号（必传）
        orderInfo.setGoodsName(roleData.getGoodsName());// 商品名称
        orderInfo.setGoodsDesc(roleData.getGoodsDesc());// 商品描述
        // count must parse as an int and amount as a double, for example "3" gives 3 and "6.00"
        // gives 6.0. Otherwise an exception propagates and pay is never called.
        orderInfo.setCount(Integer.parseInt(roleData.getCount()));// 道具数量
        orderInfo.setAmount(Double.parseDouble(roleData.getAmount()));// 商品金额
        orderInfo.setGoodsID(roleData.getGoodsId());// 商品编号
        orderInfo.setExtrasParams(roleData.getExtrasParams());// 扩展参数
        Payment.getInstance().pay((Activity) context, orderInfo, gameRoleInfo);

    }

    /**
     * The last argument to setGameRoleInfo is true only for RoleEventType.CREATE, so every other
     * event is submitted as an update of an existing role.
     */
    public static void submitRoleInfo(RoleEventType eventtype, RoleData roleData) {

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(roleData.getServerId());// 服务器ID
        gameRoleInfo.setServerName(roleData.getServerName());// 服务器名称
        gameRoleInfo.setGameRoleName(roleData.getRoleName());// 角色名称
        gameRoleInfo.setGameRoleID(roleData.getRoleId());// 角色ID
        gameRoleInfo.setGameUserLevel(roleData.getRoleLevel());// 角色等级
        gameRoleInfo.setVipLevel(roleData.getVipLevel());// 角色vip等级
        gameRoleInfo.setGameBalance(roleData.getBalance());// 充值货币余额
        gameRoleInfo.setPartyName("0");// 角色所属公会
        gameRoleInfo.setRoleCreateTime(roleData.getRoleCreateTime());// 角色创建时间

        try {
            // A null power becomes "0"; any other value is turned into text by concatenation, so
            // 1500 becomes "1500".
            gameRoleInfo.setGameRolePower(roleData.getRolePower() != null ? roleData.getRolePower() + "" : "0");//角色战力
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Because the call sits in finally, the role info is submitted even if the power
            // conversion throws.
            User.getInstance().setGameRoleInfo((Activity) context, gameRoleInfo, eventtype == RoleEventType.CREATE);
        }

    }

    /**
     * Each setter registers a new notifier on the library. Most handlers call callback without a
     * null check, so init must have set it before the library reports anything.
     */
    public static void initNotifiers() {
        //设置初始化回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onFailed(String code, String msg) {
                callback.onInitResult(false, code);
            }

            @Override
            public void onSuccess() {
                callback.onInitResult(true, "");
                // Login starts right after a successful init, subject to the one-second debounce
                // in shouldCheckLogin.
                login2();
            }

        });
        //设置登录回调
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onFailed(String code, String msg) {
                setLoggingIn(false);
                setLoggedIn(false);
                callback.onLoginResult(false, null);
            }

            @Override
            public void onSuccess(UserInfo info) {
                // A null info changes nothing. Otherwise loggedIn becomes true before the
                // real-name check runs, and a failed JSON put is only logged, so the login is
                // still reported with whatever fields were added.
                if (info != null) {
                    setLoggingIn(false);
                    setLoggedIn(true);
                    JSONObject loginData = new JSONObject();
                    try {
                        loginData.put("uid", info.getUID());
                        loginData.put("username", info.getUserName());
                        loginData.put("token", info.getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    notifyLoginResult(loginData, 1);
                }
            }

            @Override
            public void onCancel() {
                // A cancel is treated exactly like a failure.
                setLoggedIn(false);
                setLoggingIn(false);
                callback.onLoginResult(false, null);
            }
        });
        //设置注销回调
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                //注销成功，执行游戏中相应操作
                Toast.makeText(context, "注销成功,请重新登录游戏", Toast.LENGTH_LONG).show();
                // After the Toast, both flags are cleared so a later login2 call can log in again.
                setLoggingIn(false);
                setLoggedIn(false);
                callback.onLogoutResult(true, "");
            }

            @Override
            public void onFailed(String code, String msg) {
                // A failed logout clears both flags but tells the callback nothing.
                setLoggingIn(false);
                setLoggedIn(false);
            }
        });
        //设置支付回调
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            // The payment handlers are empty, so payment outcomes are not passed to the game
            // callback from here.
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                //支付成功
            }

            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                //支付失败
            }

            @Override
            public void onCancel(String cpOrderID) {
                //支付取消
            }
        });

        //设置切换账号回调
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo info) {
                // Both flags are cleared before the result is reported as type 2, so after a
                // switch loggedIn stays false and login2 will start another login.
                if (info != null) {
                    JSONObject loginData = new JSONObject();
                    try {
                        loginData.put("uid", info.getUID());
                        loginData.put("username", info.getUserName());
                        loginData.put("token", info.getToken());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setLoggingIn(false);
                    setLoggedIn(false);
                    notifyLoginResult(loginData, 2);

                }
            }

            @Override
            public void onFailed(String code, String msg) {
                // A failed or cancelled switch clears both flags without telling the callback.
                setLoggingIn(false);
                setLoggedIn(false);
            }

            @Override
            public void onCancel() {
                setLoggingIn(false);
                setLoggedIn(false);
            }
        });

        //设置退出游戏回调
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onFailed(String code, String msg) {
                setLoggingIn(false);
                setLoggedIn(false);
            }

            // Exit success clears both flags and finishes the host activity.
            @Override
            public void onSuccess() {
                setLoggingIn(false);
                setLoggedIn(false);
                ((Activity) context).finish();
            }
        });
    }

    /**
     * If the library shows its own exit dialog, exit is requested directly and the ExitNotifier
     * handles the outcome. Otherwise a local confirm dialog asks first: confirm exits and kills
     * the process, cancel just closes it, and any exception while building it is ignored.
     */
    public static void showExitDialog() {
        //是否显示退出游戏对话框,否则调用游戏自身的退出弹窗
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit((Activity) context);
        } else {
            try {
                if (context != null) {
                    new AlertDialog.Builder(context)
                            .setTitle("退出")
                            .setMessage("是否退出游戏?")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    Sdk.getInstance().exit((Activity) context);
                                    killProcess(myPid());
                                }

                            }).setNegativeButton("取消", null)
                            .show();
                }
            } catch (Exception e) {
            }
        }
    }
}
