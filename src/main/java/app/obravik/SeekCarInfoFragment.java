/*
 * Shows a paged, pull-to-refresh list of car-seeking posts, either the matches for one car source
 * or the filterable public square, and drives it from lifecycle hooks, list callbacks and
 * event-bus messages. init picks the adapter and title bar by obraVikUid, then initData may show a
 * prompt to set main brands before calling loadSeekCars(true). Scrolling to the end, pulling down
 * and incoming events all call loadSeekCars again. pageIndex is the shared cursor: -1 means
 * nothing is loaded yet, each non-empty response raises it by one, and the next request asks for
 * pageIndex + 1. The status view, the refresh spinner and the list's load state are all updated
 * from that one method's HTTP callbacks.
 */
package app.obravik;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.adapter.SearchListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.MainActivity;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.PublishSeekCarActivity;
import com.telvitix.app.activity.ScreenActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.SettingMainProducts;
import com.telvitix.app.activity.obravik.BlurryObravikSearchActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.CreateOrderSuccess;
import com.telvitix.app.event.MatchSeekCarSeach;
import com.telvitix.app.event.PubliceCarSearchEvent;
import com.telvitix.app.event.ScreenEvent;
import com.telvitix.app.event.SeekCarListEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSearchListInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoginDialogManager;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import loadmore.ListLoadState;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Car-seeking list screen with two modes, fixed by whether obraVikUid is set when init runs: a
 * match list for one car source (matchAdapter, no header), or the open square (listAdapter,
 * filters, publish button, one header row).
 */
@ContentView(R.layout.fragment_explore)
public class SeekCarInfoFragment extends BaseFragment{
    @ViewInject(R.id.infor_tobview)
    private TobView titleBar;
    /**
     * Custom list that calls its load listener when scrolled to the end and takes a load state
     * after each request.
     */
    @ViewInject(R.id.ddlv_information)
    private MListView listView;
    /**
     * Created in init and handed to whichever adapter the chosen mode uses.
     */
    private List<CSearchListInfo> carSearchList;
    private SearchListAdapter listAdapter;
    /**
     * Only created in match mode, so it is null in square mode, where listAdapter is used. Item
     * clicks and loadSeekCars pick the adapter by obraVikUid, so that value must match the mode
     * init set up.
     */
    private SearchListAdapter matchAdapter;
    @ViewInject(R.id.srfl_information)
    private SwipeRefreshLayout refreshLayout;
    private View headerView;
    private User user;
    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;
    @ViewInject(R.id.iv_top)
    private ImageView backToTopView;
    @ViewInject(R.id.rlyt_to_search)
    private RelativeLayout searchEntryLayout;
    private long carBrandId = 0;  //品牌ID
    private long carSeriesId = 0; //车系ID
    private long carCategoryId = 0;  //车型ID
    private long provinceId = 0;  //省份ID
    private long cityId = 0; //城市ID
    /**
     * Example: the first request asks for page 0; after two non-empty responses this is 1, and the
     * next load-more asks for page 2. It is also read on failure to choose between a full-screen
     * error and a toast.
     */
    private int pageIndex = -1; //页码数
    private boolean noMoreData = false;
    private int selectedIndex = 0;
    /**
     * These names go to the filter screen next to the IDs and are replaced from the ScreenEvent
     * bundle.
     */
    private String carBrandName = "不限";
    private String carCategoryName = "不限";
    private String carSeriesName = "不限";
    private String provinceName = "";
    private String cityName = "";
    /**
     * Read in init to choose the mode, and again on every load and item click to choose the
     * request and the adapter.
     */
    private String obraVikUid; // 传递的UID

    public SeekCarInfoFragment() {
    }

    /**
     * When the system recreates this fragment it uses the no-arg constructor, so obraVikUid
     * comes back null and the screen opens in square mode.
     */
    @SuppressLint("ValidFragment")
    public SeekCarInfoFragment(String obraVikId) {
        this.obraVikUid = obraVikId;
    }

    /**
     * Switches the match target and reloads through initData. The adapter and title bar stay as
     * init set them, while loadSeekCars picks its branch from the new value.
     */
    public void onEventMainThread(MatchSeekCarSeach event){
        obraVikUid = event.getObraVikUid();
        initData();
    }

