/*
 * Opens the score display screen with one placeholder page for score 101. It waits for the
 * server's pages, then checks the voice button and each page's close control.
 */
package com.zalnerio.student.score;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalnerio.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StaveShowActivityTest extends ServerTestBase {

    /** scores/{id} gives the pages; a page's close button finishes the screen. */
    @Test
    public void showsPagesAndCloses() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaveShowActivity.class)
                .putStringArrayListExtra("EXTRA_STAVE_PATH", new ArrayList<>(Arrays.asList("/old.png")))
                .putExtra("EXTRA_SCORE_ID", "101").putExtra("EXTRA_VOICE_FILEPATH", "");
        StaveShowActivity a = open(StaveShowActivity.class, intent);
        final ViewPager pager = a.findViewById(R.id.viewpager_default);
        // Both an adapter and an attached page are needed: the close button lives inside a page
        // view, so getChildAt(0) would be null if only the adapter were ready.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // The server gives two pages for score 101, against the one path passed in.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.voice_comment_btn).getVisibility());
        View close = pager.getChildAt(0).findViewById(R.id.stave_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        click(close);
        // click idles the main looper, so finish has already run when isFinishing is read.
        assertTrue(a.isFinishing());
    }
}
