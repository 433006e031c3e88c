package com.zalnerio.student.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zalnerio.student.R;
import com.zalnerio.student.mine.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the notice list, or one placeholder row when the list is null or empty.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeViewHolder> {

    private ArrayList<NoticeBean> notices;
    private final LayoutInflater inflater;
    private final Context context;
    private RequestOptions requestOptions = new RequestOptions()
            .centerCrop()
            .placeholder(R.drawable.kpl_list_empty)
            .error(R.drawable.kpl_list_empty)
            .priority(Priority.HIGH);

    /**
     * Keeps the caller's list itself, not a copy, so addNotices fills that same list.
     */
    public NoticeAdapter(Context context, ArrayList<NoticeBean> notices) {
        this.context = context;
        this.notices = notices;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the shown notices, so a reload does not repeat them. The list must be non-null
     * here; getItemCount accepts null but addAll does not. A full refresh is used because the
     * count can jump from the single placeholder row to many rows.
     */
    public void addNotices(List<NoticeBean> notices) {
        this.notices.clear();
        this.notices.addAll(notices);
        notifyDataSetChanged();
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new NoticeViewHolder(inflater.inflate(R.layout.item_empty, parent, false), viewType);
        } else {
            return new NoticeViewHolder(inflater.inflate(R.layout.item_notice, parent, false), viewType);
        }
    }

    @Override
    public void onBindViewHolder(NoticeViewHolder holder, int position) {
        if (getItemViewType(holder.getAdapterPosition()) == 2) {
            holder.emptyTips.setText(R.string.notice_empty_tips);
        } else {
            NoticeBean notice = notices.get(position);
            holder.title.setText(notice.getTitle());
            holder.content.setText(notice.getContent());
        }
    }

    @Override
    public int getItemCount() {
        // Never 0: an empty or null list still gives the placeholder row, e.g. 0 notices give 1
        // row, 3 notices give 3.
        return notices == null || notices.size() == 0 ? 1 : notices.size();
    }

    // 2 shows the single empty placeholder row, 1 a notice row
    @Override
    public int getItemViewType(int position) {
        if (notices == null || notices.size() == 0) {
            return 2;
        }
        return 1;
    }

    public static class NoticeViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyTips;
        private TextView title;
        private TextView content;

        /**
         * Only the views for the given type are looked up; the others stay null.
         */
        NoticeViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 2) {
                emptyTips = itemView.findViewById(R.id.tv_empty_tips);
            } else {
                title = itemView.findViewById(R.id.item_notice_title);
                content = itemView.findViewById(R.id.item_notice_content);
            }
        }
    }
}
