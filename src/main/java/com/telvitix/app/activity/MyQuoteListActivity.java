/*
 * Lists the current user's quotes page by page, in a pull-to-refresh list with load-more at the
 * bottom. page holds the index of the last page loaded, with -1 meaning none. A refresh requests
 * page 0, a load-more requests page + 1, and the success callback resets or advances page
 * depending on what came back. onFinished then stops the refresh spinner and sets the list state
 * to ended or idle from the allLoaded flag. A fresh login, or a deleted or modified quote,
 * triggers a full reload.
 */
package com.telvitix.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.QuoteListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.event.QuoteEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.MyQuoteListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import loadmore.ListLoadState;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 报价列表
 */
@ContentView(R.layout.activity_my_quote_list)
public class MyQuoteListActivity extends BaseActivity {
    @ViewInject(R.id.cus_public_car)
    private TobView titleBar;

    @ViewInject(R.id.ddlv_information)
    private MListView listView;

    @ViewInject(R.id.srfl_information)
    private SwipeRefreshLayout refreshLayout;

    private QuoteListAdapter adapter;

    private List<MyQuoteListInfo> quotes;

    private View emptyView;

    /**
     * -1 means no page has been loaded yet; after each non-empty response it equals the index of
     * the last page added.
     */
    private int page = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("我的报价");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
    }

    @Override
    protected void initView() {
        quotes = new ArrayList<>();
        adapter = new QuoteListAdapter(quotes);
        listView.setAdapter(adapter);
        // The empty-status view is attached to the list's parent at full size so it can take the
        // list's place. It is bound to the list only once a first-page response arrives.
        emptyView = LayoutInflater.from(this).inflate(R.layout.layout_empty_status,null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.tv_empty_status);
        emptyText.setText("亲，您当前还没有发布任何报价噢！");
        ((ViewGroup)listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void refreshDataAfterLogin() {
        super.refreshDataAfterLogin();
        // Reset before reloading so that, if the reload fails, a later load-more starts from page
        // 0.
        page = -1;
        initData();
    }

    @Override
    protected void initData() {
        loadQuotes(true);
    }

    /**
     * 加载报价列表
     * @param isRefresh
     */
    protected void loadQuotes(final boolean isRefresh){

        // The blocking loading dialog is skipped during a pull-to-refresh, whose spinner already
        // shows progress.
        if (!refreshLayout.isRefreshing()){
            LoadingDialog.showLoading(this);
        }
        // Example: after pages 0 and 1 have loaded, page is 1, so a load-more asks for 2; a
        // refresh always asks for 0.
        ApiRequests.listMyQuotes(isRefresh ? 0 : page + 1, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                List<MyQuoteListInfo> mQuote = gson.fromJson(response, new TypeToken<List<MyQuoteListInfo>>() {}.getType());
                //刷新，重置数据列表
                if (isRefresh){
                    // Resetting page to -1 here lets the increment below turn it into 0 for the
                    // new first page.
                    adapter.clear();
                    page = -1;
                }else if (!isRefresh && mQuote.isEmpty()){
                    // An empty load-more response marks the end. page is left unchanged, so any
                    // later load-more asks for the same index again.
                    allLoaded = true;
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                }
                // True only after a refresh or before any page has loaded, so the empty view is
                // bound at each first page.
                if (page == -1){
                    listView.setEmptyView(emptyView);
                }
                if (!mQuote.isEmpty()){
                    adapter.addItems(mQuote);
                    // Example: a refresh returning 10 rows ends with page 0, and a following
                    // load-more with 10 rows ends with page 1.
                    page++;
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after success or failure alike, so the spinner never stays on.
                refreshLayout.setRefreshing(false);
                if (allLoaded){
                    listView.setState(ListLoadState.LoadState.TheEnd);
                }else{
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });

    }

    public void onEventMainThread(QuoteEvent event){
        // The rows are the requests quoted on (MyQuoteListInfo), with no quote id or uid to match
        // the event's quote against, so a deleted or modified quote reloads the list.
        if (event.getAction() == QuoteEvent.ACTION.delete || event.getAction() == QuoteEvent.ACTION.modify){
            loadQuotes(true);
        }
    }

    @Override
    protected void initListener() {
        //设置属性下拉刷新
        listView.setSwipeRefreshLayoutSilde(refreshLayout);
        //上拉加载
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadQuotes(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's uid is passed to the detail screen, looked up by the clicked position
                // in the adapter.
                SeekCarDetailActivity.start(MyQuoteListActivity.this, ((MyQuoteListInfo) adapter.getItem(position)).getUid());
            }
        });

        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                MyQuoteListActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request asks for page 0 again. isRefresh then clears the adapter and resets
                // page when the response arrives, so a failed refresh keeps the old list.
                loadQuotes(true);
            }
        });
    }
}
