// Stand-in for the Aliyun mobile push SDK: com.alibaba.sdk.android.push.register.MiPushRegister (vendor channel; does nothing but log).
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
        Log.d("MiPushRegister", "register " + appId);
    }
}
