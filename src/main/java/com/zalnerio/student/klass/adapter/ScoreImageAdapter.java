/*
 * Adapter that shows a list of score image paths, each at a fixed aspect ratio with a delete
 * button. It edits the caller's list in place: addImage appends after a size check and the delete
 * button removes an entry, each followed by notifyDataSetChanged so the view redraws. getImages
 * hands back that same list.
 */
package com.zalnerio.student.klass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;
import com.zalnerio.student.util.b.ImageUtil;

import java.util.List;

public class ScoreImageAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;

    public ScoreImageAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // The holder is kept in the view tag, so only a newly inflated view gets looked up and
        // sized.
        ScoreImageHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.item_local_score, null);
            holder = new ScoreImageHolder();
            holder.image = (ImageView) view.findViewById(R.id.score_image);

            //保持图片宽高不变（适配所有手机，目前宽高比为225：357）
            int width = (ScreenUtil.screenWidth - ScreenUtil.dp2px(50f)) / 2;
            // Two columns share the screen width minus 50dp, and the height keeps 225:357; e.g.
            // 1080px wide at 3x density gives width (1080-150)/2 = 465 and height 465*357/225 =
            // 737.
            int height = width * 357 / 225;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            holder.image.setLayoutParams(layoutParams);

            holder.deleteButton = (ImageView) view.findViewById(R.id.score_select);
            view.setTag(holder);
        } else {
            holder = (ScoreImageHolder) view.getTag();
        }


        String scoreUrl = items.get(position);
        if (scoreUrl != null) {
            try {
                // Loads through the application context; a failure is only printed.
                Glide.with(AppGlobals.getAppContext())
                        .load(scoreUrl)
                        .into(holder.image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips removal when the captured position is past the current end of the list.
                if (position < items.size()) {
                    items.remove(position);
                    notifyDataSetChanged();
                }
            }
        });

        return view;
    }

    public void addImage(String imagePath) {
        // Files over 15 MB are refused with a toast and are not added.
        if (ImageUtil.getFileSizeMb(imagePath) > 15) {
            Toast.makeText(AppGlobals.getAppContext(), "图片太大啦，请重新选择乐谱", Toast.LENGTH_SHORT).show();
        }else{
            items.add(imagePath);
            notifyDataSetChanged();
        }

    }

    public List<String> getImages() {
        return items;
    }

    private class ScoreImageHolder {
        ImageView image;
        ImageView deleteButton;
    }
}
