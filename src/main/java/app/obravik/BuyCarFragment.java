/*
 * Builds the buy-car tab: a swipe-refreshable car list topped by two inflated header views that
 * hold an auto-scrolling banner carousel, up to four secondary banner images, shortcut buttons and
 * quote and order counters. initListener uses views that initViews finds, so init must have run
 * before it. initData starts two independent requests: getBuyerInfo fills the headers through
 * loadHomeData, and listRecommendedCarSources pages the list through loadCarList. pageIndex is
 * shared between refresh, login and paging: it holds the last page added, and each list request
 * asks for the page after it. Either request turns the refresh spinner off when it finishes.
 */
package app.obravik;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.ObraVikAdapter2;

import com.bumptech.glide.Glide;

import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.activity.CarDealerSearchActivity;
import com.telvitix.app.activity.MyBuyOrderActivity;
import com.telvitix.app.activity.MySeeKCarActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.activity.orderloans.MyLoanApplicationListActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.Banner;
import com.telvitix.app.bean.ObraVik;
import com.telvitix.app.bean.HomeBuyCar;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.LogoutEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.LoginDialogManager;
import com.telvitix.app.widget.ImageCycleView;
import com.telvitix.app.widget.MListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 买车 tab
 */
@ContentView(R.layout.fragment_buy_car)
public class BuyCarFragment extends BaseFragment {
    /**
     * Looked up from the host activity rather than this fragment's layout, then handed to the list
     * in initViews.
     */
    private RelativeLayout homeTopBar;
    private View headerView;
    private View headerView2;
    @ViewInject(R.id.mlv_search_car) private MListView carListView;
    private ObraVikAdapter2 carAdapter;
    /**
     * Backing list given to the adapter; item clicks read it at the list position minus the two
     * header rows.
     */
    private List<ObraVik> carSources;
    @ViewInject(R.id.ll_tou) private LinearLayout touBar;
    @ViewInject(R.id.srl_home_buycar) private SwipeRefreshLayout refreshLayout;
    private HomeBuyCar homeBuyCar;
    private User currentUser;

    private TextView quoteCountView;
    private TextView quoteLabelView;
    private TextView orderCountView;
    private TextView orderLabelView;

    // 是否刷新中
    private boolean refreshPending = false;

    private boolean firstLoad = true;

    // 已加载的页码，-1 表示尚未加载
    private int pageIndex = -1;

    @Override
    protected void init() {
        initViews();
    }

