/*
 * Collects the first step of an electronic company-seal application. The user picks an identity
 * (legal representative or agent) and a company registration type from list dialogs, then fills
 * the matching text fields. Every edit and choice leads to refreshNextButton, which enables the
 * next button only when the fields required for the current identityType are non-empty. Picking an
 * identity clears and re-shows the person fields, and for a user whose cert status is 3 it
 * prefills the name from the cached User and the ID number from a server request. Submitting saves
 * the step, then fetches the apply detail; on a non-empty reply it passes the detail's id to
 * ApplySignature2Activity and finishes.
 */
package com.telvitix.app.activity.signature;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.UpdateCompanySingnetStatusEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CompanyApplyDetailInfo;
import com.telvitix.app.newbean.UserCertInfo2;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.view.ApplySignatureProcessView;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.CommonDialog;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 申领电子公章-填写申领信息
 */
@ContentView(R.layout.activity_apply_signature1)
public class ApplySignature1Activity extends BaseActivity {
    @ViewInject(R.id.tob_view)
    private TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView multipleStatusView;
    @ViewInject(R.id.scroll_view)
    private ScrollView scrollView;
    @ViewInject(R.id.llyt_root)
    private LinearLayout rootLayout;
    @ViewInject(R.id.view_apply_signature_process)
    private ApplySignatureProcessView signatureProcessView;


    @ViewInject(R.id.rlyt_identity)
    private RelativeLayout identityLayout;
    @ViewInject(R.id.tv_identity)
    private TextView identityText;

    @ViewInject(R.id.rlyt_agent_name)
    private RelativeLayout agentNameLayout;
    @ViewInject(R.id.edt_agent_name)
    private EditText agentNameEdit;
    @ViewInject(R.id.rlyt_agent_id_number)
    private RelativeLayout agentIdNumberLayout;
    @ViewInject(R.id.edt_agent_id_number)
    private EditText agentIdNumberEdit;

    @ViewInject(R.id.tv_company_name)
    private TextView companyNameText;

    @ViewInject(R.id.rlyt_company_type)
    private RelativeLayout companyTypeLayout;
    @ViewInject(R.id.tv_company_type)
    private TextView companyTypeText;
    @ViewInject(R.id.rlyt_company_register_code)
    private RelativeLayout companyRegisterCodeLayout;
    @ViewInject(R.id.edt_company_register_code)
    private EditText companyRegisterCodeEdit;

    @ViewInject(R.id.rlyt_legal_user_name)
    private RelativeLayout legalUserNameLayout;
    @ViewInject(R.id.edt_legal_user_name)
    private EditText legalUserNameEdit;

    @ViewInject(R.id.rlyt_legal_user_id_number)
    private RelativeLayout legalUserIdNumberLayout;
    @ViewInject(R.id.edt_legal_user_id_number)
    private EditText legalUserIdNumberEdit;

    @ViewInject(R.id.tv_phone)
    private TextView phoneText;
    @ViewInject(R.id.btn_next)
    private Button nextButton;
    @ViewInject(R.id.tv_error_tip)
    private TextView errorTipText;


    /**
     * Current user, read in initData and possibly null. When null, the name and ID prefill is
     * skipped and an empty company name is submitted.
     */
    private User user;

    //申领身份 1:法定代表人，2:委托经办人
    private int identityType = 0;
    //企业注册证件类型：1:组织机构代码，2:多证合一
    private int companyType = 0;

    @Override
    protected void initView() {
        // Marks the progress view at its first step, which matches this page's place in the flow.
        signatureProcessView.setFirstStep();

    }

    @Override
    protected void initData() {
        // The company name comes only from this user. It is displayed here and sent again in
        // submit, and the user never types it.
        user = BaseApplication.getCurrentUser();
        if (user != null) {
            companyNameText.setText(user.getCompany());
        }
    }

