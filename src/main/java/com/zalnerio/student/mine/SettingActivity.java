/*
 * Settings screen that shows whether notifications are enabled and how large the cache is. It also
 * has entries for editing the profile, opening the system app-details page, clearing the cache,
 * changing the password and logging out. refreshStatus runs on every onResume, so both status
 * texts update after the user returns from system settings or another screen. Clearing the cache
 * goes through a confirm dialog and then recomputes the size. Logout posts to the server and then
 * runs LogoutHelper.logout whatever the reply.
 */
package com.zalnerio.student.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.im.ui.dialog.ConfirmDialog;
import com.zalnerio.student.login.LogoutHelper;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.util.e.CacheUtils;

import java.io.File;

import okhttp3.Call;

public class SettingActivity
        extends BaseActivity {
    @BindView(R.id.tv_setting_notice)
    TextView tvSettingNotice;
    @BindView(R.id.tv_setting_cache)
    TextView tvSettingCache;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshStatus();
    }

    public void refreshStatus() {
        if (isNotificationEnabled()) {
            tvSettingNotice.setText(R.string.setting_notice_status_yes);
        } else {
            tvSettingNotice.setText(R.string.setting_notice_status_no);
        }
        refreshCacheSize();
    }

    @OnClick(R.id.rl_setting_user)
    public void editClick() {
        EditInfoActivity.start(this);
    }

    @OnClick(R.id.rl_setting_notice)
    public void noticeClick() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @OnClick(R.id.rl_setting_cache)
    public void clearDialog() {
        ConfirmDialog confirmDialog = ConfirmDialog.create(this, null,
                getResources().getString(R.string.delete_cache_tips),
                getResources().getString(R.string.yes_confirm),
                getResources().getString(R.string.no_confirm),
                true, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        clearCache();
                    }
                });
        confirmDialog.show();
    }

    @OnClick(R.id.tv_setting_logout)
    public void logoutClick() {
        logout();
    }

    @OnClick(R.id.rl_change_pwd)
    public void changeClick() {
        ChangePasswordActivity.start(this);
    }

    /**
     * Any exception from the notification check is reported as disabled.
     */
    public boolean isNotificationEnabled() {
        boolean isOpened = false;
        try {
            isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpened;
    }

    public void logout() {
        // The local logout runs on error, failure and success alike, so the user is signed out
        // even if the server call fails. Only error and failure add the failure toast. Each branch
        // catches its own exceptions.
        String urlStr = "https://api.app.example/api/users/logout";
        httpClient.post(urlStr, new ResponseCallback<String>() {
            @Override
            public void onError(String errMsg) {
                try {
                    Toast.makeText(SettingActivity.this, R.string.logout_fail_tips, Toast.LENGTH_SHORT).show();
                    LogoutHelper.logout(SettingActivity.this,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                try {
                    Toast.makeText(SettingActivity.this, R.string.logout_fail_tips, Toast.LENGTH_SHORT).show();
                    LogoutHelper.logout(SettingActivity.this,false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String res, long timestamp) {
                try {
                    LogoutHelper.logout(SettingActivity.this,false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Deletes the whole cache root recursively, then recomputes the size shown. Unlike
     * refreshCacheSize, this deletion is not wrapped in a try block.
     */
    public void clearCache() {
        File file = new File(CacheUtils.getRootDir());
        CacheUtils.deleteRecursively(file);
        Toast.makeText(this,"清除缓存成功",Toast.LENGTH_SHORT).show();
        refreshCacheSize();
    }

    public void refreshCacheSize() {
        // If measuring or formatting throws, the previous size text stays.
        try {
            File file = new File(CacheUtils.getRootDir());
            long fileSize = CacheUtils.getFolderSize(file);
            String cacheSizeStr = CacheUtils.formatSize(fileSize);
            tvSettingCache.setText(cacheSizeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