    @Override
    protected void initListener() {
        // touBar is visible only while the list reports the hover state, and gone otherwise.
        carListView.setOnTobHoverListener(new MListView.ToTopHoverListener() {
            @Override
            public void onTopHoverChanged(boolean isHover) {
                if (isHover) {
                    touBar.setVisibility(View.VISIBLE);
                } else {
                    touBar.setVisibility(View.GONE);
                }
            }
        });

        // Reaching the end of the list asks for the next page; false keeps the current rows and
        // appends to them.
        carListView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadCarList(false);
            }
        });

        carListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are the two header views added in initViews, so they open
                // nothing, and position 2 maps to carSources index 0.
                if (position > 1) {
                    ObraVikDetailActivity.launchById(getContext(), carSources.get(position - 2).getId());
                }
            }
        });

        carListView.setSwipeRefreshLayoutSilde(refreshLayout);

        // While a finger drags the banner pager, pull-to-refresh is switched off so the refresh
        // gesture does not compete with the horizontal swipe; lifting or cancelling turns it back
        // on.
        adView.getmAdvPager().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        refreshLayout.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        refreshLayout.setEnabled(true);
                        break;
                }
                // Returning false leaves the event unconsumed, so the pager still scrolls
                // normally.
                return false;
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Marks this load as user-started so the home-data success handler knows to stop
                // the spinner and clear the mark.
                refreshPending = true;
                loadHomeData();

                // pageIndex must be reset before loadCarList(true) runs, because the request asks
                // for pageIndex + 1; with -1 that is page 0.
                pageIndex = -1;
                loadCarList(true);
            }
        });
        seeCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MySeeKCarActivity.class);
                startActivity(intent);
            }
        });

        publicCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPublicCar();
            }
        });
        myOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyBuyOrderActivity.class);
                startActivity(intent);
            }
        });

        financingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyLoanApplicationListActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Supplies images and click handling to the carousel; its positions follow the order of
     * getBannerList, as built in showBanners.
     */
    ImageCycleView.ImageCycleListener imageCycleListener = new ImageCycleView.ImageCycleListener() {
        @Override
        public void loadImage(String imageURL, ImageView imageView) {
            // Image loading is skipped when the application context is not set, leaving the view
            // as it is.
            if (BaseApplication.appContext != null) {
                Glide.with(BaseApplication.appContext).load(imageURL).placeholder(R.mipmap.default_advertisement).error(R.mipmap.default_advertisement).crossFade().into(imageView);
            }
        }

        @Override
        public void onItemClick(int position, View imageView) {
            // homeBuyCar is null until the first home-data response arrives, so clicks before then
            // do nothing; banners with an empty target URL are not clickable either.
            if (homeBuyCar != null && !TextUtils.isEmpty(homeBuyCar.getBannerList().get(position).getTargetUrl())) {
                WebViewActivity.startWithTitle(getContext(), "示例应用", homeBuyCar.getBannerList().get(position).getTargetUrl());
            }
        }
    };

    @Override
    public void notifyNotNet() {
        super.notifyNotNet();
        // With no network, any running spinner is stopped, since no response will come to stop it.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void notifyConectNet() {
        super.notifyConectNet();
        // When the connection returns, both the header data and the next list page are requested
        // again.
        initData();
    }

    private List<ImageView> secBannerViews;
    private ImageView topImage1;
    private ImageView topImage2;
    private ImageView topImage3;
    private ImageView topImage4;
    private LinearLayout bannerRowOne;
    private LinearLayout bannerRowTwo;
    private ImageCycleView adView;
    private LinearLayout seeCarButton;
    private RelativeLayout financingButton;
    private RelativeLayout publicCarButton;
    private RelativeLayout myOrderButton;

    private RelativeLayout myOrderingLayout;
    private RelativeLayout mySeekQuoteLayout;

    private void initViews() {
        // Filled at the end of initViews in layout order, so index i shows secBanners entry i.
        secBannerViews = new ArrayList<>();

        homeTopBar = (RelativeLayout) getActivity().findViewById(R.id.home_tob);
        // Both headers are inflated without a parent and attached only through addHeaderView
        // below.
        headerView = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.item_buy_header, null);
        headerView2 = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.item_buyer_head2, null);
        topImage1 = (ImageView) headerView.findViewById(R.id.iv_home_01);
        topImage2 = (ImageView) headerView.findViewById(R.id.iv_home_02);
        topImage3 = (ImageView) headerView.findViewById(R.id.iv_home_03);
        topImage4 = (ImageView) headerView.findViewById(R.id.iv_home_04);
        bannerRowOne = (LinearLayout) headerView.findViewById(R.id.ll_iv_home01);
        bannerRowTwo = (LinearLayout) headerView.findViewById(R.id.ll_iv_home02);
        adView = (ImageCycleView) headerView.findViewById(R.id.ad_view);
        seeCarButton = (LinearLayout) headerView.findViewById(R.id.ll_see_car);
        financingButton = (RelativeLayout) headerView.findViewById(R.id.ll_financing);
        publicCarButton = (RelativeLayout) headerView.findViewById(R.id.ll_public_car);
        myOrderButton = (RelativeLayout) headerView.findViewById(R.id.ll_my_order);
        myOrderingLayout = (RelativeLayout) headerView.findViewById(R.id.rl_my_ordering);
        mySeekQuoteLayout = (RelativeLayout) headerView.findViewById(R.id.rl_my_seek_quote);

        quoteCountView = (TextView) headerView.findViewById(R.id.tv_icon_number);
        quoteLabelView = (TextView) headerView.findViewById(R.id.tv_quote);
        orderCountView = (TextView) headerView.findViewById(R.id.textView2);
        orderLabelView = (TextView) headerView.findViewById(R.id.tv_buyer_order);


        // The order of these two calls fixes the headers at list positions 0 and 1, which the
        // item-click offset of 2 depends on.
        carListView.addHeaderView(headerView);
        carListView.addHeaderView(headerView2);
        carSources = new ArrayList<>();
        carAdapter = new ObraVikAdapter2(carSources);
        carListView.setAdapter(carAdapter);

        carListView.setSwipeRefreshLayoutSilde(refreshLayout);
        // The second header and the activity's top bar are handed to the list, which uses them for
        // its hover reporting.
        carListView.setHeaderView(headerView2);
        carListView.setLlTob(homeTopBar);

        secBannerViews.add(topImage1);
        secBannerViews.add(topImage2);
        secBannerViews.add(topImage3);
        secBannerViews.add(topImage4);
    }

    @Override
    protected void initData() {
        // Header data and list page are loaded in parallel; neither waits for the other.
        loadHomeData();
        loadCarList(false);
    }

    @Override
    protected void refreshDataAfterLogin() {
        super.refreshDataAfterLogin();
        // After login the list restarts from page 0 with the old rows cleared first, so rows from
        // before login are not kept alongside new ones.
        pageIndex = -1;
        carAdapter.clear();
        initData();
    }

    private void openPublicCar() {
        // 判断是否已登录
        currentUser = BaseApplication.getCurrentUser();
        // A logged-in user goes through UserCertHelper's gated publish flow; anyone else gets the
        // login dialog instead.
        if (currentUser != null) {
            UserCertHelper.publishSeekCarGated(mContext, currentUser);
        } else {
            // 未登录
            LoginDialogManager.showLoginDialog(getActivity()).show();
        }
    }

    /**
     * 加载列表数据
     *
     * @param isRefresh 是否刷新
     */
    private void loadCarList(final boolean isRefresh) {

        // Requests the page after the last one added: with pageIndex at -1 this is page 0, at 2 it
        // is page 3.
        ApiRequests.listRecommendedCarSources(pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                List<ObraVik> mCarSearch = gson.fromJson(json, new TypeToken<List<ObraVik>>() {
                }.getType());
                // On refresh the old rows are cleared only once new data has arrived, so a failed
                // refresh leaves the list as it was.
                if (isRefresh) {
                    carAdapter.clear();
                } else if (!isRefresh && mCarSearch.isEmpty()) {
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                    allLoaded = true;
                }
                // pageIndex advances only when rows were added, so an empty page is asked for
                // again on the next load.
                if (!mCarSearch.isEmpty()) {
                    carAdapter.addItems(mCarSearch);
                    pageIndex++;
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable, boolean isCache) {
                super.onError(throwable, isCache);
                // A failure on the very first page (pageIndex still -1) shows no toast; failures
                // while paging do.
                if (pageIndex != -1) {
                    ToastHelper.getInstance().showCustomToast("网络连接失败请重试");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                refreshLayout.setRefreshing(false);
                // Runs after success or error, so the list always leaves its loading state, ending
                // in TheEnd once allLoaded is set.
                if (allLoaded) {
                    carListView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    carListView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });


    }

    // 收到logout事件，重置首页.
    public void onEventMainThread(LogoutEvent event) {
        // On logout both counters are hidden and their labels return to the no-data texts, undoing
        // what loadHomeData shows for a logged-in user.
        quoteCountView.setVisibility(View.GONE);
        quoteLabelView.setText("暂无寻车");
        orderCountView.setVisibility(View.GONE);
        orderLabelView.setText("暂无订单");
    }


    private void loadHomeData() {
        // Showing the spinner is posted to the view's message queue instead of being set directly,
        // so it runs after the current pass on the main thread.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        ApiRequests.getBuyerInfo(new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                // Only a pull-to-refresh stops the spinner here; onFinished stops it for every
                // load anyway.
                if (refreshPending) {
                    refreshLayout.setRefreshing(false);
                    refreshPending = false;
                }
                Gson gson = new Gson();
                homeBuyCar = gson.fromJson(json, HomeBuyCar.class);
                showBanners(homeBuyCar);

                // All four slots are filled first, then the rows are shown by banner count using
                // integer halving: sizes 2 or 3 give 1 and show row one, sizes 4 or 5 give 2 and
                // show both, and sizes 0, 1 or 6 and above leave both rows hidden.
                if (homeBuyCar.getSecBanners() != null) {
                    showSecBanners(homeBuyCar.getSecBanners());
                    bannerRowOne.setVisibility(View.GONE);
                    bannerRowTwo.setVisibility(View.GONE);
                    if (homeBuyCar.getSecBanners().size() / 2 == 1) {
                        bannerRowOne.setVisibility(View.VISIBLE);
                    }
                    if (homeBuyCar.getSecBanners().size() / 2 == 2) {
                        bannerRowOne.setVisibility(View.VISIBLE);
                        bannerRowTwo.setVisibility(View.VISIBLE);
                    }
                }

                // Counters are shown only for a logged-in user; the logout handler hides them
                // again.
                if (BaseApplication.getCurrentUser() != null && homeBuyCar != null) {
                    if (!TextUtils.isEmpty("" + homeBuyCar.getCarSearchQuote())) {
                        quoteCountView.setVisibility(View.VISIBLE);
                        quoteCountView.setText("" + homeBuyCar.getCarSearchQuote());
                        quoteLabelView.setText("报价");
                    }
                    if (!TextUtils.isEmpty("" + homeBuyCar.getOrderBuyOngoing())) {
                        orderCountView.setVisibility(View.VISIBLE);
                        orderCountView.setText("" + homeBuyCar.getOrderBuyOngoing());
                        orderLabelView.setText("进行中");
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isCache) {
                // 首页数据加载失败时不做提示
            }

            @Override
            public void onFinished() {
                refreshLayout.setRefreshing(false);
                super.onFinished();
            }
        });
    }

    private void showSecBanners(final List<Banner> secBanners) {
        // At most four banners are drawn, one per view; extra banners are ignored and extra views
        // keep what they showed before.
        for (int i = 0; i < Math.min(secBanners.size(), secBannerViews.size()); i++) {
            Glide.with(getContext()).load(secBanners.get(i).getPicUrl()).placeholder(R.mipmap.default_advertisement_02).error(R.mipmap.default_advertisement_02).crossFade().into(secBannerViews.get(i));
            final int finalI = i;
            secBannerViews.get(i).setOnClickListener(new View.OnClickListener() {
                // 类型 0 为网页跳转，其余按 targetUrl 判断跳转界面
                @Override
                public void onClick(View v) {
                    // Type 0 opens a web page titled with the banner name; other types are routed
                    // by a keyword in targetUrl, and a URL matching none of them does nothing.
                    if (secBanners.get(finalI).getType() == 0) {
                        WebViewActivity.startWithTitle(getContext(), secBanners.get(finalI).getName(), secBanners.get(finalI).getTargetUrl());
                    } else if (secBanners.get(finalI).getTargetUrl().contains("searchuser")) {
                        CarDealerSearchActivity.start(getContext());
                    } else if (secBanners.get(finalI).getTargetUrl().contains("sourcedetail")) {
                        // The id is the text after the first colon: a targetUrl of
                        // "sourcedetail:42" splits into "sourcedetail" and "42" and opens item 42.
                        ObraVikDetailActivity.launchById(getContext(), Long.valueOf(secBanners.get(finalI).getTargetUrl().split(":")[1]));
                    } else if (secBanners.get(finalI).getTargetUrl().contains("searchdetail")) {
                        SeekCarDetailActivity.startByLongId(getContext(), Long.valueOf(secBanners.get(finalI).getTargetUrl().split(":")[1]));
                    }
                }
            });
        }
    }

    private void showBanners(HomeBuyCar homeBuyCar) {

        ArrayList<String> imgList = new ArrayList<>();
        // Picture URLs are collected in banner-list order, so carousel position i matches
        // getBannerList index i in the click handler.
        for (int i = 0; i < homeBuyCar.getBannerList().size(); i++) {
            imgList.add(homeBuyCar.getBannerList().get(i).getPicUrl());
        }
        // Each home-data response replaces the carousel's image list and restarts auto-scrolling.
        adView.setImageList(imgList, imageCycleListener);
        adView.startAutoScroll();
    }
}
