/*
 * Collects device identifiers: IMEI, Android ID, build serial, a UUID derived from build fields,
 * the local IPv4 address and its MAC, the Bluetooth MAC, and an OAID from a helper library.
 * getDeviceId turns these into one stable id. It prefers the IMEI, then an id saved in
 * DeviceIdStore, then a SHA-1 of the available parts, and finally a random UUID, saving whatever
 * it picks. The static imei and oaid fields cache results across calls. Most methods catch
 * exceptions and return "" or null instead of throwing.
 */
package sdk.common.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Locale;
import java.util.UUID;

import sdk.common.LogUtils;

public class DeviceIds {

    /**
     * Filled by getImei; once it is non-empty, getImei returns it without asking the telephony
     * service again.
     */
    public static String imei = null;

    /**
     * b & 0xFF maps the signed byte to 0..255, and single digits get a leading zero so each byte
     * gives two characters; the bytes {0x0A, -1} give "0AFF".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            String str = Integer.toHexString(b & 0xFF);
            if (str.length() == 1) {
                sb.append('0');
            }
            sb.append(str);
        }
        return sb.toString().toUpperCase(Locale.CHINA);
    }

    public static String getAndroidId(Context context) {
        String android_id = "";
        try {
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return android_id;
    }

    public static String getBluetoothMac() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth.
        if (bluetoothAdapter == null) {
            return "";
        }
        return bluetoothAdapter.getAddress();
    }

    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            //优先获取手机IMEI
            String phoneIMEI = getImei(context);
            //优先获取手机IMEI
            if (!TextUtils.isEmpty(phoneIMEI)) {
                return imei;
            }
            //获取缓存的设备ID
            String uuid = DeviceIdStore.load(context);
            if (!TextUtils.isEmpty(uuid)) {
                return uuid;
            }
            StringBuilder deviceIdBuilder = new StringBuilder();

            phoneIMEI = getImei(context);
            String android_id = getAndroidId(context);
            String serialno = getSerial();
            String uuid2 = getBoardUuid().replace("-", "");

            // Non-empty parts are joined with "|" in a fixed order, so an empty IMEI, Android ID
            // "abc", serial "XYZ" and board UUID "123" hash the text "abc|XYZ|123".
            if (phoneIMEI != null && phoneIMEI.length() > 0) {
                deviceIdBuilder.append(phoneIMEI);
                deviceIdBuilder.append("|");
            }
            if (android_id != null && android_id.length() > 0) {
                deviceIdBuilder.append(android_id);
                deviceIdBuilder.append("|");
            }
            if (serialno != null && serialno.length() > 0) {
                deviceIdBuilder.append(serialno);
                deviceIdBuilder.append("|");
            }
            if (uuid2.length() > 0) {
                deviceIdBuilder.append(uuid2);
            }
            //生成设备ID
            if (deviceIdBuilder.length() > 0) {
                try {
                    // SHA-1 gives 20 bytes, so the id is 40 uppercase hex characters; if sha1
                    // fails it returns an empty array, deviceId stays "", and control falls
                    // through to the random UUID.
                    byte[] hashKey = sha1(deviceIdBuilder.toString());
                    deviceId = bytesToHex(hashKey);
                    if (deviceId != null && deviceId.length() > 0) {
                        DeviceIdStore.save(context, deviceId);
                        return deviceId;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //生成设备ID
            String uuid1 = UUID.randomUUID().toString().replace("-", "");
            DeviceIdStore.save(context, uuid1);
            return uuid1;
        } catch (Exception e) {
            e.toString();
            String uuid1 = UUID.randomUUID().toString().replace("-", "");
            DeviceIdStore.save(context, uuid1);
            return uuid1;
        }
    }

    /**
     * Builds "35" followed by eight digits, each the length of a Build field modulo 10, so a
     * 7-character MODEL adds the digit 7. The hashCode of that text fills the high 64 bits and the
     * hashCode of SERIAL the low 64, both sign-extended. Returns "" if anything throws.
     */
    public static String getBoardUuid() {
        String serial = null;
        try {
            String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                    (Build.DEVICE.length() % 10) + (Build.HARDWARE.length() % 10) + (Build.ID.length() % 10) +
                    (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.SERIAL.length() % 10);
            serial = Build.SERIAL;
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static byte[] sha1(String info) {
        try {
            MessageDigest sha1Digest = MessageDigest.getInstance("SHA1");
            sha1Digest.reset();
            sha1Digest.update(info.getBytes("UTF-8"));
            return sha1Digest.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    //获取IMEI
    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        try {
            //获取内存的imei
            if (!TextUtils.isEmpty(imei)) {
                DeviceIdStore.save(context, imei);
                return imei;
            }
            //未授权 不在获取有限IMEI
            int SDK_INT = Build.VERSION.SDK_INT;
            // Starting at 0, which equals PERMISSION_GRANTED, means that below API 23, where
            // permissions are granted at install, the read is attempted without a runtime check.
            int hasReadPhoneStatePermission = 0;
            if (SDK_INT >= Build.VERSION_CODES.M) {
                hasReadPhoneStatePermission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            }
            //有读取手机状态的权限
            if (hasReadPhoneStatePermission == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Where the system refuses this call it throws SecurityException, which is caught
                // below, and the method returns "".
                imei = telephonyManager.getDeviceId();
                // The read result may be null or empty; only a real IMEI replaces the saved id.
                if (!TextUtils.isEmpty(imei)) {
                    DeviceIdStore.save(context, imei);
                }
                return imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //获取局域网IP
    public static InetAddress getLocalInetAddress() {
        InetAddress ip = null;
        try {
            //列举
            Enumeration<NetworkInterface> en_netInterface = NetworkInterface.getNetworkInterfaces();
            while (en_netInterface.hasMoreElements()) {//是否还有元素
                NetworkInterface ni = en_netInterface.nextElement();//得到下一个元素
                Enumeration<InetAddress> en_ip = ni.getInetAddresses();//得到一个ip地址的列举
                while (en_ip.hasMoreElements()) {
                    ip = en_ip.nextElement();
                    if (!ip.isLoopbackAddress() && !ip.getHostAddress().contains(":"))
                        break;
                    else
                        ip = null;
                }

                if (ip != null) {
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return ip;
    }

    //获取MAC地址
    public static String getMacAddress() {
        String mac = "";
        try {
            // When no address is found, getByInetAddress receives null and throws, and the catch
            // then returns null rather than "".
            NetworkInterface netInterface = NetworkInterface.getByInetAddress(getLocalInetAddress());
            byte[] buf = netInterface.getHardwareAddress();
            if (buf == null) {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < buf.length; i++) {
                if (i != 0) {
                    sb.append(':');
                }
                String s = Integer.toHexString(buf[i] & 0xFF);
                // 0 + s is string concatenation, so a lone digit gets a leading "0", and the bytes
                // {0x0A, 0x1B} give "0A:1B".
                sb.append(s.length() == 1 ? 0 + s : s);
            }
            mac = sb.toString().toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            mac = null;
        }
        return mac;
    }

    public static String oaid = "";
    public AlertDialog dialog;

    /**
     * 获取oaid
     */
    public static String getOaid(Context context) {
        LogUtils.log("----最开始OAID---");
        try {
            OaidHelper oaidHelper = new OaidHelper(
                    new OaidHelper.OaidCallback() {
                        @Override
                        public void onLog(@NonNull String msg) {
                            LogUtils.debug("test", "1========>" + msg);
                        }

                        @Override
                        public void onIdsReady(@NonNull boolean isSupport, @NonNull String oaid, @NonNull String vaid, @NonNull String aaid) {
                            if (isSupport) {
                                DeviceIds.oaid = oaid;
                                LogUtils.debug("test", "2========>" + oaid);
                                LogUtils.debug("test", "2========>" + vaid);
                                LogUtils.debug("test", "2========>" + aaid);
                            }
                        }
                    }
            );
            oaidHelper.requestOaid(context);
            LogUtils.debug("test", "getOAID-------------->" + oaid);
        } catch (NoClassDefFoundError | NoSuchMethodError e) {
            // OAID SDK 不可用时忽略
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns whatever oaid holds once requestOaid returns; if the callback has not run yet,
        // that is the earlier value, which starts as "".
        return oaid;
    }

    public static String getSerial() {
        String serial = "";
        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * requestPermissions only starts an asynchronous prompt, and the finally block runs the
     * runnable at once in every case, so the runnable cannot assume the permissions were granted.
     * A context that is not an Activity throws ClassCastException, which is caught.
     */
    public static void requestPhonePermissions(Context context, Runnable runnable) {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                //已经有了权限
            } else {
                //需要申请权限
                ActivityCompat.requestPermissions((Activity) context, new String[]{
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 0x01);
            }
        } catch (Exception e) {
            e.toString();
        } finally {
            runnable.run();
        }
    }
}