    @Override
    protected void init() {
        submitBury(ResultCodes.SEEK_CAR_SQUARE_SHOW);
        user = BaseApplication.getCurrentUser();
        carSearchList = new ArrayList<>();
        // In match mode the search entry is hidden and the back icon leaves the activity. The list
        // has no header, so list positions equal adapter positions.
        if (!TextUtils.isEmpty(obraVikUid)){
            searchEntryLayout.setVisibility(View.GONE);
            titleBar.setTitle("匹配寻车");
            titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
            matchAdapter = new SearchListAdapter(carSearchList,getContext());
            listView.setAdapter(matchAdapter);
            titleBar.setLeftOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnToMainActivity();
                }
            });
        } else {
            searchEntryLayout.setVisibility(View.VISIBLE);
            titleBar.setTitle("寻车广场");
            titleBar.getRightView().setVisibility(View.VISIBLE);
            titleBar.getRightView().setTextColor(ContextCompat.getColor(getContext(),R.color.white1));
            titleBar.getLeftView().setTextColor(ContextCompat.getColor(getContext(),R.color.white1));
            titleBar.getBackView().setVisibility(View.GONE);
            titleBar.getLeftView().setText("筛选");
            titleBar.getRightView().setText("发布寻车");
            Drawable leftDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.icon_screen);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            titleBar.getLeftView().setCompoundDrawables(leftDrawable, null, null, null);
            Drawable rightDrawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_release);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            titleBar.getRightView().setCompoundDrawables(rightDrawable, null, null, null);
            // A blank 40dp header row shifts every item position by one, and the item click
            // handler subtracts that one.
            View view = new View(getContext());
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils2.dip2px(getContext(), 40.0F));
            view.setLayoutParams(lp);
            listView.addHeaderView(view);
            listView.setSearchView(searchEntryLayout);
            // Moves the refresh spinner's end position down to 65dp, with its start at 0.
            refreshLayout.setProgressViewOffset(false, DensityUtils2.dip2px(getContext(),0.0F), DensityUtils2.dip2px(getContext(),65.0F));
            listAdapter = new SearchListAdapter(carSearchList,getContext());
            listView.setAdapter(listAdapter);
        }
    }

    @Override
    protected void refreshDataAfterLogin() {
        super.refreshDataAfterLogin();
        // Only the match list reloads after login; the square list is left as it is.
        if (!TextUtils.isEmpty(obraVikUid)){
            loadSeekCars(true);
        }
    }

    @Override
    public void notifyNotNet() {
        super.notifyNotNet();
        // The whole screen is replaced by the no-network view only when nothing has loaded yet, so
        // a list that is already showing keeps its items.
        if (pageIndex == -1){
            statusView.showNoNetwork();
        }
    }

    @Override
    public void notifyConectNet() {
        super.notifyConectNet();
        // Reloads only from the no-network state, so reconnecting does not reset a list that
        // loaded normally.
        if (statusView.getViewStatus() == MultipleStatusView.STATUS_NO_NETWORK){
            statusView.showContent();
            initData();
        }
    }

    @Override
    protected void initListener() {
        // 跳转到搜索页面
        searchEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBury(ResultCodes.SEEK_CAR_SEARCH);
                BlurryObravikSearchActivity.start(getContext(), true);

            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // loadSeekCars(true) also resets the cursor. The old items are cleared only when
                // the first page arrives, so a failed refresh leaves them on screen.
                pageIndex = -1;
                loadSeekCars(true);
            }
        });
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                // Appends page pageIndex + 1 without clearing the list.
                loadSeekCars(false);
            }
        });
        listView.setSwipeRefreshLayoutSilde(refreshLayout);
        listView.setToTopView(backToTopView);
        backToTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // More than 41 rows down, the list jumps straight to the top; closer than that,
                // the scroll is animated.
                if (listView.getFirstVisiblePosition() > 41)
                    listView.setSelection(0);
                else
                    listView.smoothScrollToPosition(0);
                backToTopView.setVisibility(View.GONE);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The match list has no header, so position maps straight to the adapter. The
                // square subtracts one for its header row and ignores a tap on the header itself.
                // Example: tapping the third square item gives position 3, which maps to adapter
                // item 2.
                if (!TextUtils.isEmpty(obraVikUid)){
                    SeekCarDetailActivity.start(getContext(),((CSearchListInfo) matchAdapter.getItem(position)).getUid());
                } else if (position > 0){
                    SeekCarDetailActivity.start(getContext(),((CSearchListInfo)listAdapter.getItem(position-1)).getUid());
                }
            }
        });
        titleBar.getLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.SEEK_CAR_FILTER);
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getContext(), ScreenActivity.class);
                // Sends the current filter so the filter screen starts from it. The chosen filter
                // comes back as a ScreenEvent, not as an activity result.
                intent.putExtra("carSeriesId",carSeriesId);
                intent.putExtra("carCategoryId",carCategoryId);
                intent.putExtra("carBrandId",carBrandId);
                intent.putExtra("cityId",cityId);
                intent.putExtra("provinceId",provinceId);
                intent.putExtra("mCarBrandName",carBrandName);
                intent.putExtra("mCarCategoryName",carCategoryName);
                intent.putExtra("mCarSeriesName",carSeriesName);
                intent.putExtra("mCity",cityName);
                intent.putExtra("mProvince",provinceName);
                startActivity(intent);
            }
        });
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is read again so that a login since init counts. Cert status 0 or 2
                // asks for identity verification, 1 says the check is under review, and 3 opens
                // publishing. Any other value does nothing.
                user = BaseApplication.getCurrentUser();
                if (user != null) {
                    if (user.getUserCertStatus() == 0 || user.getUserCertStatus() == 2) {
                        UserCertHelper.showCertRequiredDialog(mContext, "您还未完成身份认证，身份认证通过后才可发布寻车");
                    } else if (user.getUserCertStatus() == 1) {
                        UserCertHelper.showBackDialog(mContext, "您的身份认证正在审核中，身份认证通过后才可发布寻车");
                    } else if (user.getUserCertStatus() == 3) {
                        submitBury(ResultCodes.SEEK_CAR_PUBLISH);
                        Intent intent = new Intent(getContext(), PublishSeekCarActivity.class);
                        startActivity(intent);
                    }
                } else {
                    LoginDialogManager.showLoginDialog(getActivity()).show();
                }
            }
        });
    }

    private void returnToMainActivity(){
        // getRunningTasks(1) returns the top task. If this activity is the only one running in it,
        // MainActivity is started first so that finishing does not leave the app.
        ActivityManager activityManager = (ActivityManager) mActivity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager
                .getRunningTasks(1);
        boolean isFirst = runningTasks.get(0).numRunning == 1;
        if (isFirst) {
            Intent intent = new Intent(getContext(), MainActivity.class);
            startActivity(intent);
        }
        mActivity.finish();
    }

    @Override
    protected void initData() {
        // In square mode, a logged-in user with no main brands sees the prompt at most once per
        // calendar day. The saved date string is compared with today's formatted date; a date
        // saved yesterday differs, so today's date is stored and the dialog shows.
        if (user != null && TextUtils.isEmpty(obraVikUid) && (user.getMainBrand() == null || user.getMainBrand().size() <= 0)){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间
            String dateStr = formatter.format(curDate);
            if (AppPrefs.getTime() == null){
                AppPrefs.saveTime(dateStr);// 保存最后一次弹出设置主营弹框的日期
                showSettingTip("你还未设置主营品牌，设置后你可以第一时间接收到相应品牌的寻车通知");
            } else if (!AppPrefs.getTime().equals(dateStr)){
                AppPrefs.saveTime(dateStr);
                showSettingTip("你还未设置主营品牌，设置后你可以第一时间接收到相应品牌的寻车通知");
            }
        }
        // The list loads whether or not the prompt was shown.
        loadSeekCars(true);
    }

    /**
     * 接收筛选页面返回的筛选条件
     * @param event
     */
    public void onEventMainThread(ScreenEvent event) {
        // A null bundle leaves the filter and the list unchanged. ID01 to ID03 fill the brand,
        // series and category IDs, and AD01 and AD02 fill province and city. Bundle.getLong gives
        // 0 for a missing key.
        if (event.bundle != null) {
            Bundle bundle = event.bundle;
            carBrandId = bundle.getLong("ID01");
            carBrandName = bundle.getString("mCarBrandName");
            carCategoryName = bundle.getString("mCarCategoryName");
            carSeriesName = bundle.getString("mCarSeriesName");
            carSeriesId = bundle.getLong("ID02");
            carCategoryId = bundle.getLong("ID03");
            provinceId = bundle.getLong("AD01");
            cityId = bundle.getLong("AD02");
            cityName = bundle.getString("mCity");
            provinceName = bundle.getString("mProvince");
            pageIndex = -1;
            loadSeekCars(true);
        }
    }

    /**
     * 收到寻车列表事件后刷新数据
     */
    public void onEventMainThread(SeekCarListEvent event) {
        pageIndex = -1;
        loadSeekCars(true);
    }

    /**
     * 获取寻车数据
     */
    protected void loadSeekCars(final boolean isRefresh){
        // A refresh restarts at page 0, since the request sends pageIndex + 1.
        if (isRefresh){
            pageIndex = -1;
        }
        // While the pull spinner is showing, it stays the only indicator, and a full-screen error
        // from a failed first page is cleared. Otherwise the loading view shows when online, or a
        // toast when offline; the request is sent either way.
        if (refreshLayout.isRefreshing()){
            if (pageIndex == -1 && statusView.getViewStatus() == MultipleStatusView.STATUS_ERROR){
                statusView.showContent();
            }
        } else {
            if (isConnectNet){
                statusView.showLoading();
            } else {
                ToastHelper.getInstance().showCustomToast("网络出错，请检查网络设置");
            }
        }
        if (!TextUtils.isEmpty(obraVikUid)){
            // Match requests carry only the UID and page; the filter fields are not used.
            ApiRequests.listCarSearchMatches(obraVikUid, pageIndex + 1, new HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    Gson gson = new Gson();
                    List<CSearchListInfo> mCarSearch =  gson.
                            fromJson(json, new TypeToken<List<CSearchListInfo>>(){}.getType());
                    // Clearing waits for the response, so the old items stay visible until the new
                    // first page arrives. An empty load-more reply marks the end instead.
                    if (isRefresh){
                        matchAdapter.clear();
                    } else if (!isRefresh && mCarSearch.isEmpty()){
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded = true;
                    }
                    // An empty first page shows the empty view. pageIndex advances only when items
                    // arrive, so an empty reply keeps the cursor on the same page.
                    if (pageIndex == -1 && mCarSearch.isEmpty()){
                        statusView.showEmpty("没有相关的寻车信息");
                    }
                    if (!mCarSearch.isEmpty()){
                        statusView.showContent();
                        matchAdapter.addItems(mCarSearch);
                        pageIndex ++;
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    super.onError(throwable, b);
                    // A failed first page shows the full-screen error, which a later pull-down
                    // clears. A failed load-more only shows a toast and leaves pageIndex alone, so
                    // the same page is asked for next time.
                    if (pageIndex == -1){
                        statusView.showError();
                    } else {
                        ToastHelper.getInstance().showCustomToast("网络连接失败");
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // This clears a loading view that onSuccess left in place, for example after
                    // an empty load-more, which sets no status.
                    if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING){
                        statusView.showContent();
                    }
                    refreshLayout.setRefreshing(false);
                    // The list goes to the end state once an empty load-more has set allLoaded;
                    // otherwise it returns to idle for the next load.
                    if (allLoaded){
                        listView.setState(ListLoadState.LoadState.TheEnd);
                    } else {
                        listView.setState(ListLoadState.LoadState.Idle);
                    }
                }
            });
        } else {
            // Square requests send all five filter IDs, each 0 until a ScreenEvent sets it.
            ApiRequests.listCarSearches(pageIndex + 1, carBrandId, carSeriesId, carCategoryId, provinceId, cityId, new HttpCallback() {
                @Override
                public void onSuccess(String json) {
                    Log.d("SeekCarInformationFragm", json);
                    Gson gson = new Gson();
                    List<CSearchListInfo> mCarSearch = gson
                            .fromJson(json, new TypeToken<List<CSearchListInfo>>() {
                            }.getType());
                    // 判断是否刷新
                    if (isRefresh) {
                        listAdapter.clear();
                    } else if (!isRefresh && mCarSearch.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded = true;
                    }
                    // Same rules as the match branch: the empty view appears only for an empty
                    // first page, and the cursor advances only on items.
                    if (pageIndex == -1 && mCarSearch.isEmpty()) {
                        statusView.showEmpty("没有相关的数据");
                    }
                    if (!mCarSearch.isEmpty()) {
                        listAdapter.addItems(mCarSearch);
                        statusView.showContent();
                        pageIndex++;
                    }
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    super.onError(throwable, b);
                    // A failed first page shows the full-screen error, while a failed load-more
                    // only shows a toast and keeps pageIndex for a retry.
                    if (pageIndex == -1) {
                        statusView.showError();
                    } else {
                        ToastHelper.getInstance().showCustomToast("网络连接失败请重试");
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // Clears a loading view that onSuccess left, then sets the list state from
                    // allLoaded as the match branch does.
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
    }

    /**
     * 收到发布寻车事件后刷新列表
     * @param event
     */
    public void onEventMainThread(PubliceCarSearchEvent event) {
        // The spinner is turned on first, so loadSeekCars skips the full-screen loading view and
        // only clears an error.
        refreshLayout.setRefreshing(true);
        pageIndex = -1;
        loadSeekCars(true);
    }

    public void onEventMainThread(CreateOrderSuccess event) {
        // Runs the same reload as after publishing, here when an order is created.
        refreshLayout.setRefreshing(true);
        pageIndex = -1;
        loadSeekCars(true);
    }

    public void showSettingTip(String message){
        // Confirm opens the main-brand settings screen; the other button runs no code here.
        DialogUtils.showSelectDialogWithColor(getActivity(), message, "去设置", "知道了", 3, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(mActivity, SettingMainProducts.class);
                startActivity(intent);

            }

            @Override
            public void onCancel2() {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
