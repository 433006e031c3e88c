/*
 * Tests leaving the classroom through RoomTestBase. During class, the back button shows the
 * server's refusal in a dialog and the activity stays open. Keys other than back pass through
 * dispatchKeyEvent unconsumed. A class-over whiteboard event lets the activity finish and shows a
 * custom toast. The second openRoom argument is 60 in the first two tests and 46 * 60 in the last.
 */
package com.zalnerio.student.chatroom;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.zalnerio.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LeaveClassTest extends RoomTestBase {

    /** During class the server refuses: ClassLeaveDialog with its message, the student stays. */
    @Test
    public void backDuringClassShowsTheServersMessage() throws Exception {
        openRoom(KLASS, 60, 1);
        // The refusal comes back from the server, so the test polls for the dialog instead of
        // reading it right away.
        click(activity.findViewById(R.id.room_back_btn));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The check for exit_title picks this dialog, since until the reply arrives the
                // latest dialog may be a different one.
                return d != null && d.isShowing() && d.findViewById(R.id.exit_title) != null;
            }
        });
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.exit_title);
        assertEquals("正在上课中，下课后才能离开教室哦", message.getText().toString());
        assertFalse(activity.isFinishing());
    }

    /** Keys other than back, such as volume, are left to the system. */
    @Test
    public void volumeKeysAreNotTakenByTheRoom() throws Exception {
        openRoom(KLASS, 60, 1);
        // false means the room did not consume the key, so the system handles it.
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    /** Whiteboard event 2 (class over) after the end: "下课啦", and the server lets the student leave. */
    @Test
    public void classOverLeavesTheRoom() throws Exception {
        // 46 * 60 = 2760, the value this test uses for a class that has already ended.
        openRoom(KLASS, 46 * 60, 1);
        long rts = teacherJoins("rts-R1");
        command(KLASS, 1, "R1", rts);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The teacher draws only after the server lists the student in the whiteboard
                // room, so the event is delivered.
                return inRoom("rts-R1", STUDENT);
            }
        });
        teacherDraws("rts-R1", "type=2");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // The toast uses a custom view, so its text is read from toast_text rather than from
        // getTextOfLatestToast.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("下课啦", toast.getText().toString());
    }
}
