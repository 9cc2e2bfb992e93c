/*
 * Lets the user apply for a wallet withdrawal: they enter an amount, pick a bank card in
 * ReceiptSettingActivity, request an SMS code and then submit. The balance comes in through the
 * launching intent. It bounds the amount in two places: the live hint under the input and the
 * get-code check. requestSmsCode stores the token returned by the server in withdrawToken, and
 * submitWithdraw sends that token back with the typed code, so a token is only present after a
 * successful code request. On a successful submit, the new record id opens
 * WithdrawDetailsActivity, a WithdrawSuccessEvent is posted on EventBus and this screen closes.
 */
package com.telvitix.app.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.UserBankCardListInfo;
import com.telvitix.app.event.WithdrawSuccessEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.SpUtils;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.VerifyCodeHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:申请提现
 */

@ContentView(R.layout.activity_withdraw)
public class WithdrawActivity extends BaseActivity{

    private final int defaultState = 1;
    /**
     * Set only by a successful requestSmsCode; it stays null until then and is passed unchanged to
     * submitWithdraw.
     */
    private String withdrawToken;            //短信验证码token

    @ViewInject(R.id.tob_view)
    TobView titleBar;
    @ViewInject(R.id.multiple_status_view)
    MultipleStatusView multipleStatusView;
    @ViewInject(R.id.rlyt_add_bank_card)
    LinearLayout addBankCardLayout;           //添加银行卡布局
    @ViewInject(R.id.tv_left_tip)
    TextView leftTipText;                     //左边提示
    @ViewInject(R.id.tv_bank_info)
    TextView bankInfoText;                    //银行卡信息
    @ViewInject(R.id.tv_withdraw_amount_tip)
    TextView withdrawAmountTip;               //提现金额提示
    @ViewInject(R.id.et_withdraw_amount)
    EditText withdrawAmountInput;             //提现金额输入框
    @ViewInject(R.id.tv_available_amount)
    TextView availableAmountText;             //可提现金额
    @ViewInject(R.id.et_code)
    EditText codeInput;                       //验证码输入框
    @ViewInject(R.id.tv_code_tip)
    TextView codeTipText;                    //验证码提示
    @ViewInject(R.id.btn_get_code)
    Button getCodeButton;                    //获取短信验证码按钮
    @ViewInject(R.id.btn_apply_withdraw)
    Button applyButton;                      //申请提现按钮
    @ViewInject(R.id.tv_warm_prompt)
    TextView warmPromptText;                 //温馨提示文字

    private String phoneNumber;             //手机号码
    private UserBankCardListInfo bankCard;  //当前银行卡信息
    private double balance;                 //账户余额

    /**
     * Puts the balance under the "balance" extra that getIntentData reads back, so both keys must
     * stay identical.
     */
    public static void start4(Context context,double b) {
        Intent intent = new Intent(context, WithdrawActivity.class);
        intent.putExtra("balance", b);
        context.startActivity(intent);
    }


    @Override
    protected void getIntentData() {
        super.getIntentData();
        // A missing extra yields 0, so any positive amount then counts as exceeding the balance.
        balance = (double) getIntent().getDoubleExtra("balance", 0);
    };

