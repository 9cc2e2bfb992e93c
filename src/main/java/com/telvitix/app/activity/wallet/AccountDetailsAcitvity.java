/*
 * Shows the wallet's bill history as a paged RecyclerView with pull-to-refresh, load-more and a
 * drop-down filter by trade type. loadBills is the single loader: a refresh resets pageIndex and
 * empties the list, then each call requests page pageIndex + 1 for the current tradeType and
 * appends the reply. The filter popup, the retry button and pull-to-refresh all call
 * loadBills(true), while the adapter's load-more callback calls loadBills(false). The back arrow
 * and the back key follow one rule: close the popup if it is showing, otherwise finish.
 */
package com.telvitix.app.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.AccountBillAdapter;

import baseadapter.BaseRecyclerAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.WalletAccountBill;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.TopSlidePopup;

import java.util.ArrayList;
import java.util.List;
import listeners.RecyclerItemClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 账户明细页面
 */
@ContentView(R.layout.activity_account_details)
public class AccountDetailsAcitvity extends BaseActivity {


    @ViewInject(R.id.tob_view)
    TobView tobView;

    @ViewInject(R.id.rlyt_account_type)
    RelativeLayout accountTypeLayout;

    @ViewInject(R.id.tv_account_type_name)
    TextView accountTypeName;

    @ViewInject(R.id.swipe_refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.multiple_status_view)
    MultipleStatusView statusView;

    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;

    private AccountBillAdapter adapter;

    private TopSlidePopup typePopup;

    /**
     * Same list handed to AccountBillAdapter in initData; item clicks index into it by position.
     */
    private List<WalletAccountBill> bills = new ArrayList<>();

    /**
     * Names offered by the filter popup; onItemSelected maps them to tradeType by exact text.
     */
    private List<String> typeNames = new ArrayList<>();

    /**
     * Starts at -1, which is sent as-is until the user picks a filter; a pick sets 0, 1 or 2.
     */
    private int tradeType = -1; // 0:全部 1：收入，2：支出

