/*
 * Shows one page-by-page list of the current user's orders for a single order type, with
 * pull-to-refresh, load-more and order cancellation. The pull gesture, the list footer, the event
 * handlers, login and the network callbacks all go through refreshData, which sets the status view
 * and then calls loadOrders. loadOrders parses the JSON reply into the adapter. currentPage is the
 * shared cursor: -1 means nothing is loaded, and each non-empty page raises it by one. The first
 * load waits until the activity is created and the fragment is visible, and loadIfVisible lets it
 * happen only once.
 */
package app.obravik;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.activity.SelfOrderDetailActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.event.RefreshOnlineOrderListEvent;
import com.telvitix.app.event.RefreshOnlineOrderListForCancelReasonEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.SelfOrderListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.widget.MListView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.SelfOrderAdapter;
import de.greenrobot.event.EventBus;
import loadmore.ListLoadState;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 自用车
 */

@ContentView(R.layout.fragment_self_order_list)
public class SelfOrderListFragment extends BaseFragment{


    private SelfOrderAdapter adapter;
    private List<SelfOrderListInfo> orders = new ArrayList<>();

    /**
     * Order type codes passed to listOnlineOrders as the filter; newInstance stores one of them
     * under the "orderType" argument.
     */
    public static int ORDER_TYPE_ALL = -1;
    public static int ORDER_TYPE_PENDING = 0;
    public static int ORDER_TYPE_ONGOING = 1;
    public static int ORDER_TYPE_FINISHED = 2;

