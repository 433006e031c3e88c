/*
 * Runs a four-page device check shown as a pager with a step indicator, sized as a dialog-like
 * window on devices that are not tablets. Movement between pages is driven by StepEvent messages
 * over EventBus. A step of -1 closes the check, records the outcome in preferences and posts
 * RefreshEvent. checkPermissions records a caller-supplied position, requests only the permissions
 * still missing, and reports the outcome as a CheckResultEvent carrying that position, either at
 * once or from onRequestPermissionsResult. The activity is registered with EventBus from onCreate
 * until onDestroy.
 */
package com.zalnerio.student.mine;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.menu.event.RefreshEvent;
import com.zalnerio.student.mine.event.CheckResultEvent;
import com.zalnerio.student.mine.event.StepEvent;
import com.zalnerio.student.mine.fragment.CheckFourFragment;
import com.zalnerio.student.mine.fragment.CheckOneFragment;
import com.zalnerio.student.mine.fragment.CheckThreeFragment;
import com.zalnerio.student.mine.fragment.CheckTwoFragment;
import com.zalnerio.student.uikit.WrapViewPager;
import com.zalnerio.student.uikit.stepview.StepView;
import com.zalnerio.student.util.e.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DeviceCheckActivity extends BaseActivity{
    /**
     * These four permissions are the ones checkPermissions tests on every call.
     */
    private static String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    @BindView(R.id.checkViewpager)
    WrapViewPager checkViewpager;
    @BindView(R.id.stepView)
    StepView stepView;

    /**
     * The value passed to checkPermissions, echoed in every CheckResultEvent so a receiver can
     * tell which request the result answers; onCreate uses 200.
     */
    private int requestPosition;
    /**
     * The previous pager index, compared with each new StepEvent to decide which way the step
     * indicator moves.
     */
    private int lastPosition = 0;
    /**
     * Reused across calls; it holds only the permissions missing at the latest check.
     */
    private ArrayList<String> deniedPermissions = new ArrayList<>();


    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context, DeviceCheckActivity.class);
        // CLEAR_TOP without SINGLE_TOP finishes an existing instance and everything above it, then
        // creates a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {

        // The array order sets the page indices 0 to 3, which are the values a StepEvent must use.
        Fragment[] fragments = {new CheckOneFragment(),new CheckTwoFragment(),new CheckThreeFragment(),new CheckFourFragment()};
        CheckPagerAdapter checkPagerAdapter = new CheckPagerAdapter(getSupportFragmentManager(), fragments);
        checkViewpager.setAdapter(checkPagerAdapter);
        // A limit of 4 keeps all four pages attached, so none of them is destroyed and rebuilt
        // while the user moves between steps.
        checkViewpager.setOffscreenPageLimit(4);
        checkViewpager.setFocusable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_check);
        ButterKnife.bind(this);

        // Applies only when is_tablet is false; the window is made 90% of the display width, so
        // for example a display 1080 px wide gives 972 px, and its height wraps the content.
        if(!this.getResources().getBoolean(R.bool.is_tablet)){
            //调整弹框窗口显示
            Display display = this.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();

            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.width = (int) (display.getWidth()*0.9); //设置宽度

            this.getWindow().setAttributes(lp);
        }

        // StepEvents posted before this registration are not delivered to this activity; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);

        initViewPager();

        checkPermissions(200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.checkExit)
    public void exitCheck(){
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onMessageEvent(StepEvent event) {
        int position = event.getStep();
        // -1 is the end signal: finish() only schedules the close, so the preference write and the
        // RefreshEvent post still run after it.
        if(position == -1){
            finish();
            PreferenceUtil.put("DEVICE_CHECK", getResources().getString(R.string.device_check_ok));
            EventBus.getDefault().post(new RefreshEvent());
        }else{
            // The indicator moves one step per event whatever the jump: going from 2 to 1 calls
            // previousStep, while an equal or higher index calls nextStep.
            checkViewpager.setCurrentItem(position);
            if(lastPosition > position){
                stepView.previousStep();
            }else{
                stepView.nextStep();
            }
            lastPosition = position;
        }
    }

    /**
     * 权限检查申请
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void checkPermissions(int requestCode) {
        // The position is stored before anything else so that both the immediate result and the
        // later callback report it.
        this.requestPosition = requestCode;
        // Only what is missing now is requested, not what was missing at an earlier check.
        deniedPermissions.clear();

        for(String permission : requiredPermissions) {
            // Each permission is checked on its own; one already granted is left out of the
            // request.
            if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {//没有权限
                deniedPermissions.add(permission);
            }
        }

        if(!deniedPermissions.isEmpty()) {
            // Request code 1 is what onRequestPermissionsResult matches, independent of
            // requestPosition.
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
        }else{
            // With nothing missing, success is posted at once and no system dialog is shown.
            EventBus.getDefault().post(new CheckResultEvent(requestPosition,true));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case 1:
                try {
                    // An empty grantResults array posts no event, so a receiver gets neither
                    // success nor failure for that request.
                    if (grantResults.length > 0) {
                        List<String> denids = new ArrayList();
                        // permissions and grantResults are parallel arrays, so index i pairs each
                        // permission with its result.
                        for (int i = 0; i < grantResults.length; i++) {
                            int grantResult = grantResults[i];
                            String permission = permissions[i];
                            if (grantResult != PackageManager.PERMISSION_GRANTED) { //没有权限
                                denids.add(permission);
                            }
                        }
                        // A denial shows a toast and posts a failure event.
                        if (!denids.isEmpty()) {//有未授权权限
                            // Any single denial makes the whole check fail for this position, even
                            // when the other permissions were granted.
                            Toast.makeText(this, "授权失败啦", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new CheckResultEvent(requestPosition, false));
                        }else{
                            EventBus.getDefault().post(new CheckResultEvent(requestPosition, true));
                        }
                    }
                }catch (Exception e){
                    // Exceptions here are printed and swallowed, and in that case no event is
                    // posted.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Serves the fixed fragment array in order; the count is the array length, which is 4 here.
     */
    class CheckPagerAdapter extends FragmentPagerAdapter {
        private Fragment[] fragments;

        public CheckPagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment instances are created once in initViewPager and returned as they are
            // for each position.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
