/*
 * Shows a paged list of car source entries that can be narrowed by three filter tabs (category,
 * region and exterior color), each opening a popup of options with counts. Any filter change,
 * pull-to-refresh or updateAllData event calls loadData(true), which requests page 0 with the
 * current filter fields, while reaching the end of the list calls loadData(false) for the next
 * page. Each response carries the entries and the option lists for every filter. On a refresh
 * these lists and their summed counts are rebuilt, except the one named by filterType, so the
 * popup just used keeps all its choices. The shared page field decides whether option lists are
 * re-parsed and whether a failure shows the full error view or only a toast. Single entries are
 * fetched again and swapped in place when an event names their uid.
 */
package com.telvitix.app.activity.obravik;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.adapter.ObraVikFilterAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.R;
import com.telvitix.app.activity.PublishSeekCarActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.FuzzySearchFilterMoudle;
import com.telvitix.app.event.CSourceEvent;
import com.telvitix.app.event.CancelSearchEvent;
import com.telvitix.app.event.UpdateBrowseCountEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.CarCategoryPopupWindow;
import com.telvitix.app.view.FuzzySearchFilterPopupWindow;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import loadmore.ListLoadState;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_car_source_filter_list)
public class ObraVikFilterListActivity extends BaseActivity {
    /**
     * Text from the intent: shown in the search bar when fromSearch is true, otherwise set as the
     * title bar heading.
     */
    private String title;
    /**
     * Chooses between the search-bar header (true) and the title bar with a seek-car button
     * (false).
     */
    private boolean fromSearch;
    @ViewInject(R.id.tobview)
    private TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    @ViewInject(R.id.swipe_refresh)
    private SwipeRefreshLayout swipeRefresh;
    @ViewInject(R.id.lv_car_source_price_list)
    private MListView listView;

    @ViewInject(R.id.rg_select)
    private RadioGroup filterGroup;
    @ViewInject(R.id.tv_car_category)
    private TextView categoryText;
    @ViewInject(R.id.tv_region)
    private TextView regionText;
    @ViewInject(R.id.tv_out_color)
    private TextView colorText;

    /**
     * Search-bar header; onKeyDown checks its visibility to decide whether back also posts
     * CancelSearchEvent.
     */
    @ViewInject(R.id.llyt_search)
    private LinearLayout searchLayout;
    @ViewInject(R.id.tv_search_text)
    private TextView searchText;
    @ViewInject(R.id.tv_cancel_search)
    private TextView cancelSearchText;

    /**
     * Created on the first successful load and reused afterwards; loadData checks it for null
     * before clearing or notifying it.
     */
    private ObraVikFilterAdapter listAdapter;

    /**
     * Each popup is created on the first tap of its tab and kept for reuse, so back handling and
     * the other tabs check for null before touching it.
     */
    private CarCategoryPopupWindow categoryPopup;
    private FuzzySearchFilterPopupWindow regionPopup;
    private FuzzySearchFilterPopupWindow colorPopup;

    /**
     * Sum of the option counts in each filter list; passed to the popups, and onClear reloads only
     * when the matching total is above zero.
     */
    private int categoryTotal;
    private int regionTotal;
    private int colorTotal;

    /**
     * Entries behind the list, including a placeholder item flagged with setShowPublisPic(true);
     * replaced by the first page's list when the adapter is created.
     */
    private List<CSourceListInfo> sourceList = new ArrayList<>();
    /**
     * Option lists for the three popups, refilled from refresh responses.
     */
    private List<FuzzySearchFilterMoudle> categoryList = new ArrayList<>();
    private List<FuzzySearchFilterMoudle> regionList = new ArrayList<>();
    private List<FuzzySearchFilterMoudle> colorList = new ArrayList<>();

    /**
     * Index of the last page loaded; -1 means none yet. A load-more sends page + 1 and a refresh
     * page 0; after the refresh succeeds (which sets this back to -1) the next load-more asks for
     * page 1. The filter paths also set it to -1 before calling loadData(true).
     */
    private int page = -1;

    /**
     * Filter values sent with every request; onClear resets region to -1 and color to "", and
     * carSeriesId keeps its intent value for the whole screen.
     */
    private int regionValue = -1;
    private long carSeriesId = -1L;
    private long carCategoryId = -1L;
    private String colorValue = "";

