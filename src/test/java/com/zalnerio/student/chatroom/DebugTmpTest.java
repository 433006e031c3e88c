package com.zalnerio.student.chatroom;

import android.support.v4.app.Fragment;

import com.zalnerio.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugTmpTest extends RoomTestBase {
    @Test
    public void debug() throws Exception {
        synchronized (server) {
            com.google.gson.JsonObject chosen = new com.google.gson.JsonObject();
            chosen.addProperty("klass_score_id", "5099");
            chosen.addProperty("score_id", "105");
            chosen.addProperty("created_at", "2019-03-02 10:00:00");
            server.klass(KLASS_WITH_SCORES).getAsJsonArray("scores").add(chosen);
        }
        openRoom(KLASS_WITH_SCORES, 60, 1);
        waitUntil(WhiteboardTest.cached("scores/101_1.png"));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("FRAG " + f + " view=" + f.getView());
        }
        System.out.println("NAMES " + rts().getScoreNames() + " rts=" + rts());
        System.out.println("PATH " + com.zalnerio.student.util.e.CacheUtils.getPath("scores/101_1.png", com.zalnerio.student.util.e.FileType.TYPE_IMAGE));
        System.out.println("ADD " + activity.findViewById(R.id.add_btn) + " count " );
    }
}
