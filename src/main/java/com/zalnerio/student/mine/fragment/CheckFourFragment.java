/*
 * Shows the last device check, which compares the device level from DeviceLevels with LOW.
 * onCreateView binds the views and runs refreshResult at once, and the retry button runs it again.
 * A LOW level shows the error panel and hides the next button; any other level does the reverse.
 * The next button posts StepEvent(-1) on the default EventBus. The call button asks through a
 * ConfirmDialog before it opens the phone dialer.
 */
package com.zalnerio.student.mine.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zalnerio.student.chatroom.im.ui.dialog.ConfirmDialog;
import com.zalnerio.student.menu.fragment.BaseFragment;
import com.zalnerio.student.mine.event.StepEvent;
import com.zalnerio.student.util.f.DeviceLevels;

import org.greenrobot.eventbus.EventBus;

public class CheckFourFragment extends BaseFragment {

    @BindView(R.id.check_four_icon)
    ImageView mCheckFourIcon;
    @BindView(R.id.check_four_tips)
    TextView mCheckFourTips;
    @BindView(R.id.ll_error)
    LinearLayout mLlError;
    @BindView(R.id.check_four_call)
    TextView mCheckFourCall;
    @BindView(R.id.check_four_again)
    TextView mCheckFourAgain;
    @BindView(R.id.check_four_next)
    LinearLayout mCheckFourNext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_four, container, false);
        // Must run before refreshResult, which writes to the bound views.
        ButterKnife.bind(this, view);

        refreshResult();
        return view;
    }

    @OnClick(R.id.check_four_next)
    public void checkDone() {
        // -1, unlike the 1, 2 and 3 that the other check pages post, lets a subscriber tell this
        // final step apart.
        EventBus.getDefault().post(new StepEvent(-1));
    }

    @OnClick(R.id.check_four_call)
    public void callService() {
        // Cancelling does nothing. Confirming opens the dialer with the number filled in, and the
        // user still has to place the call.
        ConfirmDialog.create(getActivity(), null,
                getActivity().getResources().getString(R.string.service_tel_tips),
                getActivity().getResources().getString(R.string.yes_confirm),
                getActivity().getResources().getString(R.string.no_confirm),
                true, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        Intent phone = new Intent();
                        phone.setAction(Intent.ACTION_DIAL);
                        phone.setData(Uri.parse("tel:" + "4000000000"));
                        // A device with no dialer app throws ActivityNotFoundException, which is
                        // only logged, so the tap then has no visible effect.
                        try {
                            getActivity().startActivity(phone);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    @OnClick(R.id.check_four_again)
    public void resetTest() {
        refreshResult();
    }

    public void refreshResult() {
        // Only LOW fails; every other level counts as passing. Both branches set the same four
        // views, so a retry fully replaces the previous display.
        if (DeviceLevels.getDeviceLevel(getActivity()) == DeviceLevels.DeviceLevel.LOW) {
            mCheckFourIcon.setImageResource(R.drawable.kpl_check_error);
            mCheckFourTips.setText(R.string.check_four_default_tips);
            mLlError.setVisibility(View.VISIBLE);
            mCheckFourNext.setVisibility(View.GONE);
        } else {
            mCheckFourIcon.setImageResource(R.drawable.kpl_check_done);
            mCheckFourTips.setText(R.string.check_four_right_tips);
            mLlError.setVisibility(View.GONE);
            mCheckFourNext.setVisibility(View.VISIBLE);
        }
    }
}
