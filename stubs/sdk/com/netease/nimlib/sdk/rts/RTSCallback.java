// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.rts.RTSCallback (called on the main looper).
package com.netease.nimlib.sdk.rts;

public interface RTSCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
