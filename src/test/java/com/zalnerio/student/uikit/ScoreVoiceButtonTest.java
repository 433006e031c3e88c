package com.zalnerio.student.uikit;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.report.ReportDetailActivity;
import com.zalnerio.student.score.ServerTestBase;
import com.zalnerio.student.score.StaveShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A score's voice comment, named by a server path with its leading "/", is fetched from OSS and
 * plays from the score screen's voice button; the report's voice comment likewise. Lengths are
 * shown in a zone 5:30 off UTC.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreVoiceButtonTest extends ServerTestBase {
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    private TimeZone zone;

    @Before
    public void everyFileLasts65s() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The fetched file's length shows as mm:ss before any play, and the player that read it is released. */
    private void lengthShown(View button) throws Exception {
        final SeekBar seek = button.findViewById(R.id.MusicSeekBar);
        waitUntil(() -> seek.getMax() == 65000);
        assertEquals("01:05", ((TextView) button.findViewById(R.id.MusicTotal)).getText().toString());
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }

    @Test
    public void slashPathIsFetchedAndPlays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaveShowActivity.class)
                .putStringArrayListExtra("EXTRA_STAVE_PATH", new ArrayList<>(Arrays.asList("/scores/105_1.png")))
                .putExtra("EXTRA_VOICE_FILEPATH", "/scores/audio/105.wav");
        StaveShowActivity a = open(StaveShowActivity.class, intent);
        lengthShown(a.findViewById(R.id.voice_comment_btn));

        click(a.findViewById(R.id.wlc_voice_icon));
        assertTrue(players.get(players.size() - 1).isPlaying());
    }

    /** The report's button, and the plain button given the same path, whose fetch returns. */
    @Test
    public void reportVoiceCommentIsFetched() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class)
                .putExtra("EXTRA_KLASS_ID", "201");
        ReportDetailActivity a = open(ReportDetailActivity.class, intent);
        lengthShown(a.findViewById(R.id.voice_comment_btn));

        final KplPlayVoiceButton plain = new KplPlayVoiceButton(a, null);
        Thread fetch = new Thread(() -> plain.setVoiceFilePath("/voice/k201.wav"));
        fetch.start();
        fetch.join(20000);
        assertFalse(fetch.isAlive());
        waitUntil(() -> "65''".equals(((TextView) plain.findViewById(R.id.wlc_voice_length)).getText().toString()));
    }
}
