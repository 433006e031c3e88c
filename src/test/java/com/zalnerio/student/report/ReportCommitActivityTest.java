/*
 * Drives the evaluation screen opened from a report's evaluate button, against the ServerTestBase
 * server. One test shows that a missing rating is refused locally with a toast and no request; the
 * other submits a rating and text, checks what reports/evaluate received and what the server
 * stored, and waits for the report screen to show the evaluation.
 */
package com.zalnerio.student.report;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zalnerio.student.R;
import com.zalnerio.student.score.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReportCommitActivityTest extends ServerTestBase {

    /** From the report's button: the commit screen, opened with the loaded report. */
    private ReportCommitActivity openFrom(ReportDetailActivity detail) {
        // On report 201 the button is visible because the report is not yet evaluated.
        click(detail.findViewById(R.id.comment_coach_btn));
        Intent intent = next(detail);
        assertEquals(ReportCommitActivity.class.getName(), intent.getComponent().getClassName());
        return open(ReportCommitActivity.class, intent);
    }

    /** Without a rating the evaluation is refused and nothing is sent. */
    @Test
    public void missingRatingIsRefused() throws Exception {
        // Text is entered but no rating bar star is clicked.
        ReportCommitActivity a = openFrom(ReportDetailActivityTest.open(this, "201"));
        ((EditText) a.findViewById(R.id.edit_report_comment).findViewById(R.id.edit_comment)).setText("很好");
        click(a.findViewById(R.id.comment_coach_btn));
        assertTrue(ShadowToast.showedToast("完成老师打分才能提交评价哦"));
        // Gives any request that was wrongly sent time to reach the server before asserting none
        // arrived.
        Thread.sleep(300);
        assertFalse(requested("POST", "/api/reports/evaluate"));
        assertFalse(a.isFinishing());
    }

    /** A rating and a text go to reports/evaluate; the report then shows the evaluation. */
    @Test
    public void ratedEvaluationIsSubmitted() throws Exception {
        final ReportDetailActivity detail = ReportDetailActivityTest.open(this, "201");
        final ReportCommitActivity a = openFrom(detail);
        // Clicking iv_4 in the rank bar is expected to send rank "4".
        click(a.findViewById(R.id.coach_rank_bar).findViewById(R.id.iv_4));
        ((EditText) a.findViewById(R.id.edit_report_comment).findViewById(R.id.edit_comment)).setText("讲得很清楚");
        click(a.findViewById(R.id.comment_coach_btn));
        waitUntil(() -> a.isFinishing());
        assertTrue(ShadowToast.showedToast("评价成功"));
        assertEquals("4", server.lastRequest("/api/reports/evaluate").params.get("rank"));
        assertEquals("201", server.lastRequest("/api/reports/evaluate").params.get("klass_id"));
        // The server's stored class is read under the server's monitor, the same lock the other
        // tests hold when they touch its state.
        synchronized (server) {
            assertEquals("讲得很清楚", server.klass("201").getAsJsonObject("report").get("evaluate_content").getAsString());
        }
        // The report screen left open behind the commit screen is expected to refresh and show the
        // new evaluation.
        waitUntil(() -> detail.findViewById(R.id.fl_coach_comment).getVisibility() == View.VISIBLE);
        assertEquals("讲得很清楚", ReportDetailActivityTest.text(detail, R.id.comment_coach_text));
    }
}
