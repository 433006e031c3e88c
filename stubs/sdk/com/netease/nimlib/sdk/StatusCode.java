// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.StatusCode (the online statuses the stand-in reports).
package com.netease.nimlib.sdk;

public enum StatusCode {
    /** Not signed in. */
    UNLOGIN,
    /** Signed in. */
    LOGINED,
    /** Another sign-in of the same account took over. */
    KICKOUT,
    /** The automatic sign-in was refused (bad token). */
    PWD_ERROR;

    /** True when the SDK will not sign in again by itself: the user must sign in anew. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == PWD_ERROR;
    }
}
