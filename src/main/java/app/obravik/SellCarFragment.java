/*
 * Builds a seller home screen: a paged list of recommended car searches under two header views.
 * The first header holds a banner carousel, up to four secondary banner images, shortcut entries
 * and per-user counters. Two independent requests feed it: getSellerInfo fills the headers and
 * keeps the reply in homeSellCar for banner clicks, and listRecommendedCarSearches pages the list,
 * with page as the cursor (-1 means nothing loaded). initListener and initData rely on the views,
 * headers and adapter that init builds. A pull refreshes both requests, and login, logout and
 * network changes reload or reset parts of the screen.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.activity.CarDealerSearchActivity;
import com.telvitix.app.activity.MyQuoteListActivity;
import com.telvitix.app.activity.MySellOrderActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.activity.obravik.MyObraVikListActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.Banner;
import com.telvitix.app.bean.CarSearch;
import com.telvitix.app.bean.HomeSellCar;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.LogoutEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.LoginDialogManager;
import com.telvitix.app.widget.ImageCycleView;
import com.telvitix.app.widget.MListView;

import app.adapter.CarSearchAdapter;
import imageloader.ImageLoader;
import loadmore.ListLoadState;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 卖车界面
 */

@ContentView(R.layout.fragment_sell_car)
public class SellCarFragment extends BaseFragment {

    private LinearLayout layoutHome01;
    private LinearLayout layoutHome02;
    private View headerView;
    private View secondHeaderView;
    private RelativeLayout topBar;
    private List<ImageView> secBannerViews;
    private RelativeLayout myObraVikLayout;
    private RelativeLayout myOrderLayout;
    private LinearLayout myQuoteLayout;
    private RelativeLayout publishCarLayout;
    /**
     * Latest seller-info reply; the carousel click handler reads banner target URLs from it, so it
     * must match the images last shown.
     */
    private HomeSellCar homeSellCar;
    @ViewInject(R.id.srl_home_sell)
    private SwipeRefreshLayout refreshLayout;

    private RelativeLayout obraVikCountLayout;
    private RelativeLayout myQuoteCountLayout;
    private RelativeLayout mySellOrderCountLayout;


    private TextView obraVikCount;
    private TextView obraVikMatchText;

    private TextView quoteCount;
    private TextView quoteText;

    private TextView sellOrderCount;
    private TextView sellOrderText;
    private ImageCycleView bannerView;

    @ViewInject(R.id.mlv_search_car)
    private MListView searchListView;
    private CarSearchAdapter carSearchAdapter;
    private List<CarSearch> carSearchList;

    @ViewInject(R.id.ll_tou)
    private LinearLayout topLayout;

    private ImageView homeImage01;
    private ImageView homeImage02;
    private ImageView homeImage03;
    private ImageView homeImage04;
    /**
     * Set by the pull gesture and cleared by the first successful seller-info reply, which stops
     * the spinner.
     */
    private boolean pullRefreshing = false;
    private long timeStamp1 = 0;
    private long timeStamp2 = 0;
    private long timeStamp3 = 0;
    private long timeStamp4 = 0;
    private long timeStamp5 = 0;
    /**
     * Index of the last recommended-search page that returned rows, or -1 before any did.
     */
    private int page =-1;

