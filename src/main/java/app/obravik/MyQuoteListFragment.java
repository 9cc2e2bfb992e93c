/*
 * Shows the user's quotes as a paged list with pull-to-refresh, load-more and tap-through to a
 * detail screen. The first page is requested only once the activity is created and the page is
 * visible, in whichever order those happen. loadQuotes is the one request path: a refresh asks for
 * page 0 and load-more asks for page + 1. The shared page counter advances only when a non-empty
 * page arrives. The status view, list footer and refresh spinner are all settled in onFinished.
 */
package app.obravik;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.MyQuoteListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.widget.MListView;
import app.adapter.MyQuoteAdapter;
import loadmore.ListLoadState;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_my_quote_list)
public class MyQuoteListFragment extends BaseFragment {
    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;
    @ViewInject(R.id.ddlv_information)
    private MListView listView;
    @ViewInject(R.id.iv_top)
    private ImageView toTopView;
    @ViewInject(R.id.srfl_information)
    private SwipeRefreshLayout refreshLayout;
    protected boolean userVisible;
    private boolean created;
    /**
     * Index of the last page loaded, where -1 means none. After a successful non-empty refresh it
     * is 0, so the next load-more asks for page 1.
     */
    private int page = -1;
    private boolean hasMore = true;
    private List<MyQuoteListInfo> quoteList;
    private MyQuoteAdapter quoteAdapter;
    /**
     * Cleared once the first automatic load has started, so later visibility changes do not load
     * again. Further loads come only from refresh or scrolling.
     */
    private boolean needsLoad = true;

    @Override
    protected void init() {
        quoteList = new ArrayList<>();
        quoteAdapter = new MyQuoteAdapter(quoteList, getContext());
        listView.setAdapter(quoteAdapter);
        submitBury(ResultCodes.CODE_506);
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The refresh requests page 0 again. page is reset only when that page succeeds, so
                // a failed refresh keeps the old list.
                loadQuotes(true);
            }
        });
        listView.setSwipeRefreshLayoutSilde(refreshLayout);
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadQuotes(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SeekCarDetailActivity.start(getContext(), ((MyQuoteListInfo) quoteAdapter.getItem(position)).getUid());
            }
        });
        listView.setToTopView(toTopView);

    }

    /**
     * A non-empty load-more result is appended and increments page. An empty one shows the
     * no-more-data toast, sets allLoaded and leaves page unchanged.
     */
    protected void loadQuotes(final boolean isRefresh) {
        LoadingDialog.showLoading(getContext());
        ApiRequests.listMyQuotes(isRefresh ? 0 : page + 1, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                List<MyQuoteListInfo> mQuote = gson.fromJson(s, new TypeToken<List<MyQuoteListInfo>>() {
                }.getType());
                // A successful refresh resets page to -1 before the page++ below. A non-empty
                // first page therefore leaves page at 0, and an empty one shows the empty view.
                if (isRefresh) {
                    quoteAdapter.clear();
                    page = -1;
                } else if (!isRefresh && mQuote.isEmpty()) {
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                    allLoaded = true;
                }
                if (page == -1 && mQuote.isEmpty()) {
                    statusView.showEmpty("没有相关的数据");
                }
                if (!mQuote.isEmpty()) {
                    quoteAdapter.addItems(mQuote);
                    statusView.showContent();
                    page++;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // A page of -1 means nothing has loaded yet, so the full error view is shown. When
                // items are already listed, only a toast appears and the list is kept.
                if (page == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败请重试");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after both success and error here. The spinner is stopped, and the footer
                // switches to TheEnd once allLoaded is set, or back to Idle otherwise.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    statusView.showContent();
                }
                refreshLayout.setRefreshing(false);

                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        created = true;
        loadIfReady();
    }

    /**
     * This hint can arrive before onActivityCreated. Both paths call loadIfReady, so whichever
     * comes second starts the load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            userVisible = true;
            loadIfReady();
        } else {
            userVisible = false;
        }
    }

    // Loads the first page once, after the view exists and the page is visible
    protected void loadIfReady() {
        if (created && userVisible && needsLoad) {
            loadQuotes(true);
            needsLoad = false;
        }
    }
}
