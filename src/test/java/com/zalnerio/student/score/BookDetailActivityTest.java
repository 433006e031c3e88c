/*
 * Opens BookDetailActivity through intent(), whose extras select the list: type 1 shows a book's
 * scores, type 3 the student's own uploads, and type 2 with choose set shows a class's add and
 * remove buttons. The tests check rows, titles and the intents that taps start, and for a class
 * they follow each add and removal through the server's chosen() state and the AppGlobals class
 * score count, which also sets the limit on adding.
 */
package com.zalnerio.student.score;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest extends ServerTestBase {

    /**
     * Package-visible so other tests can open the screen with the same extras.
     */
    static Intent intent(String klassId, String bookId, int type, boolean choose, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class)
                .putExtra("EXTRA_KLASS_ID", klassId).putExtra("EXTRA_BOOK_ID", bookId)
                .putExtra("EXTRA_TYPE", type).putExtra("EXTRA_IS_CHOOSE", choose).putExtra("EXTRA_BOOK_NAME", name);
    }

    static TextView title(BookDetailActivity a) {
        return a.findViewById(R.id.book_detail_title).findViewById(R.id.title_text);
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.item_score_detail_name)).getText().toString();
    }

    /** A book's scores (books/scores/{id}); a row opens its pages. */
    @Test
    public void showsTheScoresOfABook() throws Exception {
        BookDetailActivity a = open(BookDetailActivity.class,
                intent("", "11", 1, false, "小汤普森简易钢琴教程1"));
        final RecyclerView list = a.findViewById(R.id.score_detail_list);
        waitUntil(() -> count(list) == 2);
        assertEquals("小汤普森简易钢琴教程1", title(a).getText().toString());
        assertEquals("小星星", name(row(list, 0)));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_score_choose_btn).getVisibility());

        click(row(list, 0));
        Intent pages = next(a);
        assertEquals(StaveDetailActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals("101", pages.getStringExtra("EXTRA_SCORE_ID"));
        // The book name is passed on to the pages screen along with the score id.
        assertEquals("小汤普森简易钢琴教程1", pages.getStringExtra("EXTRA_BOOK_NAME"));
    }

    /** Type 3 lists the student's own uploads (the scores of books/list/1). */
    @Test
    public void showsOwnUploads() throws Exception {
        JsonObject mine = new JsonObject();
        mine.addProperty("id", 900);
        mine.addProperty("book_id", "");
        // Appended to the server's scores array under its lock; the screen is expected to list it
        // for type 3.
        mine.addProperty("owner", "1001");
        mine.addProperty("name", "我的练习曲");
        mine.addProperty("image", "/klass/score/a.png");
        mine.addProperty("audio", "");
        mine.addProperty("created_at", "2019-03-01 10:00:00");
        synchronized (server) {
            server.state().getAsJsonArray("scores").add(mine);
        }
        BookDetailActivity a = open(BookDetailActivity.class,
                intent("", "", 3, false, "我的历史上传列表"));
        final RecyclerView list = a.findViewById(R.id.score_detail_list);
        waitUntil(() -> count(list) == 1);
        // For type 3 the title is the screen's own text, not the name extra passed in.
        assertEquals("我上传的乐谱", title(a).getText().toString());
        assertEquals("我的练习曲", name(row(list, 0)));
        assertTrue(server.lastRequest("/api/books/list/1") != null);
    }

    /** For a class: add (POST choose) then remove (DELETE cancel_choose); the counter follows. */
    @Test
    public void addsAndRemovesAScoreForTheClass() throws Exception {
        // The count starts at 1, rises to 2 after the add and is expected back at 1 after the
        // removal.
        AppGlobals.setKlassScoreCount(1);
        BookDetailActivity a = open(BookDetailActivity.class,
                intent("302", "11", 2, true, "小汤普森简易钢琴教程1"));
        final RecyclerView list = a.findViewById(R.id.score_detail_list);
        waitUntil(() -> count(list) == 2);
        TextView add = row(list, 1).findViewById(R.id.item_score_choose_btn);
        assertEquals("添加", add.getText().toString());
        // Row 0 starts as already added to class 302; row 1 does not.
        assertEquals("取消添加", ((TextView) row(list, 0).findViewById(R.id.item_score_choose_btn)).getText().toString());

        click(add);
        // Waits for both the server state and the relabelled button, since the label changes only
        // after the reply.
        waitUntil(() -> chosen(server, "302", "102") && "取消添加".equals(((TextView) row(list, 1)
                .findViewById(R.id.item_score_choose_btn)).getText().toString()));
        assertEquals(2, AppGlobals.getKlassScoreCount());

        click(row(list, 1).findViewById(R.id.item_score_choose_btn));
        waitUntil(() -> !chosen(server, "302", "102") && AppGlobals.getKlassScoreCount() == 1);
        assertEquals("DELETE", server.lastRequest("/api/scores/cancel_choose").method);
        waitUntil(() -> ShadowToast.showedToast("取消乐谱成功"));
    }

    /** Past the count the code checks, an add is refused with score_max_count_tips and sends nothing. */
    @Test
    public void addPastTheLimitIsRefused() throws Exception {
        // With 11 already counted, the add below is expected to be refused before any request.
        AppGlobals.setKlassScoreCount(11);
        BookDetailActivity a = open(BookDetailActivity.class,
                intent("302", "11", 2, true, "小汤普森简易钢琴教程1"));
        final RecyclerView list = a.findViewById(R.id.score_detail_list);
        waitUntil(() -> count(list) == 2);
        click(row(list, 1).findViewById(R.id.item_score_choose_btn));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.score_max_count_tips)));
        // Gives a wrongly sent request time to arrive before asserting that none did.
        Thread.sleep(300);
        assertFalse(requested("POST", "/api/scores/choose"));
        assertFalse(chosen(server, "302", "102"));
    }
}
