/*
 * Shows a paged list of car search requests filtered by brand, series, category, province and city
 * taken from the launching intent. loadSearchResults is the single path for loading: the first
 * load, scrolling to the list's end and pull-to-refresh all go through it, and a refresh asks for
 * page 0 and replaces the list while the others ask for the page after currentPage and append.
 * Each response is parsed with Gson into list items for the adapter, and currentPage, allLoaded
 * and the status view together decide whether an empty, error or content state and an end-of-list
 * footer are shown. Tapping an item opens the detail screen for its uid.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import app.adapter.SearchListAdapter;

import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSearchListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_seekcar_search_result)
public class SeekCarSearchResultActivity extends BaseActivity {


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
    /**
     * Backing list handed to the adapter; rows are changed through the adapter's clear and
     * addItems.
     */
    private List<CSearchListInfo> searchResults = new ArrayList<>();

    // 最后加载的页码，-1 表示尚未加载
    private int currentPage = -1;

    private long carBrandId = 0;
    private long carSeriesId = 0;
    private long carCategoryId = 0;
    private long provinceId = 0;
    private long cityId = 0;

    @Override
    protected void initView() {
        titleBar.setTitle("");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);

        adapter = new SearchListAdapter(searchResults, this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadSearchResults(false);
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
                loadSearchResults(true);
            }
        });
        listView.setSwipeRefreshLayoutSilde(refreshLayout);
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadSearchResults(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SeekCarDetailActivity.start(SeekCarSearchResultActivity.this,
                        ((CSearchListInfo) adapter.getItem(position)).getUid());
            }
        });

        listView.setToTopView(backToTopButton);
        backToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Beyond position 41 the list jumps straight to the top instead of animating; for
                // example from position 100 it jumps, while from position 20 it scrolls smoothly.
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
        if (getIntent() != null) {
            carBrandId = getIntent().getLongExtra("", 0);
            carSeriesId = getIntent().getLongExtra("", 0);
            carCategoryId = getIntent().getLongExtra("carCategoryId", 0);
            provinceId = getIntent().getLongExtra("provinceId", 0);
            cityId = getIntent().getLongExtra("cityId", 0);
            // A negative category id is turned into 0, the same value used when the extra is
            // absent.
            if (carCategoryId < 0) {
                carCategoryId = 0;
            }
        }
    }


    public static void start(Context context, long carBrandId, long carSeriesId, long carCategoryId,
                             long provinceId, long cityId) {
        Intent intent = new Intent(context, SeekCarSearchResultActivity.class);
        intent.putExtra("", carBrandId);
        intent.putExtra("", carSeriesId);
        intent.putExtra("carCategoryId", carCategoryId);
        intent.putExtra("provinceId", provinceId);
        intent.putExtra("cityId", cityId);
        context.startActivity(intent);
    }

    /**
     * A refresh shows no loading dialog, since the swipe indicator is already visible, and always
     * asks for page 0; a normal load asks for currentPage + 1, so the first load, with currentPage
     * at -1, asks for page 0.
     */
    protected void loadSearchResults(final boolean isRefresh) {
        if (!isRefresh) {
            LoadingDialog.showLoading(this);
        }

        ApiRequests.listCarSearches(isRefresh ? 0 : currentPage + 1,
                carBrandId, carSeriesId, carCategoryId, provinceId, cityId, new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {

                        Gson gson = new Gson();
                        // The response body is parsed as a JSON array of list items.
                        List<CSearchListInfo> mCarSearch = gson.fromJson(s, new TypeToken<List<CSearchListInfo>>() {
                        }.getType());
                        if (isRefresh) {
                            // On refresh the old rows are dropped and currentPage goes back to -1,
                            // so a non-empty page 0 brings it to 0 below. For example, a refresh
                            // returning 10 items leaves 10 rows and currentPage 0, and the next
                            // scroll asks for page 1.
                            adapter.clear();
                            currentPage = -1;
                        } else {
                            // An empty page on a normal load marks the list as fully loaded, which
                            // onFinished turns into the end footer.
                            if (!isRefresh && mCarSearch.isEmpty()) {
                                ToastHelper.getInstance().showCustomToast("\u6ca1\u6709\u66f4\u591a\u7684\u6570\u636e\u4e86");
                                allLoaded = true;
                            }
                        }
                        // The empty state is shown only when nothing has loaded yet, meaning an
                        // empty first page or an empty refresh.
                        if (currentPage == -1 && mCarSearch.isEmpty()) {
                            statusView.showEmpty("\u6ca1\u6709\u76f8\u5173\u7684\u6570\u636e");
                        }
                        if (!mCarSearch.isEmpty()) {
                            adapter.addItems(mCarSearch);
                            statusView.showContent();
                            // currentPage advances only when a page has items, so an empty page is
                            // asked for again on the next load.
                            currentPage++;
                        }

                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                        // A failure before any page has loaded replaces the list with the error
                        // view; later failures only show a toast and keep the rows already loaded.
                        if (currentPage == -1) {
                            statusView.showError();
                        } else {
                            ToastHelper.getInstance().showCustomToast("");

                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Leaves the loading state even when neither the empty view nor the
                        // content view was chosen, such as after a non-empty page that did not
                        // call showContent because it was empty on a refresh.
                        if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                            statusView.showContent();
                        }

                        // The swipe indicator is stopped on every outcome, and the footer shows
                        // either the end state or idle depending on allLoaded.
                        refreshLayout.setRefreshing(false);
                        if (allLoaded) {
                            listView.setState(ListLoadState.LoadState.TheEnd);
                        } else {
                            listView.setState(ListLoadState.LoadState.Idle);
                        }
                    }
                });
    }
}
