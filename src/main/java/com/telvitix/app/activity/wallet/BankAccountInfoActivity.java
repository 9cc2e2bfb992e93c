/*
 * Adds or edits a type 1 bank withdrawal account made of holder name, card number, bank and
 * branch. start launches it with or without an existing UserBankCardListInfo; when one is given,
 * fillFields copies its values and bank id into the form. The bank is picked elsewhere and comes
 * back through onActivityResult as "bankName" and "bankId". Each field change calls
 * updateButtonState to restyle the confirm button, and submit validates, shows loading, calls
 * addBankCard or editBankCard depending on cardInfo, then posts UpdateAcountDateEvent and closes
 * on success. Pressing back asks for confirmation before leaving.
 */
package com.telvitix.app.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.UserBankCardListInfo;
import com.telvitix.app.event.UpdateAcountDateEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.BandCardEditText;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：银行卡信息
 */
@ContentView(R.layout.activity_bank_account_info)
public class BankAccountInfoActivity extends BaseActivity {

    /**
     * 头部标题
     */
    @ViewInject(R.id.tob_view)
    TobView titleBar;

    /**
     * 条目状态View
     */
    @ViewInject(R.id.multiple_status_view)
    MultipleStatusView statusView;

    /**
     * 账户名称输入
     */
    @ViewInject(R.id.et_account_name)
    EditText accountNameInput;

    /**
     * 银行账户号码输入
     */
    @ViewInject(R.id.et_bank_account)
    BandCardEditText bankAccountInput;

    /**
     * 银行名称布局
     */
    @ViewInject(R.id.rlyt_bank_name)
    RelativeLayout bankNameLayout;

    /**
     * 银行名称文字
     */
    @ViewInject(R.id.tv_bank_name)
    TextView bankNameText;

    /**
     * 输入支行名
     */
    @ViewInject(R.id.et_branch_name)
    EditText branchNameInput;

    /**
     * 完成
     */
    @ViewInject(R.id.btn_sure)
    Button confirmButton;

    /**
     * 温馨提示
     */
    @ViewInject(R.id.tv_warm_prompt)
    TextView warmPromptText;

    /**
     * 银行id
     */
    private long bankId;

    /**
     * 用户现有提现账户信息
     */
    private UserBankCardListInfo cardInfo;

    /**
     * 银行名称
     */
    private String bankName = "";


    /**
     * Opens in add mode: cardInfo stays null and bankName stays "", so the confirm button starts
     * with the disabled look until a bank is chosen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BankAccountInfoActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens in edit mode: the passed record prefills the form and submit sends editBankCard with
     * its id.
     */
    public static void start(Context context, UserBankCardListInfo info) {
        Intent intent = new Intent(context, BankAccountInfoActivity.class);
        intent.putExtra("userBankCardListInfo", info);
        context.startActivity(intent);
    }


    @Override
    protected void getIntentData() {
        super.getIntentData();

        if (getIntent() != null) {
            // getSerializableExtra gives null when the extra is absent, which keeps the screen in
            // add mode.
            cardInfo = (UserBankCardListInfo) getIntent().getSerializableExtra("userBankCardListInfo");
        }
    }

