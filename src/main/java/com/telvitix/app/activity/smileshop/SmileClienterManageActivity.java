/*
 * Lists the shop's customers page by page from the listVshopCustomers request and lets the user
 * call one. Pull-to-refresh and the list's load-more callback both call loadData. loadData keeps
 * the last loaded page in pageIndex and uses the inherited allLoaded flag to set the list footer
 * state. Tapping a row or the adapter's phone action passes the phone number to
 * PhoneUtils.confirmAndDial.
 */
package com.telvitix.app.activity.smileshop;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import app.adapter.CustomerListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.CustomerListInfo;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.widget.MListView;

import loadmore.ListLoadState;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_smile_clienter_manage)
public class SmileClienterManageActivity extends BaseActivity {
    @ViewInject(R.id.tobview_manage)
    private TobView titleBar;
    @ViewInject(R.id.ddlv_information)
    private MListView listView;
    private CustomerListAdapter adapter;
    private List<CustomerListInfo> customerList = new ArrayList<>();
    /**
     * Last page loaded, -1 before any; a load-more requests pageIndex + 1, so with pageIndex 2 the
     * next request is page 3.
     */
    private int pageIndex = -1;
    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;
    @ViewInject(R.id.iv_top)
    private ImageView topImageView;//置顶的布局
    @ViewInject(R.id.srfl_information)
    private SwipeRefreshLayout refreshLayout;


    @Override
    protected void initView() {
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        titleBar.setTitle("我的客户");
        adapter = new CustomerListAdapter(this,customerList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
       loadData(true);
    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's customer is read from the adapter by position, and its phone goes to
                // the confirm-and-dial helper.
                PhoneUtils.confirmAndDial(SmileClienterManageActivity.this,  ((CustomerListInfo)adapter.getItem(position)).getPhone());
            }
        });

        // The adapter's phone action hands over the number itself, which is dialled the same way
        // as a row tap.
        adapter.setOnTakePhoneListener(new CustomerListAdapter.OnTakePhoneListener() {
            @Override
            public void onTakePhone(String phone) {
                PhoneUtils.confirmAndDial(SmileClienterManageActivity.this,phone);
            }
        });


        topImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than 41 rows down, the list jumps straight to the top; closer than that, it
                // animates the scroll. Either way the button is then hidden.
                if (listView.getFirstVisiblePosition() > 41) {
                    listView.setSelection(0);
                } else {
                    listView.smoothScrollToPosition(0);
                }
                topImageView.setVisibility(View.GONE);
            }
        });

        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadData(false);
            }
        });
        listView.setSwipeRefreshLayoutSilde(refreshLayout);
        listView.setToTopView(topImageView);
        topImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.getFirstVisiblePosition() > 41) {
                    listView.setSelection(0);
                } else {
                    listView.smoothScrollToPosition(0);
                }
                topImageView.setVisibility(View.GONE);
            }
        });
    }

    protected void loadData(final boolean isRefresh) {
        // The loading dialog is shown for every load, whether refresh or load-more.
        LoadingDialog.showLoading(this);
        // Refresh asks for page 0, load-more for the page after pageIndex.
        ApiRequests.listVshopCustomers(isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                List<CustomerListInfo> mCarSearch = gson.fromJson(result, new TypeToken<List<CustomerListInfo>>() {
                }.getType());
                // Refresh empties the adapter and resets pageIndex so page 0 becomes the first
                // page; an empty load-more page shows a toast and sets allLoaded.
                if (isRefresh) {
                    adapter.clear();
                    pageIndex = -1;
                } else {
                    if (!isRefresh && mCarSearch.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded = true;
                    }
                }
                // pageIndex still -1 with no rows means the first page came back empty, so the
                // empty view is shown.
                if (pageIndex == -1 && mCarSearch.isEmpty()) {
                    statusView.showEmpty("没有相关的数据");
                }
                if (!mCarSearch.isEmpty()) {
                    adapter.addItems(mCarSearch);
                    statusView.showContent();
                    // pageIndex moves forward only for a non-empty page.
                    pageIndex++;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Before any page has loaded, the error view replaces the list; after that the
                // rows stay and a toast reports the failure.
                if (pageIndex == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败请重试");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // 1: loading
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    // Replaces a loading state that neither onSuccess nor onError changed.
                    statusView.showContent();
                }
                refreshLayout.setRefreshing(false);
                // The footer goes to TheEnd once allLoaded is set, otherwise back to Idle.
                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }

    /**
     * Opens this screen from any Context with no extras.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,SmileClienterManageActivity.class);
        context.startActivity(intent);
    }
}
