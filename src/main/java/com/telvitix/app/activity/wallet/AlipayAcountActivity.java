/*
 * Lets the user create or edit a withdrawal account of type 2 (the code the submit calls pass,
 * labelled 支付宝 in this code) by entering an account number and a real name. The static start
 * methods launch it, optionally with an existing UserBankCardListInfo under the key
 * "userBankCardListInfo". getIntentData reads that object into cardInfo, initView uses it to
 * prefill both fields, and saveAccount uses it to choose between addBankCard and editBankCard. A
 * successful save posts UpdateAcountDateEvent on the default EventBus and closes the screen.
 */
package com.telvitix.app.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：支付宝账户
 */
@ContentView(R.layout.activity_alipay_acount)
public class AlipayAcountActivity extends BaseActivity {
    /**
     * 标题栏
     */
    @ViewInject(R.id.tob)
    private TobView titleBar;

    /**
     * 输入提现真实姓名
     */
    @ViewInject(R.id.et_name)
    private EditText nameInput;

    /**
     * 账户号码
     */
    @ViewInject(R.id.ed_acount)
    private EditText accountInput;

    /**
     * 电话咨询
     */
    @ViewInject(R.id.tv_hint)
    private TextView tipText;

    /**
     * 完成
     */
    @ViewInject(R.id.btn_complete)
    private Button submitButton;

    /**
     * 用户现有提现账户信息
     */
    private UserBankCardListInfo cardInfo;

    @Override
    protected void initView() {

        //电话咨询添加分段标色
        tipText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // The clickable range is the last 12 characters, which is exactly the length of the
        // trailing "4000-000-000" text, so any change to the end of this message must keep that
        // count in step.
        SpannableString spanableInfo = new SpannableString("温馨提示：\n请确保您的银行账户信息填写准确无误，否则将可能影响到您的资金提现。如有疑问请咨询: 4000-000-000");
        spanableInfo.setSpan(new ListenerClickSpan(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(AlipayAcountActivity.this);
            }
        }), spanableInfo.length() - 12, spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(spanableInfo);

        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan, so
        // tapping the number would not dial; the transparent highlight set above hides the tint
        // when the span is pressed.
        tipText.setMovementMethod(LinkMovementMethod.getInstance());
        // Prefill needs getIntentData to have stored cardInfo first; with no extra the fields stay
        // empty and saveAccount takes the create path.
        if (!EmptyCheckUtils.isEmptyObject(cardInfo)) {
            nameInput.setText(cardInfo.getName());
            accountInput.setText(cardInfo.getAccount());
        }

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            // getSerializableExtra returns null when the extra is absent, as with the one-argument
            // start, so cardInfo stays null, which means create a new account.
            cardInfo = (UserBankCardListInfo) getIntent().getSerializableExtra("userBankCardListInfo");
        }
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

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验输入信息是否为空
                if (EmptyCheckUtils.isEmptyObject(accountInput.getText().toString())) {
                    // The account number is checked before the name, so when both are empty only
                    // this toast shows; saveAccount runs only when both are non-empty.
                    ToastHelper.getInstance().showCustomToast("请填写账户号");
                } else if (EmptyCheckUtils.isEmptyObject(nameInput.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("请填写账户名");
                } else
                    saveAccount();
            }
        });
    }

    private void saveAccount() {
        if (EmptyCheckUtils.isEmptyObject(cardInfo)) {
            // Create path: type 2 with the account and name; bank name and branch are null and the
            // bank id is 0L because those fields only apply to type 1 bank cards.
            ApiRequests.addBankCard(2, accountInput.getText().toString(), nameInput.getText().toString(), null, null, 0L, new HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    ToastHelper.getInstance().showCustomToast("创建支付宝账户成功");
                    // Posted before finish so subscribers can reload their account list while this
                    // screen closes.
                    EventBus.getDefault().post(new UpdateAcountDateEvent());
                    finish();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        } else {
            //修改银行卡信息接口 (1-银行,2-支付宝)
            ApiRequests.editBankCard(2, cardInfo.getId().intValue(), accountInput.getText().toString(), nameInput.getText().toString(), null, null, 0L, new HttpCallback() {

                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // Same follow-up as the create path apart from the toast text; the record
                    // changed is the one whose id came from cardInfo.
                    ToastHelper.getInstance().showCustomToast("修改支付宝账户成功");
                    EventBus.getDefault().post(new UpdateAcountDateEvent());
                    finish();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        }
    }

    /**
     * 实现文本点击和变色
     */
    class ListenerClickSpan extends ClickableSpan {
        /**
         * Wraps a plain click listener so the span can hand taps to it; updateDrawState only sets
         * the color color_ff6c00 and does not call super, so the text gets that color with no link
         * underline.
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

    public static void start(Context context) {
        Intent intent = new Intent(context, AlipayAcountActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passing info opens the screen in edit mode with both fields prefilled and submits through
     * editBankCard.
     */
    public static void start(Context context, UserBankCardListInfo info) {
        Intent intent = new Intent(context, AlipayAcountActivity.class);
        intent.putExtra("userBankCardListInfo", info);
        context.startActivity(intent);
    }
}
