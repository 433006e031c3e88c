/*
 * Drives the class-preparation screen against the server that ServerTestBase provides. Each test
 * opens the screen for a class id and waits until the coach name has text, which shows the class
 * reply has been applied. The tests then check the shown class, the tap through to the stave
 * screen, saving the requirement, and removing a chosen score. Server data is edited inside
 * synchronized (server) blocks. The tests then trigger the screen and check that the list, the
 * toasts and AppGlobals' score count follow; class 302 starts with one chosen score.
 */
package com.zalnerio.student.klass.preparing;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.R;
import com.zalnerio.student.klass.model.ScoreSavedEvent;
import com.zalnerio.student.score.ServerTestBase;
import com.zalnerio.student.score.StaveShowActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrepareKlassActivityTest extends ServerTestBase {

    /**
     * Builds the launch intent with the class id extra and returns only after the coach name view
     * shows text, so callers read views the class reply has already filled.
     */
    private PrepareKlassActivity open(String klassId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrepareKlassActivity.class)
                .putExtra("EXTRA_KLASS_ID", klassId);
        final PrepareKlassActivity a = open(PrepareKlassActivity.class, intent);
        waitUntil(() -> text(a, R.id.prepare_coach_name).length() > 0);
        return a;
    }

    /**
     * Casts the view to TextView, so the id must name a TextView or a subclass such as EditText.
     */
    static String text(PrepareKlassActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** klasses/{id}: class, coach, requirement and chosen scores; the counter; a reload on ScoreSavedEvent. */
    @Test
    public void showsTheClassAndReloadsWhenAScoreIsAdded() throws Exception {
        PrepareKlassActivity a = open("302");
        final RecyclerView list = a.findViewById(R.id.scores_recyclerView);
        assertEquals("第14课 欢乐颂 14", text(a, R.id.prepare_klass_title));
        assertEquals("李华", text(a, R.id.prepare_coach_name));
        // Only the presence of a time text is checked, not its format.
        assertTrue(text(a, R.id.prepare_klass_time).length() > 0);
        assertEquals("左手和弦还不熟练", ((EditText) a.findViewById(R.id.edit_comment)).getText().toString());
        assertEquals(1, count(list));
        // AppGlobals' count tracks the list size: one here, two after the reload, zero after a
        // removal.
        assertEquals(1, AppGlobals.getKlassScoreCount());
        assertEquals("小星星", ((TextView) row(list, 0).findViewById(R.id.item_score_name)).getText().toString());

        // Row 0 carries klass_score_id 5001 (see removesAChosenScore), but the stave screen
        // receives its score_id, 101.
        click(row(list, 0));
        Intent pages = next(a);
        assertEquals(StaveShowActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals("101", pages.getStringExtra("EXTRA_SCORE_ID"));

        // The new entry gives klass_score_id, score_id and created_at, so the reloaded list can
        // show it as a second row.
        JsonObject added = new JsonObject();
        added.addProperty("klass_score_id", "5999");
        added.addProperty("score_id", "106");
        added.addProperty("created_at", "2019-03-02 10:00:00");
        // The edit happens under the server's lock, the same lock that holds replies back in the
        // next test, so no reply is built from a half-changed array.
        synchronized (server) {
            server.klass("302").getAsJsonArray("scores").add(added);
        }
        // The server change alone does not refresh the screen; this event makes it fetch the class
        // again, raising the row count and the counter to two.
        EventBus.getDefault().post(new ScoreSavedEvent());
        waitUntil(() -> count(list) == 2);
        assertEquals(2, AppGlobals.getKlassScoreCount());
    }

    /** Leaving before klasses/{id} and the coach avatar arrive: the late avatar is not loaded into the closed screen. */
    @Test
    public void leavingBeforeTheAvatarArrivesIsNoCrash() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrepareKlassActivity.class)
                .putExtra("EXTRA_KLASS_ID", "302");
        final PrepareKlassActivity a;
        synchronized (server) { // holds the reply back until the screen is gone
            // The whole lifecycle runs to destroy while the lock is held, so the class reply and
            // the avatar request are still pending when the activity is gone.
            a = Robolectric.buildActivity(PrepareKlassActivity.class, intent).setup().pause().stop().destroy().get();
        }
        // Once the lock is released, the late reply still fills the coach name on the destroyed
        // activity, and the avatar request still reaches the server's OSS endpoint without a
        // crash.
        waitUntil(() -> text(a, R.id.prepare_coach_name).length() > 0);
        assertTrue(server.ossRequests().size() > 0);
    }

    /** The requirement's save posts the comment to klasses/{id}. */
    @Test
    public void savesTheClassRequirement() throws Exception {
        PrepareKlassActivity a = open("301");
        ((EditText) a.findViewById(R.id.edit_comment)).setText("多练音阶");
        // Save sends the edited text; the server's stored comment for 301 is then read under the
        // lock.
        click(a.findViewById(R.id.tv_comment_save));
        waitUntil(() -> ShadowToast.showedToast("添加课程要求成功"));
        synchronized (server) {
            assertEquals("多练音阶", server.klass("301").get("comment").getAsString());
        }
    }

    /** A row's delete asks first, then scores/remove, then the list reloads. */
    @Test
    public void removesAChosenScore() throws Exception {
        PrepareKlassActivity a = open("302");
        final RecyclerView list = a.findViewById(R.id.scores_recyclerView);
        // Delete opens a confirm dialog first, and nothing is removed until its positive button is
        // clicked.
        click(row(list, 0).findViewById(R.id.item_score_delete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.delete_score_tips),
                ((TextView) dialog.findViewById(R.id.confirm_message)).getText().toString());
        click(dialog.findViewById(R.id.confirm_positive));
        waitUntil(() -> count(list) == 0);
        // The remove request identifies the row by klass_score_id 5001, not by score id 101.
        assertEquals("5001", server.lastRequest("/api/scores/remove").params.get("klass_score_id"));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.scores_delete_tips)));
        assertEquals(0, AppGlobals.getKlassScoreCount());
    }

    /** A refusal of scores/remove is shown as the server words it. */
    @Test
    public void showsTheServerErrorOfARemove() throws Exception {
        PrepareKlassActivity a = open("302");
        RecyclerView list = a.findViewById(R.id.scores_recyclerView);
        click(row(list, 0).findViewById(R.id.item_score_delete));
        // Removing the score on the server between the dialog and the confirm makes scores/remove
        // fail; the server's message is toasted and the single row stays.
        synchronized (server) {
            server.klass("302").getAsJsonArray("scores").remove(0);
        }
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive));
        waitUntil(() -> ShadowToast.showedToast("曲谱不存在"));
        assertEquals(1, count(list));
    }
}
