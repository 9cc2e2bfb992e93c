/*
 * Shows one wallet transfer bill fetched by its id. start puts the id into the launch intent, and
 * getIntentData reads it back. initData then calls loadDetail, which requests the bill, parses the
 * JSON into transferDetail and has showDetail fill the text views. MultipleStatusView holds the
 * screen state: loadDetail sets it to loading, and a failed request sets it to the error view,
 * whose retry button runs loadDetail again.
 */
package com.telvitix.app.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.WalletTransferDetail;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_bill_details_vehicle_trading)
public class BillDetailVehicleTradingAvtivity extends BaseActivity {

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

    @ViewInject(R.id.tv_out_trade_no)
    private TextView outTradeNoText;

    @ViewInject(R.id.tv_order_info)
    private TextView remarkText;

    /**
     * Last parsed response. Each successful load replaces it, and showDetail reads only this
     * field.
     */
    private WalletTransferDetail transferDetail;

    private int billId;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The default is 0 when the "id" extra is absent, and that 0 is still sent as the bill id.
        billId = getIntent().getIntExtra("id", 0);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        loadDetail();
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
                // Retry repeats the whole request with the same billId; the old transferDetail
                // stays until a new response replaces it.
                loadDetail();
            }
        });
    }

    public void loadDetail() {
        statusView.showLoading();
        ApiRequests.getTransferDetail(billId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                // The result is stored in the field before showDetail runs, because showDetail
                // takes no argument.
                transferDetail = gson.fromJson(result, WalletTransferDetail.class);
                showDetail();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                statusView.showError();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // onFinished runs after both success and error. Only the loading state is left
                // for the content, so an error keeps its retry view.
                statusView.hideLoading();
            }
        });
    }

    public void showDetail() {
        // A null parse result touches no view, so the layout's own texts stay.
        if (transferDetail != null) {
            // Type 1 gets the padded income label and type 2 the padded expense label; any other
            // value leaves actionText unchanged.
            if (transferDetail.getType() == 1) {
                actionText.setText("收        入");
            } else if (transferDetail.getType() == 2) {
                actionText.setText("支        出");
            }
            // The unit character is appended to whatever formatPrice returns.
            amountText.setText(PriceDisplayUtils.formatPrice(transferDetail.getAmount()) + "元");
            // createTime is shown to the minute through the "yyyy-MM-dd HH:mm" pattern.
            timeText.setText(DateUtils2.formatWithPattern(transferDetail.getCreateTime(), "yyyy-MM-dd HH:mm"));
            typeText.setText(transferDetail.getTitle());
            billNoText.setText(transferDetail.getBillNo());
            outTradeNoText.setText(transferDetail.getOutTradeNo());
            remarkText.setText(transferDetail.getRemark());
        }
    }

    /**
     * The id is stored under "id", the same key getIntentData reads.
     */
    public static void start(Context context, int id) {
        Intent intent = new Intent(context, BillDetailVehicleTradingAvtivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }
}
