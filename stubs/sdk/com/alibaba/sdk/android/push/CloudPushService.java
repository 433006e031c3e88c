// Stand-in for the Aliyun mobile push SDK: com.alibaba.sdk.android.push.CloudPushService. register answers success at once with a device
// id made once and kept in SharedPreferences ("aliyun_push_standin").
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    String getDeviceId();

    void setDebug(boolean debug);
}
