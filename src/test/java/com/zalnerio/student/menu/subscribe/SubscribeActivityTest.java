/*
 * Robolectric tests of the booking screen, run against the test server after signing in with
 * NEW_MOBILE. Each test opens the screen through openBooking with a type extra, drives it with
 * clicks and waitUntil, then checks the views, the latest toast and what the server recorded. The
 * date-picking tests use type 0, and the test that shows an existing appointment uses type 1.
 */
package com.zalnerio.student.menu.subscribe;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.zalnerio.student.R;
import com.zalnerio.student.menu.MenuTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest extends MenuTestBase {

    /**
     * Signs in first so the screen's requests carry that student's token, then starts the activity
     * with the type in the EXTRA_SUBSCRIBE_TYPE extra.
     */
    private SubscribeActivity openBooking(int type) {
        signIn(NEW_MOBILE);
        return open(SubscribeActivity.class, new Intent(app, SubscribeActivity.class).putExtra("EXTRA_SUBSCRIBE_TYPE", type));
    }

    private static String tips(SubscribeActivity activity) {
        return activity.tvSubscribeTips.getText().toString();
    }

    @Test
    public void chosenDateIsBookedAndShown() throws Exception {
        final SubscribeActivity activity = openBooking(0);
        final GridView grid = activity.subscribeDateGird;
        // The date grid fills only once the server's answer reaches the main looper, so the test
        // polls until the adapter has at least one item.
        waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, activity.slSubscribe.getVisibility());

        // Committing before any date is picked must only warn: the toast appears and no
        // appointment request reaches the server.
        click(activity.findViewById(R.id.tv_subscribe_commit));
        assertEquals("请预约上课日期哟", latestToast());
        assertEquals(0, requests("/api/appointments"));

        // Builds the first item's view straight from the adapter, without laying out the grid, and
        // clicks its text to pick that date.
        View first = grid.getAdapter().getView(0, null, grid);
        click(first.findViewById(R.id.item_subscribe_text));
        click(activity.findViewById(R.id.tv_subscribe_commit));
        waitUntil(() -> tips(activity).startsWith("期望上课时间: "));
        // The expected tips text is built from the start_date the app actually sent, so the test
        // holds whichever date the server listed first.
        String date = server.lastRequest("/api/appointments").params.get("start_date");
        assertEquals("期望上课时间: " + date + "\n稍后会有课程顾问使用010-12345678座机电话与您联系。", tips(activity));
        assertEquals(View.GONE, activity.slSubscribe.getVisibility());
        assertEquals(View.VISIBLE, activity.llSubscribeSuccess.getVisibility());
        // The booking also changes the student's account_status on the server, here to 3.
        assertEquals(3, server.student(NEW_MOBILE).get("account_status").getAsInt());
    }

    @Test
    public void bookedAppointmentIsShownAndClosed() throws Exception {
        JsonObject booked = new JsonObject();
        booked.addProperty("student", "1002");
        booked.addProperty("datetime", "2026-12-20");
        // Seeds an appointment for student 1002 into the server state under the server's monitor,
        // before the screen opens, so the first load already returns it.
        synchronized (server) {
            server.state().getAsJsonArray("appointments").add(booked);
        }
        final SubscribeActivity activity = openBooking(1);
        waitUntil(() -> tips(activity).contains("2026-12-20"));
        click(activity.findViewById(R.id.tv_subscribe_btn));
        assertTrue(activity.isFinishing());
    }

    /** The dates never came (no server): the commit warns instead of failing on the missing list. */
    @Test
    public void commitWithoutLoadedDatesWarns() throws Exception {
        // Port 1 on the local host takes no connections, so the date request fails and the grid
        // never gets its list.
        System.setProperty("api.host", "http://127.0.0.1:1");
        SubscribeActivity activity = openBooking(0);
        // Gives the failing request time to finish before the commit is tried.
        Thread.sleep(300);
        click(activity.findViewById(R.id.tv_subscribe_commit));
        assertEquals("请预约上课日期哟", latestToast());
    }
}
