/*
 * Exercises the student's camera toggle and the video strip in the classroom. The camera is turned
 * off through a confirm dialog and then on again, and the strip is collapsed and expanded with its
 * buttons. Then a teacher event on the whiteboard session collapses the strip and keeps the
 * student from expanding it. RoomTestBase supplies the room, the server helpers and waitUntil.
 */
package com.zalnerio.student.chatroom;

import android.view.View;

import com.zalnerio.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CameraAndStripTest extends RoomTestBase {

    /** Camera off after the confirm dialog and on again; the strip collapses and expands, but not while the teacher collapsed it. */
    @Test
    public void cameraToggleAndStripCollapse() throws Exception {
        openRoom(KLASS, 60, 1);
        final View strip = activity.findViewById(R.id.view_layout);
        View ownVideo = activity.findViewById(R.id.first_video_layout);
        View expand = activity.findViewById(R.id.video_switch_open);

        click(activity.findViewById(R.id.camera_switch));
        // Turning the camera off goes through a confirm dialog, while turning it back on below
        // needs only the button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive));
        assertEquals(View.GONE, ownVideo.getVisibility());
        // With the student's own video gone, the whole strip hides as well.
        assertEquals(View.GONE, strip.getVisibility());
        click(activity.findViewById(R.id.camera_switch));
        assertEquals(View.VISIBLE, ownVideo.getVisibility());
        assertEquals(View.VISIBLE, strip.getVisibility());

        click(activity.findViewById(R.id.video_switch_off));
        assertEquals(View.GONE, strip.getVisibility());
        // Collapsing the strip shows the separate expand button in its place.
        assertEquals(View.VISIBLE, expand.getVisibility());
        click(expand);
        assertEquals(View.VISIBLE, strip.getVisibility());

        // The teacher collapses the strip over the whiteboard session (event 8).
        long rts = teacherJoins("rts-R1");
        // Command 1 for room R1, with the value returned for rts-R1, sends the student into the
        // whiteboard session.
        command(KLASS, 1, "R1", rts);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Waits until the server lists the student in the whiteboard room, so that the
                // teacher's drawing below is delivered.
                return inRoom("rts-R1", STUDENT);
            }
        });
        // The event goes as a query string: type 8 with flag=true.
        teacherDraws("rts-R1", "type=8&flag=true");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getVisibility() == View.GONE;
            }
        });
        click(expand);
        // While the teacher's collapse is in force, tapping expand leaves the strip GONE and shows
        // the toast instead.
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals("为了让你集中注意力，老师帮你把小窗口收起来了", ShadowToast.getTextOfLatestToast());
    }
}
