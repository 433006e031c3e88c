// Stand-in for the Aliyun mobile analytics (MAN) SDK: the tracker MANAnalytics.getDefaultTracker() answers. It logs each hit (tag "MAN").
package com.alibaba.sdk.android.man;

import android.util.Log;

import java.util.Map;

public class MANTracker {
    MANTracker() {
    }

    public void send(Map<String, String> hit) {
        Log.i("MAN", "hit " + hit);
    }
}
