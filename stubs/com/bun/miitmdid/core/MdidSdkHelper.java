/*
 * Stand-in for the MSA OAID SDK, a device service that no registry here serves. This machine has
 * no vendor id service; see README.md.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Answers at once with the ids that a test sets, as a supporting device would; with no oaid set,
 * the device is unsupported: InitSdk returns an error code and never calls OnSupport.
 */
public class MdidSdkHelper {
    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_SUPPORTED = 1;
    public static String oaid = "";
    public static String vaid = "";
    public static String aaid = "";

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = MdidSdkHelper.oaid, vaid = MdidSdkHelper.vaid, aaid = MdidSdkHelper.aaid;
        if (oaid.isEmpty()) {
            return RESULT_NOT_SUPPORTED;
        }
        listener.OnSupport(true, new IdSupplier() {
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
        return RESULT_OK;
    }
}
