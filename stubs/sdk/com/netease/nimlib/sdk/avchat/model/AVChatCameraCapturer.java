// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer, the camera capturer: a plain object, no camera is opened.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatCameraCapturer {
}
