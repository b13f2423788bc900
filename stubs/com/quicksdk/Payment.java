/*
 * Stand-in for QuickSDK, the channel's sign-in and billing service, which no registry here
 * serves. Only the members that the game shell calls; see README.md.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Keeps the order and role info it is given and answers unpaid: nothing is ever charged here.
 */
public class Payment {
    private static final Payment instance = new Payment();
    public OrderInfo lastOrder;
    public GameRoleInfo lastRoleInfo;

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        lastOrder = orderInfo;
        lastRoleInfo = roleInfo;
        QuickSDK.post(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().getPayNotifier().onFailed(orderInfo.getCpOrderID(), "unpaid", "");
            }
        });
    }
}
