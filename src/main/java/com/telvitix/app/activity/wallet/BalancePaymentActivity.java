/*
 * Pays an order from the wallet balance after confirming an SMS verification code. start passes
 * the amount and order id, getIntentData reads them, initView shows the amount as "¥" plus
 * formatted price with the order id, and onStart brings up the keyboard on the code field.
 * requestCode calls sendPaymentCheckCode, keeps the returned "token" in payToken and starts a
 * resend countdown on the code button. pay then sends the order id, amount, typed code and that
 * token to payByWallet, and on success posts PaySuccessEvent with BALANCE and
 * PayActivityFinishEvent before closing.
 */
package com.telvitix.app.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.event.PayActivityFinishEvent;
import com.telvitix.app.event.PaySuccessEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.SpUtils;
import com.telvitix.app.utils.VerifyCodeHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：余额支付
 */
@ContentView(R.layout.activity_balance_payment)
public class BalancePaymentActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView titleBar;

    @ViewInject(R.id.tv_payment_amount)
    private TextView amountText;

    @ViewInject(R.id.btn_get_code)
    private Button getCodeButton;

    @ViewInject(R.id.et_code)
    private EditText codeInput;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    @ViewInject(R.id.btn_sure_payment)
    private Button payButton;

    @ViewInject(R.id.tv_code_tip)
    private TextView codeTipText;

    @ViewInject(R.id.tv_order_info)
    private TextView orderInfoText;

    /**
     * 验证码token，用于支付
     */
    private String payToken;

    /**
     * 支付金额
     */
    private double paymentDeposit;

    /**
     * 用户电话号码
     */
    private String phoneNumber;

    /**
     * 订单id
     */
    private String orderId;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {

            orderId=getIntent().getStringExtra("orderId");
            // Defaults to 0 when the extra is missing, in which case zero is both shown and sent
            // as the amount.
            paymentDeposit = getIntent().getDoubleExtra("paymentDeposit", 0);
        }
    }

    @Override
    protected void initView() {
        // The stored phone number is used only in the "code sent" message after a successful code
        // request.
        phoneNumber = SpUtils.getInstance().getString(BalancePaymentActivity.this, "phone_number");
        // new BigDecimal(double) keeps the double's exact binary value (0.1 becomes
        // 0.1000000000000000055...), so the shown text depends on how formatPrice rounds it.
        amountText.setText("¥" + PriceDisplayUtils.formatPrice(new BigDecimal(paymentDeposit)));
        orderInfoText.setText(orderId);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The 300 ms delay moves the keyboard request to after onStart returns so the code field
        // can take it; it runs on every onStart, including a return from the background.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showKeyboard(BalancePaymentActivity.this, codeInput);
            }
        }, 300);
    }

    /**
     * 检查button是否可用
     */
    public void updateButtonState() {

        // The two checks are complementary: an empty code gives the btn_disable background with
        // white text, and any non-empty code gives the selector background and tv_login_selector
        // colors. Only the look changes; the button stays clickable and pay does its own empty
        // check.
        if (codeInput.getText().toString().length() == 0 || codeInput.getText().toString().length() == 0) {

            payButton.setBackgroundResource(R.drawable.btn_disable);
            ColorStateList csl = ContextCompat.getColorStateList(this, android.R.color.white);
            payButton.setTextColor(csl);
        }

        if (codeInput.getText().toString().length() > 0 && codeInput.getText().toString().length() > 0) {
            payButton.setBackgroundResource(R.drawable.btn_login_stroke_selector);
            ColorStateList csl = ContextCompat.getColorStateList(this, R.color.tv_login_selector);
            payButton.setTextColor(csl);
        }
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

            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit so the button look follows the code field as the user
                // types.
                updateButtonState();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击去支付，发送支付请求
            pay();
            }
        });
    }

    // 验证码接口逻辑
    public void requestCode() {
        // Focus moves to the code field first so the user can type the code as soon as it arrives.
        codeInput.requestFocus();

        // A new helper is built for each request, and its resend timer is started only in
        // onSuccess, so a failed request starts no countdown.
        final VerifyCodeHelper mCodeUtil = new VerifyCodeHelper(BalancePaymentActivity.this, getCodeButton);
        statusView.showLoading();

        //发送支付验证码请求
        ApiRequests.sendPaymentCheckCode(orderId, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                //保存token提交支付的时候验证
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If the reply is not JSON or has no "token", the exception is printed and
                    // payToken keeps its old value (null before the first success), while the sent
                    // message and timer below still run.
                    payToken = jsonObject.getString("token");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                codeTipText.setText("验证码已发送至手机号" + phoneNumber);

                mCodeUtil.createResendTimer().start();
            }

            // Overridden without calling super, so the default HttpCallback.onError handling is
            // skipped for this request; onFinished still ends the loading state.
            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after success or error, returning the status view from the loading state
                // set before the request.
                statusView.showContent();
            }
        });
    }

    // 钱包支付接口逻辑
    public void pay() {
        // A blank code returns here with no toast and no request.
        if (EmptyCheckUtils.isEmptyObject(codeInput.getText().toString()) || EmptyCheckUtils.isEmptyObject(codeInput.getText().toString())) {
            return;
        }

        // The amount is sent as String.valueOf(double), so 12.5 becomes "12.5" and 100 becomes
        // "100.0".
        ApiRequests.payByWallet(orderId,String.valueOf(paymentDeposit),codeInput.getText().toString(),payToken,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // Both events go out before finish, so subscribers learn the pay type and can
                // close their own payment screens while this one ends.
                EventBus.getDefault().post(new PaySuccessEvent(PaySuccessEvent.PAY_TYPE.BALANCE));
                Toast.makeText(BaseApplication.appContext, "支付成功", Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new PayActivityFinishEvent());
                finish();
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                super.onError(arg0, arg1);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

        });
    }

    /**
     * The extra keys here must match the ones read in getIntentData.
     */
    public static void start(Context context, double paymentDeposit, String orderId) {
        Intent intent = new Intent(context, BalancePaymentActivity.class);
        intent.putExtra("paymentDeposit", paymentDeposit);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }
}
