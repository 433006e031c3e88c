// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats, network statistics (the stand-in reports it empty).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNetworkStats {
}
