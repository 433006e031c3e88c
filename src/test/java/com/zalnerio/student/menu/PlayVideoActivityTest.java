/*
 * Checks that the video screen plays the URL passed in its intent extra, stops playback and
 * finishes when its back control is tapped, and closes its loading dialog when the video reports
 * an error. Each test opens the screen through the base class, which destroys it after the test.
 * Playback is never real: the tests read and drive the VideoView through its Robolectric shadow.
 */
package com.zalnerio.student.menu;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.dialog.ProgressDialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoActivityTest extends MenuTestBase {

    @Test
    public void playsTheUrlAndBackStopsIt() throws Exception {
        String url = server.url() + "/prd-assets/media/intro.mp4";
        PlayVideoActivity activity = open(PlayVideoActivity.class,
                new Intent(app, PlayVideoActivity.class).putExtra("EXTRA_VIDEO_URL", url));
        VideoView video = activity.findViewById(R.id.videoView);
        assertEquals(url, shadowOf(video).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The loading dialog must already be showing right after setup, before any playback
        // callback has run.
        assertTrue(ProgressDialogHelper.isShowing());

        click(activity.findViewById(R.id.fullscreen_back_controls));
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoThatFailsClosesTheLoadingDialog() throws Exception {
        PlayVideoActivity activity = open(PlayVideoActivity.class,
                new Intent(app, PlayVideoActivity.class).putExtra("EXTRA_VIDEO_URL", server.url() + "/prd-assets/media/none.mp4"));
        assertTrue(ProgressDialogHelper.isShowing());
        // Calls the error listener the activity registered, with a null player, to simulate a
        // failed load; the test only checks that this callback dismisses the dialog.
        shadowOf((VideoView) activity.findViewById(R.id.videoView)).getOnErrorListener()
                .onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertFalse(ProgressDialogHelper.isShowing());
    }
}
