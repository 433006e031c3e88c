/*
 * Draws a horizontal row of numbered dots with a separator between each pair, coloured as visited
 * up to currentStep and as next beyond it. build recreates every child from the configured fields
 * and currentStep: at first with zero-width separators, then again, posted, whenever the measured
 * width changes. nextStep and previousStep change currentStep at once and animate only the
 * separator and dot that change. A later rebuild redraws them from currentStep.
 */
package com.zalnerio.student.uikit.stepview;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Numbered dots 1..stepCount joined by separators. Step 1 starts visited; nextStep and
 * previousStep move the current step by one and stop at the ends.
 */
public class StepView extends LinearLayout {

    // Written by StepViewConfigurator.
    int stepCount;
    int visitedBorderColor;
    int visitedFillColor;
    int nextBorderColor;
    int nextFillColor;
    int visitedSeparatorColor;
    int nextSeparatorColor;
    int dotRadius;
    int dotBorderSize;
    int separatorHeight;

    /** Index of the current step, 0-based. */
    private int currentStep = 0;
    private final List<DotView> dots = new ArrayList<>();
    private final List<SeparatorView> separators = new ArrayList<>();
    /**
     * -1, so the first real size always differs from it and triggers a rebuild.
     */
    private int builtWidth = -1;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public StepView(Context context) {
        super(context);
        // The configurator fills the fields before init, because build reads stepCount, the
        // colours and the sizes.
        StepViewConfigurator.applyDefaults(this);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        StepViewConfigurator.applyAttributes(this, attrs);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Width 0 gives zero-width separators until onSizeChanged reports the real width.
        build(0);
    }

    /**
     * Recreates the dots and separators in the current state; the separators share the width
     * left free by the dots.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void build(int width) {
        builtWidth = width;
        removeAllViews();
        dots.clear();
        separators.clear();
        int separatorWidth = 0;
        if (stepCount > 1 && width > 0) {
            // Reserves 4 × dotRadius for each dot and splits the rest among the stepCount − 1
            // gaps; e.g. width 1000, no padding, 5 steps, dotRadius 20: free = 600, so each
            // separator is 150. A negative remainder gives 0.
            int free = width - getPaddingLeft() - getPaddingRight() - stepCount * dotRadius * 4;
            separatorWidth = Math.max(0, free / (stepCount - 1));
        }
        for (int i = 0; i < stepCount; i++) {
            if (i > 0) {
                // Separator i − 1 sits before dot i and is visited whenever dot i is, so
                // separators.get(k) leads into dots.get(k + 1).
                SeparatorView separator = new SeparatorView(getContext(), i <= currentStep, visitedSeparatorColor,
                        nextSeparatorColor, separatorWidth, separatorHeight);
                separators.add(separator);
                addView(separator);
            }
            DotView dot = new DotView(getContext(), i + 1, i <= currentStep, visitedBorderColor, visitedFillColor,
                    nextBorderColor, nextFillColor, dotRadius, dotBorderSize);
            dots.add(dot);
            addView(dot);
        }
    }

    @Override
    protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != builtWidth) {
            // Runs the rebuild after the current layout pass rather than inside onSizeChanged; w
            // is final so the posted code sees this width.
            post(new Runnable() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void run() {
                    build(w);
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void nextStep() {
        if (currentStep >= stepCount - 1) {
            return;
        }
        final DotView dot = dots.get(currentStep + 1);
        // Fills the separator first and, when its animation ends, the next dot.
        separators.get(currentStep).animateIn(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run() {
                dot.animateIn(null);
            }
        });
        // Updated at once rather than after the animation, so a quick second call moves on from
        // the new step.
        currentStep++;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void previousStep() {
        if (currentStep <= 0) {
            return;
        }
        final SeparatorView separator = separators.get(currentStep - 1);
        // The reverse of nextStep: the current dot empties first, then the separator leading into
        // it.
        dots.get(currentStep).animateOut(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void run() {
                separator.animateOut(null);
            }
        });
        currentStep--;
    }
}
