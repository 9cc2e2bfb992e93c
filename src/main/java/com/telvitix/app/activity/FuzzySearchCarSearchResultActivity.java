/*
 * Shows a paged list of car search results for a keyword, or for a brand, series and category
 * passed in the intent, and narrows it with three filter popups for brand, spec and province.
 * initData calls refresh(true), which calls requestSearchList. Each response fills the list
 * through the adapter and, on a first page, rebuilds the filter option lists and their summed
 * counts. Choosing or clearing a filter changes one id, sets filterType, resets page to -1 and
 * refreshes. filterType tells the response handler which option list to leave alone, and page (-1
 * until a page with results arrives) decides the next page number asked for.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.adapter.SearchListAdapter;

import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.activity.obravik.BlurryObravikSearchActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.FuzzySearchFilterMoudle;
import com.telvitix.app.event.CancelSearchEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSearchListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.FuzzySearchFilterPopupWindow;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.widget.MListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_fuzzy_search_car_search_result)
public class FuzzySearchCarSearchResultActivity extends BaseActivity {

    /** 品牌筛选条件 */
    public final static int FILTER_BRAND = 1;
    /** 规格筛选条件 */
    public final static int FILTER_MODE = 2;
    /** 地区筛选条件 */
    public final static int FILTER_PROVINCE = 3;
    /** 搜索关键字 */
    private String keyword;
    /** 列表为空时的空布局 */
    private View emptyView;
    /** 当前页码 */
    private int page = -1;
    /** 筛选条件-品牌 */
    private long carBrandId = -1;
    /** 筛选条件-车系 */
    private long carSeriesId = -1;
    /** 筛选条件-车种 */
    private long carCategoryId = -1;
    /** 筛选条件-规格 */
    private long carSpecId = -1;
    /** 筛选条件-地区 */
    private long provinceId = -1;
    /** 品牌筛选条件 */
    private List<FuzzySearchFilterMoudle> brandList = new ArrayList<>();
    /** 规格筛选条件 */
    private List<FuzzySearchFilterMoudle> modeList = new ArrayList<>();
    /** 地区筛选条件 */
    private List<FuzzySearchFilterMoudle> provinceList = new ArrayList<>();
    /** 搜索列表 */
    private List<CSearchListInfo> searchList = new ArrayList<>();
    /** 品牌筛选总数 */
    private int brandCount;
    /** 规格筛选总数 */
    private int modeCount;
    /** 地区筛选总数 */
    private int provinceCount;
    /** 列表adapter */
    private SearchListAdapter adapter;
    /** 选中的品牌位置 */
    private int selectedBrandIndex = -1;
    /** 筛选类型 */
    private int filterType = 0; // 0：默认加载，1：品牌筛选并检索，2：规格筛选并检索，3：地区筛选并检索
    /** 标题 */
    private String title;

    /**
     * These views are assigned by injection rather than in code, so they are null until the
     * injection for this activity has run; initView and initListener use them without checks.
     */
    @ViewInject(R.id.llyt_search) private LinearLayout llytSearch;
    @ViewInject(R.id.tv_seach_text) private TextView tvSearchText;
    @ViewInject(R.id.tv_cancel_search) private TextView tvCancelSearch;
    @ViewInject(R.id.swipe_refresh) private SwipeRefreshLayout swipeRefresh;
    @ViewInject(R.id.lv_search_car_search_list) private MListView listView;
    @ViewInject(R.id.rg_select) private RadioGroup rgSelect;
    @ViewInject(R.id.tv_car_brand) private TextView tvCarBrand;
    @ViewInject(R.id.tv_car_mode) private TextView tvCarMode;
    @ViewInject(R.id.tv_province) private TextView tvProvince;
    /** 品牌搜索筛选选项弹窗 */
    private FuzzySearchFilterPopupWindow brandPopup;
    /** 规格搜索筛选选项弹窗 */
    private FuzzySearchFilterPopupWindow modePopup;
    /** 地区搜索筛选选项弹窗 */
    private FuzzySearchFilterPopupWindow provincePopup;

    /**
     * Reads what start() put into the intent. A missing id extra becomes -1 and is sent to the
     * search request unchanged. keyword or title may be null, and initView falls back between
     * them.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            keyword = getIntent().getStringExtra("keyword");
            carBrandId = getIntent().getLongExtra("carBrandId", -1);
            carSeriesId = getIntent().getLongExtra("carSeriesId", -1);
            carCategoryId = getIntent().getLongExtra("carCategoryId", -1);
            title = getIntent().getStringExtra("title");
        }
    }

    /**
     * The loading dialog is skipped while the pull-to-refresh spinner is already turning, so a
     * swipe does not show two progress indicators. isRefresh is passed straight through: true asks
     * for page 0, false for the page after the last one loaded.
     */
    public void refresh(boolean isRefresh) {
        if (!swipeRefresh.isRefreshing()) {
            LoadingDialog.showLoading(FuzzySearchCarSearchResultActivity.this);
        }
        requestSearchList(isRefresh);
    }

    /**
     * The header text prefers keyword and uses title only when keyword is empty; when both are
     * empty the view keeps its layout text.
     */
    @Override
    protected void initView() {
        if (!TextUtils.isEmpty(keyword)) {
            tvSearchText.setText(keyword);
        } else if (!TextUtils.isEmpty(title)) {
            tvSearchText.setText(title);
        }
        // The empty view is inflated without a parent, so its size comes from the MATCH_PARENT
        // params given to addView. It sits beside the list and becomes the list's empty view only
        // when a first page comes back empty.
        emptyView = LayoutInflater.from(FuzzySearchCarSearchResultActivity.this).inflate(
                R.layout.layout_empty_status, null);
        ((TextView) emptyView.findViewById(R.id.tv_empty_status)).setText("很抱歉，暂无相关数据");
        ((ViewGroup) listView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The adapter is created before the first request, because onSuccess calls adapter.clear and
     * addItems. Item clicks read searchList by position, so searchList must line up with the
     * adapter's rows.
     */
    @Override
    protected void initData() {
        adapter = new SearchListAdapter(searchList, this);
        listView.setAdapter(adapter);
        refresh(true);
    }

    @Override
    protected void initListener() {
        // Tapping the search bar opens BlurryObravikSearchActivity with the flag true; this
        // activity stays open underneath.
        llytSearch.setOnClickListener((v) -> {
            BlurryObravikSearchActivity.start(FuzzySearchCarSearchResultActivity.this, true);
        });
        // The other two popups are closed first, so at most one filter popup is open at a time.
        // The brand popup is built on the first tap and reused after that; later taps toggle it
        // open or shut.
        tvCarBrand.setOnClickListener((v) -> {
            if (modePopup != null && modePopup.isOpen()) {
                modePopup.dismissWindow();
            }
            if (provincePopup != null && provincePopup.isOpen()) {
                provincePopup.dismissWindow();
            }
            if (brandPopup == null) {
                /* 当上一级页面有品牌id时，默认选中该品牌 */
                if (carBrandId != 0 && !brandList.isEmpty()) {
                    // Runs only while the popup is first being built. It finds the option whose
                    // value equals the carBrandId from the intent and preselects it. For example,
                    // with carBrandId 12 and an option value of "12" at index 3,
                    // selectedBrandIndex becomes 3. Brands chosen later do not change this index.
                    for (int i = 0; i < brandList.size(); i++) {
                        if (Long.valueOf(brandList.get(i).getValue()) == carBrandId) {
                            selectedBrandIndex = i;
                            break;
                        }
                    }
                }
                brandPopup = new FuzzySearchFilterPopupWindow(
                        FuzzySearchCarSearchResultActivity.this, brandList,
                        selectedBrandIndex, brandCount, "全部品牌");
                brandPopup.setFilterClickListener(
                        new FuzzySearchFilterPopupWindow.OnFilterClickListener() {
                            @Override
                            public void onFilterSelected(FuzzySearchFilterMoudle data) {
                                // 品牌item点击监听
                                brandPopup.dismissWindow();
                                // filterType is set to FILTER_BRAND so that the next response
                                // keeps brandList and brandCount as they are, while the spec and
                                // province lists are rebuilt to match the narrowed results. page
                                // goes back to -1 so the response is treated as a first page.
                                carBrandId = Long.valueOf(data.getValue());
                                page = -1;
                                filterType = FILTER_BRAND;
                                tvCarBrand.setText(data.getName());
                                refresh(true);
                            }

                            @Override
                            public void onClear() {
                                // 清除选中品牌
                                brandPopup.dismissWindow();
                                // filterType returns to 0 even if a spec or province filter is
                                // still set, so the next response rebuilds all three lists. When
                                // brandCount is 0 no request is sent; the id and label are still
                                // reset.
                                filterType = 0;
                                carBrandId = -1;
                                tvCarBrand.setText("品牌");
                                page = -1;
                                if (brandCount > 0) {
                                    refresh(true);
                                }
                            }
                        });
                // The tab is highlighted when the popup starts to show and reset when it starts to
                // hide, so its color and arrow icon follow the popup's state.
                brandPopup.setPopupWindowListener(
                        new FuzzySearchFilterPopupWindow.OnPopupWindowListener() {
                            @Override
                            public void onShowStart() {
                                highlightFilter(tvCarBrand);
                            }

                            @Override
                            public void onShown() {
                            }

                            @Override
                            public void onHideStart() {
                                resetFilter(tvCarBrand);
                            }

                            @Override
                            public void onHidden() {
                            }
                        });
            }
            // refreshData hands over the current option list and total before every show, because
            // responses may have rebuilt them since the popup was created. The tab's text goes
            // with them as the current choice. The value passed to show is the tab's top on screen
            // plus the height of the tab bar; for example, 300 + 120 gives 420.
            if (!brandPopup.isOpen()) {
                brandPopup.refreshData(brandList, brandCount, tvCarBrand.getText().toString());
                int[] location = new int[2];
                tvCarBrand.getLocationOnScreen(location);
                brandPopup.show(location[1] + rgSelect.getHeight());
                brandPopup.showWindow();
            } else {
                brandPopup.dismissWindow();
            }
        });
        // Follows the same pattern as the brand tab, but nothing is preselected (index -1),
        // because no spec id comes from the intent.
        tvCarMode.setOnClickListener((v) -> {
            if (brandPopup != null && brandPopup.isOpen()) {
                brandPopup.dismissWindow();
            }
            if (provincePopup != null && provincePopup.isOpen()) {
                provincePopup.dismissWindow();
            }
            if (modePopup == null) {
                modePopup = new FuzzySearchFilterPopupWindow(
                        FuzzySearchCarSearchResultActivity.this, modeList, -1, modeCount, "全部规格");
                modePopup.setFilterClickListener(
                        new FuzzySearchFilterPopupWindow.OnFilterClickListener() {
                            @Override
                            public void onFilterSelected(FuzzySearchFilterMoudle data) {
                                // 规格item点击监听
                                modePopup.dismissWindow();
                                // FILTER_MODE keeps modeList fixed in the next response while the
                                // brand and province lists are rebuilt.
                                filterType = FILTER_MODE;
                                page = -1;
                                carSpecId = Long.valueOf(data.getValue());
                                tvCarMode.setText(data.getName());
                                refresh(true);
                            }

                            @Override
                            public void onClear() {
                                // 清除选中规格
                                modePopup.dismissWindow();
                                tvCarMode.setText("规格");
                                // This resets filterType to 0 and clears only carSpecId. The
                                // request is skipped when modeCount is 0.
                                filterType = 0;
                                page = -1;
                                carSpecId = -1;
                                if (modeCount > 0) {
                                    refresh(true);
                                }
                            }
                        });
                modePopup.setPopupWindowListener(
                        new FuzzySearchFilterPopupWindow.OnPopupWindowListener() {
                            @Override
                            public void onShowStart() {
                                highlightFilter(tvCarMode);
                            }

                            @Override
                            public void onShown() {
                            }

                            @Override
                            public void onHideStart() {
                                resetFilter(tvCarMode);
                            }

                            @Override
                            public void onHidden() {
                            }
                        });
            }
            if (!modePopup.isOpen()) {
                modePopup.refreshData(modeList, modeCount, tvCarMode.getText().toString());
                int[] location = new int[2];
                tvCarMode.getLocationOnScreen(location);
                modePopup.show(location[1] + rgSelect.getHeight());
                modePopup.showWindow();
            } else {
                modePopup.dismissWindow();
            }
        });
        // Follows the same pattern for province, again with no preselected option.
        tvProvince.setOnClickListener((v) -> {
            if (brandPopup != null && brandPopup.isOpen()) {
                brandPopup.dismissWindow();
            }
            if (modePopup != null && modePopup.isOpen()) {
                modePopup.dismissWindow();
            }
            if (provincePopup == null) {
                provincePopup = new FuzzySearchFilterPopupWindow(
                        FuzzySearchCarSearchResultActivity.this, provinceList, -1, provinceCount,
                        "全部地区");
                provincePopup.setFilterClickListener(
                        new FuzzySearchFilterPopupWindow.OnFilterClickListener() {
                            @Override
                            public void onFilterSelected(FuzzySearchFilterMoudle data) {
                                // 地区item点击监听
                                provincePopup.dismissWindow();
                                // FILTER_PROVINCE keeps provinceList fixed in the next response
                                // while the brand and spec lists are rebuilt.
                                filterType = FILTER_PROVINCE;
                                page = -1;
                                provinceId = Long.valueOf(data.getValue());
                                tvProvince.setText(data.getName());
                                refresh(true);
                            }

                            @Override
                            public void onClear() {
                                // 清除选中地区
                                provincePopup.dismissWindow();
                                tvProvince.setText("地区");
                                filterType = 0;
                                page = -1;
                                provinceId = -1;
                                if (provinceCount > 0) {
                                    refresh(true);
                                }
                            }
                        });
                provincePopup.setPopupWindowListener(
                        new FuzzySearchFilterPopupWindow.OnPopupWindowListener() {
                            @Override
                            public void onShowStart() {
                                highlightFilter(tvProvince);
                            }

                            @Override
                            public void onShown() {
                            }

                            @Override
                            public void onHideStart() {
                                resetFilter(tvProvince);
                            }

                            @Override
                            public void onHidden() {
                            }
                        });
            }
            if (!provincePopup.isOpen()) {
                provincePopup.refreshData(provinceList, provinceCount,
                        tvProvince.getText().toString());
                int[] location = new int[2];
                tvProvince.getLocationOnScreen(location);
                provincePopup.show(location[1] + rgSelect.getHeight());
                provincePopup.showWindow();
            } else {
                provincePopup.dismissWindow();
            }
        });
        listView.setSwipeRefreshLayoutSilde(swipeRefresh);
        // Reaching the end of the list calls refresh(false), which asks for page + 1 and appends
        // the results rather than replacing them.
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                refresh(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen for the tapped row, using the uid of the result at the
                // same position in searchList.
                SeekCarDetailActivity.start(FuzzySearchCarSearchResultActivity.this,
                        searchList.get(position).getUid());
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 0, so the filter lists are rebuilt too.
                // filterType is left unchanged, so the chosen dimension's list is still kept. page
                // is reset only when that page succeeds, so a failed refresh keeps the old list.
                refresh(true);
            }
        });
        // CancelSearchEvent is posted before finish so that subscribers can react. The back key
        // does the same when no popup is open.
        tvCancelSearch.setOnClickListener((v) -> {
            EventBus.getDefault().post(new CancelSearchEvent());
            finish();
        });
    }

    /**
     * 设置筛选条件TextView高亮
     */
    public void highlightFilter(TextView tv) {
        // setCompoundDrawables draws a drawable within its own bounds, so the bounds are set to
        // its minimum size first; without them the icon would not show at a usable size.
        tv.setTextColor(ContextCompat.getColor(FuzzySearchCarSearchResultActivity.this,
                R.color.color_ff6c00));
        Drawable drawable= getResources().getDrawable(R.mipmap.btn_close);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * 重置筛选条件TextView
     */
    public void resetFilter(TextView tv) {
        // This mirrors highlightFilter with the other color and icon. It runs from each popup's
        // onHideStart, so the tab is reset however the popup closes.
        tv.setTextColor(ContextCompat.getColor(
                FuzzySearchCarSearchResultActivity.this, R.color.color_333333));
        Drawable drawable= getResources().getDrawable(R.mipmap.btn_open);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * The bundle should carry the extras getIntentData reads: keyword, title, carBrandId,
     * carSeriesId and carCategoryId. Any id left out is treated as -1.
     */
    public static void start (Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, FuzzySearchCarSearchResultActivity.class);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    /**
     * onSuccess fills the list and the filter data, onFinished stops the spinner and sets the
     * list's load state, and onError adds nothing to the base callback.
     */
    public void requestSearchList(boolean isRefresh) {
        // A refresh asks for page 0, and a load-more for page + 1. Each non-empty response then
        // advances page by one, so the next load asks for page 1, then 2, and so on.
        ApiRequests.searchCarSearches(keyword, isRefresh ? 0 : page + 1, carBrandId, carSeriesId,
                carCategoryId, carSpecId, provinceId, new HttpCallback() {

                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        try {
                            // The response must be a JSON object with a carSearchList array and,
                            // on first-page responses, the three category arrays. If a key is
                            // missing, JSONException is caught below. Any lists already rebuilt
                            // stay rebuilt, and page stays as it was.
                            JSONObject jsonObj = new JSONObject(s);
                            Gson gson = new Gson();
                            // Filter lists are rebuilt only on a first-page response (a refresh,
                            // or page still -1). The list for the dimension named by filterType is kept as it
                            // was, so that popup keeps its options and total while the other two
                            // follow the new results.
                            if (isRefresh || page == -1) {
                                /* 获取筛选条件列表 */
                                if (filterType != FuzzySearchCarSearchResultActivity.FILTER_BRAND){
                                    // Each count is the sum of the options' counts. For example,
                                    // brands with counts 5 and 3 give brandCount 8, which is the
                                    // total passed to the popup and checked by onClear before it
                                    // refreshes.
                                    List<FuzzySearchFilterMoudle> temp = gson.fromJson(jsonObj.getString("carBrandCategory"),
                                            new TypeToken<List<FuzzySearchFilterMoudle>>() {
                                            }.getType());
                                    brandList.clear();
                                    if (!temp.isEmpty()) {
                                        brandCount = 0;
                                        brandList.addAll(temp);
                                        for (int i = 0; i < brandList.size(); i++) {
                                            brandCount += brandList.get(i).getCount();
                                        }
                                    }

                                }
                                // This branch is skipped when the spec filter triggered the
                                // request, so the spec popup keeps showing the options it was
                                // opened with.
                                if (filterType != FuzzySearchCarSearchResultActivity.FILTER_MODE) {
                                    List<FuzzySearchFilterMoudle> temp = gson.fromJson(jsonObj.getString("modeCategory"),
                                            new TypeToken<List<FuzzySearchFilterMoudle>>() {
                                            }.getType());
                                    modeList.clear();
                                    if (!temp.isEmpty()) {
                                        modeCount = 0;
                                        modeList.addAll(temp);
                                        for (int i = 0; i < modeList.size(); i++) {
                                            modeCount += modeList.get(i).getCount();
                                        }
                                    }
                                }
                                // This branch is skipped when the province filter triggered the
                                // request, for the same reason as the brand and spec branches.
                                if (filterType != FuzzySearchCarSearchResultActivity.FILTER_PROVINCE) {
                                    List<FuzzySearchFilterMoudle> temp = gson.fromJson(jsonObj.getString("provinceCategory"),
                                            new TypeToken<List<FuzzySearchFilterMoudle>>() {
                                            }.getType());
                                    provinceList.clear();
                                    if (!temp.isEmpty()) {
                                        provinceCount = 0;
                                        provinceList.addAll(temp);
                                        for (int i = 0; i < provinceList.size(); i++) {
                                            provinceCount += provinceList.get(i).getCount();
                                        }
                                    }
                                }
                            }
                            /* 获取搜索列表 */
                            List<CSearchListInfo> temp = gson.fromJson(jsonObj.getString("carSearchList"),
                                    new TypeToken<List<CSearchListInfo>>() {
                                    }.getType());
                            // A refresh replaces the rows and sets page to -1. The non-empty
                            // branch below then raises page to 0, so the next load-more asks for
                            // page 1. On a load-more, an empty result means no more pages: the
                            // toast is shown and allLoaded is set.
                            if (isRefresh) {
                                adapter.clear();
                                page = -1;
                            } else if (temp.isEmpty()) {
                                ToastHelper.getInstance().showCustomToast("没有更多数据了");
                                allLoaded = true;
                            }
                            // A first page with no results, meaning a refresh or a load before
                            // anything was shown, attaches the empty view prepared in initView.
                            if (page == -1 && temp.isEmpty()) {
                                listView.setEmptyView(emptyView);
                            }
                            // page advances only when rows arrive. An empty load-more therefore
                            // leaves it unchanged, and a later load asks for the same page number
                            // again.
                            if (!temp.isEmpty()) {
                                adapter.addItems(temp);
                                page++;
                            }
                        } catch (JSONException e) {
                            // A parse error is only printed: the user sees no message, and the
                            // loading state is reset by onFinished.
                            e.printStackTrace();
                        }
                    }

                    // The spinner is stopped whatever the outcome. The list is set to TheEnd once
                    // allLoaded is true, and back to Idle otherwise, so that further load-more
                    // requests can be made.
                    @Override
                    public void onFinished() {
                        super.onFinished();
                        swipeRefresh.setRefreshing(false);
                        if (allLoaded) {
                            listView.setState(ListLoadState.LoadState.TheEnd);
                        } else {
                            listView.setState(ListLoadState.LoadState.Idle);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                    }
                });
    }

    /**
     * The back key closes the first open popup, in the order brand, spec, province, and keeps the
     * activity open. It leaves only when no popup is open, posting CancelSearchEvent just as the
     * cancel button does. The back key is always consumed (true); other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (brandPopup != null && brandPopup.isOpen()) {
                brandPopup.dismissWindow();
            } else if (modePopup != null && modePopup.isOpen()) {
                modePopup.dismissWindow();
            } else if (provincePopup != null && provincePopup.isOpen()) {
                provincePopup.dismissWindow();
            } else {
                EventBus.getDefault().post(new CancelSearchEvent());
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
