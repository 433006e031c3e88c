/*
 * A freehand stroke built as a Path. The constructor opens the path at the touch point, and each
 * extendTo appends a smoothed quadratic segment. draw strokes the path with round joins and caps,
 * then adds a dot at the first point. lastX and lastY carry the previous point from one extendTo
 * call to the next.
 */
package com.zalnerio.student.chatroom.education.doodle.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 一个通过驱动path绘制线条的铅笔
 *
 * 属性：
 * 起始坐标：(startX, startY)
 * 结束坐标：(endX, endY)
 * 画笔颜色：color
 * 画笔宽度：strokeWidth
 */

public class PenShape extends DoodleShape {

    private Path path;
    private Paint paint;

    private Float firstX;
    private Float firstY;
    private Float lastX;
    private Float lastY;

    public PenShape(Float startX, Float startY, Integer color, Integer strokeWidth) {
        super(startX, startY, color, strokeWidth);
        this.firstX = startX;
        this.firstY = startY;
        this.lastX = startX;
        this.lastY = startY;
        this.path = new Path();
        this.path.moveTo(firstX, firstY);
        // A zero-length line, so the path already holds a segment at the start point before any
        // extendTo.
        this.path.lineTo(firstX, firstY);
    }

    @Override
    public void draw(Canvas canvas) {
        if (null == canvas) return;

        // The Paint is built once, on the first draw, from color and strokeWidth as they are at
        // that moment. Later draws reuse it unchanged.
        if (null == paint) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);

            paint.setColor(color);
            paint.setStrokeWidth(strokeWidth);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);  // 连接处的圆滑
            paint.setStrokeCap(Paint.Cap.ROUND);    // 画笔中心的圆滑
        }

        canvas.drawPath(path, paint);

        // path只能画直线和曲线,不能画点,用canvas画点,以实现点击手指屏幕后松手的绘制功能
        canvas.drawPoint(firstX, firstY, paint);
    }

    @Override
    public void extendTo(float endX, float endY) {
        // 以上一个点为控制点、与新点的中点为终点，使线条平滑过渡
        path.quadTo(lastX, lastY, (lastX + endX) / 2, (lastY + endY) / 2);
        // The raw point, not the midpoint, becomes the next control point. For example, going from
        // last (0,0) to (10,0) ends the segment at (5,0), and (10,0) then bends the next curve.
        lastX = endX;
        lastY = endY;
    }
}
