/*
 * Runs phone-and-password sign-in. The login button first checks the network and the input fields,
 * then login() sends the credentials, stores the returned token and calls loadUserInfo().
 * loadUserInfo() parses and saves the profile, posts a LoginEvent, starts push work and opens the
 * main screen. The token is kept both in BaseApplication and in AppPrefs, and loadUserInfo's
 * onFinished clears both when no user has been saved. In debuggable builds a switch button cycles
 * preset accounts into the fields. Back needs two presses within EXIT_INTERVAL_MILLIS to finish,
 * and any RESULT_OK from a started activity closes this screen.
 */
package com.telvitix.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telvitix.app.MainActivity;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.certif.CeriftSelectActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.LoginEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.utils.MetaDataUtil;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.AppDebugUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.SpUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.DialogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * xUtils binds the layout through ContentView, and each ViewInject field below is looked up by its
 * id in that layout.
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    /**
     * Switches between a loading overlay and the form; login() and loadUserInfo() each show
     * loading and call showContent in onFinished.
     */
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    /**
     * 手机号码输入框
     */
    @ViewInject(R.id.et_phone_number)
    private EditText phoneNumberInput;

    /**
     * 密码输入框
     */
    @ViewInject(R.id.et_password)
    private EditText passwordInput;

    /**
     * 登录按钮
     */
    @ViewInject(R.id.btn_login)
    private Button loginButton;

    /**
     * 注册的文本
     */
    @ViewInject(R.id.tv_register)
    private TextView registerView;

    /**
     * 忘记密码文本
     */
    @ViewInject(R.id.tv_forget_password)
    private TextView forgetPasswordView;

    /**
     * Stays hidden behind loginLayer until the layer's login button is pressed; scrollToBottom
     * moves it to its full height when either input is touched.
     */
    @ViewInject(R.id.scrollView)
    private ScrollView loginScrollView;

    /**
     * Shown only in debuggable builds, where each click loads the next preset account.
     */
    @ViewInject(R.id.btn_switch_account)
    private Button switchAccountButton;

    /**
     * Start layer with its own login and register buttons; its login button hides the layer and
     * reveals the scroll view holding the form.
     */
    @ViewInject(R.id.layer)
    private RelativeLayout loginLayer;

    @ViewInject(R.id.btn_layer_login)
    private Button layerLoginButton;

    @ViewInject(R.id.btn_layer_register)
    private Button layerRegisterButton;

    private ConnectivityManager mConnectivityManager;

    private boolean mobileNetState;

    private boolean wifiNetState;

    /**
     * phoneNums, psws and userNames are parallel lists that are filled only in debuggable builds.
     * Index i in each list describes the same account, so the three lists must keep the same
     * length.
     */
    private List<String> phoneNums;

    private List<String> psws;

    private List<String> userNames;

    @ViewInject(R.id.tv_acout_name)
    private TextView accoutView;

    /**
     * Uptime of the last back press that showed the exit hint. It starts at zero, so the first
     * press shows the hint unless the device has been up for less than EXIT_INTERVAL_MILLIS.
     */
    private long mExitTime;

    /**
     * -1 means no preset account has been picked yet, so the first switch click moves to index 0.
     */
    private int currentAccount = -1;

    /**
     * 连续按两次返回退出的时间间隔
     */
    public final int EXIT_INTERVAL_MILLIS = 2000;

    @Override
    protected void initView() {
        // The preset accounts and the switch button exist only when AppDebugUtils reports a
        // debuggable build. Otherwise the three lists stay null and the switch button keeps its
        // layout visibility.
        if (AppDebugUtils.checkDebuggable(this)) {
            phoneNums = new ArrayList<>();
            psws = new ArrayList<>();
            userNames = new ArrayList<>();

            phoneNums.add("13800000001");
            psws.add("PASSWORD");
            userNames.add("测试账号一");

            phoneNums.add("13800000002");
            psws.add("PASSWORD");
            userNames.add("测试账号二");

            phoneNums.add("13800000003");
            psws.add("PASSWORD");
            userNames.add("测试账号三");

            phoneNums.add("13800000004");
            psws.add("PASSWORD");
            userNames.add("测试账号四");

            phoneNums.add("13800000005");
            psws.add("PASSWORD");
            userNames.add("测试账号五");

            phoneNums.add("13800000006");
            psws.add("PASSWORD");
            userNames.add("测试账号六");

            switchAccountButton.setVisibility(View.VISIBLE);
            accoutView.setVisibility(View.VISIBLE);
            switchAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Advances with wrap-around: with six accounts, -1 becomes 0, 4 becomes 5, and
                    // 5 returns to 0.
                    if (currentAccount < phoneNums.size()-1) {
                        currentAccount = currentAccount+1;
                    }
                    else {
                        currentAccount = 0;
                    }
                    accoutView.setText(userNames.get(currentAccount));
                    phoneNumberInput.setText(phoneNums.get(currentAccount));
                    passwordInput.setText(psws.get(currentAccount));
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Prefills the phone number that loadUserInfo saved after the last successful sign-in.
        String phoneNumber = SpUtils.getInstance().getString(this, "phone_number");
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberInput.setText(phoneNumber);
        }
        submitBury(ResultCodes.CODE_9005);
    }

    @Override
    protected void initListener() {
        layerLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginScrollView.setVisibility(View.VISIBLE);
                loginLayer.setVisibility(View.GONE);
            }
        });
        layerRegisterButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
            // Uses request code 1, but onActivityResult ignores the code and closes this screen on
            // any RESULT_OK.
            startActivityForResult(intent, 1);
        }
    });

        registerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, 1);
            }
        });
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a result, so finishing the reset screen never closes the login
                // screen.
                Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });
        phoneNumberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the field still takes focus
                // normally while the scroll runs 100 ms later.
                scrollToBottom();
                return false;
            }
        });
        phoneNumberInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = phoneNumberInput.getText();
                int len = editable.length();

                // Caps the number at 11 characters. For example, pasting 13 digits with the cursor
                // at 13 keeps the first 11 and puts the cursor at 11. setText fires this watcher
                // again, but the length is then 11, so it does not loop.
                if (len > 11) {
                    ToastHelper.getInstance().showCustomToast("手机号码不能超过11位!");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 11);
                    phoneNumberInput.setText(newStr);
                    editable = phoneNumberInput.getText();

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

        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scrollToBottom();
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardHelper.hideKeyboard(LoginActivity.this);
                checkNetworkState();
                // The checks run in order and stop at the first failure, so only one message
                // appears: network, then empty phone, then phone format, then empty password.
                if (!isNetworkAvailable(LoginActivity.this)) {
                    showNetworkError();
                } else if (TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("手机号不能为空");
                } else if (!PhoneUtils.isValidPhoneNumber(phoneNumberInput.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("手机号格式有误");
                } else if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("密码不能为空");
                } else {
                    login();
                }
            }
        });
    }

    /**
     * 手机号登录
     */
    public void login() {
        statusView.showLoading();
        // On success the response body itself is taken as the token, and an empty body ends the
        // attempt with no message from this callback. onFinished restores the content view whether
        // or not the request succeeded.
        ApiRequests.loginWithPhone(phoneNumberInput.getText().toString(),passwordInput.getText().toString(), new HttpCallback() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (!EmptyCheckUtils.isEmptyObject(t)) {
                    // The token is set in memory and in preferences before loadUserInfo runs; that
                    // call's onFinished clears both again if no user ends up saved.
                    BaseApplication.setToken(t);
                    AppPrefs.saveToken(t);
                    loadUserInfo();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        statusView.showLoading();
        ApiRequests.getUserInfo(new HttpCallback() {
            @Override
            public void onSuccess(String t) {

                try {
                    // Malformed JSON goes to the catch below, and a body that parses to null skips
                    // every step, leaving the token to be cleared in onFinished.
                    Gson gson = new Gson();
                    User user = gson.fromJson(t, User.class);
                    if (user != null)
                        {
                        // The phone number is remembered for initData's prefill only after a
                        // non-null user has been parsed.
                        SpUtils.getInstance().putString(LoginActivity.this,"phone_number",phoneNumberInput.getText().toString());
                        AppPrefs.setRegistered(false);
                        BaseApplication.setUser(user);
                        AppPrefs.saveUser(t);

                        EventBus.getDefault().post(new LoginEvent());
                        // Push work starts with the value of the api_key meta-data entry read
                        // through MetaDataUtil.
                        PushManager.startWork(LoginActivity.this, 0, MetaDataUtil.getMetaValue(LoginActivity.this, "api_key"));
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        startActivity(intent);
                        // Posted to a Handler on the current thread's looper, so this runs after
                        // the callback returns, following startActivity and finish(). A
                        // certification status of 0 or 2 opens the certification selection screen.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (BaseApplication.getCurrentUser() != null) {
                                    User user = BaseApplication.getCurrentUser();
                                    if (user.getUserCertStatus() == 0 || user.getUserCertStatus() == 2) {
                                        CeriftSelectActivity.start(LoginActivity.this, true);
                                    }
                                }
                            }
                        });
                        finish();

                        ToastHelper.getInstance().showCustomToast("登录成功");

                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is shown to the user as the toast text.
                    ToastHelper.getInstance().showCustomToast(t);
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                // Runs after both success and failure. If AppPrefs holds no saved user, the token
                // stored by login() is cleared both in memory and in preferences.
                super.onFinished();
                statusView.showContent();
                if (AppPrefs.getUser() == null) {
                    BaseApplication.setToken(null);
                    AppPrefs.saveToken(null);
                }
            }
        });
    }

    /**
     * Sets wifiNetState and mobileNetState to whether each network type is connected or
     * connecting; a missing NetworkInfo counts as false.
     */
    private void checkNetworkState() {
        // 得到网络连接信息
        ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        wifiNetState = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
        NetworkInfo mobileInfo = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        mobileNetState = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. A press more than EXIT_INTERVAL_MILLIS after the last hint
        // shows the hint again and restarts the timer. For example, presses at 10000 and 11500 ms
        // finish the screen, while presses at 10000 and 12500 ms only show the hint twice.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if ((SystemClock.uptimeMillis() - mExitTime) > EXIT_INTERVAL_MILLIS) {
                ToastHelper.showToast("再按一次将退出应用");
                mExitTime = SystemClock.uptimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so every RESULT_OK, from either register entry,
        // finishes the login screen.
        if (resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    private void scrollToBottom() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // ScrollView clamps scrollTo to its content range, so passing the view's own
                // height scrolls to the end.
                loginScrollView.scrollTo(0, loginScrollView.getHeight());
            }
        }, 100L);
    }

    public void showNetworkError() {
        // Confirm opens the system Settings screen; the cancel handler does nothing.
        DialogUtils.showConfirmDialogWithColor(this, "当前网络不可用，请检查你的网络设置",
                "去设置", 3, "#ff6c00", new DialogUtils.DialogClickListener() {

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

    //判断网络是否可用
    public boolean isNetworkAvailable(Context context) {
        // Looks only at the active network: it returns false for a null context or when there is
        // no active network, and otherwise returns NetworkInfo.isAvailable().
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

}
