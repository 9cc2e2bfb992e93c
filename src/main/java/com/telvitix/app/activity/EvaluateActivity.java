/*
 * Shows a paged list with pull-to-refresh and load-more, fetched through ApiRequests.listCoupons.
 * A refresh resets the page counter and uses the swipe spinner, while load-more shows the status
 * view's loading state. Both indicators are cleared when the request finishes.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_evaluate)
public class EvaluateActivity extends BaseActivity {
    @ViewInject(R.id.tobview)
    private TobView tobView;
    @ViewInject(R.id.srfl_information)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.ddlv_coupon)
    private MListView couponListView;
    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;

    /**
     * Index of the last loaded page; -1 means none, so the next request asks for page 0.
     */
    private int currentPage = -1;

    @Override
    protected void initView() {
        tobView.setTitle("ping");
        tobView.getBackView().setImageResource(R.mipmap.nav_return_c);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        couponListView.setSwipeRefreshLayoutSilde(refreshLayout);

        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to -1 makes the refresh request page 0 again.
                currentPage = -1;
                loadEvaluations(true);
            }
        });
        couponListView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadEvaluations(false);
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, EvaluateActivity.class);
        context.startActivity(intent);
    }

    /**
     * Requests page currentPage + 1 with 20 items, so page 0 after a refresh. Only load-more shows
     * the full loading view, because a refresh already shows the swipe spinner.
     */
    private void loadEvaluations(boolean isRefresh) {
        if (!isRefresh)
            statusView.showLoading();
        ApiRequests.listCoupons(1, currentPage + 1, 20, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // status 1: still showing the loading view
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING)
                    statusView.showContent();
                // Stops the pull-to-refresh spinner once the request has finished.
                if (refreshLayout.isRefreshing())
                    refreshLayout.setRefreshing(false);
            }
        });
    }
}
