package com.zalnerio.student.chatroom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class TeacherCommandTest extends RoomTestBase {

    /** kpl commands: one for another class is ignored; type 0 joins the AV room, type 1 the whiteboard session. */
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
}