    @Override
    protected void initListener() {
        // The title-bar back arrow goes through the same confirmation as the hardware back key in
        // onKeyDown.
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmBack();
            }
        });


        identityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showIdentityDialog();
            }
        });
        companyTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCompanyTypeDialog();
            }
        });


        // Each of the five text watchers only re-runs refreshNextButton after a change, so the
        // button follows typing. They also fire for programmatic setText calls, such as the resets
        // in showIdentityDialog.
        agentNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();
            }
        });

        agentIdNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();

            }
        });
        companyRegisterCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();


            }
        });

        legalUserNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();


            }
        });
        legalUserIdNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshNextButton();


            }
        });


        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the fixed number string to PhoneUtils; nothing on the form is touched.
                PhoneUtils.confirmAndDial(ApplySignature1Activity.this, "400-000-0000");
            }
        });
        // submit does no validation of its own. It relies on the enabled state that
        // refreshNextButton sets from the current field contents.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 加载个人认证信息
     */
    private void loadUserCertInfo() {

        // Called only from showIdentityDialog and only when cert status is 3. The reply is matched
        // against identityType as it stands when the response arrives, not when the request was
        // sent.
        ApiRequests.getUserCertDetail(new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);

                Gson gson = new Gson();
                UserCertInfo2 userCertInfo2 = gson.fromJson(res, UserCertInfo2.class);


                // Type 1 fills the legal representative's ID and type 2 the agent's, and the
                // filled field is locked. A null body or an empty ID leaves the field open for
                // typing.
                if (identityType == 1) {
                    //申领身份 1:法定代表人，2:委托经办人
                    //法人身份证号
                    if (userCertInfo2 != null && !TextUtils.isEmpty(userCertInfo2.getIdCardNum())) {
                        legalUserIdNumberEdit.setText(userCertInfo2.getIdCardNum());
                        legalUserIdNumberEdit.setEnabled(false);
                    }

                } else if (identityType == 2) {
                    //申领身份 1:法定代表人，2:委托经办人
                    //经办人身份证号
                    if (userCertInfo2 != null && !TextUtils.isEmpty(userCertInfo2.getIdCardNum())) {
                        agentIdNumberEdit.setText(userCertInfo2.getIdCardNum());
                        agentIdNumberEdit.setEnabled(false);
                    }

                }

                // Re-checks the button even when nothing was filled, so the state reflects the
                // identity chosen before the request.
                refreshNextButton();
            }

            @Override
            public void onFinished() {
                super.onFinished();

            }
        });

    }


    /**
     * 刷新下一步按钮
     */
    public void refreshNextButton() {
        // identityType 0 (nothing chosen) falls to the last branch and keeps the button disabled.
        // Type 1 needs company type, registration code, legal name and legal ID. Type 2 needs
        // agent name and ID, company type, code and legal name, and leaves the legal ID out. Only
        // length > 0 is checked, so a single space counts as filled. Example: type 2 with agent
        // name and ID entered, companyType 2, code and legal name entered, and legal ID empty →
        // enabled.
        if (identityType == 1) {
            //申领身份 1:法定代表人，2:委托经办人
            //申领身份 1:法定代表人
            if (companyType != 0 &&
                    companyRegisterCodeEdit.getText().toString().length() > 0 &&
                    legalUserNameEdit.getText().toString().length() > 0 &&
                    legalUserIdNumberEdit.getText().toString().length() > 0
                    ) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }


        } else if (identityType == 2) {

            //申领身份 1:法定代表人，2:委托经办人
            //申领身份 2:委托经办人
            if (agentNameEdit.getText().toString().length() > 0 &&
                    agentIdNumberEdit.getText().toString().length() > 0 &&
                    companyType != 0 &&
                    companyRegisterCodeEdit.getText().toString().length() > 0 &&
                    legalUserNameEdit.getText().toString().length() > 0
                    ) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }

        } else {
            //未选择申领身份
            nextButton.setEnabled(false);
        }
    }


    /**
     * 展示申领身份弹窗
     */
    public void showIdentityDialog() {
        // Dialog positions map to identityType: 0 → 1 (legal representative) and 1 → 2 (agent).
        // Any other position still clears the fields but leaves identityType unchanged.
        DialogUtils.showListDialog(this, "请选择您的身份", new String[]{"法人", "代理人"}, new DialogUtils.ListItemListener() {
            @Override
            public void onItemClick(String item, int position) {
                identityText.setTextColor(ContextCompat.getColor(ApplySignature1Activity.this, R.color.color_333333));

                // All four person fields are cleared and unlocked first, so values or locks left
                // from the previous identity never carry over. Each setText also re-runs
                // refreshNextButton through its watcher.
                legalUserNameEdit.setText("");
                legalUserNameEdit.setEnabled(true);
                legalUserIdNumberEdit.setText("");
                legalUserIdNumberEdit.setEnabled(true);
                agentNameEdit.setText("");
                agentNameEdit.setEnabled(true);
                agentIdNumberEdit.setText("");
                agentIdNumberEdit.setEnabled(true);

                switch (position) {
                    case 0:
                        identityType = 1;
                        identityText.setText("法人");

                        //申领身份 1:法定代表人
                        //隐藏的字段
                        agentNameLayout.setVisibility(View.GONE);
                        // The hidden agent fields were just cleared, so for this identity submit
                        // sends them as empty strings.
                        agentIdNumberLayout.setVisibility(View.GONE);


                        legalUserIdNumberEdit.setHint("请输入法人身份证号码");//法人

                        // Only cert status 3 triggers the prefill, and the name comes from the
                        // cached User rather than from the server.
                        if (user != null && user.getUserCertStatus() == 3) {
                            //已完成的个人认证的情况下
                            //自动把该个人信息的姓名填充到该处，不可修改
                            legalUserNameEdit.setText(user.getName());
                            legalUserNameEdit.setEnabled(false);
                        }
                        break;
                    case 1:
                        identityType = 2;
                        identityText.setText("代理人");


                        //申领身份 2:委托经办人
                        //展示的字段
                        agentNameLayout.setVisibility(View.VISIBLE);
                        agentIdNumberLayout.setVisibility(View.VISIBLE);

                        // This is the same field as for type 1, but the hint marks it optional,
                        // matching refreshNextButton, which does not check it for type 2.
                        legalUserIdNumberEdit.setHint("请输入法人身份证号码（选填）");//代理人

                        if (user != null && user.getUserCertStatus() == 3) {
                            //已完成的个人认证的情况下
                            //自动把该个人信息的姓名填充到该处，不可修改
                            agentNameEdit.setText(user.getName());
                            agentNameEdit.setEnabled(false);
                        }


                        break;
                    default:
                        break;
                }

                // Runs after the switch so that identityType is already set when loadUserCertInfo
                // matches its reply against it.
                if (user != null && user.getUserCertStatus() == 3) {
                    //已完成的个人认证的情况下
                    //加载个人认证信息中的身份证号
                    loadUserCertInfo();
                }
            }

            @Override
            public void onCancel3() {
            }
        });
    }


    /**
     * 确认后返回上一页
     */
    public void confirmBack() {
        // The page closes only on confirm; cancel keeps everything that was entered.
        CommonDialog.showTwoButtonDialog(this, "返回上一步将不保存当前录入的内容，确定返回？", "取消", "确定", 3, new CommonDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                finish();

            }

            @Override
            public void onCancel() {

            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the page closes only through the confirm button
        // in confirmBack. Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 展示企业注册类型弹窗
     */
    public void showCompanyTypeDialog() {
        // The first pick makes the registration-code row visible. Later picks only swap the label
        // and hint and keep any code already typed.
        DialogUtils.showListDialog(this, "请选择企业注册类型", new String[]{"组织机构代码", "多证合一"}, new DialogUtils.ListItemListener() {
            @Override
            public void onItemClick(String item, int position) {
                companyRegisterCodeLayout.setVisibility(View.VISIBLE);


                companyTypeText.setTextColor(ContextCompat.getColor(ApplySignature1Activity.this, R.color.color_333333));
                // Position 0 → companyType 1 and position 1 → companyType 2. The hint tells the
                // user which code is expected.
                switch (position) {
                    case 0:
                        companyType = 1;
                        companyTypeText.setText("组织机构代码");
                        companyRegisterCodeEdit.setHint("请输入组织机构代码号");
                        break;
                    case 1:
                        companyType = 2;
                        companyTypeText.setText("多证合一");
                        companyRegisterCodeEdit.setHint("请输入社会信用代码号");
                        break;
                    default:
                        break;
                }
                // Needed because choosing a type changes no text field, so no watcher would
                // re-check the button.
                refreshNextButton();

            }

            @Override
            public void onCancel3() {
            }
        });
    }


    private void submit() {
        // The loading view and the disabled button prevent a second submit while the request is
        // pending. onFinished restores the content view whatever the outcome, and the button
        // unless the save succeeded, in which case the detail request restores it.
        multipleStatusView.showLoading();
        nextButton.setEnabled(false);
        // All eight values are sent whatever the identity. Hidden or untouched fields go as empty
        // strings, and the two types go as their numeric codes.
        ApiRequests.saveSignetCompanyStep(identityType,
                user != null ? user.getCompany() : "",
                companyType,
                companyRegisterCodeEdit.getText().toString(),
                legalUserNameEdit.getText().toString(),
                legalUserIdNumberEdit.getText().toString(),
                agentNameEdit.getText().toString(),
                agentIdNumberEdit.getText().toString(),
                new HttpCallback() {
                    // Per-request flag that onFinished reads to decide whether it or the detail
                    // request re-enables the button.
                    private boolean succeeded;

                    @Override
                    public void onSuccess(String res) {
                        super.onSuccess(res);
                        succeeded = true;

                        // Hides an error tip left visible by an earlier rejected attempt.
                        errorTipText.setVisibility(View.GONE);

                        loadCompanyApplyDetail();
                    }

                    @Override
                    public void onOtherStatus(String errorMsg) {
                        super.onOtherStatus(errorMsg);


                        // A non-success status shows the error tip. The onError path below does
                        // not touch it, so the tip keeps whatever state it had.
                        errorTipText.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();

                        if (!succeeded) {
                            nextButton.setEnabled(true);
                        }
                        multipleStatusView.showContent();

                    }
                });
    }


    private void loadCompanyApplyDetail() {

        // Runs only after a successful save. An empty reply leaves the user on this page, and
        // onFinished re-enables the button.
        ApiRequests.getSignetApplyDetail(new HttpCallback() {
            @Override
            public void onSuccess(String res) {
                super.onSuccess(res);
                if (!TextUtils.isEmpty(res)) {
                    // Subscribers are told that the company seal status changed before the reply
                    // is parsed and the next page opens.
                    EventBus.getDefault().post(new UpdateCompanySingnetStatusEvent());

                    Gson gson = new Gson();

                    CompanyApplyDetailInfo companyApplyDetailInfo = gson.fromJson(res, CompanyApplyDetailInfo.class);

                    // The id from the detail reply is the only data passed on. This page then
                    // finishes, so going back from step two does not land here.
                    ApplySignature2Activity.start(context, companyApplyDetailInfo.getId());

                    finish();
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Restores the button that submit disabled, whether the detail request succeeded
                // or not.
                nextButton.setEnabled(true);

            }
        });

    }


    /**
     * Launch helper that adds no extras; the page reads the user from BaseApplication itself.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ApplySignature1Activity.class);
        context.startActivity(intent);
    }


}
