package com.zalnerio.student.uikit;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalnerio.student.R;
import com.zalnerio.student.score.ServerTestBase;
import com.zalnerio.student.klass.preparing.LibraryScoreActivity;
import com.zalnerio.student.server.StandInServer;
import com.zalnerio.student.uikit.refresh.RefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pulling the score library's list down reloads page 1; pulling it up loads the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshLayoutTest extends ServerTestBase {
    @Test
    public void pullDownRefreshesAndPullUpLoadsMore() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LibraryScoreActivity.class)
                .putExtra("EXTRA_KLASS_ID", "301");
        LibraryScoreActivity activity = Robolectric.buildActivity(LibraryScoreActivity.class, intent).setup().get();
        RefreshLayout refresh = activity.findViewById(R.id.swipeRefresh);
        RecyclerView list = activity.findViewById(R.id.scoreList);
        // The first page is in: the fixed "my uploads" row plus the server's books.
        waitUntilSettled(list);
        assertTrue(list.getAdapter().getItemCount() > 1);

        drag(refresh, 50, 400);
        // Held open under the header until the answer's finishRefresh.
        assertTrue(list.getTranslationY() > 0);
        waitUntilSettled(list);
        assertEquals(2, requests("/books/list/1"));

        // At the end of the list, pulling up loads the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(refresh, 400, 50);
        assertTrue(list.getTranslationY() < 0);
        waitUntilSettled(list);
        assertEquals(1, requests("/books/list/2"));
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private int requests(String pathSuffix) {
        int seen = 0;
        for (StandInServer.Request r : server.requests()) {
            if (r.path.endsWith(pathSuffix)) {
                seen++;
            }
        }
        return seen;
    }

    /** Runs the main looper until the list's request is answered and the list is back in place. */
    private static void waitUntilSettled(RecyclerView list) throws Exception {
        for (int i = 0; i < 200 && (list.getTranslationY() != 0 || list.getAdapter().getItemCount() < 2); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(list.getTranslationY() == 0);
    }
}
