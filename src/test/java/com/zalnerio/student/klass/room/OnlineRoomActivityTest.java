package com.zalnerio.student.klass.room;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zalnerio.student.R;
import com.zalnerio.student.score.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OnlineRoomActivityTest extends ServerTestBase {

    /** The tips shake eleven times, then the screen closes. */
    @Test
    public void tipsShakeThenScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineRoomActivity.class)
                .putExtra("EXTRA_KLASS_ID", "301");
        OnlineRoomActivity a = open(OnlineRoomActivity.class, intent);
        View tips = a.findViewById(R.id.come_in_tips);
        Animation shake = tips.getAnimation();
        assertNotNull(shake);
        assertEquals(10, shake.getRepeatCount());
        // Robolectric draws no frames, so the animation is stepped here as drawing would step it.
        Transformation t = new Transformation();
        long time = 1000;
        int frames = 0;
        while (shake.getTransformation(time, t)) {
            assertFalse(a.isFinishing());
            time += shake.getDuration();
            assertTrue(++frames < 100);
        }
        assertTrue(frames >= 11);
        assertTrue(a.isFinishing());
    }
}
