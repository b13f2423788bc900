/*
 * Tests the shell's user-facing flows against stubbed QuickSDK classes: launch, the agreement
 * dialog and permissions, SDK init, guest login with its real-name check, the login button,
 * logout, pay, role reports, exit and account switch. Most tests call startAndInit, after which
 * the stub has logged in. INIT_URL is the init address built from the manifest's game id. GAME_URL
 * is used where the current page must be something other than that init page.
 */
package com.wellevex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sdk.SdkManager;
import app.sdk.ui.PermissionPrefs;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;
import com.wellevex.tools.web.WebViewActivity.SdkAction;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class JobsTest extends AppHarness {
    private static final String INIT_URL = "https://sdk.publisher.example/quicksdk/init/game/sample_game";
    private static final String GAME_URL = "https://game.example/index.html";

    @Test
    public void startLoadsTheInitUrlOfTheManifestsGameId() {
        // Starting without agreeing already loads the init URL and creates the cache directory.
        start();
        assertTrue(app instanceof MyApplication);
        assertTrue(new File(app.getCacheDir(), "cache_path_name").isDirectory());
        assertEquals(INIT_URL, pageUrl());
    }

    @Test
    public void agreeingStoresTheFlagAndAsksForPhonePermissions() {
        start();
        // The dialog's first child is a text view whose two links are checked in order.
        assertEquals("温馨提示", shadowOf(dialog()).getTitle());
        TextView text = (TextView) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(0);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("http://www.publisher.example/protocol_as.html", links[0].getURL());
        assertEquals("http://www.publisher.example/privacy_as.html", links[1].getURL());
        // Agreeing stores the permission flag and requests both phone-state and storage
        // permissions.
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(PermissionPrefs.isPermissionEnabled(app));
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void decliningClearsTheFlagAndAsksAgain() {
        start();
        DialogInterface first = dialog();
        // Declining clears the flag and shows a fresh dialog, so the question is asked again.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(PermissionPrefs.isPermissionEnabled(app));
        assertNotSame(first, dialog());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void aStoredAgreementSkipsTheDialogAndStartsTheSdk() {
        // With the flag already stored, no dialog appears and the SDK starts and logs in without a
        // permission answer.
        PermissionPrefs.enablePermission(app);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(SdkManager.loggedIn);
    }

    @Test
    public void initResultReachesThePageAndStartsLogin() {
        startAndInit();
        // Because the page has not loaded, the INIT result waits in the startup list with success
        // true and an empty msg.
        assertEquals(Arrays.asList("INIT {\"success\":true,\"msg\":\"\"}"), queuedForPage());
        assertTrue(SdkManager.loggedIn);
    }

    @Test
    public void anInterruptedPermissionRequestStillStartsTheSdk() {
        start();
        click(DialogInterface.BUTTON_POSITIVE);
        // Empty arrays are what Android passes when the request is interrupted, and init still
        // happens.
        activity.onRequestPermissionsResult(10, new String[0], new int[0]);
        idle();
        assertEquals(Arrays.asList("INIT {\"success\":true,\"msg\":\"\"}"), queuedForPage());
        // Calling the manager's own permission handler with empty arrays must not throw.
        SdkManager.onRequestPermissionsResult(10, new String[0], new int[0]);
    }

    @Test
    public void failedInitShowsItsCode() {
        startAndInit();
        // Drives the stub's init notifier directly. The toast shows the failure code alone, not
        // its message.
        QuickSDK.getInstance().getInitNotifier().onFailed("-7", "bad key");
        assertEquals("-7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginForAQuickInitUrlReloadsItWithTheLoginData() {
        startAndInit();
        // When the current page is the init URL, login reloads it with uid, username and token as
        // query parameters. The guest uid and token are matched by pattern.
        assertTrue(pageUrl().matches(INIT_URL.replace(".", "\\.") + "\\?uid=guest_\\w+&username=guest&token=[-\\w]+"));
        assertEquals(View.GONE, MyMainActivity.btnLogin.getVisibility());
    }

    @Test
    public void pageLoginCallSendsTheLoginToThePage() throws Exception {
        startAndInit();
        activity.url = GAME_URL;
        // After a cancel, the throttle is reset because the startup login has just armed it, so
        // the page's LOGIN call gets through.
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        SdkManager.lastLoginCheck = 0;
        pageCalls(SdkAction.LOGIN, new JSONObject());
        // Index 0 is the INIT result. Because the page is not the init URL, the login arrives
        // second, as JSON text inside msg.
        String login = queuedForPage().get(1);
        assertTrue(login, login.startsWith("LOGIN {\"success\":true,\"msg\":\"{\\\"uid\\\":\\\"guest_"));
    }

    @Test
    public void failedOrCancelledLoginShowsTheLoginButtonWhichLogsInAgain() {
        startAndInit();
        // A failure and a cancel each show the login button. It is hidden in between so the second
        // check means something.
        QuickSDK.getInstance().getLoginNotifier().onFailed("1", "network");
        assertEquals(View.VISIBLE, MyMainActivity.btnLogin.getVisibility());
        MyMainActivity.btnLogin.setVisibility(View.GONE);
        QuickSDK.getInstance().getLoginNotifier().onCancel();
        assertEquals(View.VISIBLE, MyMainActivity.btnLogin.getVisibility());

        // A tap after resetting the throttle logs in again and hides the button.
        SdkManager.lastLoginCheck = 0;
        MyMainActivity.btnLogin.performClick();
        idle();
        assertTrue(SdkManager.loggedIn);
        assertEquals(View.GONE, MyMainActivity.btnLogin.getVisibility());
    }

    @Test
    public void loginButtonRestartsALoginLeftOpen() {
        startAndInit();
        // Simulates a login left open: loggingIn is true while loggedIn is false. The click sets
        // loginState to reloginState, yet it reads 0 right after, so the restarted login resets it
        // before returning. The login itself completes on idle.
        SdkManager.loggedIn = false;
        SdkManager.loggingIn = true;
        SdkManager.lastLoginCheck = 0;
        MyMainActivity.btnLogin.performClick();
        assertEquals(0, MyMainActivity.loginState);
        idle();
        assertTrue(SdkManager.loggedIn);
    }

    @Test
    public void realNameCheckLetsAdultsAndAllowedPlayersIn() throws Exception {
        // realNameData is the stub's answer to the real-name check. An adult of 20 passes, and the
        // guest login data reaches the init URL.
        Extend.getInstance().realNameData = new JSONObject("{uid:'u', age:20, realName:true, other:''}");
        startAndInit();
        assertTrue(pageUrl().contains("?uid=guest_"));

        // A player without a real name may still enter when resumeGame is true. The next
        // successful login reloads with its own uid, username and token.
        Extend.getInstance().realNameData = new JSONObject("{uid:'u', age:0, realName:false, resumeGame:true}");
        QuickSDK.getInstance().getLoginNotifier().onSuccess(new UserInfo("u3", "player", "t3"));
        idle();
        assertTrue(pageUrl().endsWith("?uid=u3&username=player&token=t3"));
    }

    @Test
    public void aRealNameCheckThatFailsIsAFailedLoginThatATapRetries() throws Exception {
        // realName true with no age fails the check. The login counts as failed, the button
        // appears and the player stays logged out.
        Extend.getInstance().realNameData = new JSONObject("{uid:'u', realName:true}");
        startAndInit();
        assertEquals(View.VISIBLE, MyMainActivity.btnLogin.getVisibility());
        assertFalse(SdkManager.loggedIn);

        MyMainActivity.btnLogin.setVisibility(View.GONE);
        Extend.getInstance().realNameData = new JSONObject("{uid:'u', age:20, realName:true}");
        QuickSDK.getInstance().getLoginNotifier().onSuccess(new UserInfo("u4", "player", "t4"));
        // The check was started as supported; with no data left the channel answers onFailed.
        Extend.getInstance().realNameData = null;
        // Running the looper delivers that failure, so the button shows again and the player is
        // still logged out.
        idle();
        assertEquals(View.VISIBLE, MyMainActivity.btnLogin.getVisibility());
        assertFalse(SdkManager.loggedIn);

        // With realNameData null, the retry after resetting the throttle completes the login and
        // hides the button.
        SdkManager.lastLoginCheck = 0;
        MyMainActivity.btnLogin.performClick();
        idle();
        assertTrue(SdkManager.loggedIn);
        assertEquals(View.GONE, MyMainActivity.btnLogin.getVisibility());
    }

    @Test
    public void realNameCheckShowsMinorsTheNoticeAndTheLoginButton() throws Exception {
        // A 12-year-old stays on the init page and gets a notice. Confirming the notice shows the
        // login button.
        Extend.getInstance().realNameData = new JSONObject("{uid:'u', age:12, realName:true, other:''}");
        startAndInit();
        assertEquals(INIT_URL, pageUrl());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, MyMainActivity.btnLogin.getVisibility());
    }

    @Test
    public void realNameCheckEndsTheGameWhenPlayTimeIsOver() throws Exception {
        // Not real-named with resumeGame false leaves the page unchanged. Confirming the notice
        // kills the process and finishes the activity.
        Extend.getInstance().realNameData = new JSONObject("{uid:'u', age:0, realName:false, resumeGame:false}");
        startAndInit();
        assertEquals(INIT_URL, pageUrl());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logoutReturnsToTheStartPageWithTheLoginButton() throws Exception {
        startAndInit();
        // A LOGOUT call shows a toast, reloads the init URL, shows the login button and clears
        // loggedIn.
        pageCalls(SdkAction.LOGOUT, new JSONObject());
        assertEquals("注销成功,请重新登录游戏", ShadowToast.getTextOfLatestToast());
        assertEquals(INIT_URL, pageUrl());
        assertEquals(View.VISIBLE, MyMainActivity.btnLogin.getVisibility());
        assertFalse(SdkManager.loggedIn);
    }

    @Test
    public void payHandsTheOrderAndRoleToTheSdk() throws Exception {
        startAndInit();
        // A count that is not a number stops the order before it reaches the stub.
        pageCalls(SdkAction.PAY, new JSONObject("{cpOrderId:'o1', count:'x', amount:'6.00', roleId:'r1'}"));
        assertNull(Payment.getInstance().lastOrder);

        // Valid strings are converted: count "2" becomes 2 and amount "6.00" becomes 6.0. The role
        // in the same data goes along with the order.
        pageCalls(SdkAction.PAY, new JSONObject("{cpOrderId:'o1', count:'2', amount:'6.00', roleId:'r1'}"));
        assertEquals("o1", Payment.getInstance().lastOrder.getCpOrderID());
        assertEquals(2, Payment.getInstance().lastOrder.getCount());
        assertEquals(6.0, Payment.getInstance().lastOrder.getAmount(), 0);
        assertEquals("r1", Payment.getInstance().lastRoleInfo.getGameRoleID());
    }

    @Test
    public void roleReportsReachTheSdkOnlyCreateFlaggedAsCreation() throws Exception {
        startAndInit();
        // Only CREATEROLE is flagged as a creation. A missing rolePower is reported as "0".
        pageCalls(SdkAction.CREATEROLE, new JSONObject("{roleId:'r1', roleLevel:'1'}"));
        assertTrue(User.getInstance().lastRoleCreated);
        assertEquals("0", User.getInstance().lastRoleInfo.getGameRolePower());
        pageCalls(SdkAction.ENTERGAME, new JSONObject("{roleId:'r1', roleLevel:'1', rolePower:'900'}"));
        assertFalse(User.getInstance().lastRoleCreated);
        assertEquals("900", User.getInstance().lastRoleInfo.getGameRolePower());
        // ROLEUPGRADE passes the new level as the role's user level.
        pageCalls(SdkAction.ROLEUPGRADE, new JSONObject("{roleId:'r1', roleLevel:'2'}"));
        assertFalse(User.getInstance().lastRoleCreated);
        assertEquals("2", User.getInstance().lastRoleInfo.getGameUserLevel());
    }

    @Test
    public void backKeyOrPageExitAsksThenExitsTheSdkAndFinishes() throws Exception {
        startAndInit();
        // The page's EXIT opens a confirmation titled for exit. The negative button leaves the
        // activity running.
        pageCalls(SdkAction.EXIT, new JSONObject());
        assertEquals("退出", shadowOf(dialog()).getTitle());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // The back key asks the same question. Confirming finishes the activity and kills the
        // process.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否退出游戏?", shadowOf(dialog()).getMessage());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void switchedAccountLogsInThenOut() {
        startAndInit();
        // With a page other than the init URL, a switched account is sent to the page as a LOGIN
        // result. The page is not reloaded, and the login button is shown.
        activity.url = GAME_URL;
        QuickSDK.getInstance().getSwitchAccountNotifier().onSuccess(new UserInfo("u2", "other", "t2"));
        idle();
        assertTrue(queuedForPage().get(1), queuedForPage().get(1).startsWith("LOGIN {\"success\":true,\"msg\":\"{\\\"uid\\\":\\\"u2\\\""));
        assertEquals(GAME_URL, pageUrl());
        assertEquals(View.VISIBLE, MyMainActivity.btnLogin.getVisibility());
    }
}
