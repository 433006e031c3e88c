// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.rts.constant.RTSTunnelType (the stand-in has data tunnels only).
package com.netease.nimlib.sdk.rts.constant;

public enum RTSTunnelType {
    DATA
}
