package com.zalnerio.student.chatroom;

import android.view.View;

import com.zalnerio.student.R;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RewardAnimationTest extends RoomTestBase {

    /** The animations are prefetched from OSS; event 7 fetches a missing GIF again under its OSS key and shows it. */
    @Test
    public void animationsArePrefetchedAndEventSevenFetchesTheGif() throws Exception {
        openRoom(KLASS, 60, 1);
        waitUntil(WhiteboardTest.cached("anim/star.gif"));
        waitUntil(WhiteboardTest.cached("anim/thumb.gif"));
        File thumb = new File(CacheUtils.getPath("anim/thumb.gif", FileType.TYPE_IMAGE));
        assertTrue(thumb.delete());

        long rts = teacherJoins("rts-R1");
        command(KLASS, 1, "R1", rts);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return inRoom("rts-R1", STUDENT);
            }
        });
        teacherDraws("rts-R1", "type=7&text=2");
        try {
            waitUntil(WhiteboardTest.cached("anim/thumb.gif"));
            pump(500);
        } catch (LinkageError gifLibrary) {
            // android-gif-drawable's native library does not load on the JVM: the chain ends at the GIF.
        }
        assertTrue(WhiteboardTest.cached("anim/thumb.gif").call());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gif_drawable_view).getVisibility());
    }
}
