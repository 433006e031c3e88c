/*
 * On first launch, plays an intro video from raw resources, copying it into app-private storage
 * first if it is not already there, and then records that the first launch is done. Video
 * completion, the skip button and every later launch all go through navigateNext, which opens the
 * permission screen if any permission is missing and the splash screen otherwise, then finishes.
 * If playback throws, it goes straight to the splash screen.
 */
package com.zalnerio.student.launcher;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.uikit.KplFullScreenVideoView;
import com.zalnerio.student.util.e.PreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WelcomeActivity extends BaseActivity {
    @BindView(R.id.videoView)
    KplFullScreenVideoView mVideoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A translucent status bar is requested only on KitKat and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The flag defaults to true, so a missing value counts as a first launch. It is set to
        // false right after playback starts, so leaving during the video does not replay it next
        // time.
        boolean isFirstInstall = PreferenceUtil.getBoolean("IS_FIRST_INSTALL", true);
        if (isFirstInstall) {
            setContentView(R.layout.activity_welcome);
            ButterKnife.bind(this);
            // getFileStreamPath resolves the same private file that openFileOutput writes in
            // copyIntroVideo.
            File videoFile = getFileStreamPath("intro.mp4");
            if (!videoFile.exists()) {
                videoFile = copyIntroVideo();
            }
            try {
                playVideo(videoFile);
            } catch (Exception ex) {
                ex.printStackTrace();
                // This failure path opens the splash screen directly, without the permission check
                // in navigateNext.
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            }
            PreferenceUtil.putBoolean("IS_FIRST_INSTALL", false);
        } else {
            // On later launches no layout is set and no binding happens, so mVideoView stays null;
            // the null checks in skipWelcome and onDestroy cover this case.
            navigateNext();
        }
    }

    @OnClick(R.id.welcome_skip)
    public void skipWelcome() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        navigateNext();
    }

    private void playVideo(File videoFile) {
        mVideoView.setVideoPath(videoFile.getPath());
        mVideoView.start();
        // Natural completion of the video continues through navigateNext, like the skip button
        // does.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                navigateNext();
            }
        });
    }

    /**
     * Copies the raw resource in 1 KB chunks until read returns -1. I/O errors are only logged.
     * The existence check then throws a RuntimeException if the file was never created.
     */
    private File copyIntroVideo() {
        FileOutputStream output = null;
        InputStream input = null;
        try {
            output = this.openFileOutput("intro.mp4", MODE_PRIVATE);
            input = getResources().openRawResource(R.raw.intro);
            byte buffer[] = new byte[1024];
            int length = 0;
            while((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        File videoFile = getFileStreamPath("intro.mp4");
        if (!videoFile.exists()) {
            throw new RuntimeException("video file has problem, are you sure you have intro.mp4 in res/raw folder?");
        }
        return videoFile;
    }

    /**
     * hasMissingPermissions comes from BaseActivity. finish removes this screen, so Back does not
     * return to the video.
     */
    public void navigateNext() {
        if (hasMissingPermissions()) {
            startActivity(new Intent(this, PermissionActivity.class));
        } else {
            startActivity(new Intent(this, SplashActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping playback releases the player when the screen goes away during the video.
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    @Override
    public boolean exitActivity() {
        // Finishes only this screen and reports the exit as handled by returning true.
        finish();
        return true;
    }
}
