/*
 * Loads and shows the shipping record of a loan's vehicle: carrier, route, current stage and order
 * numbers. start passes the loan id, getIntentData reads it, and initData calls loadInfo, which
 * requests the record, parses it with Gson and hands it to fillInfo. The loading view covers the
 * screen until the request finishes. The title bar's back button closes the screen and its right
 * button dials the service hotline through PhoneUtils.
 */
package com.telvitix.app.activity.orderloans;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.LoanBmsShippingInfo;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 物流信息
 */
@ContentView(R.layout.activity_logistics_information)
public class LogisticsInformationActivity extends BaseActivity {
    @ViewInject(R.id.tob_view)
    private TobView titleBar;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    @ViewInject(R.id.tv_logistics_company)
    private TextView companyText;

    @ViewInject(R.id.tv_origin)
    private TextView originText;

    @ViewInject(R.id.tv_destination)
    private TextView destinationText;

    @ViewInject(R.id.tv_status)
    private TextView statusText;

    @ViewInject(R.id.tv_logistics_order_no)
    private TextView orderNoText;

    @ViewInject(R.id.tv_insurance_order_no)
    private TextView insuranceNoText;

    /**
     * Defaults to 0 when the Intent lacks the "loanId" extra; it is sent unchanged to
     * getBmsShipping.
     */
    private int loanId;
    /**
     * Set only from a response body; fillInfo reads it and runs only when parsing returned
     * non-null.
     */
    private LoanBmsShippingInfo shippingInfo;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        loadInfo();
    }

    /**
     * 填充物流信息
     */
    private void fillInfo() {
        companyText.setText(shippingInfo.getShippingCompany());
        // Province and city are joined with a space; a null part shows as the text "null" through
        // string concatenation.
        originText.setText(shippingInfo.getOriginProvince() + " " + shippingInfo.getOriginCity());
        destinationText.setText(shippingInfo.getDestinationProvince() + " " + shippingInfo.getDestinationCity());
        // Status codes 1 to 9 follow the delivery in order: driver at the store, inspection before
        // pickup, departure to and arrival at the origin logistics hub, trunk transport, arrival
        // at the destination hub, put into storage, inspection before handover, and handed over.
        // Any other code leaves the label's previous text.
        switch (shippingInfo.getStatus()) {
            case 1:
                statusText.setText("司机到店");
                break;
            case 2:
                statusText.setText("已验车（提车前验车）");
                break;
            case 3:
                statusText.setText("已发车往起运物流中心");
                break;
            case 4:
                statusText.setText("已到达起运物流中心");
                break;
            case 5:
                statusText.setText("干线运输中");
                break;
            case 6:
                statusText.setText("已到达目的地物流中心");
                break;
            case 7:
                statusText.setText("已入库");
                break;
            case 8:
                statusText.setText(" 已验车（交车前验车）");
                break;
            case 9:
                statusText.setText("已交车");
                break;
        }
        orderNoText.setText(shippingInfo.getShippingCompanyOrderNo());
        insuranceNoText.setText(shippingInfo.getInsuranceNo());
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
                PhoneUtils.dialServiceHotline(LogisticsInformationActivity.this);
            }
        });
    }

    /**
     * 获取物流信息
     */
    public void loadInfo() {
        // The loading view stays until onFinished switches back to content, which happens whether
        // or not a record was parsed.
        statusView.showLoading();
        ApiRequests.getBmsShipping(loanId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                // A JSON null body gives a null shippingInfo, in which case fillInfo is skipped
                // and the labels keep their layout text.
                shippingInfo = gson.fromJson(result, LoanBmsShippingInfo.class);
                if (shippingInfo != null) {
                    fillInfo();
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
    protected void getIntentData() {
        super.getIntentData();
        loanId = getIntent().getIntExtra("loanId", 0);
    }

    public static void start(Context context, int loanId) {
        Intent intent = new Intent(context, LogisticsInformationActivity.class);
        intent.putExtra("loanId", loanId);
        context.startActivity(intent);
    }
}
