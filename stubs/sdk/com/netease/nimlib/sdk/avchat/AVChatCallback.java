// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.avchat.AVChatCallback (called on the main looper).
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
