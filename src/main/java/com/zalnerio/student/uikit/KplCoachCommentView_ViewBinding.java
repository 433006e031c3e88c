/*
 * Binding helper that looks up the comment field and counter views in the inflated layout and
 * assigns them to the matching fields of KplCoachCommentView.
 */
package com.zalnerio.student.uikit;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnerio.student.R;

public class KplCoachCommentView_ViewBinding implements Unbinder {
	private KplCoachCommentView target;

	@UiThread
	public KplCoachCommentView_ViewBinding(KplCoachCommentView target, View source) {
		this.target = target;

		// A missing view, or one of another type, raises an error naming the field.
		target.editComment = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'editComment'", EditText.class);
		target.tvCommentCount = Utils.findRequiredViewAsType(source, R.id.tv_comment_count, "field 'tvCommentCount'", TextView.class);
	}

	@Override
	public void unbind() {
	}
}
