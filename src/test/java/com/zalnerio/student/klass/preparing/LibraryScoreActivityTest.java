/*
 * Drives LibraryScoreActivity for klass 302 against ServerTestBase's server. It loads the first
 * page of books, runs a load-more that fails and then one that reaches the end, and checks the
 * intents that rows and the search bar start in choosing mode.
 */
package com.zalnerio.student.klass.preparing;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zalnerio.student.R;
import com.zalnerio.student.score.BookDetailActivity;
import com.zalnerio.student.score.SearchScoreActivity;
import com.zalnerio.student.score.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LibraryScoreActivityTest extends ServerTestBase {

    /** books/list/{page} after the uploads row; load more (again after a failed one) reaches the end; rows and search open for choosing. */
    @Test
    public void listsBooksForChoosing() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LibraryScoreActivity.class)
                .putExtra("EXTRA_KLASS_ID", "302");
        LibraryScoreActivity a = open(LibraryScoreActivity.class, intent);
        final RecyclerView list = a.findViewById(R.id.scoreList);
        // Four rows means page 1 has arrived: the leading uploads row plus that page's books.
        waitUntil(() -> count(list) == 4);
        assertEquals("302", server.lastRequest("/api/books/list/1").params.get("klass_id"));

        // A load-more that fails (no server) leaves the page to the next one.
        System.setProperty("api.host", "http://127.0.0.1:1");
        // Port 1 on the local host refuses connections, so this load-more fails and shows exactly
        // one toast.
        a.loadBooks(true);
        waitUntil(() -> ShadowToast.shownToastCount() == 1);
        // api.host is restored before retrying, and the retry must request page 2, which shows
        // that the failed attempt did not move the page counter past it.
        System.setProperty("api.host", server.url());
        a.loadBooks(true);
        waitUntil(() -> ShadowToast.showedToast("已经加载到底了哦"));
        assertTrue(server.lastRequest("/api/books/list/2") != null);
        // Page 2 brings the end-of-list toast and no new rows, so the count stays at four.
        assertEquals(4, count(list));

        // Row 0 is the uploads row and opens BookDetailActivity with type 3. Row 1 is book 11 and
        // opens it with type 2, the choose flag and the klass id passed through.
        click(row(list, 0));
        Intent own = next(a);
        assertEquals(BookDetailActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(3, own.getIntExtra("EXTRA_TYPE", 0));
        click(row(list, 1));
        Intent book = next(a);
        assertEquals("11", book.getStringExtra("EXTRA_BOOK_ID"));
        assertEquals(2, book.getIntExtra("EXTRA_TYPE", 0));
        assertTrue(book.getBooleanExtra("EXTRA_IS_CHOOSE", false));
        assertEquals("302", book.getStringExtra("EXTRA_KLASS_ID"));

        // Search is opened in choosing mode too.
        click(a.findViewById(R.id.search_layout));
        Intent search = next(a);
        assertEquals(SearchScoreActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("EXTRA_IS_CHOOSE", false));
    }
}
