// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.rts.model.RTSData (what joinSession answers).
package com.netease.nimlib.sdk.rts.model;

import java.io.Serializable;

public interface RTSData extends Serializable {
    /** The session's channel id on the stand-in server (the same for every member). */
    long getChannelId();
}
