/*
 * Checks the online room screen's entry tips. After create, the tips view carries a shake
 * animation repeated ten times (eleven plays in all), and the activity is not finishing yet. Once
 * it is started, resumed and visible, two seconds of main-looper time make it finish.
 */
package com.zalnerio.student.klass.room;

import android.content.Intent;
import android.os.Looper;
import android.view.animation.Animation;

import com.zalnerio.student.R;
import com.zalnerio.student.score.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnlineRoomActivityTest extends ServerTestBase {

    /** The tips shake (eleven plays), then the screen closes. */
    @Test
    public void tipsShakeThenScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineRoomActivity.class)
                .putExtra("EXTRA_KLASS_ID", "301");
        ActivityController<OnlineRoomActivity> room = Robolectric.buildActivity(OnlineRoomActivity.class, intent).create();
        Animation shake = room.get().findViewById(R.id.come_in_tips).getAnimation();
        assertNotNull(shake);
        // A repeat count of 10 means 11 plays: the first play plus ten repeats.
        assertEquals(10, shake.getRepeatCount());
        assertFalse(room.get().isFinishing());

        room.start().resume().visible();
        // idleFor moves the main looper's clock forward two seconds and runs the tasks due by
        // then, which includes closing the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(room.get().isFinishing());
        // The controller is taken through destroy so the activity's lifecycle is complete when the
        // test ends.
        room.pause().stop().destroy();
    }
}