    /**
     * The filter the user picked last. The next refresh leaves that filter's option list unchanged
     * so its popup still offers every choice. Any onClear sets it back to TYPE_NONE.
     */
    private int filterType = 0;

    /**
     * Values for filterType; each one names the option list that a refresh skips.
     */
    private final int TYPE_NONE = 0;
    private final int TYPE_CATEGORY = 1;
    private final int TYPE_REGION = 2;
    private final int TYPE_COLOR = 3;

    /**
     * Category passed in the intent; clearing the category filter restores it instead of dropping
     * the category entirely.
     */
    private long initialCategoryId = -1L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    /**
     * Reads the extras, leaving the fields at -1L, null and false when an extra is absent.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            carSeriesId = getIntent().getLongExtra("carSeriesId", -1L);
            carCategoryId = getIntent().getLongExtra("carCategoryId", -1L);
            this.title = getIntent().getStringExtra("title");
            this.fromSearch = getIntent().getBooleanExtra("fromSearch", false);

            // A passed category is remembered so the category onClear can fall back to it.
            if (carCategoryId != -1L) {
                initialCategoryId = carCategoryId;
            }

        }
    }

    @Override
    protected void initView() {
        // The search-bar header shows the query text in place of the title bar; otherwise the
        // title bar gets the heading, a back icon and a right-side button.
        if (fromSearch) {
            searchLayout.setVisibility(View.VISIBLE);
            tobView.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(title)) {
                searchText.setText(title);
            }
        } else {
            searchLayout.setVisibility(View.GONE);
            tobView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                tobView.setTitle(title);
            }

            tobView.getBackView().setImageResource(R.mipmap.nav_return_c);
            tobView.getRightView().setVisibility(View.VISIBLE);
            tobView.getRightView().setTextColor(ContextCompat.getColor(this,R.color.white1));
            tobView.getRightView().setText("寻车");
            // setCompoundDrawables draws a drawable only within its bounds, so the icon is given
            // its minimum size first.
            Drawable searchImg = ContextCompat.getDrawable(this, R.mipmap.icon_search);
            searchImg.setBounds(0, 0, searchImg.getMinimumWidth(), searchImg.getMinimumHeight());
            tobView.getRightView().setCompoundDrawables(searchImg, null, null, null);
        }
    }

    @Override
    protected void initData() {
        // Loads page 0 with the intent's filters and calls submitBury with the filter-list code.
        loadData(true);
        submitBury(ResultCodes.CAR_SOURCE_FILTER_LIST);
    }

    @Override
    protected void initListener() {
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                // Title-bar back first closes whichever popup is open, checked in the order
                // category, region, color; it leaves the screen only when none is open.
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.animateOut();
                } else if (regionPopup != null && regionPopup.isShowing()) {
                    regionPopup.animateOut();
                } else if (colorPopup != null && colorPopup.isShowing()) {
                    colorPopup.animateOut();
                } else {
                    finish();
                }
            }

            @Override
            public void onRightClick() {
                submitBury(ResultCodes.SEEK_CAR);
                PublishSeekCarActivity.start(ObraVikFilterListActivity.this);
            }
        });

        // Tapping the search bar only closes this screen, while the cancel text also posts
        // CancelSearchEvent first.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cancelSearchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new CancelSearchEvent());
                finish();
            }
        });

        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Category tab: closes the other two popups so only one shows at a time, builds
                // this popup once, then toggles it open or closed.
                if (regionPopup != null && regionPopup.isShowing()) {
                    regionPopup.animateOut();
                }
                if (colorPopup != null && colorPopup.isShowing()) {
                    colorPopup.animateOut();
                }
                if (categoryPopup == null) {
                    // The constructor gets the current list and total; later openings pass fresh
                    // values through refreshData.
                    categoryPopup = new CarCategoryPopupWindow(ObraVikFilterListActivity.this, categoryList, categoryTotal);
                    categoryPopup.setFilterClickListener(new CarCategoryPopupWindow.OnFilterClickListener() {
                        @Override
                        public void onFilterSelected(long carCategoryId, String carCategoryName) {
                            // Picking a category sets TYPE_CATEGORY so the next response leaves
                            // categoryList alone, then resets paging and reloads with the new id.
                            filterType = TYPE_CATEGORY;
                            categoryPopup.animateOut();

                            ObraVikFilterListActivity.this.carCategoryId = carCategoryId;
                            page = -1;
                            categoryText.setText(carCategoryName);
                            loadData(true);
                        }

                        @Override
                        public void onClear() {
                            // Clearing restores the intent category, or -1L when none was passed,
                            // and reloads only when categoryTotal is above zero; with a zero total
                            // the label and id change but the list is left as it was.
                            filterType = TYPE_NONE;

                            categoryPopup.animateOut();

                            if (initialCategoryId != -1L) {
                                carCategoryId = initialCategoryId;
                            } else {
                                carCategoryId = -1L;
                            }

                            categoryText.setText("车型");
                            page = -1;
                            if (categoryTotal > 0) {
                                loadData(true);
                            }
                        }
                    });
                    // The tab turns active as the popup starts to show and inactive as it starts
                    // to hide, so its color and arrow icon follow the popup.
                    categoryPopup.setPopupWindowListener(new CarCategoryPopupWindow.OnPopupWindowListener() {
                        @Override
                        public void onShowStart() {
                            setFilterActive(categoryText);
                        }

                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onHideStart() {
                            setFilterInactive(categoryText);
                        }

                        @Override
                        public void onHidden() {

                        }
                    });
                }
                if (!categoryPopup.isShowing()) {
                    // Before each opening the popup receives the lists and total from the latest
                    // refresh, plus the tab's current label.
                    categoryPopup.refreshData(categoryList, categoryTotal, categoryText.getText().toString());
                    int location[] = new int[2];
                    categoryText.getLocationOnScreen(location);
                    // The popup's y position is the tab's top on screen plus the filter group's
                    // height: with a tab at y = 200 and a 100-pixel group, it shows at 300.
                    categoryPopup.show(location[1] + filterGroup.getHeight());
                    categoryPopup.animateIn();
                } else {
                    categoryPopup.animateOut();
                }
            }
        });

        regionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.animateOut();
                }
                if (colorPopup != null && colorPopup.isShowing()) {
                    colorPopup.animateOut();
                }
                if (regionPopup == null) {

                    // Same pattern as the category tab; the region popup receives the list, -1,
                    // regionTotal and a fixed label.
                    regionPopup = new FuzzySearchFilterPopupWindow(ObraVikFilterListActivity.this, regionList, -1, regionTotal, "全部地区");
                    regionPopup.setFilterClickListener(new FuzzySearchFilterPopupWindow.OnFilterClickListener() {
                        @Override
                        public void onFilterSelected(FuzzySearchFilterMoudle fuzzySearchFilterMoudle) {
                            // Picking a region sets TYPE_REGION so the next response keeps
                            // regionList as it is.
                            filterType = TYPE_REGION;

                            regionPopup.animateOut();
                            page = -1;
                            // The option value is a numeric string turned into the region code
                            // sent with requests; "11" becomes 11.
                            regionValue = Integer.valueOf(fuzzySearchFilterMoudle.getValue());
                            regionText.setText(fuzzySearchFilterMoudle.getName());
                            loadData(true);
                        }

                        @Override
                        public void onClear() {
                            // Clearing resets the region to -1 and reloads only when regionTotal
                            // is above zero.
                            filterType = TYPE_NONE;

                            regionPopup.animateOut();
                            regionText.setText("地区");
                            page = -1;
                            regionValue = -1;
                            if (regionTotal > 0) {
                                loadData(true);
                            }
                        }
                    });
                    regionPopup.setPopupWindowListener(new FuzzySearchFilterPopupWindow.OnPopupWindowListener() {
                        @Override
                        public void onShowStart() {
                            setFilterActive(regionText);
                        }

                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onHideStart() {
                            setFilterInactive(regionText);
                        }

                        @Override
                        public void onHidden() {
                        }
                    });
                }
                if (!regionPopup.isShowing()) {
                    regionPopup.refreshData(regionList, regionTotal, regionText.getText().toString());
                    int location[] = new int[2];
                    regionText.getLocationOnScreen(location);
                    regionPopup.show(location[1] + filterGroup.getHeight());
                    regionPopup.animateIn();
                } else {
                    regionPopup.animateOut();
                }
            }
        });

        colorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryPopup != null && categoryPopup.isShowing()) {
                    categoryPopup.animateOut();
                }
                if (regionPopup != null && regionPopup.isShowing()) {
                    regionPopup.animateOut();
                }
                if (colorPopup == null) {
                    // Color tab follows the same pattern, with its own list, total and label.
                    colorPopup = new FuzzySearchFilterPopupWindow(ObraVikFilterListActivity.this, colorList, -1, colorTotal, "全部外色");
                    colorPopup.setFilterClickListener(new FuzzySearchFilterPopupWindow.OnFilterClickListener() {
                        @Override
                        public void onFilterSelected(FuzzySearchFilterMoudle fuzzySearchFilterMoudle) {
                            filterType = TYPE_COLOR;

                            colorPopup.animateOut();
                            page = -1;

                            // Color is kept as the raw string value, unlike region, and sent
                            // unchanged.
                            colorValue = fuzzySearchFilterMoudle.getValue();
                            colorText.setText(fuzzySearchFilterMoudle.getName());
                            loadData(true);
                        }

                        @Override
                        public void onClear() {
                            filterType = TYPE_NONE;

                            colorPopup.animateOut();
                            colorText.setText("颜色");
                            page = -1;
                            colorValue = "";
                            if (colorTotal > 0) {
                                loadData(true);
                            }
                        }
                    });
                    colorPopup.setPopupWindowListener(new FuzzySearchFilterPopupWindow.OnPopupWindowListener() {
                        @Override
                        public void onShowStart() {
                            setFilterActive(colorText);
                        }

                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onHideStart() {
                            setFilterInactive(colorText);
                        }

                        @Override
                        public void onHidden() {
                        }
                    });
                }
                if (!colorPopup.isShowing()) {
                    colorPopup.refreshData(colorList, colorTotal, colorText.getText().toString());
                    int location[] = new int[2];
                    colorText.getLocationOnScreen(location);
                    colorPopup.show(location[1] + filterGroup.getHeight());
                    colorPopup.animateIn();
                } else {
                    colorPopup.animateOut();
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from the first page with the current filters. page is
                // reset only when that page succeeds, so a failed refresh keeps the old list.
                loadData(true);
            }
        });

        // Links the list to the swipe layout; the load listener set next asks for the following
        // page when the list reports the end.
        listView.setSwipeRefreshLayoutSilde(swipeRefresh);
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the uid at the clicked position in sourceList and opens the detail
                // screen for it.
                ObraVikDetailActivity.launchByUid(ObraVikFilterListActivity.this, sourceList.get(position).getUid());
            }
        });


    }


    /**
     * Marks a filter tab as open with orange text and the btn_close icon on its right; the bounds
     * are set because setCompoundDrawables uses them.
     */
    public void setFilterActive(TextView tv) {
        tv.setTextColor(ContextCompat.getColor(this,R.color.color_ff6c00));
        Drawable img = getResources().getDrawable(R.mipmap.btn_close);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        tv.setCompoundDrawables(null, null, img, null);
    }

