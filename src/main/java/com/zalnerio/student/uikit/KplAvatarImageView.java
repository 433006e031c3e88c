/*
 * Image view that clips its drawing to a rounded rectangle covering the whole view, so the image
 * appears with rounded corners.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class KplAvatarImageView extends AppCompatImageView {

    private Path path;
    private RectF rect;
    /**
     * Corner radius in canvas pixels for both x and y; it is not scaled by screen density.
     */
    private float radius = 20f;

    public KplAvatarImageView(Context context) {
        super(context);
        initPath();
    }

    public KplAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPath();
    }

    public KplAvatarImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPath();
    }

    private void initPath() {
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw confines the image to the rounded shape; rebuilding the
        // path on each draw keeps it matched to the current size.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
