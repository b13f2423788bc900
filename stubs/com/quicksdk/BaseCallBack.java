/*
 * Stand-in for QuickSDK, the channel's sign-in and billing service, which no registry here
 * serves. Only the members that the game shell calls; see README.md.
 */
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... objects);

    void onFailed(Object... objects);
}
