/*
 * Wires a CheckTwoFragment to its inflated layout. The constructor looks up eleven views in
 * source, stores them in the fragment's fields, and attaches listeners that forward five debounced
 * clicks and one touch stream to fragment methods. The six views that carry listeners are also
 * kept here so unbind can detach them. Unbind may run only once; a second call throws.
 */
package com.zalnerio.student.mine.fragment;

import android.annotation.SuppressLint;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.KplPlayVoiceButton;

public class CheckTwoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private CheckTwoFragment target;

  /**
   * Views that carry listeners, kept so unbind can still reach them after the fragment's fields
   * are cleared.
   */
  private View viewCheckTwoNext;

  private View viewCheckTwoRecord;

  private View viewCheckTwoVoice;

  private View viewCheckTwoSilence;

  private View viewCheckTwoCall;

  private View viewCheckTwoReset;

  /**
   * Lint flags setOnTouchListener on a view whose listener never calls performClick; this
   * annotation turns that check off for the constructor.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public CheckTwoFragment_ViewBinding(final CheckTwoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, with the quoted description in its message, when the id is
    // missing from source or the view is not a TextView. A layout change therefore fails at bind
    // time.
    target.mCheckTwoTips = Utils.findRequiredViewAsType(source, R.id.check_two_tips, "field 'mCheckTwoTips'", TextView.class);
    target.mCheckTwoRecordTips = Utils.findRequiredViewAsType(source, R.id.check_two_record_tips, "field 'mCheckTwoRecordTips'", TextView.class);
    target.mVoiceTestBtn = Utils.findRequiredViewAsType(source, R.id.voice_test_btn, "field 'mVoiceTestBtn'", KplPlayVoiceButton.class);
    view = Utils.findRequiredView(source, R.id.check_two_next, "field 'mCheckTwoNext' and method 'nextCheck'");
    target.mCheckTwoNext = Utils.castView(view, R.id.check_two_next, "field 'mCheckTwoNext'", LinearLayout.class);
    viewCheckTwoNext = view;
    // A debounced listener drops a click that arrives while an earlier debounced click is still
    // being handled, so a fast double tap calls nextCheck once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_two_record, "field 'mCheckTwoRecord' and method 'onTouch'");
    target.mCheckTwoRecord = Utils.castView(view, R.id.check_two_record, "field 'mCheckTwoRecord'", LinearLayout.class);
    viewCheckTwoRecord = view;
    // This touch listener is not debounced, so every MotionEvent reaches target.onTouch. Its
    // return value decides whether the event is consumed; returning false on ACTION_DOWN stops the
    // rest of that gesture from arriving here.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
    target.mLlResultOne = Utils.findRequiredViewAsType(source, R.id.ll_result_one, "field 'mLlResultOne'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.check_two_voice, "field 'mCheckVoiceBtn' and method 'hasVoice'");
    target.mCheckVoiceBtn = Utils.castView(view, R.id.check_two_voice, "field 'mCheckVoiceBtn'", TextView.class);
    viewCheckTwoVoice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hasVoice();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_two_silence, "field 'mCheckSilenceBtn' and method 'hasSilence'");
    target.mCheckSilenceBtn = Utils.castView(view, R.id.check_two_silence, "field 'mCheckSilenceBtn'", TextView.class);
    viewCheckTwoSilence = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.hasSilence();
      }
    });
    target.mLlResultTwo = Utils.findRequiredViewAsType(source, R.id.ll_result_two, "field 'mLlResultTwo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.check_two_call, "field 'mCheckCallBtn' and method 'callService'");
    target.mCheckCallBtn = Utils.castView(view, R.id.check_two_call, "field 'mCheckCallBtn'", TextView.class);
    viewCheckTwoCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.callService();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_two_reset, "field 'mCheckResetBtn' and method 'resetTest'");
    target.mCheckResetBtn = Utils.castView(view, R.id.check_two_reset, "field 'mCheckResetBtn'", TextView.class);
    viewCheckTwoReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetTest();
      }
    });
  }

  @Override
  public void unbind() {
    CheckTwoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references into the view tree.
    target.mCheckTwoTips = null;
    target.mCheckTwoRecordTips = null;
    target.mVoiceTestBtn = null;
    target.mCheckTwoNext = null;
    target.mCheckTwoRecord = null;
    target.mLlResultOne = null;
    target.mCheckVoiceBtn = null;
    target.mCheckSilenceBtn = null;
    target.mLlResultTwo = null;
    target.mCheckCallBtn = null;
    target.mCheckResetBtn = null;

    // Removing each listener breaks the chain from the view to the anonymous class to the
    // fragment. Nulling the view means this binder holds nothing afterwards.
    viewCheckTwoNext.setOnClickListener(null);
    viewCheckTwoNext = null;
    viewCheckTwoRecord.setOnTouchListener(null);
    viewCheckTwoRecord = null;
    viewCheckTwoVoice.setOnClickListener(null);
    viewCheckTwoVoice = null;
    viewCheckTwoSilence.setOnClickListener(null);
    viewCheckTwoSilence = null;
    viewCheckTwoCall.setOnClickListener(null);
    viewCheckTwoCall = null;
    viewCheckTwoReset.setOnClickListener(null);
    viewCheckTwoReset = null;
  }
}
