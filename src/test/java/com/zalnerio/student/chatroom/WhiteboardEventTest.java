package com.zalnerio.student.chatroom;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.education.doodle.DoodleDataHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhiteboardEventTest extends RoomTestBase {

    /** A finger stroke from (20,20) to (60,60) on the board, delivered as the window delivers it (raw = screen). */
    private static void stroke(View board) {
        int[] at = new int[2];
        board.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        int[][] points = {{20, 20}, {40, 40}, {60, 60}, {60, 60}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < points.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], at[0] + points[i][0], at[1] + points[i][1], 0);
            e.offsetLocation(-at[0], -at[1]);
            board.dispatchTouchEvent(e);
        }
    }

    /** The board drawn onto a recording canvas. */
    private static Canvas strokesCanvas(View board) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888));
        board.draw(canvas);
        return canvas;
    }

    /** Strokes the board draws (paths; each pen stroke is one). */
    private static int strokesDrawn(View board) {
        return shadowOf(strokesCanvas(board)).getPathPaintHistoryCount();
    }

    /** Two teacher events in one delivery (pen lock, page turn) both reach the board; drawing and the pen buttons follow the lock; strokes follow their page. */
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
        final View board = activity.findViewById(R.id.doodle_view);
        stroke(board);
        assertEquals(0, strokesDrawn(board));

        teacherDraws("rts-R1", "type=6&flag=false");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(pen.getDrawable()).getCreatedFromResId() == R.drawable.kpl_rts_paintbrush_blue_icon;
            }
        });
        stroke(board);
        assertEquals(1, strokesDrawn(board));
        assertEquals(Color.parseColor("#6699F0"), shadowOf(strokesCanvas(board)).getDrawnPathPaint(0).getColor());

        // The stroke stays with its page across the teacher's page turns.
        teacherDraws("rts-R1", "type=1&page=0&step=1");
        waitUntil(() -> strokesDrawn(board) == 0);
        teacherDraws("rts-R1", "type=1&page=1&step=1");
        waitUntil(() -> strokesDrawn(board) == 1);
    }

    /** Two events handed over on another thread before the main thread runs them: each is acted on once. */
    @Test
    public void eventsFromAnotherThreadAreEachHandled() throws Exception {
        openRoom(KLASS_WITH_SCORES, 60, 1);
        waitUntil(WhiteboardTest.cached("scores/101_1.png"));
        long rts = teacherJoins("rts-R1");
        command(KLASS_WITH_SCORES, 1, "R1", rts);
        waitUntil(() -> inRoom("rts-R1", STUDENT));

        Thread sdk = new Thread(() -> DoodleDataHandler.getInstance().onDataReceived("R1", TEACHER, "type=6&flag=true\ntype=1&page=1&step=1"));
        sdk.start();
        sdk.join();
        waitUntil(WhiteboardTest.cached("scores/101_2.png"));
        ImageView pen = activity.findViewById(R.id.blue_pen_btn);
        assertEquals(R.drawable.kpl_rts_paintbrush_forbid_icon, shadowOf(pen.getDrawable()).getCreatedFromResId());
    }
}
