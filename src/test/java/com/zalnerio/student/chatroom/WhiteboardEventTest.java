package com.zalnerio.student.chatroom;

import android.widget.ImageView;

import com.zalnerio.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhiteboardEventTest extends RoomTestBase {

    /** Two teacher events in one delivery (pen lock, page turn) both reach the board; the pen buttons follow the lock. */
    @Test
    public void teacherEventsReachTheBoard() throws Exception {
        openRoom(KLASS_WITH_SCORES, 60, 1);
        waitUntil(WhiteboardTest.cached("scores/101_1.png"));
        long rts = teacherJoins("rts-R1");
        command(KLASS_WITH_SCORES, 1, "R1", rts);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return inRoom("rts-R1", STUDENT);
            }
        });

        teacherDraws("rts-R1", "type=6&flag=true\ntype=1&page=1&step=1");
        waitUntil(WhiteboardTest.cached("scores/101_2.png"));
        final ImageView pen = activity.findViewById(R.id.blue_pen_btn);
        assertEquals(R.drawable.kpl_rts_paintbrush_forbid_icon, shadowOf(pen.getDrawable()).getCreatedFromResId());
        click(activity.findViewById(R.id.play_back_btn));
        assertEquals("现在老师不让用画笔了哦~", ShadowToast.getTextOfLatestToast());

        teacherDraws("rts-R1", "type=6&flag=false");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(pen.getDrawable()).getCreatedFromResId() == R.drawable.kpl_rts_paintbrush_blue_icon;
            }
        });
    }
}
