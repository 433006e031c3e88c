/*
 * Covers the AV part of the classroom. enterAvRoom has the teacher join av-R1 on the
 * StandInServer, sends command 0 for room R1 with the value teacherJoins returned, and waits until
 * the teacher's name shows. The tests check the teacher's video view, a score reload counted in
 * the server's request log, the notice when the teacher leaves, the dialog after the server stops,
 * and the layout of class type 2.
 */
package com.zalnerio.student.chatroom;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AvRoomTest extends RoomTestBase {

    /**
     * Counts requests whose path ends with this class's score path; comparing counts before and
     * after an event shows whether the room reloaded its scores.
     */
    private int scoreLoads() {
        int n = 0;
        for (StandInServer.Request r : server.requests()) {
            if (r.path.endsWith("/api/scores/klasses/" + KLASS)) {
                n++;
            }
        }
        return n;
    }

    private void enterAvRoom() throws Exception {
        long av = teacherJoins("av-R1");
        command(KLASS, 0, "R1", av);
        final TextView coach = activity.findViewById(R.id.coach_name);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "李华老师".equals(coach.getText().toString());
            }
        });
    }

    /** The teacher in the room: name, video and a score reload; the teacher leaving: the notice. */
    @Test
    public void teacherJoiningAndLeavingTheAvRoom() throws Exception {
        openRoom(KLASS, 60, 1);
        // Recorded before the teacher joins, so only reloads after the join raise the count.
        final int loadsBefore = scoreLoads();
        enterAvRoom();
        ViewGroup master = activity.findViewById(R.id.master_video_layout);
        // One child: the teacher's video view added to the master layout.
        assertEquals(1, master.getChildCount());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scoreLoads() > loadsBefore;
            }
        });

        teacherLeaves("av-R1");
        final TextView coach = activity.findViewById(R.id.coach_name);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "老师未进入教室".equals(coach.getText().toString());
            }
        });
        assertEquals("老师离开教室啦", ShadowToast.getTextOfLatestToast());
        // The teacher's video view is removed again when the teacher leaves.
        assertEquals(0, master.getChildCount());
    }

    /** The AV server lost: ChatRoomDisableDialog, and its button leaves the room. */
    @Test
    public void lostServerConnectionShowsTheDialogAndLeaves() throws Exception {
        openRoom(KLASS, 60, 1);
        enterAvRoom();
        // Stopping the server cuts the room's connection; the wait below picks the dialog by its
        // tv_positive button to tell it apart from other dialogs.
        server.stop();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.tv_positive) != null;
            }
        });
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive));
        // isFinishing becomes true once finish has been called, even though the activity is not
        // destroyed.
        assertTrue(activity.isFinishing());
    }

    /** Class type 2 has no student video: no camera button, no video strip. */
    @Test
    public void classTypeTwoHasNoStudentVideo() throws Exception {
        openRoom(KLASS, 60, 2);
        // Both the camera button and the video strip are GONE, which also takes away their space,
        // rather than just invisible.
        assertEquals(View.GONE, activity.findViewById(R.id.camera_switch).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_layout).getVisibility());
    }
}