    @Override
    protected void initView() {
        // Read here and used only in the "code sent" tip shown after requestSmsCode succeeds.
        phoneNumber = SpUtils.getInstance().getString(this, "phone_number");

        SpannableStringBuilder spannableStringBuilder1 = SpanUtil.of("").color(ContextCompat.getColor(this, R.color.color_333333)).
                text("").color(ContextCompat.getColor(this, R.color.color_999999)).build();
        withdrawAmountTip.setText(spannableStringBuilder1);

        //温馨提示，客户电话可点击
        warmPromptText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        SpannableString spanableInfo = new SpannableString("温馨提示：\n1、为确保资金安全，请使用本人或公司的银行账户进行提现；\n2、请确保您的银行账户信息填写准确无误，否则将可能影响到您的资金提现。如有疑问请咨询: 4000-123-456");
        // The clickable range is the last 12 characters of the text, which is exactly the hotline
        // number at its end; if the prompt text changes, this offset must change with it.
        spanableInfo.setSpan(new ClickableSpanWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(WithdrawActivity.this);
            }
        }), spanableInfo.length() - 12, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        warmPromptText.setText(spanableInfo);
        // Without LinkMovementMethod the ClickableSpan would draw but never receive taps.
        warmPromptText.setMovementMethod(LinkMovementMethod.getInstance());

        // Shows the balance read in getIntentData as the initial available amount.
        availableAmountText.setText(""+ PriceDisplayUtils.formatPrice(balance)+"");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //添加银行卡布局
        addBankCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawActivity.this, ReceiptSettingActivity.class);
                intent.putExtra("isSelectAcount",true);
                // Request code 10 is not checked in onActivityResult, which accepts any OK result
                // carrying a card.
                startActivityForResult(intent, 10);
            }
        });

        //提现金额输入框
        withdrawAmountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                //不能多于两位小数
                if (s.toString().contains(".")) {
                    // Counts the digits after the point, e.g. "12.345": length 6 - 1 - index 2 = 3
                    // > 2, so the text is cut to "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // setText re-enters this watcher with the shortened text, which then
                        // passes the check; the cursor is moved to the end.
                        withdrawAmountInput.setText(s);
                        withdrawAmountInput.setSelection(s.length());
                    }
                }

                //第一个不能输入小数点
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    withdrawAmountInput.setText(s);
                    withdrawAmountInput.setSelection(2);
                }

                //第一个不能重复输入0
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // "05" is reset to "0", while "0.5" is kept because its second character is
                    // the point.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        withdrawAmountInput.setText(s.subSequence(0, 1));
                        withdrawAmountInput.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs first, so the button look follows every edit, including the corrections
                // made in onTextChanged.
                updateApplyButton();

                if (s.length() > 0 ){
                    // With a balance of 100, input "120" shows the red over-limit warning, while
                    // "80" or an empty field shows the formatted balance in grey again.
                    double withdrawalMoney = Double.valueOf(s.toString());
                    if (withdrawalMoney > balance ){
                        availableAmountText.setText("超出可提现金额");
                        availableAmountText.setTextColor(ContextCompat.getColor(WithdrawActivity.this, R.color.color_ff2a2a));
                    }else{
                        availableAmountText.setText(""+ PriceDisplayUtils.formatPrice(balance)+"");
                        availableAmountText.setTextColor(ContextCompat.getColor(WithdrawActivity.this, R.color.color_999999));
                    }
                }else{
                    availableAmountText.setText(""+ PriceDisplayUtils.formatPrice(balance)+"");
                    availableAmountText.setTextColor(ContextCompat.getColor(WithdrawActivity.this, R.color.color_999999));
                }

            }
        });

        //验证码输入框
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateApplyButton();
            }
        });

        //获取短信验证码按钮
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: card chosen, amount present, at least 50, not above
                // the balance; only then is a code requested.
                if (EmptyCheckUtils.isEmptyObject(bankCard)){
                    ToastHelper.getInstance().showCustomToast("请添加银行卡！");
                    return;
                }

                if (EmptyCheckUtils.isEmptyObject(withdrawAmountInput.getText().toString())){
                    ToastHelper.getInstance().showCustomToast("");
                    return;
                }

                double withdrawalMoney = Double.valueOf(withdrawAmountInput.getText().toString());

                // Amounts below 50 are rejected before any request is sent.
                if (withdrawalMoney < 50){
                    ToastHelper.getInstance().showCustomToast("");
                    return;
                }

                if (withdrawalMoney > balance ){
                    ToastHelper.getInstance().showCustomToast("单笔提现金额不能超过可用余额！");
                    return;
                }

                // Moves focus to the code field so the user can type the code as soon as it
                // arrives.
                codeInput.requestFocus();
                requestSmsCode();
            }
        });

        //提现申请按钮
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitWithdraw();
            }
        });
    }

    /**
     * 更新申请按钮状态
     **/
    public void updateApplyButton(){

        // Only changes the look: grey when either field is empty, the selector background when
        // both have text. The button stays clickable, and submitWithdraw repeats the checks.
        if (withdrawAmountInput.getText().toString().length() == 0 || codeInput.getText().toString().length() == 0) {
            applyButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dddddd));
            ColorStateList csl = ContextCompat.getColorStateList(this, android.R.color.white);
            applyButton.setTextColor(csl);
        }

        if (withdrawAmountInput.getText().toString().length() > 0 && codeInput.getText().toString().length() > 0) {
            applyButton.setBackgroundResource(R.drawable.btn_cerift_bg_selector);
            ColorStateList csl = ContextCompat.getColorStateList(this, R.color.white1);
            applyButton.setTextColor(csl);
        }
    }

    /**
     * 显示银行卡信息
     */
    private void showBankCardInfo(){
        if (bankCard != null){
            leftTipText.setText("");
            // Type 2 accounts are shown whole; other types show the bank name with the account.
            if (bankCard.getType() ==2){
                bankInfoText.setText(""+ bankCard.getAccount() + ")");
            }else{
                // Accounts shorter than 5 characters are shown whole; longer ones are cut to their
                // last four, e.g. an account ending in 1234 shows 1234.
                if (bankCard.getAccount().length() < 5){
                    bankInfoText.setText(bankCard.getBank() + "  (" + bankCard.getAccount() + ")");
                }else {
                    //如果卡号大于4位，则截取后4位
                    bankInfoText.setText(bankCard.getBank() + "" + bankCard.getAccount().substring(bankCard.getAccount().length() - 4) + ")");
                }
            }
            bankInfoText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }
    }

    /**
     * 服务端发送短信验证码
     */
    public void requestSmsCode(){

        // The helper is bound to the get-code button, but its countdown starts only in onSuccess,
        // so a failed request leaves the button ready to retry.
        final VerifyCodeHelper mCodeUtil = new VerifyCodeHelper(this, getCodeButton);
        multipleStatusView.showLoading();
        ApiRequests.sendWithdrawCheckCode(withdrawAmountInput.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {

                //返回数据中, JSON里面有token，给设置给withdrawToken
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws if "token" is missing; the exception is caught and
                    // withdrawToken keeps its previous value.
                    withdrawToken = jsonObject.getString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                codeTipText.setText("验证码已发送至手机号"+ phoneNumber);

                //开始倒计时
                mCodeUtil.createResendTimer().start();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }


            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after success and after error alike, so the loading overlay is always
                // removed.
                multipleStatusView.showContent();
            }
        });
    }

    /**
     * 提交提现申请
     */
    public void submitWithdraw(){
        if (EmptyCheckUtils.isEmptyObject(bankCard)){
            ToastHelper.getInstance().showCustomToast("银行卡信息为空");
            return;
        }

        if (EmptyCheckUtils.isEmptyObject(withdrawAmountInput.getText().toString())){
            ToastHelper.getInstance().showCustomToast("提现金额为空");
            return;
        }

        if (EmptyCheckUtils.isEmptyObject(codeInput.getText().toString())){
            ToastHelper.getInstance().showCustomToast("");
            return;
        }

        multipleStatusView.showLoading();
        // Spaces are stripped from the account before sending, and withdrawToken is null here if
        // no code was ever requested.
        ApiRequests.submitWithdraw(withdrawAmountInput.getText().toString(), bankCard.getAccount().replace(" ",""), bankCard.getName(), bankCard.getType(), bankCard.getBank(), bankCard.getSubBank(), codeInput.getText().toString(), withdrawToken, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The response body is expected to be the new record id as a plain number;
                // Long.valueOf throws on anything else.
                Log.d("WithdrawActivity",result);
                //跳到提现详情页
                WithdrawDetailsActivity.start(context,Long.valueOf(result));

                //抛到钱包刷新
                EventBus.getDefault().post(new WithdrawSuccessEvent());
                //关闭提现页面
                finish();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Removes the loading overlay whether the submit succeeded or failed.
                multipleStatusView.showContent();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; any OK result carrying data replaces the current card and
        // refreshes its display.
        if (resultCode == -1 && data != null) {
            bankCard = (UserBankCardListInfo) data.getSerializableExtra("userBankCardListInfo");
            showBankCardInfo();
        }
    }



    /**
     * Forwards span clicks to the wrapped listener. updateDrawState sets only the colour and does
     * not call super, so the link is drawn without the default underline.
     */
    class ClickableSpanWrapper extends ClickableSpan {
        private final View.OnClickListener listener;

        public ClickableSpanWrapper(View.OnClickListener listener) {
            this.listener = listener;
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

}
