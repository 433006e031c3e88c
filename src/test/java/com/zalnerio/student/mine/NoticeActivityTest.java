/*
 * Robolectric tests of the notice list. One checks that the seeded notices appear in the list,
 * hiding the empty image, and that a refresh leaves the count at two. The other empties the
 * server's notices and checks that the empty image stays while the list stays hidden.
 */
package com.zalnerio.student.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.zalnerio.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest extends MineTestBase {

    @Test
    public void showsNoticesAndRefreshDoesNotRepeatThem() throws Exception {
        final NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.notice_list);
        // The list turns visible only once the notices request has answered.
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.notice_empty).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        // A RecyclerView creates child views only when laid out, so it is measured with
        // unspecified specs and laid out at 480 by 800 before its rows are read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View first = list.getChildAt(0);
        assertEquals("春节放假通知", ((TextView) first.findViewById(R.id.item_notice_title)).getText().toString());
        assertEquals("课前准备现在可以上传自己的曲谱啦。",
                ((TextView) list.getChildAt(1).findViewById(R.id.item_notice_content)).getText().toString());

        // Recording the request count first lets the wait see the refresh's own request; the extra
        // waitUntil runs the looper once more so its answer is applied.
        int before = server.requests().size();
        activity.onRefresh();
        waitUntil(() -> server.requests().size() > before);
        waitUntil(() -> true);
        // The count stays at 2 after the refresh, so the reloaded notices replace the list instead
        // of adding to it.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void noNoticesKeepsTheEmptyImage() throws Exception {
        synchronized (server) {
            // JsonObject.add replaces the existing notices member with an empty array, under the
            // server's monitor, before the screen loads.
            server.state().add("notices", new JsonArray());
        }
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // With nothing to show there is no view change to wait for, so the test waits for the
        // request, sleeps and idles before checking.
        waitUntil(() -> requested("/api/notices"));
        Thread.sleep(200);
        waitUntil(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_empty).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.notice_list).getVisibility());
    }
}
