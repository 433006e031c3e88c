/*
 * Draws the connector between two dots as two equal lines stacked in a RelativeLayout, a secondary
 * line underneath and a primary line on top. The primary line starts at horizontal scale 0 unless
 * the step is completed. animateIn and animateOut stretch it to full width or shrink it back, then
 * run the given Runnable.
 */
package com.zalnerio.student.uikit.stepview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

@SuppressLint("ViewConstructor")
final class SeparatorView extends RelativeLayout {

    private final View lineView;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    SeparatorView(final Context context, final boolean isCompleted, final int separatorColor, final int secondaryColor,
                  final int width, final int separatorHeight) {
        super(context);

        // Matching the parent height lets the vertically centred lines sit at the middle of the
        // row.
        final LayoutParams rlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(rlp);

        final View secondaryLine = createLine(secondaryColor, width, separatorHeight);
        addView(secondaryLine);

        lineView = createLine(separatorColor, width, separatorHeight);
        // Scaling pivots on the left edge, so the line grows from left to right instead of from
        // its centre.
        lineView.setPivotX(0);
        if (!isCompleted) {
            lineView.setScaleX(0);
        }
        addView(lineView);

        setTag("separatorView");
        lineView.setTag("separatorViewVisitedStep");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private View createLine(final int color, final int width, final int height) {
        View line = new View(getContext());
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        // Each line is centred within the full parent height.
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        line.setLayoutParams(lp);

        final GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        line.setBackground(shape);
        return line;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    void animateIn(final Runnable endingAction) {
        // Only X is scaled, so the line keeps its height while it fills in.
        lineView.animate().scaleX(1f).withEndAction(endingAction);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    void animateOut(final Runnable endingAction) {
        lineView.animate().scaleX(0f).withEndAction(endingAction);
    }
}
