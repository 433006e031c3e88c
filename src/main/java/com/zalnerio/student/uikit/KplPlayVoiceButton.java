/*
 * Shows a voice comment as a tappable bar with a play icon, a status label, a length label and a
 * close icon. A path from setLocalFilePath, or from an OSS download finished in setVoiceFilePath,
 * goes through loadDuration, which shows its length in seconds. A tap on the container then starts
 * or stops an AudioPlayer from the beginning, and the close icon hands off to the CloseListener.
 * The fields playing and player are shared by the click handler, startPlayback and the completion
 * callback.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.OssManager;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

import java.io.File;

public class KplPlayVoiceButton extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private ImageView iconView;
    private TextView buttonText;
    private RelativeLayout container;
    private TextView lengthView;
    private ImageView closeView;

    private String filePath;
    private boolean playing = false;
    private AudioPlayer player;
    private CloseListener listener;

    public interface CloseListener {
        void onClose();
    }

    public KplPlayVoiceButton(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor inflates the layout and attaches the click listeners; with the others
     * the view fields stay null.
     */
    public KplPlayVoiceButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.kpl_play_voice_button, this);
        container = (RelativeLayout) findViewById(R.id.wlc_voice_container);
        container.setOnClickListener(this);
        closeView = (ImageView) findViewById(R.id.wlc_voice_close);
        closeView.setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.wlc_voice_icon);
        buttonText = (TextView) findViewById(R.id.wlc_voice_btn);
        lengthView = (TextView) findViewById(R.id.wlc_voice_length);
    }

    public KplPlayVoiceButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wlc_voice_container:
                // Stopping here saves no position, so each new play starts from the beginning of
                // the clip.
                if (player != null && player.isPlaying()) {
                    player.stop();
                }
                // Toggles only once a path is known: a flip to false is a stop, and a flip to true
                // starts a new player.
                if (filePath != null && filePath.length() > 0) {
                    playing = !playing;
                    setStatus(playing);
                    if (playing) {
                        startPlayback();
                    }
                }
                break;
            case R.id.wlc_voice_close:
                // setCloseListener must have been called before the close icon is tapped.
                listener.onClose();
                break;
        }
    }

    /**
     * Creates a new AudioPlayer for each play on the ring stream and shows the length in whole
     * seconds, e.g. 8,900 ms gives "8''".
     */
    public void startPlayback() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
        player = new AudioPlayer(context, filePath, new OnPlayListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onCompletion() {
                // Restores the idle icon and label when the clip ends on its own.
                playing = false;
                setStatus(playing);
            }

            @Override
            public void onInterrupt() {

            }

            @Override
            public void onError(String s) {

            }

            @Override
            public void onPlaying(long l) {

            }
        });
        player.start(AudioManager.STREAM_RING);
        setVoiceLengthTips(player.getDuration() / 1000 + "''");
    }

    public void setLocalFilePath(String filePath) {
        this.filePath = filePath;
        loadDuration();
    }

    public void setVoiceFilePath(String voicePath) {
        // Removes the first character for the object key, e.g. "/c/2.aac" becomes "c/2.aac"; an
        // empty voicePath makes substring throw. Download still receives the full path.
        final String trimVoicePath = voicePath.substring(1);
        GetObjectRequest get = new GetObjectRequest("prd-kpl", trimVoicePath);
        OssManager.download(get, voicePath, new OssManager.DownloadCallback() {
            @Override
            public void onDownloadComplete(File file) {
                filePath = file.getPath();
                // Runs on the download thread; setVoiceLengthTips posts the text to the UI thread.
                loadDuration();
            }

            @Override
            public void onDownloadFailed() {

            }
        });
    }

    /**
     * Starts an AudioPlayer with no listener on the DTMF stream only to read the length, then
     * stops it; that instance stays in player and replaces any earlier one.
     */
    public void loadDuration() {
        player = new AudioPlayer(context, filePath, null);
        player.start(AudioManager.STREAM_DTMF);
        setVoiceLengthTips(player.getDuration() / 1000 + "''");
        player.stop();
    }

    /**
     * Switches both the icon and the status text between the playing and idle states.
     */
    public void setStatus(boolean playing) {
        if (playing) {
            iconView.setImageResource(R.drawable.kpl_voice_pause);
            buttonText.setText("正在播放");
        } else {
            iconView.setImageResource(R.drawable.kpl_voice_play);
            buttonText.setText("点击播放点评");
        }
    }

    /**
     * Sets the text on the UI thread through the hosting BaseActivity; a context of another type
     * throws, and the exception is printed.
     */
    public void setVoiceLengthTips(final String text) {
        try {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lengthView.setText(text);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCloseBtn(int VISIBILITY) {
        closeView.setVisibility(VISIBILITY);
    }

    public void setCloseListener(final CloseListener listener) {
        this.listener = listener;
    }
}
