/*
 * Shows the full list of car brands from the server, sorted by pinyin initial, in a sticky-header
 * list with a side letter bar. The page type passed to newInstance decides the setup: a plain
 * picker, a picker with a recently used brands grid, a search entry with saved common series tags,
 * a series-only picker, or a multi-select of up to eight main brands that is submitted to the
 * server. init configures views per page type and initListener wires the clicks. initData fetches
 * the brands and rebuilds checkedBrandList, whose indexes the click handlers use as list
 * positions. Picks open series or category screens, and any RESULT_OK they return is passed to the
 * host activity, which then finishes.
 */
package app.obravik;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.CarBrandAdapter2;
import app.adapter.HotBrandAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.CarCategoryListActivity;
import com.telvitix.app.activity.CarSeriesListActivity;
import com.telvitix.app.activity.ObravikSearchActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.CarBrand;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.bean.CarbrandChecked;
import com.telvitix.app.bean.CheckCarbrandPosition;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.MainBrandEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.MyGridView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.flowlayout.FlowLayout;
import com.telvitix.app.view.flowlayout.TagAdapter;
import com.telvitix.app.view.flowlayout.TagFlowLayout;
import com.telvitix.app.view.flowlayout.XCFlowLayout;
import com.telvitix.app.widget.SideLetterBar;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_car_brand_list)
public class CarBrandListFragment extends BaseFragment {

    /**
     * Page types are read from the "pageType" argument. They choose the title bar, the header
     * views, the mode sent to child screens and the click behaviour.
     */
    public static final int PAGE_BRAND = 0;//品牌
    public static final int PAGE_COMMON_BRAND = 1;//常用品牌
    public static final int PAGE_SEARCH = 2;//常用车系
    public static final int PAGE_MAIN_BRAND = 3;//主营品牌
    public static final int PAGE_SELECT_SERIES = 4;//选择车系，隐藏定制入口
    /**
     * Mode values are put as the "mode" extra on every series or category intent, and MODE_SERIES
     * or MODE_CUSTOM also enables the search bar click.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_SERIES = 1;
    public static final int MODE_CUSTOM = 2;

    private String[] letterPinYins;
    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;
    private User user;

    private ViewGroup.MarginLayoutParams headerLayoutParams;

    private TagFlowLayout tagFlowLayout;
    private List<CarSeries> carSeriesList;
    private View headerView;
    private List<CarBrand> hotBrandList;
    private HotBrandAdapter hotBrandAdapter;
    private Callback.Cancelable requestCallback;
    @ViewInject(R.id.tfl)
    private XCFlowLayout selectedTagsLayout;


    private TagAdapter flowAdapter;
    @ViewInject(R.id.tobview)
    private TobView titleBar;
    @ViewInject(R.id.lv_car_brand)
    private StickyListHeadersListView listView;
    @ViewInject(R.id.side_letter_bar)
    private SideLetterBar sideLetterBar;
    @ViewInject(R.id.tv_tip)
    private TextView letterOverlay;
    private CarBrandAdapter2 brandAdapter;

    //主营品牌
    @ViewInject(R.id.rl_main_product)
    private RelativeLayout mainProductLayout;
    @ViewInject(R.id.tv_main_product)
    private TextView mainProductText;

    @ViewInject(R.id.tv_center_hint)
    private TextView centerHintText;

    @ViewInject(R.id.rlyt_to_search)
    private RelativeLayout searchLayout;

    @ViewInject(R.id.tv_search_text)
    private TextView searchText;

    private int mode;
    private int pageType;
    /**
     * Holds one entry per loaded brand in sorted order, with a checked flag. Its indexes match
     * adapter rows once header views are subtracted, and the PAGE_MAIN_BRAND ticks live here.
     */
    private List<CarbrandChecked> checkedBrandList = new ArrayList<CarbrandChecked>();
    private List<CarBrand> brandList = new ArrayList<>();//保存品牌列表
    /**
     * Holds the main brands currently selected. Each keeps a checkPosition, an index into
     * checkedBrandList, so removing a tag can untick its row. Its size is checked against the
     * limit of eight.
     */
    private List<CheckCarbrandPosition> checkedMainBrands = new ArrayList<>();

    private boolean firstLoad = false;


    public List<CarbrandChecked> getCheckedBrandList() {
        return checkedBrandList;
    }

