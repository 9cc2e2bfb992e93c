/*
 * Settings screen that sends each row to its own destination. Five rows (account, help, contact,
 * about, user terms) open WebViewActivity with TITLE and URL extras, the password row opens
 * ResetPasswordActivity, and the feedback row starts AdviceSetting. The update row's label and its
 * click handler both compare BaseApplication.getVersionCode() with AppPrefs.getVersionCode(), so
 * what the label shows and what a tap does always agree. Logout asks for confirmation, then calls
 * the server, and clears local session state only after that request succeeds. Views are filled by
 * the xUtils @ViewInject annotations, not by findViewById.
 */
package com.telvitix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.LogoutEvent;
import com.telvitix.app.event.TabHostEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.CalculationPricePopup;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;

import org.xutils.http.cookie.DbCookieStore;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.tobView)
    private TobView tobView;
    @ViewInject(R.id.tv_advice)
    private TextView tvAdvice;
    @ViewInject(R.id.iv_app_cion)
    private ImageView ivAppIcon;
    @ViewInject(R.id.tv_version)
    private TextView tvVersion;
    @ViewInject(R.id.rl_upgrade_version)
    private RelativeLayout rlUpgradeVersion;
    @ViewInject(R.id.tv_upgrade_version)
    private TextView tvUpgradeVersion;
    @ViewInject(R.id.tv_user_terms)
    private TextView tvUserTerms;
    @ViewInject(R.id.tv_modify_password)
    private TextView tvModifyPassword;

    @ViewInject(R.id.btn_logout)
    private Button btnLogout;

    private EditText inputField;

    private CalculationPricePopup dialog;

    @ViewInject(R.id.main_container)
    private LinearLayout mainContainer;

    @ViewInject(R.id.tv_about_ejauto)
    private TextView tvAboutUs;
    @ViewInject(R.id.tv_contact)
    private TextView tvContact;
    @ViewInject(R.id.tv_account)
    private TextView tvAccount;
    @ViewInject(R.id.tv_help)
    private TextView tvHelp;
    @ViewInject(R.id.rl_upgrade_version)
    private TextView upgradeVersionView;

    @Override
    protected void initView() {
        tobView.setTitle("设置");
        // With no current user there is nothing to log out of, so the button is hidden with GONE
        // and takes no space. It is never shown again on this screen, even if a user signs in
        // later.
        if (BaseApplication.getCurrentUser() == null)
            btnLogout.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {

        // For example, if BaseApplication reports 12 and AppPrefs holds 10, the row shows the
        // update prompt in red. If both hold 12, it shows the stored version name in grey. The
        // same comparison is made again in the click handler.
        if (BaseApplication.getVersionCode() > AppPrefs.getVersionCode(SettingActivity.this)) {
            tvUpgradeVersion.setText("立即更新");
            tvUpgradeVersion.setTextColor(ContextCompat.getColor(this, R.color.color_ff2a2a));
        } else {
            tvUpgradeVersion.setText("当前版本v" + AppPrefs.getVersionName(SettingActivity.this));
            tvUpgradeVersion.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        }
    }

    @Override
    protected void initListener() {
        tvAdvice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AdviceSetting.start(SettingActivity.this);
            }
        });

        tvAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each web row builds its own intent. Only the TITLE and URL extras differ between
                // them, plus nativeShareMsg on some rows.
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("TITLE", "对公账户");
                intent.putExtra("URL", "http://m.autotrade.example/about/account.html");
                startActivity(intent);
            }
        });
        tvHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("TITLE", "常见问题");
                intent.putExtra("URL", "http://m.autotrade.example/help/helpGuide.html");
                // Only this row and the about row add nativeShareMsg. The other web rows leave it
                // unset.
                intent.putExtra("nativeShareMsg", "车易通常见问题解答");
                startActivity(intent);
            }
        });
        tvContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("TITLE", "联系我们");
                intent.putExtra("URL", "http://m.autotrade.example/about/contact.html");
                startActivity(intent);
            }
        });
        tvAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("TITLE", "关于我们");
                intent.putExtra("URL", "http://m.autotrade.example/about/aboutus.html");
                intent.putExtra("nativeShareMsg", "车易通-汽车全供应链交易平台");
                startActivity(intent);
            }
        });

        tobView.setClickCallback(new TobView.ClickCallback() {

            // The title bar's right button is given an empty handler, so tapping it does nothing.
            @Override
            public void onRightClick() {

            }

            @Override
            public void onBackClick() {
                finish();
            }
        });

        rlUpgradeVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the inverse of the initData test, so the row reads "current version"
                // exactly when this branch runs. A tap there only shows a toast and sends no
                // request.
                if (BaseApplication.getVersionCode() <= AppPrefs.getVersionCode(SettingActivity.this)) {
                    // 当前版本已经是最新版本,不检查更新
                    ToastHelper.getInstance().showToast("当前版本已经是最新版本");
                } else {
                    //升级
                    downloadUpdate();
                }
            }
        });
        tvUserTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, WebViewActivity.class);
                intent.putExtra("TITLE", "帮助");
                intent.putExtra("URL", "http://m.autotrade.example/help/userprotocal.html");
                startActivity(intent);
            }
        });
        tvModifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, ResetPasswordActivity.class);
                startActivity(intent);
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout runs only from onConfirm. Cancelling just closes the dialog.
                DialogUtils.showConfirmDialog(SettingActivity.this, "是否退出登录?", "确定", "取消",
                        Gravity.CENTER, new DialogUtils.DialogClickListener() {
                            @Override
                            public void onConfirm() {
                                logout();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

            }
        });
    }

    /**
     * The LoadingDialog is shown before the request. The session is torn down only in onSuccess,
     * and onError is empty, so after a failed request the user stays signed in and remains on this
     * screen.
     */
    public void logout() {
        LoadingDialog.showLoading(this);
        ApiRequests.logout(new HttpCallback() {
            @Override
            public void onSuccess(String result) {

                // Teardown order: local caches and push, then the chat connection, then the
                // in-memory and stored user and token. After that the events are posted, cookies
                // are dropped, and finally LoginActivity is started.
                AppPrefs.clearIconCache();
                PushManager.stopWork(getApplicationContext());
                RongIM.getInstance().disconnect();
                // Both the in-memory copies (BaseApplication) and the stored ones (AppPrefs) are
                // nulled. Clearing only one side would leave a user or token for the other to hand
                // back.
                BaseApplication.setUser((User) null);
                AppPrefs.saveToken((String) null);
                BaseApplication.setToken((String) null);
                AppPrefs.saveUser((String) null);
                // LogoutEvent lets screens subscribed on the default EventBus react without
                // holding a reference to this activity.
                EventBus.getDefault().post(new LogoutEvent());
                Bundle bundle = new Bundle();
                // The bundle carries TAB = 4 and is sent as a TabHostEvent on the same bus.
                bundle.putInt("TAB", 4);
                EventBus.getDefault().post(new TabHostEvent(bundle));
                DbCookieStore.INSTANCE.removeAll();
                //  清除Cookies
                Intent i = new Intent(SettingActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back
                // from LoginActivity cannot return to screens of the signed-out user.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Asks the server for update info and passes the raw result to
     * BaseApplication.handleVersionInfo, with this activity as context. A failed request does
     * nothing.
     */
    public void downloadUpdate() {
        LoadingDialog.showLoading(this);
        ApiRequests.checkAppUpdate(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                BaseApplication.handleVersionInfo(result, SettingActivity.this);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }
}
