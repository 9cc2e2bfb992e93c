/*
 * Runs the home screen: a pull-to-refresh list whose header holds a cycling banner carousel, three
 * second-row banners and six shortcut icons with counts and red dots, and whose rows are the
 * third-row banners. A home request, parsed by Gson into HomeInfo, feeds applyHomeInfo. That
 * method sets the icon counts, compares them with counts saved in AppPrefs to decide red dots,
 * then fills the carousel, the second banners and the row adapter. Pull-to-refresh and a
 * quote-update event both rerun that request, and each time it finishes, the refresh animation
 * ends after 1300 ms. Banner and popup-message clicks route by keywords in a target URL to native
 * screens or a web view, and list scroll values fade the title bar in and out.
 */
package app.obravik;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.BannerImageAdapter;
import app.adapter.ObraVikAndSearchAdapter;

import app.util.NetworkUtils;
import imageloader.ImageLoader;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.AdviceSetting;
import com.telvitix.app.activity.CarDealerSearchActivity;
import com.telvitix.app.activity.MemberCenterActivity;
import com.telvitix.app.activity.MyOrderActivity;
import com.telvitix.app.activity.MyQuoteCenterActivity;
import com.telvitix.app.activity.MySeeKCarActivity;
import com.telvitix.app.activity.SeekCarDetailActivity;
import com.telvitix.app.activity.SpeciallySCarSearchActivity;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.activity.obravik.BlurryObravikSearchActivity;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.activity.obravik.MyObraVikListActivity;
import com.telvitix.app.activity.obravik.SpecialOfferObraVikListActivity;
import com.telvitix.app.activity.logistics.LogisticsActivity;
import com.telvitix.app.activity.orderloans.MyLoanApplicationListActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.Banner;
import com.telvitix.app.bean.CarSearch;
import com.telvitix.app.bean.ObraVik;
import com.telvitix.app.bean.CarsourcAndCarsearch;
import com.telvitix.app.bean.HomeIconNumber;
import com.telvitix.app.bean.HomeInfo;
import com.telvitix.app.bean.HomeRedIconIsShow;
import com.telvitix.app.bean.IconLibrary;
import com.telvitix.app.bean.PopupMessageInfo;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.ScollowToTop;
import com.telvitix.app.event.UpDateQuoteEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.HomeIconView;
import com.telvitix.app.view.LoginDialogManager;
import com.telvitix.app.widget.ImageCycleView;
import com.telvitix.app.widget.MListView;
import com.telvitix.app.widget.MaskPopup;
import com.telvitix.app.widget.refreshListview.JdRefreshHeader;
import com.telvitix.app.widget.refreshListview.JdRefreshLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 首页Fragment
 */
@ContentView(R.layout.fragment_home_page1)
public class HomePageFragment2 extends BaseFragment {

    private FragmentTransaction transaction;
    /**
     * Last parsed home response. cycleListener.onItemClick reads banners from this field, not from
     * the argument of showCycleBanners, so it must be assigned before the carousel is filled.
     */
    private HomeInfo homeInfo;
    /**
     * The three second-row banner views in the order iv_home_01, 02, 03. loadSecBanners pairs
     * index i of the server list with index i of this list.
     */
    private List<ImageView> secBannerViews;

    /**
     * Its header is headerView and its rows come from bannerAdapter, so click positions count the
     * header as position 0.
     */
    @ViewInject(R.id.lv_home)
    private MListView listView;
    /**
     * Backing list handed to obraVikAdapter when it is constructed in init.
     */
    private List<CarsourcAndCarsearch> adapterItems;
    /**
     * Rebuilt as a new list on each successful recommended car-source response before its items
     * are passed to obraVikAdapter.
     */
    private List<CarsourcAndCarsearch> obraVikResults;
    /**
     * Rebuilt as a new list on each successful recommended car-search response before its items
     * are passed to obraVikAdapter.
     */
    private List<CarsourcAndCarsearch> carSearchResults;
    private List<ObraVik> obraVikList;
    private List<CarSearch> carSearchList;
    /**
     * Page index sent with both recommended-list requests. Nothing in this class assigns it, so it
     * keeps its default of 0.
     */
    private int pageNo;
    /**
     * Holds mixed car-source and car-search rows. loadCarSources and loadCarSearches switch its
     * mode with setObraVik before adding rows.
     */
    private ObraVikAndSearchAdapter obraVikAdapter;
    /**
     * Inflated header holding the carousel, second banners and shortcut icons. It is attached to
     * listView once, in init.
     */
    private View headerView;
    private View maskView;

