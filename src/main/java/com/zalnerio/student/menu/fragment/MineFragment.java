/*
 * Shows the user's profile page: name and avatar from the server, a stored device-check result,
 * the app version and a marker for an available update. onCreateView binds the views, initViews
 * fills the fixed rows and starts loadUserInfo, and updateUpdateTips then sets the update marker
 * from the UPDATE_TIPS preference. loadUserInfo parses the answer into a StudentBean and either
 * downloads the avatar through OssManager and shows it with Glide on the UI thread, or falls back
 * to a default picture chosen by sex. Row taps open other screens, and EventBus events delivered
 * on the main thread refresh the profile or the update marker.
 */
package com.zalnerio.student.menu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.bumptech.glide.Glide;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.OssManager;
import com.zalnerio.student.menu.bean.StudentBean;
import com.zalnerio.student.menu.event.CheckVersionEvent;
import com.zalnerio.student.menu.event.RefreshEvent;
import com.zalnerio.student.mine.AboutActivity;
import com.zalnerio.student.mine.DeviceCheckActivity;
import com.zalnerio.student.mine.EditInfoActivity;
import com.zalnerio.student.mine.NoticeActivity;
import com.zalnerio.student.mine.SettingActivity;
import com.zalnerio.student.mine.event.UpdateCheckedEvent;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.uikit.KplAvatarImageView;
import com.zalnerio.student.util.ImageLoader;
import com.zalnerio.student.util.f.AppInfoUtil;
import com.zalnerio.student.util.e.PreferenceUtil;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    @BindView(R.id.mine_name)
    TextView mName;
    @BindView(R.id.mine_avatar)
    KplAvatarImageView mineAvatar;
    @BindView(R.id.tv_check_status)
    TextView tvCheckStatus;
    @BindView(R.id.ll_tel)
    LinearLayout llTel;
    @BindView(R.id.rl_check_version)
    RelativeLayout rlCheckVersion;
    @BindView(R.id.tv_checkversion_result)
    TextView tvCheckVersionResult;
    @BindView(R.id.tv_check_new)
    TextView tvCheckNew;
    @BindView(R.id.iv_check_version)
    ImageView ivCheckVersion;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_mine,container, false);
        ButterKnife.bind(this,view);
        initViews();
        // Runs after initViews, which made tvCheckNew visible; this call keeps it visible only
        // when UPDATE_TIPS holds a non-empty value.
        updateUpdateTips(true);
        return view;
    }

    public void initViews() {
        // Shows the stored DEVICE_CHECK text, or the default string resource when nothing was
        // saved.
        tvCheckStatus.setText(PreferenceUtil.getString("DEVICE_CHECK", this.getActivity().getResources().getString(R.string.device_check_default)));
        tvCheckVersionResult.setText("当前版本" + AppInfoUtil.getVersionName(this.getActivity()));
        tvCheckNew.setVisibility(View.VISIBLE);
        loadUserInfo();
    }

    @OnClick(R.id.mine_notice)
    public void toNotice() {
        NoticeActivity.start(this.getActivity());
    }

    @OnClick(R.id.mine_avatar)
    public void editClick() {
        EditInfoActivity.start(this.getActivity());
    }

    @OnClick(R.id.rl_device_check)
    public void toDeviceCheck() {
        DeviceCheckActivity.start(this.getActivity());
    }

    @OnClick(R.id.rl_setting)
    public void toSetting() {
        SettingActivity.start(this.getActivity());
    }

    @OnClick(R.id.rl_about)
    public void toAbout() {
        AboutActivity.start(this.getActivity());
    }

    @OnClick(R.id.rl_check_version)
    public void checkVersion() {
        // Only posts a new CheckVersionEvent. No version check runs in this fragment.
        EventBus.getDefault().post(new CheckVersionEvent());
    }

    public void loadUserInfo() {
        httpClient.get("http://p.user.app.example/api/users", new ResponseCallback<String>() {
            // The failure and error callbacks do nothing, so the name and avatar already on screen
            // stay as they are.
            @Override
            public void onFailure(Call call, Exception e) {

            }

            @Override
            public void onError(String errorMessage) {
            }

            @Override
            public void onSuccess(String body, long timestamp) {
                try {
                    // Gson maps the body's snake_case keys onto StudentBean's public fields; a
                    // parse failure falls to the catch and leaves the screen unchanged.
                    StudentBean student = gson.fromJson(body, StudentBean.class);
                    mName.setText(student.getName());
                    // Only an avatar path longer than one character is fetched, since its first
                    // character is dropped below; null, empty or one-character values get the
                    // default picture.
                    if(student.getAvatar() != null && student.getAvatar().length() > 1){
                        String avatarUrl = student.getAvatar();
                        OssManager.DownloadCallback avatarCallback = new OssManager.DownloadCallback() {
                            @Override
                            public void onDownloadComplete(final File file) {
                                // File file为下载好的头像文件，可直接使用进行显示
                                // The screen may have closed before the answer or the download
                                // came; then there is nothing to show the avatar on.
                                if (getActivity() == null) {
                                    return;
                                }
                                // The view and Glide are used on the main thread, so the load is
                                // posted there; the activity is checked again because it may be
                                // gone by the time the runnable runs.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getActivity() != null) {
                                            Glide.with(getActivity()).load(file).into(mineAvatar);
                                        }
                                    }
                                });

                            }

                            @Override
                            public void onDownloadFailed() {
                            }
                        };
                        // Drops the leading character to form the object key, e.g.
                        // "/avatars/7.png" becomes "avatars/7.png".
                        String objectKey = avatarUrl.substring(1);
                        GetObjectRequest getRequest = new GetObjectRequest("prd-kpl", objectKey);
                        // The full avatarUrl is passed as well, next to the request built from the
                        // trimmed key.
                        OssManager.download(getRequest, avatarUrl, avatarCallback);
                    }else{
                        // student.sex picks the default avatar resource through ImageLoader.
                        mineAvatar.setImageResource(ImageLoader.getDefaultAvatarRes(student.sex));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // A swipe refresh reloads only the profile, not the device-check or update rows.
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        // Unlike onRefresh, this also rereads DEVICE_CHECK and the update marker from preferences.
        loadUserInfo();
        tvCheckStatus.setText(PreferenceUtil.getString("DEVICE_CHECK", this.getActivity().getResources().getString(R.string.device_check_default)));
        // An empty or absent UPDATE_TIPS hides the label and shows the plain icon; any other value
        // shows the label and the highlighted icon.
        if (TextUtils.isEmpty(PreferenceUtil.getString("UPDATE_TIPS", ""))) {
            tvCheckNew.setVisibility(View.GONE);
            ivCheckVersion.setImageResource(R.drawable.kpl_mine_check_version);
        } else {
            tvCheckNew.setVisibility(View.VISIBLE);
            ivCheckVersion.setImageResource(R.drawable.kpl_mine_check_version_hasnew);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateCheckedEvent event) {
        // Same rule as the RefreshEvent handler, without reloading the profile.
        if (TextUtils.isEmpty(PreferenceUtil.getString("UPDATE_TIPS", ""))) {
            tvCheckNew.setVisibility(View.GONE);
            ivCheckVersion.setImageResource(R.drawable.kpl_mine_check_version);
        } else {
            tvCheckNew.setVisibility(View.VISIBLE);
            ivCheckVersion.setImageResource(R.drawable.kpl_mine_check_version_hasnew);
        }
    }

    public void updateUpdateTips(boolean newVersion) {
        // Same preference test as the two event handlers, run once when the view is created.
        if (TextUtils.isEmpty(PreferenceUtil.getString("UPDATE_TIPS", ""))) {
            tvCheckNew.setVisibility(View.GONE);
            ivCheckVersion.setImageResource(R.drawable.kpl_mine_check_version);
        } else {
            tvCheckNew.setVisibility(View.VISIBLE);
            ivCheckVersion.setImageResource(R.drawable.kpl_mine_check_version_hasnew);
        }
    }
}
