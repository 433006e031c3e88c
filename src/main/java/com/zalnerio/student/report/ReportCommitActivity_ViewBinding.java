/*
 * Binds a ReportCommitActivity to its layout. The constructor fills nine view fields from source
 * and routes debounced clicks on the comment button to commitButtonClick. unbind, allowed once,
 * nulls those fields and detaches that listener.
 */
package com.zalnerio.student.report;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.CircleImageView;
import com.zalnerio.student.uikit.KplCoachCommentView;
import com.zalnerio.student.uikit.KplRatingBarView;

public class ReportCommitActivity_ViewBinding implements Unbinder {
  private ReportCommitActivity target;

  /**
   * Kept so unbind can detach the click listener after the activity's field is cleared.
   */
  private View viewCommentCoachBtn;

  @UiThread
  public ReportCommitActivity_ViewBinding(final ReportCommitActivity target, View source) {
    this.target = target;

    View view;
    target.mCoachName = Utils.findRequiredViewAsType(source, R.id.report_coach_name, "field 'mCoachName'", TextView.class);
    target.mKlassDate = Utils.findRequiredViewAsType(source, R.id.report_klass_date, "field 'mKlassDate'", TextView.class);
    target.mKlassTitle = Utils.findRequiredViewAsType(source, R.id.report_klass_title, "field 'mKlassTitle'", TextView.class);
    target.mCoachRankBar = Utils.findRequiredViewAsType(source, R.id.coach_rank_bar, "field 'mCoachRankBar'", KplRatingBarView.class);
    // The view is found once as a plain View so it can serve both the mCommitBtn field, cast to
    // Button, and the listener. A missing id or a wrong type throws with the quoted description.
    view = Utils.findRequiredView(source, R.id.comment_coach_btn, "field 'mCommitBtn' and method 'commitButtonClick'");
    target.mCommitBtn = Utils.castView(view, R.id.comment_coach_btn, "field 'mCommitBtn'", Button.class);
    viewCommentCoachBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.commitButtonClick();
      }
    });
    target.editReportComment = Utils.findRequiredViewAsType(source, R.id.edit_report_comment, "field 'editReportComment'", KplCoachCommentView.class);
    target.reportCoachAvatar = Utils.findRequiredViewAsType(source, R.id.report_coach_avatar, "field 'reportCoachAvatar'", CircleImageView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", ScrollView.class);
    // There is no cast because the field is a plain View, so a view of any type with this id
    // binds.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
  }

  @Override
  public void unbind() {
    ReportCommitActivity target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoachName = null;
    target.mKlassDate = null;
    target.mKlassTitle = null;
    target.mCoachRankBar = null;
    target.mCommitBtn = null;
    target.editReportComment = null;
    target.reportCoachAvatar = null;
    target.scrollview = null;
    target.view = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    viewCommentCoachBtn.setOnClickListener(null);
    viewCommentCoachBtn = null;
  }
}
