/*
 * Connects a LoginActivity to the views of its layout. The constructor looks up each required view
 * by resource id under source, stores it in the activity's field, and attaches a debounced click
 * listener that calls the matching handler on the activity. The private view fields hold every
 * view that received a listener, so unbind can detach them later. Build one instance per layout
 * and call unbind once; a second call throws. The listeners call the activity object that was
 * passed to the constructor, so they keep calling it until unbind removes them.
 */
package com.zalnerio.student.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.im.ui.widget.ClearableEditTextWithIcon;
import com.zalnerio.student.uikit.KplCommonTitleView;
import com.zalnerio.student.uikit.KplPasswordToggleEditText;
import com.zalnerio.student.uikit.KplVerificationCodeInput;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields get filled. unbind sets this to null, and that is how a repeated unbind
   * is detected.
   */
  private LoginActivity target;

  /**
   * These view fields are kept only so unbind can clear their click listeners. The last three
   * (register entry, birth-date row, index button) have listeners but no field on the activity.
   */
  private View viewLoginTypePwd;

  private View viewLoginTypeSms;

  private View viewLoginSmsCounterTips;

  private View viewLoginBtn;

  private View viewRegisterSmsCounterTips;

  private View viewRegisterArgumentTitle;

  private View viewRegisterCodeNextBtn;

  private View viewRegisterSexBoy;

  private View viewRegisterSexGirl;

  private View viewLoginNextBtn;

  private View viewRegisterNextBtn;

  private View viewRegisterDoneBtn;

  private View viewLoginRegisterBtn;

  private View viewRegisterBirthOn;

  private View viewLoginIndexBtn;

  /**
   * Runs on the UI thread, as the annotation marks. source is the view tree searched for every id
   * below.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, so the view is looked up once,
    // then cast and wired.
    View view;
    // A required lookup throws, with the quoted description in its message, when the id is absent
    // or the view has another type. A layout missing any of these ids therefore fails here instead
    // of leaving a null field.
    target.mLoginTitle = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'mLoginTitle'", KplCommonTitleView.class);
    target.loginPageOne = Utils.findRequiredViewAsType(source, R.id.login_page_one, "field 'loginPageOne'", LinearLayout.class);
    target.loginPageTwo = Utils.findRequiredViewAsType(source, R.id.login_page_two, "field 'loginPageTwo'", LinearLayout.class);
    target.loginAccount = Utils.findRequiredViewAsType(source, R.id.login_account, "field 'loginAccount'", ClearableEditTextWithIcon.class);
    target.loginPageThree = Utils.findRequiredViewAsType(source, R.id.login_page_three, "field 'loginPageThree'", LinearLayout.class);
    // The plain lookup comes first and castView second, because the same view is also the click
    // source. The description names both the field and the method, so an error points at either
    // use.
    view = Utils.findRequiredView(source, R.id.login_type_pwd, "field 'loginTypePwd' and method 'switchPwdType'");
    target.loginTypePwd = Utils.castView(view, R.id.login_type_pwd, "field 'loginTypePwd'", TextView.class);
    viewLoginTypePwd = view;
    // A debouncing listener ignores clicks that arrive before the previous debounced click is
    // re-enabled on a later main-loop pass. That gate is shared by all such listeners, so a fast
    // double tap, or taps on two bound buttons at once, runs only one handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchPwdType();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_type_sms, "field 'loginTypeSms' and method 'switchSmsType'");
    target.loginTypeSms = Utils.castView(view, R.id.login_type_sms, "field 'loginTypeSms'", TextView.class);
    viewLoginTypeSms = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchSmsType();
      }
    });
    target.loginSmsTelTips = Utils.findRequiredViewAsType(source, R.id.login_sms_tel_tips, "field 'loginSmsTelTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_sms_counter_tips, "field 'loginSmsCounterTips' and method 'resendSmsLogin'");
    target.loginSmsCounterTips = Utils.castView(view, R.id.login_sms_counter_tips, "field 'loginSmsCounterTips'", TextView.class);
    viewLoginSmsCounterTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resendSmsLogin();
      }
    });
    target.loginVerificationCode = Utils.findRequiredViewAsType(source, R.id.login_verification_code, "field 'loginVerificationCode'", KplVerificationCodeInput.class);
    target.loginPwdInput = Utils.findRequiredViewAsType(source, R.id.login_pwd_input, "field 'loginPwdInput'", KplPasswordToggleEditText.class);
    view = Utils.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'loginClick'");
    target.loginBtn = Utils.castView(view, R.id.login_btn, "field 'loginBtn'", TextView.class);
    viewLoginBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginClick();
      }
    });
    target.loginPageFour = Utils.findRequiredViewAsType(source, R.id.login_page_four, "field 'loginPageFour'", LinearLayout.class);
    target.registerArgumentCheck = Utils.findRequiredViewAsType(source, R.id.register_argument_check, "field 'registerArgumentCheck'", CheckBox.class);
    // The login and register flows each have their own phone tips, countdown text and code input.
    // They are bound to separate fields, and resending goes through separate handlers:
    // resendSmsLogin for login, resendSmsRegister for register.
    target.registerSmsTelTips = Utils.findRequiredViewAsType(source, R.id.register_sms_tel_tips, "field 'registerSmsTelTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.register_sms_counter_tips, "field 'registerSmsCounterTips' and method 'resendSmsRegister'");
    target.registerSmsCounterTips = Utils.castView(view, R.id.register_sms_counter_tips, "field 'registerSmsCounterTips'", TextView.class);
    viewRegisterSmsCounterTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resendSmsRegister();
      }
    });
    target.registerVerificationCode = Utils.findRequiredViewAsType(source, R.id.register_verification_code, "field 'registerVerificationCode'", KplVerificationCodeInput.class);
    view = Utils.findRequiredView(source, R.id.register_argument_title, "field 'registerArgumentTitle' and method 'toArgument'");
    target.registerArgumentTitle = Utils.castView(view, R.id.register_argument_title, "field 'registerArgumentTitle'", TextView.class);
    viewRegisterArgumentTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toArgument();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_code_next_btn, "field 'registerCodeNextBtn' and method 'registerClick'");
    target.registerCodeNextBtn = Utils.castView(view, R.id.register_code_next_btn, "field 'registerCodeNextBtn'", TextView.class);
    viewRegisterCodeNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.registerClick();
      }
    });
    target.loginPageFive = Utils.findRequiredViewAsType(source, R.id.login_page_five, "field 'loginPageFive'", LinearLayout.class);
    target.registerPwdInput = Utils.findRequiredViewAsType(source, R.id.register_pwd_input, "field 'registerPwdInput'", KplPasswordToggleEditText.class);
    target.loginPageSix = Utils.findRequiredViewAsType(source, R.id.login_page_six, "field 'loginPageSix'", LinearLayout.class);
    target.registerNameInput = Utils.findRequiredViewAsType(source, R.id.register_name_input, "field 'registerNameInput'", ClearableEditTextWithIcon.class);
    view = Utils.findRequiredView(source, R.id.register_sex_boy, "field 'registerSexBoy' and method 'boySelect'");
    target.registerSexBoy = Utils.castView(view, R.id.register_sex_boy, "field 'registerSexBoy'", TextView.class);
    viewRegisterSexBoy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.boySelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_sex_girl, "field 'registerSexGirl' and method 'girlSelect'");
    target.registerSexGirl = Utils.castView(view, R.id.register_sex_girl, "field 'registerSexGirl'", TextView.class);
    viewRegisterSexGirl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.girlSelect();
      }
    });
    target.registerBirthOn = Utils.findRequiredViewAsType(source, R.id.register_birth_on, "field 'registerBirthOn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login_next_btn, "field 'loginNextBtn' and method 'toLoginPwd'");
    target.loginNextBtn = Utils.castView(view, R.id.login_next_btn, "field 'loginNextBtn'", TextView.class);
    viewLoginNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toLoginPwd();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_next_btn, "field 'registerNextBtn' and method 'registerNext'");
    target.registerNextBtn = Utils.castView(view, R.id.register_next_btn, "field 'registerNextBtn'", TextView.class);
    viewRegisterNextBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.registerNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.register_done_btn, "field 'registerDoneBtn' and method 'doneRegister'");
    target.registerDoneBtn = Utils.castView(view, R.id.register_done_btn, "field 'registerDoneBtn'", TextView.class);
    viewRegisterDoneBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doneRegister();
      }
    });
    // The next three views are only click sources. No activity field receives them, so the private
    // view field is their only reference here, and unbind has no target field to null for them.
    view = Utils.findRequiredView(source, R.id.login_register_btn, "method 'toRegister'");
    viewLoginRegisterBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toRegister();
      }
    });
    // The listener sits on ll_register_birth_on, while the registerBirthOn field is bound to a
    // different id. The clickable view and the text field are therefore separate views.
    view = Utils.findRequiredView(source, R.id.ll_register_birth_on, "method 'selectBirth'");
    viewRegisterBirthOn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.selectBirth();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_index_btn, "method 'toLogin'");
    viewLoginIndexBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toLogin();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before this.target is cleared, so the fields can still be
    // nulled after the guard.
    LoginActivity target = this.target;
    // A null target means unbind has already run. Throwing makes a double unbind visible instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references into the view tree. Any later use of
    // these fields by the activity gets null.
    target.mLoginTitle = null;
    target.loginPageOne = null;
    target.loginPageTwo = null;
    target.loginAccount = null;
    target.loginPageThree = null;
    target.loginTypePwd = null;
    target.loginTypeSms = null;
    target.loginSmsTelTips = null;
    target.loginSmsCounterTips = null;
    target.loginVerificationCode = null;
    target.loginPwdInput = null;
    target.loginBtn = null;
    target.loginPageFour = null;
    target.registerArgumentCheck = null;
    target.registerSmsTelTips = null;
    target.registerSmsCounterTips = null;
    target.registerVerificationCode = null;
    target.registerArgumentTitle = null;
    target.registerCodeNextBtn = null;
    target.loginPageFive = null;
    target.registerPwdInput = null;
    target.loginPageSix = null;
    target.registerNameInput = null;
    target.registerSexBoy = null;
    target.registerSexGirl = null;
    target.registerBirthOn = null;
    target.loginNextBtn = null;
    target.registerNextBtn = null;
    target.registerDoneBtn = null;

    // Lists all fifteen views that got a listener, including the three with no activity field. A
    // view wired with a listener in the constructor must be added here too, or its listener keeps
    // a reference to the activity.
    View[] views = {viewLoginTypePwd, viewLoginTypeSms, viewLoginSmsCounterTips, viewLoginBtn,
        viewRegisterSmsCounterTips, viewRegisterArgumentTitle, viewRegisterCodeNextBtn, viewRegisterSexBoy,
        viewRegisterSexGirl, viewLoginNextBtn, viewRegisterNextBtn, viewRegisterDoneBtn,
        viewLoginRegisterBtn, viewRegisterBirthOn, viewLoginIndexBtn};
    // No entry can be null: the constructor assigns each one after a required lookup, which throws
    // instead of returning null.
    for (View view : views) {
      view.setOnClickListener(null);
    }
  }
}
