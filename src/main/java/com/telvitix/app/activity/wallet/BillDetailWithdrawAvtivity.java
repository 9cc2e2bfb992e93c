/*
 * Shows the detail of a wallet recharge or a withdrawal, chosen by the tradeType extra: 1 fetches
 * a recharge record and 2 a withdrawal record. Each branch parses its own bean and fills the same
 * text views. The two show methods also switch between a channel row for recharges and a bank row
 * for withdrawals, since both rows sit in one layout. MultipleStatusView goes to loading when a
 * request starts and to the error view on failure. It returns to content when a request ends while
 * still loading.
 */
package com.telvitix.app.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.WalletRechargeDetail;
import com.telvitix.app.newbean.WalletWithdrawDetail;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bill_details_withdraw)
public class BillDetailWithdrawAvtivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    @ViewInject(R.id.tv_trade_action)
    private TextView actionText;

    @ViewInject(R.id.tv_trade_amount)
    private TextView amountText;

    @ViewInject(R.id.tv_trade_time)
    private TextView timeText;

    @ViewInject(R.id.tv_trade_type)
    private TextView typeText;

    @ViewInject(R.id.tv_bill_no)
    private TextView billNoText;

    @ViewInject(R.id.llyt_trade_channel)
    private LinearLayout channelLayout;
    @ViewInject(R.id.tv_trade_channel)
    private TextView channelText;

    @ViewInject(R.id.llyt_withdraw_bank)
    private LinearLayout bankLayout;

    @ViewInject(R.id.tv_withdraw_bank)
    private TextView bankText;

    private int billId;
    /**
     * 1 for recharge, 2 for withdrawal. It is read with default 0, and any value other than 1 or 2
     * makes initData send no request.
     */
    private int tradeType;

    private WalletRechargeDetail rechargeDetail;

    private WalletWithdrawDetail withdrawDetail;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        billId = getIntent().getIntExtra("id", 0);
        tradeType = getIntent().getIntExtra("tradeType", 0);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Dispatch by tradeType. With tradeType 0 (extra missing), neither loader runs and
        // statusView keeps its initial state.
        if (tradeType == 1) {
            loadRecharge();
        } else if (tradeType == 2) {
            loadWithdraw();
        }
    }

    @Override
    protected void initListener() {
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry goes through initData rather than a loader, so it re-runs whichever branch
                // tradeType selects.
                initData();
            }
        });
    }

    /**
     * Both loaders show content in onFinished only when the status is 1.
     */
    public void loadRecharge() {
        // Loading is set first, so onFinished can tell a still-loading state from an error view
        // set by onError.
        statusView.showLoading();
        ApiRequests.getRechargeDetail(billId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                rechargeDetail = gson.fromJson(result, WalletRechargeDetail.class);
                showRecharge();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                statusView.showError();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Content is shown only while still loading. After onError the status is the error
                // view, so this check keeps its retry button visible.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    statusView.showContent();
                }
            }
        });
    }

    public void loadWithdraw() {
        statusView.showLoading();
        ApiRequests.getWithdrawDetail(billId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                withdrawDetail = gson.fromJson(result, WalletWithdrawDetail.class);
                showWithdraw();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                statusView.showError();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    statusView.showContent();
                }
            }
        });
    }

    private void showRecharge() {
        if (rechargeDetail != null) {
            // Recharges always get the income label and a fixed type text, unlike the transfer
            // screen, which picks the label from a type field.
            actionText.setText("收        入");
            amountText.setText(PriceDisplayUtils.formatPrice(rechargeDetail.getAmount()) + "元");
            timeText.setText(DateUtils2.formatWithPattern(rechargeDetail.getCreateTime(), "yyyy-MM-dd HH:mm"));
            typeText.setText("充值");
            billNoText.setText(rechargeDetail.getBillNo());
            // Both rows are set on every show, because the layout holds them together;
            // showWithdraw sets the opposite pair.
            channelLayout.setVisibility(View.VISIBLE);
            bankLayout.setVisibility(View.GONE);
            // Channels 1, 2 and 3 map to fixed names; any other code leaves channelText with its
            // layout text.
            switch (rechargeDetail.getChannel()) {
                case 1:// 支付宝
                    channelText.setText("支付宝");
                    break;
                case 2:// 微信
                    channelText.setText("微信");
                    break;
                case 3://转帐单
                    channelText.setText("转帐单");
                    break;
                default:
                    break;
            }
        }
    }

    public void showWithdraw() {
        if (withdrawDetail != null) {
            actionText.setText("支        出");
            // Withdrawals show realAmount, with the same unit suffix as recharges.
            amountText.setText(PriceDisplayUtils.formatPrice(withdrawDetail.getRealAmount()) + "元");
            // arrivalTime is set as received, without the date pattern used for recharge times.
            timeText.setText(withdrawDetail.getArrivalTime());
            typeText.setText("提现");
            billNoText.setText(withdrawDetail.getBillNo());
            channelLayout.setVisibility(View.GONE);
            bankLayout.setVisibility(View.VISIBLE);
            // The record's remark fills the bank row.
            bankText.setText(withdrawDetail.getRemark());
        }
    }

    /**
     * Both extras are needed for the screen to load anything; tradeType 1 or 2 selects the
     * request.
     */
    public static void start(Context context, int id, int tradeType) {
        Intent intent = new Intent(context, BillDetailWithdrawAvtivity.class);
        intent.putExtra("id", id);
        intent.putExtra("tradeType", tradeType);
        context.startActivity(intent);
    }
}
