/*
 * Holds process-wide login and class state in static fields, so any screen can read what another
 * screen set without passing objects between them. Callers write each value through its setter and
 * read it back later. Nothing here loads, persists or resets values except clearUserInfo. A fresh
 * process therefore starts with null strings, zero times and counts, and false for the over flag.
 */
package com.zalnerio.student;

import android.content.Context;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;


/**
 * Static holders for the login state and the current class's details shared across the app; fields
 * keep their values until set again.
 */
public class AppGlobals {

    private static String account;
    private static String klassId;
    private static Context appContext;
    private static long klassStartTime;
    private static NimUserInfo userInfo;
    private static long klassEndTime;
    private static String klassTime;
    /**
     * Starts at 0 and stays 0 until setKlassType is called; the score count below has the same
     * default.
     */
    private static int klassType = 0;
    private static int klassScoreCount = 0;
    private static String coachName;
    private static boolean klassOver;

    public AppGlobals() {
    }

    /**
     * Clears only the account and user info; the class fields keep their values.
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

    /**
     * Stores the application context rather than the passed one, so this static field does not
     * hold on to any single activity. A null argument throws NullPointerException here.
     */
    public static void setAppContext(Context appContext) {
        AppGlobals.appContext = appContext.getApplicationContext();
    }

    public static String getKlassId() {
        return klassId;
    }

    public static void setKlassId(String klassId) {
        AppGlobals.klassId = klassId;
    }

    public static long getKlassStartTime() {
        return AppGlobals.klassStartTime;
    }

    public static void setKlassStartTime(long klassStartTime) {
        AppGlobals.klassStartTime = klassStartTime;
    }

    public static long getKlassEndTime() {
        return klassEndTime;
    }

    public static void setKlassEndTime(long klassEndTime) {
        AppGlobals.klassEndTime = klassEndTime;
    }

    public static void setKlassTime(String klassTime) {
        AppGlobals.klassTime = klassTime;
    }

    public static int getKlassType() {
        return klassType;
    }

    public static void setKlassType(int klassType) {
        AppGlobals.klassType = klassType;
    }

    public static int getKlassScoreCount() {
        return klassScoreCount;
    }

    public static void setKlassScoreCount(int klassScoreCount) {
        AppGlobals.klassScoreCount = klassScoreCount;
    }

    public static String getCoachName() {
        return coachName;
    }

    public static void setCoachName(String coachName) {
        AppGlobals.coachName = coachName;
    }

    public static void setKlassOver(boolean isOver){
        klassOver = isOver;
    }
}
