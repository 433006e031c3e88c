// Stand-in for the Aliyun mobile push SDK: com.alibaba.sdk.android.push.noonesdk.PushServiceFactory. No push server: the service only
// registers (a device id made once and kept in SharedPreferences); messages arrive as broadcasts to MessageReceiver.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {
    private static final String TAG = "CloudPushService";
    private static Context appContext;
    private static CloudPushService service;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        if (service == null) {
            service = new CloudPushService() {
                @Override
                public void register(Context context, CommonCallback callback) {
                    appContext = context.getApplicationContext();
                    String deviceId = getDeviceId();
                    Log.d(TAG, "register: device id " + deviceId);
                    // The callback runs synchronously inside register, and onFailed is never
                    // called. The Aliyun SDK, by contrast, registers over the network and can
                    // report a failure.
                    callback.onSuccess("success");
                }

                @Override
                public String getDeviceId() {
                    if (appContext == null) {
                        return null;
                    }
                    SharedPreferences prefs = appContext.getSharedPreferences("aliyun_push_standin", Context.MODE_PRIVATE);
                    String deviceId = prefs.getString("device_id", null);
                    if (deviceId == null) {
                        deviceId = UUID.randomUUID().toString().replace("-", "");
                        prefs.edit().putString("device_id", deviceId).apply();
                    }
                    return deviceId;
                }

                @Override
                public void setDebug(boolean debug) {
                    Log.d(TAG, "setDebug " + debug);
                }
            };
        }
        return service;
    }
}
