/*
 * Shows one image full screen in a zoomable view, with a title bar whose back button closes the
 * screen. start() puts the path into the launching intent. onCreate then binds the views, and only
 * after that does initViews read the extra and hand it to Glide.
 */
package com.zalnerio.student.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.uikit.KplCommonTitleView;
import com.zalnerio.student.uikit.photoview.PhotoView;

public class ScoreZoomActivity extends BaseActivity {
    private String imagePath;
    @BindView(R.id.score_zoom_image)
    PhotoView mScoreZoomImage;
    @BindView(R.id.score_zoom_title)
    KplCommonTitleView mScoreZoomTitle;

    /**
     * imagePath goes to Glide unchanged as the image source. SelectScoreActivity passes an
     * absolute local file path here.
     */
    public static void start(Context context, String imagePath) {
        Intent intent = new Intent();
        intent.setClass(context, ScoreZoomActivity.class);
        // If an instance of this activity is already in the task, the activities above it are
        // cleared instead of another copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The key must match the one initViews reads with getStringExtra.
        intent.putExtra("EXTRA_IMAGE_ID", imagePath);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_score_zoom);
        // Must run before initViews, which uses mScoreZoomTitle and mScoreZoomImage.
        ButterKnife.bind(this);
        initViews();
    }
    private void initViews() {
        imagePath = getIntent().getStringExtra("EXTRA_IMAGE_ID");
        mScoreZoomTitle.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScoreZoomActivity.this.finish();
            }
        });
        // Glide.with(this) ties the load to this activity's lifecycle, so the request is cleared
        // when the activity is destroyed.
        Glide.with(this).load(imagePath).into(mScoreZoomImage);
    }
}
