/*
 * Selection screen for personal certification, company certification and electronic signature.
 * Each onStart calls loadUser, which fetches the user, stores it in BaseApplication and AppPrefs,
 * and re-runs initView to relabel the rows before calling loadSignatureStatus. When the signature
 * status is 1, two more requests fetch a colleague's name and the apply detail, which the
 * signature click handler reads later. The EventBus handlers rerun the user or signature load when
 * certification or signature state changes. When opened from registration, the back view and the
 * signature row are hidden and the right-hand skip action stays visible.
 */
package com.telvitix.app.activity.certif;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.activity.signature.ApplySignature1Activity;
import com.telvitix.app.activity.signature.ApplySignature2Activity;
import com.telvitix.app.activity.signature.ApplySignature3Activity;
import com.telvitix.app.activity.signature.SignatureDetailActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.UpdateCompanySingnetStatusEvent;
import com.telvitix.app.event.UpdateUserCertStatusEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CompanyApplyDetailInfo;
import com.telvitix.app.utils.AnimUtils;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.view.GroupView;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Describe：选择认证页面
 */
@ContentView(R.layout.activity_certif_select)
public class CeriftSelectActivity extends BaseActivity {
    /**
     * Loading is shown only for the user request; the signature requests run without it.
     */
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    @ViewInject(R.id.gv_company)
    private GroupView companyGroup;
    @ViewInject(R.id.gv_person)
    private GroupView personGroup;
    @ViewInject(R.id.gv_electronic_signature)
    private GroupView signatureGroup;

    @ViewInject(R.id.tob)
    private TobView titleBar;
    @ViewInject(R.id.ll_person_cerift)
    private LinearLayout personLayout;
    @ViewInject(R.id.ll_company_cerift)
    private LinearLayout companyLayout;
    @ViewInject(R.id.ll_electronic_signature)
    private LinearLayout signatureLayout;
    @ViewInject(R.id.ll_select)
    private LinearLayout selectLayout;


