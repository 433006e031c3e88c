package com.zalnerio.student.uikit;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.zalnerio.student.R;
import com.zalnerio.student.score.ServerTestBase;
import com.zalnerio.student.score.StaveShowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertTrue;

/**
 * A score's voice comment, named by a server path with its leading "/", is fetched from OSS and
 * plays from the score screen's voice button.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreVoiceButtonTest extends ServerTestBase {

    @Test
    public void slashPathIsFetchedAndPlays() throws Exception {
        final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaveShowActivity.class)
                .putStringArrayListExtra("EXTRA_STAVE_PATH", new ArrayList<>(Arrays.asList("/scores/105_1.png")))
                .putExtra("EXTRA_VOICE_FILEPATH", "/scores/audio/105.wav");
        StaveShowActivity a = open(StaveShowActivity.class, intent);
        final SeekBar seek = a.findViewById(R.id.MusicSeekBar);
        // The downloaded file's length is shown before any play.
        waitUntil(() -> seek.getMax() == 65000);

        click(a.findViewById(R.id.wlc_voice_icon));
        assertTrue(players.get(players.size() - 1).isPlaying());
    }
}
