/*
 * Stand-in for the MSA OAID SDK, a device service that no registry here serves. This machine has
 * no vendor id service; see README.md.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Answers at once: not supported with empty ids, unless a test sets the ids that a supporting
 * device would give.
 */
public class MdidSdkHelper {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_SUPPORTED = 1;
    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = MdidSdkHelper.oaid, vaid = MdidSdkHelper.vaid, aaid = MdidSdkHelper.aaid;
        boolean supported = !oaid.isEmpty();
        listener.OnSupport(supported, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return vaid;
            }

            @Override
            public String getAAID() {
                return aaid;
            }
        });
        return supported ? RESULT_OK : RESULT_NOT_SUPPORTED;
    }
}