    /**
     * Read from the "isFromRigest" extra, defaulting to false when the extra is absent.
     */
    private boolean isFromRegister;
    private User user;
    @ViewInject(R.id.tv_take_phone)
    private TextView takePhoneText;
    /**
     * Stays 0 until loadSignatureStatus succeeds, so a click before the response arrives for a
     * certified company opens ApplySignature1Activity.
     */
    private int signatureStatus;
    /**
     * The raw checkSignetApply response; an empty string or the text "null" means no colleague
     * name is available.
     */
    private String signatureContent;
    private CompanyApplyDetailInfo applyDetail;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            isFromRegister = getIntent().getBooleanExtra("isFromRigest", false);
        }
    }

    @Override
    protected void initView() {
        // loadUser stores the fresh user in BaseApplication before calling initView, so this read
        // picks up the refreshed copy.
        user = BaseApplication.getCurrentUser();
        //如果是从注册页跳转来的,隐藏左上角的返回按钮
        if (isFromRegister) {
            titleBar.getBackView().setVisibility(View.INVISIBLE);
            signatureLayout.setVisibility(View.GONE);
        } else {
            titleBar.getRightView().setVisibility(View.INVISIBLE);
            //不是从注册页跳转来的,显示“电子签章”
            signatureLayout.setVisibility(View.VISIBLE);
        }

        //设置个人认证和企业认证按钮的状态
        if (!EmptyCheckUtils.isEmptyObject(user)) {
            // Each status from 0 to 3 maps to a label for the personal row; only status 3 also
            // greys the text, and any other value keeps the previous label.
            switch (user.getUserCertStatus()) {
                case 0:
                    personGroup.getTvGroupExplan().setText("去认证");
                    break;
                case 1:
                    personGroup.getTvGroupExplan().setText("认证中");
                    break;
                case 2:
                    personGroup.getTvGroupExplan().setText("认证失败");
                    break;
                case 3:
                    personGroup.getTvGroupExplan().setText("已认证");
                    personGroup.getTvGroupExplan().setTextColor(ContextCompat.getColor(this,R.color.color_999999));
                    break;
            }
            switch (user.getCompanyCertStatus()) {
                case 0:
                    companyGroup.getTvGroupExplan().setText("去认证");
                    break;
                case 1:
                    companyGroup.getTvGroupExplan().setText("认证中");
                    break;
                case 2:
                    companyGroup.getTvGroupExplan().setText("认证失败");
                    break;
                case 3:
                    companyGroup.getTvGroupExplan().setText("已认证");
                    companyGroup.getTvGroupExplan().setTextColor(ContextCompat.getColor(this,R.color.color_999999));
                    break;
            }
            //使下面的布局显示出来的动画
            selectLayout.setVisibility(View.VISIBLE);
            // The list is shifted up 26 dp and passed to AnimUtils.expandView for 800 ms; this
            // repeats each time loadUser refreshes the view.
            selectLayout.setTranslationY(-DensityUtils2.dp2px(this,26.0F));
            AnimUtils.expandView(selectLayout,800L);

        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        takePhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(CeriftSelectActivity.this);
            }
        });
        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                backJudge();
            }

            @Override
            public void onRightClick() {
                showSkipConfirm("您确定跳过资质认证吗? 只有通过资质认证才能发布车源和发布寻车");
            }
        });
        personLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CeriftSelectActivity.this, PersonCeritfActivity.class);
                // Started for a result with request code 10, the same code used for the company
                // search.
                startActivityForResult(intent, 10);

            }
        });
        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                // Statuses 0 and 2 (not yet certified or failed) open the company search; any
                // other status opens CeritCreatCompanyfActivity.
                if (user.getCompanyCertStatus() == 0 || user.getCompanyCertStatus() == 2) {
                    //跳转到“查找公司”页面
                    Intent intent = new Intent(CeriftSelectActivity.this, CompanyCeritfSeachActivity.class);
                    startActivityForResult(intent, 10);
                } else {
                    CeritCreatCompanyfActivity.start(CeriftSelectActivity.this);
                }


            }
        });
        signatureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                //根据逻辑当认证失败时点击电子签章即去认证
                if (user.getCompanyCertStatus() == 0 || user.getCompanyCertStatus() == 2) {
                    CommonDialog.showTwoButtonDialog(context,
                            "您未完成企业认证，无法申请！", "取消", "去认证", Gravity.CENTER, new CommonDialog.DialogClickListener() {
                                @Override
                                public void onConfirm() {
                                    CompanyCeritfSeachActivity.start(context);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                } else if (user.getCompanyCertStatus() == 1) {
                    CommonDialog.showOneButtonDialog(context,
                            "企业认证中，无法申请签章", "知道了", Gravity.LEFT, null);
                } else if (signatureStatus == 0) {
                    ApplySignature1Activity.start(context);
                } else if (signatureStatus == 1) {
                    //已有同事在申请时提示无需重复申请
                    if (!TextUtils.isEmpty(signatureContent) && !signatureContent.equals("null")) {
                        showAlreadyApplied(signatureContent);
                    } else if (applyDetail != null) {
                        if (applyDetail.getProcessStatus() == 1) {
                            ApplySignature2Activity.start(context,
                                    applyDetail.getId());
                        } else if (applyDetail.getProcessStatus() == 2){
                            ApplySignature3Activity.start(context,
                                    applyDetail.getId());
                        }
                    }
                } else {
                    // Reached for signature statuses other than 0 and 1, as well as for a company
                    // status outside 0 to 3.
                    SignatureDetailActivity.start(context);
                }
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        //获取用户(自己)信息 和当前企业的签章状态（未申请 等待审核 ...）
        loadUser();
    }

    /**
     * 获取用户(自己)信息
     */
    private void loadUser() {
        statusView.showLoading();
        ApiRequests.getUserInfo(new HttpCallback() {
            @Override
            public void onSuccess(String responseString) {
                super.onSuccess(responseString);
                if (!TextUtils.isEmpty(responseString)) {
                    Gson gson = new Gson();
                    // This local variable shadows the field; the field is updated only when
                    // initView re-reads BaseApplication.
                    User user = gson.fromJson(responseString, User.class);
                    BaseApplication.setUser(user);
                    // The raw JSON is persisted exactly as received, not re-serialised from the
                    // parsed object.
                    AppPrefs.saveUser(responseString);
                    initView();
                    // The signature load starts only after the user is fetched, because
                    // updateSignatureStatus reads the user's company status.
                    loadSignatureStatus();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    /**
     * 刷新电子签章状态
     */
    public void onEventMainThread(UpdateCompanySingnetStatusEvent updateCompanySingnetStatusEvent) {
        // Reloads only the signature status, leaving the user data and the other rows unchanged.
        loadSignatureStatus();
    }

    /**
     * 刷新用户认证相关信息
     */
    public void onEventMainThread(UpdateUserCertStatusEvent event) {
        // Reloads the user, which in turn reloads the signature status.
        loadUser();
    }

    /**
     * Describe：跳转到本界面
     * isFromRigest 是否为注册界面发过来的
     */
    public static void start(Context context, boolean isFromRigest) {
        Intent intent = new Intent(context, CeriftSelectActivity.class);
        intent.putExtra("isFromRigest", isFromRigest);
        context.startActivity(intent);
    }

    public static void startClearTop(Context context, boolean isFromRigest) {
        Intent intent = new Intent(context, CeriftSelectActivity.class);
        intent.putExtra("isFromRigest", isFromRigest);
        // NEW_TASK allows a non-activity context to start this screen; CLEAR_TOP finishes the
        // activities above an existing instance instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so only backJudge decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backJudge();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Describe：显示 "同事正在申请签章,无需重复申请" dialog
     */
    public void showAlreadyApplied(String applicantName) {
        String content = "您的同事" + applicantName + "正在申请签章...\n无需重复申请！";
        // The prefix "您的同事" is 4 characters long, so the index pair marks the name's range in
        // content; for example, a 3-character name gives "index:4,7".
        CommonDialog.showOneButtonDialog(context, "spanable:" + content + "index:4," + (applicantName.length() + 4)
                , "知道了", Gravity.LEFT, null);
    }

    /**
     * Describe：已生成电子签章dialog
     */
    public void showSignatureGenerated() {
        // Neither button callback does anything here.
        CommonDialog.showIconTwoButtonDialog(this, R.mipmap.icon_sure, "恭喜您！", "已经生成电子章", "暂不启用", "立即启用",
                Gravity.CENTER, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Describe：显示跳过认证dialog
     */
    public void showSkipConfirm(String content) {
        CommonDialog.showTwoButtonDialog(this, content, "取消", "确认",
                Gravity.LEFT, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming the skip just closes this screen.
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 查看当前企业的签章状态(未申请 等待审核 ...）
     */
    private void loadSignatureStatus() {
        ApiRequests.getSignetStatus(new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObj = new JSONObject(content);
                        // If "status" is missing or not an int, getInt throws JSONException, which
                        // is caught, and the previous signatureStatus and label remain.
                        signatureStatus = Integer.valueOf(jsonObj.getInt("status"));
                        updateSignatureStatus();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Describe：根据签章状态设置电子签章按钮的文字，
     *          申请中时加载申请人的姓名和申请详情
     */
    private void updateSignatureStatus() {
        // Signature labels follow the signature status only when the company is certified (status
        // 3); otherwise the row always reads "去申请".
        if (user.getCompanyCertStatus() == 3) {
            switch (signatureStatus) {
                case 0:
                    signatureGroup.getTvGroupExplan().setText("去申请");
                    break;
                case 1:
                    signatureGroup.getTvGroupExplan().setText("申请中");
                    //获取申请人的姓名
                    loadSignatureContent();
                    loadApplyDetail();
                    break;
                case 2:
                    signatureGroup.getTvGroupExplan().setText("未启用");
                    break;
                case 3:
                    signatureGroup.getTvGroupExplan().setText("待审核");
                    break;
                case 4:
                    signatureGroup.getTvGroupExplan().setText("未授权");
                    break;
                case 5:
                    signatureGroup.getTvGroupExplan().setText("已授权");
                    signatureGroup.getTvGroupExplan().setTextColor(ContextCompat.getColor(this,R.color.color_999999));
                    break;
            }
        } else {
            signatureGroup.getTvGroupExplan().setText("去申请");
        }
    }

    /**
     * 获取正在申请签章的同事姓名
     */
    private void loadSignatureContent() {
        ApiRequests.checkSignetApply(new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                // Stored as received, even when empty; the click handler filters out empty values
                // and the text "null".
                signatureContent = content;


            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    private void loadApplyDetail() {
        ApiRequests.getSignetApplyDetail(new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // An empty response leaves any previous applyDetail in place.
                if (!TextUtils.isEmpty(content)) {
                    Gson gson = new Gson();
                    applyDetail = gson.fromJson(content, CompanyApplyDetailInfo.class);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }
}
