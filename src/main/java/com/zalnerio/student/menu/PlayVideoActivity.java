/*
 * Plays one video, whose path or URL comes in the launch intent, in a full-screen view bound
 * through ButterKnife. start builds that intent, and onCreate sets up the translucent window,
 * binds the views, reads the URL and starts playback, in that order. A loading dialog stays up
 * from the start of playback until the first frame renders or an error occurs, and playback is
 * stopped on back and on destroy.
 */
package com.zalnerio.student.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.uikit.KplFullScreenVideoView;
import com.zalnerio.student.uikit.dialog.ProgressDialogHelper;

public class PlayVideoActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate and null before that.
     */
    @BindView( R.id.videoView ) KplFullScreenVideoView mVideoView;

    private String videoUrl;

    /**
     * CLEAR_TOP means that if this activity is already in the task, the activities above it are
     * closed and it is brought forward.
     */
    public static void start(Context context, String videoUrl) {
        Intent intent = new Intent();
        intent.setClass(context, PlayVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra( "EXTRA_VIDEO_URL",  videoUrl  );
        context.startActivity(intent);
    }

    private void readVideoUrl() {
        // Null when the extra is missing, and then setupVideoPlayer returns without playing or
        // showing the dialog.
        videoUrl = getIntent().getStringExtra( "EXTRA_VIDEO_URL" );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // FLAG_TRANSLUCENT_STATUS exists only from KitKat, so older versions keep the normal
        // status bar.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
        }

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        setContentView( R.layout.activity_play_video );
        // Binding must come before setupVideoPlayer, which uses mVideoView.
        ButterKnife.bind(this);
        readVideoUrl();
        setupVideoPlayer();
    }

    private void setupVideoPlayer() {
        if ( videoUrl == null )
            return;

        // Shown before playback starts; only the info listener at the first frame or the error
        // listener below closes it.
        ProgressDialogHelper.show( this, getResources().getString( R.string.network_loading ) );

        MediaController mediaController = new MediaController(this);
        mediaController.setVisibility(View.VISIBLE);
        mVideoView.setMediaController( mediaController );
        mVideoView.setVideoPath( videoUrl );
        mVideoView.start();

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The info listener needs the MediaPlayer instance, which this callback only
                // provides once preparation is done.
                mp.setOnInfoListener( new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if ( what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            // Clearing the background at the first rendered frame lets the video
                            // show through the view.
                            mVideoView.setBackgroundColor(Color.TRANSPARENT);
                            ProgressDialogHelper.dismiss();
                        }

                        return true;
                    }
                });
            }
        });

        // A video that fails to load or decode never renders, so the loading dialog closes here;
        // returning false leaves the error message to the video view.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ProgressDialogHelper.dismiss();
                return false;
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        } );
    }

    @OnClick(R.id.fullscreen_back_controls)
    public void backPage() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // stopPlayback stops the player before the page closes.
        if ( mVideoView != null ) {
            mVideoView.stopPlayback();
        }

        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stopping here as well covers exits that do not go through onBackPressed.
        if ( mVideoView != null ) {
            mVideoView.stopPlayback();
        }
    }
}
