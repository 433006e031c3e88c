/*
 * Shows the stored search terms as rows, each with a divider except the last and a delete icon.
 * The adapter shares its list with the caller, so a delete removes the term from that list,
 * redraws, and saves the rest back to preferences as one comma-joined string. Deletes use the
 * position captured at bind time, and notifyDataSetChanged rebinds every row so those positions
 * stay current.
 */
package com.zalnerio.student.score.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.score.holder.SearchTermPickedEvent;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Lists stored search terms. A tap hands a SearchTermPickedEvent with the term to EventBus.getDefault().post; a delete
 * rewrites HISTORY_DATA.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;

    // data
    private List<String> items;

    public static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {

        // view
        View rootView;
        TextView titleView;
        ImageView deleteButton;
        View divider;

        SearchHistoryViewHolder(View itemView, int viewType) {
            super(itemView);

            rootView = itemView;

            titleView = (TextView) itemView.findViewById(R.id.item_history_title);
            deleteButton = (ImageView) itemView.findViewById(R.id.item_history_delete);
            divider = itemView.findViewById(R.id.search_line);
        }
    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SearchHistoryAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The current list is cleared and then replaced by newItems. So newItems must be a different
     * list, or it is emptied before it is shown, and the old list the caller holds ends up empty.
     */
    public void updateItems(List<String> newItems) {
        items.clear();
        items = newItems;
        notifyDataSetChanged();
    }

    public SearchHistoryViewHolder createHolder(ViewGroup parent, int viewType) {
        return new SearchHistoryViewHolder(inflater.inflate(R.layout.item_search_history, parent, false), viewType);
    }

    public void bindHolder(SearchHistoryViewHolder holder, int position) {
        // Kept as a final local for the listeners, which run after binding.
        final int pos = holder.getAdapterPosition();

        holder.titleView.setText(items.get(pos));
        // Hides the divider on the last row only, e.g. with 3 terms just position 2 has none.
        holder.divider.setVisibility(position == items.size() - 1 ? View.GONE : View.VISIBLE);

        // rootView click
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SearchTermPickedEvent(items.get(pos)));
            }
        });

        // delete button click
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes from the shared list at the bound position; the full redraw that follows
                // rebinds the remaining rows with their new positions.
                items.remove(pos);
                notifyDataSetChanged();
                // Saves the remaining terms joined with commas, e.g. [piano, scales] becomes
                // "piano,scales"; an empty list saves an empty string.
                PreferenceUtil.putString("HISTORY_DATA", TextUtils.join(",", items));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
