/*
 * Feeds a RecyclerView with score search results, each showing the score name and book name, or a
 * single placeholder row when the list is null or empty. Tapping a result with images opens
 * StaveDetailActivity without choose mode, using the book name as its title. The optional choose
 * button flips the row's can_choose flag in place, redraws the list and posts a
 * SearchScoreChooseEvent. Those results therefore keep the chosen state between binds, with no
 * reload needed.
 */
package com.zalnerio.student.score.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.klass.model.SearchScoreChooseEvent;
import com.zalnerio.student.score.StaveDetailActivity;
import com.zalnerio.student.score.bean.ScoreSearchBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScoreSearchAdapter extends RecyclerView.Adapter<ScoreSearchAdapter.ScoreSearchViewHolder> {

    /**
     * Used to start StaveDetailActivity on a row tap.
     */
    private final Context context;
    private final LayoutInflater inflater;

    // data
    private boolean showChooseButton;
    /**
     * Rows are changed in place by the choose button, so the caller's beans see the flipped flags.
     */
    private List<ScoreSearchBean> items;

    public static class ScoreSearchViewHolder extends RecyclerView.ViewHolder {

        // view
        View rootView;
        TextView nameView;
        TextView bookNameView;
        TextView emptyTips;
        TextView chooseButton;
        View divider;

        /**
         * Placeholder holders (type 2) find only emptyTips; the row fields stay null for them.
         */
        ScoreSearchViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == 2) {
                emptyTips = (TextView) itemView.findViewById(R.id.tv_empty_tips);
            } else {
                rootView = itemView;

                nameView = (TextView) itemView.findViewById(R.id.item_score_detail_name);
                bookNameView = (TextView) itemView.findViewById(R.id.item_score_book_name);
                chooseButton = (TextView) itemView.findViewById(R.id.item_score_choose_btn);
                divider = itemView.findViewById(R.id.item_score_line);
            }
        }
    }

    @Override
    public void onBindViewHolder(ScoreSearchViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ScoreSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * The list is kept by reference, not copied.
     */
    public ScoreSearchAdapter(Context context, List<ScoreSearchBean> items, boolean showChooseButton) {
        this.context = context;
        this.items = items;
        this.showChooseButton = showChooseButton;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Clears and refills the current list, which is the list given to the constructor, so the
     * caller's list changes too. A null list is first replaced by a new one.
     */
    public void updateItems(List<ScoreSearchBean> newItems) {
        if (items == null) items = new ArrayList<>();
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Search rows reuse the score-detail row layout, which must also hold item_score_book_name.
     */
    public ScoreSearchViewHolder createHolder(ViewGroup parent, int viewType) {
        return viewType == 2 ? new ScoreSearchViewHolder(inflater.inflate(R.layout.item_empty, parent, false), viewType) : new ScoreSearchViewHolder(inflater.inflate(R.layout.item_score_detail, parent, false), viewType);
    }

    public void bindHolder(ScoreSearchViewHolder holder, int position) {
        // Kept as a final local, because the listeners below read it when tapped.
        final int pos = holder.getAdapterPosition();

        // Must come first: in the empty case items has no entry to read.
        if (getItemViewType(pos) == 2) {
            holder.emptyTips.setText(R.string.scores_list_empty_tips);
        } else {
            // set data
            holder.nameView.setText(items.get(pos).getScore_name());
            holder.bookNameView.setText(items.get(pos).getBook_name());

            // detail click
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows with no image paths ignore the tap.
                    if (getImagePaths(pos).size() > 0) {
                        // start sends no choose flag, so the detail screen opens without the save
                        // action. The id goes as a string built with + "".
                        StaveDetailActivity.start(context, getImagePaths(pos), items.get(pos).getId() + "", items.get(pos).getAudio(), items.get(pos).getBook_name());
                    }
                }
            });

            if (showChooseButton) {
                holder.chooseButton.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.VISIBLE);
                // Only the text changes with the flag here; the background stays as the layout
                // sets it.
                if (items.get(pos).isCan_choose()) {
                    holder.chooseButton.setText("添加");
                } else {
                    holder.chooseButton.setText("取消添加");
                }
                // choose button click
                holder.chooseButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is flipped before the event is built, so the event carries the
                        // new value, and true cancels. notifyDataSetChanged then redraws the text.
                        items.get(pos).setCan_choose(!items.get(pos).isCan_choose());
                        notifyDataSetChanged();
                        EventBus.getDefault().post(new SearchScoreChooseEvent(items.get(pos).getId() + "", items.get(pos).isCan_choose()));
                    }
                });
            } else {
                // With the button hidden, the divider is hidden as well.
                holder.chooseButton.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns an empty list for a null item or a null or empty image field. Otherwise it splits on
     * ";", e.g. "x;y" gives [x, y].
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
        // One row for a null or empty list, which is the placeholder.
        return items == null || items.size() == 0 ? 1 : items.size();
    }

    // 2: empty placeholder row, 1: search result row
    @Override
    public int getItemViewType(int position) {
        // Depends only on the list, never on position.
        return items == null || items.size() == 0 ? 2 : 1;
    }
}
