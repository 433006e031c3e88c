/*
 * Shows ReportBean entries, each row giving the class date line, class title, coach name and
 * avatar, and either a link to the report detail or a no-report label. The adapter keeps the
 * caller's ArrayList and grows it through addReports, which appends and redraws every row, while
 * getReports hands back that same list. getItemViewType returns 1 for every position, so
 * onCreateViewHolder always inflates one layout and every holder looks up all its row views.
 */
package com.zalnerio.student.menu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zalnerio.student.R;
import com.zalnerio.student.menu.bean.ReportBean;
import com.zalnerio.student.report.ReportDetailActivity;
import com.zalnerio.student.uikit.CircleImageView;
import com.zalnerio.student.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ReportViewHolder> {

    private ArrayList<ReportBean> reports;
    private final LayoutInflater inflater;
    private final Context context;
    private RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.kpl_list_empty).error(R.drawable.kpl_list_empty).priority(Priority.HIGH);

    public ReportListAdapter(Context context, ArrayList<ReportBean> report) {
        this.context = context;
        this.reports = report;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends to the held list and calls notifyDataSetChanged, so every visible row is rebound; an
     * empty batch changes nothing but still triggers the refresh.
     */
    public void addReports(List<ReportBean> items) {
        reports.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Returns the field itself, so changes made through the returned list show in the rows after
     * the next notify call.
     */
    public List<ReportBean> getReports() {
        return reports;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReportViewHolder(inflater.inflate(R.layout.item_report, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {

        final int adapterPosition = holder.getAdapterPosition();
        if (getItemViewType(adapterPosition) != 2) {
            final ReportBean report = reports.get(adapterPosition);
            // The date line joins start date, week and block period with single spaces; values A,
            // B and C display as "A B C".
            holder.date.setText(report.getKlass().getStartDate() + " " + report.getKlass().getWeek() + " " + report.getKlass().getBlockPeriod());
            holder.klassTitle.setText(report.getKlass().getTitle());
            // The coach name is shown with a fixed suffix string appended.
            holder.coachName.setText(report.getCoach().getName() + "老师");

            // Avatars of one character or fewer are not loaded; the row shows the default instead.
            if (report.getCoach().getAvatar() != null && report.getCoach().getAvatar().length() > 1) {
                String url = report.getCoach().getAvatar();
                ImageLoader.load(context, url, R.drawable.kpl_avatar_girl, holder.coachAvatar);
            } else {
                ImageLoader.load(context, null, R.drawable.kpl_avatar_girl, holder.coachAvatar);
            }

            // The detail link appears only when the class is flagged as reported; both views are
            // set in each branch so a recycled row does not carry over the previous row's state.
            if (report.getKlass().isKlass_is_report()) {
                holder.noReport.setVisibility(View.GONE);
                holder.reportDetail.setVisibility(View.VISIBLE);
                holder.reportDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The report object is final and captured at bind time, so the tap opens
                        // the detail screen for that report's class id.
                        ReportDetailActivity.start(context, report.getKlass().getId());
                    }
                });
            } else {
                holder.reportDetail.setVisibility(View.GONE);
                holder.noReport.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    /**
     * Returns 1 whatever the position, so all rows share one layout and one holder shape.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }


    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private CircleImageView coachAvatar;
        private TextView klassTitle;
        private TextView noReport;
        private TextView reportDetail;
        private TextView coachName;

        /**
         * viewType comes from onCreateViewHolder; the row views are looked up only when it is not
         * 2.
         */
        ReportViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType != 2) {
                date = itemView.findViewById(R.id.item_schedule_date);
                coachAvatar = itemView.findViewById(R.id.item_coach_avatar);
                klassTitle = itemView.findViewById(R.id.item_klass_title);
                noReport = itemView.findViewById(R.id.item_no_report);
                coachName = itemView.findViewById(R.id.item_coach_name);
                reportDetail = itemView.findViewById(R.id.item_report_detail);
            }
        }
    }
}
