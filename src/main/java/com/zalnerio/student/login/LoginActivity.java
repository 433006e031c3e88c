/*
 * Drives phone-number sign-in and sign-up on one screen of six stacked pages, showing whichever
 * page belongs to the integer step. Steps 0–2 are login (landing, phone entry, password or SMS
 * code) and 10–40 are registration (phone entry, SMS code, password, profile); goBack walks them
 * in reverse. Click handlers issue HTTP calls through the inherited client, and their success
 * callbacks move step forward and call showStep. A finished login stores the account in
 * preferences, refreshes OSS credentials, fetches an IM token and signs into the IM SDK before
 * opening MenuActivity. The text watcher, the code inputs and the SMS countdown all read step,
 * loginType and mobile, so those fields must be set before the views they guard are used.
 */
package com.zalnerio.student.login;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.AnalyticsTracker;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.chatroom.im.config.ImNotifyConfig;
import com.zalnerio.student.chatroom.im.ui.dialog.ConfirmDialog;
import com.zalnerio.student.chatroom.im.ui.widget.ClearableEditTextWithIcon;
import com.zalnerio.student.enums.WebPageType;
import com.zalnerio.student.login.bean.LoginBean;
import com.zalnerio.student.menu.MenuActivity;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.uikit.KplCommonTitleView;
import com.zalnerio.student.uikit.KplPasswordToggleEditText;
import com.zalnerio.student.uikit.KplVerificationCodeInput;
import com.zalnerio.student.util.e.PreferenceUtil;
import com.zalnerio.student.webview.WebViewHelper;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 登录注册页面.
 */
public class LoginActivity extends BaseActivity {

  /**
   * Six page containers; on each transition showStep hides the page it leaves and shows the one it
   * enters.
   */
  @BindView(R.id.kpltitle) KplCommonTitleView mLoginTitle;
  @BindView(R.id.login_page_one) LinearLayout loginPageOne;
  @BindView(R.id.login_page_two) LinearLayout loginPageTwo;
  @BindView(R.id.login_page_three) LinearLayout loginPageThree;
  @BindView(R.id.login_page_four) LinearLayout loginPageFour;
  @BindView(R.id.login_page_five) LinearLayout loginPageFive;
  @BindView(R.id.login_page_six) LinearLayout loginPageSix;

  @BindView(R.id.register_argument_check) CheckBox registerArgumentCheck;
  @BindView(R.id.register_argument_title) TextView registerArgumentTitle;
  @BindView(R.id.login_account) ClearableEditTextWithIcon loginAccount;
  @BindView(R.id.login_pwd_input) KplPasswordToggleEditText loginPwdInput;
  @BindView(R.id.login_verification_code) KplVerificationCodeInput loginVerificationCode;
  @BindView(R.id.register_verification_code) KplVerificationCodeInput registerVerificationCode;
  @BindView(R.id.login_sms_tel_tips) TextView loginSmsTelTips;
  @BindView(R.id.login_sms_counter_tips) TextView loginSmsCounterTips;
  @BindView(R.id.register_sms_tel_tips) TextView registerSmsTelTips;
  @BindView(R.id.register_sms_counter_tips) TextView registerSmsCounterTips;
  @BindView(R.id.register_name_input) ClearableEditTextWithIcon registerNameInput;
  @BindView(R.id.register_pwd_input) KplPasswordToggleEditText registerPwdInput;
  @BindView(R.id.login_next_btn) TextView loginNextBtn;
  @BindView(R.id.login_type_pwd) TextView loginTypePwd;
  @BindView(R.id.login_type_sms) TextView loginTypeSms;
  @BindView(R.id.register_code_next_btn) TextView registerCodeNextBtn;
  @BindView(R.id.register_next_btn) TextView registerNextBtn;
  @BindView(R.id.register_birth_on) TextView registerBirthOn;
  @BindView(R.id.register_sex_boy) TextView registerSexBoy;
  @BindView(R.id.register_sex_girl) TextView registerSexGirl;
  @BindView(R.id.register_done_btn) TextView registerDoneBtn;
  @BindView(R.id.login_btn) TextView loginBtn;

