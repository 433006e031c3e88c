/*
 * RecyclerView adapter for a list of PreparingBean.Score items that shows one placeholder row when
 * the list is empty. onCreateViewHolder and onBindViewHolder hand off to createHolder and
 * bindHolder. The view type, 2 for the placeholder and 1 for a score, decides which layout is
 * inflated and which views the holder looks up. Tapping a score opens StaveShowActivity with its
 * images, id and audio. Deleting asks for confirmation and then posts a DeleteScoreEvent on the
 * default EventBus instead of changing the list.
 */
package com.zalnerio.student.klass.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.im.ui.dialog.ConfirmDialog;
import com.zalnerio.student.klass.bean.PreparingBean;
import com.zalnerio.student.klass.model.DeleteScoreEvent;
import com.zalnerio.student.score.StaveShowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScoreListAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * The caller's list, changed in place by addScores and clearScores.
     */
    private List<PreparingBean.Score> scores;
    private final LayoutInflater inflater;

    public ScoreListAdapter(Context context, List<PreparingBean.Score> scores) {
        this.context = context;
        this.scores = scores;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Appends to the existing list rather than replacing it.
     */
    public void addScores(List<PreparingBean.Score> scores) {
        this.scores.addAll(scores);
        notifyDataSetChanged();
    }

    /**
     * After clearing, getItemCount returns 1 and the placeholder row shows.
     */
    public void clearScores(){
        this.scores.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ScoreViewHolder) holder, position);
    }

    // View type 2 is the empty-list placeholder, 1 a score item
    public ScoreViewHolder createHolder(ViewGroup parent, int viewType) {
        if (viewType == 2) {
            return new ScoreViewHolder(inflater.inflate(R.layout.item_empty, parent, false), viewType);
        } else {
            return new ScoreViewHolder(inflater.inflate(R.layout.item_preparing_scores, parent, false), viewType);
        }
    }

    public void bindHolder(ScoreViewHolder holder, final int position) {

        // The listeners below use this position, the one the holder is bound at.
        final int currentPosition = position;

        // Placeholder rows only get the empty-list text and no listeners.
        if (getItemViewType(currentPosition) == 2) {
            holder.emptyTips.setText(R.string.scores_empty_tips);
        } else {
            holder.nameView.setText(scores.get(currentPosition).getScore_name());
            // Shows the book name, or the creation time when the book name is null.
            holder.authorView.setText(scores.get(currentPosition).getBook_name() == null ?
                    scores.get(currentPosition).getCreated_at() : scores.get(currentPosition).getBook_name());
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaveShowActivity.start(context, getImageList(currentPosition), scores.get(currentPosition).getScore_id(), scores.get(currentPosition).getAudio());
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming posts the score's klass score id; cancelling does nothing, and
                    // the adapter leaves its list unchanged either way.
                    ConfirmDialog.create(context, null, context.getResources().getString(R.string.delete_score_tips), context.getResources().getString(R.string.yes_confirm), context.getResources().getString(R.string.no_confirm), true, new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            EventBus.getDefault().post(new DeleteScoreEvent(scores.get(currentPosition).getKlass_score_id()));
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * Splits the score's image field on semicolons into a new list, e.g. "a.jpg;b.jpg" gives
     * [a.jpg, b.jpg]; a null score, a null image or an empty string gives an empty list.
     */
    public ArrayList<String> getImageList(int position){
        ArrayList<String> images;
        if(scores.get(position) != null && scores.get(position).getImage() != null && scores.get(position).getImage().length() > 0){
            List<String> result = Arrays.asList(scores.get(position).getImage().split(";"));
            images = new ArrayList<>();
            for(String url : result){
                images.add(url);
            }
        }else{
            images = new ArrayList<>();
        }
        return images;
    }

    @Override
    public int getItemCount() {
        //如果乐谱列表为空则返回1
        if (scores == null || scores.size() == 0)
            return 1;
        return scores.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, so with no scores the single row at
        // position 0 is type 2.
        if (scores == null || scores.size() == 0) {
            return 2;
        } else {
            return 1;
        }
    }

    public static class ScoreViewHolder extends RecyclerView.ViewHolder {
        private TextView emptyTips;
        private TextView nameView;
        private TextView authorView;
        private TextView deleteView;
        private RelativeLayout itemLayout;


        /**
         * Only the views of this type's layout are looked up; the other fields stay null, so
         * bindHolder must use only the matching ones.
         */
        ScoreViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == 2) {
                this.emptyTips = (TextView) itemView.findViewById(R.id.tv_empty_tips);
            } else {
                this.itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item_score);
                this.nameView = (TextView) itemView.findViewById(R.id.item_score_name);
                this.authorView = (TextView) itemView.findViewById(R.id.item_score_author);
                this.deleteView = (TextView) itemView.findViewById(R.id.item_score_delete);
            }
        }
    }
}
