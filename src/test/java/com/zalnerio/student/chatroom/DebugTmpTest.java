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
        openRoom(KLASS_WITH_SCORES, 60, 1);
        waitUntil(WhiteboardTest.cached("scores/101_1.png"));
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            System.out.println("FRAG " + f + " view=" + f.getView());
        }
        System.out.println("NAMES " + rts().getScoreNames() + " rts=" + rts());
        System.out.println("ADD " + activity.findViewById(R.id.add_btn) + " count " );
    }
}
