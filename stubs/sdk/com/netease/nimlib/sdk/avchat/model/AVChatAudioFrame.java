// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame, an audio frame (never produced by the stand-in).
package com.netease.nimlib.sdk.avchat.model;

public class AVChatAudioFrame {
}
