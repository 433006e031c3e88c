// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer, the video view: a plain
// SurfaceView on which nothing is drawn.
package com.netease.nimlib.sdk.avchat.model;

import android.content.Context;
import android.view.SurfaceView;

public class AVChatSurfaceViewRenderer extends SurfaceView {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }
}
