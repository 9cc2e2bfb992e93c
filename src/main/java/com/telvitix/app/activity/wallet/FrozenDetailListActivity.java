/*
 * Lists the wallet's frozen-fund records in a RecyclerView with pull-to-refresh. loadBills fetches
 * the list, clears the adapter on a refresh and appends the parsed records. pageIndex records
 * whether anything has arrived since the last refresh, which decides between the empty or error
 * view and a toast. Tapping a row opens the withdrawal or guarantee freeze detail screen according
 * to the row's tradeType. The title bar's right button opens a help page in WebViewActivity.
 */
package com.telvitix.app.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.adapter.WalletFreezeBillAdapter;

import itemlistener.ItemClickListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.WalletFreezeBill;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import baseadapter.BaseRecyclerAdapter;

@ContentView(R.layout.activity_frozen_list_detail)
public class FrozenDetailListActivity extends BaseActivity {

    @ViewInject(R.id.tobview)
    private TobView tobView;

    @ViewInject(R.id.rv_frozen_details)
    private RecyclerView listView;

    @ViewInject(R.id.srl_frozen)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.mlv_frozen)
    private MultipleStatusView statusView;

    /**
     * Backing list handed to the adapter in initView; item clicks read rows from it by position.
     */
    private List<WalletFreezeBill> bills;

    private WalletFreezeBillAdapter billAdapter;

    /**
     * -1 means no non-empty response since the last refresh. Each non-empty response raises it by
     * one, so after the first one it is 0.
     */
    private int pageIndex = -1;

    @Override
    protected void initView() {
        listView.setLayoutManager(new LinearLayoutManager(this));
        bills = new ArrayList<>();
        billAdapter = new WalletFreezeBillAdapter(R.layout.item_frozen_detail, bills);
        listView.setAdapter(billAdapter);
    }

    @Override
    protected void initData() {
        loadBills(true);
    }

    public void loadBills(final boolean isRefresh) {
        // A refresh resets the counter and leaves statusView as it is; only a non-refresh call
        // switches it to loading.
        if (isRefresh) {
            pageIndex = -1;
        } else {
            statusView.showLoading();
        }
        // The request carries no page argument; pageIndex is used only on this side of the call.
        ApiRequests.listWalletFreezes(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                List<WalletFreezeBill> temp = gson.fromJson(result, new TypeToken<List<WalletFreezeBill>>() {
                }.getType());

                if (isRefresh) {
                    // Old rows are removed only on refresh, before the new ones are appended.
                    billAdapter.getData().clear();
                } else if (!isRefresh && temp.isEmpty()) {
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                    billAdapter.loadMoreEnd(true);
                }
                // Example: a refresh returning an empty list leaves pageIndex at -1, so the empty
                // view shows. A refresh returning three records shows content, adds them and moves
                // pageIndex to 0.
                if (pageIndex == -1 && temp.isEmpty()) {
                    statusView.showEmpty("暂时没有相关数据！");
                }

                if (!temp.isEmpty()) {
                    statusView.showContent();
                    billAdapter.addData(temp);
                    pageIndex++;
                    billAdapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failure before any data since the last refresh shows the error view with
                // retry. Once data has arrived, only a network-failure toast appears and the list
                // stays.
                if (pageIndex == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Content replaces the loading view only if neither success nor error changed it.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    statusView.showContent();
                }
                // This runs after success and failure alike, so the refresh spinner always stops
                // and load-more is re-enabled.
                refreshLayout.setRefreshing(false);
                billAdapter.setEnableLoadMore(true);
            }
        });
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBills(true);
            }
        });
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The help page gets a title, a page URL and a share message as extras.
                Intent intent = new Intent(FrozenDetailListActivity.this, WebViewActivity.class);
                intent.putExtra("TITLE", "帮助");
                intent.putExtra("URL", "http://m.carhelp.example/help/helpGuide.html");
                intent.putExtra("nativeShareMsg", "示例车行常见问题解答");
                startActivity(intent);
            }
        });
        listView.addOnItemTouchListener(new ItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                WalletFreezeBill item = bills.get(position);
                // tradeType 1 opens the withdrawal freeze screen and 2 the guarantee freeze
                // screen; a tap on any other type does nothing.
                if (item.getTradeType() == 1) {
                    FrozenDetailWithdrawAvtivity.start(FrozenDetailListActivity.this,item.getId());
                } else if (item.getTradeType() == 2) {
                    FrozenDetailGuaranteeAvtivity.start(FrozenDetailListActivity.this,item.getId());
                }
            }
        });
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view behaves like a pull-to-refresh.
                loadBills(true);
            }
        });

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FrozenDetailListActivity.class);
        context.startActivity(intent);
    }

}
