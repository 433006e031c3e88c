// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.NIMClient (init, getService, toggleNotification).
// The services are one stand-in object that talks to the stand-in server at the api.host system property.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.util.Log;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.standin.NimCore;

public class NIMClient {
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        NimCore.get().init(info);
    }

    /** AuthService, AuthServiceObserver or MsgServiceObserve; null for any other class. */
    public static <T> T getService(Class<T> clazz) {
        NimCore core = NimCore.get();
        return clazz.isInstance(core) ? clazz.cast(core) : null;
    }

    public static void toggleNotification(boolean on) {
        Log.d("NIMClient", "toggleNotification " + on);
    }
}
