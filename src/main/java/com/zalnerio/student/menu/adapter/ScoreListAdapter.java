/*
 * Shows BookBean entries with a cover, name and author, and falls back to a single empty-tips row
 * when the list is empty. The list passed in is changed in place by addItems and replaceItems,
 * each followed by a full refresh, and both the count and the view type derive from whether it has
 * entries. The category, fixed at construction, decides on tap which book type and flag are passed
 * to BookDetailActivity. One fixed book name is treated as the history list and gets its own cover
 * and its own detail arguments.
 */
package com.zalnerio.student.menu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zalnerio.student.R;
import com.zalnerio.student.menu.bean.BookBean;
import com.zalnerio.student.score.BookDetailActivity;

import java.util.List;

public class ScoreListAdapter extends RecyclerView.Adapter<ScoreListAdapter.ScoreViewHolder> {

    private List<BookBean> items;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * An empty category selects book type 1 and a false flag on tap; any other value selects type
     * 2 and a true flag.
     */
    private String category;
    private RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.kpl_book_my_history).priority(Priority.HIGH);

    public ScoreListAdapter(Context context, List<BookBean> items, String category) {
        this.context = context;
        this.items = items;
        this.category = category;
        inflater = LayoutInflater.from(context);
    }

    public void addItems(List<BookBean> items2) {
        items.addAll(items2);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list object rather than replacing the field, so anything else
     * holding that list sees the new contents too.
     */
    public void replaceItems(List<BookBean> items2) {
        items.clear();
        items.addAll(items2);
        notifyDataSetChanged();
    }

    @Override
    public ScoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 2 inflates the empty layout and any other type inflates the score row; the holder
        // then looks up only the views of that layout.
        return viewType == 2 ? new ScoreViewHolder(inflater.inflate(R.layout.item_empty, parent, false), viewType)
                : new ScoreViewHolder(inflater.inflate(R.layout.item_scores, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(ScoreViewHolder holder, int position) {
        final int adapterPosition = holder.getAdapterPosition();

        if (getItemViewType(adapterPosition) == 2) {
            holder.emptyTips.setText(R.string.scores_list_empty_tips);
        } else {

            holder.name.setText(items.get(adapterPosition).getName());
            // When the author is null the creation time is shown in its place; an empty author
            // string is still shown as it is.
            if (items.get(adapterPosition).getAuthor() != null) {
                holder.author.setText(items.get(adapterPosition).getAuthor());
            } else {
                holder.author.setText(items.get(adapterPosition).getCreated_at());
            }
            // A book with the fixed history-list name shows the separate history cover and hides
            // the regular one; the case-insensitive test is skipped for a null name.
            if (items.get(adapterPosition).getName() != null && items.get(adapterPosition).getName().equalsIgnoreCase("我的历史上传列表")) {
                holder.historyCover.setVisibility(View.VISIBLE);
                holder.cover.setVisibility(View.GONE);
            } else {
                holder.historyCover.setVisibility(View.GONE);
                holder.cover.setVisibility(View.VISIBLE);
            }
            // Covers load through Glide with the centerCrop, placeholder and high-priority options
            // built once in requestOptions.
            if (items.get(adapterPosition).getCover() != null) {
                Glide.with(context).load(items.get(adapterPosition).getCover()).apply(requestOptions).into(holder.cover);
            } else {
                // A recycled cell drops the last book's cover.
                Glide.with(context).clear(holder.cover);
            }

            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty category gives bookType 1 and the flag false, while any non-empty
                    // category gives 2 and true.
                    int bookType = category.equals("") ? 1 : 2;
                    if (items.get(adapterPosition).getName() != null
                            && items.get(adapterPosition).getName().equalsIgnoreCase("我的历史上传列表")) {
                        // The history entry always opens with an empty id, type 3 and its fixed
                        // name; the category only sets the flag.
                        BookDetailActivity.start(context, category, "", 3, !category.equals(""), "我的历史上传列表");
                    } else {
                        BookDetailActivity.start(context, category, items.get(adapterPosition).getId(), bookType, !category.equals(""), items.get(adapterPosition).getName());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items != null && items.size() != 0 ? items.size() : 1;
    }

    // view type 2 shows the empty-list placeholder
    @Override
    public int getItemViewType(int position) {
        return items != null && items.size() != 0 ? 1 : 2;
    }


    public static class ScoreViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView author;
        ImageView cover;
        ImageView historyCover;
        TextView emptyTips;
        View container;

        /**
         * Type 2 binds only emptyTips and other types bind only the row views, so onBindViewHolder
         * must touch just the fields for the type it checks.
         */
        ScoreViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 2) {
                emptyTips = itemView.findViewById(R.id.tv_empty_tips);
            } else {
                container = itemView;
                historyCover = itemView.findViewById(R.id.item_history_score_cover);
                cover = itemView.findViewById(R.id.item_score_cover);
                name = itemView.findViewById(R.id.item_score_name);
                author = itemView.findViewById(R.id.item_score_author);
            }
        }
    }

}
