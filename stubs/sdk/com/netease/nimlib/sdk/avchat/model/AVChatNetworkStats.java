// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats, network statistics (never reported by the stand-in).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
