/*
 * Shows each title string in a row inflated from item_add_score_title. A tap is reported to other
 * components only through the EventBus, so nothing is handed back to the adapter's creator.
 */
package com.zalnerio.student.chatroom.education.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.AnalyticsTracker;
import com.zalnerio.student.klass.model.ScorePickedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists score titles. Tapping a row posts a ScorePickedEvent carrying that row's position on the
 * EventBus and records an analytics event.
 */
public class TitleAdapter extends RecyclerView.Adapter<TitleAdapter.TitleViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * The list is kept by reference, so the caller's later changes show after the adapter is
     * notified; a null list shows no rows.
     */
    private List<String> titles;

    public TitleAdapter(Context ctx, List<String> titles) {
        this.context = ctx;
        this.titles = titles;
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_add_score_title, parent, false);
        return new TitleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(TitleViewHolder holder, int position) {
        // The position is read at bind time and captured by the click listener, so the event
        // carries the row's index as of its last bind. Rows must be rebound after the list changes
        // for that index to stay current.
        final int adapterPosition = holder.getAdapterPosition();

        holder.titleView.setText(titles.get(adapterPosition));
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ScorePickedEvent event = new ScorePickedEvent(adapterPosition);
                EventBus.getDefault().post(event);
                AnalyticsTracker.trackMoreScores();
            }
        });
    }


    @Override
    public int getItemCount() {
        return titles == null ? 0 : titles.size();
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_score_title);
        }
    }
}
