/*
 * Pages through a score's stave images, each shown in a zoomable view. instantiateItem inflates a
 * page and starts an OSS download of its image. When the download completes, the file is decoded
 * and recoloured on the UI thread and then shown. Tapping a page opens StaveDetailActivity with
 * the whole image list and the score id. Each page object is the inflated view itself, which
 * isViewFromObject and destroyItem rely on.
 */
package com.zalnerio.student.report.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.OssManager;
import com.zalnerio.student.score.StaveDetailActivity;
import com.zalnerio.student.uikit.photoview.PhotoView;
import com.zalnerio.student.util.c.BitmapUtil;

import java.io.File;
import java.util.ArrayList;

public class StavePagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private String scoreId;
    private ArrayList<String> staveImages;

    public StavePagerAdapter(Context context, ArrayList<String> staveImages, String scoreId) {
        this.context = context;
        this.staveImages = staveImages;
        this.scoreId = scoreId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null image list gives no pages.
        if (staveImages == null) {
            return 0;
        }
        return staveImages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // Matches instantiateItem, which adds itemView to the container and returns it.
        viewGroup.removeView((View) obj);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_report_stave, viewGroup, false);
        final PhotoView photoView = itemView.findViewById(R.id.stave_image);
        String path = staveImages.get(i);
        // Paths of zero or one character get no download and no click handler, which leaves a
        // blank page. Example: "/a/b.png" is requested from the bucket as "a/b.png".
        if (path != null && path.length() > 1) {
            // The object key is the path without its leading separator
            OssManager.download(new GetObjectRequest("your-oss-bucket", path.substring(1)), path, new OssManager.DownloadCallback() {
                @Override
                public void onDownloadComplete(final File file) {
                    ((BaseActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // White pixels are replaced with #FEFAEB.
                            photoView.setImageBitmap(BitmapUtil.replaceColor(BitmapFactory.decodeFile(file.getPath()), Color.WHITE, Color.parseColor("#FEFAEB")));
                        }
                    });
                }

                @Override
                public void onDownloadFailed() {
                }
            });
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StaveDetailActivity.start(context, staveImages, scoreId, "", "");
                }
            });
        }
        // PagerAdapter needs the page attached to the container before instantiateItem returns it.
        viewGroup.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }
}
