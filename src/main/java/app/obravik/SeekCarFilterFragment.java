/*
 * Shows a paged list of car-search entries with pull-to-refresh, load-more and three dropdown
 * filters (brand, mode, region). Picking or clearing a filter stores its id in a field, resets
 * pageIndex to -1 and calls loadSearchResults. That call requests page pageIndex + 1 with every
 * filter id. On the first page, the response also rebuilds the option lists and summed counts for
 * every filter except the one last picked. Opening one dropdown closes the others, and back
 * presses and hiding the fragment also close an open dropdown before anything else happens.
 */
package app.obravik;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.SearchListAdapter;

import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.SettingMainProducts;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.FuzzySearchFilterMoudle;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.CreateOrderSuccess;
import com.telvitix.app.event.PubliceCarSearchEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSearchListInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.CarSearchFilterPopup;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.FuzzySearchFilterPopupWindow;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.widget.MListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_seek_car_filter_list)
public class SeekCarFilterFragment extends BaseFragment {
    /**
     * Uptime of the last back press that showed the exit toast; it starts at 0, so the first press
     * shows the toast once uptime passes 2000 ms.
     */
    private long lastBackPressTime;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView multipleStatusView;
    @ViewInject(R.id.iv_to_top)
    private ImageView toTopView;
    @ViewInject(R.id.list_view)
    private MListView listView;
    @ViewInject(R.id.llyt_filter)
    private LinearLayout filterLayout;
    @ViewInject(R.id.tv_car_brand)
    private TextView brandView;
    @ViewInject(R.id.tv_car_mode)
    private TextView modeView;
    @ViewInject(R.id.tv_car_region)
    private TextView regionView;
    /**
     * Backing list handed to the adapter in initData.
     */
    private List<CSearchListInfo> searchResults;
    private SearchListAdapter adapter;
    /**
     * Index of the last page that returned results: -1 means nothing is loaded yet, so the next
     * request asks for page 0. It advances only on a non-empty page.
     */
    private int pageIndex = -1;

    /**
     * Filter ids sent with every request; clearing a filter writes -1 back into its field.
     */
    private long brandId = -1;
    private long filterIdA = -1;
    private long filterIdB = -1;
    private int modeId = -1;
    private long regionId = -1;

    private CarSearchFilterPopup brandPopup;
    private FuzzySearchFilterPopupWindow modePopup;
    private FuzzySearchFilterPopupWindow regionPopup;

    /**
     * Option lists shown by the three popups, rebuilt from first-page responses and passed to each
     * popup before it opens.
     */
    private List<FuzzySearchFilterMoudle> brandFilters = new ArrayList<>();
    private List<FuzzySearchFilterMoudle> modeFilters = new ArrayList<>();
    private List<FuzzySearchFilterMoudle> regionFilters = new ArrayList<>();

    /**
     * Sum of getCount() over each filter's options; a clear action reloads only when its count is
     * above 0.
     */
    private int brandCount = 0;
    private int modeCount = 0;
    private int regionCount = 0;

    /**
     * The filter category picked last. Its option list is not rebuilt from the next first-page
     * response.
     */
    private int selectedFilter = 0;
    private final int FILTER_NONE = 0;
    private final int FILTER_BRAND = 1;
    private final int FILTER_MODE = 2;
    private final int FILTER_REGION = 3;

    @Override
    protected void init() {
        // Must exist before initData, which builds the adapter over this list.
        searchResults = new ArrayList<>();
    }

