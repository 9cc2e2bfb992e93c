/*
 * Runs phone-number registration: capped input fields, a verification-code request, client-side
 * checks, a register call and then loading of the new user. The get-code button checks the network
 * and phone number, then asks the server for a code of type "REGISTER" and keeps the returned
 * token in registerToken. The register button checks every field in a fixed order and calls
 * register(), which sends that token along with the form values. register() treats a non-empty
 * response body as the auth token and saves it before calling loadUserAndEnter. loadUserAndEnter
 * fetches and stores the user, starts push, posts LoginEvent and opens the main and certification
 * screens. Its onFinished clears the token again whenever no user ended up saved.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.MainActivity;
import com.telvitix.app.R;
import com.telvitix.app.activity.certif.CeriftSelectActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.LoginEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.MetaDataUtil;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.SpUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.VerifyCodeHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    @ViewInject(R.id.tobview)
    private TobView titleBar;

    /**
     * 多状态
     */
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    @ViewInject(R.id.et_phone_number1)
    private EditText phoneEdit;
    @ViewInject(R.id.btn_get_code)
    private Button getCodeButton;
    @ViewInject(R.id.et_code)
    private EditText codeEdit;
    @ViewInject(R.id.et_name)
    private EditText nameEdit;
    @ViewInject(R.id.et_password1)
    private EditText passwordEdit;
    @ViewInject(R.id.et_invite_code)
    private EditText inviteCodeEdit;
    @ViewInject(R.id.btn_login1)
    private Button loginButton;
    @ViewInject(R.id.tv_warm_prompt)
    private TextView warmPromptView;

    private ConnectivityManager connectivityManager;
    private boolean checkedFlag = false;
    private boolean busyFlag = false;
    /**
     * Set from the verify-code response and passed unchanged to registerFast. It stays null if the
     * register button is used before any code request succeeds, and a later request overwrites it.
     */
    private String registerToken;


    @Override
    protected void initView() {

        titleBar.setTitle("注册");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);


        // A transparent highlight keeps the tapped link from getting a coloured background on
        // press.
        warmPromptView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        //设置要显示的内容和规则
        SpannableString spanableInfo = new SpannableString("若无法收到验证码，请联系客服 4000-123-456");
        // The span covers the last 12 characters, which is exactly the trailing hotline number.
        // Tapping it dials through PhoneUtils.dialServiceHotline.
        spanableInfo.setSpan(new ColoredClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(RegisterActivity.this);
            }
        }), spanableInfo.length() - 12, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        warmPromptView.setText(spanableInfo);
        // A ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
        warmPromptView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {
        submitBury(ResultCodes.REGISTER_PAGE);
    }

    @Override
    protected void initListener() {

        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Caps the phone field at 11 characters by cutting off extra input rather than blocking
        // it.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = phoneEdit.getText();
                int len = editable.length();
                // Example: pasting 13 digits with the cursor at 13 shows the toast, cuts the text
                // to its first 11 digits and clamps the cursor to 11. A cursor already inside the
                // first 11 stays where it was.
                if (len > 11) {
                    ToastHelper.getInstance().showCustomToast("手机号码不能超过11位!");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 11);
                    // setText re-enters this watcher, but the new length is 11, so the nested call
                    // does nothing and there is no loop.
                    phoneEdit.setText(newStr);
                    editable = phoneEdit.getText();
                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度

                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }
        });
        // Same truncate-and-clamp logic as the phone field, with a limit of 10 characters.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = nameEdit.getText();
                int len = editable.length();
                if (len > 10) {
                    ToastHelper.getInstance().showCustomToast("姓名不能超过10个字符！");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 10);
                    nameEdit.setText(newStr);
                    editable = nameEdit.getText();
                    //新字符串的长度
                    int newLen = editable.length();
                    //旧光标位置超过字符串长度

                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, empty phone, phone format. Only the first failure
                // is reported, and no request is made.
                if (!isNetworkAvailable(RegisterActivity.this)) {
                    showNetworkError();
                } else {

                    if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        ToastHelper.getInstance().showCustomToast("手机号不能为空");
                    } else if (!PhoneUtils.isValidPhoneNumber(phoneEdit.getText().toString())) {
                        ToastHelper.getInstance().showCustomToast("手机号格式有误");
                    } else {
                        codeEdit.requestFocus();
                        // The helper is bound to the button before the request, but its resend
                        // countdown starts only in onSuccess. A failed request leaves the button
                        // as it was.
                        final VerifyCodeHelper verifyCodeHelper = new VerifyCodeHelper(RegisterActivity.this, getCodeButton);
                        statusView.showLoading();
                        ApiRequests.requestVerifyCode(phoneEdit.getText().toString(), "REGISTER", new HttpCallback() {

                            @Override
                            public void onSuccess(String s) {
                                try {
                                    JSONObject responseObject = new JSONObject(s);
                                    // If the body has no "token" or isn't JSON, registerToken
                                    // keeps its earlier value, and the success toast and countdown
                                    // below still run.
                                    registerToken = responseObject.getString("token");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                ToastHelper.getInstance().showCustomToast("验证码发送成功");
                                verifyCodeHelper.createResendTimer().start();
                            }

                            // Empty and without super, so any default error handling in
                            // HttpCallback is skipped for this request.
                            @Override
                            public void onError(Throwable throwable, boolean isOnCallback) {
                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                                // Hides the loading state whether the request succeeded or failed.
                                statusView.hideLoading();
                            }
                        });

                    }
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked top to bottom, and the first empty or malformed one gets its
                // own toast. register() is reached only when all pass.
                if (!isNetworkAvailable(RegisterActivity.this)) {
                    showNetworkError();
                } else {
                    if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                        ToastHelper.getInstance().showCustomToast("手机号不能为空");
                    } else if (!PhoneUtils.isValidPhoneNumber(phoneEdit.getText().toString())) {
                        ToastHelper.getInstance().showCustomToast("手机号格式有误");
                    } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                        ToastHelper.getInstance().showCustomToast("验证码不能为空");
                    } else if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                        ToastHelper.getInstance().showCustomToast("姓名不能为空");
                    } else if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                        ToastHelper.getInstance().showCustomToast("密码不能为空");
                    } else if (!isValidPassword(passwordEdit.getText().toString())) {
                        ToastHelper.getInstance().showCustomToast("密码格式不正确，为6—20个字母，或数字组成");
                    } else {
                        register();
                    }
                }
            }
        });

    }

    /**
     * Shows loading until the request finishes. The invite code is sent even when it is empty.
     */
    public void register() {
        statusView.showLoading();
        ApiRequests.registerFast(registerToken, phoneEdit.getText().toString(), codeEdit.getText().toString(), nameEdit.getText().toString(), passwordEdit.getText().toString(), inviteCodeEdit.getText().toString(), new HttpCallback() {

            @Override
            public void onSuccess(String s) {
                // The raw response body is used as the token. It is stored in memory and in prefs
                // before loadUserAndEnter makes the user request.
                if (!EmptyCheckUtils.isEmptyObject(s)) {
                    BaseApplication.setToken(s);
                    AppPrefs.saveToken(s);
                    loadUserAndEnter();

                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.hideLoading();
            }
        });
    }

    /**
     * Reached only after register() has stored a token. It fetches the user, persists them and
     * moves into the app.
     */
    public void loadUserAndEnter() {
        statusView.showLoading();
        ApiRequests.getUserInfo(new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try {
                    Gson gson = new Gson();
                    // A body that isn't a valid User throws JsonSyntaxException, whose handler
                    // shows the raw body as a toast.
                    User user = gson.fromJson(s, User.class);
                    if (user != null) {
                        // Order matters: phone, registered flag and user are saved before
                        // LoginEvent is posted, so subscribers see the stored state.
                        SpUtils.getInstance().put(RegisterActivity.this, "phone_number", phoneEdit.getText().toString());
                        AppPrefs.setRegistered(true);
                        BaseApplication.setUser(user);
                        AppPrefs.saveUser(s);
                        // Starts push registration with the "api_key" value read from the app's
                        // manifest meta-data.
                        PushManager.startWork(RegisterActivity.this, 0, MetaDataUtil.getMetaDataValue(RegisterActivity.this, "api_key"));
                        EventBus.getDefault().post(new LoginEvent());
                        Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                        startActivity(intent);

                        // Started after MainActivity, so the certification screen opens above it.
                        // Finishing removes this screen, so back does not return to the form.
                        CeriftSelectActivity.start(RegisterActivity.this, true);
                        setResult(RESULT_OK);
                        finish();
                        ToastHelper.getInstance().showCustomToast("注册成功");
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showCustomToast(s);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.hideLoading();
                // Equivalent to AppPrefs.getUser() == null. If no user was saved after a failure
                // or parse error, the token from register() is cleared in memory and in prefs.
                if (!(AppPrefs.getUser() != null)) {
                    //登录失败，清除token
                    BaseApplication.setToken((String) null);
                    AppPrefs.saveToken((String) null);
                }
            }
        });

    }


    private boolean isValidPassword(final String pass) {
        Pattern pattern;
        Matcher matcher;
        // Anchored, so the whole string must be 5 to 20 ASCII letters or digits. "abc12" passes,
        // while "abc1" (too short) and "abc_12" (underscore) fail. The pattern is compiled again
        // on every call.
        final String PASSWORD_PATTERN = "^[a-zA-Z0-9]{5,20}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(pass);
        return matcher.matches();

    }

    public void showNetworkError() {
        // Confirming opens the system settings screen, and cancelling does nothing.
        DialogUtils.showConfirmDialogWithColor(this, "当前网络不可用，请检查你的网络设置", "去设置", 3, "#ff6c00", new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }

            @Override
            public void onCancel2() {

            }
        });
    }

    /**
     * Returns false for a null context or when there is no active network. Otherwise it reports
     * NetworkInfo.isAvailable().
     */
    public boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * A clickable span that forwards taps to a listener and draws in the orange colour resource.
     */
    class ColoredClickSpan extends ClickableSpan {
        private final View.OnClickListener clickListener;

        public ColoredClickSpan(View.OnClickListener listener) {
            clickListener = listener;
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Doesn't call super, so ClickableSpan's default link colour and underline are not
            // applied, and only the colour set here is used.
            ds.setColor(ContextCompat.getColor(context, R.color.color_ff6c00));
        }
    }
}