    private int orderType = ORDER_TYPE_PENDING;//订单类型

    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.lv_self_order_list)
    private MListView listView;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    /**
     * Index of the last page that returned rows, or -1 when none has. It decides between
     * full-screen states (empty, error, no network) and toasts.
     */
    private int currentPage=-1;
    protected boolean visibleToUser;//Fragment是否可见
    private boolean activityCreated;
    private boolean firstLoad = true;//第一次加载
    /**
     * Makes ALL the default for a fragment built without arguments. init replaces it whenever
     * arguments exist.
     */
    public SelfOrderListFragment() {
        orderType = ORDER_TYPE_ALL;
    }

    public static SelfOrderListFragment newInstance(int orderType) {
        SelfOrderListFragment fragment = new SelfOrderListFragment();
        Bundle args = new Bundle();
        args.putInt("orderType", orderType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void notifyNotNet() {
        super.notifyNotNet();
        // Shows the full-screen no-network state only when nothing is loaded yet; a list already
        // on screen stays visible.
        if(currentPage==-1) {
            statusView.showNoNetwork();
        }
    }

    @Override
    public void notifyConectNet() {
        super.notifyConectNet();
        // Reloads only when the screen was showing the no-network state, so a reconnect does not
        // disturb a list already on screen.
        if(statusView.getViewStatus() == MultipleStatusView.STATUS_NO_NETWORK) {
            statusView.showContent();
            refreshData(true);
        }
    }


    @Override
    protected void init() {
        // Bundle.getInt returns 0 for a missing key, so arguments without "orderType" give
        // ORDER_TYPE_PENDING.
        if (getArguments() != null) {
            orderType = getArguments().getInt("orderType");
        }
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                refreshData(true);
            }
        });
        listView.setSwipeRefreshLayoutSilde(swipeRefreshLayout);
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                refreshData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the tapped row in orders, the list the adapter was built on. No header
                // views are added, so position is the index in orders.
                SelfOrderDetailActivity.start(mContext, orders.get(position).getId());
            }
        });
    }

    @Override

    protected void initData() {



        adapter = new SelfOrderAdapter(orders);
        adapter.setCancelOrderListener(new SelfOrderAdapter.CancelOrderListener() {
            @Override
            public void onCancelOrder(int orderId, String cancelReason) {
                cancelOrder(orderId,cancelReason);
            }
        });
        listView.setAdapter(adapter);


        // Uses the same three gates as loadIfVisible but leaves firstLoad set.
        if (activityCreated && visibleToUser && firstLoad) {
            refreshData(true);
        }
    }


    /**
     * 取消在线订单
     */
    public void cancelOrder(int orderId, String cancelReason) {
        // The loading overlay covers the cancel request, and onFinished restores the content
        // whether the request succeeds or fails.
        statusView.showLoading();
        ApiRequests.cancelOnlineOrder(orderId+"",cancelReason,"" , new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // The list is not edited here. The posted event reaches the handler below, which
                // resets currentPage and reloads page 0.
                EventBus.getDefault().post(new RefreshOnlineOrderListForCancelReasonEvent());
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    public void refreshData(boolean isRefresh) {
        // The overlay or offline toast appears only when the swipe spinner is not already showing
        // progress. The request at the end still goes out either way.
        if(!swipeRefreshLayout.isRefreshing()){
            if (isConnectNet) {
                statusView.showLoading();
            } else {
                ToastHelper.getInstance().showCustomToast("网络出错，请检查网络设置");
            }
        }else{
            // During a pull with nothing loaded, clears a previous error screen so the list and
            // its spinner are visible.
            if(currentPage==-1){
                if(statusView.getViewStatus() == MultipleStatusView.STATUS_ERROR){
                    statusView.showContent();
                }

            }
        }

        loadOrders(isRefresh);
    }


    public void loadOrders(boolean isRefresh) {
        Log.e("defaultObraVik",currentPage+"");
        // A refresh asks for page 0, a load-more for the page after the last loaded one, filtered
        // by the current user and orderType.
        ApiRequests.listOnlineOrders( isRefresh ? 0 : currentPage+1,  BaseApplication.getUid(),  orderType, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("defaultObraVik",s);

                Gson gson = new Gson();
                // The reply must be a JSON array of order objects.
                List<SelfOrderListInfo> temp = gson.fromJson(s, new TypeToken<List<SelfOrderListInfo>>() {
                }.getType());

                // The clear and reset happen only once a refresh reply arrives, so a failed
                // refresh leaves the old rows in place.
                if(isRefresh){
                    adapter.clear();
                    currentPage=-1;
                }else {
                    // An empty load-more page sets the inherited allLoaded flag, which onFinished
                    // turns into the end-of-list footer.
                    if(!isRefresh&&temp.isEmpty()){
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded=true;
                    }
                }
                if(currentPage==-1){
                    if(temp.isEmpty()){
                        statusView.showEmpty("暂时没有相关数据！");
                    }
                }


                // Example: a refresh returning 10 orders resets currentPage to -1 and then raises
                // it to 0, so the next load-more asks for page 1.
                if(!temp.isEmpty()){
                    statusView.showContent();
                    adapter.addItems(temp);
                    currentPage++;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);


                // A failure with no page loaded replaces the screen with the error view; otherwise
                // a toast appears and the loaded rows stay.
                if(currentPage==-1) {
                    statusView.showError();
                }else{
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                }


            }

            @Override
            public void onFinished() {
                super.onFinished();

                // Clears only a leftover loading overlay, for example after a load-more that came
                // back empty. Empty and error screens set earlier stay.
                if(statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING){
                    statusView.showContent();
                }

                swipeRefreshLayout.setRefreshing(false);

                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }


    /**
     * 刷新订单列表
     *
     * @param event
     */
    public void onEventMainThread(RefreshOnlineOrderListEvent event) {
        // Reset before refreshing so refreshData's state checks treat the list as not yet loaded.
        currentPage=-1;
        refreshData(true);
    }
    public void onEventMainThread(RefreshOnlineOrderListForCancelReasonEvent event) {
        currentPage=-1;
        refreshData(true);
    }


    @Override
    protected void refreshDataAfterLogin() {
        // After login, reloads from page 0 in the same way as the refresh events.
        currentPage=-1;
        refreshData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Part of the lazy first load; setUserVisibleHint supplies the other half.
        activityCreated = true;
        loadIfVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visibleToUser = true;
            loadIfVisible();
        } else {
            visibleToUser = false;
        }
    }

    /**
     * firstLoad is cleared after the first request, so showing the fragment again does not reload
     * it.
     */
    protected void loadIfVisible() {
        if (activityCreated && visibleToUser && firstLoad) {
            refreshData(true);
            firstLoad = false;
        }
    }
}
