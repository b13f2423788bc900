/*
 * Stand-in for QuickSDK, the channel's sign-in and billing service, which no registry here
 * serves. Only the members that the game shell calls; see README.md.
 */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

/**
 * Login signs in one guest account with a fresh token each time; logout succeeds;
 * setGameRoleInfo keeps the last role info and its create flag.
 */
public class User {
    private static final User instance = new User();
    private final String guestUid = "guest_" + UUID.randomUUID().toString().replace("-", "");
    public GameRoleInfo lastRoleInfo;
    public boolean lastRoleCreated;

    public static User getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        final UserInfo info = new UserInfo(guestUid, "guest", UUID.randomUUID().toString());
        QuickSDK.post(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().getLoginNotifier().onSuccess(info);
            }
        });
    }

    public void logout(Activity activity) {
        QuickSDK.post(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().getLogoutNotifier().onSuccess();
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        lastRoleInfo = roleInfo;
        lastRoleCreated = isCreateRole;
    }
}