    /**
     * A new instance is built on every onResume. Its dismiss listener reads this field, so it acts
     * on whichever instance is current.
     */
    private MaskPopup maskPopup;
    /**
     * Backing list given to bannerAdapter. setThirdBanners replaces its contents through the
     * adapter's clear and addItems.
     */
    private List<Banner> banners;

    private BannerImageAdapter bannerAdapter;
    /**
     * 上一次的滚动位置，和当前位置比较判断上滑，下滑
     */
    private int previousScrollY = 1375;
    /**
     * Latest scroll value reported by the list, compared against fadeThreshold to choose the fade
     * behaviour.
     */
    private int scrollY;
    /**
     * Created lazily when the first home request finishes and reused for every later delayed
     * refresh completion.
     */
    private Handler handler;
    @ViewInject(R.id.rl_main)
    private RelativeLayout mainLayout;
    @ViewInject(R.id.ll_main)
    private View mainContent;
    @ViewInject(R.id.ll_content)
    private LinearLayout contentLayout;
    @ViewInject(R.id.ed_seach_text)
    private TextView searchText;
    @ViewInject(R.id.iv_home_help)
    private ImageView helpButton;

    private ImageView secBannerView1;
    private ImageView secBannerView2;
    private ImageView secBannerView3;
    /**
     * All six icons show counts from HomeInfo, but only the car-source, car-seek, quote and order
     * icons take part in red-dot tracking.
     */
    private HomeIconView loanIcon;
    private HomeIconView obraVikIcon;
    private HomeIconView carSeekIcon;
    private HomeIconView quoteIcon;
    private HomeIconView orderIcon;
    private HomeIconView logisticsIcon;
    private RadioButton radioFirst;
    private RadioButton radioSecond;
    private ImageCycleView adView;
    private RadioGroup radioGroup;
    @ViewInject(R.id.test_recycler_view_frame)
    private JdRefreshLayout refreshLayout;
    private ImageView decorLeft;
    private ImageView decorRight;

    /**
     * Kept in a field so the click listener, which is created before the dialog is returned, can
     * dismiss it.
     */
    private Dialog popupDialog;

    private FragmentManager fragmentManager;

    private FragmentTransaction replaceTransaction;

    private Fragment emptyFragment = new Fragment();

    private int pendingPosition = 0;

    /**
     * 标题栏透明度
     */
    private float headerAlpha = 0.0f;

    /**
     * Scroll value above which the title bar is fully opaque. The fade band is strictly between
     * 200 and 400, and values at or below 80 reset the bar to transparent.
     */
    private int fadeThreshold = 400;

    /**
     * True only while the last scroll value was inside the fade band. Only then does headerAlpha
     * step up or down.
     */
    private boolean isInFade = false;
    @ViewInject(R.id.tv_bg)
    private TextView titleBackground;

    /**
     * Inflates the header and mask views, finds the header children, creates the lists and
     * adapters, and attaches the header before the adapter is set.
     */
    @Override
    protected void init() {
        maskView = LayoutInflater.from(getContext()).inflate(R.layout.view_meng_ceng, null);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_header_view_home, null);
        secBannerView1 = (ImageView) headerView.findViewById(R.id.iv_home_01);
        secBannerView2 = (ImageView) headerView.findViewById(R.id.iv_home_02);
        secBannerView3 = (ImageView) headerView.findViewById(R.id.iv_home_03);
        loanIcon = (HomeIconView) headerView.findViewById(R.id.hiv_loan);
        obraVikIcon = (HomeIconView) headerView.findViewById(R.id.hiv_obravik);
        carSeekIcon = (HomeIconView) headerView.findViewById(R.id.hiv_carseek);
        quoteIcon = (HomeIconView) headerView.findViewById(R.id.hiv_quote);
        orderIcon = (HomeIconView) headerView.findViewById(R.id.hiv_order);
        logisticsIcon = (HomeIconView) headerView.findViewById(R.id.hiv_smile_shop);

        adView = (ImageCycleView) headerView.findViewById(R.id.ad_view);
        adapterItems = new ArrayList<>();
        obraVikResults = new ArrayList<>();
        carSearchResults = new ArrayList<>();
        obraVikList = new ArrayList<>();
        carSearchList = new ArrayList<>();
        // The header is added before setAdapter below. Before API 19, ListView accepts headers
        // only in that order, and the item-click handler relies on the header being position 0.
        listView.addHeaderView(headerView);
        obraVikAdapter = new ObraVikAndSearchAdapter(adapterItems, getContext(), true);

        banners = new ArrayList<>();
        bannerAdapter = new BannerImageAdapter(banners);
        // The list's rows come from bannerAdapter, which setThirdBanners refills on every home
        // load; obraVikAdapter is built here but is not the adapter set on this list.
        listView.setAdapter(bannerAdapter);

