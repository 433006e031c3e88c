package com.zalnerio.student.score;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StaveDetailActivityTest extends ServerTestBase {

    /**
     * The single "/old.png" path is only a starting list: the first test expects three pages for
     * score 105, so the server's pages replace it. choose picks the mode whose title button reads
     * 保存, and the voice path is left empty.
     */
    static Intent intent(String scoreId, boolean choose) {
        return new Intent(RuntimeEnvironment.getApplication(), StaveDetailActivity.class)
                .putStringArrayListExtra("EXTRA_STAVE_PATH", new ArrayList<>(Arrays.asList("/old.png")))
                .putExtra("EXTRA_SCORE_ID", scoreId).putExtra("EXTRA_IS_CHOOSE", choose)
                .putExtra("EXTRA_VOICE_FILEPATH", "").putExtra("EXTRA_BOOK_NAME", "儿童钢琴曲集");
    }

    /** scores/{id} gives the pages and the voice comment. */
    @Test
    public void showsTheScorePagesAndVoice() throws Exception {
        StaveDetailActivity a = open(StaveDetailActivity.class, intent("105", false));
        final ViewPager pager = a.findViewById(R.id.viewpager_default);
        // Polls until the pager has an adapter, which marks the server's answer as applied;
        // getCount called earlier would fail on a null adapter.
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.voice_comment_btn).getVisibility());
        assertEquals("儿童钢琴曲集", ((TextView) a.findViewById(R.id.stave_title).findViewById(R.id.title_text)).getText().toString());
    }

    /** Opened for choosing from a book, "保存" adds the score to the class. */
    @Test
    public void saveAddsTheScoreToTheClass() throws Exception {
        AppGlobals.setKlassScoreCount(1);
        // The book screen for class 302 is opened first because the detail intent names no class,
        // so the klass_id checked at the end can only have come by way of it.
        BookDetailActivity book = open(BookDetailActivity.class,
                BookDetailActivityTest.intent("302", "13", 2, true, "儿童钢琴曲集"));
        StaveDetailActivity a = open(StaveDetailActivity.class, intent("105", true));
        final TextView save = a.findViewById(R.id.stave_title).findViewById(R.id.title_right_text);
        // The click waits until the right title text reads 保存, so it reaches the save action and
        // not an earlier state of the button.
        waitUntil(() -> "保存".equals(save.getText().toString()));
        click(save);
        // chosen reads the class record under the server's lock, so the save is confirmed by
        // stored state and not only by the request log checked next.
        waitUntil(() -> chosen(server, "302", "105"));
        assertEquals("302", server.lastRequest("/api/scores/choose").params.get("klass_id"));
    }
}
