package com.zalnerio.student.uikit;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zalnerio.student.R;
import com.zalnerio.student.mine.DeviceCheckActivity;
import com.zalnerio.student.mine.event.StepEvent;
import com.zalnerio.student.uikit.stepview.StepView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device check's step bar follows the pages and stops at its ends.
 */
@RunWith(RobolectricTestRunner.class)
public class StepViewTest {

    @Test
    public void stepBarFollowsThePagesAndStopsAtItsEnds() {
        DeviceCheckActivity activity = Robolectric.setupActivity(DeviceCheckActivity.class);
        ViewGroup stepView = activity.findViewById(R.id.stepView);
        assertEquals(1, visitedDots(stepView));

        for (int step = 1; step <= 3; step++) {
            EventBus.getDefault().post(new StepEvent(step));
        }
        assertEquals(4, visitedDots(stepView));
        // On the last page another forward step changes nothing.
        EventBus.getDefault().post(new StepEvent(3));
        assertEquals(4, visitedDots(stepView));

        EventBus.getDefault().post(new StepEvent(2));
        assertEquals(3, visitedDots(stepView));

        // Stepping back past the first step changes nothing either.
        for (int i = 0; i < 4; i++) {
            ((StepView) stepView).previousStep();
        }
        assertEquals(1, visitedDots(stepView));
    }

    /** Dots whose visited circle shows once the animations have run. */
    private static int visitedDots(ViewGroup stepView) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        int visited = 0;
        for (int i = 0; i < stepView.getChildCount(); i++) {
            View circle = stepView.getChildAt(i).findViewWithTag("dotViewVisitedStep");
            if (circle != null && circle.getScaleX() == 1f) {
                visited++;
            }
        }
        return visited;
    }
}
