/*
 * Shows a paged list of seek-car entries, with one of four sources picked by the "type" argument.
 * init builds the adapter for that type, and loadData sets the status view and hands off to one
 * loader per type. Each loader pages through shared pageIndex and allLoaded state, and its
 * callbacks fill the adapter, switch the status view and set the list footer. EventBus events and
 * network changes reset pageIndex and reload page 0. For TYPE_RECOMMEND, the first load waits
 * until the view is created and the page is visible.
 */
package app.obravik;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.SearchListAdapter;
import app.adapter.SeekCarListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.SettingMainProducts;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.CarBrand;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.MainBrandEvent;
import com.telvitix.app.event.MatchSeekCarSeach;
import com.telvitix.app.event.QuoteNumberEvent;
import com.telvitix.app.event.SeekCarListEvent;
import com.telvitix.app.event.UpDateQuoteEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSearchListInfo;
import com.telvitix.app.newbean.MyCSearchListInfo;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.widget.MListView;

import de.greenrobot.event.EventBus;

import loadmore.ListLoadState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 求购 列表，按 type 加载不同的数据
 */
@ContentView(R.layout.fragment_seek_car_list)
public class SeekCarListFragment extends BaseFragment {

    @ViewInject(R.id.mlv_my_seek_car_list)
    private MListView listView;

    @ViewInject(R.id.srfl_information)
    private SwipeRefreshLayout refreshLayout;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    @ViewInject(R.id.ll_modify)
    private LinearLayout modifyLayout;

    /**
     * Lists the current user's main brands; it is filled only for TYPE_QUOTED, whose init shows
     * the modify row.
     */
    @ViewInject(R.id.tv_main_car)
    private TextView mainBrandText;

    /**
     * Set only by setUserVisibleHint for TYPE_RECOMMEND; loadData skips the request for that type
     * while it is false.
     */
    protected boolean isUserVisible;

    /**
     * Passed as the "type" argument; init and loadData branch on these four values, and any other
     * value sets no adapter and sends no request.
     */
    public static final int TYPE_MY_SEEK_CAR = 0;
    public static final int TYPE_RECOMMEND = 1;
    public static final int TYPE_QUOTED = 2;
    public static final int TYPE_CAR_SOURCE_MATCH = 3;

    /**
     * Backing list for seekCarAdapter in types 1 to 3; TYPE_MY_SEEK_CAR keeps its rows in a
     * separate list inside mySeekCarAdapter.
     */
    private List<CSearchListInfo> seekCarList;
    /**
     * Only one of these two adapters is created, depending on listType; the item click handler
     * picks the same one by the same rule.
     */
    private SeekCarListAdapter mySeekCarAdapter;
    private SearchListAdapter seekCarAdapter;
    /**
     * Index of the last page loaded, where -1 means nothing is loaded yet. Load-more requests ask
     * for pageIndex + 1 and a refresh for page 0, and it only advances when a page comes back
     * non-empty. So the first request asks for page 0, and an empty page is asked for again on the
     * next load.
     */
    private int pageIndex = -1;
    private String userId = "";
    /**
     * A missing "type" argument reads as 0 through Bundle.getInt, which is also TYPE_MY_SEEK_CAR.
     */
    private int listType = TYPE_MY_SEEK_CAR;
    /**
     * Cleared by loadWhenReady after the first TYPE_RECOMMEND load. Once it is false,
     * loadWhenReady does nothing.
     */
    private boolean needsInitialLoad = true;

    /**
     * Read only by loadObraVikSeekCars.
     */
    private String obraVikId;
    private User user;

    /**
     * Set only for TYPE_RECOMMEND; together with isUserVisible it gates the first load.
     */
    private boolean isActivityCreated;

