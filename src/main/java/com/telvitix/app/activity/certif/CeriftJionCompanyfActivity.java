/*
 * Shows a company's certification details, taken either from a CompanyInfo passed in the
 * "companyInfo" intent extra or from the certification detail fetched from the server. initData
 * reads the current user's company certification status to pick the hint text. For statuses 1 and
 * 3 it hides the complete button and calls loadCertInfo, whose success callback parses the JSON
 * into certInfo and runs initView again, so the fetched values replace the ones from the intent.
 * The complete button applies for the passed company's id, posts UpdateUserCertStatusEvent on
 * EventBus, sets RESULT_OK and finishes.
 */
package com.telvitix.app.activity.certif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.CompanyInfo;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.UpdateUserCertStatusEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CompanyCertInfo2;
import com.telvitix.app.utils.AnimUtils;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：预览申请/变更的企业详情页面
 */
@ContentView(R.layout.activity_join_company)
public class CeriftJionCompanyfActivity extends BaseActivity {
    /**
     * Shows loading while the certification detail is fetched, and switches back to content when
     * the request finishes, whether or not it succeeded.
     */
    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;

    @ViewInject(R.id.tob)
    private TobView titleBar;
    @ViewInject(R.id.tv_hint)
    private TextView hintText;
    @ViewInject(R.id.tv_city)
    private TextView cityText;
    @ViewInject(R.id.tv_compan_name)
    private TextView companyNameText;
    @ViewInject(R.id.tv_company_nature)
    private TextView natureText;
    @ViewInject(R.id.tv_take_phone)
    private TextView takePhoneText;
    /**
     * Null when the screen was opened through start() instead of startWithCompany; its id is what
     * the complete button submits.
     */
    private CompanyInfo companyInfo;
    /**
     * Holds the type of whichever source was rendered last; only 0, 1 and 2 have labels, and any
     * other value leaves the nature text as it was.
     */
    private int companyType;
    @ViewInject(R.id.btn_complete)
    private Button completeButton;
    private long companyId;
    private User user;
    @ViewInject(R.id.ll_message)
    private LinearLayout messageLayout;
    /**
     * Filled only by loadCertInfo; it stays null on the first initView call, which therefore
     * renders only companyInfo.
     */
    private CompanyCertInfo2 certInfo;
     private boolean isFirstLoad = true;
    @Override
    protected void initView() {
        // Re-read on every initView call, including the second call made after loadCertInfo
        // succeeds.
        user = BaseApplication.getCurrentUser();
        //根据传过来的企业对象展示企业信息
        if (!EmptyCheckUtils.isEmptyObject(companyInfo)) {
            messageLayout.setVisibility(View.VISIBLE);
            companyId = companyInfo.getId();
            // The city line is written only when both province and city are non-empty; otherwise
            // the text keeps any earlier value.
            if (!EmptyCheckUtils.isEmptyObject(companyInfo.getProvince()) && !EmptyCheckUtils.isEmptyObject(companyInfo.getCity())) {
                cityText.setText(companyInfo.getProvince() + "    " + companyInfo.getCity());
            }
            companyNameText.setText(companyInfo.getCompanyName());
            companyType = companyInfo.getType();
            if (companyType == 0) {
                natureText.setText("综合展厅");
            } else if (companyType == 1) {
                natureText.setText("资源商家");
            }else if (companyType == 2) {
                natureText.setText("4S店");
            }
            // The panel is shifted up 25 dp and then handed to AnimUtils.expandView for 800 ms;
            // both steps repeat each time initView renders data.
            messageLayout.setTranslationY(-DensityUtils2.dp2px(this,25.0F));
            AnimUtils.expandView(messageLayout,800L);
        }
        //根据获取到的认证详情展示企业信息
        if (!EmptyCheckUtils.isEmptyObject(certInfo)) {

            // This block runs after the companyInfo block, so when both sources exist the fetched
            // certification detail overwrites the city, name and nature just set.
            if (!EmptyCheckUtils.isEmptyObject(certInfo.getProvinceName()) && !EmptyCheckUtils.isEmptyObject(certInfo.getCityName())) {
                cityText.setText(certInfo.getProvinceName() + "    " + certInfo.getCityName());
            }
            companyNameText.setText(certInfo.getCompany());
            companyType = certInfo.getType();
            if (companyType == 0) {
                natureText.setText("综合展厅");
            } else if (companyType == 1) {
                natureText.setText("资源商家");
            }else if (companyType == 2) {
                natureText.setText("4S店");
            }
            messageLayout.setVisibility(View.VISIBLE);
            messageLayout.setTranslationY(-DensityUtils2.dp2px(this,25.0F));
            AnimUtils.expandView(messageLayout,800L);
        }
    }

