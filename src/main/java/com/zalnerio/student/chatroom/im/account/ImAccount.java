package com.zalnerio.student.chatroom.im.account;

import com.zalnerio.student.util.e.PreferenceUtil;

/**
 * The IM account and token, kept in preferences so the app can sign in to IM at process start.
 */
public class ImAccount {

    private static final String KEY_ACCOUNT = "IM_ACCOUNT";
    private static final String KEY_TOKEN = "IM_TOKEN";
    private static final String KEY_MOBILE = "IM_MOBILE";

    public static String getAccount() {
        return PreferenceUtil.getString(KEY_ACCOUNT, "");
    }

    public static void setAccount(String account) {
        PreferenceUtil.putString(KEY_ACCOUNT, account);
    }

    public static String getToken() {
        return PreferenceUtil.getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        PreferenceUtil.putString(KEY_TOKEN, token);
    }

    public static void setMobile(String mobile) {
        PreferenceUtil.putString(KEY_MOBILE, mobile);
    }
}
