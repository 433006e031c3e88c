/*
 * Connects EditInfoActivity to its layout. The constructor looks up every required view in source,
 * assigns the activity's five view fields, and attaches click listeners for the avatar, done, sex
 * and birth views, each calling the matching activity method. The four clickable views are kept so
 * that unbind can detach their listeners and clear every reference.
 */
package com.zalnerio.student.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.KplAvatarImageView;

public class EditInfoActivity_ViewBinding implements Unbinder {
  private EditInfoActivity target;

  private View avatarView;

  private View doneView;

  private View sexView;

  private View birthView;

  @UiThread
  public EditInfoActivity_ViewBinding(final EditInfoActivity target, View source) {
    this.target = target;

    View view;
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_edit_real_name, "field 'mName'", TextView.class);
    // The avatar view is both a field and a click target, so it is looked up once and then cast to
    // KplAvatarImageView.
    view = Utils.findRequiredView(source, R.id.iv_edit_avatar, "field 'mineAvatar' and method 'avatarClick'");
    target.mineAvatar = Utils.castView(view, R.id.iv_edit_avatar, "field 'mineAvatar'", KplAvatarImageView.class);
    avatarView = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap
    // does not open two dialogs or start two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.avatarClick();
      }
    });
    target.editName = Utils.findRequiredViewAsType(source, R.id.tv_edit_name, "field 'editName'", AppCompatEditText.class);
    target.editSex = Utils.findRequiredViewAsType(source, R.id.tv_edit_sex, "field 'editSex'", TextView.class);
    target.editBirth = Utils.findRequiredViewAsType(source, R.id.tv_edit_birth, "field 'editBirth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_edit_done, "method 'editDoneClick'");
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editDoneClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_sex, "method 'sexClick'");
    sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sexClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_edit_birth, "method 'birthClick'");
    birthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.birthClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditInfoActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mName = null;
    target.mineAvatar = null;
    target.editName = null;
    target.editSex = null;
    target.editBirth = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    sexView.setOnClickListener(null);
    sexView = null;
    birthView.setOnClickListener(null);
    birthView = null;
  }
}
