/*
 * Shows the settlement statement of a loan: the amount breakdown, the billing period and up to two
 * bank accounts to pay into. initData fires two independent requests keyed by settlementId,
 * loadDetail and loadAccounts, each parsing its JSON with Gson and filling its own views through
 * fillDetail or fillAccounts. Both requests toggle the same status view, so the loading view gives
 * way to content as soon as either one finishes. The copy button builds payment text from the
 * labels on screen, and the settle-again button reopens ApplyRefundActivity for the same loanId
 * and closes this screen.
 */
package com.telvitix.app.activity.orderloans;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.LoanBmsSettlementAccountInfo;
import com.telvitix.app.bean.LoanBmsSettlementDetailInfo;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 结清详情
 */
@ContentView(R.layout.activity_final_statement)
public class FinalStatementActivity extends BaseActivity {
    @ViewInject(R.id.tob_view)
    private TobView titleBar;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    @ViewInject(R.id.btn_copy)
    private Button copyButton;

    @ViewInject(R.id.tv_refund_tip)
    private TextView refundTipText;

    @ViewInject(R.id.tv_account_name)
    private TextView accountNameText;

    @ViewInject(R.id.tv_account_no)
    private TextView accountNoText;

    @ViewInject(R.id.tv_open_bank)
    private TextView bankText;

    @ViewInject(R.id.tv_amount_payable)
    private TextView payableText;

    /**
     * Container of the second account block; fillAccounts shows it only when the account list has
     * more than one entry and hides it otherwise.
     */
    @ViewInject(R.id.llyt_account1)
    private LinearLayout account2Layout;

    @ViewInject(R.id.tv_account_name1)
    private TextView account2NameText;

    @ViewInject(R.id.tv_account_no1)
    private TextView account2NoText;

    @ViewInject(R.id.tv_open_bank1)
    private TextView account2BankText;

    @ViewInject(R.id.tv_amount_payable1)
    private TextView account2PayableText;

    @ViewInject(R.id.tv_total_amount_pay)
    private TextView totalPayText;

    @ViewInject(R.id.tv_cope_mount_pay)
    private TextView alreadyPaidText;

    @ViewInject(R.id.tv_star_date)
    private TextView startDateText;

    @ViewInject(R.id.tv_end_date)
    private TextView endDateText;

    @ViewInject(R.id.tv_billing_days)
    private TextView billingDaysText;

    @ViewInject(R.id.tv_service_charge)
    private TextView serviceChargeText;

    @ViewInject(R.id.tv_storage_charge)
    private TextView storageChargeText;

    @ViewInject(R.id.tv_logist_charge)
    private TextView logisticsChargeText;

    @ViewInject(R.id.tv_other_charge)
    private TextView otherChargeText;

    @ViewInject(R.id.btn_settle_again)
    private Button settleAgainButton;