    @Override
    protected void init() {
        secBannerViews = new ArrayList<>();
        // Looked up in the host activity, not this fragment's layout, so the activity must contain
        // home_tob.
        topBar = (RelativeLayout) getActivity().findViewById(R.id.home_tob);

        // Both headers are inflated without a parent and added to the list below. They take list
        // positions 0 and 1, which the item click accounts for.
        headerView = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.item_seller_head, null);
        secondHeaderView = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.item_seller_head2, null);

        //一级头页面相关控件
        myObraVikLayout = (RelativeLayout) headerView.findViewById(R.id.ll_my_car_source);
        homeImage01 = (ImageView) headerView.findViewById(R.id.iv_home_01);
        homeImage02 = (ImageView) headerView.findViewById(R.id.iv_home_02);
        homeImage03 = (ImageView) headerView.findViewById(R.id.iv_home_03);
        homeImage04 = (ImageView) headerView.findViewById(R.id.iv_home_04);
        layoutHome01 = (LinearLayout) headerView.findViewById(R.id.ll_iv_home01);
        layoutHome02 = (LinearLayout) headerView.findViewById(R.id.ll_iv_home02);
        myOrderLayout = (RelativeLayout) headerView.findViewById(R.id.ll_my_order);
        myQuoteLayout = (LinearLayout) headerView.findViewById(R.id.ll_my_quote);
        publishCarLayout = (RelativeLayout) headerView.findViewById(R.id.ll_publice_car1);

        obraVikCountLayout = (RelativeLayout) headerView.findViewById(R.id.rl_my_car_source);
        myQuoteCountLayout = (RelativeLayout) headerView.findViewById(R.id.rl_my_quote);
        mySellOrderCountLayout = (RelativeLayout) headerView.findViewById(R.id.rl_my_sell_order);


        obraVikCount = (TextView) headerView.findViewById(R.id.tv_icon_number);
        obraVikMatchText = (TextView) headerView.findViewById(R.id.tv_math_carsearch);

        quoteCount = (TextView) headerView.findViewById(R.id.textView1);
        quoteText = (TextView) headerView.findViewById(R.id.tv_my_quote);

        sellOrderCount = (TextView) headerView.findViewById(R.id.textView3);
        sellOrderText = (TextView) headerView.findViewById(R.id.tv_sell_order);
        bannerView = (ImageCycleView) headerView.findViewById(R.id.iv_banner);

        // Headers must be added before setAdapter here so they appear above the rows.
        searchListView.addHeaderView(headerView);
        searchListView.addHeaderView(secondHeaderView);


        carSearchList = new ArrayList<CarSearch>();
        carSearchAdapter = new CarSearchAdapter(carSearchList, getContext());
        searchListView.setAdapter(carSearchAdapter);


        int[] location = new int[2];
        //secondHeader 在屏幕中的位置
        secondHeaderView.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        //topbar 在屏幕中的位置
        topBar.getLocationOnScreen(location);
        int topx = location[0];
        int topy = location[1]+topBar.getHeight();



        //设置二级头监听
        searchListView.setSwipeRefreshLayoutSilde(refreshLayout);
        searchListView.setHeaderView(secondHeaderView);
        searchListView.setLlTob(topBar);

        // showSecBanners binds banner i to the i-th image here. At most four secondary banners can
        // be shown; any further ones are not shown.
        secBannerViews.add(homeImage01);
        secBannerViews.add(homeImage02);
        secBannerViews.add(homeImage03);
        secBannerViews.add(homeImage04);
    }

    @Override
    protected void initListener() {

        // Shows the copy of the top layout while the list reports its hover state, and hides it
        // otherwise.
        searchListView.setOnTobHoverListener(new MListView.ToTopHoverListener() {
            @Override
            public void onTopHoverChanged(boolean isHover) {
                if(isHover){
                    topLayout.setVisibility(View.VISIBLE);
                }else{
                    topLayout.setVisibility(View.GONE);
                }
            }
        });


        // Reaching the list end appends the next page; it does not refresh.
        searchListView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadCarSearch(false);
            }
        });

        searchListView.setSwipeRefreshLayoutSilde(refreshLayout);
        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are the two headers. Position 2 maps to carSearchList index 0,
                // so the offset is 2.
                if (position > 1) {
                    SeekCarDetailActivity.startByLongId(getContext(), carSearchList.get(position - 2).getId());
                }
            }
        });

        // Returns false so the pager still receives every touch; the listener only toggles whether
        // a pull can start.
        bannerView.getmAdvPager().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    //轮播图正常播放时恢复刷新
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        refreshLayout.setEnabled(true);
                        break;
                    //未正常播放时，锁定刷新
                    case MotionEvent.ACTION_MOVE:
                        refreshLayout.setEnabled(false);
                        break;
                }
                return false;
            }
        });
        myObraVikLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MyObraVikListActivity.class);
                startActivity(intent);
            }
        });

        publishCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a logged-in user reaches the gated publish flow; anyone else is shown the
                // login dialog.
                User mUser = BaseApplication.getCurrentUser();
                if (mUser != null) {
                    UserCertHelper.publishObraVikGated(mContext, mUser);
                } else {
                    LoginDialogManager.showLoginDialog(getActivity()).show();
                }
            }
        });

        myQuoteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MyQuoteListActivity.class);
                startActivity(intent);
            }
        });

        myOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MySellOrderActivity.class);
                startActivity(intent);
            }

        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // pullRefreshing lets loadHomeSellCar stop the spinner on success. A refresh asks
                // for page 0 and resets page only once its reply arrives.
                pullRefreshing = true;
                loadHomeSellCar();
                loadCarSearch(true);
            }
        });
    }

    @Override
    public void notifyNotNet() {
        super.notifyNotNet();
        // Stops any running pull spinner when the network drops; the content on screen is kept.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void notifyConectNet() {
        super.notifyConectNet();
        // Reloads the header and appends the next list page (page + 1), not page 0.
        initData();
    }

    @Override
    protected void refreshDataAfterLogin() {
        super.refreshDataAfterLogin();
        // Setting page to -1 and clearing the rows makes initData's load-more call request page 0
        // (-1 + 1).
        page=-1;
        carSearchAdapter.clear();
        initData();
    }

    @Override
    protected void initData() {
        // On the first call page is -1, so the list request asks for page 0 and the header loads
        // alongside it.
        loadHomeSellCar();
        loadCarSearch(false);
    }


    private void loadCarSearch(final boolean isRefresh) {

        ApiRequests.listRecommendedCarSearches( isRefresh ? 0 : page +1, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                List<CarSearch> mCarSearch = gson.fromJson(s, new TypeToken<List<CarSearch>>() {
                }.getType());

                // A refresh reply drops the old rows and restarts the cursor. Example: 10 rows
                // returned make page -1 then 0.
                if(isRefresh){
                    page =-1;
                    carSearchAdapter.clear();
                }else {
                    // An empty append page sets the inherited allLoaded flag and shows a toast;
                    // onFinished then sets the end footer.
                    if(!isRefresh&&mCarSearch.isEmpty()){
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded=true;
                    }
                }

                if (!mCarSearch.isEmpty()) {

                    carSearchAdapter.addItems(mCarSearch);
                    page++;
                }


                // Stops the spinner here on success; onFinished stops it again on every outcome.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // Errors while no page is loaded are silent. Later errors, including a failed
                // refresh over loaded rows, show a toast.
                if(page !=-1) {
                    ToastHelper.getInstance().showCustomToast("网络连接失败请重试");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();

                refreshLayout.setRefreshing(false);
                if (allLoaded) {
                    searchListView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    searchListView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });


    }


    /**
     * On logout, hides the three counters and restores their placeholder texts; loadHomeSellCar
     * sets them again for a logged-in user.
     */
    public void onEventMainThread(LogoutEvent event) {
        obraVikCount.setVisibility(View.GONE);
        obraVikMatchText.setText("暂无车源");
        quoteCount.setVisibility(View.GONE);
        quoteText.setText("暂无报价");
        sellOrderCount.setVisibility(View.GONE);
        sellOrderText.setText("暂无订单");
    }

    /**
     * Carousel callbacks. Click positions index homeSellCar's banner list, which lines up with the
     * URL list built in showBanners.
     */
    ImageCycleView.ImageCycleListener bannerListener = new ImageCycleView.ImageCycleListener() {
        @Override
        public void loadImage(String imageURL, ImageView imageView) {
            // Skips loading when the view has no context. Otherwise the default advertisement
            // image shows while loading and on failure.
            if(imageView.getContext()!=null) {

                ImageLoader.with(imageView.getContext()).load(imageURL)
                        .placeholder(R.mipmap.default_advertisement).error(R.mipmap.default_advertisement).centerCrop().into(imageView);
            }
        }

        @Override
        public void onItemClick(int position, View imageView) {
            // Opens a page only when seller info has loaded and the clicked banner has a non-empty
            // target URL.
            if(homeSellCar!=null&&!TextUtils.isEmpty(homeSellCar.getBannerList().get(position).getTargetUrl()))
            WebViewActivity.startWithTitle(getContext(), "示例平台", homeSellCar.getBannerList().get(position).getTargetUrl());
        }
    };

    /**
     * Passes the picture URLs in banner-list order, so carousel index i is banner i, and then
     * starts auto-scrolling.
     */
    private void showBanners(HomeSellCar homeSellCar) {

        ArrayList<String> imgList = new ArrayList<String>();
        for (int i = 0; i < homeSellCar.getBannerList().size(); i++) {
            imgList.add(homeSellCar.getBannerList().get(i).getPicUrl());
        }
        bannerView.setImageList(imgList, bannerListener);
        bannerView.startAutoScroll();

    }

    private void loadHomeSellCar() {
        ApiRequests.getSellerInfo(new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                // Ends a pull spinner as soon as the header data arrives; the list request's
                // onFinished also stops it.
                if (pullRefreshing) {
                    refreshLayout.setRefreshing(false);
                    pullRefreshing = false;
                }
                Gson gson = new Gson();
                // Replaced on every successful reply, and the banners are redrawn from it.
                homeSellCar = gson.fromJson(s, HomeSellCar.class);
                showBanners(homeSellCar);
                // Secondary banners fill rows of two. Both rows are hidden first, then shown by
                // integer division of the count: 2 or 3 banners give 1, so only row one shows; 4
                // or 5 give 2, so both rows show.
                if (homeSellCar.getSecBanners() != null) {
                    showSecBanners(homeSellCar.getSecBanners());
                    layoutHome01.setVisibility(View.GONE);
                    layoutHome02.setVisibility(View.GONE);
                    if (homeSellCar.getSecBanners().size() / 2 == 1) {
                        layoutHome01.setVisibility(View.VISIBLE);
                    }
                    if (homeSellCar.getSecBanners().size() / 2 == 2) {
                        layoutHome01.setVisibility(View.VISIBLE);
                        layoutHome02.setVisibility(View.VISIBLE);
                    }
                }

                // Counters are filled only for a logged-in user, replacing the placeholders set by
                // the logout handler.
                if (BaseApplication.getCurrentUser() != null && homeSellCar != null) {
                    if (!TextUtils.isEmpty("" + homeSellCar.getObraVikMatching())) {
                        obraVikCount.setText("" + homeSellCar.getObraVikMatching());
                        obraVikCountLayout.setVisibility(View.VISIBLE);
                        obraVikCount.setVisibility(View.VISIBLE);
                        obraVikMatchText.setText("匹配寻车");
                    }
                    if (!TextUtils.isEmpty("" +  homeSellCar.getMyQuote()) ) {
                        quoteCount.setText("" + homeSellCar.getMyQuote());
                        myQuoteCountLayout.setVisibility(View.VISIBLE);
                        quoteCount.setVisibility(View.VISIBLE);
                        quoteText.setText("进行中");
                    }
                    if (!TextUtils.isEmpty("" + homeSellCar.getOrderSellOngoing())) {
                        sellOrderCount.setText("" + homeSellCar.getOrderSellOngoing());
                        mySellOrderCountLayout.setVisibility(View.VISIBLE);
                        sellOrderCount.setVisibility(View.VISIBLE);
                        sellOrderText.setText("进行中");
                    }
                }
            }

            // Failures are ignored, so the headers keep their previous content. A pull spinner is
            // stopped by the list request's onFinished instead.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Binds at most as many banners as there are image views (four). Banner i goes to image i, in
     * the order set in init.
     */
    private void showSecBanners(final List<Banner> secBanners) {
        for (int i = 0; i < Math.min(secBanners.size(), secBannerViews.size()); i++) {
            ImageLoader.with(getContext()).load(secBanners.get(i).getPicUrl())
                    .placeholder(R.mipmap.default_advertisement_02).error(R.mipmap.default_advertisement_02).centerCrop().into(secBannerViews.get(i));
            // The click listener captures this copy of the loop index, since an anonymous class
            // can only capture effectively final locals.
            final int finalI = i;
            secBannerViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 0 opens the target URL as a web page titled with the banner name. Other
                    // types route by substring of the target URL. For the two detail targets, the
                    // id is the text after the first colon, parsed as a long: a target of
                    // sourcedetail:42 opens item 42.
                    if (secBanners.get(finalI).getType() == 0) {
                        //点击的是WebView
                        WebViewActivity.startWithTitle(getContext(), secBanners.get(finalI).getName(), secBanners.get(finalI).getTargetUrl());
                    } else if (secBanners.get(finalI).getTargetUrl().contains("searchuser")) {
                        //车商搜索
                        CarDealerSearchActivity.start(getContext());
                    } else if (secBanners.get(finalI).getTargetUrl().contains("sourcedetail")) {
                        //带参的车源详情
                        ObraVikDetailActivity.launchById(getContext(), Long.valueOf(secBanners.get(finalI).getTargetUrl().split(":")[1]));
                    } else if (secBanners.get(finalI).getTargetUrl().contains("searchdetail")) {
                        //带参的寻车详情
                        SeekCarDetailActivity.startByLongId(getContext(), Long.valueOf(secBanners.get(finalI).getTargetUrl().split(":")[1]));
                    }
                }
            });
        }
    }
}
