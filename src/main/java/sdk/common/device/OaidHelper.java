/*
 * Connects the MdidSdkHelper identifier library to an OaidCallback. requestOaid starts the library
 * with this object as its listener. OnSupport later receives the ids, stores the OAID in the
 * static field, and passes a log text and all three ids to the callback. If initialisation returns
 * a non-zero code, the callback at once gets an unsupported result with empty ids.
 */
package sdk.common.device;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidHelper implements IIdentifierListener {

    /**
     * Written by OnSupport and shared by all instances; DeviceIds keeps its own separate copy
     * through the callback.
     */
    public static String oaid = "";
    public OaidCallback listener;

    public interface OaidCallback {
        void onLog(@NonNull String msg);

        void onIdsReady(@NonNull boolean isSupport, @NonNull String oaid, @NonNull String vaid, @NonNull String aaid);
    }

    public OaidHelper(OaidCallback callback) {
        listener = callback;
    }

    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // With a null supplier the callback is never called, so a caller waiting on onIdsReady
        // hears nothing.
        if (null == idSupplier) {
            return;
        }
        // 从SDK获取OAID匿名设备标识符
       String oaid2 = idSupplier.getOAID();
       oaid = oaid2;

        // 从SDK获取VAID厂商匿名标识符
        String vaid = idSupplier.getVAID();
        // 从SDK获取AAID应用匿名标识符
        String aaid = idSupplier.getAAID();

        StringBuilder sbLog = new StringBuilder();
        sbLog.append("support: ")
                .append(isSupport ? "true" : "false")
                .append("\n");
        sbLog.append("OAID: ")
                .append(oaid)
                .append("\n");
        sbLog.append("VAID: ")
                .append(vaid)
                .append("\n");
        sbLog.append("AAID: ")
                .append(aaid)
                .append("\n");

        if (listener != null) {
            listener.onLog(sbLog.toString());
            listener.onIdsReady(isSupport, oaid, vaid, aaid);
        }
    }

    public void requestOaid(Context context) {
        long start = System.currentTimeMillis();
        int code = initSdk(context);
        long time = System.currentTimeMillis() - start;
        StringBuilder sbLog = new StringBuilder();
        sbLog.append("return value getDeviceIds: ").append(String.valueOf(code));
        if (listener != null) {
            listener.onLog(sbLog.toString());
            // Any code but 0 means the SDK will not answer through OnSupport.
            if (code != 0) {
                listener.onIdsReady(false, "", "", "");
            }
        }
    }
}
