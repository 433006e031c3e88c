/*
 * Plays a voice clip inside an inflated layout that has a play/pause icon, a seek bar, and elapsed
 * and total time labels. A path set through setLocalFilePath, or by an OSS download in
 * setVoiceFilePath, is first probed by prepareDuration to fill in the labels. Tapping the icon
 * then switches between starting an AudioPlayer at lastPosition and stopping it with the position
 * saved. While audio plays, progressUpdater reposts itself every 200 ms to move the bar, and
 * dragging the bar seeks the player. The fields playing, lastPosition and player carry state
 * between these paths.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.OssManager;
import com.netease.nimlib.sdk.media.player.AudioPlayer;
import com.netease.nimlib.sdk.media.player.OnPlayListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class KplPlayScoreVoiceButton extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private ImageView iconView;
    private TextView timeView;
    private TextView totalTimeView;
    private SeekBar seekBar;

    /**
     * Stays null until a local path is set or a download completes; onClick ignores taps while it
     * is null or empty.
     */
    private String filePath;
    private boolean playing = false;
    /**
     * A new instance replaces this on every startPlayback and it is null before the first play;
     * the seek listener and progressUpdater wrap their calls in try blocks, so a null player there
     * is swallowed.
     */
    private AudioPlayer player;
    /**
     * Formats a millisecond count as minutes and seconds, e.g. 65,400 ms gives "01:05"; the
     * minutes field runs only from 0 to 59.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    {
        // Formats lengths, not clock times, so no zone offset may be added.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private ScoreVoiceListener listener;

    public interface ScoreVoiceListener {
    }

    public KplPlayScoreVoiceButton(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor inflates the layout and binds the view fields and listeners; the other
     * two leave them null, so methods that touch views need an instance built this way.
     */
    public KplPlayScoreVoiceButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.kpl_play_score_voice_button, this);
        iconView = (ImageView) findViewById(R.id.wlc_voice_icon);
        iconView.setOnClickListener(this);
        timeView = (TextView) findViewById(R.id.MusicTime);
        totalTimeView = (TextView) findViewById(R.id.MusicTotal);
        seekBar = (SeekBar) findViewById(R.id.MusicSeekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //触发操作
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Only drags by the user seek, because the setProgress calls in progressUpdater
                // also fire this callback. The position is kept even without a player, so the next
                // startPlayback resumes from it.
                if (fromUser) {
                    try {
                        player.seekTo(progress);       // 设置当前播放的位置
                    } catch (Exception e) {
                    }
                    lastPosition = progress;
                }
            }

            //SeekBar开始滑动
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            //SeekBar停止滑动
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

    }

    public Handler handler = new Handler();

    /**
     * While the player plays, this refreshes the labels and bar and reposts itself after 200 ms;
     * once playback has stopped it makes one last update without reposting, which ends the loop.
     * Any exception also ends it silently.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {
            try {
                if (player.isPlaying()) {
                    timeView.setText(timeFormat.format(player.getCurrentPosition()));
                    seekBar.setProgress((int) player.getCurrentPosition());
                    seekBar.setMax((int) player.getDuration());
                    totalTimeView.setText(timeFormat.format(player.getDuration()));
                    handler.postDelayed(progressUpdater, 200);
                } else {
                    timeView.setText(timeFormat.format(player.getCurrentPosition()));
                    seekBar.setProgress((int) player.getCurrentPosition());
                    seekBar.setMax((int) player.getDuration());
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Milliseconds to resume from: saved on pause, set by user seeks, and reset to 0 on
     * completion.
     */
    int lastPosition = 0;

    public KplPlayScoreVoiceButton(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wlc_voice_icon:
                // A tap during playback acts as a pause: it saves the position, freezes the labels
                // and bar there, stops the player and cancels polling. E.g. stopping at 12,345 ms
                // shows "00:12", and the next play seeks to 12345.
                if (player != null && player.isPlaying()) {
                    lastPosition = (int) player.getCurrentPosition();
                    timeView.setText(timeFormat.format(player.getCurrentPosition()));
                    seekBar.setProgress((int) player.getCurrentPosition());
                    seekBar.setMax((int) player.getDuration());
                    totalTimeView.setText(timeFormat.format(player.getDuration()));
                    player.stop();
                    handler.removeCallbacks(progressUpdater);
                }
                // A flip to false ends the tap as a pause; a flip to true starts playback again
                // from lastPosition.
                if (filePath != null && filePath.length() > 0) {
                    playing = !playing;
                    setStatus(playing);
                    if (playing) {
                        startPlayback();
                    }
                }
                break;

        }
    }

    /**
     * Builds a fresh AudioPlayer for filePath on the music stream, seeks it to lastPosition and
     * starts polling; any exception is swallowed.
     */
    public void startPlayback() {
        try {
            if (player != null && player.isPlaying()) {
                player.stop();
            }
            player = new AudioPlayer(context, filePath, new OnPlayListener() {
                @Override
                public void onPrepared() {

                }

                @Override
                public void onCompletion() {
                    playing = false;
                    setStatus(playing);
                    lastPosition = 0;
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
            player.start(AudioManager.STREAM_MUSIC);
            player.seekTo(lastPosition);
            handler.post(progressUpdater);
            // The text is in whole seconds, e.g. 65,400 ms gives "65''"; showProgress sets the bar
            // and labels from the position and the duration.
            showProgress(player.getDuration() / 1000 + "''", player.getCurrentPosition(), player.getDuration());
        } catch (Exception e) {

        }
    }

    public void stopPlayback() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    /**
     * Reads the length at once, so the labels show 00:00 and the total before any play.
     */
    public void setLocalFilePath(String filePath) {
        this.filePath = filePath;
        prepareDuration();
    }

    public void setVoiceFilePath(String voicePath) {
        // The object key drops the leading "/", e.g. "/a/b.mp3" becomes "a/b.mp3", as OSS refuses
        // keys starting with "/". Download still receives the full path.
        final String trimVoicePath = voicePath.startsWith("/") ? voicePath.substring(1) : voicePath;
        GetObjectRequest get = new GetObjectRequest("prd-kpl", trimVoicePath);
        OssManager.download(get, voicePath, new OssManager.DownloadCallback() {
            @Override
            public void onDownloadComplete(File file) {
                filePath = file.getPath();
                prepareDuration();
            }

            @Override
            public void onDownloadFailed() {

            }
        });
    }


    /**
     * Uses a throwaway MediaPlayer only to read the length and releases it afterwards; if
     * setDataSource or prepare fails, the trace is printed and showProgress still runs.
     */
    public void prepareDuration() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        showProgress(mediaPlayer.getDuration() / 1000 + "''", mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        mediaPlayer.release();
    }


    public void setCloseBtn(int VISIBILITY) {
    }

    public void setScoreVoiceListener(ScoreVoiceListener listener) {
        this.listener = listener;
    }

    public void setStatus(boolean playing) {
        if (playing) {
            iconView.setImageResource(R.drawable.kpl_score_voice_pause);
        } else {
            iconView.setImageResource(R.drawable.kpl_score_voice_player);
        }
    }

    /**
     * Posts through the hosting BaseActivity so that download callbacks may call it. A context of
     * another type throws ClassCastException, which is printed, and the update is skipped. Bar
     * progress and max are both in milliseconds.
     */
    public void showProgress(final String totalProgress, final long startProgress, final long endProgress) {
        try {
            ((BaseActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    timeView.setText(timeFormat.format(startProgress));
                    seekBar.setProgress((int) startProgress);
                    seekBar.setMax((int) endProgress);
                    totalTimeView.setText(timeFormat.format(endProgress));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