    /**
     * Only passed on to ApplyRefundActivity by the settle-again button; both requests use
     * settlementId instead.
     */
    private int loanId;
    private int settlementId;
    private LoanBmsSettlementDetailInfo settlementDetail;
    /**
     * Starts as an empty list in initData and is then replaced by the parsed response, which can
     * be null; the copy button checks for that before adding the second block.
     */
    private List<LoanBmsSettlementAccountInfo> accountList;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        loanId = getIntent().getIntExtra("loanId", 0);
        settlementId = getIntent().getIntExtra("settlementId", 0);
    }

    public static void start(Context context, int loanId, int settlementId) {
        Intent intent = new Intent(context, FinalStatementActivity.class);
        intent.putExtra("loanId", loanId);
        intent.putExtra("settlementId", settlementId);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {

    }

    /**
     * 填充结清流水账户
     */
    private void fillAccounts() {
        // Precondition: accountList is non-empty, which loadAccounts checks before calling;
        // entries after the second are never shown.
        LoanBmsSettlementAccountInfo account = accountList.get(0);
        accountNameText.setText(account.getAccountName());
        accountNoText.setText(account.getAccountNo());
        bankText.setText(account.getAccountBank());
        // The surplus amount is wrapped in a BigDecimal so it can be formatted to two decimals,
        // then suffixed with the yuan unit.
        payableText.setText(PriceDisplayUtils.formatPriceTwoDecimals(new BigDecimal(account.getSurplusPaid())) + "元");
        if (accountList.size() > 1) {
            LoanBmsSettlementAccountInfo account2 = accountList.get(1);
            account2Layout.setVisibility(View.VISIBLE);
            account2NameText.setText(account2.getAccountName());
            account2NoText.setText(account2.getAccountNo());
            account2BankText.setText(account2.getAccountBank());
            account2PayableText.setText(PriceDisplayUtils.formatPriceTwoDecimals(new BigDecimal(account2.getSurplusPaid())) + "元");
        } else {
            account2Layout.setVisibility(View.GONE);
        }
    }

    /**
     * 填充结清详情
     */
    private void fillDetail() {
        // substring(0, 10) keeps the leading yyyy-MM-dd part of the time string and throws if the
        // string is shorter than ten characters; the deadline in the tip is the charge end date.
        refundTipText.setText("请务必在" + settlementDetail.getChargeEndTime().substring(0, 10) + "前向下方账号完成还款");
        totalPayText.setText(PriceDisplayUtils.formatPriceTwoDecimals(settlementDetail.getSurplusPaid()) + "元");
        alreadyPaidText.setText(PriceDisplayUtils.formatPriceTwoDecimals(settlementDetail.getAlreadyPaid()) + "元");
        startDateText.setText(settlementDetail.getChargeStartTime().substring(0, 10));
        endDateText.setText(settlementDetail.getChargeEndTime().substring(0, 10));
        try {
            // SimpleDateFormat.parse reads the date from the start of the string and ignores any
            // trailing time text, so both values land on midnight of their days.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date chargeStartTimeDate = formatter.parse(settlementDetail.getChargeStartTime());
            Date chargeEndTimeDate = formatter.parse(settlementDetail.getChargeEndTime());
            // The day count includes both ends: the millisecond gap divided by 86,400,000, plus
            // one, so a start and end on the same day give 1 and consecutive days give 2.
            billingDaysText.setText(((chargeEndTimeDate.getTime() - chargeStartTimeDate.getTime()) / (1000 * 60 * 60 * 24) + 1) + "");
        } catch (ParseException e) {
            // On a parse failure the billing-days label keeps whatever text it had, and the fee
            // labels below are still filled.
            e.printStackTrace();
        }
        serviceChargeText.setText(PriceDisplayUtils.formatPriceTwoDecimals(settlementDetail.getComprehensiveServiceCharge()) + "元");
        storageChargeText.setText(PriceDisplayUtils.formatPriceTwoDecimals(settlementDetail.getStorageCharge()) + "元");
        logisticsChargeText.setText(PriceDisplayUtils.formatPriceTwoDecimals(settlementDetail.getShippingCharge()) + "元");
        otherChargeText.setText(PriceDisplayUtils.formatPriceTwoDecimals(settlementDetail.getOtherCost()) + "元");
    }

    @Override
    protected void initData() {
        accountList = new ArrayList<>();
        // The two calls are not chained; either response may arrive first, and each fills only its
        // own views.
        loadDetail();
        loadAccounts();
    }

    /**
     * 获取结清流水账户
     */
    public void loadAccounts() {
        statusView.showLoading();
        ApiRequests.getBmsSettlementAccount(settlementId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                // A JSON null body yields a null list, which both the check below and the copy
                // handler tolerate.
                accountList = gson.fromJson(result, new TypeToken<List<LoanBmsSettlementAccountInfo>>() {
                }.getType());
                if (accountList != null && accountList.size() > 0) {
                    fillAccounts();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Shows content even if the other request is still running, because both share
                // statusView.
                statusView.showContent();
            }
        });
    }

    /**
     * 获取结清详情
     */
    public void loadDetail() {
        statusView.showLoading();
        ApiRequests.getBmsSettlementDetail(settlementId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                // A null result fills nothing and the detail labels keep their layout text.
                settlementDetail = gson.fromJson(result, LoanBmsSettlementDetailInfo.class);
                if (settlementDetail != null) {
                    fillDetail();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    @Override
    protected void initListener() {
        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The fixed hotline string is handed to PhoneUtils.confirmAndDial.
                PhoneUtils.confirmAndDial(FinalStatementActivity.this, "4000-000-000");
            }
        });

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The copied text is assembled from the labels as they are displayed, not from
                // accountList. It has the tip line, the first account block, and the second block
                // only when a second account exists.
                String copyText = refundTipText.getText().toString() + "\n\n";
                String text1, text2, text3, text4;
                text1 = "账户名：" + accountNameText.getText().toString() + "\n";
                text2 = "账号：" + accountNoText.getText().toString() + "\n";
                text3 = "开户银行：" + bankText.getText().toString() + "\n";
                text4 = "应付金额：" + payableText.getText().toString() + "\n";
                String text5, text6, text7, text8;
                // The second-account labels are read even while that block is hidden; they are
                // used only if accountList holds a second entry.
                text5 = "账户名：" + account2NameText.getText().toString() + "\n";
                text6 = "账号：" + account2NoText.getText().toString() + "\n";
                text7 = "开户银行：" + account2BankText.getText().toString() + "\n";
                // text8 has no trailing newline because it is the last line of the copied text.
                text8 = "应付金额：" + account2PayableText.getText().toString();

                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                String secondBlock = accountList != null && accountList.size() > 1
                        ? "第二笔款项：\n" + text5 + text6 + text7 + text8 : "";
                // The tip is followed by a blank line, then the first-payment heading and its four
                // lines; text4 ends in a newline so an optional second heading starts on its own
                // line.
                cm.setText(copyText + "第一笔款项：\n" + text1 + text2 + text3 + text4
                        + secondBlock);
                ToastHelper.getInstance().showCustomToast("打款账户信息已复制成功！");
            }
        });

        settleAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new screen gets the same loanId; finishing here takes this statement off the
                // back stack, so going back from the new screen skips it.
                ApplyRefundActivity.start(FinalStatementActivity.this, loanId);
                finish();
            }
        });
    }
}
