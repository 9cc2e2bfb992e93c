/*
 * Second step of a signet application: the user enters the company's bank account and picks the
 * bank, then the province and city, then the branch, each in a picker activity launched for a
 * result. onActivityResult stores each pick and clears the picks that depend on it, so the user
 * must choose bank before city and both before branch. Every edit or pick calls updateSubmitState,
 * which enables the Next button only when the required fields are filled. submitApply sends all
 * fields with applicationId via ApiRequests.saveSignetAccountStep; on success it posts
 * UpdateCompanySingnetStatusEvent, opens ApplySignature3Activity and finishes. The back key, the
 * top-bar back button and the abandon action all go through confirmation dialogs.
 */
package com.telvitix.app.activity.signature;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.UpdateCompanySingnetStatusEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.ApplySignatureProcessView;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.CommonDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apply_signature2)
public class ApplySignature2Activity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    @ViewInject(R.id.view_apply_signature_process)
    private ApplySignatureProcessView processView;
    @ViewInject(R.id.tv_company_name)
    private TextView companyNameView;
    @ViewInject(R.id.edt_public_bank_account)
    private EditText publicBankAccountEdit;
    @ViewInject(R.id.tv_bank)
    private TextView bankView;
    @ViewInject(R.id.tv_bank_city)
    private TextView bankCityView;
    @ViewInject(R.id.tv_branch)
    private TextView branchView;
    @ViewInject(R.id.rlyt_union_bank)
    private RelativeLayout unionBankLayout;
    @ViewInject(R.id.edt_union_bank)
    private EditText unionBankEdit;
    @ViewInject(R.id.tv_union_bank_explain)
    private TextView unionBankExplainView;
    @ViewInject(R.id.tv_phone)
    private TextView phoneView;
    @ViewInject(R.id.btn_next)
    private Button nextButton;

    /**
     * Read from the launching intent in getIntentData, 0 if the extra is absent, and passed to
     * every request this screen makes.
     */
    private int applicationId;
    /**
     * Set by the bank picker result; it stays null until a bank is chosen, and TextUtils.isEmpty
     * treats null and "" alike in the checks below.
     */
    private String bankName;
    /**
     * Province and city are filled together by the province picker and reset to "" whenever a new
     * bank is chosen.
     */
    private String province;
    private String city;
    /**
     * Set by the branch picker and reset to "" when the bank or the city changes, which disables
     * Next again.
     */
    private String bankBranch;
    /**
     * Comes with the branch result; when non-empty it is copied into unionBankEdit.
     */
    private String cnapsCode;

    /**
     * The three request codes tell onActivityResult which picker returned, so they must stay
     * distinct.
     */
    private int REQUEST_BANK = 1;
    private int REQUEST_PROVINCE = 2;
    private int REQUEST_BRANCH = 3;

    private List<String> bankNames = new ArrayList<>();

    @Override
    protected void initView() {
        processView.showStepTwo();
    }

    @Override
    protected void initData() {
        initBankList();

        // With no current user, the company name label keeps its layout text.
        User user = BaseApplication.getCurrentUser();
        if (user != null) {
            companyNameView.setText(user.getCompany());
        }
    }

    /**
     * Appends a fixed list of entries to bankNames; it runs from initData, and a second call would
     * append duplicates.
     */
    private void initBankList() {
        bankNames.add("");
        bankNames.add("中国农业银行");
        bankNames.add("中国工商银行");
        bankNames.add("中国建设银行");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("中国光大银行");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
        bankNames.add("");
    }

    @Override
    protected void initListener() {
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                showLeaveDialog();
            }

            @Override
            public void onRightClick() {
                showAbandonDialog();
            }
        });

        // Each change to the account number re-runs updateSubmitState, so the Next button tracks
        // the field as the user types.
        publicBankAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });

        bankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApplySignatureSelectBankActivity.start(ApplySignature2Activity.this, REQUEST_BANK);
            }
        });

        // The branch picker is passed the bank, province and city. If any are missing, the bank is
        // checked first, so with neither set the user is only told to choose the bank.
        branchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(city)) {
                    ApplySignatureSelectBranchActivity.start(ApplySignature2Activity.this, bankName, province, city, REQUEST_BRANCH);
                } else if (TextUtils.isEmpty(bankName)) {
                    ToastHelper.getInstance().showCustomToast("请先选择开户银行");
                } else if (TextUtils.isEmpty(city)) {
                    ToastHelper.getInstance().showCustomToast("请先选择所在城市");
                }

            }
        });

        // The city picker is passed the bank name, so a bank must be picked first.
        bankCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(bankName)) {
                    ApplySignatureSelectProvinceActivity.start(ApplySignature2Activity.this, bankName, REQUEST_PROVINCE);
                } else {
                    ToastHelper.getInstance().showCustomToast("请先选择开户银行");
                }

            }
        });

        // Rechecks submit state for the union bank field as well; setText from the branch result
        // also fires this watcher.
        unionBankEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitState();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next is only enabled by updateSubmitState, so this is reached only with the
                // required fields filled.
                submitApply();
            }
        });

        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.confirmAndDial(ApplySignature2Activity.this, "");
            }
        });
    }

    /**
     * Shows the loading view and disables Next so a second tap cannot send a duplicate request
     * while this one is in flight. onFinished re-enables it and restores the content. On success
     * the same applicationId goes to step three and this screen finishes, so back does not return
     * here. The union bank text is sent as typed, even when its layout is hidden.
     */
    private void submitApply() {
        statusView.showLoading();
        nextButton.setEnabled(false);
        ApiRequests.saveSignetAccountStep(applicationId, publicBankAccountEdit.getText().toString(), bankName, province, city, bankBranch, unionBankEdit.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                EventBus.getDefault().post(new UpdateCompanySingnetStatusEvent());
                ApplySignature3Activity.start(ApplySignature2Activity.this, applicationId);
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                nextButton.setEnabled(true);
                statusView.showContent();
            }
        });
    }

    /**
     * Cancels the application on the server; on success it posts the status event so listeners
     * refresh, then closes. onFinished waits 1000 ms before restoring the content view.
     */
    private void abandonApply() {
        statusView.showLoading();
        ApiRequests.cancelSignetApply(applicationId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                EventBus.getDefault().post(new UpdateCompanySingnetStatusEvent());
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        statusView.showContent();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Example: account "6222…", bank, province and branch set, union layout visible but its field
     * empty gives a disabled Next. Once a branch result with a non-empty cnapsCode fills that
     * field, Next becomes enabled. If the union layout is INVISIBLE or GONE, its field is ignored.
     */
    public void updateSubmitState() {
        if (publicBankAccountEdit.getText().toString().length() > 0 && !TextUtils.isEmpty(bankName) &&
                !TextUtils.isEmpty(province) && !TextUtils.isEmpty(province) &&
                !TextUtils.isEmpty(bankBranch)) {
            if (unionBankLayout.getVisibility() == View.INVISIBLE ||
                    unionBankLayout.getVisibility() == View.GONE ||
                    (unionBankLayout.getVisibility() == View.VISIBLE && unionBankEdit.getText().toString().length() > 0)) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }

        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * The dialog's cancel callback, not confirm, runs abandonApply; confirm just closes the
     * dialog.
     */
    public void showAbandonDialog() {
        CommonDialog.showTwoButtonDialog(this, "",
                "", "", 3, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        abandonApply();
                    }
                });
    }

    /**
     * Confirm leaves without submitting, so anything entered is lost; the event is still posted so
     * the caller's status view refreshes.
     */
    public void showLeaveDialog() {
        CommonDialog.showTwoButtonDialog(this, "",
                "", "", 3, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        EventBus.getDefault().post(new UpdateCompanySingnetStatusEvent());
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Each branch needs RESULT_OK, so a picker closed without choosing keeps the previous
     * selection. Picks cascade: a new bank clears city and branch, and a new city clears branch.
     * Cleared labels go back to the grey colour while chosen values use the dark one. Example:
     * bank A, city X and branch Y are set; picking bank B blanks city and branch and disables Next
     * until both are chosen again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_BANK && resultCode == RESULT_OK) {
            bankName = data.getStringExtra("bankName");

            bankView.setText(bankName);
            bankView.setTextColor(ContextCompat.getColor(this, R.color.color_333333));

            bankBranch = "";
            branchView.setText("");
            branchView.setTextColor(ContextCompat.getColor(this, R.color.color_999999));

            province = "";
            city = "";
            bankCityView.setText("");
            bankCityView.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            updateSubmitState();
        } else if (requestCode == REQUEST_PROVINCE && resultCode == RESULT_OK) {
            province = data.getStringExtra("provinceName");
            city = data.getStringExtra("cityName");

            // Shows province and city joined by a single space.
            bankCityView.setText(province + " " + city);
            bankCityView.setTextColor(ContextCompat.getColor(this, R.color.color_333333));

            bankBranch = "";
            branchView.setText("");
            branchView.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            updateSubmitState();
        } else if (requestCode == REQUEST_BRANCH && resultCode == RESULT_OK) {
            bankBranch = data.getStringExtra("bankBranch");
            cnapsCode = data.getStringExtra("cnapsCode");

            branchView.setText(bankBranch);
            branchView.setTextColor(ContextCompat.getColor(this, R.color.color_333333));

            // An empty cnapsCode leaves whatever the user already typed in the union bank field.
            if (!TextUtils.isEmpty(cnapsCode)) {
                unionBankEdit.setText(cnapsCode);
            }
            updateSubmitState();
        }
    }

    /**
     * Returning true consumes the back key so the activity is not closed directly; the leave
     * dialog decides instead.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //拦截返回键的处理
            showLeaveDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        applicationId = getIntent().getIntExtra("", 0);
    }

    /**
     * The extra key written here is the one getIntentData reads, so both must change together.
     */
    public static void start(Context context, int applicationId) {
        Intent intent = new Intent(context, ApplySignature2Activity.class);
        intent.putExtra("", applicationId);
        context.startActivity(intent);
    }
}
