/*
 * Shows one withdrawal record fetched by its id. start puts the id in the intent, getIntentData
 * reads it back, and initData calls loadDetails, which parses the JSON response with Gson and
 * fills the text views through showApplyInfo. MultipleStatusView switches between the loading,
 * content and error states, and its retry button runs loadDetails again. The service number at the
 * bottom is a clickable span that dials the hotline.
 */
package com.telvitix.app.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.WalletWithdrawApplyInfo;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description:提现记录详情
 */
@ContentView(R.layout.activity_withdraw_details)
public class WithdrawDetailsActivity extends BaseActivity{

    @ViewInject(R.id.tob_view)
    TobView titleBar;
    @ViewInject(R.id.multiple_status_view)
    MultipleStatusView multipleStatusView;
    @ViewInject(R.id.tv_withdraw_amount)
    TextView amountText;             //提现金额
    @ViewInject(R.id.tv_withdraw_time)
    TextView timeText;               //提现时间
    @ViewInject(R.id.tv_withdraw_type)
    TextView typeText;               //提现类型
    @ViewInject(R.id.tv_withdraw_bank)
    TextView bankText;               //银行卡信息
    @ViewInject(R.id.tv_withdraw_remark)
    TextView remarkText;             //备注
    @ViewInject(R.id.tv_phone)
    TextView phoneText;              //如有问题请咨询电话

    private long withdrawId;

    public static void start(Context context,long id) {
        Intent intent = new Intent(context, WithdrawDetailsActivity.class);
        // The id is stored under the same empty-string key that getIntentData reads, so the two
        // keys must stay matched.
        intent.putExtra("",id);
        context.startActivity(intent);
    }


    @Override
    protected void getIntentData() {
        super.getIntentData();
        // A missing extra leaves the id at 0, which is still sent to the server as-is.
        withdrawId = (long) getIntent().getLongExtra("", 0);
    };

    @Override
    protected void initView() {

        // The back view is hidden, but the left and right title listeners below both close the
        // screen.
        titleBar.getBackView().setVisibility(View.GONE);

        //客户电话可点击
        phoneText.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));
        SpannableString spanableInfo = new SpannableString("如有疑问请咨询400-123-456");
        // The clickable range is the last 11 characters, which is exactly the phone number;
        // changing the text means changing this offset.
        spanableInfo.setSpan(new WithdrawDetailsActivity.ClickableSpanWrapper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(WithdrawDetailsActivity.this);
            }
        }), spanableInfo.length() - 11, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneText.setText(spanableInfo);
        phoneText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    @Override
    protected void initData() {
        loadDetails();
    }

    /**
     * 显示详情信息
     */
    public void showApplyInfo( WalletWithdrawApplyInfo walletWithdrawApplyInfo) {
        // Gson returns null for an empty body, in which case the views keep their layout defaults.
        if (walletWithdrawApplyInfo !=null){
            amountText.setText(PriceDisplayUtils.formatPrice(walletWithdrawApplyInfo.getApplyAmount())+"");
            timeText.setText(DateUtils2.formatWithPattern(walletWithdrawApplyInfo.getCreateTime(),"yyyy-MM-dd HH:mm"));
            typeText.setText(walletWithdrawApplyInfo.getTitle());
            // The bank line shows the record's remark field, and the type line shows its title.
            bankText.setText(walletWithdrawApplyInfo.getRemark());
        }
    }

    /**
     * 加载提现详情
     */
    public void loadDetails() {

        multipleStatusView.showLoading();

        ApiRequests.getWithdrawApplyInfo(withdrawId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                WalletWithdrawApplyInfo walletWithdrawApplyInfo = gson.fromJson(result, WalletWithdrawApplyInfo.class);
                showApplyInfo(walletWithdrawApplyInfo);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

                // Switches to the error view, whose retry button calls loadDetails again.
                multipleStatusView.showError();
            }

            @Override
            public void onFinished() {
                super.onFinished();

                //仍在加载状态时显示内容
                if (multipleStatusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    multipleStatusView.showContent();
                }

            }
        });
    }

    @Override
    protected void initListener() {

        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        multipleStatusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying repeats the whole request with the same withdrawId.
                loadDetails();
            }
        });
    }


    /**
     * Same span as in WithdrawActivity: forwards clicks and draws the orange colour without an
     * underline.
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
