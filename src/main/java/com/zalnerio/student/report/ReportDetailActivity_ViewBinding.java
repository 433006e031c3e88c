/*
 * Connects ReportDetailActivity's view fields to views found by resource id under the given root,
 * and routes clicks on the comment button to target.commentClick(). The constructor looks up each
 * required view, checks its class and stores it on the activity. unbind() undoes this by nulling
 * every field and detaching the click listener. The fields can be used only after the constructor
 * has run, and unbind() may run once per binding, since a second call throws.
 */
package com.zalnerio.student.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.CircleIndicator;
import com.zalnerio.student.uikit.HackyViewPager;
import com.zalnerio.student.uikit.KplEmptyView;
import com.zalnerio.student.uikit.KplPlayVoiceButtonS;
import com.zalnerio.student.uikit.KplRatingBarView;
import com.zalnerio.student.uikit.KplShadeImageView;

public class ReportDetailActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind(). Null afterwards marks the binding as cleared, which unbind() checks so
   * that it can reject a second call.
   */
  private ReportDetailActivity target;

  /**
   * Kept apart from the activity's field so unbind() can still remove the listener after it has
   * nulled target.commentCoachBtn.
   */
  private View commentCoachBtnView;

  @UiThread
  public ReportDetailActivity_ViewBinding(final ReportDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, when the id is missing under source or the view has
    // another class. A layout that lacks any one of these ids therefore cannot be bound at all.
    target.reportCoachAvatar = Utils.findRequiredViewAsType(source, R.id.report_coach_avatar, "field 'reportCoachAvatar'", KplShadeImageView.class);
    target.reportKlassDate = Utils.findRequiredViewAsType(source, R.id.report_klass_date, "field 'reportKlassDate'", TextView.class);
    target.reportKlassTitle = Utils.findRequiredViewAsType(source, R.id.report_klass_title, "field 'reportKlassTitle'", TextView.class);
    target.reportKlassCoach = Utils.findRequiredViewAsType(source, R.id.report_klass_coach, "field 'reportKlassCoach'", TextView.class);
    target.reportStudentAvatar = Utils.findRequiredViewAsType(source, R.id.report_student_avatar, "field 'reportStudentAvatar'", KplShadeImageView.class);
    target.reportStudentName = Utils.findRequiredViewAsType(source, R.id.report_student_name, "field 'reportStudentName'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.scores_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mGiftRecyclerView = Utils.findRequiredViewAsType(source, R.id.gift_recyclerView, "field 'mGiftRecyclerView'", RecyclerView.class);
    target.mClassRankBar = Utils.findRequiredViewAsType(source, R.id.class_rank_bar, "field 'mClassRankBar'", KplRatingBarView.class);
    target.mNoteRankBar = Utils.findRequiredViewAsType(source, R.id.note_rank_bar, "field 'mNoteRankBar'", KplRatingBarView.class);
    target.mRhythmRankBar = Utils.findRequiredViewAsType(source, R.id.rhythm_rank_bar, "field 'mRhythmRankBar'", KplRatingBarView.class);
    target.mCoherenceRankBar = Utils.findRequiredViewAsType(source, R.id.coherence_rank_bar, "field 'mCoherenceRankBar'", KplRatingBarView.class);
    target.mHandShapesRankBar = Utils.findRequiredViewAsType(source, R.id.hand_shapes_rank_bar, "field 'mHandShapesRankBar'", KplRatingBarView.class);
    target.mVoiceCommentBtn = Utils.findRequiredViewAsType(source, R.id.voice_comment_btn, "field 'mVoiceCommentBtn'", KplPlayVoiceButtonS.class);
    target.emptyKlassScore = Utils.findRequiredViewAsType(source, R.id.empty_klass_score, "field 'emptyKlassScore'", KplEmptyView.class);
    target.emptyKlassGift = Utils.findRequiredViewAsType(source, R.id.empty_klass_gift, "field 'emptyKlassGift'", KplEmptyView.class);
    target.flCoachComment = Utils.findRequiredViewAsType(source, R.id.fl_coach_comment, "field 'flCoachComment'", FrameLayout.class);
    target.llCoachComment = Utils.findRequiredViewAsType(source, R.id.ll_coach_comment, "field 'llCoachComment'", LinearLayout.class);
    target.commentCoachName = Utils.findRequiredViewAsType(source, R.id.comment_coach_name, "field 'commentCoachName'", TextView.class);
    target.commentCoachRank = Utils.findRequiredViewAsType(source, R.id.comment_coach_rank, "field 'commentCoachRank'", KplRatingBarView.class);
    target.commentCoachText = Utils.findRequiredViewAsType(source, R.id.comment_coach_text, "field 'commentCoachText'", TextView.class);
    target.mRlStaveEdited = Utils.findRequiredViewAsType(source, R.id.rl_stave_edited, "field 'mRlStaveEdited'", RelativeLayout.class);
    target.mRlStaveGift = Utils.findRequiredViewAsType(source, R.id.rl_stave_gift, "field 'mRlStaveGift'", RelativeLayout.class);
    target.mViewpagerScores = Utils.findRequiredViewAsType(source, R.id.viewpager_scores, "field 'mViewpagerScores'", HackyViewPager.class);
    target.mIndicatorScores = Utils.findRequiredViewAsType(source, R.id.indicator_scores, "field 'mIndicatorScores'", CircleIndicator.class);
    target.reportingCoachAvatar = Utils.findRequiredViewAsType(source, R.id.reporting_coach_avatar, "field 'reportingCoachAvatar'", KplShadeImageView.class);
    // Fetched untyped first because this one view feeds two bindings, the typed field and the
    // click listener. The description names both, so a failed lookup points at either one.
    view = Utils.findRequiredView(source, R.id.comment_coach_btn, "field 'commentCoachBtn' and method 'commentClick'");
    // Throws with the field name if the view found is not a TextView.
    target.commentCoachBtn = Utils.castView(view, R.id.comment_coach_btn, "field 'commentCoachBtn'", TextView.class);
    commentCoachBtnView = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself, so a quick
    // double tap does not run commentClick() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Uses the constructor's final parameter, not this.target, so the call still reaches the
        // activity after unbind() nulls the field. Only removing the listener in unbind() stops
        // it.
        target.commentClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy keeps the fields reachable after this.target is nulled. Nulling comes first
    // so that any second call fails the check.
    ReportDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the activity's references to the old views. Any later use of these
    // fields by the activity gets null.
    target.reportCoachAvatar = null;
    target.reportKlassDate = null;
    target.reportKlassTitle = null;
    target.reportKlassCoach = null;
    target.reportStudentAvatar = null;
    target.reportStudentName = null;
    target.mRecyclerView = null;
    target.mGiftRecyclerView = null;
    target.mClassRankBar = null;
    target.mNoteRankBar = null;
    target.mRhythmRankBar = null;
    target.mCoherenceRankBar = null;
    target.mHandShapesRankBar = null;
    target.mVoiceCommentBtn = null;
    target.emptyKlassScore = null;
    target.emptyKlassGift = null;
    target.flCoachComment = null;
    target.llCoachComment = null;
    target.commentCoachName = null;
    target.commentCoachRank = null;
    target.commentCoachText = null;
    target.mRlStaveEdited = null;
    target.mRlStaveGift = null;
    target.mViewpagerScores = null;
    target.mIndicatorScores = null;
    target.reportingCoachAvatar = null;
    target.commentCoachBtn = null;

    // The anonymous listener still holds the activity, so removing it cuts the last path to
    // target.commentClick().
    commentCoachBtnView.setOnClickListener(null);
    commentCoachBtnView = null;
  }
}
