// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame, a video frame (never produced by the stand-in).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
}
