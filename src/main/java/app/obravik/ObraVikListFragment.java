/*
 * Shows one paged list of CSourceListInfo entries picked by listType, fetched through ApiRequests
 * and drawn by CSourceListAdapter inside a pull-to-refresh list, with a status view for the
 * loading, empty, error and no-network states. The factories store the type, user id and search id
 * as arguments, and init copies them into fields. initData builds the adapter and either loads at
 * once or leaves the first load to loadIfReady until the view exists and the page is visible.
 * refreshList hands off to one loader per type, and all the loaders share pageIndex, allLoaded and
 * the same success, error and finish handling. Event-bus handlers and login reset paging and
 * reload page 0.
 */
package app.obravik;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.SettingMainProducts;
import com.telvitix.app.activity.obravik.BlurryObravikSearchActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.CSourceEvent;
import com.telvitix.app.event.PublishObraVikEvent;
import com.telvitix.app.event.UpDateQuoteEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceListInfo;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.widget.MListView;

import app.adapter.CSourceListAdapter;
import loadmore.ListLoadState;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_car_source_list)
public class ObraVikListFragment extends BaseFragment {

    /**
     * Backing list handed to the adapter; item clicks and refreshSingleSource read and replace
     * entries in it by position.
     */
    private List<CSourceListInfo> sourceList = new ArrayList<>();
    /**
     * Index of the last page added, or -1 while no page is loaded. Load-more asks for pageIndex +
     * 1, and the value -1 decides whether a failure shows the full error page or only a toast.
     * Example: a refresh that returns rows moves it from -1 to 0; the next load-more asks for page
     * 1 and, if that page has rows, sets it to 1.
     */
    private int pageIndex = -1;
    private String userId;
    private String carSearchId;
    private int listType = 0;        //1匹配  2个人车源  3默认车源  4特价  5主营  6最新
    /**
     * True until initData or loadIfReady starts the first refreshList(true); it keeps a second
     * initial load from starting.
     */
    private boolean firstLoad = true;
    /**
     * Set by setUserVisibleHint; with viewCreated it gates the deferred first load of the lazily
     * loaded types.
     */
    protected boolean visibleToUser;
    private boolean viewCreated;
    /**
     * Values stored under the "type" argument and compared with listType in initData, refreshList,
     * the item click handler and the CSourceEvent handler.
     */
    public static final int TYPE_MATCH = 1;
    public static final int TYPE_USER = 2;
    public static final int TYPE_SEARCH = 3;
    public static final int TYPE_SPECIAL_OFFER = 4;
    public static final int TYPE_MAIN_PRODUCTS = 5;
    public static final int TYPE_NEWEST = 6;
    private CSourceListAdapter adapter;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;                //加载loading
    @ViewInject(R.id.swipe_refresh)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.lv_car_source_list)
    private MListView listView;
    @ViewInject(R.id.rlyt_to_search)
    private RelativeLayout searchLayout;
    @ViewInject(R.id.tv_search_text)
    private TextView searchText;
    @ViewInject(R.id.ll_modify)
    private LinearLayout modifyLayout;
    @ViewInject(R.id.tv_main_car)
    private TextView mainCarText;
    @ViewInject(R.id.iv_top)                //返回顶部
    private ImageView toTopImage;
    @ViewInject(R.id.main_container)
    private LinearLayout mainContainer;

    public ObraVikListFragment() {
        // This default stays only when no arguments are set; every factory below stores a type,
        // and init copies it over this value.
        listType = TYPE_SEARCH;
    }

    /**
     * Pairs a type with a user id; loadUserSource sends that id and compares it with the signed-in
     * user's uid to choose the empty message.
     */
    public static ObraVikListFragment newInstanceForUser(String userId, int type) {
        ObraVikListFragment fragment = new ObraVikListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static ObraVikListFragment newInstanceForType(int type) {
        ObraVikListFragment fragment = new ObraVikListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * carSearchId is read only by loadMatchSource, so it has an effect only for TYPE_MATCH.
     */
    public static ObraVikListFragment newInstanceForSearch(int type, String carSearchId) {
        ObraVikListFragment fragment = new ObraVikListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("carSearchId", carSearchId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void notifyNotNet() {
        super.notifyNotNet();
        // With no page loaded there is nothing to keep on screen, so the no-network page takes
        // over; once pages are shown they stay visible.
        if (pageIndex == -1) {
            statusView.showNoNetwork();
        }
    }

    @Override
    public void notifyConectNet() {
        super.notifyConectNet();
        // Reloads page 0 only when the no-network page is what the user sees; any other state is
        // left as it is.
        if (statusView.getViewStatus() == MultipleStatusView.STATUS_NO_NETWORK) {
            statusView.showContent();
            refreshList(true);
        }
    }

    @Override
    protected void init() {
        // When arguments exist, keys that were not stored come back as null for the ids and 0 for
        // the type, following Bundle defaults.
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            carSearchId = getArguments().getString("carSearchId");
            listType = getArguments().getInt("type");
        }
    }

    public void showMainBrands() {
        User mUser = BaseApplication.getCurrentUser();
        // A missing user, a null brand list or an empty brand list all show "--".
        if (mUser == null || mUser.getMainBrand() == null || mUser.getMainBrand().size() == 0) {
            mainCarText.setText("--");
        } else {
            String mainCarbrand = "";
            // Joins the trimmed brand names with 、 and adds no separator after the last one; for
            // example, names "A " and "B" give "A、B".
            for (int i = 0; i < mUser.getMainBrand().size(); i++) {
                if (i == mUser.getMainBrand().size() - 1) {
                    mainCarbrand += mUser.getMainBrand().get(i).getName().trim();
                } else {
                    mainCarbrand += mUser.getMainBrand().get(i).getName().trim() + "、";
                }
            }
            mainCarText.setText(mainCarbrand);
        }
    }

    @Override
    protected void initListener() {
        modifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingMainProducts.start(getContext());
            }
        });
        toTopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Far from the top (first visible row past 41) the list jumps at once instead of
                // running a long smooth scroll: row 100 jumps, row 20 scrolls. The button is
                // hidden either way.
                if (listView.getFirstVisiblePosition() > 41) {
                    listView.setSelection(0);
                } else {
                    listView.smoothScrollToPosition(0);
                }
                toTopImage.setVisibility(View.GONE);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh asks for page 0 again. pageIndex is reset only when that page
                // succeeds, so a failed refresh keeps the old list.
                refreshList(true);
            }
        });
        // Ties the list to the refresh layout; reaching the list end then calls
        // refreshList(false), which asks for page pageIndex + 1.
        listView.setSwipeRefreshLayoutSilde(refreshLayout);
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                refreshList(false);
            }
        });
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //由于添加头部 当是 searchlistview时添加头部
                if (listType == TYPE_SEARCH) {
                    // For TYPE_SEARCH, initData adds a header view at position 0, so list position
                    // p maps to sourceList index p - 1. For example, tapping position 3 opens the
                    // entry at index 2, and tapping the header does nothing.
                    if (position > 0 && sourceList.get(position - 1) != null)
                        ObraVikDetailActivity.launchByUid(mContext, sourceList.get(position - 1).getUid());
                } else {
                    // The other types add no header, so the position indexes sourceList directly.
                    ObraVikDetailActivity.launchByUid(mContext, sourceList.get(position).getUid());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // TYPE_USER, TYPE_MAIN_PRODUCTS and TYPE_NEWEST return before loading unless the view is
        // created, the page is visible and no load has started, which leaves their first load to
        // loadIfReady. TYPE_MATCH, TYPE_SEARCH and TYPE_SPECIAL_OFFER fall through and load at
        // once.
        if (listType == TYPE_USER) {
            adapter = new CSourceListAdapter(sourceList);
            adapter.setObraVikType(2);
            listView.setAdapter(adapter);
            if (!viewCreated || !visibleToUser || !firstLoad) {
                return;
            }
        } else if (listType == TYPE_MATCH) {
            adapter = new CSourceListAdapter(sourceList);
            listView.setAdapter(adapter);
        } else if (listType == TYPE_SEARCH) {    //模糊搜索内容
            searchLayout.setVisibility(View.VISIBLE);
            searchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlurryObravikSearchActivity.start(getContext());
                }
            });
            // The search list wires the back-to-top button and the search bar to the list, adds a
            // 40dp blank header and lowers the refresh spinner to a 65dp end offset.
            listView.setToTopView(toTopImage);
            listView.setSearchView(searchLayout);
            //添加头部容器
            View view = new View(getContext());
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT
                    , DensityUtils2.dip2px(getContext(), 40.0f));
            view.setLayoutParams(lp);
            // As the first header, this view takes list position 0, which is why the item click
            // handler subtracts one for this type.
            listView.addHeaderView(view);
            //设置下拉刷新的高度
            refreshLayout.setProgressViewOffset(false, DensityUtils2.dip2px(getContext(), 0.0f),
                    DensityUtils2.dip2px(getContext(), 65.0f));
            adapter = new CSourceListAdapter(sourceList);
            listView.setAdapter(adapter);
        } else if (listType == TYPE_SPECIAL_OFFER) {
            listView.setToTopView(toTopImage);
            adapter = new CSourceListAdapter(sourceList);
            listView.setAdapter(adapter);
        } else if (listType == TYPE_MAIN_PRODUCTS) {
            // Shows the brand line and its modify link, which opens SettingMainProducts; the rows
            // themselves come from loadMainProductSource.
            submitBury(ResultCodes.CODE_309);
            modifyLayout.setVisibility(View.VISIBLE);
            showMainBrands();
            listView.setToTopView(toTopImage);
            adapter = new CSourceListAdapter(sourceList);
            listView.setAdapter(adapter);
            if (!viewCreated || !visibleToUser || !firstLoad) {
                return;
            }
        } else if (listType == TYPE_NEWEST) {
            // Lowers the refresh spinner by the same 65dp as the search list but adds no header,
            // so positions need no offset.
            listView.setToTopView(toTopImage);
            //设置下拉刷新的高度
            refreshLayout.setProgressViewOffset(false, DensityUtils2.dip2px(getContext(), 0.0f),
                    DensityUtils2.dip2px(getContext(), 65.0f));
            adapter = new CSourceListAdapter(sourceList);
            listView.setAdapter(adapter);
            if (!viewCreated || !visibleToUser || !firstLoad) {
                return;
            }
        }
        // Cleared before the request so that loadIfReady, which checks firstLoad, cannot start a
        // second page-0 load.
        firstLoad = false;
        refreshList(true);
    }

    public void refreshList(final boolean isRefresh) {
        // Which branch runs depends on refreshLayout.isRefreshing(). The first branch puts up the loading
        // page when online and only warns when offline. The request below is sent in every case.
        if (!refreshLayout.isRefreshing()) {
            // This path covers first loads, load-more and event reloads that did not turn the
            // spinner on. The loading page it shows is turned back to content by the loader's
            // onFinished if nothing else replaced it.
            if (isConnectNet) {
                statusView.showLoading();
            } else {
                ToastHelper.getInstance().showCustomToast("网络出错，请检查网络设置");
            }
        } else {
            // During a swipe refresh with no page loaded, an earlier error page is hidden so the
            // list area shows while the spinner runs.
            if (pageIndex == -1 && statusView.getViewStatus() == MultipleStatusView.STATUS_ERROR) {
                statusView.showContent();
            }
        }
        // Dispatches on listType. TYPE_SEARCH, TYPE_MAIN_PRODUCTS and TYPE_NEWEST all reach
        // ApiRequests.listCarSources through loaders that differ only in their log tags.
        if (listType == TYPE_USER) {
            loadUserSource(isRefresh);
        } else if (listType == TYPE_MATCH) {
            loadMatchSource(isRefresh);
        } else if (listType == TYPE_SEARCH) {
            loadDefaultSource(isRefresh);
        } else if (listType == TYPE_SPECIAL_OFFER) {
            loadSpecialOfferSource(isRefresh);
        } else if (listType == TYPE_MAIN_PRODUCTS) {
            loadMainProductSource(isRefresh);
        } else if (listType == TYPE_NEWEST) {
            loadNewestSource(isRefresh);
        }
    }

    public void loadMatchSource(final boolean isRefresh) {
        // A refresh always asks for page 0; otherwise it asks for the page after the last one
        // added. The callbacks below are the paging logic that every other list loader repeats.
        ApiRequests.listObraVikMatches(carSearchId, isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("matchSource", s);
                Gson gson = new Gson();
                List<CSourceListInfo> temp = gson.fromJson(s, new TypeToken<List<CSourceListInfo>>() {
                }.getType());
                // A successful refresh drops all old rows and restarts paging at -1 before page 0
                // is added. Afterwards pageIndex is 0 if the page had rows and -1 if it was empty.
                if (isRefresh) {
                    adapter.clear();
                    pageIndex = -1;
                } else {
                    // An empty load-more page ends paging: allLoaded makes onFinished set the
                    // footer to TheEnd, and pageIndex stays where it was.
                    if (!isRefresh && temp.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded = true;
                    }
                }
                // Only an empty first page shows the empty view; an empty later page leaves the
                // existing rows on screen.
                if (pageIndex == -1 && temp.isEmpty()) {
                    statusView.showEmpty("当前还没有任何匹配车源！");
                }
                if (!temp.isEmpty()) {
                    statusView.showContent();
                    // Rows are appended and pageIndex advances only for a non-empty page, so an
                    // empty page never uses up an index.
                    adapter.addItems(temp);
                    pageIndex++;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // A failure with nothing loaded shows the error page; a failure on a later page
                // keeps the rows and only shows a toast.
                if (pageIndex == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // onFinished runs after success or error. A loading page still up here, for
                // example after a failed or empty load-more, is turned back to content.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    statusView.showContent();
                }
                // Stops the swipe spinner however the request ended, then sets the list footer to
                // TheEnd once allLoaded is set and to Idle otherwise.
                refreshLayout.setRefreshing(false);
                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }

    //获取个人车源
    public void loadUserSource(final boolean isRefresh) {
        // Same paging flow as loadMatchSource, with userId sent in place of carSearchId.
        ApiRequests.listUserCarSources(userId, isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("userObraVik", s);
                Gson gson = new Gson();
                List<CSourceListInfo> temp = gson.fromJson(s, new TypeToken<List<CSourceListInfo>>() {
                }.getType());
                if (isRefresh) {
                    adapter.clear();
                    pageIndex = -1;
                } else {
                    if (!isRefresh && temp.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded = true;
                    }
                }
                // The empty message depends on whether userId equals the signed-in user's uid.
                // With a null userId no empty view is chosen, and onFinished falls back to
                // content.
                if (pageIndex == -1 && temp.isEmpty() && userId != null) {
                    if (BaseApplication.getCurrentUser() != null && userId.equals(BaseApplication.getCurrentUser().getUid())) {
                        statusView.showEmpty("您当前还没有发布车源噢！");
                    } else {
                        statusView.showEmpty("对方当前还没有发布车源噢！");
                    }
                }
                if (!temp.isEmpty()) {
                    statusView.showContent();
                    adapter.addItems(temp);
                    pageIndex++;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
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

    //默认车源
    public void loadDefaultSource(final boolean isRefresh) {
        Log.e("defaultObraVik", pageIndex + "");
        // Used for TYPE_SEARCH; the log line above records the page index before the request is
        // sent.
        ApiRequests.listCarSources(isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("defaultObraVik", s);
                Gson gson = new Gson();
                List<CSourceListInfo> temp = gson.fromJson(s, new TypeToken<List<CSourceListInfo>>() {
                }.getType());
                if (isRefresh) {
                    adapter.clear();
                    pageIndex = -1;
                } else {
                    if (!isRefresh && temp.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded = true;
                    }
                }
                if (pageIndex == -1 && temp.isEmpty()) {
                    statusView.showEmpty("暂时没有相关数据！");
                }
                if (!temp.isEmpty()) {
                    statusView.showContent();
                    adapter.addItems(temp);
                    pageIndex++;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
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

    //获取主营车源
    public void loadMainProductSource(final boolean isRefresh) {
        Log.e("defaultObraVik", pageIndex + "");
        // Same request, log tag and handling as loadDefaultSource; only the method name differs.
        ApiRequests.listCarSources(isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("defaultObraVik", s);
                Gson gson = new Gson();
                List<CSourceListInfo> temp = gson.fromJson(s, new TypeToken<List<CSourceListInfo>>() {
                }.getType());
                if (isRefresh) {
                    adapter.clear();
                    pageIndex = -1;
                } else {
                    if (!isRefresh && temp.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded = true;
                    }
                }
                if (pageIndex == -1 && temp.isEmpty()) {
                    statusView.showEmpty("暂时没有相关数据！");
                }
                if (!temp.isEmpty()) {
                    statusView.showContent();
                    adapter.addItems(temp);
                    pageIndex++;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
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

    //特价车源
    public void loadSpecialOfferSource(final boolean isRefresh) {
        Log.e("specialOfferObraVik", pageIndex + "");
        // Uses listSaleCarSources with the shared paging flow.
        ApiRequests.listSaleCarSources(isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("specialOfferObraVik", s);
                Gson gson = new Gson();
                List<CSourceListInfo> temp = gson.fromJson(s, new TypeToken<List<CSourceListInfo>>() {
                }.getType());
                if (isRefresh) {
                    adapter.clear();
                    pageIndex = -1;
                } else {
                    if (!isRefresh && temp.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded = true;
                    }
                }
                if (pageIndex == -1 && temp.isEmpty()) {
                    statusView.showEmpty("暂时没有相关数据！");
                }
                if (!temp.isEmpty()) {
                    statusView.showContent();
                    adapter.addItems(temp);
                    pageIndex++;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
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

    //最新车源
    public void loadNewestSource(final boolean isRefresh) {
        Log.e("getNewestObraVik", pageIndex + "");
        // Also calls listCarSources with the shared paging flow, under its own log tag.
        ApiRequests.listCarSources(isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("getNewestObraVik", s);
                Gson gson = new Gson();
                List<CSourceListInfo> temp = gson.fromJson(s, new TypeToken<List<CSourceListInfo>>() {
                }.getType());
                if (isRefresh) {
                    adapter.clear();
                    pageIndex = -1;
                } else {
                    if (!isRefresh && temp.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded = true;
                    }
                }
                if (pageIndex == -1 && temp.isEmpty()) {
                    statusView.showEmpty("暂时没有相关数据！");
                }
                if (!temp.isEmpty()) {
                    statusView.showContent();
                    adapter.addItems(temp);
                    pageIndex++;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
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
     * 获取单个车源进行刷新
     *
     * @param uid 车源id
     */
    public void refreshSingleSource(final String uid) {
        // Covers the list with the loading page while one entry is fetched; onFinished restores
        // the content whether or not the fetch worked.
        statusView.showLoading();
        ApiRequests.getObraVikInfo(uid, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                CSourceListInfo cSourceListInfo = gson.fromJson(s, CSourceListInfo.class);
                // Replaces only the first row whose uid matches and passes the new entry to the
                // adapter at the same index. If no row matches, nothing changes, and paging state
                // is never touched.
                for (int i = 0; i < sourceList.size(); i++) {
                    if (sourceList.get(i).getUid().equals(uid)) {
                        sourceList.set(i, cSourceListInfo);
                        adapter.setItem(i, sourceList.get(i));
                        break;
                    }
                }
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

    //发布车源刷新列表
    public void onEventMainThread(PublishObraVikEvent event) {
        // Turning the spinner on first makes refreshList skip the full loading page. Resetting
        // pageIndex first means a failed reload shows the error page instead of a toast.
        refreshLayout.setRefreshing(true);
        pageIndex = -1;
        refreshList(true);
    }

    public void onEventMainThread(CSourceEvent event) {
        // Only the search list reacts: updateAllData reloads page 0, and updateSingleData fetches
        // again just the entry with the event's uid.
        if (event.getAction() == CSourceEvent.ACTION.updateAllData) {
            if (listType == TYPE_SEARCH) {
                pageIndex = -1;
                refreshList(true);
            }
        } else if (event.getAction() == CSourceEvent.ACTION.updateSingleData) {
            if (listType == TYPE_SEARCH) {
                refreshSingleSource(event.getUid());
            }
        }
    }

    @Override
    protected void refreshDataAfterLogin() {
        // Same reset as the event handlers: page 0 is reloaded with pageIndex already at -1, so a
        // failure shows the error page.
        pageIndex = -1;
        refreshList(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Marks the view as ready and tries the deferred first load, which also needs
        // visibleToUser.
        viewCreated = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visibility can arrive before the view exists; loadIfReady then does nothing, and
        // onActivityCreated tries again once viewCreated is set.
        if (getUserVisibleHint()) {
            visibleToUser = true;
            loadIfReady();
        } else {
            visibleToUser = false;
        }
    }

    //视图已创建且对用户可见时只加载一次
    protected void loadIfReady() {
        // firstLoad is cleared after the call, so later visibility changes never reload; other
        // reloads come from refresh, load-more or events.
        if (viewCreated && visibleToUser && firstLoad) {
            refreshList(true);
            firstLoad = false;
        }
    }

    public void onEventMainThread(UpDateQuoteEvent event) {
        // Redraws the brand line, then reloads page 0 with paging reset to -1.
        showMainBrands();
        pageIndex = -1;
        refreshList(true);
    }
}
