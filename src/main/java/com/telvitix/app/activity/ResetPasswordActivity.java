/*
 * Resets a forgotten password by phone verification, then logs the user in with the token the
 * reset returns. Requesting a code saves a verification token from the response and starts a
 * resend countdown on the button. The reset request sends that token with the phone, code and new
 * password, and the response body is stored as the session token. completePasswordChange then
 * fetches and stores the user profile, broadcasts profile and tab events, closes any login dialog
 * and finishes. If no user ends up saved, it clears the token again. The prompt text ends with a
 * tappable span that dials the service hotline.
 */
package com.telvitix.app.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.TabHostEvent;
import com.telvitix.app.event.UpdateUserInfoEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.VerifyCodeHelper;
import com.telvitix.app.view.LoginDialogManager;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 重置密码
 */
@ContentView(R.layout.activity_reset_password)
public class ResetPasswordActivity extends BaseActivity {

    @ViewInject(R.id.tobview)
    private TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    @ViewInject(R.id.et_phone_number)
    private EditText phoneInput;
    @ViewInject(R.id.et_code)
    private EditText codeInput;
    @ViewInject(R.id.btn_get_code)
    private Button getCodeButton;
    @ViewInject(R.id.et_password)
    private EditText passwordInput;
    @ViewInject(R.id.btn_login)
    private Button loginButton;
    @ViewInject(R.id.tv_warm_prompt)
    private TextView warmPromptView;

    /**
     * Null until a code request succeeds and its response holds "token"; resetPassword sends
     * whatever value it holds at that moment.
     */
    private String verifyToken;
    /**
     * A new helper is built on each valid code click and bound to getCodeButton; its timer starts
     * only after the code is sent.
     */
    private VerifyCodeHelper countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        tobView.setTitle("重置密码");
        tobView.getBackView().setImageResource(R.mipmap.nav_return_c);

        // A transparent highlight keeps a tap on the span from flashing a coloured background.
        warmPromptView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString spanableInfo = new SpannableString("若无法收到验证码，请联系客服 4000-123-456");
        // The span covers the last 12 characters, which is exactly the number at the end of the
        // prompt. Editing the prompt text means changing this offset too.
        spanableInfo.setSpan(new CallbackClickableSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(ResetPasswordActivity.this);
            }
        }), spanableInfo.length() - 12, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warmPromptView.setText(spanableInfo);
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        warmPromptView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                /* 编辑框内容改变侦听器，输入内容超过11位时拒绝输入 */
                Editable editable = phoneInput.getText();
                int len = editable.length();
                // For example, pasting 13 digits with the cursor at 13 trims the text to 11 and
                // moves the cursor to 11. setText fires this watcher again, but the length is then
                // 11, so it does not loop.
                if (len > 11) {
                    ToastHelper.getInstance().showCustomToast("手机号码不能超过11位!");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String newStr = editable.toString().substring(0, 11);
                    phoneInput.setText(newStr);
                    editable = phoneInput.getText();
                    int newLen = editable.length();
                    // Clamp the old cursor position so Selection.setSelection stays within the
                    // shortened text.
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("手机号不能为空");
                } else if (!PhoneUtils.isValidPhoneNumber(phoneInput.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("手机号格式有误");
                } else {
                    codeInput.requestFocus();
                    // 创建倒计时对象
                    countDownTimer = new VerifyCodeHelper(ResetPasswordActivity.this, getCodeButton);
                    statusView.showLoading();
                    // "RESETPWD" is the purpose code sent with the phone number to request a code.
                    ApiRequests.requestVerifyCode(phoneInput.getText().toString(), "RESETPWD", new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                verifyToken = jsonObject.getString("token");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ToastHelper.getInstance().showCustomToast("验证码发送成功");
                            countDownTimer.createResendTimer().start();
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            statusView.showContent();
                        }
                    });

                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is not checked again here; it goes as typed, even if edited
                // after the code was sent.
                if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("验证码不能为空");
                } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("密码不能为空");
                } else {
                    resetPassword();
                }
            }
        });
    }

    public void resetPassword() {
        statusView.showLoading();
        ApiRequests.resetPassword(verifyToken, phoneInput.getText().toString(), codeInput.getText().toString(), passwordInput.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // An empty body skips the login step entirely; otherwise the body itself is the
                // new session token, kept both in memory and in prefs.
                if (!EmptyCheckUtils.isEmptyObject(result)) {
                    BaseApplication.setToken(result);
                    AppPrefs.saveToken(result);
                    // The profile fetch depends on the token just stored, so it must come after
                    // the two saves.
                    completePasswordChange();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastHelper.getInstance().showCustomToast("重置密码失败");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    public void completePasswordChange() {
        statusView.showLoading();
        ApiRequests.getUserInfo(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ToastHelper.getInstance().showCustomToast("修改密码成功");
                Gson gson = new Gson();
                // A null result from Gson leaves the stored user untouched, but the events and
                // finish below still run.
                User user = gson.fromJson(result, User.class);
                if (user != null) {
                    BaseApplication.setUser(user);
                    AppPrefs.saveUser(result);
                }
                EventBus.getDefault().post(new UpdateUserInfoEvent());

                Bundle data = new Bundle();
                // Tab index 0 is sent to the tab host together with the profile refresh event.
                data.putInt("TAB", 0);
                EventBus.getDefault().post(new TabHostEvent(data));
                if (LoginDialogManager.isLoginDialogShowing()) {
                    LoginDialogManager.dismissLoginDialog();
                }
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
                // If no user was saved, the token set in resetPassword is cleared again, so a
                // token is never kept without a matching user.
                if (AppPrefs.getUser() == null) {
                    BaseApplication.setToken(null);
                    AppPrefs.saveToken(null);
                }
            }
        });
    }

    /**
     * 联系客服
     */
    class CallbackClickableSpan extends ClickableSpan {
        private final View.OnClickListener clickListener;

        public CallbackClickableSpan(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the span only gets this colour and not ClickableSpan's
            // default underline and link colour.
            ds.setColor(ContextCompat.getColor(context, R.color.color_ff6c00));
        }
    }
}
