/*
 * Opens ReportDetailActivity for classes 201 and 202 from the test server and checks what it
 * renders: title, people, five rating bars, gifts, score rows, the evaluated versus not-evaluated
 * layout, the pager of teacher-edited pages and the intents their taps start. One test destroys
 * the screen while the coach avatar is still pending, and one measures the avatar view directly.
 * open, text and rating are package-visible static helpers that ReportCommitActivityTest also
 * uses.
 */
package com.zalnerio.student.report;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnerio.student.R;
import com.zalnerio.student.score.ServerTestBase;
import com.zalnerio.student.score.StaveDetailActivity;
import com.zalnerio.student.score.StaveShowActivity;
import com.zalnerio.student.uikit.KplRatingBarView;
import com.zalnerio.student.uikit.KplShadeImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportDetailActivityTest extends ServerTestBase {

    /**
     * Returns only once the coach name is filled in, which the tests use as the sign that the
     * report has loaded.
     */
    static ReportDetailActivity open(ServerTestBase test, String klassId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class)
                .putExtra("EXTRA_KLASS_ID", klassId);
        final ReportDetailActivity a = test.open(ReportDetailActivity.class, intent);
        waitUntil(() -> text(a, R.id.report_klass_coach).length() > 0);
        return a;
    }

    static String text(ReportDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String rating(ReportDetailActivity a, int id) {
        // The rating index comes back as a string, "0" before a rating has been applied.
        return ((KplRatingBarView) a.findViewById(id)).getRatingIndex();
    }

    /** reports/{id}: class, people, ratings, scores (a row opens its pages), gifts and the evaluate button. */
    @Test
    public void showsTheReport() throws Exception {
        ReportDetailActivity a = open(this, "201");
        assertEquals("第12课 拜厄练习曲 12", text(a, R.id.report_klass_title));
        assertEquals("李华", text(a, R.id.report_klass_coach));
        assertEquals("王小明", text(a, R.id.report_student_name));
        // Expected order: class, note, rhythm, coherence, hand shapes.
        assertEquals(Arrays.asList("4", "3", "5", "4", "3"), Arrays.asList(rating(a, R.id.class_rank_bar),
                rating(a, R.id.note_rank_bar), rating(a, R.id.rhythm_rank_bar), rating(a, R.id.coherence_rank_bar),
                rating(a, R.id.hand_shapes_rank_bar)));
        // Report 201 has no evaluation: the evaluate button shows and the comment frame stays
        // hidden.
        assertEquals(View.VISIBLE, a.findViewById(R.id.comment_coach_btn).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.fl_coach_comment).getVisibility());
        RecyclerView gifts = a.findViewById(R.id.gift_recyclerView);
        assertEquals(2, gifts.getAdapter().getItemCount());
        // Two gifts, so the empty-gift view is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.empty_klass_gift).getVisibility());

        RecyclerView scores = a.findViewById(R.id.scores_recyclerView);
        assertEquals(1, count(scores));
        click(row(scores, 0));
        Intent pages = next(a);
        assertEquals(StaveShowActivity.class.getName(), pages.getComponent().getClassName());
        // The single score row opens StaveShowActivity for score 103.
        assertEquals("103", pages.getStringExtra("EXTRA_SCORE_ID"));
    }

    /** The coach avatar arriving after the user left the screen is dropped, not loaded into the destroyed activity. */
    @Test
    public void coachAvatarAfterLeavingDoesNotCrash() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class)
                .putExtra("EXTRA_KLASS_ID", "201");
        // Built directly rather than through open() so the test holds the controller and can drive
        // the lifecycle itself.
        ActivityController<ReportDetailActivity> controller = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup();
        final ReportDetailActivity a = controller.get();
        waitUntil(() -> text(a, R.id.report_klass_coach).length() > 0);
        a.showReport(); // the download ends on an OSS thread and posts the image load
        // The activity is destroyed before the posted image load has run.
        controller.pause().stop().destroy();
        // Runs the pending posts after destruction; the test passes as long as nothing throws
        // here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An evaluated report shows the evaluation; an empty voice comment does not stop the rest of the page. */
    @Test
    public void evaluatedReportWithoutVoiceComment() throws Exception {
        synchronized (server) {
            JsonObject report = server.klass("202").getAsJsonObject("report");
            // Emptied before the screen opens, so the page must render without a voice comment.
            report.addProperty("voice_comment", "");
        }
        ReportDetailActivity a = open(this, "202");
        // The coach name can appear before the ratings; waiting for the class bar to leave "0"
        // ensures the ratings have been applied.
        waitUntil(() -> !"0".equals(rating(a, R.id.class_rank_bar)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.fl_coach_comment).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.comment_coach_btn).getVisibility());
        synchronized (server) {
            JsonObject report = server.klass("202").getAsJsonObject("report");
            // Compared against the server's own values rather than literals, so the test follows
            // the seed data.
            assertEquals(report.get("evaluate_content").getAsString(), text(a, R.id.comment_coach_text));
            assertEquals(report.get("evaluate_rank").getAsString(), rating(a, R.id.comment_coach_rank));
        }
        assertEquals(1, count((RecyclerView) a.findViewById(R.id.scores_recyclerView)));
    }

    /** The teacher-edited pages show in the pager, white turned to #FEFAEB; a tap opens them, not the score of the class id. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editedStavesOpenAsTheyAre() throws Exception {
        Bitmap white = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        white.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 4×4 all-white PNG stored under the key of the first edited page.
        server.putObject("your-oss-bucket", "edit/k201_1.png", png.toByteArray());

        ReportDetailActivity a = open(this, "201");
        final ViewPager pager = a.findViewById(R.id.viewpager_scores);
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // Two edited pages, /edit/k201_1.png and /edit/k201_2.png, asserted as the extra below.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.empty_klass_score).getVisibility());
        final ImageView page = pager.getChildAt(0).findViewById(R.id.stave_image);
        waitUntil(() -> page.getDrawable() instanceof BitmapDrawable);
        // 0xFFFEFAEB is opaque FE,FA,EB: the white pixel has been recoloured, not shown as it was
        // stored.
        assertEquals(0xFFFEFAEB, ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(1, 1));
        click(page);
        Intent pages = next(a);
        assertEquals(StaveDetailActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals(Arrays.asList("/edit/k201_1.png", "/edit/k201_2.png"), pages.getStringArrayListExtra("EXTRA_STAVE_PATH"));
        // The score id is empty, so the detail screen opens the given page paths instead of
        // loading a score.
        assertTrue(pages.getStringExtra("EXTRA_SCORE_ID").isEmpty());
    }

    /** An avatar left to its picture's size (wrap_content) takes that size, pass after pass. */
    @Test
    public void avatarWrapsItsPicture() {
        KplShadeImageView avatar = new KplShadeImageView(RuntimeEnvironment.getApplication());
        avatar.setImageBitmap(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
        // AT_MOST 500 lets the view take its 60 px picture size, since that fits under the cap.
        int wrap = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST);
        // Two passes check that remeasuring gives the same size rather than growing.
        for (int pass = 0; pass < 2; pass++) {
            // Without forceLayout the second measure could reuse the cached size and the second
            // pass would prove nothing.
            avatar.forceLayout();
            avatar.measure(wrap, wrap);
            assertEquals(avatar.getDrawable().getIntrinsicWidth(), avatar.getMeasuredWidth());
            // The 2 px below are for the ring's shadow.
            assertEquals(avatar.getDrawable().getIntrinsicHeight() + 2, avatar.getMeasuredHeight());
        }
    }
}
