package com.zalnerio.student.menu.fragment;

import android.Manifest;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.education.activity.ChatRoomActivity;
import com.zalnerio.student.klass.preparing.PrepareKlassActivity;
import com.zalnerio.student.menu.MenuActivity;
import com.zalnerio.student.menu.MenuTestBase;
import com.zalnerio.student.menu.PlayVideoActivity;
import com.zalnerio.student.menu.subscribe.SubscribeActivity;
import com.zalnerio.student.uikit.TitleBarView;
import com.zalnerio.student.uikit.dialog.BuyClassDialog;
import com.zalnerio.student.uikit.dialog.TrialClassDialog;
import com.zalnerio.student.util.e.PreferenceUtil;
import com.zalnerio.student.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import android.content.Intent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest extends MenuTestBase {

    /**
     * noUpdateOffer runs before the menu opens so that no update dialog shows. Otherwise that
     * dialog would be the latest one found by shownDialog, and it could cover taps. The schedule
     * tab is then looked up among the fragments the menu's fragment manager holds.
     */
    private ScheduleFragment openSchedule(String mobile) throws Exception {
        noUpdateOffer();
        MenuActivity activity = openMenu(mobile);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScheduleFragment) return (ScheduleFragment) f;
        }
        throw new AssertionError("no schedule tab");
    }

    private ScheduleFragment openWithClasses() throws Exception {
        final ScheduleFragment fragment = openSchedule(MOBILE);
        // Ready means the latest class fills the card and two more rows are in the list; for
        // MOBILE that is one page of three classes.
        waitUntil(() -> fragment.flScheduleLatest.getVisibility() == View.VISIBLE
                && fragment.scheduleList.getAdapter().getItemCount() == 2);
        return fragment;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // Idles the main looper so that pending adapter updates and layout run first.
        // findViewHolderForAdapterPosition returns null for a position that has not been laid out,
        // and the itemView access would then throw.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listShowsLatestCardAndRestThenRefreshesAndLoadsMore() throws Exception {
        final ScheduleFragment fragment = openWithClasses();
        assertEquals("第13课 小星星变奏曲", fragment.itemScheduleTitle.getText().toString());
        assertEquals("李华老师", fragment.itemCoachName.getText().toString());
        assertEquals("课前准备", ((TextView) fragment.itemSchedulePrepare).getText().toString());
        assertEquals("第14课 欢乐颂", text(row(fragment.scheduleList, 0), R.id.item_klass_title));
        // The card and each row have their own prepare control; row 0 reads "已准备" while the card
        // reads "课前准备", so the two take their text from each class's own state.
        assertEquals("已准备", text(row(fragment.scheduleList, 0), R.id.item_schedule_prepare));

        // Passing false drags upward at the list's end, which loads more. The server has no second
        // page for this student, so the "no more classes" toast is expected after exactly one
        // page-2 request.
        pull(fragment.pullToRefreshLayout, false);
        waitUntil(() -> "没有更多课程了哦".equals(latestToast()));
        assertEquals(1, requests("/api/klasses/list/2"));

        // Counts page-1 requests before the refresh, so the wait below checks for one new request,
        // not a total. The wait also requires the list to settle back at two rows, which means a
        // refresh replaces the rows rather than appending to them.
        final int firstPages = requests("/api/klasses/list/1");
        pull(fragment.pullToRefreshLayout, true);
        waitUntil(() -> requests("/api/klasses/list/1") == firstPages + 1
                && fragment.scheduleList.getAdapter().getItemCount() == 2);
    }

    /** Offline, pulling keeps the list; a failed load-more asks for the same page again. */
    @Test
    public void offlineOrFailedLoadsKeepTheListAndPage() throws Exception {
        final ScheduleFragment fragment = openWithClasses();
        // Removes the active network from the connectivity shadow. The count is then asserted
        // without waiting, so pulling while offline must keep the rows and must not clear the list
        // first.
        online(false);
        pull(fragment.pullToRefreshLayout, true);
        pull(fragment.pullToRefreshLayout, false);
        assertEquals(2, fragment.scheduleList.getAdapter().getItemCount());

        online(true);
        // The server fails only the next page-2 request. Its error text comes back as a toast, and
        // the following pull must ask for page 2 again, for two requests in all. The failure
        // therefore must not advance the page counter.
        server.failNext("/api/klasses/list/2");
        pull(fragment.pullToRefreshLayout, false);
        waitUntil(() -> "stand-in server: failed as asked".equals(latestToast()));
        pull(fragment.pullToRefreshLayout, false);
        waitUntil(() -> "没有更多课程了哦".equals(latestToast()));
        assertEquals(2, requests("/api/klasses/list/2"));
    }

    /** A recycled row of a coach without avatar shows the default, not the last coach's picture. */
    @Test
    public void rowOfCoachWithoutAvatarShowsTheDefault() throws Exception {
        final ScheduleFragment fragment = openWithClasses();
        // First waits until row 1's avatar shows a downloaded picture, so that the holder reused
        // after the refresh starts out with a picture. loaded() is polled because images arrive on
        // other threads.
        waitUntil(() -> loaded((ImageView) row(fragment.scheduleList, 1).findViewById(R.id.item_coach_avatar)));
        // Clears the avatar of the second coach, the one taught row 1's class, on the server. The
        // refresh below then returns row 1 without an avatar.
        secondCoachWithoutAvatar();
        final int pages = requests("/api/klasses/list/1");
        pull(fragment.pullToRefreshLayout, true);
        waitUntil(() -> requests("/api/klasses/list/1") > pages && fragment.scheduleList.getAdapter().getItemCount() == 2);
        // The recycled row must drop the earlier picture and show a drawable from the app's
        // resources, or none.
        assertFalse(loaded((ImageView) row(fragment.scheduleList, 1).findViewById(R.id.item_coach_avatar)));
    }

    /** Tablets show the latest card's prepare state in a TitleBarView. */
    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void tabletCardUsesTheTitleBar() throws Exception {
        // The sw600dp qualifier makes Robolectric choose the tablet layout. In that layout the
        // card's prepare control is a TitleBarView group, and its text sits in the first child.
        ScheduleFragment fragment = openWithClasses();
        assertTrue(fragment.itemSchedulePrepare instanceof TitleBarView);
        assertEquals("课前准备", ((TextView) ((ViewGroup) fragment.itemSchedulePrepare).getChildAt(0)).getText().toString());
    }

    @Test
    public void enteringTheRoomChecksPermissionsThenOpensIt() throws Exception {
        ScheduleFragment fragment = openWithClasses();
        MenuActivity activity = (MenuActivity) fragment.getActivity();
        // Keeps the last permission request made before the tap. assertNotSame then shows that the
        // tap made a new request, since the object would be the same if nothing had been asked.
        ShadowActivity.PermissionsRequest before = shadowOf(activity).getLastRequestedPermission();
        click(activity.findViewById(R.id.item_schedule_room));
        assertNotSame(before, shadowOf(activity).getLastRequestedPermission());
        // With the permissions not granted, the room must not be looked up on the server yet.
        assertEquals(0, requests("/api/chat_room_info"));

        // Grants all four permissions the room needs. The second tap then goes through to the
        // chat-room lookup and starts the room; started() skips any permission-request intents
        // that are still queued.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(activity.findViewById(R.id.item_schedule_room));
        Intent room = started(ChatRoomActivity.class);
        assertEquals("301", room.getStringExtra("KLASS_ID"));
        assertTrue(room.getLongExtra("EXTRA_TS", 0) > 0);
        // The class id is sent to the server as klass_id. The globals below must match the
        // server's record for class 301, so the room setup copies its times, coach and type from
        // that record.
        assertEquals("301", server.lastRequest("/api/chat_room_info").params.get("klass_id"));
        assertEquals("301", AppGlobals.getKlassId());
        assertEquals(server.klass("301").get("start_ts").getAsLong(), AppGlobals.getKlassStartTime());
        assertEquals(server.klass("301").get("end_ts").getAsLong(), AppGlobals.getKlassEndTime());
        assertEquals("李华", AppGlobals.getCoachName());
        assertEquals(1, AppGlobals.getKlassType());
        assertEquals("rtmp://127.0.0.1/live/klass/301", PreferenceUtil.getString("PUSH_URL", ""));
    }

    @Test
    public void prepareButtonsOpenTheClassPreparation() throws Exception {
        ScheduleFragment fragment = openWithClasses();
        // Taps the card's button, then a list row's button. Each must start the preparation screen
        // for its own class, 301 for the card and 303 for row 1.
        click(fragment.itemSchedulePrepare);
        assertEquals("301", started(PrepareKlassActivity.class).getStringExtra("EXTRA_KLASS_ID"));
        boolean hit = false;
        for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("MAN")) {
            // The flag collects over every log line under tag "MAN", so one matching line with
            // both the event id and the page name is enough.
            hit |= item.msg.contains("EventId=t_event_02001") && item.msg.contains("eventPage=【课程表】");
        }
        assertTrue(hit);
        click(row(fragment.scheduleList, 1).findViewById(R.id.item_schedule_prepare));
        assertEquals("303", started(PrepareKlassActivity.class).getStringExtra("EXTRA_KLASS_ID"));
    }

    /** Status 0: the free-trial card with its animation, the trial dialog once, booking on tap. */
    @Test
    public void freeTrialCardShowsDialogOnceAndBooks() throws Exception {
        // NEW_MOBILE has account_status 0. The trial card replaces the latest-class card, its deer
        // animation must be running, and a trial dialog opens on first load.
        final ScheduleFragment fragment = openSchedule(NEW_MOBILE);
        waitUntil(() -> "您有一节免费体验课".equals(fragment.tvSubscribeTitle.getText().toString()));
        assertEquals("点此预约", fragment.tvSubscribeBtn.getText().toString());
        assertEquals(View.VISIBLE, fragment.llNewSubscribe.getVisibility());
        assertEquals(View.GONE, fragment.flScheduleLatest.getVisibility());
        assertTrue(((AnimationDrawable) fragment.ivSubscribeDeer.getDrawable()).isRunning());
        assertTrue(shownDialog(TrialClassDialog.class).isShowing());
        final TrialClassDialog trial = shownDialog(TrialClassDialog.class);

        final int users = requests("/api/users");
        pull(fragment.pullToRefreshLayout, true);
        waitUntil(() -> requests("/api/users") > users);
        // A refresh fetches the user again. The last trial dialog shown must still be the same
        // instance, so the refresh opened no second dialog.
        assertSame(trial, shownDialog(TrialClassDialog.class));

        click(fragment.tvSubscribeBtn);
        // The booking screen must receive type 0; the default of -1 makes a missing extra fail.
        assertEquals(0, started(SubscribeActivity.class).getIntExtra("EXTRA_SUBSCRIBE_TYPE", -1));
    }

    /** Status 1: "查看点评" leads to the report tab; the button offers the class packages. */
    @Test
    public void trialDoneCardLeadsToReportsAndPackages() throws Exception {
        // Changes the student's status on the server before the menu opens. The lock is the server
        // object, which the base class also locks while editing server state.
        synchronized (server) {
            server.student(NEW_MOBILE).addProperty("account_status", 1);
        }
        final ScheduleFragment fragment = openSchedule(NEW_MOBILE);
        waitUntil(() -> "查看点评".equals(fragment.tvSubscribeContent.getText().toString()));
        assertEquals("试课成功!", fragment.tvSubscribeTitle.getText().toString());
        click(fragment.tvSubscribeContent);
        // Tapping "查看点评" switches the menu's pager to page 1, the report tab.
        assertEquals(1, ((ViewPager) fragment.getActivity().findViewById(R.id.viewpager)).getCurrentItem());
        click(fragment.tvSubscribeBtn);
        assertTrue(shownDialog(BuyClassDialog.class).isShowing());
    }

    @Test
    public void bannersOpenTheirPageOrVideo() throws Exception {
        final ScheduleFragment fragment = openSchedule(NEW_MOBILE);
        // Both banner lists get their adapters only after their answers arrive, so the wait checks
        // the adapters for null before any item count is read.
        waitUntil(() -> fragment.aboutKplList.getAdapter() != null && fragment.recommendKplList.getAdapter() != null);
        assertEquals(2, fragment.aboutKplList.getAdapter().getItemCount());
        assertEquals(1, fragment.recommendKplList.getAdapter().getItemCount());
        assertEquals("关于我们", text(row(fragment.aboutKplList, 0), R.id.item_about_kpl_title));

        click(row(fragment.aboutKplList, 0));
        assertEquals(server.url() + "/m/about", started(WebViewActivity.class).getStringExtra(WebViewActivity.EXTRA_URL));
        click(row(fragment.aboutKplList, 1));
        assertEquals(server.url() + "/prd-assets/media/intro.mp4",
                started(PlayVideoActivity.class).getStringExtra("EXTRA_VIDEO_URL"));
    }

    /** The class-end event and the menu's return both reload page 1; each class still shows once. */
    @Test
    public void leavingTheRoomReloadsTheListAndClearsRoomFlags() throws Exception {
        final ScheduleFragment fragment = openWithClasses();
        // Sets the room flags and the current class as a class in the room would leave them. The
        // menu is paused, and the chat room is opened and finished at once, before the menu
        // resumes.
        PreferenceUtil.put("IS_FORBID", true);
        PreferenceUtil.put("IS_LOCAL_CAMERA_OPEN", true);
        PreferenceUtil.put("PUSH_URL", "rtmp://127.0.0.1/live/klass/301");
        final int pages = requests("/api/klasses/list/1");
        AppGlobals.setKlassId("301");
        controller(fragment.getActivity()).pause();
        open(ChatRoomActivity.class, new Intent(app, ChatRoomActivity.class).putExtra("KLASS_ID", "301")).finish();
        controller(fragment.getActivity()).resume();
        // The defaults passed here are the opposite of the expected values, so a key that was
        // never reset fails the check. For PUSH_URL an absent key would also fail, because it
        // would read "x".
        assertFalse(PreferenceUtil.getBoolean("IS_FORBID", true));
        assertFalse(PreferenceUtil.getBoolean("IS_LOCAL_CAMERA_OPEN", true));
        assertEquals("", PreferenceUtil.getString("PUSH_URL", "x"));
        // Page 1 must be requested twice: once for the class-end event and once for the menu's
        // return.
        waitUntil(() -> requests("/api/klasses/list/1") == pages + 2);
        // Waits so that an answer arriving late could still add rows. The final count of two would
        // become four if both reloads appended instead of replacing.
        Thread.sleep(500);
        waitUntil(() -> fragment.scheduleList.getAdapter().getItemCount() > 1);
        assertEquals(2, fragment.scheduleList.getAdapter().getItemCount());
    }
}
