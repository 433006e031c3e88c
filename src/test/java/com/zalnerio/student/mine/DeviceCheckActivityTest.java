/*
 * Robolectric tests of the four-step device check, which moves a ViewPager from one check fragment
 * to the next. The helpers find a step's fragment or its view among the activity's fragments and
 * send raw touch events. One test recreates step 1's view and checks it still advances. The other
 * walks all four steps: it forces a failure where the step has an error view, then passes, and
 * finally checks that the result is stored in preferences.
 */
package com.zalnerio.student.mine;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.mine.fragment.CheckFourFragment;
import com.zalnerio.student.mine.fragment.CheckOneFragment;
import com.zalnerio.student.mine.fragment.CheckThreeFragment;
import com.zalnerio.student.mine.fragment.CheckTwoFragment;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceCheckActivityTest extends MineTestBase {
    /**
     * Step 1 checks these four permissions; the same array is granted through the shadow
     * application and used in the denied callback.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by each test before the helpers are used; fragment() reads its fragment manager.
     */
    private DeviceCheckActivity activity;

    /**
     * Returns the first fragment of the given type and fails the test if the activity has not
     * created one.
     */
    private Fragment fragment(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment;
        }
        throw new AssertionError(type.getSimpleName() + " not created");
    }

    private View page(Class<? extends Fragment> type) {
        return fragment(type).getView();
    }

    /**
     * MotionEvent.obtain takes downTime 0, eventTime 0, the action, position (1, 1) and metaState
     * 0; only the action matters to the record button.
     */
    private static void touch(View view, int action) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    /** Step 1's view made again for the same fragment (detach, attach) still passes the check. */
    @Test
    public void stepOneViewMadeAgainStillChecks() {
        // Granting before the activity starts lets step 1 pass without a denied round.
        shadowOf(app).grantPermissions(PERMISSIONS);
        activity = Robolectric.buildActivity(DeviceCheckActivity.class).setup().get();
        Fragment one = fragment(CheckOneFragment.class);
        // commitNow runs each transaction at once, so after detach and attach the fragment has a
        // new view before the click.
        activity.getSupportFragmentManager().beginTransaction().detach(one).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(one).commitNow();
        click(one.getView().findViewById(R.id.check_one_next));
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.checkViewpager)).getCurrentItem());
    }

    @Test
    public void fourStepsWithTheirErrorViewsStoreTheResult() throws Exception {
        // No permissions are granted here, so step 1's first check ends in the denied path.
        activity = Robolectric.buildActivity(DeviceCheckActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.checkViewpager);

        // Step 1: a denial shows the error view; granted in settings, "again" passes.
        View one = page(CheckOneFragment.class);
        click(one.findViewById(R.id.check_one_next));
        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // The permission dialog's answer is fed to the activity by hand, with every entry denied,
        // and the main looper is idled so the error view it posts is shown.
        activity.onRequestPermissionsResult(1, PERMISSIONS, denied);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, one.findViewById(R.id.ll_error).getVisibility());
        assertEquals(activity.getString(R.string.check_one_error_tips),
                ((TextView) one.findViewById(R.id.check_one_tips)).getText().toString());
        shadowOf(app).grantPermissions(PERMISSIONS);
        // Once the permissions are granted, "again" checks them afresh and moves the pager to page
        // 1.
        click(one.findViewById(R.id.check_one_again));
        assertEquals(1, pager.getCurrentItem());

        // Step 2: hold to record into a file, release, then "heard it".
        View two = page(CheckTwoFragment.class);
        // Pressing shows the recording tip; releasing stops recording, after which the play button
        // appears.
        touch(two.findViewById(R.id.check_two_record), MotionEvent.ACTION_DOWN);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, two.findViewById(R.id.check_two_record_tips).getVisibility());
        touch(two.findViewById(R.id.check_two_record), MotionEvent.ACTION_UP);
        // recordFile is private, so it is read by reflection to check that a .3gp file name was
        // chosen inside an existing directory.
        Field recordFile = CheckTwoFragment.class.getDeclaredField("recordFile");
        recordFile.setAccessible(true);
        File recorded = (File) recordFile.get(fragment(CheckTwoFragment.class));
        assertTrue(recorded.getName().endsWith(".3gp"));
        assertTrue(recorded.getParentFile().isDirectory());
        assertEquals(View.VISIBLE, two.findViewById(R.id.voice_test_btn).getVisibility());
        click(two.findViewById(R.id.check_two_voice));
        click(two.findViewById(R.id.check_two_next));
        assertEquals(2, pager.getCurrentItem());

        // Step 3: notifications are on.
        View three = page(CheckThreeFragment.class);
        // Notifications count as on here, so step 3 shows no error.
        assertEquals(View.GONE, three.findViewById(R.id.ll_error).getVisibility());
        click(three.findViewById(R.id.check_three_next));
        assertEquals(3, pager.getCurrentItem());

        // Step 4: a low-end device (1 GB) fails; with 3 GB "again" passes and "done" stores the result.
        View four = page(CheckFourFragment.class);
        // ShadowActivityManager returns the MemoryInfo set here; 1L << 30 is 1,073,741,824 bytes,
        // that is 1 GiB of total memory.
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 1L << 30;
        shadowOf(am).setMemoryInfo(memory);
        // "again" reads the memory figure anew, so the same button first fails at 1 GiB and then
        // passes at 3L << 30 bytes, that is 3 GiB.
        click(four.findViewById(R.id.check_four_again));
        assertEquals(View.VISIBLE, four.findViewById(R.id.ll_error).getVisibility());
        memory.totalMem = 3L << 30;
        shadowOf(am).setMemoryInfo(memory);
        click(four.findViewById(R.id.check_four_again));
        assertEquals(View.GONE, four.findViewById(R.id.ll_error).getVisibility());
        click(four.findViewById(R.id.check_four_next));
        assertTrue(activity.isFinishing());
        // Finishing the last step closes the activity and stores the device_check_ok text under
        // DEVICE_CHECK.
        assertEquals(activity.getString(R.string.device_check_ok), PreferenceUtil.getString("DEVICE_CHECK", ""));
    }
}