  /**
   * Phone number saved by toLoginPwd. The substring(0,3)/(3,7)/(7,11) splits used for the masked
   * tips rely on it holding 11 characters.
   */
  private String mobile;
  /**
   * Current page of the flow: 0 landing, 1 login phone entry, 2 login credentials, 10 register
   * phone entry, 20 register SMS code, 30 register password, 40 profile completion. Registration
   * steps are multiples of ten, so goBack subtracts 10 to move back through them and 1 within
   * login.
   */
  private int step = 0;
  // login type 0 pwd ; 1 sms
  private int loginType = 0;
  /**
   * Most recent countdown; it is replaced on each successful SMS request, and switchPwdType
   * cancels whichever timer this field holds.
   */
  private SmsCountDownTimer smsTimer;
  /**
   * True while a countdown runs. showStep checks it on forward entry to step 20, so a fresh SMS is
   * requested only after the earlier countdown has finished.
   */
  private boolean smsCounting = false;
  /**
   * Last code reported by either code input; the login and register inputs share it, and
   * checkVerificationCode sends it.
   */
  private String verificationCode = "";
  /**
   * Picker state. selectBirth resets these to today before opening the dialog, and the listener
   * overwrites them with the chosen date, month zero-based as Calendar gives it.
   */
  private int birthYear, birthMonth, birthDay;
  /**
   * Gender code sent by completeProfile: "1" by default and after boySelect, "2" after girlSelect.
   */
  private String sex = "1";
  /**
   * Birth date as yyyy-MM-dd, sent by the profile request; initViews seeds it with today, so a
   * profile can be submitted without opening the picker.
   */
  private String birthDate;
  /**
   * Null until a registration response carries have_gift. saveNimAccount persists it only when
   * non-null, so a plain login leaves any stored flag untouched.
   */
  private Boolean haveGift;

