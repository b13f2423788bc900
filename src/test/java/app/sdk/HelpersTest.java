/*
 * Unit-tests helpers on Robolectric's application: duration and timestamp formatting, resource
 * lookup by name, the saved ok flag, and the login-check and click throttles.
 */
package app.sdk;

import static org.junit.Assert.*;

import android.content.Context;

import app.sdk.ui.ResourceIds;
import app.sdk.ui.ResourceProxy;

import com.wellevex.MyMainActivity;
import com.wellevex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import sdk.common.device.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void timeFormatting() {
        // 3725 seconds is 1 h 2 min 5 s. 90000 seconds shows that hours past 24 are not wrapped
        // into days.
        assertEquals("01:02:05", TimeUtils.formatDuration(3725));
        assertEquals("25:00:00", TimeUtils.formatDuration(90000));
        // The default zone is fixed to UTC, so timestamp 86400 always formats as the second day at
        // midnight. A non-numeric timestamp throws.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        assertEquals("1970年01月02日00时00分00秒", TimeUtils.formatTimestamp("86400"));
        assertThrows(NumberFormatException.class, () -> TimeUtils.formatTimestamp("tomorrow"));
    }

    @Test
    public void resourcesAreFoundByNameAndMissingOnesAreZero() {
        assertEquals(R.style.CZLX_AppTheme, ResourceIds.getStyleIdentifier(app, "CZLX_AppTheme"));
        assertEquals(R.string.app_name, ResourceProxy.string(app, "app_name"));
        // app_name exists only as a string resource, so a color lookup of that name gives 0.
        assertEquals(0, ResourceProxy.color(app, "app_name"));
    }

    @Test
    public void okFlagIsZeroUntilSaved() {
        assertEquals("0", SdkManager.getOkFlag(app));
        SdkManager.saveOkFlag(app);
        assertEquals("1", SdkManager.getOkFlag(app));
    }

    @Test
    public void throttlesPassOncePerIntervalAndRejectedCallsPushTheWindow() {
        // The asserts show that each rejected check moves the window forward again. Two steps of
        // 600 back are never enough; only a full CLICK_INTERVAL_MS step lets the next check pass.
        SdkManager.lastLoginCheck = 0;
        assertTrue(SdkManager.shouldCheckLogin());
        SdkManager.lastLoginCheck -= 600;
        assertFalse(SdkManager.shouldCheckLogin());
        SdkManager.lastLoginCheck -= 600;
        assertFalse(SdkManager.shouldCheckLogin());
        SdkManager.lastLoginCheck -= SdkManager.CLICK_INTERVAL_MS;
        assertTrue(SdkManager.shouldCheckLogin());

        // The click throttle lets the first click through and rejects an immediate second click.
        MyMainActivity.lastClickTime = 0;
        assertTrue(MyMainActivity.shouldHandleClick());
        assertFalse(MyMainActivity.shouldHandleClick());
    }
}
