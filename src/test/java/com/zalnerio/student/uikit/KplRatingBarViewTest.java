/*
 * Exercises the star bar two ways. Inside the report commit screen for class 201, a submit before
 * any tap must send nothing, and a submit after a tap must carry that index and store it on the
 * class's report. Built alone from code, setRatingIndex sets the same index and tip text.
 */
package com.zalnerio.student.uikit;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.score.ServerTestBase;
import com.zalnerio.student.report.ReportCommitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The coach rating on the report's evaluation screen: the tapped star is the rank sent.
 */
@RunWith(RobolectricTestRunner.class)
public class KplRatingBarViewTest extends ServerTestBase {
    @Test
    public void tappedStarIsTheRankSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportCommitActivity.class)
                .putExtra("EXTRA_KLASS_ID", "201");
        // Built directly and not through open, so the base class does not pause or destroy this
        // activity after the test; only the server is stopped.
        ReportCommitActivity activity = Robolectric.buildActivity(ReportCommitActivity.class, intent).setup().get();
        KplRatingBarView bar = activity.findViewById(R.id.coach_rank_bar);

        // No star yet: the screen refuses to submit.
        activity.findViewById(R.id.comment_coach_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null lastRequest shows no evaluate call went out; the looper is idled first so any
        // posted work has run.
        assertNull(server.lastRequest("/reports/evaluate"));

        bar.findViewById(R.id.iv_3).performClick();
        // Star iv_3 gives rank "3", read back as a string, and the tip 还不错.
        assertEquals("3", bar.getRatingIndex());
        assertEquals("还不错", ((TextView) bar.findViewById(R.id.tips_text)).getText().toString());

        activity.findViewById(R.id.comment_coach_btn).performClick();
        // Polls up to 200 times, 50 ms apart (about ten seconds), idling the main looper each turn
        // until the server has logged the evaluate request; if it never arrives, the next line
        // fails on null.
        for (int i = 0; i < 200 && server.lastRequest("/reports/evaluate") == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("3", server.lastRequest("/reports/evaluate").params.get("rank"));
        // Confirms the server stored the rank on class 201's report, not just that the parameter
        // was sent.
        assertTrue(server.klass("201").getAsJsonObject("report").get("evaluate_rank").getAsString().equals("3"));
    }

    /** A bar built from code takes a title and a rating. */
    @Test
    public void barBuiltFromCode() {
        KplRatingBarView bar = new KplRatingBarView(RuntimeEnvironment.getApplication());
        bar.setRatingTitle(R.string.report_class_rank_text);
        // Index 4 gives the tip 很棒, where index 3 gave 还不错.
        bar.setRatingIndex(4);
        assertEquals("4", bar.getRatingIndex());
        assertEquals("很棒", ((TextView) bar.findViewById(R.id.tips_text)).getText().toString());
    }
}
