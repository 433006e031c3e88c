/*
 * Connects PrepareKlassActivity's annotated fields to views in the inflated layout and sends
 * clicks on the two score buttons to ourScores and localScores through debounced listeners. The
 * two button views are kept in fields so unbind can detach their listeners. unbind clears the
 * target reference first, then nulls every bound field of the activity and removes both listeners,
 * so a second unbind throws.
 */
package com.zalnerio.student.klass.preparing;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.CircleImageView;
import com.zalnerio.student.uikit.KplKlassCommentView;

public class PrepareKlassActivity_ViewBinding implements Unbinder {
    private PrepareKlassActivity target;
    private View ourScoreView;
    private View myScoreView;

    @UiThread public PrepareKlassActivity_ViewBinding(PrepareKlassActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.prepareCoachAvatar = Utils.findRequiredViewAsType(source, R.id.prepare_coach_avatar, "field 'prepareCoachAvatar'", CircleImageView.class);
        target.prepareCoachName = Utils.findRequiredViewAsType(source, R.id.prepare_coach_name, "field 'prepareCoachName'", TextView.class);
        target.prepareKlassTitle = Utils.findRequiredViewAsType(source, R.id.prepare_klass_title, "field 'prepareKlassTitle'", TextView.class);
        target.prepareKlassTime = Utils.findRequiredViewAsType(source, R.id.prepare_klass_time, "field 'prepareKlassTime'", TextView.class);
        target.scoresRecyclerView = Utils.findRequiredViewAsType(source, R.id.scores_recyclerView, "field 'scoresRecyclerView'", RecyclerView.class);
        target.editPrepareComment = Utils.findRequiredViewAsType(source, R.id.edit_prepare_comment, "field 'editPrepareComment'", KplKlassCommentView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", ScrollView.class);
        // Bound as a plain View because the activity only changes its layout params.
        target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
        // The local view variable is reused for each clickable view; the field keeps each one for
        // unbind.
        view = Utils.findRequiredView(source, R.id.tv_our_score, "method 'ourScores'");
        ourScoreView = view;
        // A debouncing listener suppresses rapid repeated clicks, so one tap does not open the
        // picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.ourScores();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_my_score, "method 'localScores'");
        myScoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.localScores();
            }
        });
    }

    @Override public void unbind() {
        // The target is copied and the field cleared before the fields are nulled, so a repeated
        // unbind hits the exception instead of running twice.
        PrepareKlassActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.prepareCoachAvatar = null;
        target.prepareCoachName = null;
        target.prepareKlassTitle = null;
        target.prepareKlassTime = null;
        target.scoresRecyclerView = null;
        target.editPrepareComment = null;
        target.mScrollView = null;
        target.view = null;

        // Detaching the listeners stops the buttons from calling into the released activity.
        ourScoreView.setOnClickListener(null);
        ourScoreView = null;

        myScoreView.setOnClickListener(null);
        myScoreView = null;
    }
}
