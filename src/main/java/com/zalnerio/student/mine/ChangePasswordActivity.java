/*
 * Resets the password of the account held in ImAccount through SMS verification, then logs in
 * again with the new password. The send button requests a code and starts a 60-second countdown
 * that keeps the button disabled. A shared text watcher enables the change button only for a
 * 6-character code and a password of at least 6 characters. Pressing it posts the code for
 * checking; on success resetPassword runs, its success runs loginAfterReset, and that success
 * hands the response to saveLoginInfo, which stores the token and user fields and finishes the
 * screen. Every request sets its parameters on the inherited httpClient just before posting.
 */
package com.zalnerio.student.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnerio.student.BaseActivity;
import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.chatroom.im.ui.widget.ClearableEditTextWithIcon;
import com.zalnerio.student.login.bean.LoginBean;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.uikit.toast.ToastHelper;
import com.zalnerio.student.util.e.PreferenceUtil;

import java.util.HashMap;

import okhttp3.Call;

public class ChangePasswordActivity extends BaseActivity {

    @BindView(R.id.tv_tel_user)
    TextView mUserTel;
    @BindView(R.id.send_sms_btn)
    TextView sendSmsBtn;
    @BindView(R.id.edit_sms)
    ClearableEditTextWithIcon mEditSms;
    @BindView(R.id.edit_new_password)
    ClearableEditTextWithIcon mEditNewPassword;
    @BindView(R.id.change_btn)
    TextView changeBtn;

    /**
     * Holds the most recent countdown so that onDestroy can cancel it; it stays null until the
     * first send click.
     */
    private SmsCountDownTimer countDownTimer;//获取验证码倒计时

    /**
     * One watcher serves both fields, so a change in either one re-checks both lengths.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // For example, the code "12345" (length 5) keeps the button disabled whatever the
            // password is, while "123456" together with "abcdef" enables it.
            if (mEditSms.getEditableText().toString().length() == 6 && mEditNewPassword.getEditableText().toString().length() >= 6) {
                changeBtn.setEnabled(true);
                changeBtn.setBackgroundResource(R.drawable.kpl_common_orange_btn);
            } else {
                changeBtn.setEnabled(false);
                changeBtn.setBackgroundResource(R.drawable.kpl_common_disable_btn);
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        // Adding SINGLE_TOP to CLEAR_TOP reuses an existing instance at the top of the task
        // instead of recreating it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);

        initViews();
    }

    @OnClick(R.id.send_sms_btn)
    public void sendSmsClick() {
        // The request is asynchronous, so the button is disabled at once whatever the server
        // answers; the empty callbacks leave the countdown running on both success and failure.
        requestVerifyCode();

        //设置按钮不可用
        sendSmsBtn.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG); //去掉下划线
        sendSmsBtn.getPaint().setAntiAlias(true);//抗锯齿
        // setFlags above replaces the whole flag set, which drops the underline from initViews
        // while the countdown runs; onFinish restores both the underline and the enabled state.
        sendSmsBtn.setEnabled(false);

        //倒计时60秒
        countDownTimer = new SmsCountDownTimer(60000, 1000);
        // The timer lasts 60000 ms and ticks every 1000 ms, so the label counts down in whole
        // seconds until onFinish re-enables the button.
        countDownTimer.start();
    }

    @OnClick(R.id.change_btn)
    public void changeBtnClick() {
        // The reset is not sent directly: the code is checked first, and only a successful check
        // leads on to resetPassword.
        verifyCode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating sendSmsBtn after the activity
        // is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    public void initViews() {
        // The underline is set here for the idle state; sendSmsClick replaces it and
        // SmsCountDownTimer.onFinish puts it back.
        sendSmsBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
        sendSmsBtn.getPaint().setAntiAlias(true);//抗锯齿

        mEditSms.addTextChangedListener(textWatcher);
        mEditSms.setSelection(0);

        mEditNewPassword.addTextChangedListener(textWatcher);
        mEditSms.setSelection(0);

        // An account of 7 characters or fewer skips the formatting below, so the label keeps the
        // text it has from the layout.
        String tel = ImAccount.getAccount();
        // Splits the account into 3-4-rest digit groups for the format string. An 11-digit number
        // is cut at 3 and 7.
        if (tel.length() > 7) {
            mUserTel.setText(
                    String.format(this.getResources().getString(R.string.format_input_tel_text)
                            , tel.substring(0, 3)
                            , tel.substring(3, 7)
                            , tel.substring(7)));
        }
    }

    /**
     * 获取验证码接口
     */
    private void requestVerifyCode() {
        // The request carries only the mobile number from ImAccount and the type "reset_password";
        // the response body is not read.
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", ImAccount.getAccount());
        params.put("type", "reset_password");
        httpClient.setParams(params);

        httpClient.post("https://p.user.service.example/api/users/verification_code", new ResponseCallback<String>() {

            @Override public void onSuccess(String data, long reqTime) {}

            @Override public void onError(String errorMsg) {}

            @Override public void onFailure(Call call, Exception e) {}
        });
    }

