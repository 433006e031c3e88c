/*
 * Comment box inflated from a layout that shows a live character count beside the text field;
 * callers read and write the text through getComment and setComment.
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

import com.zalnerio.student.R;

public class KplCoachCommentView extends RelativeLayout {

	@BindView(R.id.edit_comment)
	EditText editComment;
	@BindView(R.id.tv_comment_count)
	TextView tvCommentCount;

	private Context context;
	private OnSaveListener saveListener;

	public KplCoachCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.kpl_coach_comment, this);
		// ButterKnife fills editComment and tvCommentCount here, so they are null until this line
		// runs.
		ButterKnife.bind(this, view);

		editComment.addTextChangedListener(commentWatcher);
	}

	/**
	 * Initialised as a field, so it already exists when the constructor body registers it.
	 */
	TextWatcher commentWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
			int len = charSequence.length();
			// Updates on every change, including setComment calls; for example, twelve characters
			// shows (12/300).
			tvCommentCount.setText("(" + len + "/300)");
		}

		@Override
		public void afterTextChanged(Editable editable) {

		}
	};

	public String getComment()
	{
		return editComment.getText().toString();
	}

	public void setComment(String comment)
	{
		editComment.setText(comment);
	}

	public void setOnSaveListener(OnSaveListener listener)
	{
		saveListener = listener;
	}

	public interface OnSaveListener
	{
	}
}
