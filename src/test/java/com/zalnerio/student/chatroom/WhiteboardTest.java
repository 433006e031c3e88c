/*
 * Checks the whiteboard side of the class room: score pages downloaded into the image cache, a
 * page turn sent into the teacher's whiteboard session, and the empty view for a class with no
 * score. Both tests open the room through RoomTestBase. The cached helper is also used by other
 * tests in this package as a polling condition for waitUntil.
 */
package com.zalnerio.student.chatroom;

import android.view.View;

import com.google.gson.JsonElement;
import com.zalnerio.student.R;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WhiteboardTest extends RoomTestBase {

    /**
     * Builds a condition that resolves the cache path again on every call, so it can be created
     * before the download and polled until the file appears.
     */
    static Callable<Boolean> cached(final String key) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                File f = new File(CacheUtils.getPath(key, FileType.TYPE_IMAGE));
                // A file that exists but has zero length counts as not cached, so an empty file
                // never satisfies the wait.
                return f.isFile() && f.length() > 0;
            }
        };
    }

    /**
     * Scans the data log the server keeps for session rts-R1. It is true only when an entry sent
     * by the student carries exactly this text, so the teacher's own entries never match.
     */
    private boolean teacherGot(String data) throws Exception {
        for (JsonElement e : room("rts-R1").getAsJsonArray("data")) {
            if (STUDENT.equals(e.getAsJsonObject().get("accid").getAsString())
                    && data.equals(e.getAsJsonObject().get("data").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The class's score pages come from OSS into the cache; the arrows turn pages; a turn reaches the teacher in the session. */
    @Test
    public void scorePagesTurnAndSyncToTheTeacher() throws Exception {
        openRoom(KLASS_WITH_SCORES, 60, 1);
        waitUntil(cached("scores/101_1.png"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.doodle_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        long rts = teacherJoins("rts-R1");
        command(KLASS_WITH_SCORES, 1, "R1", rts);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Also waits for the activity's isOtherUserJoined, so the arrow is not clicked
                // before that flag is set.
                return inRoom("rts-R1", STUDENT) && activity.isOtherUserJoined();
            }
        });
        click(activity.findViewById(R.id.next_page));
        waitUntil(cached("scores/101_2.png"));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Pages are counted from zero here: turning from the first page (cached as 101_1)
                // to the second (101_2) sends page=1.
                return teacherGot("type=1&page=1&step=1");
            }
        });
        // Score 101 has two pages, so on the second page the next arrow is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.next_page).getVisibility());
    }

    /** A class without scores shows the empty view. */
    @Test
    public void noScoresShowsTheEmptyView() throws Exception {
        openRoom(KLASS, 60, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The visibility is polled because it may be set only after the room has opened.
                return activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.doodle_view).getVisibility());
    }
}
