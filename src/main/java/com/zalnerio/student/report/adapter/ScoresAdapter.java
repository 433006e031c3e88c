/*
 * Lists scores in a RecyclerView, or a single placeholder row when the list is null or empty.
 * getItemCount and getItemViewType both test for emptiness. Type 2 selects the empty layout and
 * its holder field, type 1 the score row. Tapping a row splits the score's image string into paths
 * and, if there are any, opens StaveShowActivity with the paths, score id and audio.
 */
package com.zalnerio.student.report.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.report.bean.ReportInfoBean;
import com.zalnerio.student.score.StaveShowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScoresAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final LayoutInflater inflater;
    private List<ReportInfoBean.Scores> scores;

    public ScoresAdapter(Context context, List<ReportInfoBean.Scores> scores) {
        this.context = context;
        this.scores = scores;
        this.inflater = LayoutInflater.from(context);
    }

    // View type 2 is the empty placeholder row
    public ScoresViewHolder createScoresHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 2) {
            return new ScoresViewHolder(this.inflater.inflate(R.layout.item_empty, viewGroup, false), viewType);
        }
        return new ScoresViewHolder(this.inflater.inflate(R.layout.item_report_scores, viewGroup, false), viewType);
    }

    public void bindScores(ScoresViewHolder scoresViewHolder, int i) {
        // Uses the holder's position rather than the i argument. The click listener captures this
        // value, so it stays the position as of bind time.
        final int adapterPosition = scoresViewHolder.getAdapterPosition();
        // Placeholder rows hold only emptyTipsText, so this return keeps the code below from using
        // null fields.
        if (getItemViewType(adapterPosition) == 2) {
            scoresViewHolder.emptyTipsText.setText(R.string.scores_list_empty_tips);
            return;
        }
        // A null or empty book name hides the author line. Otherwise the author line shows the
        // book name. The name text is set in both cases.
        if (scores.get(adapterPosition).getBook_name() == null || scores.get(adapterPosition).getBook_name().length() <= 0) {
            scoresViewHolder.nameText.setText(scores.get(adapterPosition).getName());
            scoresViewHolder.authorText.setVisibility(View.GONE);
        } else {
            scoresViewHolder.nameText.setText(scores.get(adapterPosition).getName());
            scoresViewHolder.authorText.setVisibility(View.VISIBLE);
            scoresViewHolder.authorText.setText(scores.get(adapterPosition).getBook_name());
        }
        // Only the last row hides its divider line.
        if (adapterPosition == scores.size() - 1) {
            scoresViewHolder.lineView.setVisibility(View.GONE);
        } else {
            scoresViewHolder.lineView.setVisibility(View.VISIBLE);
        }
        scoresViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> images = getImages(adapterPosition);
                // Rows whose image string is empty ignore taps.
                if (images.size() > 0) {
                    StaveShowActivity.start(context, getImages(adapterPosition), scores.get(adapterPosition).getScore_id(), scores.get(adapterPosition).getAudio());
                }
            }
        });
    }

    // Image paths are stored as one ';'-separated string
    public ArrayList<String> getImages(int i) {
        List<String> paths = null;
        // A null entry, a null string or an empty string gives an empty list. Example:
        // "a.png;b.png" gives ["a.png", "b.png"]. "a.png;" gives just ["a.png"] because split
        // drops trailing empty strings, but ";a.png" keeps a leading "".
        if (!(scores.get(i) == null || scores.get(i).getImage() == null || scores.get(i).getImage().length() <= 0)) {
            paths = Arrays.asList(scores.get(i).getImage().split(";"));
        }
        ArrayList<String> images = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                images.add(path);
            }
        }
        return images;
    }

    @Override
    public int getItemCount() {
        // Reports one row for an empty list, so the placeholder can show.
        if (scores == null || scores.size() == 0) {
            return 1;
        }
        return scores.size();
    }

    @Override
    public int getItemViewType(int i) {
        // When any score exists, every row is type 1. Type 2 is used only for the lone
        // placeholder.
        if (scores == null || scores.size() == 0) {
            return 2;
        }
        return 1;
    }

    public static class ScoresViewHolder extends RecyclerView.ViewHolder {
        TextView authorText;
        TextView emptyTipsText;
        View lineView;
        TextView nameText;
        View rowView;

        ScoresViewHolder(View view, int viewType) {
            super(view);
            // A placeholder holder fills only emptyTipsText. rowView, nameText, authorText and
            // lineView stay null.
            if (viewType == 2) {
                emptyTipsText = view.findViewById(R.id.tv_empty_tips);
                return;
            }
            rowView = view;
            nameText = view.findViewById(R.id.item_score_name);
            authorText = view.findViewById(R.id.item_score_author);
            lineView = view.findViewById(R.id.report_score_line);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates ScoresViewHolder.
        bindScores((ScoresViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createScoresHolder(viewGroup, viewType);
    }
}
