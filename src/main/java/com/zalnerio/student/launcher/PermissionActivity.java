/*
 * Explains the permissions the app needs and asks for them. The layout is sized to the full
 * screen, and the image scales to the screen width. The commit button checks each of five
 * permissions, requests only the missing ones with request code 1, and handles the result by
 * entering the app or by offering a dialog to continue anyway or ask again. The skip button, the
 * all-granted path and the confirm choice all end in enterApp, which opens the menu or the login
 * screen based on a stored flag and then finishes.
 */
package com.zalnerio.student.launcher;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;
import com.zalnerio.student.chatroom.im.ui.dialog.ConfirmDialog;
import com.zalnerio.student.login.LoginActivity;
import com.zalnerio.student.menu.MenuActivity;
import com.zalnerio.student.util.e.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionActivity extends BaseActivity {

    @BindView(R.id.ll_permission)
    LinearLayout llPermission;
    @BindView(R.id.image_icon)
    ImageView imageIcon;
    /**
     * The five permissions checked, one at a time, on each request.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Reused across attempts and cleared at the start of each one, so permissions granted since
     * the last attempt are not requested again.
     */
    private ArrayList<String> pendingPermissions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        ButterKnife.bind(this);

        // Sizes the root layout to the screen dimensions that ScreenUtil holds.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        llPermission.setLayoutParams(layoutParams);
        // The image is 40 dp narrower than the screen, and its height keeps a 870:449 ratio. For
        // example, a width of 1000 gives 1000*449/870 = 516. Multiplying before the integer
        // division keeps precision.
        int width = ScreenUtil.screenWidth - ScreenUtil.dp2px(40);
        int hight = width * 449 / 870;
        FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(width, hight);
        imageIcon.setLayoutParams(layoutParams1);

    }

    @OnClick(R.id.del_permission)
    public void delPage() {
        enterApp();
    }

    @OnClick(R.id.commit_permission)
    public void commitPermission() {
        // 判断权限
        requestPermissions(this);
    }

    /**
     * 请求权限
     *
     * @param activity
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestPermissions(Activity activity) {
        pendingPermissions.clear();
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                pendingPermissions.add(permission);
            }
        }
        // If nothing is missing, no system dialog appears and the app opens at once.
        if (!pendingPermissions.isEmpty()) {
            // Request code 1 must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity,
                    pendingPermissions.toArray(new String[pendingPermissions.size()]),
                    1);
        } else {
            enterApp();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                try {
                    // The result arrays can be empty when the request is interrupted; then nothing
                    // happens and the user stays on this screen.
                    if (grantResults.length > 0) { // 系统权限申请框解决后的回调
                        final List<String> unauthorised = new ArrayList<>();
                        // Relies on permissions and grantResults being index-aligned arrays of the
                        // same length.
                        for (int i = 0; i < grantResults.length; i++) {
                            int grantResult = grantResults[i];
                            final String permission = permissions[i];
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                unauthorised.add(permission);
                            }
                        }
                        if (unauthorised.isEmpty()) {
                            enterApp();
                        } else {
                            // Confirming enters the app without the denied permissions. Cancelling
                            // runs requestPermissions again, which re-checks all five and asks
                            // only for those still missing.
                            ConfirmDialog.create(this, null, getResources().getString(R.string.verify_error_tips), getResources().getString(R.string.verify_yes), getResources().getString(R.string.verify_no), true, new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    enterApp();
                                }

                                @Override
                                public void onCancel() {
                                    requestPermissions(PermissionActivity.this);
                                }
                            }).show();
                        }
                    }
                } catch (Exception e) {
                    // Any exception is only logged, and the user stays on this screen.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 实现跳转功能
     */
    public void enterApp() {
        // The flag defaults to false, so a device that never stored it goes to login. finish
        // afterwards keeps Back from returning here.
        boolean isLoginNim = PreferenceUtil.getBoolean("IS_LOGIN_NIM", false);
        if (isLoginNim) {
            Intent intent = new Intent(this, MenuActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
