/*
 * Lists the cached image files of one class in a selectable grid and opens any tapped image in
 * ScoreZoomActivity. onCreate binds the views. readExtras then reads the class id, sets up the
 * back button and calls loadScores. loadScores builds one path list and shares it between the
 * adapter and the click handler.
 */
package com.zalnerio.student.report;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.report.adapter.ScoreSelectAdapter;
import com.zalnerio.student.uikit.KplCommonTitleView;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectScoreActivity extends BaseActivity {

    private ScoreSelectAdapter adapter;
    private String klassId;
    @BindView(R.id.select_score_grid)
    GridView mScoreGrid;
    @BindView(R.id.select_score_title)
    KplCommonTitleView mSelectScoreTitle;

    private void readExtras() {
        // There is no default value. A missing extra leaves klassId null, and string concatenation
        // turns it into the text "null" in the folder path built by loadScores.
        klassId = getIntent().getStringExtra("EXTRA_KLASS_ID");
        mSelectScoreTitle.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectScoreActivity.this.finish();
            }
        });
        loadScores();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_select_score);
        ButterKnife.bind(this);
        readExtras();
    }

    public void loadScores() {
        // Passes the relative folder klass/note/<klassId>/ together with the image file type, and
        // gets back a path to list.
        String absolutePath = CacheUtils.getPath("klass/note" + File.separator + klassId + File.separator, FileType.TYPE_IMAGE);
        // listFiles returns null when the path is not a readable directory. The null check below
        // turns that case into an empty grid. Entries come in no guaranteed order.
        File[] files = new File(absolutePath).listFiles();
        final List<String> imagePaths = new ArrayList<>();
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                imagePaths.add(files[i].getAbsolutePath());
            }
        }
        // At most 6 images can be selected
        adapter = new ScoreSelectAdapter(this, 6, imagePaths, null);
        mScoreGrid.setAdapter(adapter);
        mScoreGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Grid position indexes imagePaths directly because the adapter was built on this
                // same list.
                ScoreZoomActivity.start(SelectScoreActivity.this, imagePaths.get(i));
            }
        });
    }
}
