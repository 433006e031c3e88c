// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.AbortableFuture (the result of AuthService.login).
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
