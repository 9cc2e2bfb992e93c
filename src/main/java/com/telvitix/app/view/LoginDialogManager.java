/*
 * Builds a login and register dialog from static state and wires its two forms. showLoginDialog
 * creates the dialog, binds the back button, the form switch and both forms' checks, and sizes the
 * window full width at the top of the screen. It then starts LoginActivity in a cleared task and
 * returns the dialog without showing it. The static loginDialog is shared by all calls; each build
 * replaces it, and dismissLoginDialog clears it only when it is showing. As the user types, phone
 * numbers are cut to 11 characters and names to 10. The buttons check fields in order and stop at
 * the first failure with a toast.
 */
package com.telvitix.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.telvitix.app.R;
import com.telvitix.app.activity.LoginActivity;
import com.telvitix.app.activity.ResetPasswordActivity;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.SpUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.VerifyCodeHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录对话框管理类
 */
public class LoginDialogManager {

    /**
     * Holds only the most recently built dialog; earlier ones can no longer be reached from here.
     */
    private static Dialog loginDialog;

    /**
     * Replaced by a new helper each time a code is requested.
     */
    private static VerifyCodeHelper countDownHelper;

    /**
     * 判断登录对话框是否正在显示
     */
    public static boolean isLoginDialogShowing() {
        return loginDialog != null && loginDialog.isShowing();
    }

    /**
     * 关闭登录对话框
     */
    public static void dismissLoginDialog(){
        // If the dialog exists but is not showing, the reference is kept.
        if (loginDialog != null && loginDialog.isShowing()){
            loginDialog.dismiss();
            loginDialog = null;
        }
    }

    /**
     * Same as showLoginDialog, so it also starts LoginActivity.
     */
    public static Dialog createDialog(Context context) {
        return showLoginDialog(context);
    }

