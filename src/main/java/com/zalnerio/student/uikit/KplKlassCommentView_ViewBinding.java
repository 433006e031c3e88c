/*
 * Binding helper that assigns the four views of KplKlassCommentView from the inflated layout and
 * connects taps on cancel and save to cancelComment and saveComment.
 */
package com.zalnerio.student.uikit;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;

public class KplKlassCommentView_ViewBinding implements Unbinder {
	private KplKlassCommentView target;

	private View viewCommentCancel;
	private View viewCommentSave;

	@UiThread
	public KplKlassCommentView_ViewBinding(final KplKlassCommentView target, View source) {
		this.target = target;

		View view;
		target.editComment = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'editComment'", EditText.class);
		target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
		// Looked up once as a plain View because the same view is both cast into a field and given
		// a click listener.
		view = Utils.findRequiredView(source, R.id.tv_comment_cancel, "field 'tvCommentCancel' and method 'cancelComment'");
		target.tvCommentCancel = Utils.castView(view, R.id.tv_comment_cancel, "field 'tvCommentCancel'", TextView.class);
		viewCommentCancel = view;
		// DebouncingOnClickListener ignores further clicks on bound views until the main thread
		// has handled the first, so a fast double tap does not run cancelComment or saveComment
		// twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.cancelComment();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_comment_save, "field 'tvCommentSave' and method 'saveComment'");
		target.tvCommentSave = Utils.castView(view, R.id.tv_comment_save, "field 'tvCommentSave'", TextView.class);
		viewCommentSave = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View view) {
				target.saveComment();
			}
		});
	}

	@Override
	public void unbind() {
	}
}
