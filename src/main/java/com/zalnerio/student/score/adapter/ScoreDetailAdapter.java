/*
 * Feeds a RecyclerView with a book's score rows, or with a single placeholder row when the list is
 * null or empty. getItemCount and getItemViewType both depend only on whether the list has
 * entries, and bindHolder uses that type to pick which holder fields it may touch. Tapping a row
 * with at least one image opens StaveDetailActivity in choose mode. The optional choose button
 * posts a BookScoreChooseEvent with the row's id and its current can_choose flag, leaving the flag
 * unchanged.
 */
package com.zalnerio.student.score.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.klass.model.BookScoreChooseEvent;
import com.zalnerio.student.score.StaveDetailActivity;
import com.zalnerio.student.score.bean.ScoreDetailBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScoreDetailAdapter extends RecyclerView.Adapter<ScoreDetailAdapter.ScoreDetailViewHolder> {

    /**
     * Used to start StaveDetailActivity from a row click, so it must be able to start activities.
     */
    private final Context context;
    private final LayoutInflater inflater;

    // data
    private String bookName;
    /**
     * When false, the choose button and divider are hidden on every row.
     */
    private boolean showChooseButton;
    private List<ScoreDetailBean> items;

    public static class ScoreDetailViewHolder extends RecyclerView.ViewHolder {

        // view
        View rootView;
        TextView nameView;
        TextView chooseButton;
        TextView emptyTips;
        View divider;

        /**
         * A placeholder holder (type 2) finds only emptyTips. Its other fields stay null, so they
         * must never be used for that type.
         */
        ScoreDetailViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == 2) {
                emptyTips = (TextView) itemView.findViewById(R.id.tv_empty_tips);
            } else {
                rootView = itemView;

                nameView = (TextView) itemView.findViewById(R.id.item_score_detail_name);
                chooseButton = (TextView) itemView.findViewById(R.id.item_score_choose_btn);
                divider = itemView.findViewById(R.id.item_score_line);
            }
        }
    }

    @Override
    public void onBindViewHolder(ScoreDetailViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ScoreDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The list is kept by reference, not copied.
     */
    public ScoreDetailAdapter(Context context, List<ScoreDetailBean> items, boolean showChooseButton, String bookName) {
        this.context = context;
        this.items = items;
        this.showChooseButton = showChooseButton;
        this.bookName = bookName;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Copies into the list given to the constructor, so the caller's list changes too. A null
     * list is first replaced by a new one.
     */
    public void updateItems(List<ScoreDetailBean> newItems) {
        if (items == null) items = new ArrayList<>();
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Type 2 inflates the empty-tips layout; any other type inflates the score row.
     */
    public ScoreDetailViewHolder createHolder(ViewGroup parent, int viewType) {
        return viewType == 2 ? new ScoreDetailViewHolder(inflater.inflate(R.layout.item_empty, parent, false), viewType) : new ScoreDetailViewHolder(inflater.inflate(R.layout.item_score_detail, parent, false), viewType);
    }

    public void bindHolder(ScoreDetailViewHolder holder, int position) {
        // The position is read from the holder and kept as a final local, because the click
        // listeners below read it later.
        final int pos = holder.getAdapterPosition();

        // Checked before any items.get call, since the placeholder row exists exactly when items
        // is null or empty.
        if (getItemViewType(pos) == 2) {
            holder.emptyTips.setText(R.string.scores_list_empty_tips);
        } else {
            // set data
            holder.nameView.setText(items.get(pos).getName());

            // detail click
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row whose image field is null or empty yields no paths, so the tap does
                    // nothing.
                    if (getImagePaths(pos).size() > 0) {
                        // Choose mode on the detail screen follows the row's can_choose flag, so
                        // the save action there only appears when that flag is true. The id is
                        // turned into a string with + "".
                        StaveDetailActivity.startForChoose(context, getImagePaths(pos), items.get(pos).getId() + "", items.get(pos).isCan_choose(), items.get(pos).getAudio(), bookName);
                    }

                }
            });

            if (showChooseButton) {
                holder.chooseButton.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                // can_choose true shows the orange "添加" button; false shows the green "取消添加" one.
                if (items.get(pos).isCan_choose()) {
                    holder.chooseButton.setBackgroundResource(R.drawable.kpl_common_orange_btn);
                    holder.chooseButton.setText("添加");
                } else {
                    holder.chooseButton.setBackgroundResource(R.drawable.kpl_common_green_btn);
                    holder.chooseButton.setText("取消添加");
                }
                // choose button click
                holder.chooseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is posted as it is and never changed here, so the button only
                        // redraws when new data arrives through updateItems.
                        EventBus.getDefault().post(new BookScoreChooseEvent(items.get(pos).getId() + "", items.get(pos).isCan_choose()));
                    }
                });
            } else {
                holder.chooseButton.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns an empty list for a null item or a null or empty image field. Otherwise it splits on
     * ";", e.g. "p1.jpg;p2.jpg" gives [p1.jpg, p2.jpg], and even a one-character field gives one
     * path.
     */
    private ArrayList<String> getImagePaths(int pos) {
        ArrayList<String> strings;
        if (items.get(pos) == null || items.get(pos).getImage() == null || items.get(pos).getImage().length() <= 0) {
            strings = new ArrayList<>();
        } else {
            List<String> stringList = Arrays.asList(items.get(pos).getImage().split(";"));
            strings = new ArrayList<>();
            for (String string : stringList) {
                strings.add(string);
            }
        }
        return strings;
    }

    @Override
    public int getItemCount() {
        // Reports one row for a null or empty list, so the placeholder can be drawn.
        return items == null || items.size() == 0 ? 1 : items.size();
    }

    // 2: empty placeholder row, 1: score row
    @Override
    public int getItemViewType(int position) {
        // Position is ignored, so every row in one data set shares the same type.
        return items == null || items.size() == 0 ? 2 : 1;
    }
}