  /**
   * Builds a display string with zero-padded month and day, then derives birthDate from it by
   * swapping the unit characters for dashes.
   */
  private DatePickerDialog.OnDateSetListener birthDateListener =
      new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
          birthYear = year;
          birthMonth = month;
          birthDay = day;
          String birthDateStr = "";
          // DatePicker months are zero-based, so +1 is applied before both the padding test and
          // the append; index 9 becomes 10 and takes the unpadded branch, index 2 becomes "03".
          if (birthMonth + 1 < 10) {
            if (birthDay < 10) {
              birthDateStr = new StringBuffer().append(birthYear).append("年").append("0")
                  .append(birthMonth + 1).append("月").append("0").append(birthDay).append("日")
                  .toString();
            } else {
              birthDateStr = new StringBuffer().append(birthYear).append("年").append("0")
                  .append(birthMonth + 1).append("月").append(birthDay).append("日").toString();
            }
          } else {
            if (birthDay < 10) {
              birthDateStr = new StringBuffer().append(birthYear).append("年").append(birthMonth + 1)
                  .append("月").append("0").append(birthDay).append("日").toString();
            } else {
              birthDateStr = new StringBuffer().append(birthYear).append("年").append(birthMonth + 1)
                  .append("月").append(birthDay).append("日").toString();
            }
          }
          // Example: month index 2 and day 5 give "…年03月05日" for display and "…-03-05" here,
          // matching the yyyy-MM-dd form that initViews seeds.
          birthDate = birthDateStr.replace("年", "-").replace("月", "-").replace("日", "");
          registerBirthOn.setText(birthDateStr);
        }
      };

  /**
   * Handle to the pending IM SDK login, assigned in loginNim.
   */
  private AbortableFuture<LoginInfo> loginRequest;
  /**
   * One watcher serves the account field, both password fields and the name field.
   * afterTextChanged ignores which field fired and checks the field that matters for the current
   * step, enabling that step's button.
   */
  private TextWatcher inputWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
      // Steps 1 and 10 share the phone entry page, so both enable the same next button only at
      // exactly 11 characters; 10 or 12 characters leave it disabled.
      if (step == 1 || step == 10) {
        if (loginAccount.getText().toString().length() == 11) {
          loginNextBtn.setBackgroundResource(R.drawable.kpl_common_green_btn);
          loginNextBtn.setEnabled(true);
        } else {
          loginNextBtn.setBackgroundResource(R.drawable.kpl_common_disable_btn);
          loginNextBtn.setEnabled(false);
        }
      } else if (step == 30) {
        if (registerPwdInput.getText().toString().length() >= 6) {
          registerNextBtn.setBackgroundResource(R.drawable.kpl_common_orange_btn);
          registerNextBtn.setEnabled(true);
        } else {
          registerNextBtn.setBackgroundResource(R.drawable.kpl_common_disable_btn);
          registerNextBtn.setEnabled(false);
        }
      } else if (step == 40) {
        if (registerNameInput.getText().toString().length() > 0) {
          registerDoneBtn.setBackgroundResource(R.drawable.kpl_common_orange_btn);
          registerDoneBtn.setEnabled(true);
        } else {
          registerDoneBtn.setBackgroundResource(R.drawable.kpl_common_disable_btn);
          registerDoneBtn.setEnabled(false);
        }
      } else if (step == 2) {
        // At step 2 the password counts only in password mode and needs at least 6 characters. In
        // SMS mode the code input's listener controls loginBtn instead.
        if (loginType == 0 && loginPwdInput.getText().toString().length() >= 6) {
          loginBtn.setBackgroundResource(R.drawable.kpl_common_orange_btn);
          loginBtn.setEnabled(true);
        } else {
          loginBtn.setBackgroundResource(R.drawable.kpl_common_disable_btn);
          loginBtn.setEnabled(false);
        }
      }
    }
  };

  /**
   * 启动登录页面, kickOutFlag 表示是否因被踢出而进入.
   */
  public static void startWithKickOutFlag(Context context, boolean kickOutFlag) {
    // NEW_TASK with CLEAR_TASK replaces the whole task with this activity, so no earlier screen
    // remains beneath it. The extra tells showKickOutNotice to display its dialog.
    Intent intent = new Intent(context,LoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.putExtra("KICK_OUT",kickOutFlag);
    context.startActivity(intent);
  }

  /**
   * Shows the dialog only when launched with KICK_OUT true. The body is update_new_content when
   * the IS_LOGIN preference is true and kickout_content otherwise.
   */
  private void showKickOutNotice() {
    if (getIntent().getBooleanExtra("KICK_OUT",false)) {
      ConfirmDialog.show(this,getString(R.string.kickout_notify),
          PreferenceUtil.getBoolean("IS_LOGIN",false) ?
              getString(R.string.update_new_content) : getString(R.string.kickout_content),
          getString(R.string.ok),true,null);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    // Binding must come before showKickOutNotice and initViews, because both touch the injected
    // views.
    ButterKnife.bind(this);
    showKickOutNotice();
    initViews();
  }

  public void initViews() {
    // The same watcher goes on four fields; inputWatcher uses the current step to pick which
    // button to update.
    loginAccount.addTextChangedListener(inputWatcher);
    registerPwdInput.addTextChangedListener(inputWatcher);
    loginPwdInput.addTextChangedListener(inputWatcher);
    registerNameInput.addTextChangedListener(inputWatcher);
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);//设置日期格式
    birthDate = df.format(new Date());// new Date()为获取当前系统时间

    mLoginTitle.setTitleText("");
    mLoginTitle.setOnBackClick(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        goBack();
      }
    });

    // Enables loginBtn only in SMS mode (loginType 1) with a complete 6-character code. Any other
    // report, such as an edit that empties a box, disables it again.
    loginVerificationCode.setOnCompleteListener(new KplVerificationCodeInput.CodeCompleteListener() {
      @Override
      public void onComplete(boolean isComplete, String code) {
        verificationCode = code;
        if (loginType == 1 && isComplete && verificationCode.length() == 6) {
          loginBtn.setBackgroundResource(R.drawable.kpl_common_orange_btn);
          loginBtn.setEnabled(true);
        } else {
          loginBtn.setBackgroundResource(R.drawable.kpl_common_disable_btn);
          loginBtn.setEnabled(false);
        }
      }
    });

    // Gates registerCodeNextBtn on a complete 6-character code. It writes the same
    // verificationCode field as the login input.
    registerVerificationCode.setOnCompleteListener(new KplVerificationCodeInput.CodeCompleteListener() {
      @Override
      public void onComplete(boolean isComplete, String code) {
        verificationCode = code;
        if (isComplete && verificationCode.length() == 6) {
          registerCodeNextBtn.setBackgroundResource(R.drawable.kpl_common_orange_btn);
          registerCodeNextBtn.setEnabled(true);
        } else {
          registerCodeNextBtn.setBackgroundResource(R.drawable.kpl_common_disable_btn);
          registerCodeNextBtn.setEnabled(false);
        }
      }
    });
  }

  /**
   * Back navigation moves one step through the flow via goBack. The activity closes only once the
   * step drops below 0, and at step 40 nothing happens.
   */
  @Override
  public boolean exitActivity() {
    goBack();
    return true;
  }

  @OnClick(R.id.login_register)
  public void toRegister() {
    step = 10;
    showStep(false,false);
  }

  @OnClick(R.id.register_argument_title)
  public void toArgument() {
    // Opens the user agreement in the in-app web view.
    new WebViewHelper.WebPageBuilder(this).setTitle("星练用户协议")
                                          .loadUrl(WebPageType.USER_PRTOCOL.getUrl());
  }

  @OnClick(R.id.register_btn)
  public void registerClick() {
    // The agreement checkbox must be ticked before the entered code is checked with type
    // "register".
    if (!registerArgumentCheck.isChecked()) {
      Toast.makeText(this,"请勾选星练使用协议",Toast.LENGTH_SHORT).show();
    } else {
      checkVerificationCode("register");
    }
  }

  @OnClick(R.id.register_next_btn)
  public void registerNext() {
    // Called once the watcher has enabled the button at 6 or more characters. Only the password is
    // put into the request params.
    registerAccount(registerPwdInput.getText().toString());
  }

  @OnClick(R.id.register_sex_boy)
  public void boySelect() {
    // The two sex buttons act as a pair: the chosen one gets a filled background and white text,
    // the other turns transparent with accent-coloured text.
    registerSexBoy.setBackgroundResource(R.drawable.kpl_common_green_btn);
    registerSexBoy.setTextColor(getResources().getColor(R.color.white));
    registerSexGirl.setBackgroundColor(Color.TRANSPARENT);
    registerSexGirl.setTextColor(getResources().getColor(R.color.colorAccent));
    sex = "1";
  }

  @OnClick(R.id.register_sex_girl)
  public void girlSelect() {
    registerSexGirl.setBackgroundResource(R.drawable.kpl_common_orange_btn);
    registerSexGirl.setTextColor(getResources().getColor(R.color.white));
    registerSexBoy.setBackgroundColor(Color.TRANSPARENT);
    registerSexBoy.setTextColor(getResources().getColor(R.color.colorAccent));
    sex = "2";
  }

  @OnClick(R.id.register_birth_on)
  public void selectBirth() {
    // The picker always opens on today, not on a date chosen earlier, because the fields are reset
    // just before the dialog is built.
    final Calendar c = Calendar.getInstance();
    birthYear = c.get(Calendar.YEAR);
    birthMonth = c.get(Calendar.MONTH);
    birthDay = c.get(Calendar.DAY_OF_MONTH);
    DatePickerDialog datePickerDialog = new DatePickerDialog(this,
        DatePickerDialog.THEME_HOLO_LIGHT,birthDateListener,birthYear,birthMonth,birthDay);
    datePickerDialog.show();
  }

  @OnClick(R.id.register_done_btn)
  public void doneRegister() {
    // Sends the nickname, sex code and birthDate as they stand; birthDate is today unless the
    // picker was used.
    completeProfile(registerNameInput.getText().toString(),
        sex,birthDate);
  }

  @OnClick(R.id.login_to_login)
  public void toLogin() {
    // Moves from the landing page to login phone entry.
    step = 1;
    showStep(false,false);
  }

  @SuppressLint("StringFormatMatches")
  @OnClick(R.id.login_next_btn)
  public void toLoginPwd() {
    // mobile is stored before validation, so a wrong-length entry still overwrites it even though
    // checkAccountStatus is not called.
    mobile = loginAccount.getText().toString();
    if (mobile.length() == 11) {
      checkAccountStatus();
    } else {
      Toast.makeText(this,"请输入正确手机号",Toast.LENGTH_SHORT).show();
    }
  }

  @SuppressLint("StringFormatMatches")
  @OnClick(R.id.login_type_pwd)
  public void switchPwdType() {
    // Stops any running SMS countdown when switching back to password login. cancel skips
    // onFinish, so smsCounting is cleared here.
    if (smsTimer != null) {
      smsTimer.cancel();
      smsCounting = false;
    }
    // loginBtn goes back to disabled and the password box is cleared, so the watcher must see 6
    // new characters before login is allowed again.
    loginType = 0;
    loginBtn.setBackgroundResource(R.drawable.kpl_common_disable_btn);
    loginBtn.setEnabled(false);
    loginTypePwd.setBackgroundResource(R.drawable.kpl_common_orange_btn);
    loginTypePwd.setTextColor(getResources().getColor(R.color.white));
    loginTypeSms.setBackgroundColor(Color.TRANSPARENT);
    loginTypeSms.setTextColor(getResources().getColor(R.color.colorAccent));
    loginPwdInput.setVisibility(View.VISIBLE);
    loginVerificationCode.setVisibility(View.GONE);
    loginSmsTelTips.setVisibility(View.GONE);
    loginPwdInput.setText("");
    // Restores the masked-number text that the SMS countdown replaced; the length check guards the
    // fixed substring ranges.
    if (mobile != null && mobile.length() == 11) {
      loginSmsCounterTips.setText(String.format(getResources().getString(R.string.format_input_tel_text),mobile.substring(0,3),mobile.substring(3,7),mobile.substring(7,11)));
    }
  }

  @SuppressLint("StringFormatMatches")
  @OnClick(R.id.login_type_sms)
  public void switchSmsType() {
    // Each switch to SMS mode requests a login code at once, without checking smsCounting. The
    // code input is cleared so an old code cannot enable loginBtn.
    loginType = 1;
    loginBtn.setBackgroundResource(R.drawable.kpl_common_disable_btn);
    loginBtn.setEnabled(false);
    loginTypeSms.setBackgroundResource(R.drawable.kpl_common_orange_btn);
    loginTypeSms.setTextColor(getResources().getColor(R.color.white));
    loginTypePwd.setBackgroundColor(Color.TRANSPARENT);
    loginTypePwd.setTextColor(getResources().getColor(R.color.colorAccent));
    loginPwdInput.setVisibility(View.GONE);
    loginSmsTelTips.setVisibility(View.VISIBLE);
    loginVerificationCode.setVisibility(View.VISIBLE);
    loginVerificationCode.setEnabled(true);
    loginVerificationCode.clearAll();
    requestSms("login");
  }

  public void requestSms(String type) {
    // Every code request from the click handlers and from showStep passes through here to
    // sendVerificationCode.
    sendVerificationCode(type);
  }

  @OnClick(R.id.login_sms_counter_tips)
  public void resendSmsLogin() {
    // Bound to the countdown label, which reads "点击重新发送" after onFinish. Taps during the countdown
    // also land here and request another code.
    requestSms("login");
  }

  @OnClick(R.id.register_sms_counter_tips)
  public void resendSmsRegister() {
    requestSms("register");
  }

  @OnClick(R.id.login_btn)
  public void loginClick() {
    // In password mode the length check repeats the watcher's rule. In SMS mode
    // checkVerificationCode returns without a request if fewer than 5 code characters are present.
    if (loginType == 0 && loginPwdInput.getText().toString().length() >= 6) {
      loginWithPassword(mobile,loginPwdInput.getText().toString());
    } else if (loginType == 1) {
      checkVerificationCode("login");
    }
  }

  public void goBack() {
    // Steps 10–30 drop by ten and 0–2 by one, giving 30→20→10→0 and 2→1→0. From 0 the step becomes
    // -1 and the activity finishes. Step 40 stays unchanged, so the profile page cannot be left by
    // going back.
    if (step != 40) {
      if (step >= 10) {
        step -= 10;
      } else {
        step--;
      }
      if (step < 0) {
        finish();
      } else {
        showStep(true,false);
      }
    }
  }

  public void showStep(boolean goBack,boolean fromCheck) {
    // When goBack is true, each case hides the page of the step just above it; for example, going
    // back from 20 to 10 hides page four and shows page two. fromCheck matters only at step 20,
    // where it selects the SMS type.
    switch (step) {
      case 0:
        // Only the backward path acts, because step 0 is never entered going forward.
        if (goBack) {
          mLoginTitle.setTitleText("");
          loginPageTwo.setVisibility(View.GONE);
          loginPageOne.setVisibility(View.VISIBLE);
        }
        break;
      case 1:
        if (goBack) {
          loginPageThree.setVisibility(View.GONE);
          loginPageTwo.setVisibility(View.VISIBLE);
        } else {
          loginPageOne.setVisibility(View.GONE);
          loginPageTwo.setVisibility(View.VISIBLE);
        }
        mLoginTitle.setTitleText("登录");
        break;
      case 2:
        //login with password
        if (!goBack) {
          loginPageTwo.setVisibility(View.GONE);
          loginPageThree.setVisibility(View.VISIBLE);
          // Fills the counter label with the masked number. mobile must already hold 11 characters
          // from toLoginPwd, or substring throws.
          loginSmsCounterTips.setText(String.format(getResources().getString(R.string.format_input_tel_text),mobile.substring(0,3),mobile.substring(3,7),mobile.substring(7,11)));
        }
        mLoginTitle.setTitleText("登录");
        break;
      // Steps 1 and 10 share page two; only the title tells login and registration apart.
      case 10:
        if (goBack) {
          loginPageFour.setVisibility(View.GONE);
          loginPageTwo.setVisibility(View.VISIBLE);
        } else {
          loginPageOne.setVisibility(View.GONE);
          loginPageTwo.setVisibility(View.VISIBLE);
        }
        mLoginTitle.setTitleText("注册");
        break;
      // Step 20 is entered going forward only from checkAccountStatus. Status 2 passes fromCheck
      // true, which requests a "login" type code on the registration code page.
      case 20:
        if (goBack) {
          loginPageFive.setVisibility(View.GONE);
          loginPageFour.setVisibility(View.VISIBLE);
        } else {
          loginPageTwo.setVisibility(View.GONE);
          loginPageFour.setVisibility(View.VISIBLE);
          registerVerificationCode.setVisibility(View.VISIBLE);
          registerVerificationCode.setEnabled(true);
          registerVerificationCode.clearAll();
          registerCodeNextBtn.setBackgroundResource(R.drawable.kpl_common_disable_btn);
          registerCodeNextBtn.setEnabled(false);
          registerArgumentTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
          registerArgumentTitle.getPaint().setAntiAlias(true);//抗锯齿
          // Skips the request while a countdown runs, so re-entering this page within 60 seconds
          // reuses the earlier code.
          if (!smsCounting) {
            requestSms(fromCheck ? "login" : "register");
          }
        }
        mLoginTitle.setTitleText("注册");
        break;
      case 30:
        if (goBack) {
          loginPageSix.setVisibility(View.GONE);
          loginPageFive.setVisibility(View.VISIBLE);
        } else {
          loginPageFour.setVisibility(View.GONE);
          loginPageFive.setVisibility(View.VISIBLE);
        }
        mLoginTitle.setTitleText("注册");
        break;
      case 40:
        // Step 40 can follow login (page three) or registration (page five), so both are hidden.
        // Hiding the title's back control, together with goBack's step-40 guard, keeps the user on
        // this page.
        if (!goBack) {
          loginPageThree.setVisibility(View.GONE);
          loginPageFive.setVisibility(View.GONE);
          loginPageSix.setVisibility(View.VISIBLE);
        }
        // Shows birthDate in yyyy-MM-dd; once a date is picked, the listener replaces this text
        // with its display string.
        registerBirthOn.setText(birthDate);
        mLoginTitle.setBackGone(true);
        mLoginTitle.setTitleText("完善个人信息");
        break;
    }
  }


  /**
   * The constructor sets smsCounting, which blocks resends from step 20 until onFinish (or a
   * cancel in switchPwdType) clears it.
   */
  private class SmsCountDownTimer extends CountDownTimer {
    /**
     * Picks which label this timer drives: "login" or "register".
     */
    private String smsType;

    /**
     * Also sets the target label's paint flags to DITHER_FLAG alone, which removes the underline
     * that onFinish adds for the resend link.
     */
    public SmsCountDownTimer(String type, long millisInFuture, long countDownInterval) {
      super(millisInFuture, countDownInterval);
      smsType = type;
      smsCounting = true;
      if (type.equals("login")) {
        loginSmsCounterTips.getPaint().setFlags(Paint.DITHER_FLAG);
        loginSmsCounterTips.getPaint().setAntiAlias(true);
      } else {
        registerSmsCounterTips.getPaint().setFlags(Paint.DITHER_FLAG);
        registerSmsCounterTips.getPaint().setAntiAlias(true);
      }
    }

    @Override
    public void onTick(long millisUntilFinished) {
      // The login label is used only while still in SMS mode; otherwise a login-type timer writes
      // to the register label, as after status 2, where a login code is requested on the
      // registration page. Integer division shows 59 for 59500 ms left.
      if (smsType.equals("login") && loginType == 1) {
        loginSmsCounterTips.setText((millisUntilFinished / 1000 + "秒后重新获取"));
      } else {
        registerSmsCounterTips.setText((millisUntilFinished / 1000 + "秒后重新获取"));
      }
    }

    @Override
    public void onFinish() {
      // Routes to a label the same way as onTick. The label is underlined as the resend link, and
      // smsCounting is cleared so step 20 may request again.
      if (smsType.equals("login") && loginType == 1) {
        loginSmsCounterTips.setText("点击重新发送");
        loginSmsCounterTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginSmsCounterTips.getPaint().setAntiAlias(true);
      } else {
        registerSmsCounterTips.setText("点击重新发送");
        registerSmsCounterTips.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        registerSmsCounterTips.getPaint().setAntiAlias(true);
      }
      smsCounting = false;
    }
  }

  /**
   * 检测用户帐号状态
   */
  public void checkAccountStatus() {
    // Looks up the number held in mobile; the JSON reply carries mobile and status.
    httpClient.get("https://api.lessons.example/api/users/check_status/" + mobile, new ResponseCallback<String>() {
      @Override
      public void onFailure(Call call, Exception e) {
      }

      @Override
      public void onError(String errorMsg) {

      }

      @SuppressLint("StringFormatMatches")
      @Override
      public void onSuccess(String data, long timestamp) {
        try {
          JSONObject jsonObj = new JSONObject(data);
          // The reply's mobile is stored in ImAccount before branching. Status 1 and 2 lead to the
          // registration code page (2 with a login-type code), 3 to password login, and any other
          // value leaves the page unchanged.
          ImAccount.setMobile(jsonObj.getString("mobile"));
          int status = jsonObj.getInt("status");
          if (status == 1) {
            step = 20;
            showStep(false,false);
          } else if (status == 2) {
            step = 20;
            showStep(false,true);
          } else if (status == 3) {
            step = 2;
            // Forces password mode so the credentials page opens with the password box.
            loginType = 0;
            showStep(false,false);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Shared by password login, SMS login and registration. It parses LoginBean and saves token, id
   * and mobile, then either sends the user to profile completion or continues the login chain
   * loginInit → fetchNimToken → loginNim.
   */
  public void handleLoginResponse(String data) {
    try {
      LoginBean loginBean = gson.fromJson(data, LoginBean.class);
      /**用户账号信息保存*/
      PreferenceUtil.put("TOKEN",loginBean.getToken());
      PreferenceUtil.put("USER_ID",loginBean.getUser().getId());
      PreferenceUtil.put("USER_MOBILE",loginBean.getUser().getMobile());
      // A profile counts as incomplete when the name is null or empty, sex is 0, or birth_on is
      // null or empty; any of these routes to step 40 instead of logging in.
      if (loginBean.getUser().getName()== null
          || loginBean.getUser().getName().equals("")
          || loginBean.getUser().getName().length() <= 0
          || loginBean.getUser().getSex() == 0
          || loginBean.getUser().getBirth_on() == null
          || loginBean.getUser().getBirth_on().length() <= 0) {
        step = 40;
        showStep(false,false);
      } else {
        ImAccount.setMobile(loginBean.getUser().getMobile());
        /**用户信息初始化保存*/
        PreferenceUtil.put("USER_NAME",loginBean.getUser().getName());
        PreferenceUtil.put("USER_SEX",loginBean.getUser().getSex());
        /**标记用户已经登录*/
        PreferenceUtil.put("IS_LOGIN_NIM",true);
        AnalyticsTracker.updateUserAccount(loginBean.getUser().getMobile(),loginBean.getUser().getId());
        loginInit();
        fetchNimToken();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 获取云信请求的token
   */
  public void fetchNimToken() {
    // Resets the shared client's params to an empty map before the token GET.
    httpClient.setParams(new HashMap<String,String>());
    httpClient.getWithDialog("https://api.lessons.example/api/nim_token_get", this, new ResponseCallback<String>() {
        @Override
        public void onFailure(Call call, Exception e) {
        }

        @Override
        public void onError(String errorMsg) {

        }

        @Override
        public void onSuccess(String data, long timestamp) {
          try {
            // The reply must contain both nim_accid and nim_token; if either is missing, the
            // exception goes to the catch and no IM login starts.
            String nimAccid = new JSONObject(data).getString("nim_accid");
            String nimToken = new JSONObject(data).getString("nim_token");
            loginNim(nimAccid,nimToken);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
    });
  }

  /**
   * Only onSuccess leaves this screen: it records the account globally and in ImAccount, applies
   * the notification config, opens MenuActivity and finishes. onFailed shows the code in a toast
   * and keeps the user here.
   */
  private void loginNim(final String account, final String token) {
    loginRequest = NIMClient.getService(AuthService.class).login(new LoginInfo(account, token));
    loginRequest.setCallback(new RequestCallback<LoginInfo>() {
      @Override
      public void onSuccess(LoginInfo param) {
        AppGlobals.setAccount(account);
        saveNimAccount(account, token);
        NIMClient.toggleNotification(ImNotifyConfig.get());
        startActivity(new Intent(LoginActivity.this,MenuActivity.class));
        LoginActivity.this.finish();
      }

      @Override
      public void onFailed(int code) {
        Toast.makeText(LoginActivity.this,"登录失败,请重新登录. " + code,Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onException(Throwable exception) {
        String msg = exception.getMessage();
      }
    });
  }

  private void saveNimAccount(final String account, final String token) {
    // Saves the IM credentials, then keys the registration gift flag by the IM account, so it is
    // stored only after loginNim succeeds.
    ImAccount.setAccount(account);
    ImAccount.setToken(token);
    if (haveGift != null) {
      PreferenceUtil.put("NEW_TRIAL_CLASS_DIALOG" + account, haveGift);
    }
  }

  /**
   * Fetches the OSS credentials now that the user is logged in; the splash screen skipped them.
   */
  private void loginInit() {
    refreshOssCredentials();
  }

  /**
   * 注册请求
   */
  public void registerAccount(String password) {
    // Only the password goes into the request; setParams makes it the shared client's parameter
    // set.
    HashMap<String,String> params = new HashMap<String,String>();
    params.put("password",password);
    httpClient.setParams(params);
    httpClient.post("https://api.lessons.example/api/users", new ResponseCallback<String>() {
      @Override
      public void onFailure(Call call, Exception e) {
      }

      @Override
      public void onError(String errorMsg) {

      }

      @Override
      public void onSuccess(String data, long timestamp) {
        try {
          JSONObject jsonObj = new JSONObject(data);
          // The gift flag is stored under the IM account once the IM login has set it.
          if (jsonObj.has("have_gift")) {
            haveGift = jsonObj.getBoolean("have_gift");
          }
          handleLoginResponse(data);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Step 40 is set after handleLoginResponse returns, whatever branch that took, so a
        // successful registration always shows the profile page.
        step = 40;
        showStep(false,false);
      }
    });
  }

  /**
   * 完善注册信息
   */
  public void completeProfile(String nickname, String gender, String birth) {
    try {
      // Builds {"user":{"name","sex","birth_on"}} and adds it as a single parameter named user. A
      // JSON error is only logged, and the PUT still runs.
      JSONObject userObj = new JSONObject();
      userObj.put("name",nickname);
      userObj.put("sex",gender);
      userObj.put("birth_on",birth);
      JSONObject obj = new JSONObject();
      obj.put("user",userObj);
      httpClient.addParam("user",obj.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
    httpClient.put("https://api.lessons.example/api/users", new ResponseCallback<String>() {
          @Override
          public void onFailure(Call call, Exception e) {
          }

          @Override
          public void onError(String errorMsg) {

          }

          @Override
          public void onSuccess(String data, long timestamp) {
            try {
              // On success the same chain as a completed login runs: mark the user logged in,
              // refresh credentials, fetch the IM token.
              PreferenceUtil.put("IS_LOGIN_NIM",true);
              loginInit();
              fetchNimToken();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

    });
  }

  /**
   * 输入账号登陆请求
   */
  public void loginWithPassword(String mobile, String password) {
    // The mobile parameter shadows the field; loginClick passes the field's value.
    HashMap<String,String> params = new HashMap<String,String>();
    params.put("mobile",mobile);
    params.put("password",password);
    httpClient.setParams(params);
    httpClient.post("https://api.lessons.example/api/users/login", new ResponseCallback<String>() {
      @Override
      public void onFailure(Call call, Exception e) {
      }

      @Override
      public void onError(String errorMsg) {

      }

      @Override
      public void onSuccess(String data, long timestamp) {
          // The reply goes straight to handleLoginResponse, which chooses between profile
          // completion and IM login.
          handleLoginResponse(data);
      }
    });
  }

  /**
   * 发送短信请求
   */
  private void sendVerificationCode(final String type) {
    // type is "login" or "register"; the callbacks use it to pick which pair of tip labels shows
    // the result.
    HashMap<String,String> params = new HashMap<String,String>();
    params.put("mobile",mobile);
    params.put("type",type);
    httpClient.setParams(params);
    httpClient.post("https://api.lessons.example/api/users/verification_code", new ResponseCallback<String>() {
      @Override
      public void onFailure(Call call, Exception e) {
      }

      @Override
      public void onError(String errorMsg) {
          // A server error puts the message in the phone tip and empties the counter label. No
          // timer starts, so smsCounting keeps its value.
          if (type.equals("login")) {
            loginSmsTelTips.setText(errorMsg);
            loginSmsCounterTips.setText("");
          } else if (type.equals("register")) {
            registerSmsTelTips.setText(errorMsg);
            registerSmsCounterTips.setText("");
          }
      }

      @Override
      public void onSuccess(String data, long timestamp) {
        // Each success starts a new 60-second timer with 1-second ticks and stores it in smsTimer.
        smsTimer = new SmsCountDownTimer(type, 60000, 1000);
          smsTimer.start();
        if (type.equals("login")) {
          // Shows the number split 3-4-4 through the format string; mobile must hold 11
          // characters.
          loginSmsTelTips.setText(String.format(getResources().getString(R.string.format_sms_tel_text),mobile.substring(0,3),mobile.substring(3,7),mobile.substring(7,11)));
          loginSmsCounterTips.setText("");
        } else if (type.equals("register")) {
          registerSmsTelTips.setText(String.format(getResources().getString(R.string.format_sms_tel_text),mobile.substring(0,3),mobile.substring(3,7),mobile.substring(7,11)));
          registerSmsCounterTips.setText("");
        }
      }
    });
  }

  /**
   * 检测验证码
   */
  private void checkVerificationCode(final String type) {
    // Codes shorter than 5 characters return with no request and no message; the input listeners
    // enable their buttons only at 6.
    if (verificationCode.length() < 5) {
      return;
    }
    final HashMap<String,String> params = new HashMap<String,String>();
    params.put("mobile",mobile);
    params.put("verificationcode",verificationCode);
    params.put("type",type);
    httpClient.setParams(params);
    httpClient.post("https://api.lessons.example/api/users/check_verification_code", new ResponseCallback<String>() {
          @Override
          public void onFailure(Call call, Exception e) {
          }

          @Override
          public void onError(String errorMsg) {

          }

          @Override
          public void onSuccess(String data, long timestamp) {
            // For "login" the reply is a full login response. For "register" only its token is
            // stored, and the flow moves to the password page (step 30), where registerAccount
            // follows.
            if (type.equals("login")) {
              handleLoginResponse(data);
            } else {
              try {
                String token = new JSONObject(data).getString("token");
                PreferenceUtil.put("TOKEN",token);
              } catch (Exception e) {
                e.printStackTrace();
              }
              step = 30;
              showStep(false,false);
            }
          }
    });
  }

}
