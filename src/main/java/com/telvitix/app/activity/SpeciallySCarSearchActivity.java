/*
 * Pages through urgent car searches from ApiRequests.listUrgentCarSearches and shows them in an
 * MListView. Pull-to-refresh reloads page 0, and reaching the list's end loads the next page.
 * pageIndex is -1 until a page with rows arrives, and each request asks for pageIndex + 1.
 * MultipleStatusView switches between loading, empty, error and content, and the allLoaded flag
 * tells the list whether to keep offering more pages. Tapping a row opens SeekCarDetailActivity
 * with that row's uid.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSearchListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import app.adapter.SearchListAdapter;
import loadmore.ListLoadState;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_special_seekcar)
public class SpeciallySCarSearchActivity extends BaseActivity {

    @ViewInject(R.id.infor_tobview)
    private TobView titleBar;
    @ViewInject(R.id.ddlv_information)
    private MListView listView;
    private SearchListAdapter adapter;
    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;
    @ViewInject(R.id.iv_top)
    private ImageView backToTopButton;
    @ViewInject(R.id.srfl_information)
    private SwipeRefreshLayout refreshLayout;

    private List<CSearchListInfo> searchResults = new ArrayList<>();
    /**
     * -1 means no rows loaded yet, so the first request asks for page 0. It is also the test
     * onError and onSuccess use to tell an initial load from a later page.
     */
    private int pageIndex = -1;

    @Override
    protected void initView() {
        titleBar.setTitle("紧急寻车");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        adapter = new SearchListAdapter(searchResults, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadData(false);
    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {//下拉刷新
            @Override
            public void onRefresh() {
                // The refresh fetches page 0 again. Old rows are cleared and pageIndex reset only
                // when that request succeeds, so a failed refresh keeps them.
                loadData(true);
            }
        });

        listView.setSwipeRefreshLayoutSilde(refreshLayout);

        listView.setOnLoadListenr(new MListView.LoadDataListener() {//上拉加载

            @Override
            public void onLoadDataListener() {
                loadData(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                SeekCarDetailActivity.start(SpeciallySCarSearchActivity.this,
                        ((CSearchListInfo)adapter.getItem(position)).getUid());
            }
        });
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Past 41 rows from the top the list jumps straight to row 0 instead of animating
                // the whole distance. The button is hidden either way.
                if (listView.getFirstVisiblePosition() > 41) {
                    listView.setSelection(0);
                } else {
                    listView.smoothScrollToPosition(0);
                }
                backToTopButton.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
    }

    /**
     * Refresh uses the swipe spinner and a normal load uses the full loading view. For example,
     * from pageIndex 0 a scroll load asks for page 1; if that returns rows they are appended and
     * pageIndex becomes 1.
     */
    protected void loadData(final boolean isRefresh) {
        if(!isRefresh){
            statusView.showLoading();
        }else{
            refreshLayout.setRefreshing(true);
        }
        ApiRequests.listUrgentCarSearches(isRefresh ? 0 : pageIndex + 1,new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                List<CSearchListInfo> mCarSearch;
                mCarSearch =  gson.fromJson(result, new TypeToken<List<CSearchListInfo>>() {}.getType());
                // A successful refresh drops old rows and resets pageIndex to -1, so the checks
                // below treat the result as a first page.
                if (isRefresh) {
                    adapter.clear();
                    pageIndex = -1;
                }else if(!isRefresh&&mCarSearch.isEmpty()){//上滑，数据已加载完
                    ToastHelper.getInstance().showToast("没有更多的数据了");
                    allLoaded = true;
                }
                if (pageIndex == -1 && mCarSearch.isEmpty()) {//下滑，数据为空
                    statusView.showEmpty("没有相关的数据");
                }
                // pageIndex advances only when rows arrive, so an empty page is asked for again by
                // the next load rather than skipped.
                if (!mCarSearch.isEmpty()) {
                    adapter.addItems(mCarSearch);
                    statusView.showContent();
                    pageIndex++;
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // With nothing loaded yet, the whole area shows the error state. Otherwise the
                // loaded rows stay and only a toast is shown.
                if (pageIndex == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showToast("网络连接失败请重试");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // When a later page comes back empty, showLoading was called but nothing switched
                // the view away from loading, so this restores the content view over the rows
                // already shown.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    statusView.showContent();
                }
                refreshLayout.setRefreshing(false);
                // TheEnd stops further load-more calls once allLoaded is set. Idle lets the next
                // scroll to the end trigger loadData again.
                if(allLoaded){
                    listView.setState(ListLoadState.LoadState.TheEnd);
                }else{
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SpeciallySCarSearchActivity.class);
        context.startActivity(intent);
    }
}
