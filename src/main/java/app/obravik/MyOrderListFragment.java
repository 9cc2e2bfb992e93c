/*
 * Shows one of three order lists (buy, sell, or orders eligible for an advance) in a list with
 * pull-to-refresh, choosing the request and row type by orderActing. The first load waits in
 * loadIfReady until onActivityCreated has run and the fragment is visible, and then runs once.
 * Later reloads come from swipe refresh, scrolling to the end, login refresh or an UpDataOrderList
 * event. pageIndex is shared between loadOrders and its callbacks, so each request knows which
 * page to ask for next. Tapping a buy or sell row opens its details, and tapping a loan row asks
 * for confirmation and then applies for the advance.
 */
package app.obravik;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.OrderListAdapter;

import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.activity.MyOrderDetailsActivity;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.CarOrder;
import com.telvitix.app.event.LoanApplyEvent;
import com.telvitix.app.event.UpDataOrderList;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.MyOrderListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.widget.MListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 买车、卖车、垫资订单列表页面
 */
@ContentView(R.layout.fragment_my_buy_order)
public class MyOrderListFragment extends BaseFragment {
    @ViewInject(R.id.mlv_my_buy_order)
    private MListView listView;
    /**
     * The list handed to the adapter in init; each request callback parses into its own local list
     * of the same name and passes it to adapter.addItems.
     */
    private List<MyOrderListInfo> orderList;
    private OrderListAdapter adapter;
    //列表空用
    private View emptyView;
    @ViewInject(R.id.srfl_information)
    private SwipeRefreshLayout refreshLayout;
    /**
     * -1 means no page is held yet. After a page 0 refresh that returns rows it is 0, and the next
     * load-more asks for page 1.
     */
    private int pageIndex = -1;//当前页码
    // Starts as the fragment's own hint does: visible unless a pager says otherwise.
    protected boolean userVisible = true;
    /**
     * Set in onActivityCreated; loadIfReady will not load before it is true.
     */
    private boolean isViewCreated;
    /**
     * Compared against typeBuy, typeSell and typeLoan to pick the request, row class and empty
     * text. The default of 1 makes an instance built without arguments show the buy list.
     */
    private int orderActing = 1;// 订单类型
    private int typeBuy = 1, typeSell = 2, typeLoan = 3;
    private boolean initialLoad = true;
    /**
     * Cleared by the first load in loadIfReady, so later visibility changes do not reload on their
     * own.
     */
    private boolean needsLoad = true;

    public MyOrderListFragment() {
    }

    /**
     * orderActing is kept only in this field and is not put into the arguments Bundle.
     */
    @SuppressLint("ValidFragment")
    public MyOrderListFragment(int orderActing) {
        this.orderActing = orderActing;
    }

