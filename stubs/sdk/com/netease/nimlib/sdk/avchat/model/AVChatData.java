// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.avchat.model.AVChatData (what joinRoom2 answers).
package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

public interface AVChatData extends Serializable {
    /** The room's channel id on the stand-in server (the same for every member). */
    long getChatId();
}
