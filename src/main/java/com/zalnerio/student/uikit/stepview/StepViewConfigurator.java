/*
 * Fills the colour and size fields of a StepView, writing them directly. applyDefaults takes every
 * value from the app's colour and dimension resources. applyAttributes reads the same values from
 * the view's XML attributes, falling back to those same resources, and also reads the step count,
 * which applyDefaults leaves untouched. applyAttributes rejects a missing or zero step count with
 * an exception.
 */
package com.zalnerio.student.uikit.stepview;

import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.zalnerio.student.R;

final class StepViewConfigurator {

    /**
     * Sets the six colours and three pixel sizes, but not stepCount.
     */
    static void applyDefaults(final StepView stepView) {
        stepView.visitedBorderColor = ContextCompat.getColor(stepView.getContext(), R.color.def_visited_step_border_dot_color);
        stepView.visitedFillColor = ContextCompat.getColor(stepView.getContext(), R.color.def_visited_step_fill_dot_color);
        stepView.nextBorderColor = ContextCompat.getColor(stepView.getContext(), R.color.def_next_step_border_dot_color);
        stepView.nextFillColor = ContextCompat.getColor(stepView.getContext(), R.color.def_next_step_fill_dot_color);
        stepView.visitedSeparatorColor = ContextCompat.getColor(stepView.getContext(), R.color.def_visited_step_separator_color);
        stepView.nextSeparatorColor = ContextCompat.getColor(stepView.getContext(), R.color.def_next_step_separator_color);

        stepView.dotRadius = stepView.getResources().getDimensionPixelSize(R.dimen.def_radius_dot);
        stepView.dotBorderSize = stepView.getResources().getDimensionPixelSize(R.dimen.def_size_dot_border);
        stepView.separatorHeight = stepView.getResources().getDimensionPixelSize(R.dimen.def_height_separator);
    }

    static void applyAttributes(final StepView stepView, final AttributeSet attrs) {
        // The default style attribute and default style resource are both 0, so values come only
        // from the XML attributes and the theme.
        final TypedArray a = stepView.getContext().getTheme()
                .obtainStyledAttributes(attrs, R.styleable.StepView, 0, 0);

        // Indices refer to the attributes of R.styleable.StepView
        try {
            // A missing attribute yields 0, which the next check turns into an
            // IllegalStateException; a negative value passes the check.
            stepView.stepCount = a.getInt(4, 0);
            if (stepView.stepCount == 0) {
                throw new IllegalStateException("You must set a number of steps. Use 'numberOfSteps' attribute to supply a value greater than 1");
            }

            // Each fallback is the same resource applyDefaults uses, so an omitted attribute gives
            // the same result as the defaults.
            stepView.visitedBorderColor = a.getColor(7, ContextCompat.getColor(stepView.getContext(), R.color.def_visited_step_border_dot_color));
            stepView.visitedFillColor = a.getColor(8, ContextCompat.getColor(stepView.getContext(), R.color.def_visited_step_fill_dot_color));

            stepView.nextBorderColor = a.getColor(1, ContextCompat.getColor(stepView.getContext(), R.color.def_next_step_border_dot_color));
            stepView.nextFillColor = a.getColor(2, ContextCompat.getColor(stepView.getContext(), R.color.def_next_step_fill_dot_color));

            stepView.visitedSeparatorColor = a.getColor(9, ContextCompat.getColor(stepView.getContext(), R.color.def_visited_step_separator_color));
            stepView.nextSeparatorColor = a.getColor(3, ContextCompat.getColor(stepView.getContext(), R.color.def_next_step_separator_color));


            // Dimensions are converted to whole pixels, rounded as getDimensionPixelSize does.
            stepView.dotRadius = a.getDimensionPixelSize(5, stepView.getResources().getDimensionPixelSize(R.dimen.def_radius_dot));
            stepView.dotBorderSize = a.getDimensionPixelSize(6, stepView.getResources().getDimensionPixelSize(R.dimen.def_size_dot_border));

            stepView.separatorHeight = a.getDimensionPixelSize(0, stepView.getResources().getDimensionPixelSize(R.dimen.def_height_separator));
        } finally {
            // Runs even when the step count check throws, so the TypedArray is returned to its
            // pool in every case.
            a.recycle();
        }
    }
}
