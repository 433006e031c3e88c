/*
 * Class comment box whose save, cancel and count controls appear only while the field holds text.
 * A text watcher toggles them on each change. Save hands non-empty text to the registered listener
 * and hides the controls, and cancel clears the field, which through the watcher hides them too.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnerio.student.R;

public class KplKlassCommentView extends RelativeLayout {

	@BindView(R.id.edit_comment)
	EditText editComment;
	@BindView(R.id.tv_comment_count)
	TextView tvCommentCount;
	@BindView(R.id.tv_comment_save)
	TextView tvCommentSave;
	@BindView(R.id.tv_comment_cancel)
	TextView tvCommentCancel;

	private Context context;
	private OnCommentSaveListener saveListener;

	public KplKlassCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.kpl_klass_comment, this);
		ButterKnife.bind(this, view);

		editComment.addTextChangedListener(commentWatcher);

	}

	TextWatcher commentWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			int len = charSequence.length();
			tvCommentCount.setText("(" + len + "/300)");
			// Any non-empty text shows the three controls, and clearing to zero length hides them;
			// this includes changes made by setComment.
			if (len > 0)
			{
				tvCommentCancel.setVisibility(VISIBLE);
				tvCommentSave.setVisibility(VISIBLE);
				tvCommentCount.setVisibility(VISIBLE);
			}
			else
			{
				tvCommentCancel.setVisibility(GONE);
				tvCommentSave.setVisibility(GONE);
				tvCommentCount.setVisibility(GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};

	@OnClick(R.id.tv_comment_save)
	public void saveComment()
	{
		String str = editComment.getText().toString();
		// A listener must be registered with setOnSaveListener before non-empty text can be saved.
		if (str.length() > 0) saveListener.onSave(editComment.getText().toString());
		// The text stays in the field, so the controls come back on the next edit.
		tvCommentCancel.setVisibility(GONE);
		tvCommentSave.setVisibility(GONE);
		tvCommentCount.setVisibility(GONE);
	}

	@OnClick(R.id.tv_comment_cancel)
	public void cancelComment()
	{
		// Setting empty text fires the watcher with length 0, which hides the controls.
		editComment.setText("");
	}

	public void setComment(String comment)
	{
		editComment.setText(comment);
	}

	public void setOnSaveListener(OnCommentSaveListener listener)
	{
		saveListener = listener;
	}


	public interface OnCommentSaveListener
	{
		void onSave(String comment);
	}
}
