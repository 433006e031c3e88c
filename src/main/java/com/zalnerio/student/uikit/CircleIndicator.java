/*
 * Draws a row of dots, one per page, with the current one in the highlight colour. count sets how
 * many dots and how wide the view measures; current picks the highlighted dot. setViewPager reads
 * the count and position once, then moves the highlight as pages are selected; init and
 * setIndicators set the same state by hand.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page, the current one highlighted. Follows a ViewPager (setViewPager) or is driven
 * by hand (init, setIndicators).
 */
public class CircleIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius and gap are fixed in dp and turned into pixels once; at density 2 they are 6 and 16
     * px.
     */
    private final float radius;
    private final float gap;
    private int count;
    private int current;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setViewPager(ViewPager viewPager) {
        // A pager without an adapter gives zero dots.
        init(viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount(), viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setIndicators(position);
            }
        });
    }

    public void init(int count, int current) {
        this.count = count;
        this.current = current;
        // The count changes the measured width, so a new layout is needed, not just a redraw.
        requestLayout();
        invalidate();
    }

    public void setIndicators(int current) {
        this.current = current;
        // The size stays the same, so a redraw is enough; an index outside 0..count-1 leaves no
        // dot highlighted.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 3 dots at density 2 give 3*12 + 2*16 = 68 px plus padding; max keeps a count of
        // 0 from giving a negative gap.
        int width = (int) (count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float total = count * 2 * radius + Math.max(0, count - 1) * gap;
        // Centres the row in the view and starts at the first dot's centre, so a view wider than
        // measured keeps the dots in the middle.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.parseColor("#FF8A3D") : Color.parseColor("#CCCCCC"));
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