    /**
     * Stores userId and type for init to read back; obraVikId then stays null.
     */
    public static SeekCarListFragment newInstanceByUser(String userId, int type) {
        SeekCarListFragment fragment = new SeekCarListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * No userId is stored here, so init reads null for it. Use this form for types that page by
     * obraVikId.
     */
    public static SeekCarListFragment newInstanceByObraVik(int type, String obraVikId) {
        SeekCarListFragment fragment = new SeekCarListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("obraVikId", obraVikId);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * The no-network page replaces the list only while nothing is loaded; once rows are shown they
     * stay on screen.
     */
    @Override
    public void notifyNotNet() {
        super.notifyNotNet();
        if (pageIndex == -1) {
            statusView.showNoNetwork();
        }
    }

    /**
     * Recovers only from the no-network page, reloading page 0; other status pages are left alone.
     */
    @Override
    public void notifyConectNet() {
        super.notifyConectNet();
        if (statusView.getViewStatus() == MultipleStatusView.STATUS_NO_NETWORK) {
            statusView.showContent();
            initData();
        }
    }

    /**
     * Reloads page 0 for every list type; for TYPE_RECOMMEND, loadData still skips the request
     * unless the page is created and visible.
     */
    public void onEventMainThread(SeekCarListEvent event) {
        pageIndex = -1;
        loadData(true);
    }

    /**
     * Joins the trimmed brand names with "、" and no trailing separator, so brands A and B give
     * "A、B"; a missing user or an empty brand list shows "--".
     */
    public void showMainBrands() {
        user = BaseApplication.getCurrentUser();
        if (user == null || user.getMainBrand() == null || user.getMainBrand().size() == 0) {
            mainBrandText.setText("--");
        } else {
            String mainCarbrand = "";
            for (int i = 0; i < user.getMainBrand().size(); i++) {
                if (i == user.getMainBrand().size() - 1) {
                    mainCarbrand += ((CarBrand) user.getMainBrand().get(i)).getName().trim();
                } else {
                    mainCarbrand += ((CarBrand) user.getMainBrand().get(i)).getName().trim() + "、";
                }
            }
            mainBrandText.setText(mainCarbrand);
        }
    }

    @Override
    protected void init() {
        // Bundle.getString returns null for an absent key, so each factory leaves the other id
        // null.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            listType = getArguments().getInt("type");
            obraVikId = getArguments().getString("obraVikId");
        }
        if (listType == TYPE_MY_SEEK_CAR) {
            List<MyCSearchListInfo> mCarSearch = new ArrayList<>();
            mySeekCarAdapter = new SeekCarListAdapter(mCarSearch);
            listView.setAdapter(mySeekCarAdapter);
        } else if (listType == TYPE_RECOMMEND) {
            seekCarList = new ArrayList<>();
            seekCarAdapter = new SearchListAdapter(seekCarList, getContext());
            listView.setAdapter(seekCarAdapter);
        } else if (listType == TYPE_QUOTED) {
            seekCarList = new ArrayList<>();
            seekCarAdapter = new SearchListAdapter(seekCarList, getContext());
            listView.setAdapter(seekCarAdapter);
            modifyLayout.setVisibility(View.VISIBLE);
            showMainBrands();
        } else if (listType == TYPE_CAR_SOURCE_MATCH) {
            seekCarList = new ArrayList<>();
            seekCarAdapter = new SearchListAdapter(seekCarList, getContext());
            listView.setAdapter(seekCarAdapter);
        }
    }

    @Override
    protected void refreshDataAfterLogin() {
        super.refreshDataAfterLogin();
        initData();
    }

    /**
     * Outside a pull refresh, this shows the loading page when connected and otherwise only a
     * toast; either way the request below still goes out.
     */
    protected void loadData(boolean isRefresh) {
        if (!refreshLayout.isRefreshing()) {
            if (isConnectNet) {

                statusView.showLoading();
            } else {
                ToastHelper.getInstance().showCustomToast("网络出错，请检查网络设置");
            }
        } else {
            // During a pull refresh with nothing loaded, an error page is swapped back to content
            // so the list area shows while page 0 is requested again.
            if (pageIndex == -1 && statusView.getViewStatus() == MultipleStatusView.STATUS_ERROR) {
                statusView.showContent();
            }
        }

        if (listType == TYPE_MY_SEEK_CAR) {
            loadMySeekCars(isRefresh);
        } else if (listType == TYPE_RECOMMEND) {
            // 只有在界面已创建且可见时才请求
            if (!isActivityCreated || !isUserVisible) {
                return;
            }

            loadSeekCarsByUser(isRefresh);
        } else if (listType == TYPE_QUOTED) {
            loadQuotes(isRefresh);
        } else if (listType == TYPE_CAR_SOURCE_MATCH) {
            loadObraVikSeekCars(isRefresh);
        }
    }

    public void loadMySeekCars(final boolean isRefresh) {
        // A refresh asks for page 0; otherwise the page after pageIndex.
        ApiRequests.listMyCarSearches(isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                List<MyCSearchListInfo> mCarSearch = gson.fromJson(response, new TypeToken<List<MyCSearchListInfo>>() {
                }.getType());
                // A refresh clears old rows and resets pageIndex only after the new page arrives,
                // so a failed refresh keeps the previous list. An empty page on load-more sets
                // allLoaded, which onFinished turns into the end state of the list footer.
                if (isRefresh) {
                    mySeekCarAdapter.clear();
                    pageIndex = -1;
                } else if (!isRefresh && mCarSearch.isEmpty()) {
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                    allLoaded = true;
                }

                // pageIndex is -1 here only on a refresh or a first load, so an empty first page
                // shows the empty page; for example, a refresh returning [] clears the rows and
                // leaves pageIndex at -1.
                if (pageIndex == -1 && mCarSearch.isEmpty()) {
                    statusView.showEmpty("很抱歉，暂无相关数据！");

                }
                // A refresh returning 10 rows moves pageIndex from -1 to 0, so the next load-more
                // asks for page 1.
                if (!mCarSearch.isEmpty()) {
                    statusView.showContent();
                    mySeekCarAdapter.addItems(mCarSearch);
                    pageIndex++;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // With nothing loaded, a failure fills the screen with the error page; otherwise
                // only a toast appears and the rows stay.
                if (pageIndex == -1) {

                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败");

                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

                // A load-more that comes back empty with pageIndex 2 changes no status in
                // onSuccess, so the loading page from loadData would stay up; this switches it
                // back to content.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    statusView.showContent();
                }
                refreshLayout.setRefreshing(false);
                // TheEnd marks the list as finished; Idle lets MListView call loadData(false)
                // again.
                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }

        });
    }