    /**
     * 创建登录对话框并跳转到登录页面
     */
    public static Dialog showLoginDialog(final Context context){
        // context must be an Activity, because the metrics lookup below casts it.
        loginDialog = new Dialog(context, R.style.DialogStyle);
        loginDialog.setCanceledOnTouchOutside(true);
        loginDialog.setCancelable(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_login_and_register, null);
        loginDialog.setContentView(view);

        // 绑定页面元素点击事件
        bindClickListeners(context, view);

        loginDialog.setContentView(view);
        Window window = loginDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Top gravity with full width and wrap-content height makes the dialog a strip at the top
        // of the screen; the LoginDialogAnim style sets its entry and exit.
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.LoginDialogAnim);
        window.setAttributes(lp);
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK finishes any activities already in the target task before
        // LoginActivity starts, so back does not return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        return loginDialog;
    }

    /**
     * 绑定页面元素点击事件
     */
    private static void bindClickListeners(final Context context, final View view){

        final LinearLayout llLogin = (LinearLayout) view.findViewById(R.id.ll_login);
        final LinearLayout llRegister = (LinearLayout) view.findViewById(R.id.ll_register);
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.rg_login_and_register);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses through the static reference without clearing it; isLoginDialogShowing
                // still returns false because it checks isShowing.
                loginDialog.dismiss();
            }
        });

        // 输入手机号-登录
        bindLoginFields(context, view);

        // 输入手机号-注册
        bindRegisterFields(context, view);

        // 登录和注册页面切换
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only one form is visible at a time; any other id leaves both forms as they are.
                switch (checkedId) {
                    case R.id.rb_login:
                        llLogin.setVisibility(View.VISIBLE);
                        llRegister.setVisibility(View.GONE);
                        break;
                    case R.id.rb_register:
                        llLogin.setVisibility(View.GONE);
                        llRegister.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * 绑定登录页面的页面元素点击事件及控件状态等
     */
    private static void bindLoginFields(final Context context, final View view) {
        final EditText etPhoneNumber = (EditText) view.findViewById(R.id.et_phone_number);
        final EditText etPassword = (EditText) view.findViewById(R.id.et_password);
        final Button btnForgetPassword = (Button) view.findViewById(R.id.btn_forget_password);
        final Button btnLogin = (Button) view.findViewById(R.id.btn_login);

        // 自动填入sp中保存的手机号码
        String phoneNumber = SpUtils.getInstance().getString(context, "phone_number");
        // A null or empty saved number leaves the field as the layout has it.
        if (!TextUtils.isEmpty(phoneNumber)){
            etPhoneNumber.setText(phoneNumber);
        }

        // 忘记密码
        btnForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ResetPasswordActivity.class);
                context.startActivity(intent);
            }
        });

        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = etPhoneNumber.getText();
                int len = editable.length();

                // setText below fires this watcher again, but the text is then exactly 11 long, so
                // the check fails and nothing loops. Pasting 13 digits with the cursor at 13 keeps
                // the first 11 and moves the cursor to 11.
                if (len > 11) {
                    ToastHelper.getInstance().showCustomToast("手机号码不能超过11位!");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 11);
                    etPhoneNumber.setText(newStr);
                    editable = etPhoneNumber.getText();

                    int newLen = editable.length();
                    // The old cursor may lie past the new end, so it is clamped to the length to
                    // give setSelection a valid index.
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: empty phone, bad format, empty password; only the
                // first failure is shown.
                if (TextUtils.isEmpty(etPhoneNumber.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("手机号不能为空");
                } else if (!PhoneUtils.isValidPhoneNumber(etPhoneNumber.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("手机号格式有误");
                } else if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("密码不能为空");
                }
            }
        });
    }

    /**
     * 绑定注册页面的页面元素点击事件以及界面控件是否显示等状态
     */
    private static void bindRegisterFields(final Context context, final View view) {

        final EditText etRegisterPhone = (EditText) view.findViewById(R.id.et_phone_number1);
        final Button btnGetCode = (Button) view.findViewById(R.id.btn_get_code);
        final EditText etCode = (EditText) view.findViewById(R.id.et_code);
        final EditText etName = (EditText) view.findViewById(R.id.et_name);
        final EditText etRegisterPassword = (EditText) view.findViewById(R.id.et_password1);
        final EditText etInviteCode = (EditText) view.findViewById(R.id.et_invite_code);
        final Button btnRegister = (Button) view.findViewById(R.id.btn_login1);


        etRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = etRegisterPhone.getText();
                int len = editable.length();

                // Same 11-character limit and cursor clamping as the login phone field.
                if (len > 11) {
                    ToastHelper.getInstance().showCustomToast("手机号码不能超过11位!");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 11);
                    etRegisterPhone.setText(newStr);
                    editable = etRegisterPhone.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = etName.getText();
                int len = editable.length();

                // The limit counts Editable length in UTF-16 chars; typing 12 characters keeps the
                // first 10.
                if (len > 10) {
                    ToastHelper.getInstance().showCustomToast("姓名不能超过10个字符！");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    //截取新字符串
                    String newStr = str.substring(0, 10);
                    etName.setText(newStr);
                    editable = etName.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    //设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }
        });

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(etRegisterPhone.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("手机号不能为空");
                } else if (!PhoneUtils.isValidPhoneNumber(etRegisterPhone.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("手机号格式有误");
                } else {
                    // A new helper is built on the code button only after both phone checks pass,
                    // and focus moves to the code field.
                    etCode.requestFocus();
                    countDownHelper = new VerifyCodeHelper(context, btnGetCode);
                }
            }
        });


        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: phone present, phone format, code, name, password
                // present, password format. The first failure is toasted, and the loading dialog
                // shows only when all pass.
                if (TextUtils.isEmpty(etRegisterPhone.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("手机号不能为空");
                } else if (!PhoneUtils.isValidPhoneNumber(etRegisterPhone.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("手机号格式有误");
                } else if (TextUtils.isEmpty(etCode.getText().toString())) { // 验证码为空
                    ToastHelper.getInstance().showCustomToast("验证码不能为空");
                } else if (TextUtils.isEmpty(etName.getText().toString())) { // 姓名为空
                    ToastHelper.getInstance().showCustomToast("姓名不能为空");
                } else if (TextUtils.isEmpty(etRegisterPassword.getText().toString())) { // 密码为空
                    ToastHelper.getInstance().showCustomToast("密码不能为空");
                } else if (!isValidPassword(etRegisterPassword.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("密码格式不正确，为6—20个字母，或数字组成");
                } else {
                    LoadingDialog.showLoading(context);
                }
            }
        });
    }

    /**
     * 密码 6—20位数字字母组成
     */
    private static boolean isValidPassword(String pass) {
        // Matches the whole string against 6 to 20 ASCII letters or digits: abc123 passes, abc12
        // is too short and abc_123 fails on the underscore. The pattern is compiled on every call.
        String password = "^[a-zA-Z0-9]{6,20}$";
        Pattern p = Pattern.compile(password);
        Matcher m = p.matcher(pass);
        return m.matches();
    }
}
