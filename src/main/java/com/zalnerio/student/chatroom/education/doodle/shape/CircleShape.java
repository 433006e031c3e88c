/*
 * Draws a filled circle whose diameter runs from the start point to the latest point given to
 * extendTo. The circle is centred on the midpoint of those two points.
 */
package com.zalnerio.student.chatroom.education.doodle.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 一个圆形
 *
 * 属性：
 * 起始坐标：(startX, startY)
 * 结束坐标：(endX, endY)
 * 画笔颜色：color
 * 画笔宽度：strokeWidth
 * 半径：radius
 */

public class CircleShape extends DoodleShape {

    private float radius;

    public CircleShape(Float startX, Float startY, Integer color, Integer strokeWidth, float radius) {
        super(startX, startY, color, strokeWidth);
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);   // 消除锯齿
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(this.color);
        paint.setStrokeWidth(this.strokeWidth);
        // The centre is the midpoint of start and end. For example, start (0,0) and end (6,8) give
        // centre (3,4). Until extendTo runs, end equals start, so the circle sits on the start
        // point with the radius passed to the constructor.
        canvas.drawCircle((startX + endX) / 2, (startY + endY)/2, radius, paint);
    }

    @Override
    public void extendTo(float endX, float endY) {
        this.endX = endX;
        this.endY = endY;

        // The radius is half the distance from start to end. For example, (0,0) to (6,8) is 10
        // apart, so the radius is 5.
        this.radius = (float) (Math.sqrt(
                (endX - this.startX) * (endX - this.startX) +
                (endY - this.startY) * (endY - this.startY)
        ) / 2);
    }
}
