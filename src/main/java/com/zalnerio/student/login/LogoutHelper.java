/*
 * Signs the current user out. It overwrites the stored login preferences, clears the in-memory
 * account and user info, and logs out of the NIM chat service. It then opens LoginActivity with
 * the kicked-out flag and finishes the calling activity.
 */
package com.zalnerio.student.login;

import android.app.Activity;
import android.content.Context;

import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.aliyun.AnalyticsTracker;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.util.e.PreferenceUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

/**
 * 登出管理方法
 */
public class LogoutHelper {
    public static void logout(final Context context, boolean kickedOut) {
        PreferenceUtil.putString("TOKEN","");
        PreferenceUtil.putString("USER_ID","");
        PreferenceUtil.putBoolean("IS_LOGIN_NIM",false);
        ImAccount.setAccount("");
        AppGlobals.clearUserInfo();
        // Failures from the SDK logout or the analytics reset are caught and printed, so the login
        // screen still opens.
        try {
            NIMClient.getService(AuthService.class).logout();
            AnalyticsTracker.clearUserAccount();
        }catch (Exception e){
            e.printStackTrace();
        }
        LoginActivity.startWithKickOutFlag(context, kickedOut);
        // A context that is not an Activity has nothing to finish.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

}
