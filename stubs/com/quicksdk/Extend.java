/*
 * Stand-in for QuickSDK, the channel's sign-in and billing service, which no registry here
 * serves. Only the members that the game shell calls; see README.md.
 */
package com.quicksdk;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Channel functions. Only the real-name check (105) is known, and it is unsupported until a test
 * sets realNameData, which the check then answers.
 */
public class Extend {
    public static final int REAL_NAME = 105;
    private static final Extend instance = new Extend();
    public JSONObject realNameData;

    public static Extend getInstance() {
        return instance;
    }

    public boolean isFunctionSupported(int functionType) {
        return functionType == REAL_NAME && realNameData != null;
    }

    public void callFunctionWithParamsCallBack(Activity activity, final int functionType, final BaseCallBack callBack) {
        QuickSDK.post(new Runnable() {
            @Override
            public void run() {
                if (isFunctionSupported(functionType)) {
                    callBack.onSuccess(realNameData);
                } else {
                    callBack.onFailed("unsupported function " + functionType);
                }
            }
        });
    }
}
