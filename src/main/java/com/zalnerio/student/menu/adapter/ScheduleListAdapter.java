/*
 * Lists ScheduleBean entries with date, countdown, class title, coach and a prepare button, and
 * shows a single placeholder row when there are none. getItemCount and getItemViewType share one
 * test: a null or empty list gives a count of 1 and view type 2, any other list its size and type
 * 1. onCreateViewHolder picks the empty or normal layout from that type, the holder finds its row
 * views only for the normal type, and onBindViewHolder fills them only then. addSchedules appends
 * to the caller's list and refreshes every row, and the prepare button logs an analytics event
 * before opening the preparation screen.
 */
package com.zalnerio.student.menu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.AnalyticsTracker;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;
import com.zalnerio.student.klass.preparing.PrepareKlassActivity;
import com.zalnerio.student.menu.bean.ScheduleBean;
import com.zalnerio.student.uikit.CircleImageView;
import com.zalnerio.student.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ScheduleViewHolder> {

    private ArrayList<ScheduleBean> schedules;
    private final LayoutInflater inflater;
    private final Context context;
    private RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.kpl_list_empty).error(R.drawable.kpl_list_empty).priority(Priority.HIGH);

    public ScheduleListAdapter(Context context, ArrayList<ScheduleBean> schedule) {
        this.context = context;
        this.schedules = schedule;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Because count and view type are recomputed from the list on each refresh, the first
     * non-empty batch replaces the placeholder with real rows.
     */
    public void addSchedules(List<ScheduleBean> items) {
        schedules.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ScheduleViewHolder scheduleViewHolder;

        if (viewType == 2) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_schedule_empty, parent, false);
            // The placeholder spans the width and is the screen height minus dp2px(470) tall; if
            // dp2px(470) returns 1410 on a 1920px-tall screen, the row is 510px high.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtil.screenHeight - ScreenUtil.dp2px(470)));
            scheduleViewHolder = new ScheduleViewHolder(itemView, viewType);
        } else {
            scheduleViewHolder = new ScheduleViewHolder(inflater.inflate(R.layout.item_schedule, parent, false), viewType);
        }
        return scheduleViewHolder;
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {

        final int adapterPosition = holder.getAdapterPosition();
        int type = getItemViewType(adapterPosition);

        if (type != 2) {

            // Uses the same date line as the report rows: start date, week and block period joined
            // by single spaces.
            holder.date.setText(schedules.get(adapterPosition).getKlass().getStartDate() + " " + schedules.get(adapterPosition).getKlass().getWeek() + " " + schedules.get(adapterPosition).getKlass().getBlockPeriod());
            holder.downTime.setText(schedules.get(adapterPosition).getKlass().getToToday());
            holder.klassTitle.setText(schedules.get(adapterPosition).getKlass().getTitle());
            holder.coachName.setText(schedules.get(adapterPosition).getCoach().getName() + "老师");

            if (schedules.get(adapterPosition).getCoach().getAvatar() != null && schedules.get(adapterPosition).getCoach().getAvatar().length() > 1) {
                String url = schedules.get(adapterPosition).getCoach().getAvatar();
                ImageLoader.load(context, url, R.drawable.kpl_avatar_girl, holder.coachAvatar);
            } else {
                // A recycled row drops the last coach's picture and shows the default.
                ImageLoader.load(context, null, R.drawable.kpl_avatar_girl, holder.coachAvatar);
            }

            // The button label and the done check both follow isPrepare. The check uses INVISIBLE
            // rather than GONE, so it keeps its space and the row layout does not shift between
            // the two states.
            holder.prepareButton.setText(schedules.get(adapterPosition).getKlass().isPrepare() ? "已准备" : "课前准备");

            if (schedules.get(adapterPosition).getKlass().isPrepare()) {
                holder.prepareDone.setVisibility(View.VISIBLE);
            } else {
                holder.prepareDone.setVisibility(View.INVISIBLE);
            }

            // When tapped, the listener reads schedules at the position captured at bind time and
            // records the analytics event before starting the preparation screen.
            holder.prepareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AnalyticsTracker.trackPrepareEntry();
                    PrepareKlassActivity.start(context, schedules.get(adapterPosition).getKlass().getId());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports one row for a null or empty list so the placeholder can be drawn; 0 items give a
        // count of 1, and 3 items give 3.
        return schedules != null && schedules.size() != 0 ? schedules.size() : 1;
    }

    // view type 2 shows the empty-list placeholder
    @Override
    public int getItemViewType(int position) {

        // The position is ignored: every row has the same type, decided only by whether the list
        // has entries.
        return schedules != null && schedules.size() != 0 ? 1 : 2;

    }


    public static class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView downTime;
        private CircleImageView coachAvatar;
        private TextView klassTitle;
        private TextView prepareButton;
        private TextView coachName;
        private ImageView prepareDone;

        ScheduleViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType != 2) {
                date = itemView.findViewById(R.id.item_schedule_date);
                downTime = itemView.findViewById(R.id.item_schedule_down_time);
                coachAvatar = itemView.findViewById(R.id.item_coach_avatar);
                klassTitle = itemView.findViewById(R.id.item_klass_title);
                prepareButton = itemView.findViewById(R.id.item_schedule_prepare);
                coachName = itemView.findViewById(R.id.item_coach_name);
                prepareDone = itemView.findViewById(R.id.iv_prepare_yes);
            }
        }
    }
}
