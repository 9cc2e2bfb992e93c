/*
 * Shows a single frozen-funds record of the guarantee kind. The long id given to start comes back
 * in getIntentData. loadBill fetches the freeze detail for that id, parses the response into a
 * WalletFreezeBill and passes it straight to showBill. showBill fills amount, freeze time, title,
 * outside trade number and remark. Nothing is kept between loads, so the retry button on the error
 * view simply repeats the request.
 */
package com.telvitix.app.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.WalletFreezeBill;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_frozen_guarantee_details)
public class FrozenDetailGuaranteeAvtivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;

    @ViewInject(R.id.tv_amount)
    private TextView amountText;

    @ViewInject(R.id.tv_time)
    private TextView timeText;

    @ViewInject(R.id.tv_type)
    private TextView typeText;

    @ViewInject(R.id.tv_out_trade_no)
    private TextView outTradeNoText;

    @ViewInject(R.id.tv_order_info)
    private TextView remarkText;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    /**
     * Stays 0 if there is no intent or no "id" extra.
     */
    private long billId;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            // start puts the id as a long, which matches the getLongExtra read here.
            billId = getIntent().getLongExtra("id", 0);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        loadBill();
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBill();
            }
        });
    }


    public void loadBill() {
        // Loading is set before the request, so onFinished replaces only a loading state and not
        // the error view set in onError.
        statusView.showLoading();
        ApiRequests.getFreezeDetail(billId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                // The record is parsed into a local and handed over directly; no field keeps it
                // after showBill returns.
                WalletFreezeBill walletFreezeBill = gson.fromJson(result, WalletFreezeBill.class);
                showBill(walletFreezeBill);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                statusView.showError();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Only a status still at loading becomes content, so after a failure the error
                // view with retry stays up.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    statusView.showContent();
                }
            }
        });
    }

    public void showBill(WalletFreezeBill walletFreezeBill) {
        // A null parse result leaves every text view untouched.
        if (walletFreezeBill != null) {
            amountText.setText(PriceDisplayUtils.formatPrice(walletFreezeBill.getAmount()) + "元");
            // freezeTime is shown to the minute through the "yyyy-MM-dd HH:mm" pattern.
            timeText.setText(DateUtils2.formatWithPattern(walletFreezeBill.getFreezeTime(), "yyyy-MM-dd HH:mm"));
            typeText.setText(walletFreezeBill.getTitle());
            outTradeNoText.setText(walletFreezeBill.getOutTradeNo());
            remarkText.setText(walletFreezeBill.getRemark());
        }
    }

    /**
     * The id goes in as a long under "id", the key and type getIntentData reads.
     */
    public static void start(Context context, long id) {
        Intent intent = new Intent(context, FrozenDetailGuaranteeAvtivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
