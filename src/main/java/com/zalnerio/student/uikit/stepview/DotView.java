/*
 * Draws one step marker as two equal circles stacked in a RelativeLayout: a secondary circle that
 * stays at full size and a primary circle drawn over it. The primary circle starts at scale 0
 * unless the step is completed, so only the secondary colours show. animateIn and animateOut scale
 * the primary circle between 0 and 1 to reveal or hide its colours, then run the given Runnable.
 * Both circles show the step number in white.
 */
package com.zalnerio.student.uikit.stepview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

@SuppressLint("ViewConstructor")
final class DotView extends RelativeLayout {

    private final View circleView;
    private int stepNumber;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    DotView(final Context context, final int stepNumber, final boolean isCompleted, final int borderColor, final int fillColor,
            final int secondaryBorderColor, final int secondaryFillColor, final int radius, final int borderSize) {
        super(context);
        // Must be set before createCircle runs, because each circle's label is built from this
        // field.
        this.stepNumber = stepNumber;

        final LayoutParams rlp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(rlp);

        final View secondaryCircle = createCircle(secondaryBorderColor, secondaryFillColor, radius, borderSize);
        addView(secondaryCircle);

        circleView = createCircle(borderColor, fillColor, radius, borderSize);
        if (!isCompleted) {
            circleView.setScaleX(0);
            circleView.setScaleY(0);
        }
        addView(circleView);

        // The tags let other code find the dot and its primary circle with findViewWithTag.
        setTag("dotView");
        circleView.setTag("dotViewVisitedStep");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private View createCircle(final int borderColor, final int fillColor, final int radius, final int borderSize) {
        TextView circle = new TextView(getContext());
        // Each circle is square with a side of four times the radius, so a radius of 10 px gives a
        // 40 by 40 px oval.
        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(radius * 4, radius * 4);
        circle.setLayoutParams(lp);

        final GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(fillColor);
        shape.setStroke(borderSize, borderColor);
        circle.setBackground(shape);
        circle.setGravity(Gravity.CENTER);
        circle.setTextColor(Color.WHITE);
        circle.setText(String.valueOf(stepNumber));
        circle.setTextSize(17);
        return circle;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    void animateIn(final Runnable endingAction) {
        // animate() starts on its own; the end action runs once the primary circle reaches full
        // size.
        circleView.animate().scaleX(1f).scaleY(1f).withEndAction(endingAction);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    void animateOut(final Runnable endingAction) {
        circleView.animate().scaleX(0f).scaleY(0f).withEndAction(endingAction);
    }
}
