/*
 * Binds AboutKplBean items into cards sized from the screen width and routes each tap by the
 * item's type. onCreateViewHolder inflates one card layout. onBindViewHolder sizes the card and
 * its cover, fills the title, description and cover, shows the video badge for type 1, and
 * attaches a click listener. The list given to the constructor is kept by reference and read on
 * every bind and every tap. On tap, type 0 opens the link as a web page, type 1 plays it as a
 * video, and any other type does nothing.
 */
package com.zalnerio.student.menu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;
import com.zalnerio.student.menu.PlayVideoActivity;
import com.zalnerio.student.menu.bean.AboutKplBean;
import com.zalnerio.student.uikit.KplRadiusImageView;
import com.zalnerio.student.util.ImageLoader;
import com.zalnerio.student.webview.WebViewHelper;

import java.util.List;

public class AboutKplAdapter extends RecyclerView.Adapter<AboutKplAdapter.AboutKplViewHolder> {
    private List<AboutKplBean> items;
    private final LayoutInflater inflater;
    private final Context context;

    public AboutKplAdapter(Context context, List<AboutKplBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AboutKplViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AboutKplAdapter.AboutKplViewHolder(
                inflater.inflate(R.layout.item_about_kpl, parent, false));
    }

    @Override
    public void onBindViewHolder(AboutKplAdapter.AboutKplViewHolder holder, int position) {
        // The position is read once from the holder and captured by the click listener below,
        // which reads items at this same index when the card is tapped.
        final int adapterPosition = holder.getAdapterPosition();

        // Card width is 70% of the screen width in integer arithmetic, so a 1080px screen gives
        // 1080*7/10 = 756px; the 9dp right margin separates neighbouring cards.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenUtil.screenWidth * 7 / 10, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = ScreenUtil.dp2px(9);
        holder.layout.setLayoutParams(layoutParams);

        // The cover is 12px narrower than the card and 40% of the screen width tall; on a 1080px
        // screen that is 744 by 432px.
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(ScreenUtil.screenWidth * 7 / 10 - 12, ScreenUtil.screenWidth * 2 / 5);
        holder.cover.setLayoutParams(imageParams);

        holder.title.setText(items.get(adapterPosition).getTitle());
        holder.content.setText(items.get(adapterPosition).getDescription());

        // A cover that is null or one character long is not passed to the loader, so no image
        // request is made for this row.
        if (items.get(adapterPosition).getCover() != null && items.get(adapterPosition).getCover().length() > 1) {
            String url = items.get(adapterPosition).getCover();
            ImageLoader.load(context, url, R.drawable.kpl_schedule_latest_top, holder.cover);
        }

        // The badge visibility is set in both branches so a recycled card never keeps the badge of
        // the item it showed before.
        if (items.get(adapterPosition).getType() == 1) {
            holder.videoIcon.setVisibility(View.VISIBLE);
        } else {
            holder.videoIcon.setVisibility(View.GONE);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (items.get(adapterPosition).getType() == 0) {
                    new WebViewHelper.WebPageBuilder(context)
                            .setTitle(items.get(adapterPosition).getTitle())
                            .setCloseable(false)
                            .loadUrl(items.get(adapterPosition).getLink());

                } else if (items.get(adapterPosition).getType() == 1) {
                    // Any exception thrown while starting the video screen is printed and
                    // swallowed, so a failed start leaves the list on screen.
                    try {
                        PlayVideoActivity.start(context, items.get(adapterPosition).getLink());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class AboutKplViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout layout;
        private KplRadiusImageView cover;
        private TextView title;
        private TextView content;
        private ImageView videoIcon;

        AboutKplViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.ll_about_kpl);
            cover = itemView.findViewById(R.id.item_about_kpl_image);
            title = itemView.findViewById(R.id.item_about_kpl_title);
            content = itemView.findViewById(R.id.item_about_kpl_content);
            videoIcon = itemView.findViewById(R.id.iv_video_icon);
        }
    }
}