    @Override
    protected void initData() {
        if (!EmptyCheckUtils.isEmptyObject(user)) {
            // Statuses 0 and 2 only set the hint and leave the complete button usable; any status
            // outside 0 to 3 changes nothing.
            switch (user.getCompanyCertStatus()) {
                case 0:
                    hintText.setText("我们将严格保密您提交的认证信息");
                    break;
                case 1:
                    // Status 1 (under review) greys out, disables and hides the button, then
                    // fetches the submitted details to fill the panel.
                    hintText.setText("我们将在1个工作日内完成审核");
                    completeButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dddddd));//按钮置灰
                    completeButton.setEnabled(false);
                    completeButton.setVisibility(View.GONE);
                    loadCertInfo();
                    break;
                case 2:
                    hintText.setText("我们将严格保密您提交的认证信息");
                    break;
                case 3:
                    hintText.setText("如需修改认证信息,请联系平台客服");
                    loadCertInfo();
                    completeButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dddddd));//按钮置灰
                    completeButton.setEnabled(false);
                    completeButton.setVisibility(View.GONE);
                    break;

            }
        }

    }

    /**
     * Describe：获取用户提交的企业详情
     */
    private void loadCertInfo() {
        statusView.showLoading();
        ApiRequests.getCompanyCertDetail(new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                Gson gson = new Gson();
                // After parsing, initView is called again to render certInfo, which also replays
                // the panel animation.
                certInfo = gson.fromJson(content, CompanyCertInfo2.class);
                initView();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The extra is absent when the screen was opened with start(), leaving companyInfo null.
        if (getIntent() != null) {
            //获取上个界面传过来的企业对象
            companyInfo = (CompanyInfo) getIntent().getSerializableExtra("companyInfo");
        }
    }

    @Override
    protected void initListener() {
        takePhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(CeriftJionCompanyfActivity.this);
            }
        });
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only statuses 0 and 2, where the user can still submit, ask for confirmation
                // before leaving; other statuses close the screen at once.
                if (user.getCompanyCertStatus()== 0 || user.getCompanyCertStatus() == 2) {
                    showExitDialog("退出编辑将不保存当前修改的内容，确认退出");
                } else {
                    finish();
                }
            }
        });
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits the id of the company passed in the intent, not certInfo's data.
                ApiRequests.applyCompanyCertById(companyInfo.getId(), new HttpCallback() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        ToastHelper.getInstance().showCustomToast("申请成功，待管理员审核");
                        // Lets subscribers such as the selection screen in this document reload
                        // the user and refresh their certification labels.
                        EventBus.getDefault().post(new UpdateUserCertStatusEvent());
                        // RESULT_OK reaches callers that started this screen for a result.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
            }
        });

    }

    /**
     * Describe：跳转到本界面携带企业的对象
     */
    public static void startWithCompany(Context context, CompanyInfo company) {
        Intent intent = new Intent(context, CeriftJionCompanyfActivity.class);
        intent.putExtra("companyInfo", company);
        context.startActivity(intent);
    }

    /**
     * Describe：跳转到本界面不携带企业的对象
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CeriftJionCompanyfActivity.class);
        context.startActivity(intent);
    }
    public void showExitDialog(String content) {
        // Confirm closes the screen; cancel does nothing, so the user stays on it.
        DialogUtils.showConfirmDialogWithColor(this, content, "确认", "取消", Gravity.LEFT, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel2() {
            }

        });
    }
}
