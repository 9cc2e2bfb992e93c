/*
 * Shows the tracking history of one car order as a list. getIntentData reads the order id from the
 * "carorder" extra, and initView binds an adapter to an empty list. initData then fetches the
 * tracks only when the id is positive, parses the JSON array with Gson and replaces the adapter's
 * items. The static start method builds the launching intent with the same extra key.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.adapter.OrderTrackAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.OrderTrackListInfo;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_status)
public class OrderStatusActivity extends BaseActivity {

    @ViewInject(R.id.cus_public_car)
    private TobView titleBar;
    @ViewInject(R.id.lv_order_status)
    private ListView orderListView;

    private OrderTrackAdapter trackAdapter;

    /**
     * Backing list handed to the adapter; later updates go through the adapter's clear and
     * addItems rather than through this field.
     */
    private List<OrderTrackListInfo> trackList;

    /**
     * Stays 0 when the extra is absent, which makes initData skip the request.
     */
    private long carOrderId;

    @Override
    protected void initView() {
        titleBar.setTitle("订单状态");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        trackList = new ArrayList<>();
        trackAdapter = new OrderTrackAdapter(trackList);
        orderListView.setAdapter(trackAdapter);

    }

    @Override
    protected void initData() {
        // A zero or negative id sends no request, so the list stays empty.
        if (carOrderId>0) {
            LoadingDialog.showLoading(this);
            ApiRequests.listOrderTracks(carOrderId, new HttpCallback() {
                @Override
                public void onSuccess(String t) {
                    super.onSuccess(t);
                    Gson gson=new Gson();
                    // The TypeToken keeps the generic List element type, so Gson builds
                    // OrderTrackListInfo objects instead of untyped maps.
                    List<OrderTrackListInfo> listInfo=gson.fromJson(t,new TypeToken<List<OrderTrackListInfo>>(){}.getType());
                    // Clearing before adding means a repeated load replaces the shown tracks
                    // rather than appending to them.
                    trackAdapter.clear();
                    trackAdapter.addItems(listInfo);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }
            });
        }
    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent()!=null) {
            // The default of 0 matches the positive-id guard in initData.
            carOrderId=getIntent().getLongExtra("carorder",0);
        }
    }

    public static void start(Context context,long carOrder) {
        Intent intent = new Intent(context, OrderStatusActivity.class);
        Bundle bundle = new Bundle();
        // This key must match the one read in getIntentData.
        intent.putExtra("carorder",carOrder);
        context.startActivity(intent);
    }
}
