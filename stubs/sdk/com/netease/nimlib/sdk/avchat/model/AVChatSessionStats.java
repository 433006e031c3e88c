// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.avchat.model.AVChatSessionStats, session statistics (never reported by the stand-in).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatSessionStats {
}
