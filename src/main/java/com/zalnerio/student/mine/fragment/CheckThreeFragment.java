/*
 * Runs the third device check, which reads whether notifications are enabled for this app.
 * onCreateView binds the views and calls refreshStatus, and the retry button calls it again.
 * Enabled shows the next button; disabled shows the error panel with a settings shortcut. The next
 * button posts StepEvent(3) on the default EventBus.
 */
package com.zalnerio.student.mine.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnerio.student.R;
import com.zalnerio.student.menu.fragment.BaseFragment;
import com.zalnerio.student.mine.event.StepEvent;

import org.greenrobot.eventbus.EventBus;

public class CheckThreeFragment extends BaseFragment {

    @BindView(R.id.check_three_icon)
    ImageView mCheckThreeIcon;
    @BindView(R.id.check_three_tips)
    TextView mCheckThreeTips;
    @BindView(R.id.ll_error)
    LinearLayout mLlError;
    @BindView(R.id.check_three_setting)
    TextView mCheckThreeSetting;
    @BindView(R.id.check_three_again)
    TextView mCheckThreeAgain;
    @BindView(R.id.check_three_next)
    LinearLayout mCheckThreeNext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_three, container, false);
        ButterKnife.bind(this, view);

        refreshStatus();

        return view;
    }

    /**
     * Both branches set all four views, so a retry after the setting changes fully replaces the
     * earlier display.
     */
    public void refreshStatus() {
        if (checkNotificationsEnabled()) {
            mCheckThreeIcon.setImageResource(R.drawable.kpl_check_default);
            mCheckThreeTips.setText(R.string.check_three_right_tips);
            mCheckThreeNext.setVisibility(View.VISIBLE);
            mLlError.setVisibility(View.GONE);
        } else {
            mCheckThreeIcon.setImageResource(R.drawable.kpl_check_error);
            mCheckThreeTips.setText(R.string.check_three_default_tips);
            mCheckThreeNext.setVisibility(View.GONE);
            mLlError.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.check_three_next)
    public void nextCheck() {
        // 3 is this page's step number, following the 1 and 2 that the first two check pages post.
        EventBus.getDefault().post(new StepEvent(3));
    }

    @OnClick(R.id.check_three_setting)
    public void openSetting() {
        Intent intent = new Intent();
        // Opens this app's details page. The notification state is read again only when
        // refreshStatus runs.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @OnClick(R.id.check_three_again)
    public void reCheck() {
        refreshStatus();
    }

    /**
     * Any exception, for example from getActivity() returning null after detach, is logged and
     * counts as disabled, so the error panel shows.
     */
    public boolean checkNotificationsEnabled(){
        try {
            return NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
