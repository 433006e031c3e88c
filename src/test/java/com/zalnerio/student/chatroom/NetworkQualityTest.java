/*
 * Tests the classroom's network label and its network_stats reports. The report rate in minutes is
 * copied from the server's room state into the Network_Report_Rate preference before the room
 * opens. The test then waits for a label and the first report, has the teacher join the AV room,
 * and waits for a new label. Next it advances the looper one rate period to get the second report,
 * and finally sends a connectivity broadcast. statsSent both counts this class's network_stats
 * requests and keeps the last one in lastStats for the parameter checks.
 */
package com.zalnerio.student.chatroom;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.server.StandInServer;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkQualityTest extends RoomTestBase {

    /**
     * Set only as a side effect of statsSent, and holds the latest matching request after each
     * call.
     */
    private StandInServer.Request lastStats;

    private int statsSent() {
        int n = 0;
        for (StandInServer.Request r : server.requests()) {
            // Only requests carrying this class's klass_id count, so reports for other classes are
            // ignored.
            if (r.path.endsWith("/api/network_stats") && KLASS.equals(r.params.get("klass_id"))) {
                n++;
                lastStats = r;
            }
        }
        return n;
    }

    /** Detection against the server sets the label; in the AV room its quality reports set the label and the uploaded
     *  qualities; network_stats goes out at the server's rate; a connectivity change resets the label. */
    @Test
    public void detectionReportsAndConnectivityChange() throws Exception {
        // The rate (minutes) chat_room_info gave, stored as the schedule stores it.
        final int rate = server.state().getAsJsonObject("room").get("network_report_rate").getAsInt();
        PreferenceUtil.put("Network_Report_Rate", rate);
        openRoom(KLASS, 60, 1);
        final TextView net = activity.findViewById(R.id.tv_room_net);
        final String good = activity.getString(R.string.room_net_detect_very_good);
        final List<String> labels = Arrays.asList(good, activity.getString(R.string.room_net_detect_poor),
                activity.getString(R.string.room_net_detect_bad));
        // The rating depends on this machine's round trips to the server.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any of the three labels is accepted because the rating depends on measured round
                // trips, and the first report must also have gone out.
                return labels.contains(net.getText().toString()) && statsSent() == 1;
            }
        });
        // The first report, sent before the teacher joins the AV room, carries upload_quality 100.
        assertEquals("100", lastStats.params.get("upload_quality"));
        command(KLASS, 0, "R1", teacherJoins("av-R1"));
        // Cleared so the next wait passes only when a new label is set after the AV room starts.
        net.setText("");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return labels.contains(net.getText().toString());
            }
        });

        // Advancing the looper clock by one rate period, for example 5 minutes when rate is 5,
        // brings the next scheduled report due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(rate));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return statsSent() == 2;
            }
        });
        // After the AV room starts, both qualities are between 0 and 3, unlike the 100 sent
        // before.
        assertTrue(Arrays.asList("0", "1", "2", "3").contains(lastStats.params.get("upload_quality")));
        assertTrue(Arrays.asList("0", "1", "2", "3").contains(lastStats.params.get("download_quality")));

        // Cleared before the broadcast, so the assertion proves the connectivity change set the
        // label back to the very-good text.
        net.setText("");
        activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(good, net.getText().toString());
    }
}