    /**
     * Same paging and status flow as loadMySeekCars, but keyed by userId and filling
     * seekCarAdapter with CSearchListInfo rows.
     */
    protected void loadSeekCarsByUser(final boolean isRefresh) {
        ApiRequests.listUserCarSearches(userId, isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                List<CSearchListInfo> mCarSearch = gson.fromJson(response, new TypeToken<List<CSearchListInfo>>() {
                }.getType());
                if (isRefresh) {
                    seekCarAdapter.clear();
                    pageIndex = -1;
                } else if (!isRefresh && mCarSearch.isEmpty()) {
                    allLoaded = true;
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                }

                if (pageIndex == -1 && mCarSearch.isEmpty()) {
                    statusView.showEmpty("亲，暂无相关数据！");

                }
                if (!mCarSearch.isEmpty()) {
                    statusView.showContent();
                    seekCarAdapter.addItems(mCarSearch);
                    pageIndex += 1;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                if (pageIndex == -1) {

                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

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


    /**
     * Total from the latest quote response, sent to listeners in a QuoteNumberEvent.
     */
    private int totalCount;

    /**
     * Unlike the other loaders, the response is an object holding the rows under "list" and a
     * count under "total".
     */
    protected void loadQuotes(final boolean isRefresh) {
        ApiRequests.listRelatedCarSearches(isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    List<CSearchListInfo> mCarSearch = gson.fromJson(jsonObject.getString("list"), new TypeToken<List<CSearchListInfo>>() {
                    }.getType());
                    totalCount = jsonObject.getInt("total");

                    // Posts the count and an UpDateQuoteEvent on a first load, or whenever
                    // EmptyCheckUtils.isEmptyObject rejects totalCount.
                    if (!EmptyCheckUtils.isEmptyObject(totalCount) || pageIndex == -1) {
                        QuoteNumberEvent quoteNumberEvent = new QuoteNumberEvent();
                        quoteNumberEvent.setNumber(totalCount);
                        EventBus.getDefault().post(quoteNumberEvent);
                        EventBus.getDefault().post(new UpDateQuoteEvent());
                    }

                    // Clearing happens after the count is posted, so listeners get the new total
                    // even when the page turns out empty.
                    if (isRefresh) {
                        seekCarAdapter.clear();
                        pageIndex = -1;
                    } else if (!isRefresh && mCarSearch.isEmpty()) {
                        allLoaded = true;
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                    }
                    if (pageIndex == -1 && mCarSearch.isEmpty()) {
                        statusView.showEmpty("很抱歉，暂无相关数据！");
                    }

                    if (!mCarSearch.isEmpty()) {
                        statusView.showContent();
                        seekCarAdapter.addItems(mCarSearch);
                        pageIndex++;
                    }
                } catch (JSONException e) {
                    // A response lacking "list" or "total", or one that is not JSON, only prints
                    // the trace; the rows and pageIndex stay as they were.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                if (pageIndex == -1) {

                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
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

    /**
     * Pages by obraVikId, which a MatchSeekCarSeach event can replace at runtime.
     */
    protected void loadObraVikSeekCars(final boolean isRefresh) {
        ApiRequests.listCarSearchMatches(obraVikId, isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                List<CSearchListInfo> mCarSearch = gson.fromJson(response, new TypeToken<List<CSearchListInfo>>() {
                }.getType());
                // Same flow as loadMySeekCars: clear on refresh, empty page on an empty first
                // page, advance pageIndex only on rows.
                if (isRefresh) {
                    seekCarAdapter.clear();
                    pageIndex = -1;
                } else if (!isRefresh && mCarSearch.isEmpty()) {
                    allLoaded = true;
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                }
                if (pageIndex == -1 && mCarSearch.isEmpty()) {
                    statusView.showEmpty("很抱歉，暂无相关数据！");
                }
                if (!mCarSearch.isEmpty()) {
                    statusView.showContent();
                    seekCarAdapter.addItems(mCarSearch);
                    pageIndex++;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                if (pageIndex == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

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
    protected void initListener() {
        // The modify row is made visible only for TYPE_QUOTED, so only that list can open the
        // main-product settings.
        modifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingMainProducts.start(getContext());
            }
        });

        // Links the list to the swipe layout; reaching the end of the list calls loadData(false),
        // which asks for page pageIndex + 1.
        listView.setSwipeRefreshLayoutSilde(refreshLayout);
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳转到 寻车详情
                if (listType != TYPE_MY_SEEK_CAR) {
                    SeekCarDetailActivity.start(getContext(), ((CSearchListInfo) seekCarAdapter.getItem(position)).getUid());
                } else {
                    SeekCarDetailActivity.start(getContext(), ((MyCSearchListInfo) mySeekCarAdapter.getItem(position)).getUid());
                }
            }

        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadData(true) asks for page 0 and resets pageIndex only when that page arrives,
                // so a failed pull refresh keeps the old list.
                loadData(true);
            }
        });

    }

    @Override
    protected void initData() {
        loadData(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only TYPE_RECOMMEND tracks readiness; the visibility hint and view creation can arrive
        // in either order, and whichever comes second triggers the deferred load through
        // loadWhenReady.
        if (listType == TYPE_RECOMMEND) {
            isActivityCreated = true;
            loadWhenReady();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (listType == TYPE_RECOMMEND) {
            // Hiding the page clears isUserVisible, so loadData makes no TYPE_RECOMMEND requests
            // until it is shown again.
            if (getUserVisibleHint()) {
                isUserVisible = true;
                loadWhenReady();
            } else {
                isUserVisible = false;
            }
        }
    }

    /**
     * Runs initData once, when the view is created and the page is visible. Every later call
     * does nothing.
     */
    protected void loadWhenReady() {
        if (isActivityCreated && isUserVisible && needsInitialLoad) {
            initData();
            needsInitialLoad = false;
        }
    }

    /**
     * Only the quoted list reacts: it redraws the brand text and reloads page 0, since quotes
     * depend on the main brands.
     */
    public void onEventMainThread(MainBrandEvent event) {
        if (listType != TYPE_QUOTED) {
            return;
        }
        // showMainBrands fetches the current user again itself.
        user = BaseApplication.getCurrentUser();
        showMainBrands();
        // Resetting first means a failed reload shows the full error page instead of a toast over
        // stale rows.
        pageIndex = -1;
        loadQuotes(true);
    }

    public void onEventMainThread(MatchSeekCarSeach event) {
        if (listType != TYPE_CAR_SOURCE_MATCH) {
            return;
        }
        // The new id replaces the old one before page 0 is requested, so later load-more calls
        // page through the new id's matches.
        obraVikId = event.getObraVikUid();
        pageIndex = -1;
        loadObraVikSeekCars(true);
    }

}