    @Override
    protected void initListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page, so a success replaces the list
                // instead of appending.
                pageIndex = -1;
                loadSearchResults(true);
            }
        });

        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                // Load-more passes false, so pageIndex is kept and page pageIndex + 1 is
                // requested. For example, with pageIndex 1 it requests page 2.
                loadSearchResults(false);
            }
        });

        listView.setSwipeRefreshLayoutSilde(swipeRefreshLayout);
        listView.setToTopView(toTopView);

        toTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Beyond position 41 it jumps straight to the top instead of animating through
                // every row; nearer the top it scrolls smoothly.
                if (listView.getFirstVisiblePosition() > 41) {
                    listView.setSelection(0);
                } else {
                    listView.smoothScrollToPosition(0);
                }
                toTopView.setVisibility(View.GONE);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CSearchListInfo info = (CSearchListInfo) adapter.getItem(position);
                SeekCarDetailActivity.start(getContext(), info.getUid());
            }
        });

        brandView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the other two dropdowns first so that only one is ever open.
                if (modePopup != null && modePopup.isShowing()) {
                    modePopup.animateOut();
                }
                if (regionPopup != null && regionPopup.isShowing()) {
                    regionPopup.animateOut();
                }
                // Created on the first tap only and then reused, so its listeners are attached
                // once.
                if (brandPopup == null) {
                    brandPopup = new CarSearchFilterPopup(
                            mActivity,
                            brandFilters,
                            brandCount);
                    brandPopup.setFilterItemListener(new CarSearchFilterPopup.FilterItemListener() {
                        @Override
                        public void onItemSelected(FuzzySearchFilterMoudle filterMoudle) {
                            // Recording FILTER_BRAND keeps the brand list and count unchanged when
                            // the first page of the filtered results comes back.
                            selectedFilter = FILTER_BRAND;
                            brandPopup.slideOut();
                            brandId = Long.valueOf(filterMoudle.getValue());
                            pageIndex = -1;
                            brandView.setText(filterMoudle.getName());
                            loadSearchResults(true);
                        }

                        @Override
                        public void onCancel() {
                            selectedFilter = FILTER_NONE;
                            brandPopup.slideOut();
                            brandId = -1;
                            brandView.setText("品牌");
                            pageIndex = -1;
                            // Clearing reloads only if the brand category had any counted entries.
                            if (brandCount > 0) {
                                loadSearchResults(true);
                            }
                        }
                    });
                    brandPopup.setPopupListener(new CarSearchFilterPopup.SlideStateListener() {
                        @Override
                        public void onSlideInStart() {
                            // Slide start and end are the points where the label switches between
                            // its open and closed style.
                            highlightFilter(brandView);
                        }

                        @Override
                        public void onSlideInEnd() {
                        }

                        @Override
                        public void onSlideOutStart() {
                            resetFilter(brandView);
                        }

                        @Override
                        public void onSlideOutEnd() {

                        }
                    });
                }
                // Before each opening, the popup gets the latest lists and counts plus the label
                // text currently shown.
                if (!brandPopup.isShowing()) {
                    brandPopup.updateData(
                            brandFilters,
                            brandCount,
                            brandView.getText().toString());
                    int[] location = new int[2];
                    brandView.getLocationOnScreen(location);
                    // The vertical position is the label's top on screen plus the filter bar
                    // height. For example, a top of 200 and a height of 96 places the popup at
                    // 296.
                    brandPopup.show(location[1] + filterLayout.getHeight());
                    brandPopup.slideIn();
                } else {
                    // A second tap on the same label closes its dropdown.
                    brandPopup.slideOut();
                }
            }
        });

        modeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The brand popup closes with slideOut, while the other two use animateOut,
                // because they are different popup classes.
                if (brandPopup != null && brandPopup.isShowing()) {
                    brandPopup.slideOut();
                }
                if (regionPopup != null && regionPopup.isShowing()) {
                    regionPopup.animateOut();
                }

                if (modePopup == null) {
                    // Built with the mode list and count, an all-items label and the small
                    // layouts; the region popup below is built the same way.
                    modePopup = new FuzzySearchFilterPopupWindow(
                            mContext,
                            modeFilters,
                            -1,
                            modeCount,
                            "全部规格",
                            R.layout.popup_window_fuzzy_search_filter_small,
                            R.layout.item_fuzzy_search_filter_moudle_small
                    );
                    modePopup.setFilterClickListener(new FuzzySearchFilterPopupWindow.OnFilterClickListener() {
                        @Override
                        public void onFilterSelected(FuzzySearchFilterMoudle filterMoudle) {
                            // Parsed with Integer.valueOf because modeId is an int, unlike the
                            // long brand and region ids.
                            selectedFilter = FILTER_MODE;
                            modePopup.animateOut();
                            pageIndex = -1;
                            modeId = Integer.valueOf(filterMoudle.getValue());
                            modeView.setText(filterMoudle.getName());
                            loadSearchResults(true);
                        }

                        @Override
                        public void onClear() {
                            selectedFilter = FILTER_NONE;
                            modePopup.animateOut();
                            modeView.setText("规格");
                            pageIndex = -1;
                            modeId = -1;
                            // As with brand, clearing reloads only when the mode category has
                            // counted entries.
                            if (modeCount > 0) {
                                loadSearchResults(true);
                            }
                        }
                    });
                    modePopup.setPopupWindowListener(new FuzzySearchFilterPopupWindow.OnPopupWindowListener() {
                        @Override
                        public void onShowStart() {
                            highlightFilter(modeView);
                        }

                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onHideStart() {
                            resetFilter(modeView);
                        }

                        @Override
                        public void onHidden() {
                        }
                    });
                }
                // Same open/close toggle as the brand label; the list, count and current label
                // text are refreshed before every show.
                if (!modePopup.isShowing()) {
                    modePopup.refreshData(
                            modeFilters,
                            modeCount,
                            modeView.getText().toString());
                    int[] location = new int[2];
                    modeView.getLocationOnScreen(location);
                    modePopup.show(location[1] + filterLayout.getHeight());
                    modePopup.animateIn();
                } else {
                    modePopup.animateOut();
                }
            }
        });

        regionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (brandPopup != null && brandPopup.isShowing()) {
                    brandPopup.slideOut();
                }
                if (modePopup != null && modePopup.isShowing()) {
                    modePopup.animateOut();
                }
                if (regionPopup == null) {
                    regionPopup = new FuzzySearchFilterPopupWindow(
                            mContext,
                            regionFilters,
                            -1,
                            regionCount,
                            "全部区域",
                            R.layout.popup_window_fuzzy_search_filter_small,
                            R.layout.item_fuzzy_search_filter_moudle_small
                    );
                    regionPopup.setFilterClickListener(new FuzzySearchFilterPopupWindow.OnFilterClickListener() {
                        @Override
                        public void onFilterSelected(FuzzySearchFilterMoudle filterMoudle) {
                            // Here the popup is closed before selectedFilter is set, unlike the
                            // brand and mode handlers. The result is the same, since the request
                            // is only sent afterwards.
                            regionPopup.animateOut();
                            selectedFilter = FILTER_REGION;
                            pageIndex = -1;
                            regionId = Long.valueOf(filterMoudle.getValue());
                            regionView.setText(filterMoudle.getName());
                            loadSearchResults(true);
                        }

                        @Override
                        public void onClear() {
                            regionPopup.animateOut();
                            regionView.setText("区域");
                            selectedFilter = FILTER_NONE;
                            pageIndex = -1;
                            regionId = -1;
                            // Clearing reloads only when the region category has counted entries.
                            if (regionCount > 0) {
                                loadSearchResults(true);
                            }
                        }
                    });
                    regionPopup.setPopupWindowListener(new FuzzySearchFilterPopupWindow.OnPopupWindowListener() {
                        @Override
                        public void onShowStart() {
                            highlightFilter(regionView);
                        }

                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onHideStart() {
                            resetFilter(regionView);
                        }

                        @Override
                        public void onHidden() {
                        }
                    });
                }
                if (!regionPopup.isShowing()) {
                    regionPopup.refreshData(
                            regionFilters,
                            regionCount,
                            regionView.getText().toString());
                    int[] location = new int[2];
                    regionView.getLocationOnScreen(location);
                    regionPopup.show(location[1] + filterLayout.getHeight());
                    regionPopup.animateIn();
                } else {
                    regionPopup.animateOut();
                }
            }
        });
    }

    public void highlightFilter(TextView view) {
        // Open style: orange text and the close icon on the right.
        view.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff6c00));
        Drawable drawable = getResources().getDrawable(R.mipmap.btn_close);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first or nothing would show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    public void resetFilter(TextView view) {
        // Closed style: dark text and the open icon; applied whenever a popup starts hiding or is
        // closed from outside.
        view.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        Drawable drawable = getResources().getDrawable(R.mipmap.btn_open);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void notifyNotNet() {
        super.notifyNotNet();
        // The full-screen no-network view appears only when no page is loaded; otherwise the
        // current list stays visible.
        if (pageIndex == -1) {
            multipleStatusView.showNoNetwork();
        }
    }

    @Override
    public void notifyConectNet() {
        super.notifyConectNet();
        // Reloads only if the no-network view is what is showing, so a reconnect does not reset a
        // list that is already loaded.
        if (multipleStatusView.getViewStatus() == MultipleStatusView.STATUS_NO_NETWORK) {
            multipleStatusView.showContent();
            initData();
        }
    }

    @Override
    protected void initData() {
        // A new adapter is built on each call, including after a reconnect, over the same
        // searchResults list.
        adapter = new SearchListAdapter(searchResults, getContext());
        listView.setAdapter(adapter);
        User user = BaseApplication.getCurrentUser();
        if (user != null) {
            // The reminder only applies to a logged-in user with no main brands.
            if (user.getMainBrand() == null || user.getMainBrand().size() <= 0) {
                // Remind the user to set main brands at most once per day
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
                Date curDate = new Date(System.currentTimeMillis());
                // The stored value is today's date formatted as a string. The dialog shows when
                // nothing is stored or the stored string differs, and the new string is saved
                // first, so it shows at most once per formatted day.
                String str = formatter.format(curDate);
                if (AppPrefs.getTime() == null) {
                    AppPrefs.saveTime(str);
                    showSetBrandDialog("你还未设置主营品牌，设置后你可以第一时间接收到相应品牌的寻车通知");
                } else if (!AppPrefs.getTime().equals(str)) {
                    AppPrefs.saveTime(str);
                    showSetBrandDialog("你还未设置主营品牌，设置后你可以第一时间接收到相应品牌的寻车通知");
                }
            }
        }
        // Runs for every user, whether or not the dialog was shown.
        loadSearchResults(true);
    }

    public void loadSearchResults(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh always restarts from page 0; the request below sends pageIndex + 1.
            pageIndex = -1;
        }

        // When the swipe spinner is already turning, the full-screen loading view is skipped.
        if (!swipeRefreshLayout.isRefreshing()) {
            multipleStatusView.showLoading();
        }

        ApiRequests.searchCarSearches("", pageIndex + 1, brandId, filterIdA, filterIdB, modeId, regionId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    Gson gson = new Gson();
                    // Filter categories are refreshed on the first page only, except the one currently selected
                    if (pageIndex == -1) {
                        // Only one category is skipped. For example, after picking a brand and
                        // then a region, selectedFilter is FILTER_REGION, so the brand list is
                        // rebuilt from this filtered response.
                        if (selectedFilter != FILTER_BRAND) {
                            List<FuzzySearchFilterMoudle> tmpFilterBrands
                                    = gson.fromJson(jsonObj.getString("carBrandCategory"),
                                    new TypeToken<List<FuzzySearchFilterMoudle>>() {}.getType());
                            brandFilters.clear();
                            if (!tmpFilterBrands.isEmpty()) {
                                // The count is reset and summed only when the new list has
                                // entries. For example, options with counts 3 and 5 give a
                                // brandCount of 8.
                                brandCount = 0;
                                brandFilters.addAll(tmpFilterBrands);
                                for (int i = 0; i < brandFilters.size(); i++) {
                                    brandCount += brandFilters.get(i).getCount();
                                }
                            }
                        }

                        if (selectedFilter != FILTER_MODE) {
                            List<FuzzySearchFilterMoudle> tmpFilterModes
                                    = gson.fromJson(jsonObj.getString("modeCategory"),
                                    new TypeToken<List<FuzzySearchFilterMoudle>>() {}.getType());
                            modeFilters.clear();
                            if (!tmpFilterModes.isEmpty()) {
                                // The mode count is summed the same way, from each option's
                                // getCount().
                                modeCount = 0;
                                modeFilters.addAll(tmpFilterModes);
                                for (int i = 0; i < modeFilters.size(); i++) {
                                    modeCount += modeFilters.get(i).getCount();
                                }
                            }
                        }

                        if (selectedFilter != FILTER_REGION) {
                            List<FuzzySearchFilterMoudle> tmpFilterProvinces
                                    = gson.fromJson(jsonObj.getString("provinceCategory"),
                                    new TypeToken<List<FuzzySearchFilterMoudle>>() {}.getType());
                            regionFilters.clear();
                            if (!tmpFilterProvinces.isEmpty()) {
                                // The region count is summed the same way from provinceCategory.
                                regionCount = 0;
                                regionFilters.addAll(tmpFilterProvinces);
                                for (int i = 0; i < regionFilters.size(); i++) {
                                    regionCount += regionFilters.get(i).getCount();
                                }
                            }
                        }
                    }

                    List<CSearchListInfo> tmpResults
                            = gson.fromJson(jsonObj.getString("carSearchList"),
                            new TypeToken<List<CSearchListInfo>>() {}.getType());
                    if (isRefresh) {
                        // A refresh empties the adapter before any new rows are added, so it also
                        // clears the rows when the new page is empty.
                        adapter.clear();
                    } else if (tmpResults.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多数据了");
                        multipleStatusView.showContent();
                        // An empty load-more page sets allLoaded, which onFinished turns into the
                        // TheEnd footer state.
                        allLoaded = true;
                    }
                    // An empty first page shows the empty-state message instead of a blank list.
                    if (pageIndex == -1 && tmpResults.isEmpty()) {
                        multipleStatusView.showEmpty("很抱歉，暂无相关数据！");
                    }
                    if (!tmpResults.isEmpty()) {
                        multipleStatusView.showContent();
                        adapter.addItems(tmpResults);
                        // pageIndex advances only here, so an empty or failed load asks for the
                        // same page again next time.
                        pageIndex++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failure on the first page shows the full error view; a failed later page keeps
                // the list and only shows a toast.
                if (pageIndex == -1) {
                    multipleStatusView.showError();
                } else {
                    multipleStatusView.showContent();
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Stops the pull-to-refresh spinner and sets the list footer to the end state or
                // back to idle for further loading.
                swipeRefreshLayout.setRefreshing(false);
                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }

    public void showSetBrandDialog(final String message) {
        // Confirming opens the main-products settings screen; cancelling does nothing.
        DialogUtils.showUpdateDialog(getActivity(), message, "去设置", "知道了", 3, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(mActivity, SettingMainProducts.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    public void onEventMainThread(PubliceCarSearchEvent event) {
        // Turning the spinner on first also stops loadSearchResults from showing the full-screen
        // loading view over the list.
        swipeRefreshLayout.setRefreshing(true);
        pageIndex = -1;
        loadSearchResults(true);
    }

    public void onEventMainThread(CreateOrderSuccess event) {
        // Reloads from the first page in the same way as the event above.
        swipeRefreshLayout.setRefreshing(true);
        pageIndex = -1;
        loadSearchResults(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the fragment stops being visible, any open dropdown closes at once, without
        // animation.
        if (!isVisibleToUser) {
            if (brandPopup != null && brandPopup.isShowing()) {
                // The label style is reset here directly, before the popup is removed.
                resetFilter(brandView);
                brandPopup.removeFromWindow();
            } else if (modePopup != null && modePopup.isShowing()) {
                resetFilter(modeView);
                modePopup.dismissWindow();
            } else if (regionPopup != null && regionPopup.isShowing()) {
                resetFilter(regionView);
                regionPopup.dismissWindow();
            }
        }
    }

    // Closes an open filter popup first; otherwise a second press within 2 seconds exits
    public boolean handleBackPress() {
        // The popup branches also call resetFilter before starting the close animation, so the
        // label style changes at once.
        if (brandPopup != null && brandPopup.isShowing()) {
            resetFilter(brandView);
            brandPopup.slideOut();
        } else if (modePopup != null && modePopup.isShowing()) {
            resetFilter(modeView);
            modePopup.animateOut();
        } else if (regionPopup != null && regionPopup.isShowing()) {
            resetFilter(regionView);
            regionPopup.animateOut();
        } else if (SystemClock.uptimeMillis() - lastBackPressTime > 2000) {
            ToastHelper.showToast("再按一次将退出应用");
            lastBackPressTime = SystemClock.uptimeMillis();
        } else {
            getActivity().finish();
        }
        // Returns true in every branch, so the back press counts as handled even when the activity
        // finishes.
        return true;
    }
}
