package com.zalnerio.student;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;


/**
 * Static holders for login and session state shared across the app; fields keep their values until
 * set again.
 */
public class AppGlobals {

    private static String account;
    private static String token;
    private static Context appContext;
    private static long loginTime;
    private static NimUserInfo userInfo;
    private static long lastActiveTime;
    private static String sessionId;
    private static int pendingCount = 0;
    private static int retryCount = 0;
    private static String avatarUrl;
    private static boolean nimReady;

    public AppGlobals() {
    }

    /**
     * Clears only the account and user info; token, times, counts and the other fields keep their
     * values.
     */
    public static void clearUserInfo() {
        account = null;
        userInfo = null;
    }

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        AppGlobals.account = account;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        // Stores the application context, so passing an activity does not keep that activity
        // alive; the argument must not be null.
        AppGlobals.appContext = appContext.getApplicationContext();
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        AppGlobals.token = token;
    }

    public static long getLoginTime() {
        return AppGlobals.loginTime;
    }

    public static void setLoginTime(long loginTime) {
        AppGlobals.loginTime = loginTime;
    }

    public static long getLastActiveTime() {
        return lastActiveTime;
    }

    public static void setLastActiveTime(long lastActiveTime) {
        AppGlobals.lastActiveTime = lastActiveTime;
    }

    public static void setSessionId(String sessionId) {
        AppGlobals.sessionId = sessionId;
    }

    public static int getPendingCount() {
        return pendingCount;
    }

    public static void setPendingCount(int pendingCount) {
        AppGlobals.pendingCount = pendingCount;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setRetryCount(int retryCount) {
        AppGlobals.retryCount = retryCount;
    }

    public static String getAvatarUrl() {
        return avatarUrl;
    }

    public static void setAvatarUrl(String avatarUrl) {
        AppGlobals.avatarUrl = avatarUrl;
    }

    /**
     * Write-only here: there is no getter for this flag.
     */
    public static void setNimReady(boolean isOnline){
        nimReady = isOnline;
    }
}
