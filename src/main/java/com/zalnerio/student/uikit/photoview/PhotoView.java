package com.zalnerio.student.uikit.photoview;

import android.content.Context;
import android.util.AttributeSet;

import com.zalnerio.student.uikit.imagezoom.ImageViewTouch;

/**
 * Zoomable photo fitted to the view; the zooming is ImageViewTouch's.
 */
public class PhotoView extends ImageViewTouch {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
