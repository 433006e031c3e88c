/*
 * Checks the room's add button, using a server class that gets one more score row before the room
 * opens. RoomTestBase supplies server, activity and the openRoom, click, pump and waitUntil
 * helpers. The test waits for two score names, taps add twice to get the repeat-click toast, and
 * picks the second row of the dialog. After the click window has passed, it taps add again and
 * chooses upload.
 */
package com.zalnerio.student.chatroom;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zalnerio.student.R;
import com.zalnerio.student.klass.preparing.LocalScoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddScoreTest extends RoomTestBase {

    /** The add button (once per tap burst) lists the class's scores: a row jumps to that score, "upload" opens LocalScoreActivity. */
    @Test
    public void addButtonJumpsToAScoreOrOpensTheUpload() throws Exception {
        // The server's class data is changed while holding the server's monitor, so no other code
        // holding the same lock sees a half-made edit.
        synchronized (server) {
            JsonObject chosen = new JsonObject();
            chosen.addProperty("klass_score_id", "5099");
            chosen.addProperty("score_id", "105");
            chosen.addProperty("created_at", "2019-03-02 10:00:00");
            server.klass(KLASS_WITH_SCORES).getAsJsonArray("scores").add(chosen);
        }
        openRoom(KLASS_WITH_SCORES, 60, 1);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two names: the row added above plus the one the class data already held.
                return rts().getScoreNames().size() == 2;
            }
        });

        click(activity.findViewById(R.id.add_btn));
        // The second tap comes immediately after the first, which triggers the repeat-click toast
        // checked below.
        click(activity.findViewById(R.id.add_btn));
        assertEquals("请不要重复点击", ShadowToast.getTextOfLatestToast());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.add_score_list);
        // The RecyclerView gets a measure and layout pass by hand so that it creates its row
        // views; otherwise getChildAt would find no rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row index 1 is the second score; tapping its title closes the dialog and caches page 1
        // of score 105.
        click(list.getChildAt(1).findViewById(R.id.item_score_title));
        assertFalse(dialog.isShowing());
        waitUntil(WhiteboardTest.cached("scores/105_1.png"));

        // 1100 ms pass so that the next add tap falls outside the repeat-click window and is
        // accepted.
        pump(1100);
        click(activity.findViewById(R.id.add_btn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_byme));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalScoreActivity.class.getName(), started.getComponent().getClassName());
        // The upload activity receives the class id under EXTRA_KLASS_ID.
        assertEquals(KLASS_WITH_SCORES, started.getStringExtra("EXTRA_KLASS_ID"));
    }
}
