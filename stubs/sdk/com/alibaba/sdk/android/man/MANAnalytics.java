// Stand-in for the Aliyun mobile analytics (MAN) SDK: com.alibaba.sdk.android.man.MANAnalytics. Nothing is sent anywhere: it logs (tag "MAN").
package com.alibaba.sdk.android.man;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class MANAnalytics {
    private final MANTracker tracker = new MANTracker();

    MANAnalytics() {
    }

    public void turnOffCrashReporter() {
        Log.d("MAN", "turnOffCrashReporter");
    }

    public void setChannel(String channel) {
        Log.d("MAN", "setChannel " + channel);
    }

    public void init(Application application, Context context) {
        Log.d("MAN", "init");
    }

    public void updateUserAccount(String userNick, String userId) {
        Log.d("MAN", "updateUserAccount " + userNick + " / " + userId);
    }

    public MANTracker getDefaultTracker() {
        return tracker;
    }
}