    /**
     * Builds the fragment with the page type in its arguments, since init reads it from
     * getArguments() and skips all per-page setup when none are set.
     */
    public static CarBrandListFragment newInstance(int pageType) {
        CarBrandListFragment fragment = new CarBrandListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private final int defaultMode = MODE_SERIES;


    @Override
    public void notifyNotNet() {
        super.notifyNotNet();
        statusView.showNoNetwork();
    }

    /**
     * Reloads the brand list when the network comes back, which replaces the no-network state set
     * in notifyNotNet.
     */
    @Override
    public void notifyConectNet() {
        super.notifyConectNet();
        initData();
    }

    @Override
    protected void init() {
        user = null;
        user = BaseApplication.getCurrentUser();
        if (getArguments() != null) {
            pageType = getArguments().getInt("pageType");
            switch (pageType) {
                case PAGE_BRAND:
                    mode = MODE_NONE;
                    break;
                case PAGE_COMMON_BRAND:
                    mode = MODE_SERIES;
                    break;
                case PAGE_SEARCH:
                    mode = MODE_CUSTOM;
                    break;
                case PAGE_SELECT_SERIES:
                    mode = MODE_CUSTOM;
                    break;
                default:
                    break;
            }
            titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
            // Sets up the plain picker: the right button reads "不限" and, through onRightClick
            // below, returns RESULT_OK with an empty intent.
            if (pageType == PAGE_BRAND) {
                titleBar.setTitle("品牌");
                TextView btnRight = titleBar.getRightView();
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText("不限");
                searchLayout.setVisibility(View.GONE);
            }
            if (pageType == PAGE_COMMON_BRAND) {
                titleBar.setTitle("品牌");
                searchLayout.setVisibility(View.GONE);
                titleBar.setVisibility(View.GONE);
                // Puts "常" at the top of the side bar. onLetterChanged treats it as a jump to
                // position 0, where the recently used brands header sits.
                sideLetterBar.setFirstLetter("常");
                //滑动
                listView.getWrappedList().setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        if (needsRefresh && view.getFirstVisiblePosition() == 0) {
                            hotBrandAdapter.notifyDataSetChanged();
                            needsRefresh = false;
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    }
                });
            }
            if (pageType == PAGE_SEARCH) {
                titleBar.setTitle("品牌");
                searchLayout.setVisibility(View.VISIBLE);
                sideLetterBar.setFirstLetter("#");
                // Loads the saved common series. The header holding them is added whether or not
                // there are any, so the brand rows always start at list position 1 and the item
                // click subtracts 1.
                carSeriesList = AppPrefs.getCommenCarList();
                headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_header_flowlayout, null);
                tagFlowLayout = headerView.findViewById(R.id.tgl_item_header);
                listView.getWrappedList().addHeaderView(headerView);
                if (carSeriesList != null && carSeriesList.size() > 0) {
                    tagFlowLayout.setAdapter(new TagAdapter<CarSeries>(carSeriesList) {
                        @Override
                        public View getView(FlowLayout parent, int position, CarSeries carbrandAndCarseries) {
                            TextView tvTag = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_flowlayout_nocheck, selectedTagsLayout, false)
                                    .findViewById(R.id.tv_tag);
                            tvTag.setText(carbrandAndCarseries.getName());
                            return tvTag;
                        }
                    });
                    tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            Intent intent = new Intent(getContext(), CarCategoryListActivity.class);
                            intent.putExtra("mode", mode);
                            // Looks up carSeriesList by the tag position, which works because the
                            // TagAdapter was built from that same list.
                            intent.putExtra("carseries", carSeriesList.get(position));
                            // Request code 1 is not checked later. onActivityResult passes on any
                            // RESULT_OK whatever the request.
                            startActivityForResult(intent, 1);
                            return true;
                        }
                    });
                } else {
                    tagFlowLayout.setVisibility(View.GONE);
                }
            }
            if (pageType == PAGE_SELECT_SERIES) {
                titleBar.setTitle("品牌");
                searchLayout.setVisibility(View.GONE);
                sideLetterBar.setFirstLetter("#");
                // Sets up the same common series header as PAGE_SEARCH, but without the search
                // bar. Brand clicks here also send hideCustomModel to the series screen.
                carSeriesList = AppPrefs.getCommenCarList();
                headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_header_flowlayout, null);
                tagFlowLayout = headerView.findViewById(R.id.tgl_item_header);
                listView.getWrappedList().addHeaderView(headerView);
                if (carSeriesList != null && carSeriesList.size() > 0) {
                    tagFlowLayout.setAdapter(new TagAdapter<CarSeries>(carSeriesList) {
                        @Override
                        public View getView(FlowLayout parent, int position, CarSeries carbrandAndCarseries) {
                            TextView tvTag = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_flowlayout_nocheck, selectedTagsLayout, false)
                                    .findViewById(R.id.tv_tag);
                            tvTag.setText(carbrandAndCarseries.getName());
                            return tvTag;
                        }
                    });
                    tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                        @Override
                        public boolean onTagClick(View view, int position, FlowLayout parent) {
                            Intent intent = new Intent(getContext(), CarCategoryListActivity.class);
                            intent.putExtra("mode", mode);
                            intent.putExtra("carseries", carSeriesList.get(position));
                            startActivityForResult(intent, 1);
                            return true;
                        }
                    });
                } else {
                    tagFlowLayout.setVisibility(View.GONE);
                }
            }
            // Applies to every page type: back finishes the activity, and the right button
            // finishes with RESULT_OK and no data.
            titleBar.setClickCallback(new TobView.ClickCallback() {
                @Override
                public void onBackClick() {
                    mActivity.finish();
                }

                @Override
                public void onRightClick() {
                    Intent intent = new Intent();
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
                }
            });
            if (pageType == PAGE_MAIN_BRAND) {
                titleBar.setTitle("主营品牌");
                titleBar.setVisibility(View.VISIBLE);
                sideLetterBar.setFirstLetter("#");
                mainProductLayout.setVisibility(View.VISIBLE);
                titleBar.getRightView().setText("提交");
                titleBar.getRightView().setVisibility(View.VISIBLE);
                // setCompoundDrawables draws nothing until the bounds are set, so the icon's
                // bounds are set to its natural size first.
                Drawable rightDrawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_release);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                titleBar.getRightView().setCompoundDrawables(rightDrawable, null, null, null);
                searchLayout.setVisibility(View.GONE);
                // Seeds checkedMainBrands from the user's saved main brands, in the same order as
                // user.getMainBrand(), and shows them as tags. initData later relies on that
                // matching order when it fills in each checkPosition.
                if (user != null && user.getMainBrand() != null) {//给主营品牌填充数据
                    for (int i = 0; i < user.getMainBrand().size(); i++) {
                        if (!checkedMainBrands.contains(user.getMainBrand().get(i))) {
                            CheckCarbrandPosition checkCarbrand = new CheckCarbrandPosition();
                            checkCarbrand.setCarBrand(user.getMainBrand().get(i));
                            checkedMainBrands.add(checkCarbrand);
                        }
                    }
                    showMainBrands(checkedMainBrands);
                }
                titleBar.setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.showLoading(getContext());
                        String mainBrand = "";
                        // Joins the selected brand ids with ";" and no trailing separator. For ids
                        // 3, 7 and 12 this gives "3;7;12", and an empty selection sends "".
                        for (int i = 0; i < checkedMainBrands.size(); i++) {
                            if (i == checkedMainBrands.size() - 1) {
                                mainBrand = mainBrand + checkedMainBrands.get(i).getCarBrand().getId();
                            } else {
                                mainBrand = mainBrand + checkedMainBrands.get(i).getCarBrand().getId() + ";";
                            }
                        }
                        ApiRequests.setMainBrand(mainBrand, new HttpCallback() {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                // The response is parsed as the updated user and stored globally.
                                // A MainBrandEvent is posted so other screens can refresh before
                                // this activity closes.
                                Gson gson = new Gson();
                                User user = gson.fromJson(s, User.class);
                                BaseApplication.setUser(user);
                                EventBus.getDefault().post(new MainBrandEvent());
                                getActivity().finish();
                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                            }
                        });
                    }
                });
            }
        }

        // The adapter is created on every page type, even without arguments, because the letter
        // bar and item clicks read from it. It has no data until refreshBrandAdapter runs.
        brandAdapter = new CarBrandAdapter2(getContext(), pageType);
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.setAdapter(brandAdapter);
        sideLetterBar.setOverlay(letterOverlay);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the side bar's first letter again on each start, using "常" only on the recently
        // used brands page.
        if (sideLetterBar.getVisibility() == View.VISIBLE) {
            if (pageType == PAGE_COMMON_BRAND) {
                sideLetterBar.setFirstLetter("常");
            } else {
                sideLetterBar.setFirstLetter("#");
            }
        }
    }

    @Override
    protected void initListener() {
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();

            }
        });
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.LetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Letter jumps are ignored until brands are loaded and the adapter reports its
                // sections.
                if (brandAdapter == null || brandAdapter.getCount() < 1) {
                    return;
                }
                String[] letters = (String[]) brandAdapter.getSections();
                if (letters == null) {
                    return;
                }
                if (letter.equals("常")) {
                    listView.getWrappedList().setSelection(0);
                    return;
                }
                // Finds the section whose letter matches, ignoring case, and scrolls to its first
                // row. The header view count is added so that, for example, section row 5 under
                // one header becomes list position 6.
                for (int i = 0; i < letters.length; i++) {
                    if (letters[i].equalsIgnoreCase(letter)) {
                        int position = brandAdapter.getPositionForSection(i);
                        if (position != -1) {
                            listView.setSelection(listView.getWrappedList().getHeaderViewsCount() + position);
                        }
                        return;
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions map straight to checkedBrandList only on PAGE_BRAND and
                // PAGE_MAIN_BRAND, which add no list headers. The other branches subtract the one
                // header view.
                if (pageType == PAGE_BRAND) {
                    Intent intent = new Intent(getActivity(), CarSeriesListActivity.class);
                    intent.putExtra("mode", mode);
                    intent.putExtra("carbrand", checkedBrandList.get(position).getCarBrand());
                    startActivityForResult(intent, 1);
                } else if (pageType == PAGE_SEARCH || pageType == PAGE_SELECT_SERIES) {
                    Intent intent = new Intent(getActivity(), CarSeriesListActivity.class);
                    if (pageType == PAGE_SELECT_SERIES) {
                        intent.putExtra("hideCustomModel", true);
                    }
                    intent.putExtra("mode", mode);
                    intent.putExtra("carbrand", checkedBrandList.get(position - 1).getCarBrand());
                    startActivityForResult(intent, 1);
                } else if (pageType == PAGE_COMMON_BRAND) {
                    // Logs the click, then moves the brand to the front of the recently used grid
                    // before opening its series. This one uses startActivity, so no result comes
                    // back from that screen.
                    submitBury(ResultCodes.CODE_913);
                    moveBrandToTop(checkedBrandList.get(position - 1).getCarBrand());
                    Intent intent = new Intent(getActivity(), CarSeriesListActivity.class);
                    intent.putExtra("mode", mode);
                    intent.putExtra("carbrand", checkedBrandList.get(position - 1).getCarBrand());
                    startActivity(intent);
                } else if (pageType == PAGE_MAIN_BRAND) {
                    // Toggles the brand in or out of the main brand selection. Adding is refused
                    // with a toast once eight are already selected, and removal is always allowed.
                    if (checkedBrandList.get(position).ischecked()) {
                        updateMainBrand(false, checkedBrandList.get(position).getCarBrand(), position);
                        checkedBrandList.get(position).setIschecked(false);
                    } else {
                        if (checkedMainBrands.size() < 8) {
                            updateMainBrand(true, checkedBrandList.get(position).getCarBrand(), position);
                            checkedBrandList.get(position).setIschecked(true);
                        } else {
                            ToastHelper.getInstance().showCustomToast("您最多可选择8种主营品牌");
                        }
                    }
                    // Redraws the rows so the checked state shown matches checkedBrandList after
                    // the toggle.
                    brandAdapter.notifyDataSetChanged();
                }
            }
        });
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == MODE_SERIES || mode == MODE_CUSTOM) {
                    Intent intent = new Intent(mActivity, ObravikSearchActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * Adds the brand with its list row as checkPosition, or removes the entry whose brand id
     * matches, then rebuilds the tag row from the updated list.
     */
    private void updateMainBrand(boolean isAdd, CarBrand carbrand, int position) {
        if (isAdd) {
            CheckCarbrandPosition checkCarbrand = new CheckCarbrandPosition();
            checkCarbrand.setCarBrand(carbrand);
            checkCarbrand.setCheckPosition(position);
            checkedMainBrands.add(checkCarbrand);
        } else {
            for (int i = 0; i < checkedMainBrands.size(); i++) {
                if (checkedMainBrands.get(i).getCarBrand().getId() == carbrand.getId()) {
                    checkedMainBrands.remove(i);
                }
            }
        }
        showMainBrands(checkedMainBrands);
    }

    @Override
    protected void initData() {
        // Shows loading when online. Offline, it shows the no-network state only if nothing has
        // been loaded yet, so a list already on screen stays visible.
        if (isConnectNet) {
            statusView.showLoading();
        } else if (checkedBrandList.isEmpty()) {
            statusView.showNoNetwork();
        }
        // Cancels any request still in flight, so only the latest response refills the lists.
        if (requestCallback != null) {
            requestCallback.cancel();
        }
        requestCallback = ApiRequests.getCarBrands(new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                // The checked list is cleared and rebuilt in full on each success, so older ticks
                // are not kept. Main brand ticks are redone from the user's saved brands below.
                checkedBrandList.clear();
                Gson gson = new Gson();
                brandList = gson.fromJson(s, new TypeToken<List<CarBrand>>() {
                }.getType());
                // Reduces each py to one uppercase initial or "#" before sorting, so the
                // comparator works on single letters.
                assignPinyinInitials(brandList);
                if (brandList != null && brandList.size() > 0) {
                    Collections.sort(brandList, new BrandComparator());
                }
                // Adds the recently used brands grid as a list header on the first load only. The
                // header count check stops a reload from adding a second grid.
                if (pageType == PAGE_COMMON_BRAND && listView.getWrappedList().getHeaderViewsCount() == 0) {
                    // Builds the recently used list from the saved preferences, using the freshly
                    // loaded brands as input.
                    hotBrandList = AppPrefs.getCommonlyUseBrandList(brandList);
                    View commonlyUserBrandHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.layout_header_hot_brand, null);
                    MyGridView gridView = commonlyUserBrandHeaderView.findViewById(R.id.grid_view);
                    hotBrandAdapter = new HotBrandAdapter(hotBrandList);
                    gridView.setAdapter(hotBrandAdapter);
                    listView.getWrappedList().addHeaderView(commonlyUserBrandHeaderView);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Map<String, String> map = new HashMap<>();
                            map.put("brandName", hotBrandList.get(position).getName());
                            submitBury(ResultCodes.CODE_901, map);
                            Intent intent = new Intent(getActivity(), CarSeriesListActivity.class);
                            intent.putExtra("mode", mode);
                            intent.putExtra("carbrand", hotBrandList.get(position));
                            startActivityForResult(intent, 1);
                        }
                    });
                }
                for (int i = 0; i < brandList.size(); i++) {
                    CarbrandChecked carbrandChecked = new CarbrandChecked();
                    carbrandChecked.setCarBrand(brandList.get(i));
                    carbrandChecked.setIschecked(false);
                    // Marks a row checked when its brand id is one of the user's main brands. It
                    // also stores the row index in the matching checkedMainBrands entry, which
                    // assumes index i1 there lines up with user.getMainBrand().
                    if (pageType == PAGE_MAIN_BRAND && user != null && user.getMainBrand() != null) {
                        for (int i1 = 0; i1 < user.getMainBrand().size(); i1++) {
                            if (brandList.get(i).getId() == user.getMainBrand().get(i1).getId()) {
                                checkedMainBrands.get(i1).setCheckPosition(i);
                                carbrandChecked.setIschecked(true);
                            }
                        }
                    }
                    checkedBrandList.add(carbrandChecked);
                }
                refreshBrandAdapter();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On error only the error state is shown. onFinished then leaves it alone, because
                // the status is no longer loading.
                statusView.showError();
            }

            @Override
            public void onFinished() {
                // Switches to content only if still loading, so an error or no-network state set
                // earlier stays on screen.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    statusView.showContent();
                }
                super.onFinished();
            }
        });

    }

    /**
     * Gives the adapter the shared checkedBrandList itself, so later setIschecked calls show up on
     * the next notifyDataSetChanged without setting the brands again.
     */
    private void refreshBrandAdapter() {
        brandAdapter.setBrands(checkedBrandList);
        brandAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            mActivity.setResult(Activity.RESULT_OK, data);
            mActivity.finish();
        }
    }

    /**
     * Orders brands by their single-letter py, putting "#" (names without a Latin initial) after
     * every letter. For example, "B" against "#" returns -1 because o2 is "#", so B sorts first.
     */
    private class BrandComparator implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            return compareBrands((CarBrand) o, (CarBrand) o1);
        }

        // "@" sorts first and "#" sorts last
        public int compareBrands(CarBrand o1, CarBrand o2) {
            if (o1.getPy().equals(o2.getPy())) {
                return 0;
            } else if (o1.getPy().equals("@") || o2.getPy().equals("#")) {
                return -1;
            } else if (o1.getPy().equals("#") || o2.getPy().equals("@")) {
                return 1;
            } else {
                return o1.getPy().compareTo(o2.getPy());
            }
        }
    }

    private boolean hidden = false;

    /**
     * Loads the brands when the fragment is shown and nothing is loaded yet, for example after a
     * failed first load.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden && checkedBrandList.isEmpty()) {
            initData();
        }
    }

    /**
     * Set when the hot brand grid changed while it was scrolled out of view. The scroll listener
     * in init redraws the grid and clears this flag.
     */
    private boolean needsRefresh = false;

    /**
     * Keeps the recently used list at a fixed size, most recent first. A brand already present,
     * matched by name and then by id, is moved to the front: [A, B, C] with C picked gives [C, A,
     * B]. A new brand pushes out the last entry: picking D gives [D, A, B]. The list is then saved
     * to preferences.
     */
    public void moveBrandToTop(CarBrand carBrand) {
        if (hotBrandList != null && hotBrandList.size() > 0) {
            boolean hasSameCarBrand = false;
            for (int i = 0; i < hotBrandList.size() && !hasSameCarBrand; i++) {
                if (hotBrandList.get(i).getName().equals(carBrand.getName())) {
                    Iterator iterator = hotBrandList.iterator();
                    while (iterator.hasNext()) {
                        CarBrand item = (CarBrand) iterator.next();
                        if (item.getId() == carBrand.getId()) {
                            hasSameCarBrand = true;
                            iterator.remove();
                            break;
                        }
                    }
                    hotBrandList.add(0, carBrand);
                }
            }
            if (!hasSameCarBrand) {
                hotBrandList.remove(hotBrandList.size() - 1);
                hotBrandList.add(0, carBrand);
            }
            // Redraws the grid now only if the list is at the top, where the header is visible.
            // Otherwise the redraw waits for the scroll listener.
            if (listView.getFirstVisiblePosition() == 0) {
                hotBrandAdapter.notifyDataSetChanged();
            } else {
                needsRefresh = true;
            }
            saveHotBrands();
        }
    }

    public void saveHotBrands() {
        AppPrefs.saveCommonlyUseBrandList(hotBrandList);
    }

    /**
     * Rebuilds the selected tag row from scratch, one tag per entry. Tapping a tag removes both
     * the view and the matching selection by its name. The hint text is hidden once there is at
     * least one brand.
     */
    public void showMainBrands(List<CheckCarbrandPosition> carbrand) {
        String mainCarbrand = "";
        if (carbrand.size() > 0) {
            centerHintText.setVisibility(View.GONE);
            mainProductText.setVisibility(View.VISIBLE);
        }
        selectedTagsLayout.removeAllViews();
        for (int i = 0; i < carbrand.size(); i++) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_xcflowayout, selectedTagsLayout, false);
            view.setText(carbrand.get(i).getCarBrand().getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTagsLayout.removeView(v);
                    removeMainBrandByName(view.getText().toString());
                }
            });
            selectedTagsLayout.addView(view);
        }
        mainCarbrand = "主营品牌：" + mainCarbrand;
        // Colours the first five characters, the "主营品牌：" prefix, grey.
        mainProductText.setText(SpanUtil.colorText(mainCarbrand, "#999999", 0, 5, getActivity()));
    }

    private void removeMainBrandByName(String text) {
        for (int i = 0; i < checkedMainBrands.size(); i++) {
            if (checkedMainBrands.get(i).getCarBrand().getName().equals(text)) {
                // checkPosition is set either from the load in initData or from updateMainBrand.
                // The row is unchecked only when it exists and holds this brand.
                int row = checkedMainBrands.get(i).getCheckPosition();
                if (row >= 0 && row < checkedBrandList.size()
                        && checkedBrandList.get(row).getCarBrand().getId() == checkedMainBrands.get(i).getCarBrand().getId()) {
                    checkedBrandList.get(row).setIschecked(false);
                }
                // Refreshes the brand rows so the unticked row is redrawn.
                brandAdapter.notifyDataSetChanged();
                checkedMainBrands.remove(i);
            }
        }
    }

    /**
     * Normalises py in place. "baoma" becomes "B", a value starting with a digit or symbol becomes
     * "#", and null or empty becomes "#". Null lists are skipped.
     */
    private void assignPinyinInitials(List<CarBrand> list) {
        if (list != null) {
            for (CarBrand item : list) {
                String pinyin = item.getPy();
                if (TextUtils.isEmpty(pinyin)) {
                    item.setPy("#");
                } else if (!pinyin.subSequence(0, 1).toString().matches("[A-Z]") && !pinyin.subSequence(0, 1).toString().matches("[a-z]")) {
                    item.setPy("#");
                } else {
                    item.setPy(pinyin.toUpperCase().substring(0, 1));
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