    @Override
    protected void initView() {
        //温馨提示文字添加分段标色
        warmPromptText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // The clickable span covers the last 12 characters, exactly the length of the trailing
        // "4000-000-000", so edits to the end of this text must keep that count.
        SpannableString spanableInfo = new SpannableString("温馨提示：\n1、为确保资金安全，请使用本人或公司的银行账户进行提现；\n2、请确保您的银行账户信息填写准确无误，否则将可能影响到您的资金提现。如有疑问请咨询: 4000-000-000");
        spanableInfo.setSpan(new ListenerClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(BankAccountInfoActivity.this);
            }
        }), spanableInfo.length() - 12, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        warmPromptText.setText(spanableInfo);

        //温馨提示
        warmPromptText.setMovementMethod(LinkMovementMethod.getInstance());

        // Prefill reads cardInfo, so getIntentData must already have run for edit mode to show its
        // values.
        fillFields();
    }

    @Override
    protected void initData() {

    }

    /**
     * 如果是修改银行账户信息，填充内容
     */
    private void fillFields() {
        //银行账户信息不为空
        if (!EmptyCheckUtils.isEmptyObject(cardInfo)) {
            if (!EmptyCheckUtils.isEmptyObject(cardInfo.getBankId())) {
                // bankId is set only when the record has one; otherwise it stays 0 and 0 is sent
                // with the request. The value passes through intValue before being stored in the
                // long field.
                bankId = cardInfo.getBankId().intValue();
            }

            accountNameInput.setText(cardInfo.getName());
            bankAccountInput.setText(cardInfo.getAccount());
            bankNameText.setText(cardInfo.getBank());
            branchNameInput.setText(cardInfo.getSubBank());
            // bankName is kept as well because updateButtonState and submit check this field, not
            // the TextView's text.
            bankName = cardInfo.getBank();
            //银行名称，设置深色
            bankNameText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }
    }

    /**
     * 退出提醒
     */
    public void showExitConfirm(String meg) {

        // Confirm finishes the screen and drops the edits; cancel does nothing, so editing goes
        // on. The 3 and "#ee7b00" arguments go to DialogUtils as they stand.
        DialogUtils.showConfirmDialog(BankAccountInfoActivity.this, meg, "确认", "取消", 3, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel2() {

            }
        });
    }

    @Override
    protected void initListener() {
        //头部返回按钮点击事件
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow always asks, even when nothing has been changed.
                showExitConfirm("退出编辑将不保存当前修改的内容，确认退出");
            }
        });

        accountNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });

        // BandCardEditText reports number changes through its own listener rather than a
        // TextWatcher, so the button look is refreshed from here.
        bankAccountInput.setBankCardListener(new BandCardEditText.BankCardListener() {
            @Override
            public void onCardNumberChanged() {
                updateButtonState();
            }

        });


        // The chosen bank is expected back in onActivityResult with RESULT_OK and the extras
        // "bankName" and "bankId".
        bankNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到选择银行页面
                SelectBankActivity.start(context);
            }
        });

        branchNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加/修改银行信息提交

                submit();
            }
        });
    }

    /**
     * 检查button是否可用
     */

    public void updateButtonState() {

        // The two checks are complementary: if any of name, card number, bank name or branch is
        // empty the button gets the disabled look, and only when all four are non-empty does it
        // get the selector look. Only the look changes; submit still validates on click.
        if (accountNameInput.getText().length() == 0 || bankAccountInput.getText().length() == 0
                || TextUtils.isEmpty(bankName) || branchNameInput.getText().length() == 0) {

            confirmButton.setBackgroundResource(R.drawable.btn_disable);
            ColorStateList csl = ContextCompat.getColorStateList(this, android.R.color.white);
            confirmButton.setTextColor(csl);
        }

        if (accountNameInput.getText().length() > 0 && bankAccountInput.getText().length() > 0
                && !TextUtils.isEmpty(bankName) && branchNameInput.getText().length() > 0) {
            confirmButton.setBackgroundResource(R.drawable.btn_login_stroke_selector);
            ColorStateList csl = ContextCompat.getColorStateList(this, R.color.tv_login_selector);
            confirmButton.setTextColor(csl);
        }
    }

    // 添加/修改银行账户信息提交逻辑

    public void submit() {

        //校验输入信息是否为空
        if (EmptyCheckUtils.isEmptyObject(accountNameInput.getText().toString())) {
            // Checks run in the order name, card number, bank, branch; the first empty one shows
            // its toast and nothing is sent.
            ToastHelper.getInstance().showCustomToast("账户名为空");
        } else if (EmptyCheckUtils.isEmptyObject(bankAccountInput.getText().toString().replace(" ", ""))) {
            // The card number is checked with spaces removed, so a field holding only spaces
            // counts as empty.
            ToastHelper.getInstance().showCustomToast("银行账户为空");
        } else {
            // 只提示，不中断提交
            if (bankAccountInput.getText().toString().replace(" ", "").length() > 10) {
                // For example "6222 0212 3456 7890 123" strips to 19 digits, more than 10, so this
                // toast shows and the bank and branch checks still follow.
                ToastHelper.getInstance().showCustomToast("请检查银行账户是否正确");
            }
            if (EmptyCheckUtils.isEmptyObject(bankName)) {
                ToastHelper.getInstance().showCustomToast("银行名为空");
            } else if (EmptyCheckUtils.isEmptyObject(branchNameInput.getText().toString())) {
                ToastHelper.getInstance().showCustomToast("支行名为空");
            } else {
                // Loading is shown only after every check passes; each request's onFinished
                // switches back to the content.
                statusView.showLoading();
                if (EmptyCheckUtils.isEmptyObject(cardInfo)) {
                    //添加银行卡信息接口 ( 1-银行,2-支付宝)
                    ApiRequests.addBankCard(1, bankAccountInput.getText().toString().replace(" ", ""), accountNameInput.getText().toString(), bankName, branchNameInput.getText().toString(), bankId, new HttpCallback() {

                        // Create path: type 1 with the card number sent without spaces, plus
                        // bankName, branch and bankId.
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            EventBus.getDefault().post(new UpdateAcountDateEvent());
                            finish();
                        }

                        @Override
                        public void onError(Throwable arg0, boolean arg1) {
                            super.onError(arg0, arg1);
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            statusView.showContent();
                        }
                    });
                } else {
                    //修改银行信息接口 (1-银行,2-支付宝)
                    ApiRequests.editBankCard(1, cardInfo.getId().intValue(), bankAccountInput.getText().toString().replace(" ", ""), accountNameInput.getText().toString(), bankName, branchNameInput.getText().toString(), bankId, new HttpCallback() {

                        // Edit path: the same fields as the create path, applied to the record
                        // whose id came from cardInfo.
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            EventBus.getDefault().post(new UpdateAcountDateEvent());
                            finish();
                        }

                        @Override
                        public void onError(Throwable arg0, boolean arg1) {
                            super.onError(arg0, arg1);
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            statusView.showContent();
                        }
                    });
                }
            }


        }
    }

    /**
     * 实现文本点击和变色
     */
    class ListenerClickSpan extends ClickableSpan {
        /**
         * Same wrapper as in the Alipay screen: taps go to the given listener, and updateDrawState
         * sets only the color color_ff6c00 without calling super, so there is no underline.
         */
        private final View.OnClickListener listener;

        public ListenerClickSpan(View.OnClickListener clickListener) {
            listener = clickListener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(context, R.color.color_ff6c00));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK reply with data replaces both bank name and id; a missing "bankId" gives
        // 0, and a missing "bankName" gives null, which TextUtils.isEmpty treats as empty, so the
        // button takes the disabled look. A cancelled pick keeps the previous choice.
        if (resultCode == RESULT_OK && data != null) {
            bankName = data.getStringExtra("bankName");
            bankNameText.setText(bankName);
            bankId = data.getLongExtra("bankId", 0);
            //银行名称，设置深色
            bankNameText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            // Needed because picking a bank changes no watched text field, so no watcher would
            // refresh the button.
            updateButtonState();
        }
    }
}
