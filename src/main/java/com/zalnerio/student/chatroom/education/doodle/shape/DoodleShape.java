/*
 * Base for the doodle shapes. It holds a start point, an end point, a colour and a stroke width.
 * Subclasses draw themselves on a Canvas and grow as extendTo receives new end points.
 */
package com.zalnerio.student.chatroom.education.doodle.shape;

import android.graphics.Canvas;

/**
 * Doodle view中各种各样的形状的基类
 */

public abstract class DoodleShape {

    protected float startX, startY, endX, endY;
    protected int color;
    protected int strokeWidth;

    DoodleShape(float startX, float startY, int color, int strokeWidth) {
        this.startX = startX;
        this.startY = startY;
        // End starts equal to start, so a shape drawn before any extendTo call collapses onto its
        // start point.
        this.endX = startX;
        this.endY = startY;
        this.color = color;
        this.strokeWidth = strokeWidth;
    }


    /**
     * Empty by default, so subclasses override it only when they need a background.
     */
    public void drawBackground(Canvas canvas) {}
    public abstract void draw(Canvas canvas);
    public abstract void extendTo(float endX, float endY);
}
