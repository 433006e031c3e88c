// Stand-in for the Aliyun mobile push SDK: com.alibaba.sdk.android.push.register.HuaWeiRegister (vendor channel; does nothing but log).
package com.alibaba.sdk.android.push.register;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Context context) {
        Log.d("HuaWeiRegister", "register");
    }
}
