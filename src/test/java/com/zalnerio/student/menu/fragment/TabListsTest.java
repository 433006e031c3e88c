package com.zalnerio.student.menu.fragment;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.zalnerio.student.R;
import com.zalnerio.student.menu.MenuActivity;
import com.zalnerio.student.menu.MenuTestBase;
import com.zalnerio.student.menu.event.RefreshEvent;
import com.zalnerio.student.mine.EditInfoActivity;
import com.zalnerio.student.mine.SettingActivity;
import com.zalnerio.student.report.ReportDetailActivity;
import com.zalnerio.student.score.BookDetailActivity;
import com.zalnerio.student.score.SearchScoreActivity;
import com.zalnerio.student.util.e.PreferenceUtil;
import com.zalnerio.student.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Report, Books and Mine tabs load their lists from the server and open their screens. */
@RunWith(RobolectricTestRunner.class)
public class TabListsTest extends MenuTestBase {

    /**
     * Turns off the update offer before opening, so no update dialog covers the tab, then finds
     * the fragment.
     */
    private <F extends Fragment> F tab(String mobile, Class<F> type) {
        noUpdateOffer();
        return tab(openMenu(mobile), type);
    }

    private static <F extends Fragment> F tab(MenuActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + type);
    }

    /**
     * Scrolls to the position, then measures and lays out the list at its current size. This binds
     * a row that is off screen; findViewHolderForAdapterPosition returns null for a row that was
     * never laid out. Idling then runs the pending main-thread work.
     */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void reportRowsOpenTheirReport() throws Exception {
        final ReportFragment fragment = tab(MOBILE, ReportFragment.class);
        waitUntil(() -> fragment.reportList.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, fragment.flReportEmpty.getVisibility());
        int withReport = -1;
        for (int i = 0; i < 3; i++) {
            // The scan keeps the last row whose report button is visible, and at least one row
            // must have it.
            if (row(fragment.reportList, i).findViewById(R.id.item_report_detail).getVisibility() == View.VISIBLE) withReport = i;
        }
        assertTrue(withReport >= 0);
        click(row(fragment.reportList, withReport).findViewById(R.id.item_report_detail));
        String klassId = started(ReportDetailActivity.class).getStringExtra("EXTRA_KLASS_ID");
        // Which row the scan picks is not fixed, so either class that has a report is accepted.
        assertTrue(klassId.equals("201") || klassId.equals("202"));
    }

    /** Offline, pulling keeps both lists; a failed load-more asks for the same page again. */
    @Test
    public void reportsAndBooksKeepTheirListOfflineAndPageOnFailure() throws Exception {
        noUpdateOffer();
        MenuActivity activity = openMenu(MOBILE);
        final ReportFragment reports = tab(activity, ReportFragment.class);
        final BooksFragment books = tab(activity, BooksFragment.class);
        waitUntil(() -> reports.reportList.getAdapter().getItemCount() == 3 && books.bookList.getAdapter().getItemCount() == 4);
        // Offline, each list is pulled in both directions. The counts are then checked without
        // waiting, so neither list may clear itself.
        online(false);
        for (ViewGroup layout : new ViewGroup[] {reports.pullToRefreshLayout, books.pullToRefreshLayout}) {
            pull(layout, true);
            pull(layout, false);
        }
        assertEquals(3, reports.reportList.getAdapter().getItemCount());
        assertEquals(4, books.bookList.getAdapter().getItemCount());

        online(true);
        failedLoadMoreAsksAgain(reports.pullToRefreshLayout, "/api/reports/list/2");
        failedLoadMoreAsksAgain(books.pullToRefreshLayout, "/api/books/list/2");
    }

    /**
     * Shared by both tabs: one failed page-2 request shows the server's error toast. The next pull
     * asks for page 2 again, which yields the end-of-list toast, for two page-2 requests in all.
     */
    private void failedLoadMoreAsksAgain(ViewGroup layout, final String page2) throws Exception {
        server.failNext(page2);
        pull(layout, false);
        waitUntil(() -> "stand-in server: failed as asked".equals(latestToast()));
        pull(layout, false);
        waitUntil(() -> "已经加载到底了哦".equals(latestToast()));
        assertEquals(2, requests(page2));
    }

    /** Recycled rows without a picture drop the one they showed: the coach's avatar, the book's cover. */
    @Test
    public void rowsWithoutPictureDropTheRecycledOne() throws Exception {
        noUpdateOffer();
        MenuActivity activity = openMenu(MOBILE);
        final ReportFragment reports = tab(activity, ReportFragment.class);
        final BooksFragment books = tab(activity, BooksFragment.class);
        // Polls until both lists are full and both checked rows show downloaded pictures. Each
        // poll calls row(), which lays the list out again.
        waitUntil(() -> books.bookList.getAdapter().getItemCount() == 4 && reports.reportList.getAdapter().getItemCount() == 3
                && loaded((ImageView) row(reports.reportList, 2).findViewById(R.id.item_coach_avatar))
                && loaded((ImageView) row(books.bookList, 3).findViewById(R.id.item_score_cover)));
        secondCoachWithoutAvatar();
        // Removes the cover from every book on the server, so every refreshed book row must lose
        // its picture.
        synchronized (server) {
            for (JsonElement book : server.state().getAsJsonArray("books")) book.getAsJsonObject().remove("cover");
        }
        // Sums the page-1 loads of both tabs. The wait below needs exactly one refresh from each,
        // two in all, and both lists back at their full counts.
        final int loads = requests("/api/reports/list/1") + requests("/api/books/list/1");
        pull(reports.pullToRefreshLayout, true);
        pull(books.pullToRefreshLayout, true);
        waitUntil(() -> requests("/api/reports/list/1") + requests("/api/books/list/1") == loads + 2
                && books.bookList.getAdapter().getItemCount() == 4 && reports.reportList.getAdapter().getItemCount() == 3);
        assertFalse(loaded((ImageView) row(reports.reportList, 2).findViewById(R.id.item_coach_avatar)));
        // Starts at 1 because row 0 is the history-uploads row rather than a book.
        for (int i = 1; i < 4; i++) {
            assertFalse(loaded((ImageView) row(books.bookList, i).findViewById(R.id.item_score_cover)));
        }
    }

    @Test
    public void noReportsShowTheDemo() throws Exception {
        // NEW_MOBILE has no reports, so the tab shows its empty view. The demo button opens HTML
        // that refers to the bundled demo image.
        final ReportFragment fragment = tab(NEW_MOBILE, ReportFragment.class);
        waitUntil(() -> fragment.flReportEmpty.getVisibility() == View.VISIBLE);
        click(fragment.reportDemoBtn);
        Intent demo = started(WebViewActivity.class);
        assertTrue(demo.getStringExtra(WebViewActivity.EXTRA_HTML).contains("file:///android_asset/kpl_report_demo.png"));
    }

    @Test
    public void booksFollowTheHistoryRowAndOpenDetailOrSearch() throws Exception {
        final BooksFragment fragment = tab(MOBILE, BooksFragment.class);
        waitUntil(() -> fragment.bookList.getAdapter().getItemCount() == 4);
        assertEquals("我的历史上传列表", ((TextView) row(fragment.bookList, 0).findViewById(R.id.item_score_name)).getText().toString());

        click(row(fragment.bookList, 0));
        // The history row opens the book detail screen with type 3, and a book row opens it with
        // type 1 and a non-empty book id.
        assertEquals(3, started(BookDetailActivity.class).getIntExtra("EXTRA_TYPE", 0));
        click(row(fragment.bookList, 1));
        Intent book = started(BookDetailActivity.class);
        assertEquals(1, book.getIntExtra("EXTRA_TYPE", 0));
        assertTrue(book.getStringExtra("EXTRA_BOOK_ID").length() > 0);
        click(fragment.etSearchScore);
        started(SearchScoreActivity.class);
    }

    @Test
    public void mineShowsProfileFollowsRefreshAndOpensRows() throws Exception {
        final MineFragment fragment = tab(MOBILE, MineFragment.class);
        waitUntil(() -> "王小明".equals(fragment.mName.getText().toString()));
        assertEquals("当前版本1.0.0", fragment.tvCheckVersionResult.getText().toString());

        // The device-check result is saved before the event is posted. The text is then asserted
        // without idling the looper, so the fragment must update it while the post is being
        // delivered.
        PreferenceUtil.put("DEVICE_CHECK", "检测通过");
        final int users = requests("/api/users");
        EventBus.getDefault().post(new RefreshEvent());
        assertEquals("检测通过", fragment.tvCheckStatus.getText().toString());
        // The same refresh event also reloads the user from the server.
        waitUntil(() -> requests("/api/users") > users);

        click(fragment.mineAvatar);
        started(EditInfoActivity.class);
        click(fragment.getView().findViewById(R.id.rl_setting));
        started(SettingActivity.class);
    }
}
