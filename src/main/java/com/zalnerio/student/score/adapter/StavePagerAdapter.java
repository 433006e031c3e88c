/*
 * Pages through score images, one zoomable image per path, with an optional close button on each
 * page. Each page view is inflated in instantiateItem, added to the container and returned as its
 * own key, so isViewFromObject compares by identity and destroyItem removes that same view. The
 * close button finishes the host only when the context is a BaseActivity.
 */
package com.zalnerio.student.score.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.uikit.imagezoom.ImageViewTouch;
import com.zalnerio.student.uikit.imagezoom.ImageViewTouchBase.DisplayType;
import com.zalnerio.student.util.ImageLoader;

import java.util.ArrayList;

public class StavePagerAdapter extends PagerAdapter {

    /**
     * Applies to every page; StaveShowActivity passes true, StaveDetailActivity false.
     */
    private boolean showCloseButton;
    private Context context;
    /**
     * Kept by reference, so the pages follow the caller's list.
     */
    private ArrayList<String> paths;
    private LayoutInflater inflater;

    public StavePagerAdapter(Context context, ArrayList<String> paths, boolean showCloseButton) {
        this.context = context;
        this.paths = paths;
        this.showCloseButton = showCloseButton;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of failing.
        return paths == null ? 0 : paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching, because the view is added below with explicit full-size
        // layout parameters.
        View rootView = inflater.inflate(R.layout.item_stave, container, false);
        ImageView close = (ImageView) rootView.findViewById(R.id.stave_close);
        if (showCloseButton) {
            close.setVisibility(View.VISIBLE);
            // close
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A context that is not a BaseActivity makes the close button do nothing.
                    if (context instanceof BaseActivity) {
                        ((BaseActivity) context).finish();
                    }
                }
            });
        } else {
            close.setVisibility(View.GONE);
        }
        // images
        final ImageViewTouch imageView = (ImageViewTouch) rootView.findViewById(R.id.stave_image);
        imageView.setDisplayType(DisplayType.FIT_IF_BIGGER);
        // A null path leaves the page with no image loaded; the failure drawable only covers loads
        // that fail.
        final String path = paths.get(position);
        if (path != null) {
            ImageLoader.load(context, path, R.drawable.nim_image_download_failed, imageView);
        }

        container.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The returned view is the key that isViewFromObject and destroyItem receive later.
        return rootView;
    }

}
