package com.zalnerio.student.chatroom;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnerio.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeacherCommandTest extends RoomTestBase {

    /** kpl commands: one for another class is ignored (and keeps the whiteboard working); type 0 joins the AV room, type 1 the whiteboard session. */
    @Test
    public void commandsOfThisClassJoinTheAvRoomAndTheWhiteboard() throws Exception {
        openRoom(KLASS, 60, 1);
        long av = teacherJoins("av-R1");
        command("999", 0, "R1", av);
        pump(1500);
        assertFalse(inRoom("av-R1", STUDENT));

        command(KLASS, 0, "R1", av);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return inRoom("av-R1", STUDENT);
            }
        });

        long rts = teacherJoins("rts-R1");
        command(KLASS, 1, "R1", rts);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return inRoom("rts-R1", STUDENT);
            }
        });

        // Another class's whiteboard command leaves this class's session listening.
        command("999", 1, "R9", rts);
        pump(1500);
        teacherDraws("rts-R1", "type=6&flag=true");
        final ImageView pen = activity.findViewById(R.id.blue_pen_btn);
        waitUntil(() -> shadowOf(pen.getDrawable()).getCreatedFromResId() == R.drawable.kpl_rts_paintbrush_forbid_icon);
    }

    /** A whiteboard command naming another channel than the session's: the student leaves the session again. */
    @Test
    public void whiteboardCommandWithAnotherChannelLeavesTheSession() throws Exception {
        openRoom(KLASS, 60, 1);
        long rts = teacherJoins("rts-R1");
        command(KLASS, 1, "R1", rts + 1);
        pump(3000);
        assertFalse(inRoom("rts-R1", STUDENT));

        command(KLASS, 1, "R1", rts);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return inRoom("rts-R1", STUDENT);
            }
        });
    }

    /** An enter-room command naming another channel than the room's: the student leaves the room again; the right one enters it with the student's video. */
    @Test
    public void enterCommandWithAnotherChannelLeavesTheRoom() throws Exception {
        openRoom(KLASS, 60, 1);
        long av = teacherJoins("av-R1");
        command(KLASS, 0, "R1", av + 1);
        pump(3000);
        assertFalse(inRoom("av-R1", STUDENT));

        command(KLASS, 0, "R1", av);
        waitUntil(() -> inRoom("av-R1", STUDENT));
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.first_video_layout)).getChildCount());
    }
}
