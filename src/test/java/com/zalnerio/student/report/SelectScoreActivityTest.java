/*
 * Seeds a class's note-image cache directory with numbered files, then opens SelectScoreActivity
 * for that class. The tests check that the grid lists the files, that a cell opens
 * ScoreZoomActivity with that cell's path, that the zoom screen's back button finishes it, and
 * that at most six of seven cells can be ticked.
 */
package com.zalnerio.student.report;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.view.View;

import com.zalnerio.student.R;
import com.zalnerio.student.score.ServerTestBase;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectScoreActivityTest extends ServerTestBase {

    private SelectScoreActivity open(String klassId, int images) throws Exception {
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        // The directory depends on the class id, so tests using 9001 and 9002 never share files.
        File dir = new File(CacheUtils.getPath("klass/note/" + klassId + "/", FileType.TYPE_IMAGE));
        dir.mkdirs();
        for (int i = 0; i < images; i++) {
            // Files are named note0.png, note1.png, and so on, one per requested image.
            try (FileOutputStream out = new FileOutputStream(new File(dir, "note" + i + ".png"))) {
                out.write(png);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectScoreActivity.class)
                .putExtra("EXTRA_KLASS_ID", klassId);
        return open(SelectScoreActivity.class, intent);
    }

    /** The class's note images fill the grid; a cell opens zoomed; the zoom's back closes it. */
    @Test
    public void notesOpenZoomed() throws Exception {
        SelectScoreActivity a = open("9001", 2);
        GridView grid = a.findViewById(R.id.select_score_grid);
        assertEquals(2, grid.getAdapter().getCount());
        String path = (String) grid.getAdapter().getItem(1);
        // A null view is enough for the click; position 1 must match the item whose path was read
        // above.
        grid.performItemClick(null, 1, 1);
        Intent zoom = next(a);
        assertEquals(ScoreZoomActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(path, zoom.getStringExtra("EXTRA_IMAGE_ID"));

        ScoreZoomActivity z = open(ScoreZoomActivity.class, zoom);
        click(z.findViewById(R.id.score_zoom_title).findViewById(R.id.rl_title_back));
        assertTrue(z.isFinishing());
    }

    /** At most six images can be ticked. */
    @Test
    public void atMostSixAreTicked() throws Exception {
        SelectScoreActivity a = open("9002", 7);
        GridView grid = a.findViewById(R.id.select_score_grid);
        ListAdapter adapter = grid.getAdapter();
        int ticked = 0;
        for (int i = 0; i < 7; i++) {
            // Each cell is built fresh with no recycled view, so its tick state after the click
            // shows what the adapter allowed; of seven clicks, six are expected to stick.
            View tick = adapter.getView(i, null, grid).findViewById(R.id.score_select);
            tick.performClick();
            if (tick.isSelected()) ticked++;
        }
        assertEquals(6, ticked);
    }
}
