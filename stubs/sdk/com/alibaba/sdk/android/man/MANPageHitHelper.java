// Stand-in for the Aliyun mobile analytics (MAN) SDK: com.alibaba.sdk.android.man.MANPageHitHelper. It logs each page hit (tag "MAN").
package com.alibaba.sdk.android.man;

import android.app.Activity;
import android.util.Log;

public class MANPageHitHelper {
    MANPageHitHelper() {
    }

    public void pageAppear(Activity activity) {
        Log.i("MAN", "pageAppear " + activity.getClass().getSimpleName());
    }

    public void pageDisAppear(Activity activity) {
        Log.i("MAN", "pageDisAppear " + activity.getClass().getSimpleName());
    }
}
