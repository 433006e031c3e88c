/*
 * Runs the second device check, which records from the microphone and plays the recording back.
 * Pressing the record area asks DeviceCheckActivity.checkPermissions(2). A successful
 * CheckResultEvent with code 2 then starts a MediaRecorder that writes a .3gp file, and lifting
 * the finger stops it and hands the file to KplPlayVoiceButton. The voice button then shows the
 * success tip and the next button, which posts StepEvent(2). The silence button shows the error
 * tip and a second result panel. recorder and recordFile link the press, the result event and the
 * release.
 */
package com.zalnerio.student.mine.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.im.ui.dialog.ConfirmDialog;
import com.zalnerio.student.menu.fragment.BaseFragment;
import com.zalnerio.student.mine.DeviceCheckActivity;
import com.zalnerio.student.mine.event.CheckResultEvent;
import com.zalnerio.student.mine.event.StepEvent;
import com.zalnerio.student.uikit.KplPlayVoiceButton;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CheckTwoFragment extends BaseFragment {

    @BindView(R.id.check_two_tips)
    TextView mCheckTwoTips;
    @BindView(R.id.check_two_call)
    TextView mCheckCallBtn;
    //静音
    @BindView(R.id.check_two_silence)
    TextView mCheckSilenceBtn;
    @BindView(R.id.check_two_voice)
    TextView mCheckVoiceBtn;
    //结果一
    @BindView(R.id.ll_result_one)
    LinearLayout mLlResultOne;
    @BindView(R.id.check_two_reset)
    TextView mCheckResetBtn;
    //结果二
    @BindView(R.id.ll_result_two)
    LinearLayout mLlResultTwo;
    @BindView(R.id.check_two_next)
    LinearLayout mCheckTwoNext;
    @BindView(R.id.check_two_record)
    LinearLayout mCheckTwoRecord;
    @BindView(R.id.check_two_record_tips)
    TextView mCheckTwoRecordTips;
    @BindView(R.id.voice_test_btn)
    KplPlayVoiceButton mVoiceTestBtn;

    /**
     * Non-null only between a successful prepare in startRecording and stopRecording; ACTION_UP
     * checks it to know whether a recording is running.
     */
    private MediaRecorder recorder = null;
    /**
     * Set before prepare and kept even if prepare fails; in that case ACTION_UP skips because
     * recorder is null.
     */
    private File recordFile;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_check_two, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @OnTouch(R.id.check_two_record)
    public boolean onTouch(View v, MotionEvent event) {
        // Touching does not start recording by itself. ACTION_DOWN only requests the permissions,
        // and startRecording runs when the code-2 result arrives.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getActivity() is null once the fragment is detached, and the cast assumes a
                // DeviceCheckActivity host.
                if (getActivity() != null) {
                    ((DeviceCheckActivity) getActivity()).checkPermissions(2);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release with no running recording, for example after a failed prepare, leaves
                // the layout unchanged.
                if (recorder != null && recordFile != null) {
                    stopRecording();
                    mCheckTwoTips.setVisibility(View.GONE);
                    mCheckTwoRecordTips.setVisibility(View.GONE);
                    // The playback button gets the file's path and hides its close button. The
                    // record area then gives way to the first result panel.
                    mVoiceTestBtn.setVisibility(View.VISIBLE);
                    mVoiceTestBtn.setCloseBtn(View.GONE);
                    mVoiceTestBtn.setLocalFilePath(recordFile.getPath());
                    mCheckTwoRecord.setVisibility(View.GONE);
                    mLlResultOne.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Returning true consumes the gesture, which is what lets ACTION_UP reach this listener
        // after ACTION_DOWN.
        return true;
    }

    @OnClick(R.id.check_two_next)
    public void nextCheck() {
        // 2 is this page's step number.
        EventBus.getDefault().post(new StepEvent(2));
    }

    @OnClick(R.id.check_two_voice)
    public void hasVoice() {
        // Reuses the record tip view for the success text and hides the playback button, leaving
        // the next button as the way on.
        mCheckTwoRecordTips.setVisibility(View.VISIBLE);
        mCheckTwoRecordTips.setText(R.string.check_two_success_tips);
        mVoiceTestBtn.setVisibility(View.GONE);
        mLlResultOne.setVisibility(View.GONE);
        mCheckTwoNext.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.check_two_silence)
    public void hasSilence() {
        // The next button stays hidden; the user can reset and record again.
        mVoiceTestBtn.setVisibility(View.GONE);
        mLlResultOne.setVisibility(View.GONE);
        mLlResultTwo.setVisibility(View.VISIBLE);
        mCheckTwoRecordTips.setVisibility(View.VISIBLE);
        mCheckTwoRecordTips.setText(R.string.check_two_error_tips);

    }

    @OnClick(R.id.check_two_call)
    public void callService() {
        // Same confirm-then-dial flow as the last check page: confirming opens the dialer with the
        // number filled in, and a missing dialer is only logged.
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
                        try {
                            getActivity().startActivity(phone);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
    }

    @OnClick(R.id.check_two_reset)
    public void resetTest() {
        // Returns to the state before recording, with the instructions and record area visible and
        // the tip cleared. hasSilence has already hidden the playback button.
        mCheckTwoTips.setVisibility(View.VISIBLE);
        mCheckTwoRecordTips.setVisibility(View.GONE);
        mCheckTwoRecordTips.setText("");
        mLlResultTwo.setVisibility(View.GONE);
        mCheckTwoRecord.setVisibility(View.VISIBLE);
    }

    private void startRecording() {
        // A millisecond timestamp in the file name gives each recording its own file.
        String path = CacheUtils.getPath("DeviceCheck" + File.separator +
                System.currentTimeMillis() + ".3gp", FileType.TYPE_AUDIO);
        recordFile = new File(path);
        // The setters must run in this order (source, format, output file, encoder), because
        // MediaRecorder throws IllegalStateException on another order.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(path);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // start() would throw on an unprepared recorder, so nothing is recorded.
            recorder.release();
            recorder = null;
            return;
        }
        mCheckTwoRecordTips.setVisibility(View.VISIBLE);
        mCheckTwoRecordTips.setText(R.string.check_two_record_tips);

        recorder.start();
    }

    private void stopRecording() {
        try {
            // stop() throws a RuntimeException when no valid audio was captured; ACTION_UP still
            // hands the path to playback afterwards.
            recorder.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // release even when stop() fails, e.g. after a very short press
        recorder.release();
        recorder = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CheckResultEvent event) {
        // Only code 2 with success starts recording; a code-2 failure changes nothing on this
        // page.
        if (event.getCode() == 2 && event.isSuccess()) {
            startRecording();
        }
    }
}
