// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.media.player.AudioPlayer. Plays the file with android.media.MediaPlayer,
// prepared synchronously inside start() (so duration and seeking work right after it), and forwards its callbacks to
// the OnPlayListener (may be null): onPrepared, onCompletion, onError; stop() of a playing file reports onInterrupt.
package com.netease.nimlib.sdk.media.player;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * This stub never calls the listener's onPlaying, whereas NIM's AudioPlayer reports the current
 * playing position to it at intervals while a file plays.
 */
public class AudioPlayer {
    private final String filePath;
    private final OnPlayListener listener;
    private MediaPlayer player;
    private long duration;

    public AudioPlayer(Context context, String filePath, OnPlayListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    public void start(int audioStreamType) {
        release();
        final MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(audioStreamType);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (Exception e) {
            mediaPlayer.release();
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
            }
            return;
        }
        player = mediaPlayer;
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (player == mp) {
                    release();
                    if (listener != null) {
                        listener.onCompletion();
                    }
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (player == mp) {
                    release();
                    if (listener != null) {
                        listener.onError("MediaPlayer error " + what + "/" + extra);
                    }
                }
                return true;
            }
        });
        if (listener != null) {
            listener.onPrepared();
        }
        mediaPlayer.start();
    }

    public void stop() {
        boolean wasPlaying = isPlaying();
        release();
        if (wasPlaying && listener != null) {
            listener.onInterrupt();
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Length of the file in ms (0 before a successful start). */
    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        try {
            return player != null ? player.getCurrentPosition() : 0;
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void seekTo(int msec) {
        if (player != null) {
            player.seekTo(msec);
        }
    }

    private void release() {
        MediaPlayer old = player;
        player = null;
        if (old != null) {
            try {
                old.stop();
            } catch (IllegalStateException e) {
                // not started
            }
            old.release();
        }
    }
}
