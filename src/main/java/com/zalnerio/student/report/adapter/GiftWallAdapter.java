/*
 * Shows gift entries in a RecyclerView, one row per list element, each with a label and an image.
 * onCreateViewHolder and onBindViewHolder hand off to createGiftHolder and bindGift. The list is
 * kept by reference, so changes to it appear only after the owner notifies the adapter.
 */
package com.zalnerio.student.report.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.report.bean.ReportInfoBean;
import com.zalnerio.student.util.ImageLoader;

import java.util.List;

public class GiftWallAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<ReportInfoBean.Animations> animations;

    public GiftWallAdapter(Activity activity, List<ReportInfoBean.Animations> animations) {
        this.activity = activity;
        // Must not be null, because getItemCount calls size() on it.
        this.animations = animations;
    }

    @NonNull
    public GiftViewHolder createGiftHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflated against the parent without attaching it, so the row gets the parent's layout
        // params and RecyclerView can add it itself.
        return new GiftViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_gift_wall, viewGroup, false));
    }

    public void bindGift(GiftViewHolder giftViewHolder, int i) {
        // The label is the gift name, then a fixed separator string, then the count. A name "Rose"
        // with count 3 gives "Rose", the separator, then "3".
        giftViewHolder.numText.setText(animations.get(i).getName() + "x\ufe0f" + animations.get(i).getCount());
        ImageLoader.load(activity, animations.get(i).getImgpath(), R.drawable.kpl_avatar_girl, giftViewHolder.giftImage);
    }

    @Override
    public int getItemCount() {
        return animations.size();
    }



    public static class GiftViewHolder extends RecyclerView.ViewHolder {
        ImageView giftImage;
        TextView numText;

        GiftViewHolder(View view) {
            super(view);
            giftImage = view.findViewById(R.id.iv_gift);
            numText = view.findViewById(R.id.tv_num);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates GiftViewHolder.
        bindGift((GiftViewHolder) viewHolder, i);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createGiftHolder(viewGroup, i);
    }
}