    /**
     * Marks a filter tab as closed with dark text and the btn_open icon, the reverse of
     * setFilterActive.
     */
    public void setFilterInactive(TextView tv) {
        tv.setTextColor(ContextCompat.getColor(this,R.color.color_333333));
        Drawable img = getResources().getDrawable(R.mipmap.btn_open);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        tv.setCompoundDrawables(null, null, img, null);
    }

    /**
     * Requests one page with the current filter fields. isRefresh true asks for page 0 and clears
     * the adapter on success; false asks for page + 1 and appends. The callback rebuilds the
     * option lists, inserts a placeholder on a first page, advances page and sets the list footer
     * state.
     */
    public void loadData(boolean isRefresh) {
        Log.e("mCarSeriesId", carSeriesId + "");
        Log.e("mCarCategoryId", carCategoryId + "");

        // Pull-to-refresh already shows its own spinner, so the status view's loading state is
        // used only for other loads.
        if (!swipeRefresh.isRefreshing()) {
            statusView.showLoading();
        }

        // The empty string and the -1L arguments are the same on every call; only page, series,
        // category, region and color vary.
        ApiRequests.searchCarSources("", isRefresh ? 0 : page + 1, -1L, carSeriesId, carCategoryId, -1L, regionValue, colorValue, new HttpCallback() {

            @Override
            public void onSuccess(String s) {
                Log.e("myObraVik", s);
                try {
                    JSONObject jsonObj = new JSONObject(s);

                    Gson gson = new Gson();

                    // Option lists are read from any refresh and from a load made while nothing is
                    // loaded yet (page == -1); later pages leave them untouched.
                    if (isRefresh || page == -1) {
                        // 如果不是地区筛选
                        if (filterType != TYPE_REGION) {
                            // Region options with value 0 are dropped and their counts left out of
                            // regionTotal: for values "0" (count 10), "11" (count 4) and "21"
                            // (count 6), regionList holds two options and regionTotal is 10.
                            List<FuzzySearchFilterMoudle> tempCarRegionCategoryList = gson.fromJson(jsonObj.getString("carRegionCategory"), new TypeToken<List<FuzzySearchFilterMoudle>>() {
                            }.getType());

                            regionList.clear();
                            if (!tempCarRegionCategoryList.isEmpty()) {
                                regionTotal = 0;
                                List<FuzzySearchFilterMoudle> temp = new ArrayList<>();
                                for (int i = 0; i < tempCarRegionCategoryList.size(); i++) {
                                    if (Long.valueOf(tempCarRegionCategoryList.get(i).getValue()).longValue() != 0) {
                                        temp.add(tempCarRegionCategoryList.get(i));
                                        regionTotal += tempCarRegionCategoryList.get(i).getCount();
                                    }
                                }
                                regionList.addAll(temp);
                            }
                        }

                        // 如果不是车型筛选
                        if (filterType != TYPE_CATEGORY) {
                            // Category total is the sum of every option's count, with no option
                            // skipped; counts 3, 5 and 2 give 10.
                            List<FuzzySearchFilterMoudle> tempCarCategoryList = gson.fromJson(jsonObj.getString("carCategory"), new TypeToken<List<FuzzySearchFilterMoudle>>() {
                            }.getType());

                            categoryList.clear();

                            if (!tempCarCategoryList.isEmpty()) {
                                categoryTotal = 0;
                                for (int i = 0; i < tempCarCategoryList.size(); i++) {
                                    categoryTotal += tempCarCategoryList.get(i).getCount();
                                }
                                categoryList.addAll(tempCarCategoryList);
                            }
                        }

                        // 如果不是外色筛选
                        if (filterType != TYPE_COLOR) {
                            // Color options are summed the same way as categories, with none
                            // skipped.
                            List<FuzzySearchFilterMoudle> tempOutColorList = gson.fromJson(jsonObj.getString("outColor"), new TypeToken<List<FuzzySearchFilterMoudle>>() {
                            }.getType());

                            colorList.clear();

                            if (!tempOutColorList.isEmpty()) {
                                colorTotal = 0;
                                for (int i = 0; i < tempOutColorList.size(); i++) {
                                    colorTotal += tempOutColorList.get(i).getCount();
                                }
                                colorList.addAll(tempOutColorList);
                            }
                        }
                    }

                    // This page's entries come from obraVikList.
                    List<CSourceListInfo> temp = gson.fromJson(jsonObj.getString("obraVikList"), new TypeToken<List<CSourceListInfo>>() {
                    }.getType());

                    // A successful refresh resets page to -1 and empties the adapter, so the
                    // checks below treat the result as a first page.
                    if (isRefresh) {
                        page = -1;
                        if (listAdapter != null) {
                            listAdapter.clear();
                        }
                    } else {
                        // An empty load-more shows a toast and sets allLoaded, which onFinished
                        // turns into the TheEnd footer state.
                        if (temp.isEmpty()) {
                            ToastHelper.getInstance().showCustomToast("没有更多数据了");
                            allLoaded = true;
                        }
                    }

                    // An empty first page still gets one placeholder item, added to sourceList and
                    // shown through a new or notified adapter.
                    if (page == -1 && temp.isEmpty()) {
                        CSourceListInfo tempCSourceListInfo = new CSourceListInfo();
                        tempCSourceListInfo.setShowPublisPic(true);
                        sourceList.add(tempCSourceListInfo);
                        if (listAdapter == null) {
                            listAdapter = new ObraVikFilterAdapter(sourceList);
                            listView.setAdapter(listAdapter);
                        } else {
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                    if (!temp.isEmpty()) {
                        if (page == -1) {
                            // A non-empty first page also gets a placeholder: appended when there
                            // are fewer than five entries, otherwise inserted at index 5. Three
                            // entries become four with the placeholder last; eight become nine
                            // with the placeholder sixth.
                            if (temp.size() < 5) {
                                CSourceListInfo tempCSourceListInfo = new CSourceListInfo();
                                tempCSourceListInfo.setShowPublisPic(true);
                                temp.add(tempCSourceListInfo);
                            } else {
                                CSourceListInfo tempCSourceListInfo = new CSourceListInfo();
                                tempCSourceListInfo.setShowPublisPic(true);
                                temp.add(5, tempCSourceListInfo);
                            }
                        }
                        // The first non-empty result becomes sourceList itself and backs a new
                        // adapter; later results are handed to addItems.
                        if (listAdapter == null) {
                            sourceList = temp;
                            listAdapter = new ObraVikFilterAdapter(sourceList);
                            listView.setAdapter(listAdapter);
                        } else {
                            listAdapter.addItems(temp);
                        }

                        // page advances only when entries arrived; an empty load-more leaves it
                        // unchanged, so the next attempt asks for the same page again.
                        page++;
                    }
                    statusView.showContent();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // With nothing loaded yet the whole view switches to its error state; once pages
                // are shown the list stays and a toast reports the failure.
                if (page == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                }
            }

            @Override
            public void onFinished() {
                // Runs after success or error: stops the pull spinner and sets the footer to
                // TheEnd or Idle from allLoaded.
                super.onFinished();
                swipeRefresh.setRefreshing(false);
                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors the title-bar back button and also posts CancelSearchEvent when the
        // search-bar header is visible. It returns true for back so the system does not handle it
        // again; other keys go to the superclass.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (categoryPopup != null && categoryPopup.isShowing()) {
                categoryPopup.animateOut();
            } else if (regionPopup != null && regionPopup.isShowing()) {
                regionPopup.animateOut();
            } else if (colorPopup != null && colorPopup.isShowing()) {
                colorPopup.animateOut();
            } else {
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    EventBus.getDefault().post(new CancelSearchEvent());
                }
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /********************************* EventBus Handler******************************/
    public void onEventMainThread(CSourceEvent event) {
        // EventBus delivers this on the main thread because of the method name. updateAllData
        // reloads page 0 with the current filters; updateSingleData fetches only the named entry
        // again.
        if (event.getAction() == CSourceEvent.ACTION.updateAllData) {
            page = -1;
            loadData(true);
        } else if (event.getAction() == CSourceEvent.ACTION.updateSingleData) {
            refreshItem(event.getUid());
        }
    }

    /**
     * A browse-count change fetches that one entry again so its row shows the new data.
     */
    public void onEventMainThread(UpdateBrowseCountEvent event) {
        refreshItem(event.getUid());
    }

    /**
     * Fetches one entry by uid and replaces the first matching item in both sourceList and the
     * adapter; an unmatched uid changes nothing. The status view shows loading during the call and
     * content afterwards, whether or not the fetch succeeded.
     */
    public void refreshItem(String uid) {
        statusView.showLoading();
        ApiRequests.getObraVikInfo(uid, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                // The response body is parsed directly as a single CSourceListInfo, not wrapped in
                // a list.
                CSourceListInfo cSourceListInfo = gson.fromJson(s, CSourceListInfo.class);
                for (int i = 0; i < sourceList.size(); i++) {
                    // placeholder items have no uid
                    if (sourceList.get(i).getUid() != null && sourceList.get(i).getUid().equals(uid)) {
                        sourceList.set(i, cSourceListInfo);
                        listAdapter.setItem(i, sourceList.get(i));
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });

    }
}