        // The order of these adds fixes which server banner lands in which view in loadSecBanners.
        secBannerViews = new ArrayList<>();
        secBannerViews.add(secBannerView1);
        secBannerViews.add(secBannerView2);
        secBannerViews.add(secBannerView3);

        // Taken from the hosting activity, so init needs the fragment to be attached.
        fragmentManager = getActivity().getSupportFragmentManager();

        bindQuoteIcon(quoteIcon, 5);
    }

    private void bindQuoteIcon(HomeIconView itemView, int numInt) {
    }

    /**
     * Builds a fresh mask popup on each resume. It is anchored on the logistics icon, is circular
     * with a 35 dp radius converted to pixels, and is tinted with the shadow color.
     */
    @Override
    public void onResume() {
        super.onResume();
        maskPopup = MaskPopup.MaskPopupBuilder.create(getContext())
                .setAnchor(logisticsIcon)
                .setContentView(maskView)
                .setStyle(MaskPopup.MaskPopupStyle.CUSTOM)
                .setShape(MaskPopup.MaskPopupShape.CIRCULAR)
                .setRadius(DensityUtils2.dipToPx(getContext(), 35))
                .setColor(getResources().getColor(R.color.shadow))
                .setDismissListener(new MaskPopup.MaskPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Dismisses through the field, which by then holds the instance built in
                        // this onResume.
                        maskPopup.dismiss();
                    }
                })
                .build();

    }

    /**
     * Wires refresh, header visibility, the scroll fade and every click handler. It dereferences
     * views found in init, so init must have run first.
     */
    @Override
    protected void initListener() {
        /**
         * 下拉刷新JD样式
         */
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads home data. The spinner stops in loadHomeInfo's onFinished whether
                // the request succeeds or fails.
                loadHomeInfo(true);
            }
        });
        /**
         * 下拉头可见时显示顶部布局
         */
        refreshLayout.getmHeaderView().setVisibleCallBack(new JdRefreshHeader.VisibleCallback() {
            @Override
            public void onVisibleChanged(Boolean isVisible) {
                // The top layout is visible only while the pull-down header shows, so it never
                // overlaps the title bar at rest.
                if (isVisible) {
                    mainLayout.setVisibility(View.VISIBLE);
                } else {
                    mainLayout.setVisibility(View.GONE);
                }
            }
        });

        /**
         * 根据滚动距离改变标题栏透明度
         */
        listView.setScollYCallBack(new MListView.ScrollYListener() {

            @Override
            public void onScrollYChanged(int scrollYValue) {
                // Direction comes from the difference with the previous value. With the initial
                // previousScrollY of 1375, a first report of 300 gives an offset of -1075, so it
                // counts as scrolling up.
                int offset = scrollYValue - previousScrollY;
                previousScrollY = scrollYValue;
                scrollY = scrollYValue;
                // For example, 250 is in the band (200 < 250 < 400). A value of 200 or 400 is not,
                // and between 80 and 200 the alpha is left as it was.
                if (((scrollY > (fadeThreshold / 2) && ((scrollY < fadeThreshold))))) {
                    isInFade = true;
                } else {
                    isInFade = false;
                    // At or below 80 (400 / 5) the bar snaps fully transparent, so a fast fling
                    // back to the top ends clear.
                    if (scrollY <= fadeThreshold / 5) {
                        mainContent.setAlpha(0.0f);
                        titleBackground.setAlpha(0.0f);
                        headerAlpha = 0.0f;
                    }
                }

                if (isInFade) {
                    // Each report in the band moves alpha by 0.04, so about 25 downward reports
                    // take it from 0 to 1. The compound assignment narrows the double step back to
                    // float.
                    if (offset > 0) {
                        if (headerAlpha <= 1.0f) {
                            headerAlpha += 0.04;
                        }
                    } else {
                        if (headerAlpha > 0.0f) {
                            headerAlpha -= 0.04;
                        }

                    }
                    mainContent.setAlpha(headerAlpha);
                    titleBackground.setAlpha(headerAlpha);
                } else if (scrollY > fadeThreshold) {

                    mainContent.setAlpha(1.0f);
                    titleBackground.setAlpha(1.0f);

                }
            }

        });

        logisticsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, LogisticsActivity.class);
                startActivity(intent);
            }
        });

        /**
         * 第三个Banner栏点击跳转
         */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is headerView, so a tap on the header is ignored here.
                if (position < 1) {
                    return;
                }
                // The header shifts adapter indices by one. For example, a click at position 3
                // reads banner index 2.
                Banner banner = (Banner) bannerAdapter.getItem(position - 1);
                if (!TextUtils.isEmpty(((Banner) bannerAdapter.getItem(position - 1)).getTargetUrl())) {

                    // Type 0 opens the banner in a web view. Any other type is routed by keywords
                    // in targetUrl, checked in order, so the first keyword found wins.
                    if (banner.getType() == 0) {
                        WebViewActivity.startWithBanner(getContext(), banner);
                    } else {
                        if (banner.getTargetUrl().contains("searchuser")) {
                            CarDealerSearchActivity.start(getContext());
                        } else if (banner.getTargetUrl().contains("sourcedetail")) {
                            // The id is the text after the first colon. For example,
                            // "sourcedetail:ab12" yields "ab12", so these target URLs must carry a
                            // colon before the id.
                            ObraVikDetailActivity.launchByUid(getContext(), banner.getTargetUrl().split(":")[1]);
                        } else if (banner.getTargetUrl().contains("searchdetail")) {
                            SeekCarDetailActivity.start(getContext(), banner.getTargetUrl().split(":")[1]);
                        } else if (banner.getTargetUrl().contains("salesourcelist")) {
                            SpecialOfferObraVikListActivity.start(getContext());
                        } else if (banner.getTargetUrl().contains("urgencysearchlist")) {
                            SpeciallySCarSearchActivity.start(getContext());
                        } else if (banner.getTargetUrl().contains("logistics")) {
                            LogisticsActivity.start(getContext());
                        } else if (banner.getTargetUrl().contains("setting_notify")) {
                            AdviceSetting.start(getContext());
                        } else if (banner.getTargetUrl().contains("vshophome")) {
                            // The shop entry needs a signed-in user. Without one, a login dialog
                            // is shown instead.
                            User mUser = BaseApplication.getCurrentUser();
                            if (mUser != null) {
                                UserCertHelper.openSmileShopGated(mContext, mUser);
                            } else {
                                LoginDialogManager.showLoginDialog(getActivity()).show();
                            }
                        }
                    }

                }
            }
        });

        adView.setParentView(refreshLayout);

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the tap with its result code before opening the search screen.
                submitBury(ResultCodes.HOME_SEARCH);
                BlurryObravikSearchActivity.start(getContext());
            }
        });
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the web view on a fixed help page, passing the title, page address and
                // share message as extras keyed TITLE, URL and nativeShareMsg.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("TITLE", "帮助");
                intent.putExtra("URL", "http://m.carshop.example/help/helpGuide.html");
                intent.putExtra("nativeShareMsg", "示例车行常见问题解答");
                startActivity(intent);
            }
        });
        loanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.HOME_LOAN);
                User mUser = BaseApplication.getCurrentUser();
                // Without a signed-in user the tap is only reported and nothing opens; no login
                // dialog is shown here.
                if (mUser != null) {
                    MyLoanApplicationListActivity.launch(getContext());
                }
            }
        });
        obraVikIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears this icon's stored red-dot key, spelled as given, before leaving the
                // screen.
                AppPrefs.clearHomeRedIcon("CarSourece");
                submitBury(ResultCodes.HOME_CAR_SOURCE);
                Intent intent = new Intent(getContext(), MyObraVikListActivity.class);

                startActivity(intent);

                // Hides the dot immediately, so the icon updates without waiting for the next home
                // load to rebuild the dots from AppPrefs.
                obraVikIcon.hideRedDot();
            }
        });

        carSeekIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.HOME_CAR_SEEK);
                // Same pattern as the car-source icon: clear the stored key, open the screen, hide
                // the dot in place.
                AppPrefs.clearHomeRedIcon("CarSeek");

                Intent intent = new Intent(getContext(), MySeeKCarActivity.class);
                startActivity(intent);
                carSeekIcon.hideRedDot();
            }
        });
        quoteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the other dot icons, but this tap is not reported through
                // submitBury.
                AppPrefs.clearHomeRedIcon("Quote");
                MyQuoteCenterActivity.start(getContext());
                quoteIcon.hideRedDot();
            }
        });

        orderIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.HOME_ORDER);
                AppPrefs.clearHomeRedIcon("Order");
                Intent intent1 = new Intent(getContext(), MyOrderActivity.class);
                startActivity(intent1);
                orderIcon.hideRedDot();
            }
        });

    }

    /**
     * adView 显示图片方法
     */
    private void showCycleBanners(HomeInfo homeInfo) {
        // Collects the picture URLs in server order. The carousel index later passed to
        // onItemClick matches this list's index.
        ArrayList<String> imgList = new ArrayList<String>();
        for (int i = 0; i < homeInfo.getBannerList().size(); i++)
            imgList.add(homeInfo.getBannerList().get(i).getPicUrl());
        // The list is set before auto-scroll starts, so scrolling runs over the new images.
        adView.setImageList(imgList, cycleListener);
        adView.startAutoScroll();
    }

    /**
     * 轮播图监听
     */
    ImageCycleView.ImageCycleListener cycleListener = new ImageCycleView.ImageCycleListener() {
        // Called by the carousel for each image view. Loads center-cropped, with the default
        // advertisement image as placeholder and error image.
        @Override
        public void loadImage(String imageURL, ImageView imageView) {
            try {
                // With no network, nothing is loaded and the view keeps whatever it showed before.
                if (NetworkUtils.isAvailable()) {
                    ImageLoader.with(getActivity().getApplication()).load(imageURL)
                            .placeholder(R.mipmap.default_advertisement)
                            .error(R.mipmap.default_advertisement)
                            .centerCrop()
                            .into(imageView);
                }
            } catch (Exception e) {
                // Any exception while building or starting the load is printed and swallowed, so
                // one bad image does not reach the carousel.
                e.printStackTrace();
            }
        }

        /**
         * 轮播图点击
         * @param position
         * @param imageView
         */
        @Override
        public void onItemClick(int position, View imageView) {
            // Ignores taps until the first home response has set the field.
            if (homeInfo != null) {
                submitBury(ResultCodes.HOME_BANNER);
                // The URL must be non-empty after trimming. For example, "   " passes the first
                // check but fails the second, so the tap does nothing.
                if (!TextUtils.isEmpty(homeInfo.getBannerList().get(position).getTargetUrl())
                        && !TextUtils.isEmpty(homeInfo.getBannerList().get(position).getTargetUrl().trim())) {
                    // Uses the banner name as the page title when present, otherwise a fixed
                    // default title.
                    if (!TextUtils.isEmpty(homeInfo.getBannerList().get(position).getName()))
                        WebViewActivity.startWithTitle(getContext(), homeInfo.getBannerList().get(position).getName(),
                                homeInfo.getBannerList().get(position).getTargetUrl());
                    else
                        WebViewActivity.startWithTitle(getContext(), "示例车行", homeInfo.getBannerList().get(position).getTargetUrl());
                }
            }

        }
    };

    @Override
    protected void initData() {
        // The home data and the popup message are requested independently, so either may arrive
        // first.
        loadHomeInfo(false);

        /**
         * 弹窗消息
         */
        loadPopupMessage();
    }

    /**
     * Requests a one-time popup message and, if the response is not empty, shows it as a picture
     * dialog centered on screen.
     */
    private void loadPopupMessage() {
        ApiRequests.receivePopupMessage(new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                // An empty response means there is no message, and no dialog is built.
                if (!EmptyCheckUtils.isEmptyObject(s)) {
                    Gson gson = new Gson();
                    final PopupMessageInfo popupMessageInfo = gson.fromJson(s, PopupMessageInfo.class);
                    popupDialog = DialogUtils.showPicMessageDialog(getContext(), popupMessageInfo.getMessage(), popupMessageInfo.getBgPicUrl(), Gravity.CENTER, new DialogUtils.PicMessageListener() {
                        @Override
                        public void onMessageClick() {
                            /**
                             * openType 0：原生页面 1：网页 2：不跳转
                             * 原生页面按 targetUrl 中的关键字跳转
                             */
                            popupDialog.dismiss();
                            // openType 2 only dismisses the dialog. The dialog is dismissed before
                            // any navigation in every branch.
                            if (popupMessageInfo.getOpenType() == 2) {

                            } else if (popupMessageInfo.getOpenType() == 1) {
                                WebViewActivity.start(getContext(), popupMessageInfo.getTargetUrl());
                            } else if (popupMessageInfo.getOpenType() == 0) {
                                // Same keyword routing as the banners, checked in order, plus a
                                // vip_center keyword that opens the member center.
                                if (popupMessageInfo.getTargetUrl().contains("searchuser")) {
                                    CarDealerSearchActivity.start(getContext());
                                } else if (popupMessageInfo.getTargetUrl().contains("sourcedetail")) {
                                    ObraVikDetailActivity.launchByUid(getContext(), popupMessageInfo.getTargetUrl().split(":")[1]);
                                } else if (popupMessageInfo.getTargetUrl().contains("searchdetail")) {
                                    SeekCarDetailActivity.start(getContext(), popupMessageInfo.getTargetUrl().split(":")[1]);
                                } else if (popupMessageInfo.getTargetUrl().contains("salesourcelist")) {
                                    SpecialOfferObraVikListActivity.start(getContext());
                                } else if (popupMessageInfo.getTargetUrl().contains("urgencysearchlist")) {
                                    SpeciallySCarSearchActivity.start(getContext());
                                } else if (popupMessageInfo.getTargetUrl().contains("logistics")) {
                                    LogisticsActivity.start(getContext());
                                } else if (popupMessageInfo.getTargetUrl().contains("setting_notify")) {
                                    AdviceSetting.start(getContext());
                                } else if (popupMessageInfo.getTargetUrl().contains("vshophome")) {
                                    User mUser = BaseApplication.getCurrentUser();
                                    if (mUser != null) {
                                        UserCertHelper.openSmileShopGated(mContext, mUser);
                                    } else {
                                        LoginDialogManager.showLoginDialog(getActivity()).show();
                                    }
                                } else if (popupMessageInfo.getTargetUrl().contains("vip_center")) {
                                    MemberCenterActivity.start(mContext);
                                }
                            }
                        }
                    });
                    // The dialog is shown only after the field is assigned, so the click listener
                    // can always reach it.
                    popupDialog.show();

                }

            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);

            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Fetches the home payload. Success parses it and applies it to the views; every finish
     * schedules the end of the refresh animation.
     */
    private void loadHomeInfo(final boolean isRefresh) {
        ApiRequests.getBaseHome(new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                // Stored in the field before applyHomeInfo, so carousel clicks see the same banner
                // list that was just displayed.
                homeInfo = gson.fromJson(s, HomeInfo.class);
                applyHomeInfo(homeInfo);

            }

            @Override
            public void onFinished() {

                // onFinished runs after both success and error, so the spinner stops either way.
                if (handler == null) {
                    handler = new Handler();
                }
                // The 1300 ms delay keeps the refresh header visible briefly before it retracts
                // and the list returns to the top.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.refreshComplete();
                        listView.scrollTo(0, 0);
                    }
                }, 1300);
                super.onFinished();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);

            }
        });
    }

    /**
     * Shows the counts on all six icons, then updates the four red-dot flags against the counts
     * saved by the previous load, and finally refills the three banner areas.
     */
    private void applyHomeInfo(HomeInfo homeInfo) {
        /**
         * 首页未处理红点  数量显示
         */
        obraVikIcon.setIconNumbe(homeInfo.getObraVikCount());
        carSeekIcon.setIconNumbe(homeInfo.getCarSearchCount());
        quoteIcon.setIconNumbe(homeInfo.getQuoteCount());
        orderIcon.setIconNumbe(homeInfo.getOrderCount());
        loanIcon.setIconNumbe(homeInfo.getLoanCount());
        logisticsIcon.setIconNumbe(homeInfo.getLogisticsCount());
        // A saved dot state means an earlier load happened, so counts are compared with that
        // baseline. Otherwise this is treated as the first load.
        if (AppPrefs.getHomeRedIconShow() != null) {

            HomeRedIconIsShow currentRedIcons = AppPrefs.getHomeRedIconShow();
            HomeIconNumber currentIconNumbers = AppPrefs.getHomeIconNumber();

            // A dot that is already on stays on. It turns on only when the count rose. For
            // example, saved 2 and new 3 turns it on, while saved 3 and new 3 leaves it as stored.
            if (!currentRedIcons.isShowRedcarSourceMatching()) {
                if (homeInfo.getObraVikCount() > currentIconNumbers.getObraVikMatching()) {
                    currentRedIcons.setShowRedcarSourceMatching(true);
                }
            }

            if (!currentRedIcons.isShowRedcarSearchQuote()) {
                if (homeInfo.getCarSearchCount() > currentIconNumbers.getCarSearchQuote()) {
                    currentRedIcons.setShowRedcarSearchQuote(true);
                }
            }

            if (!currentRedIcons.isShowRedmyQuote()) {
                if (homeInfo.getQuoteCount() > currentIconNumbers.getMyQuote()) {
                    currentRedIcons.setShowRedmyQuote(true);
                }
            }

            if (!currentRedIcons.isShowRedorderBuyOngoing()) {
                if (homeInfo.getOrderCount() > currentIconNumbers.getOrderBuyOngoing()) {
                    currentRedIcons.setShowRedorderBuyOngoing(true);
                }
            }
            // Saves the possibly updated flags, so a dot stays on across loads until its icon is
            // tapped.
            AppPrefs.saveHomeRedIconShow(currentRedIcons);

            /**
             * 保存最新的数量
             */
            HomeIconNumber homeIconNumber = new HomeIconNumber();
            // The baseline is overwritten with this load's counts, so the next load flags an icon
            // only if its count rises again past these values.
            homeIconNumber.setCarSearchQuote(homeInfo.getCarSearchCount());
            homeIconNumber.setMyQuote(homeInfo.getQuoteCount());
            homeIconNumber.setOrderBuyOngoing(homeInfo.getOrderCount());
            homeIconNumber.setObraVikMatching(homeInfo.getObraVikCount());
            AppPrefs.saveHomeIconNumber(homeIconNumber);

            // Applies the merged flags to the views, turning each of the four dots on or off.
            updateRedDots(currentRedIcons);
        } else {

            // First load: there is no baseline, so any positive count turns its dot on. For
            // example, an order count of 1 shows the order dot.
            HomeIconNumber homeIconNumber = new HomeIconNumber();

            HomeRedIconIsShow homeRedIconIsShow = new HomeRedIconIsShow();

            homeIconNumber.setCarSearchQuote(homeInfo.getCarSearchCount());
            homeIconNumber.setMyQuote(homeInfo.getQuoteCount());
            homeIconNumber.setOrderBuyOngoing(homeInfo.getOrderCount());
            homeIconNumber.setObraVikMatching(homeInfo.getObraVikCount());
            AppPrefs.saveHomeIconNumber(homeIconNumber);

            // A count of zero leaves the flag at the default of the new object.
            if (homeIconNumber.getCarSearchQuote() > 0) {
                homeRedIconIsShow.setShowRedcarSearchQuote(true);
            }
            if (homeIconNumber.getObraVikMatching() > 0) {
                homeRedIconIsShow.setShowRedcarSourceMatching(true);
            }
            if (homeIconNumber.getMyQuote() > 0) {
                homeRedIconIsShow.setShowRedmyQuote(true);
            }
            if (homeIconNumber.getOrderBuyOngoing() > 0) {
                homeRedIconIsShow.setShowRedorderBuyOngoing(true);
            }
            AppPrefs.saveHomeRedIconShow(homeRedIconIsShow);

            updateRedDots(homeRedIconIsShow);
        }
        // Banner areas are filled after the icons. The carousel uses the field-backed click
        // listener, and the third banners become the list rows.
        showCycleBanners(homeInfo);
        /**
         * 加载第二个banner
         */
        loadSecBanners(homeInfo.getSecBanners());
        setThirdBanners(homeInfo.getThirdBanners());

    }

    /**
     * Clears then appends, so each home load replaces the rows rather than adding to them.
     */
    private void setThirdBanners(List<Banner> thirdBanners) {
        bannerAdapter.clear();
        bannerAdapter.addItems(thirdBanners);
    }

    /**
     * Sets each of the four dots to match its flag, so a stale dot is hidden as well as a new one
     * shown.
     */
    private void updateRedDots(HomeRedIconIsShow homeRedIconIsShow) {
        if (homeRedIconIsShow.isShowRedcarSourceMatching()) {
            obraVikIcon.showRedDot();
        } else {
            obraVikIcon.hideRedDot();
        }
        if (homeRedIconIsShow.isShowRedcarSearchQuote()) {
            carSeekIcon.showRedDot();
        } else {
            carSeekIcon.hideRedDot();
        }
        if (homeRedIconIsShow.isShowRedmyQuote()) {
            quoteIcon.showRedDot();
        } else {
            quoteIcon.hideRedDot();
        }
        if (homeRedIconIsShow.isShowRedorderBuyOngoing()) {
            orderIcon.showRedDot();
        } else {
            orderIcon.hideRedDot();
        }
    }

    /**
     * Loads pictures and click routing into the three fixed second-row views.
     */
    private void loadSecBanners(final List<Banner> secBanners) {
        // Needs at least three banners and uses only the first three. With fewer, nothing is
        // rebound and the views keep their previous images and listeners.
        if (secBanners.size() > 2) {
            for (int i = 0; i < 3; i++) {
                // The first view uses a different placeholder and error image than the other two.
                if (i == 0) {
                    ImageLoader.with(getContext()).load(secBanners.get(i).getPicUrl())
                            .placeholder(R.mipmap.default_advertisement_375)
                            .error(R.mipmap.default_advertisement_375)
                            .centerCrop()
                            .into(secBannerViews.get(i));
                } else {
                    ImageLoader.with(getContext()).load(secBanners.get(i).getPicUrl())
                            .placeholder(R.mipmap.default_advertisement_02)
                            .error(R.mipmap.default_advertisement_02)
                            .centerCrop()
                            .into(secBannerViews.get(i));
                }
                // Copied to an effectively final local so each listener keeps its own index.
                final int finalI = i;
                secBannerViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same routing as the list banners: type 0 opens a web view, otherwise
                        // keywords in targetUrl are checked in order, with vip_center also
                        // accepted here.
                        if (!TextUtils.isEmpty(secBanners.get(finalI).getTargetUrl())) {

                            if (secBanners.get(finalI).getType() == 0) {
                                WebViewActivity.startWithBanner(getContext(), secBanners.get(finalI));
                            } else {
                                if (secBanners.get(finalI).getTargetUrl().contains("searchuser")) {
                                    CarDealerSearchActivity.start(getContext());
                                } else if (secBanners.get(finalI).getTargetUrl().contains("sourcedetail")) {
                                    ObraVikDetailActivity.launchByUid(getContext(), secBanners.get(finalI).getTargetUrl().split(":")[1]);
                                } else if (secBanners.get(finalI).getTargetUrl().contains("searchdetail")) {
                                    SeekCarDetailActivity.start(getContext(), secBanners.get(finalI).getTargetUrl().split(":")[1]);
                                } else if (secBanners.get(finalI).getTargetUrl().contains("salesourcelist")) {
                                    SpecialOfferObraVikListActivity.start(getContext());
                                } else if (secBanners.get(finalI).getTargetUrl().contains("urgencysearchlist")) {
                                    SpeciallySCarSearchActivity.start(getContext());
                                } else if (secBanners.get(finalI).getTargetUrl().contains("logistics")) {
                                    LogisticsActivity.start(getContext());
                                } else if (secBanners.get(finalI).getTargetUrl().contains("setting_notify")) {
                                    AdviceSetting.start(getContext());
                                } else if (secBanners.get(finalI).getTargetUrl().contains("vshophome")) {
                                    User mUser = BaseApplication.getCurrentUser();
                                    if (mUser != null) {
                                        UserCertHelper.openSmileShopGated(mContext, mUser);
                                    } else {
                                        LoginDialogManager.showLoginDialog(getActivity()).show();
                                    }
                                } else if (secBanners.get(finalI).getTargetUrl().contains("vip_center")) {
                                    MemberCenterActivity.start(mContext);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Receives ScollowToTop events and takes no action on them.
     */
    public void onEventMainThread(ScollowToTop event) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * 加载热门车讯
     */
    private void loadCarSearches(final boolean isRefresh) {
        // Requests recommended car searches for pageNo and wraps each as a mixed row item.
        ApiRequests.listRecommendedCarSearches(pageNo, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                // A new list per response, so the adapter never receives rows from an earlier
                // page.
                carSearchResults = new ArrayList<>();
                List<CarSearch> mCarSearch = gson.fromJson(s, new TypeToken<List<CarSearch>>() {
                }.getType());
                for (int i = 0; i < mCarSearch.size(); i++) {
                    CarsourcAndCarsearch item = new CarsourcAndCarsearch();
                    item.setCarSearch(mCarSearch.get(i));
                    carSearchResults.add(item);
                }
                // The rows reach the adapter only on refresh. On a non-refresh load they are built
                // but not added.
                if (isRefresh) {
                    obraVikAdapter.clear();
                    obraVikAdapter.setObraVik(false);
                    obraVikAdapter.addItems(carSearchResults);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                ToastHelper.getInstance().showCustomToast("网络连接失败请重试");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * 加载热门车源
     *
     * @param isRefresh
     */
    private void loadCarSources(final boolean isRefresh) {
        // Requests recommended car sources for pageNo. Refresh replaces the adapter rows in source
        // mode; otherwise the rows are appended.
        ApiRequests.listRecommendedCarSources(pageNo, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                List<ObraVik> mCarSearch = gson.fromJson(s, new TypeToken<List<ObraVik>>() {
                }.getType());
                obraVikResults = new ArrayList<>();
                for (int i = 0; i < mCarSearch.size(); i++) {
                    CarsourcAndCarsearch item = new CarsourcAndCarsearch();
                    item.setObraVik(mCarSearch.get(i));
                    obraVikResults.add(item);
                }
                // Clearing before the mode switch keeps rows of the other kind from being shown in
                // the new mode.
                if (isRefresh) {
                    obraVikAdapter.clear();
                    obraVikAdapter.setObraVik(true);
                    obraVikAdapter.addItems(obraVikResults);
                } else {
                    obraVikAdapter.addItems(obraVikResults);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                ToastHelper.getInstance().showCustomToast("网络连接失败请重试");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 报价更新后刷新首页数据
     *
     * @param event
     */
    public void onEventMainThread(UpDateQuoteEvent event) {
        // An updated quote changes the counts, so the home data is reloaded as a refresh to update
        // the icons and dots.
        if (event != null) {
            loadHomeInfo(true);
        }
    }

    /**
     * Walks the given icon list and switches on each key.
     */
    public void checkIconKeys(List<IconLibrary> iconLibraryList) {


        // With only a default branch, every key reaches break and nothing is changed.
        for (int i = 0; i < iconLibraryList.size(); i++) {
            switch (iconLibraryList.get(i).getKey()) {
                default:
                    break;
            }
        }

    }

}
