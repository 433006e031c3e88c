/*
 * Runs the first device check, which the start and retry buttons request through
 * DeviceCheckActivity.checkPermissions(1). Results arrive as CheckResultEvent posts on the default
 * EventBus, which the fragment handles while it is registered: it registers when its view is built
 * and unregisters in onDestroy. A code-1 success posts StepEvent(1), and a code-1 failure swaps
 * the start button for the error panel. The settings button opens the system page with this app's
 * details.
 */
package com.zalnerio.student.mine.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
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
import com.zalnerio.student.mine.DeviceCheckActivity;
import com.zalnerio.student.mine.event.CheckResultEvent;
import com.zalnerio.student.mine.event.StepEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class CheckOneFragment extends BaseFragment {

    @BindView(R.id.check_one_icon)
    ImageView mCheckOneIcon;
    @BindView(R.id.check_one_tips)
    TextView mCheckOneTips;
    @BindView(R.id.ll_error)
    LinearLayout mLlError;
    @BindView(R.id.check_one_next)
    LinearLayout mCheckOneNext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_one, container, false);
        ButterKnife.bind(this, view);
        // Registered so that CheckResultEvent posts reach this fragment; onDestroy unregisters it.
        // A view made again for the same fragment finds it still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StepEvent event) {

    }

    /**
     * The cast assumes the host is a DeviceCheckActivity; any other host throws
     * ClassCastException. The 1 matches the code that onMessageEvent(CheckResultEvent) acts on.
     */
    @OnClick(R.id.check_one_next)
    public void startCheck() {
        ((DeviceCheckActivity) getActivity()).checkPermissions(1);
    }

    @OnClick(R.id.check_one_setting)
    public void openSetting() {
        Intent intent = new Intent();
        // The settings action is given as a literal string, and the package: URI built from this
        // app's package name picks which app's details page opens.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Repeats the request that startCheck makes, from the error state.
     */
    @OnClick(R.id.check_one_again)
    public void reCheck() {
        ((DeviceCheckActivity) getActivity()).checkPermissions(1);
    }

    /**
     * Only posts the event; moving to the next step is left to StepEvent's subscribers.
     */
    public void postSuccess() {
        EventBus.getDefault().post(new StepEvent(1));
    }

    /**
     * Sets all four views, so a repeated failure leaves the same display.
     */
    public void showError() {
        mCheckOneNext.setVisibility(View.GONE);
        mLlError.setVisibility(View.VISIBLE);
        mCheckOneIcon.setImageResource(R.drawable.kpl_check_error);
        mCheckOneTips.setText(R.string.check_one_error_tips);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CheckResultEvent event) {
        // Only a success with code 1 advances and a failure with code 1 shows the error. Other codes
        // answer other checks (200 the first request, 2 step two) and are ignored.
        if (event.getCode() == 1 && event.isSuccess()) {
            postSuccess();
        } else if (event.getCode() == 1) {
            showError();
        }
    }

}