    /**
     * Index of the last loaded page, -1 before any. loadBills requests pageIndex + 1 and uses -1
     * to choose the full-page error or empty view over a toast.
     */
    private int pageIndex = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountDetailsAcitvity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initData() {
        // Filled before the popup is first built, since TopSlidePopup receives this list when it
        // is created.
        typeNames.add("支出");
        typeNames.add("收入");
        adapter = new AccountBillAdapter(bills);
        recyclerView.setAdapter(adapter);
        loadBills(true);
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes an open filter popup before it would leave the screen.
                if (typePopup != null && typePopup.isShowing() == true) {
                    typePopup.hideWithAnimation();
                } else {
                    finish();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is switched off for the duration of the pull; onFinished switches it
                // back on once a page is loaded.
                adapter.setEnableLoadMore(false);
                loadBills(true);
            }
        });
        adapter.setOnLoadMoreListener(new BaseRecyclerAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadBills(false);
            }
        }, recyclerView);
        accountTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once, on the first tap, and reused after that.
                if (typePopup == null) {
                    typePopup = new TopSlidePopup(AccountDetailsAcitvity.this, typeNames);
                    typePopup.setSelectListener(new TopSlidePopup.SelectListener() {
                        @Override
                        public void onItemSelected(String accountDetailsTypeName) {
                            typePopup.hideWithAnimation();
                            // Maps the chosen name to tradeType: 支出 gives 2, 收入 gives 1, 全部 gives
                            // 0. Any other name leaves tradeType unchanged but still relabels and
                            // reloads.
                            switch (accountDetailsTypeName) {
                                case "全部":
                                    tradeType = 0;
                                    break;
                                case "支出":
                                    tradeType = 2;
                                    break;
                                case "收入":
                                    tradeType = 1;
                                    break;
                            }
                            accountTypeName.setText(accountDetailsTypeName);
                            loadBills(true);
                        }

                        @Override
                        public void onHeaderClick() {
                            typePopup.hideWithAnimation();
                            // The header stands for all types: it sets tradeType 0 and the 全部
                            // label, then reloads from page 0.
                            tradeType = 0;
                            accountTypeName.setText("全部");
                            pageIndex = -1;
                            loadBills(true);
                        }
                    });
                    typePopup.setPopupListener(new TopSlidePopup.PopupStateListener() {
                        @Override
                        public void onShowStart() {
                            //showing
                            highlightArrow(accountTypeName);
                        }

                        @Override
                        public void onShown() {
                            //shown
                        }

                        @Override
                        public void onHideStart() {
                            //hiding
                            resetArrow(accountTypeName);
                        }

                        @Override
                        public void onHidden() {
                            //hidden
                        }
                    });
                }
                // Each tap toggles the popup. It is placed just below the filter bar, at the
                // label's on-screen y plus the bar's height, so 300 + 96 gives showAt(396).
                if (!typePopup.isShowing()) {
                    typePopup.refreshAdapter();
                    int[] location = new int[2];
                    accountTypeName.getLocationOnScreen(location);
                    typePopup.showAt(location[1] + accountTypeLayout.getHeight());
                    typePopup.showWithAnimation();
                } else {
                    typePopup.hideWithAnimation();
                }
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
                // Position indexes bills directly. Trade types 1 and 2 open the withdraw detail
                // with refer id and type, 3 opens the vehicle-trading detail with the refer id
                // alone, and any other type ignores the tap.
                WalletAccountBill item = bills.get(position);
                switch (item.getTradeType()) {
                    case 1:
                        BillDetailWithdrawAvtivity.start(context, item.getReferId().intValue(),
                                item.getTradeType().intValue());
                        break;
                    case 2:
                        BillDetailWithdrawAvtivity.start(context, item.getReferId().intValue(),
                                item.getTradeType().intValue());
                        break;
                    case 3:
                        BillDetailVehicleTradingAvtivity.start(context, item.getReferId().intValue());
                        break;
                    default:
                        break;
                }
            }
        });
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry on the error view restarts from page 0.
                loadBills(true);
            }
        });
    }


    /**
     * Marks the label active with the highlight colour and btn_close on its right; resetArrow
     * restores color_333333 and btn_open. Bounds are set because setCompoundDrawables uses the
     * drawable's own bounds.
     */
    public void highlightArrow(TextView tv) {
        tv.setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        Drawable drawable = getResources().getDrawable(R.mipmap.btn_close);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    public void resetArrow(TextView tv) {
        tv.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        Drawable drawable = getResources().getDrawable(R.mipmap.btn_open);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 加载钱包账单
     */
    public void loadBills(final boolean isRefresh) {
        // A refresh empties the list at once and resets pageIndex, so the request asks for page 0;
        // otherwise it asks for the page after the last one loaded. Example: two pages loaded
        // gives pageIndex 1, so load-more requests page 2.
        if (isRefresh) {
            pageIndex = -1;
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        // The full-page loading view shows for every call, load-more included; onFinished clears
        // it if the reply set no other status.
        statusView.showLoading();
        ApiRequests.listWalletBills(tradeType, pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                List<WalletAccountBill> temp = gson.fromJson(response, new TypeToken<List<WalletAccountBill>>() {
                }.getType());
                if (isRefresh) {
                    // Cleared again on success, so a refresh reply replaces whatever rows the
                    // adapter holds when it arrives.
                    adapter.getData().clear();
                } else if (!isRefresh && temp.isEmpty()) {
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                    adapter.loadMoreEnd(true);
                }
                // Only an empty first page shows the empty view; an empty later page gets the
                // no-more toast instead.
                if (pageIndex == -1 && temp.isEmpty()) {
                    statusView.showEmpty("暂时没有相关数据！");
                }
                if (!temp.isEmpty()) {
                    // A page shorter than 21 rows, such as 15, is treated as the last and turns
                    // load-more off here; 21 or more leave it on.
                    if (temp.size() < 21) {
                        adapter.setEnableLoadMore(false);
                    }
                    statusView.showContent();
                    adapter.addData(temp);
                    // pageIndex advances only on a non-empty page, and loadMoreComplete then frees
                    // the footer for the next request.
                    pageIndex++;
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Before any page has loaded, the error view with its retry button is shown. Later
                // failures keep the rows, show a toast and call loadMoreComplete so load-more can
                // be tried again.
                if (pageIndex == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                    adapter.loadMoreComplete();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // An empty load-more page sets no status itself, so the loading view is swapped
                // back to content here.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    statusView.showContent();
                }
                refreshLayout.setRefreshing(false);
                // Load-more is enabled whenever at least one page is loaded, which also undoes the
                // switch-off made in onRefresh.
                if (pageIndex >= 0) {
                    adapter.setEnableLoadMore(true);
                }
            }
        });
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, AccountDetailsAcitvity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, returning true, whether it closes the popup or finishes; other keys go
        // to the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (typePopup != null && typePopup.isShowing() == true) {
                typePopup.hideWithAnimation();
            } else {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
