/*
 * Plays a voice clip in a compact bar; a tap on its container toggles play and pause, and it has a
 * seek bar and elapsed and total time labels. Once a path arrives through setLocalFilePath or an
 * OSS download in setVoiceFilePath, prepareDuration reads its length with a temporary MediaPlayer
 * and fills in the labels. Playing builds an AudioPlayer that resumes at lastPosition. Pausing
 * saves the position, stops the player and cancels progressUpdater, which otherwise reposts itself
 * every 200 ms. Drags on the seek bar move the player and lastPosition, and completion rewinds to
 * 0.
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

public class KplPlayVoiceButtonS extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private ImageView iconView;
    private TextView timeView;
    private TextView totalTimeView;
    private RelativeLayout container;
    private SeekBar seekBar;

    /**
     * Stays null until a local path is set or a download completes; container taps do nothing
     * while it is null or empty.
     */
    private String filePath;
    private boolean playing = false;
    /**
     * Null before the first play and replaced by each startPlayback; calls in the seek listener
     * and progressUpdater sit in try blocks, so a null player there is swallowed.
     */
    private AudioPlayer player;
    /**
     * Formats a millisecond count as mm:ss, e.g. 125,000 ms gives "02:05"; minutes restart at 0
     * after 59.
     */
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    {
        // Formats lengths, not clock times, so no zone offset may be added.
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    private PlayerListener listener;

    public interface PlayerListener {
    }

    public KplPlayVoiceButtonS(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor inflates the layout and wires the container and seek bar; the other
     * constructors leave every view field null.
     */
    public KplPlayVoiceButtonS(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.kpl_play_voice_button_s, this);
        container = (RelativeLayout) findViewById(R.id.wlc_voice_container);
        container.setOnClickListener(this);
        iconView = (ImageView) findViewById(R.id.wlc_voice_icon);
        timeView = (TextView) findViewById(R.id.MusicTime);
        totalTimeView = (TextView) findViewById(R.id.MusicTotal);
        seekBar = (SeekBar) findViewById(R.id.MusicSeekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //触发操作
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Ignores the programmatic setProgress calls made while polling, which also arrive
                // here. A user drag is stored in lastPosition even without a player, so a later
                // play starts there.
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

    public KplPlayVoiceButtonS(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
    }

    public Handler handler = new Handler();

    /**
     * Reposts itself every 200 ms while the player plays, refreshing the labels and bar; once it
     * finds playback stopped it updates once more and stops. Exceptions, such as a null player,
     * end the loop quietly.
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
     * Resume point in milliseconds, written on pause and on user seeks, and reset to 0 when
     * playback completes.
     */
    private int lastPosition = 0;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wlc_voice_container:
                // A tap during playback is a pause: it keeps the position, pins the labels and bar
                // to it, stops the player and removes the pending poll. E.g. pausing at 61,000 ms
                // shows "01:01", and resuming seeks to 61000.
                if (player != null && player.isPlaying()) {
                    lastPosition = (int) player.getCurrentPosition();
                    timeView.setText(timeFormat.format(player.getCurrentPosition()));
                    seekBar.setProgress((int) player.getCurrentPosition());
                    seekBar.setMax((int) player.getDuration());
                    totalTimeView.setText(timeFormat.format(player.getDuration()));
                    player.stop();
                    handler.removeCallbacks(progressUpdater);
                }
                // The flip decides the action: false leaves the tap as a pause, and true builds a
                // new player that resumes from lastPosition.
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
     * Creates a new AudioPlayer on the music stream, starts it, seeks to lastPosition and starts
     * the polling loop; exceptions here are swallowed.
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
                    // A natural end rewinds, so the next tap plays from 0.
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
            // Length text in whole seconds, e.g. 90,500 ms gives "90''"; the bar max is the full
            // duration in milliseconds.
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
     * Reads the length right away, so the bar and total label are filled before the first play.
     */
    public void setLocalFilePath(String filePath) {
        this.filePath = filePath;
        prepareDuration();
    }

    public void setVoiceFilePath(String voicePath) {
        // Strips the first character for the object key, e.g. "/v/1.amr" becomes "v/1.amr". A
        // report without a voice comment has nothing to fetch. Download still receives the full path.
        if (voicePath == null || voicePath.length() == 0) {
            return;
        }
        final String trimVoicePath = voicePath.substring(1);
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
     * A temporary MediaPlayer is prepared only to read the duration and is then released; an
     * IOException is printed and showProgress still runs.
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

    public void setPlayerListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setStatus(boolean playing) {
        if (playing) {
            iconView.setImageResource(R.drawable.kpl_voice_pause);
        } else {
            iconView.setImageResource(R.drawable.kpl_voice_play);
        }
    }

    /**
     * Runs on the UI thread through the hosting BaseActivity, so download callbacks can call it;
     * another context type throws, the exception is printed, and nothing updates.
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
