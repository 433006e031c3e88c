/*
 * Draws its image clipped to a rounded rectangle that covers the whole view, with a fixed 40 px
 * corner radius.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class KplRadiusImageView extends AppCompatImageView {

    /**
     * In pixels. Used as both the x and the y radius.
     */
    private float cornerRadius = 40f;
    private RectF bounds;
    private Path clipPath;

    public KplRadiusImageView(Context context) {
        super(context);
        initPath();
    }

    public KplRadiusImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPath();
    }

    public KplRadiusImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initPath();
    }


    private void initPath() {
        clipPath = new Path();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilds the clip on every draw from the current width and height, so size changes need
        // no extra handling; clipping before super.onDraw keeps the image inside the rounded
        // shape, e.g. a 200 by 100 px view gets 40 px corners.
        bounds = new RectF(0f, 0f, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
