// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.auth.AuthService.
// login: POST /nim/login {accid, token} on the stand-in server; the callback fires on the main looper
// (onFailed(415) when api.host is unset or unreachable, onFailed(302) for a bad token).
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
