/*
 * Drives SearchScoreActivity: typing runs a score search and a book search after a 500 ms pause,
 * stores the term in the comma-separated HISTORY_DATA preference, and fills tabbed score and book
 * lists whose rows open their detail screens. The tests cover typing, a late empty book reply,
 * editing and reusing history rows, and, when opened for a class, adding and removing a score
 * through choose and cancel_choose.
 */
package com.zalnerio.student.score;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchScoreActivityTest extends ServerTestBase {

    /**
     * An empty class id with choose false gives plain search; "302" with true gives add buttons.
     */
    private SearchScoreActivity open(String klassId, boolean choose) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchScoreActivity.class)
                .putExtra("EXTRA_KLASS_ID", klassId).putExtra("EXTRA_IS_CHOOSE", choose);
        return open(SearchScoreActivity.class, intent);
    }

    private static RecyclerView list(SearchScoreActivity a, int id) {
        return a.findViewById(id);
    }

    /** Typing searches books and scores, keeps the query, and each list opens its detail. */
    @Test
    public void typingSearchesBooksAndScores() throws Exception {
        final SearchScoreActivity a = open("", false);
        ((EditText) a.findViewById(R.id.score_search)).setText("拜厄");
        // Waits for both the score rows and the book request, since the two replies arrive
        // separately.
        waitUntil(() -> count(list(a, R.id.search_score_list)) == 2 && requested("GET", "/api/books/search"));
        waitUntil(() -> a.findViewById(R.id.search_tab).getVisibility() == View.VISIBLE);
        assertTrue(PreferenceUtil.getString("HISTORY_DATA", "").contains("拜厄"));

        View score = row(list(a, R.id.search_score_list), 0);
        assertEquals("拜厄练习曲 第8条", ((TextView) score.findViewById(R.id.item_score_detail_name)).getText().toString());
        assertEquals(View.GONE, score.findViewById(R.id.item_score_choose_btn).getVisibility());
        click(score);
        Intent pages = next(a);
        assertEquals(StaveDetailActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals("103", pages.getStringExtra("EXTRA_SCORE_ID"));
        // The score's two page paths go with it in the intent.
        assertEquals(2, pages.getStringArrayListExtra("EXTRA_STAVE_PATH").size());

        // The book tab swaps which list is visible; the score list hides.
        click(a.findViewById(R.id.search_book_tab));
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_book_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.search_score_list).getVisibility());
        assertEquals(1, count(list(a, R.id.search_book_list)));
        click(row(list(a, R.id.search_book_list), 0));
        Intent book = next(a);
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("12", book.getStringExtra("EXTRA_BOOK_ID"));
        // A book found by search opens as type 1, a book's own scores.
        assertEquals(1, book.getIntExtra("EXTRA_TYPE", 0));
    }

    /** Scores found: the empty view goes, and a later empty book reply leaves the scores shown. */
    @Test
    public void emptyBookReplyKeepsFoundScoresShown() throws Exception {
        final SearchScoreActivity a = open("", false);
        ((EditText) a.findViewById(R.id.score_search)).setText("欢乐颂");
        waitUntil(() -> count(list(a, R.id.search_score_list)) == 1 && requested("GET", "/api/books/search"));
        // Requests already recorded, so the wait below detects the extra book search.
        int before = server.requests().size();
        // Called directly so an empty book reply arrives after the scores are already shown.
        a.searchBooks("欢乐颂"); // its empty reply now comes after the scores
        waitUntil(() -> server.requests().size() > before);
        Thread.sleep(300);
        // The always-true wait is called for what the helper does around its condition, before the
        // visibility checks.
        waitUntil(() -> true);
        assertEquals(View.VISIBLE, a.findViewById(R.id.search_score_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.search_book_list).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.search_empty).getVisibility());
    }

    /** History rows: the delete icon rewrites the stored list; a tap searches the term again. */
    @Test
    public void historyRowSearchesAgainAndDeletes() throws Exception {
        // The leading comma leaves an empty first entry, yet two rows are expected, so empty
        // entries are skipped.
        PreferenceUtil.putString("HISTORY_DATA", ",欢乐颂,没有的曲子");
        final SearchScoreActivity a = open("", false);
        RecyclerView history = list(a, R.id.history_list);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_history).getVisibility());
        assertEquals(2, count(history));

        // A letter cleared within the 500 ms sends no search and keeps the history.
        ((EditText) a.findViewById(R.id.score_search)).setText("拜");
        ((EditText) a.findViewById(R.id.score_search)).setText("");
        // 600 ms covers the 500 ms pause, so any search the letter had scheduled would have run by
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(300);
        waitUntil(() -> true);
        assertFalse(requested("GET", "/api/scores/search"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_history).getVisibility());

        // Deleting row 1 ("没有的曲子") stores just "欢乐颂", without the leading comma.
        click(row(history, 1).findViewById(R.id.item_history_delete));
        assertEquals("欢乐颂", PreferenceUtil.getString("HISTORY_DATA", ""));
        assertEquals(1, count(history));

        click(row(history, 0));
        assertEquals("欢乐颂", ((EditText) a.findViewById(R.id.score_search)).getText().toString());
        waitUntil(() -> count(list(a, R.id.search_score_list)) == 1 && requested("GET", "/api/scores/search"));
        assertEquals("欢乐颂", server.lastRequest("/api/scores/search").params.get("search_text"));
        // Searching a term already in history leaves the stored value unchanged rather than
        // duplicating it.
        assertEquals("欢乐颂", PreferenceUtil.getString("HISTORY_DATA", ""));
    }

    /** Opened for a class, a result's button adds the score (POST choose) and then removes it (DELETE). */
    @Test
    public void chooseAndCancelFromResults() throws Exception {
        final SearchScoreActivity a = open("302", true);
        ((EditText) a.findViewById(R.id.score_search)).setText("生日");
        waitUntil(() -> count(list(a, R.id.search_score_list)) == 1);
        waitUntil(() -> a.findViewById(R.id.search_score_list).getVisibility() == View.VISIBLE);
        // Opened for class 302, so the row shows an add button.
        final TextView button = row(list(a, R.id.search_score_list), 0).findViewById(R.id.item_score_choose_btn);
        assertEquals("添加", button.getText().toString());

        click(button);
        waitUntil(() -> chosen(server, "302", "106"));
        waitUntil(() -> ShadowToast.showedToast("添加乐谱成功"));
        assertEquals("302", server.lastRequest("/api/scores/choose").params.get("klass_id"));
        // Fetched again instead of reusing button, since the list may rebind its rows after the
        // change.
        final TextView again = row(list(a, R.id.search_score_list), 0).findViewById(R.id.item_score_choose_btn);
        assertEquals("取消添加", again.getText().toString());

        click(again);
        waitUntil(() -> !chosen(server, "302", "106"));
        assertEquals("DELETE", server.lastRequest("/api/scores/cancel_choose").method);
        waitUntil(() -> ShadowToast.showedToast("取消乐谱成功"));
    }
}