    /**
     * Must run before any load, because loadOrders and the click listener use the adapter created
     * here.
     */
    @Override
    protected void init() {
        if (orderActing == typeLoan) {
        }
        orderList = new ArrayList<>();
        adapter = new OrderListAdapter(orderList, orderActing);
        listView.setAdapter(adapter);
        // Inflated with no parent, so the layout params are supplied when it is added below. The
        // loan list keeps the generic text.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty_status, null);
        ((TextView) emptyView.findViewById(R.id.tv_empty_status)).setText("很抱歉，暂无相关数据");
        if (orderActing == typeBuy) {
            ((TextView) emptyView.findViewById(R.id.tv_empty_status)).setText("亲，您当前还没有任何买车订单噢！");
        } else if (orderActing == typeSell) {
            ((TextView) emptyView.findViewById(R.id.tv_empty_status)).setText("亲，您当前还没有任何卖车订单噢！");
        }
        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void refreshDataAfterLogin() {
        super.refreshDataAfterLogin();
        // Setting -1 here as well as in the callback makes a load-more before the reply still
        // start from page 0.
        pageIndex = -1;
        loadOrders(true);
    }

    @Override
    protected void initListener() {
        listView.setSwipeRefreshLayoutSilde(refreshLayout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loan list holds CarOrder rows, the buy and sell lists MyOrderListInfo rows.
                final long orderid = orderActing == typeLoan ? ((CarOrder) adapter.getItem(position)).getId()
                        : ((MyOrderListInfo) adapter.getItem(position)).getId();
                if (orderActing == typeLoan) {
                    // The message shows the order number from getOrderId, while the id sent by
                    // applyLoan comes from getId.
                    DialogUtils.showTitledSelectMessageDialog(getContext(), "", "订单号:"
                            + ((CarOrder) adapter.getItem(position)).getOrderId()
                            + "\n是否确认提交该订单的垫资申请 ", Gravity.CENTER, new DialogUtils.DialogClickListener() {
                        @Override
                        public void onConfirm() {
                            applyLoan(orderid);
                        }

                        @Override
                        public void onCancel2() {

                        }
                    });
                } else {
                    Intent i = new Intent(getContext(), MyOrderDetailsActivity.class);
                    // The details screen gets the row id under "carorderId" and the list type
                    // under "orderacting".
                    i.putExtra("carorderId", ((MyOrderListInfo) adapter.getItem(position)).getId());
                    i.putExtra("orderacting", orderActing);
                    startActivity(i);
                }
            }
        });
        // 3 is the value of typeLoan. The loan request takes no page number, so load-more is set
        // only for the buy and sell lists.
        if (orderActing != 3) {
            listView.setOnLoadListenr(new MListView.LoadDataListener() {
                @Override
                public void onLoadDataListener() {
                    loadOrders(false);
                }
            });
        }
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh asks for page 0 again. pageIndex is reset to -1 only when that page
                // succeeds, so a failed refresh keeps the old list.
                loadOrders(true);
            }
        });
    }

    /**
     * Posts a LoanApplyEvent on success and then finishes the host activity.
     */
    private void applyLoan(long orderId) {
        LoadingDialog.showLoading(getContext());
        ApiRequests.applyLoan(orderId, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                EventBus.getDefault().post(new LoanApplyEvent());
                mActivity.finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * Greenrobot EventBus calls onEventMainThread on the main thread for each posted
     * UpDataOrderList once this object is registered. It reloads from page 0.
     */
    public void onEventMainThread(UpDataOrderList event) {
        pageIndex = -1;
        loadOrders(true);
    }

    /**
     * isRefresh asks for page 0 and replaces the rows. Otherwise it asks for pageIndex + 1 and
     * appends. The three branches differ only in request and row class.
     */
    protected void loadOrders(final boolean isRefresh) {
        // A pull-to-refresh already shows the swipe spinner, so the loading dialog is shown only
        // for other loads.
        if (!refreshLayout.isRefreshing()) {
            LoadingDialog.showLoading(mActivity);
        }
        if (orderActing == typeBuy) {
            // Example: pages 0 and 1 are loaded, so pageIndex is 1 and load-more asks for page 2.
            // If page 2 is empty, pageIndex stays at 1, allLoaded is set and the no-more toast is
            // shown.
            ApiRequests.listMyBuyOrders(isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    Gson gson = new Gson();
                    List<MyOrderListInfo> orderList = gson.fromJson(data, new TypeToken<List<MyOrderListInfo>>() {
                    }.getType());
                    if (isRefresh) {
                        // The old rows are cleared only once the new page 0 has arrived.
                        adapter.clear();
                        pageIndex = -1;
                    } else if (orderList.isEmpty()) {
                        allLoaded = true;
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                    }
                    // The empty view is attached only while no page is counted, so an empty first
                    // page shows it.
                    if (pageIndex == -1) {
                        listView.setEmptyView(emptyView);
                    }
                    if (!orderList.isEmpty()) {
                        adapter.addItems(orderList);
                        // Counting only non-empty pages keeps an empty reply from moving the next
                        // request past a page that was never filled.
                        pageIndex++;
                    }
                }

                // Runs after the reply whether or not it succeeded. It stops the swipe spinner and
                // puts the list footer into TheEnd or Idle state based on allLoaded.
                @Override
                public void onFinished() {
                    super.onFinished();
                    refreshLayout.setRefreshing(false);
                    if (allLoaded)
                        listView.setState(ListLoadState.LoadState.TheEnd);
                    else
                        listView.setState(ListLoadState.LoadState.Idle);
                }
            });
        } else if (orderActing == typeLoan) {
            // No page argument is sent, so every call fetches the whole loanable list. pageIndex
            // is still counted but never sent.
            ApiRequests.listLoanableOrders(new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    Gson gson = new Gson();
                    List<CarOrder> orderList = gson.fromJson(data, new TypeToken<List<CarOrder>>() {
                    }.getType());
                    if (isRefresh) {
                        adapter.clear();
                        pageIndex = -1;
                    } else if (orderList.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded = true;
                    }
                    if (pageIndex == -1) {
                        listView.setEmptyView(emptyView);
                    }
                    if (!orderList.isEmpty()) {
                        adapter.addItems(orderList);
                        pageIndex++;
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    refreshLayout.setRefreshing(false);
                    if (allLoaded)
                        listView.setState(ListLoadState.LoadState.TheEnd);
                    else
                        listView.setState(ListLoadState.LoadState.Idle);
                }
            });
        } else if (orderActing == typeSell) {
            // Same flow as the buy branch, using the sell order request.
            ApiRequests.listMySellOrders(isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                    Gson gson = new Gson();
                    List<MyOrderListInfo> orderList = gson.fromJson(data, new TypeToken<List<MyOrderListInfo>>() {
                    }.getType());
                    if (isRefresh) {
                        adapter.clear();
                        pageIndex = -1;
                    } else if (orderList.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded = true;
                    }
                    if (pageIndex == -1) {
                        listView.setEmptyView(emptyView);
                    }
                    if (!orderList.isEmpty()) {
                        adapter.addItems(orderList);
                        pageIndex++;
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    refreshLayout.setRefreshing(false);
                    if (allLoaded)
                        listView.setState(ListLoadState.LoadState.TheEnd);
                    else
                        listView.setState(ListLoadState.LoadState.Idle);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view as ready. If the visibility hint arrived first, this call starts the
        // first load.
        isViewCreated = true;
        loadIfReady();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads back the hint that super has just stored.
        if (getUserVisibleHint()) {
            userVisible = true;
            loadIfReady();
        } else {
            userVisible = false;
        }
    }

    // 视图已创建且对用户可见时，只加载一次
    protected void loadIfReady() {
        // In a pager, the hint and onActivityCreated can arrive in either order. The second of the
        // two starts the load, and needsLoad stops any later call from loading again.
        if (isViewCreated && userVisible && needsLoad) {
            loadOrders(true);
            needsLoad = false;
        }
    }

}