    /**
     * 修改密码
     */
    public void resetPassword() {
        // The password is read once, at call time, and the callback captures it, so the login
        // below uses this value even if the field is edited while the request is pending.
        String newpassword = mEditNewPassword.getEditableText().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("newpassword", newpassword);
        httpClient.setParams(params);

        httpClient.post("https://p.user.service.example/api/users/reset_password", this, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data, long reqTime) {
                ToastHelper.showSuccess(ChangePasswordActivity.this,
                        ChangePasswordActivity.this.getResources().getString(R.string.change_success)
                        , Toast.LENGTH_SHORT, true).show();

                // Logging in again with the new password fetches a fresh token for saveLoginInfo
                // to store.
                loginAfterReset(ImAccount.getAccount(), newpassword);
            }

            @Override public void onError(String errorMsg) {}

            @Override public void onFailure(Call call, Exception e) {}
        });
    }

    /**
     * 检查验证码是否正确
     */
    private void verifyCode() {
        // The code is sent exactly as typed; the watcher has already limited the button to a
        // 6-character code.
        String code = mEditSms.getEditableText().toString();

        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", ImAccount.getAccount());
        params.put("verificationcode", code);
        params.put("type", "reset_password");
        httpClient.setParams(params);

        httpClient.post("https://p.user.service.example/api/users/check_verification_code", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data, long reqTime) {
                try {
                    // resetPassword runs only after the server accepts the code; any exception it
                    // throws while building its request is printed and swallowed, which leaves the
                    // screen open.
                    resetPassword();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override public void onError(String errorMsg) {}

            @Override public void onFailure(Call call, Exception e) {}
        });
    }

    /**
     * 用户登录
     */
    public void loginAfterReset(String account, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", account);
        params.put("password", password);
        httpClient.setParams(params);

        httpClient.post("https://p.user.service.example/api/users/login", new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data, long reqTime) {
                // The raw response string is parsed in saveLoginInfo, not here.
                saveLoginInfo(data);
            }

            @Override public void onError(String errorMsg) {}

            @Override public void onFailure(Call call, Exception e) {}
        });

    }

    /**
     * 保存用户信息
     */
    public void saveLoginInfo(final String data) {
        try {
            // A parse failure or a missing user object throws before the later puts, so the
            // entries after the failing line are not written; the catch prints the error and
            // execution still reaches finish.
            LoginBean loginInfo = gson.fromJson(data, LoginBean.class);
            // The account is updated first, so the ImAccount value reflects the login response
            // even if a later preference write fails.
            ImAccount.setAccount(loginInfo.getUser().getMobile());

            PreferenceUtil.put("TOKEN", loginInfo.getToken());
            PreferenceUtil.put("USER_ID", loginInfo.getUser().getId());
            PreferenceUtil.put("USER_NAME", loginInfo.getUser().getName());
            PreferenceUtil.put("USER_MOBILE", loginInfo.getUser().getMobile());
            PreferenceUtil.put("USER_SEX", loginInfo.getUser().getSex());
            PreferenceUtil.put("IS_LOGIN_NIM", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The screen closes after both a successful save and a failed one.
        finish();
    }

    /**
     * 发送验证码倒计时
     */
    private class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59500 ms remaining shows 59.
            sendSmsBtn.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }

        @Override
        public void onFinish() {
            // Restores the idle look set in initViews and re-enables the button so a new code can
            // be requested.
            sendSmsBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 设置下划线
            sendSmsBtn.getPaint().setAntiAlias(true);//抗锯齿
            sendSmsBtn.setText("获取验证码");
            sendSmsBtn.setEnabled(true);
        }
    }
}
