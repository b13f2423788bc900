package sdk.common.device;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.bun.miitmdid.core.MdidSdkHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Without this reset, an IMEI or OAID found by one test would carry over into the next one in
     * the same run.
     */
    @Before
    public void resetStatics() {
        DeviceIds.imei = null;
        DeviceIds.oaid = "";
        MdidSdkHelper.oaid = "";
    }

    @Test
    public void deviceIdIsTheImeiWhenThePhoneMayBeRead() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        assertEquals("860000000000001", DeviceIds.getDeviceId(app));
        // The id that is returned is also persisted through DeviceIdStore.
        assertEquals("860000000000001", DeviceIdStore.load(app));
    }

    @Test
    public void withoutImeiTheDeviceIdIsAStoredHashOfTheOtherIds() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // Joins ANDROID_ID, Build.SERIAL and the board UUID with its dashes removed, using '|',
        // then hashes with SHA-1 and hex-encodes. Here the input starts "a1b2|".
        String expected = DeviceIds.bytesToHex(DeviceIds.sha1(
                "a1b2|" + Build.SERIAL + "|" + DeviceIds.getBoardUuid().replace("-", "")));
        assertEquals(expected, DeviceIds.getDeviceId(app));
        // The id does not change after ANDROID_ID changes, so the first result is kept and reused
        // rather than recomputed.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "c3d4");
        assertEquals(expected, DeviceIds.getDeviceId(app));
    }

    @Test
    public void sha1InUppercaseHex() {
        // Each byte gives exactly two uppercase digits: 0x0A keeps its leading zero, and 0xFF
        // (signed -1) gives "FF", not a sign-extended "FFFFFFFF".
        assertEquals("0AFF", DeviceIds.bytesToHex(new byte[]{0x0A, (byte) 0xFF}));
        // The known SHA-1 digest of "abc" shows the hash runs over the string itself.
        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", DeviceIds.bytesToHex(DeviceIds.sha1("abc")));
    }

    @Test
    public void oaidIsKeptOnlyWhenTheDeviceSupportsIt() {
        assertEquals("", DeviceIds.getOaid(app));
        MdidSdkHelper.oaid = "oaid-1";
        assertEquals("oaid-1", DeviceIds.getOaid(app));

        MdidSdkHelper.oaid = "";
        // An array, because the anonymous class can only capture effectively final locals.
        final boolean[] told = new boolean[2];
        new OaidHelper(new OaidHelper.OaidCallback() {
            @Override
            public void onLog(String msg) {
                told[0] = msg.startsWith("return value getDeviceIds: ");
            }

            @Override
            public void onIdsReady(boolean isSupport, String oaid, String vaid, String aaid) {
                told[1] = !isSupport && oaid.isEmpty();
            }
        }).requestOaid(app);
        assertArrayEquals(new boolean[]{true, true}, told);
    }

    @Test
    public void bluetoothMacIsEmptyWithoutBluetooth() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertEquals("", DeviceIds.getBluetoothMac());
    }

    @Test
    public void phonePermissionRequestRunsTheNextStepEitherWay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ran = new boolean[2];
        // The next step runs both for an activity and for a plain application context that cannot
        // show a request.
        DeviceIds.requestPhonePermissions(activity, () -> ran[0] = true);
        DeviceIds.requestPhonePermissions(app, () -> ran[1] = true);
        assertArrayEquals(new boolean[]{true, true}, ran);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void localAddressIsANonLoopbackIpv4WithItsMac() {
        // The result depends on the host's network, so either case is accepted.
        InetAddress ip = DeviceIds.getLocalInetAddress();
        String mac = DeviceIds.getMacAddress();
        if (ip == null) {
            assertNull(mac);
        } else {
            // A ':' in the text form rules out IPv6.
            assertFalse(ip.isLoopbackAddress() || ip.getHostAddress().contains(":"));
            // Accepts an empty string or colon-separated uppercase hex pairs such as
            // "0A:1B:2C:3D:4E:5F". The MAC itself is the failure message.
            assertTrue(mac, mac.matches("|([0-9A-F]{2}:)+[0-9A-F]{2}"));
        }
    }
}
