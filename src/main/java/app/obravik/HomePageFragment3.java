/*
 * Builds and drives the app's home screen: a pull-to-refresh grid list whose header holds a top
 * image carousel, four fixed secondary banner images, a scrolling news-text strip and six counter
 * tiles. init inflates that header and installs it into a 15-span grid backed by typeList.
 * initData then starts loadData, which fetches the news texts and the home info, and loadPopup,
 * which may show a one-off picture dialog. The home info response feeds the tile counters, the
 * carousel, the secondary images and the grid body, replacing typeList wholesale. Carousel,
 * secondary-image and popup clicks share one routing rule: type or openType 0 opens a web page,
 * and otherwise a substring of the target URL picks a native screen. A scroll listener fades the
 * top bar in and out using an offset estimated from the list layout.
 */
package app.obravik;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.telvitix.app.activity.signature.ElectronicContractActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.Banner;
import com.telvitix.app.bean.CarSearch;
import com.telvitix.app.bean.ObraVik;
import com.telvitix.app.bean.CarsourcAndCarsearch;
import com.telvitix.app.bean.HomeInfo;
import com.telvitix.app.bean.HomeRedIconIsShow;
import com.telvitix.app.bean.IconLibrary;
import com.telvitix.app.bean.PopupMessageInfo;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.ScollowToTop;
import com.telvitix.app.event.UpDateQuoteEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.InformationInfo;
import com.telvitix.app.newbean.MultipleItem;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.HomeIconView;
import com.telvitix.app.view.LoginDialogManager;
import com.telvitix.app.view.adTextView.ADTextView;
import com.telvitix.app.widget.ImageCycleView;
import com.telvitix.app.widget.MaskPopup;
import com.telvitix.app.widget.refreshListview.JdRefreshHeader;
import com.telvitix.app.widget.refreshListview.JdRefreshLayout;

import app.adapter.HomeBannerAdapter;
import imageloader.ImageLoader;
import baseadapter.BaseRecyclerAdapter;
import app.util.NetworkUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description：主页
 */
@ContentView(R.layout.fragment_home_page2)
public class HomePageFragment3 extends BaseFragment {
    private FragmentTransaction ft;
    private FragmentTransaction transaction;
    private Fragment fragment = new Fragment();
    private int qty = 0;
    /**
     * Last cumulative scroll offset seen by onScrolled, used only to get the sign of each new
     * step. On the first callback the new offset is just dy, so distance is dy - 1375 and reads as
     * negative unless that first dy exceeds 1375.
     */
    private int scrollY = 1375; //上一次滑动距离
    /**
     * Alpha currently applied to ll_main and tv_bg inside the fade band. It moves by 0.04 per
     * scroll callback, so 25 forward callbacks take it from 0 to 1.
     */
    private float x = 0.0F; //透明度
    /**
     * True only while the estimated offset is strictly between SCROLL_OFF / 2 and SCROLL_OFF,
     * which is 200 to 400 px exclusive.
     */
    private boolean isReselectOff = false;
    /**
     * Last parsed home response, or null before the first success. The carousel click handler
     * resolves a tapped position against its banner list, so it must describe the same banners
     * that were handed to bannerView.
     */
    private HomeInfo mHomeInfo;
    /**
     * The four secondary banner image views in slot order 0 to 3. bindSecBanners indexes this list
     * with the same index it uses for the response list, so the order set in init fixes which
     * banner lands in which view.
     */
    private List<ImageView> bannerImageList;
    private List<CarsourcAndCarsearch> obraVikList;
    private List<CarsourcAndCarsearch> carSeekList;
    private List<CarsourcAndCarsearch> quoteList;
    private List<ObraVik> obraVikList2;
    private List<CarSearch> carSearchList;
    private int refreshState;
    /**
     * Fade thresholds derive from this value: at or below 80 the bar is cleared, between 200 and
     * 400 it fades step by step, and above 400 it is forced opaque. Offsets from 81 to 200
     * inclusive, and exactly 400, leave the alpha unchanged.
     */
    private int SCROLL_OFF = 400;
    /**
     * Layout-based offset estimate from getScrollY, refreshed on each scroll callback.
     */
    private int currentScrollY;
    /**
     * Content view for the mask popup that onResume builds.
     */
    private View autoLayout;
    /**
     * Rebuilt on every onResume, so each resume replaces the previous instance.
     */
    private MaskPopup windowView;
    private List<Banner> bannerList;
    @ViewInject(R.id.rcv_hoem_page)
    private RecyclerView fcv_hoem_page;
    private HomeBannerAdapter baseAdapter;
    @ViewInject(R.id.rl_main)
    private RelativeLayout rl_main;
    @ViewInject(R.id.ll_main)
    private View ll_main;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    @ViewInject(R.id.ed_seach_text)
    private TextView searchText;
    @ViewInject(R.id.iv_home_help)
    private TextView iv_home_help;
    private ADTextView adTextView;
    /**
     * Pull-to-refresh container around the list. Its refresh spinner is ended only by the delayed
     * refreshComplete in getBaseHome's onFinished.
     */
    @ViewInject(R.id.test_recycler_view_frame)
    private JdRefreshLayout test_recycler_view_frame;
    private ImageView topImage;
    private ImageView bottomImage;
    @ViewInject(R.id.tv_bg)
    private TextView tv_bg;

    @Override
    protected void init() {
        // Both layouts are inflated without a parent. The header is attached later through
        // addHeaderView rather than placed in the fragment layout.
        autoLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_meng_ceng, null);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.item_header_view_home, null);
        // These lookups fill the fields that initListener, bindHomeInfo and applyIconLibrary
        // dereference, so those methods depend on init having run first.
        layout_01 = (ImageView) headerView.findViewById(R.id.iv_home_01);
        layout_02 = (ImageView) headerView.findViewById(R.id.iv_home_02);
        layout_03 = (ImageView) headerView.findViewById(R.id.iv_home_03);
        layout_05 = (HomeIconView) headerView.findViewById(R.id.hiv_loan);
        layout_06 = (HomeIconView) headerView.findViewById(R.id.hiv_obravik);
        layout_07 = (HomeIconView) headerView.findViewById(R.id.hiv_carseek);
        layout_08 = (HomeIconView) headerView.findViewById(R.id.hiv_quote);
        layout_09 = (HomeIconView) headerView.findViewById(R.id.hiv_order);
        hiv_smile_shop = (HomeIconView) headerView.findViewById(R.id.hiv_smile_shop);
        bannerView = (ImageCycleView) headerView.findViewById(R.id.ad_view);
        adTextView = (ADTextView) headerView.findViewById(R.id.ad_text);
        layout_11 = (ImageView) headerView.findViewById(R.id.iv_more_car);
        layout_12 = (ImageView) headerView.findViewById(R.id.iv_shap);
        tv_more = (TextView) headerView.findViewById(R.id.tv_more);

        obraVikList = new ArrayList<>();
        carSeekList = new ArrayList<>();
        quoteList = new ArrayList<>();
        obraVikList2 = new ArrayList<>();
        carSearchList = new ArrayList<>();
        bannerList = new ArrayList<>();
        bannerImageList = new ArrayList<>();
        // The slot order matters: bindSecBanners uses the 300-high placeholder for index 0, the
        // 60-high one for index 3 (layout_11) and the 150-high one for indices 1 and 2.
        bannerImageList.add(layout_01);
        bannerImageList.add(layout_02);
        bannerImageList.add(layout_03);
        bannerImageList.add(layout_11);

        typeList = new ArrayList<>();
        baseAdapter = new HomeBannerAdapter(getContext(), typeList);
        // Fifteen spans per row. Each item's width comes from the span lookup below, so an item
        // reporting 15 fills a whole row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 15);
        fcv_hoem_page.setLayoutManager(manager);
        baseAdapter.setSpanSizeLookup(new BaseRecyclerAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // typeList is read directly with the index the adapter passes, so every item added
                // to it must report a span between 1 and 15.
                return typeList.get(i).getSpanSize();
            }
        });
        //在baseAdapter中添加头部局
        baseAdapter.addHeaderView(headerView);
        // This single item gives the grid a body before any response arrives. bindThirdBanners
        // clears typeList, so the item disappears as soon as home info is bound.
        typeList.add(new MultipleItem(10, 15));
        fcv_hoem_page.setAdapter(baseAdapter);
    }

    private void showAdResourceTexts(List<InformationInfo> list) {
        // An empty list leaves the strip and its previous listener as they were. Otherwise the
        // texts are replaced, and a tap opens a titled web page using the tapped item's title and
        // forward URL.
        if (list.size() > 0) {
            adTextView.setTexts(list);
            adTextView.setOnItemClickListener(new ADTextView.OnItemClickListener() {
                @Override
                public void onItemClick(InformationInfo info) {
                    WebViewActivity.startWithTitle(getContext(), info.getTitle(), info.getForwardUrl());
                }
            });
        }
    }

    // 根据第一个可见条目估算列表的滑动距离
    public int getScrollY() {
        // The cast works because GridLayoutManager extends LinearLayoutManager. The estimate
        // assumes every item above has the height of the first visible one. For example, with
        // first position 2, height 300 and top -50, it returns 2 * 300 + 50 = 650. Because the
        // header row differs in height from body rows, the figure is approximate.
        LinearLayoutManager layoutManager = (LinearLayoutManager) fcv_hoem_page.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        View view = layoutManager.findViewByPosition(firstPosition);
        int itemHeight = view.getHeight();
        return (firstPosition * itemHeight) - view.getTop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The popup is anchored to the logistics tile (hiv_smile_shop) and masks it with a
        // circular shape of 35 dp radius over the shadow colour. Its dismiss listener reaches the
        // popup through the field, which is why the instance is stored.
        windowView = MaskPopup.MaskPopupBuilder.create(getContext())
                .anchor(hiv_smile_shop)
                .content(autoLayout)
                .style(MaskPopup.MaskPopupStyle.CUSTOM)
                .shape(MaskPopup.MaskPopupShape.CIRCULAR)
                .cornerRadius(DensityUtils2.dpToPx(getContext(), 35.0F))
                .backgroundColor(getResources().getColor(R.color.shadow))
                .onDismiss(new MaskPopup.MaskPopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        windowView.dismiss();
                    }
                })
                .build();
    }

    @Override
    protected void initListener() {
        // Opens the headline news page in the in-app web view with a fixed title.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWithTitle(getContext(), "头条新闻", "http://m.dealerapp.example/self/index.html#/headline");
            }
        });
        test_recycler_view_frame.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reruns both requests. The spinner stops 1300 ms after the home
                // info request finishes, whether that request succeeded or failed.
                loadData(true);
            }
        });
        test_recycler_view_frame.getmHeaderView().setVisibleCallBack(new JdRefreshHeader.VisibleCallback() {
            @Override
            public void onVisibilityChanged(Boolean visibility) {
                // rl_main is shown only while the refresh header is visible and is gone otherwise.
                if (visibility) {
                    rl_main.setVisibility(View.VISIBLE);
                } else {
                    rl_main.setVisibility(View.GONE);
                }
            }
        });
        //设置页面 主体部分滑动时改变透明度
        fcv_hoem_page.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Accumulates each dy negated, so -totalDy is the sum of all deltas since the listener
            // was attached.
            private int totalDy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d("scolled", "dy: " + dy);
                Log.d("scolled", "scrollY: " + getScrollY());
                totalDy -= dy;
                int scrollY = -totalDy;
                // After the first callback, distance equals dy. For example, with a previous sum
                // of 500 and dy of 20, scrollY is 520 and distance is +20, which counts as moving
                // down the list.
                int distance = scrollY - HomePageFragment3.this.scrollY;
                //保存当前滑动距离
                HomePageFragment3.this.scrollY = scrollY;
                // Band decisions use the layout estimate, not the delta sum, so they stay tied to
                // what is actually on screen after the adapter is reset.
                currentScrollY = getScrollY();
                if (currentScrollY > SCROLL_OFF / 2 && currentScrollY < SCROLL_OFF) {
                    isReselectOff = true;
                } else {
                    isReselectOff = false;
                    // Near the top, the bar is fully cleared and x is reset, so a later fade
                    // starts from 0.
                    if (currentScrollY <= SCROLL_OFF / 5) {
                        ll_main.setAlpha(0f);
                        tv_bg.setAlpha(0f);
                        x = 0f;
                    }
                }
                if (isReselectOff) {
                    // Inside the band, each forward step adds 0.04 and each backward or zero step
                    // subtracts 0.04. For example, x = 0.5 becomes 0.54 on +dy and 0.46 on -dy.
                    // The bounds are checked before the step, and the compound assignment narrows
                    // the double back to float.
                    if (distance > 0) {
                        if (x <= 1f) {
                            x += 0.04;
                        }
                    } else if (x > 0f) {
                        x -= 0.04;
                    }
                    ll_main.setAlpha(x);
                    tv_bg.setAlpha(x);
                } else if (currentScrollY > SCROLL_OFF) {
                    ll_main.setAlpha(1f);
                    tv_bg.setAlpha(1f);
                }
            }
        });
        hiv_smile_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logistics tile opens the logistics screen directly, without clearing a
                // red-dot flag.
                Intent intent = new Intent(mContext, LogisticsActivity.class);
                startActivity(intent);
            }
        });
        bannerView.setParentView(test_recycler_view_frame);

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records the search event with submitBury and then opens the search screen.
                submitBury(ResultCodes.HOME_SEARCH);
                BlurryObravikSearchActivity.start(getContext());
            }
        });
        iv_home_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // The extra keys TITLE, URL and nativeShareMsg are the names WebViewActivity is
                // handed here, so renaming them on either side breaks the help page.
                intent.putExtra("TITLE", "帮助");
                intent.putExtra("URL", "http://m.dealerapp.example/help/helpGuide.html");
                intent.putExtra("nativeShareMsg", "易达常见问题解答");
                startActivity(intent);
            }
        });

        layout_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBury(ResultCodes.HOME_LOAN);
                BaseApplication.getCurrentUser();
                MyLoanApplicationListActivity.launch(getContext());
            }
        });
        layout_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each counter tile clears its persisted red-icon flag under a fixed key, spelled
                // here as "CarSourece", before navigating, and then hides its own dot. The key
                // strings must match those used where the flags are set.
                AppPrefs.clearHomeRedIcon("CarSourece");
                submitBury(ResultCodes.HOME_CAR_SOURCE);
                Intent intent = new Intent(getContext(), MyObraVikListActivity.class);//我的车源列表
                startActivity(intent);
                layout_06.hideRedDot();

            }
        });
        layout_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBury(ResultCodes.HOME_CAR_SEEK);
                AppPrefs.clearHomeRedIcon("CarSeek");
                Intent intent = new Intent(getContext(), MySeeKCarActivity.class);//我的车求列表
                startActivity(intent);
                layout_07.hideRedDot();

            }
        });
        layout_08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quote tile follows the same clear, open and hide order, opening the quote
                // centre.
                AppPrefs.clearHomeRedIcon("Quote");
                MyQuoteCenterActivity.start(getContext());
                layout_08.hideRedDot();
            }
        });
        layout_09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBury(ResultCodes.HOME_ORDER);
                AppPrefs.clearHomeRedIcon("Order");
                Intent intent = new Intent(getContext(), MyOrderActivity.class);//我的订单列表
                startActivity(intent);
                layout_09.hideRedDot();
            }
        });

    }

    @Override
    protected void initData() {
        // The two loads are independent requests, and the popup may arrive before or after the
        // home content.
        loadData(false);
        loadPopup();
    }

    /**
     * Kept in a field because the dialog's own click listener is created before
     * showPicMessageDialog returns. The listener reads the reference at click time to dismiss it.
     */
    private Dialog dialogShow;

    private void loadPopup() {
        ApiRequests.receivePopupMessage(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // An empty response skips the dialog entirely; otherwise the body is parsed and
                // shown.
                if (!EmptyCheckUtils.isEmptyObject(response)) {
                    Gson gson = new Gson();
                    final PopupMessageInfo body = gson.fromJson(response, PopupMessageInfo.class);
                    dialogShow = DialogUtils.showPicMessageDialog(getContext(), body.getMessage(), body.getBgPicUrl(), Gravity.CENTER, new DialogUtils.PicMessageListener() {
                        @Override
                        public void onMessageClick() {
                            dialogShow.dismiss();
                            // openType 2, or any value other than 0 and 1, only dismisses the
                            // dialog. With 0 the target URL opens in the web view. With 1 a
                            // substring of the target picks a native screen, and the first match
                            // in this order wins.
                            if (body.getOpenType() != 2) {
                                if (body.getOpenType() == 0) {
                                    WebViewActivity.start(getContext(), body.getTargetUrl());
                                } else if (body.getOpenType() == 1) {
                                    if (body.getTargetUrl().contains("searchuser")) {
                                        CarDealerSearchActivity.start(getContext());
                                    } else if (body.getTargetUrl().contains("sourcedetail")) {
                                        // Detail targets must contain a colon, and only the text
                                        // between the first and second colon is passed as the id.
                                        // For example, "sourcedetail:abc" passes "abc".
                                        ObraVikDetailActivity.launchByUid(getContext(), body.getTargetUrl().split(":")[1]);
                                    } else if (body.getTargetUrl().contains("searchdetail")) {
                                        SeekCarDetailActivity.start(getContext(), body.getTargetUrl().split(":")[1]);
                                    } else if (body.getTargetUrl().contains("salesourcelist")) {
                                        SpecialOfferObraVikListActivity.start(getContext());
                                    } else if (body.getTargetUrl().contains("urgencysearchlist")) {
                                        SpeciallySCarSearchActivity.start(getContext());
                                    } else if (body.getTargetUrl().contains("logistics")) {//物流
                                        LogisticsActivity.start(getContext());
                                    } else if (body.getTargetUrl().contains("setting_notify")) {//消息
                                        AdviceSetting.start(getContext());
                                    } else if (body.getTargetUrl().contains("vshophome")) {//笑脸商城
                                        // The "vshophome" target opens the gated shop only for a
                                        // signed-in user. Without one, the login dialog appears
                                        // instead.
                                        User user = BaseApplication.getCurrentUser();
                                        if (user != null) {
                                            UserCertHelper.openSmileShopGated(mContext, user);
                                        } else {
                                            LoginDialogManager.showLoginDialog(getActivity()).show();
                                        }
                                    } else if (body.getTargetUrl().contains("vip_center")) {
                                        MemberCenterActivity.start(mContext);
                                    }
                                }
                            }
                        }
                    });
                    dialogShow.show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    private void loadData(boolean pullToRefresh) {
        // Fetches the news strip texts. This request and getBaseHome below run independently, so
        // their callbacks may arrive in either order.
        ApiRequests.listInformationBanners(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Log.d("informationBannerList", "onSuccess: " + response);
                Gson gson = new Gson();
                // A TypeToken keeps the generic element type for Gson. A response that parses to
                // null skips the strip update.
                List<InformationInfo> list = gson.fromJson(response, new TypeToken<List<InformationInfo>>() {
                }.getType());
                if (list != null) {
                    showAdResourceTexts(list);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        ApiRequests.getBaseHome(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                // mHomeInfo is replaced before binding, so carousel taps resolve against the same
                // list that is about to be displayed.
                mHomeInfo = gson.fromJson(result, HomeInfo.class);
                bindHomeInfo(mHomeInfo);
            }

            @Override
            public void onFinished() {
                // The handler is created on first use and reused afterwards. Because onFinished
                // runs after success and after error, the delayed refreshComplete always follows a
                // home request, keeping the refresh header up for 1300 ms.
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        test_recycler_view_frame.refreshComplete();
                    }
                }, 1300);

                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private Handler mHandler;

    /**
     * Pushes the six counts to their tiles, with the order count also stored on BaseApplication,
     * then rebuilds the carousel, the secondary images and the grid body in that order.
     */
    private void bindHomeInfo(HomeInfo info) {
        layout_06.setIconNumbe(info.getObraVikCount());//车源
        layout_07.setIconNumbe(info.getCarSearchCount());//车求
        layout_08.setIconNumbe(info.getQuoteCount());//报价
        BaseApplication.setOrderNumber(info.getOrderCount());
        layout_09.setIconNumbe(info.getOrderCount());//订单
        layout_05.setIconNumbe(info.getLoanCount());//贷款
        hiv_smile_shop.setIconNumbe(info.getLogisticsCount());//物流
        setBannerImages(info);
        bindSecBanners(info.getSecBanners());
        bindThirdBanners(info.getThirdBanners());

    }

    private ImageView layout_01;
    private ImageView layout_02;
    private ImageView layout_03;
    private HomeIconView layout_05;
    private HomeIconView layout_06;
    private HomeIconView layout_07;
    private HomeIconView layout_08;
    private HomeIconView layout_09;
    private HomeIconView hiv_smile_shop;
    //banner广告条
    private ImageCycleView bannerView;
    private ImageView layout_11;
    private ImageView layout_12;
    private TextView tv_more;
    private View headerView;
    private List<MultipleItem> typeList;

    /**
     * Each of the four flags drives exactly one tile's dot: true shows it and false hides it. The
     * logistics and loan tiles are not touched.
     */
    private void updateRedDots(HomeRedIconIsShow redIconIsShow) {
        if (redIconIsShow.isShowRedcarSourceMatching()) {
            layout_06.showRedDot();
        } else {
            layout_06.hideRedDot();
        }
        if (redIconIsShow.isShowRedcarSearchQuote()) {
            layout_07.showRedDot();
        } else {
            layout_07.hideRedDot();
        }
        if (redIconIsShow.isShowRedmyQuote()) {
            layout_08.showRedDot();
        } else {
            layout_08.hideRedDot();
        }
        if (redIconIsShow.isShowRedorderBuyOngoing()) {
            layout_09.showRedDot();
        } else {
            layout_09.hideRedDot();
        }
    }

    private void bindSecBanners(final List<Banner> secBanners) {
        // Binds at most four slots. With a list of two, only slots 0 and 1 are reloaded and
        // rewired, and slots 2 and 3 keep whatever image and listener they had before.
        for (int i = 0; i < 4; i++) {
            if (secBanners.size() > i) {
                if (i == 0) {
                    ImageLoader.with(getContext())
                            .load(secBanners.get(i).getPicUrl())
                            .placeholder(R.mipmap.default_375_300)
                            .error(R.mipmap.default_375_300)
                            .centerCrop()
                            .into(bannerImageList.get(i));
                } else if (i == 3) {
                    ImageLoader.with(getContext())
                            .load(secBanners.get(i).getPicUrl())
                            .placeholder(R.mipmap.default_750_60)
                            .error(R.mipmap.default_750_60)
                            .centerCrop()
                            .into(bannerImageList.get(i));
                } else {
                    ImageLoader.with(getContext())
                            .load(secBanners.get(i).getPicUrl())
                            .placeholder(R.mipmap.default_375_150)
                            .error(R.mipmap.default_375_150)
                            .centerCrop()
                            .into(bannerImageList.get(i));
                }
                // The index is copied to a final local so the listener can capture it. The
                // listener also captures this call's list, so later refreshes rewire each slot
                // with the new data.
                final int finalI = i;
                bannerImageList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty target makes the tap do nothing. Type 0 opens the banner in the
                        // web view, and any other type uses the same substring routing as the
                        // popup, including the colon split for detail ids.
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
                                } else if (secBanners.get(finalI).getTargetUrl().contains("logistics")) {//物流
                                    LogisticsActivity.start(getContext());
                                } else if (secBanners.get(finalI).getTargetUrl().contains("setting_notify")) {//消息
                                    AdviceSetting.start(getContext());
                                } else if (secBanners.get(finalI).getTargetUrl().contains("vshophome")) {//笑脸商城
                                    User user = BaseApplication.getCurrentUser();
                                    if (user != null) {
                                        UserCertHelper.openSmileShopGated(mContext, user);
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

    private void bindThirdBanners(List<Banner> thirdBanners) {
        // Drops every existing item, including the initial one from init, then adds one full-width
        // item per third banner. An empty list leaves the grid body empty.
        typeList.clear();
        for (int i = 0; i < thirdBanners.size(); i++) {
            MultipleItem obravikMultipleItem = new MultipleItem(15, 15);
            obravikMultipleItem.setBanner(thirdBanners.get(i));
            typeList.add(obravikMultipleItem);
        }
        // Setting the adapter again makes the list rebind from the rebuilt typeList instead of
        // relying on change notifications.
        fcv_hoem_page.setAdapter(baseAdapter);
    }

    /**
     * 设置顶部轮播图
     *
     * @param info
     */
    private void setBannerImages(final HomeInfo info) {
        // URLs are added in response order. The carousel's click position indexes back into
        // mHomeInfo's banner list, so the two must keep the same order.
        ArrayList<String> imgUrlList = new ArrayList<>();

        for (int i = 0; i < info.getBannerList().size(); i++) {
            imgUrlList.add(info.getBannerList().get(i).getPicUrl());
        }
        bannerView.setImageList(imgUrlList, bannerListener);
        bannerView.startAutoScroll();
    }

    ImageCycleView.ImageCycleListener bannerListener = new ImageCycleView.ImageCycleListener() {
        @Override
        public void loadImage(String url, ImageView image) {
            try {
                // When offline, the image is left as is, and any exception is printed and dropped.
                // For example, getActivity() returning null after the fragment detaches would
                // surface here as a caught exception.
                if (NetworkUtils.isConnected()) {
                    ImageLoader.with(getActivity().getApplication())
                            .load(url)
                            .placeholder(R.mipmap.default_banner_750_450)
                            .error(R.mipmap.default_banner_750_450)
                            .centerCrop()
                            .into(image);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemClick(int position, View imageView) {
            // Nothing happens before the first home response. After it, the tap is recorded, and
            // an empty or whitespace-only target stops there.
            if (mHomeInfo != null) {
                submitBury(ResultCodes.HOME_BANNER);
                String url = mHomeInfo.getBannerList().get(position).getTargetUrl();
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(url.trim())) {
                    if (mHomeInfo.getBannerList().get(position).getType() == 0) {
                        // Type 0 targets containing "electronicContract" open the contract screen.
                        // Others open in the web view, titled with the banner name when it is
                        // non-empty, and otherwise passed the banner itself.
                        if (mHomeInfo.getBannerList().get(position).getTargetUrl().contains("electronicContract")) {
                            ElectronicContractActivity.start(mContext, mHomeInfo.getBannerList().get(position).getTargetUrl());
                        } else {
                            if (!TextUtils.isEmpty(mHomeInfo.getBannerList().get(position).getName())) {
                                WebViewActivity.startWithTitle(getContext(), mHomeInfo.getBannerList().get(position).getName(), mHomeInfo.getBannerList().get(position).getTargetUrl());
                            } else {
                                WebViewActivity.startWithBanner(getContext(), mHomeInfo.getBannerList().get(position));
                            }
                        }
                    } else {
                        // Non-zero types use the shared substring routing. Detail targets need a
                        // colon, and the segment after the first colon is used as the id.
                        if (mHomeInfo.getBannerList().get(position).getTargetUrl().contains("searchuser")) {
                            CarDealerSearchActivity.start(getContext());
                        } else if (mHomeInfo.getBannerList().get(position).getTargetUrl().contains("sourcedetail")) {
                            ObraVikDetailActivity.launchByUid(getContext(), mHomeInfo.getBannerList().get(position).getTargetUrl().split(":")[1]);
                        } else if (mHomeInfo.getBannerList().get(position).getTargetUrl().contains("searchdetail")) {
                            SeekCarDetailActivity.start(getContext(), mHomeInfo.getBannerList().get(position).getTargetUrl().split(":")[1]);
                        } else if (mHomeInfo.getBannerList().get(position).getTargetUrl().contains("salesourcelist")) {
                            SpecialOfferObraVikListActivity.start(getContext());
                        } else if (mHomeInfo.getBannerList().get(position).getTargetUrl().contains("urgencysearchlist")) {
                            SpeciallySCarSearchActivity.start(getContext());
                        } else if (mHomeInfo.getBannerList().get(position).getTargetUrl().contains("logistics")) {//物流
                            LogisticsActivity.start(getContext());
                        } else if (mHomeInfo.getBannerList().get(position).getTargetUrl().contains("setting_notify")) {//消息
                            AdviceSetting.start(getContext());
                        } else if (mHomeInfo.getBannerList().get(position).getTargetUrl().contains("vshophome")) {//笑脸商城
                            User user = BaseApplication.getCurrentUser();
                            if (user != null) {
                                UserCertHelper.openSmileShopGated(mContext, user);
                            } else {
                                LoginDialogManager.showLoginDialog(getActivity()).show();
                            }
                        } else if (mHomeInfo.getBannerList().get(position).getTargetUrl().contains("vip_center")) {
                            MemberCenterActivity.start(mContext);
                        }
                    }

                }
            }
        }
    };

    public void onEventMainThread(ScollowToTop event) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void onEventMainThread(UpDateQuoteEvent event) {
        // A quote update triggers the same full reload as pull-to-refresh, and a null event is
        // ignored.
        if (event != null) {
            loadData(true);
        }
    }

    /**
     * 根据图标库设置首页图标和中心背景
     */
    public void applyIconLibrary(List<IconLibrary> iconlist) {
        // Keys are matched as exact strings, and unknown keys are ignored. When a key repeats, the
        // later entry wins because it overwrites the earlier one. Each tile gets the remote icon
        // URL, a bundled fallback icon and the font colour, while the centre background loads into
        // layout_12 with a gray placeholder and error image.
        for (int i = 0; i < iconlist.size(); i++) {
            IconLibrary item = iconlist.get(i);
            String picUrl;
            String textColor;
            switch (item.getKey()) {
                case "HOME_BTN_CSOURCE":    //车源
                    picUrl = item.getIconUrl();
                    textColor = item.getFontColor();
                    layout_06.setIcon(picUrl, R.mipmap.home_btn_source, textColor);
                    break;
                case "HOME_BTN_CSEARCH":    //车求
                    textColor = item.getFontColor();
                    picUrl = item.getIconUrl();
                    layout_07.setIcon(picUrl, R.mipmap.home_btn_seek, textColor);
                    break;
                case "HOME_BTN_LOGISTICS":    //物流
                    picUrl = item.getIconUrl();
                    textColor = item.getFontColor();
                    hiv_smile_shop.setIcon(picUrl, R.mipmap.home_btn_logistics, textColor);
                    break;
                case "HOME_BTN_QUOTE":  //报价
                    picUrl = item.getIconUrl();
                    textColor = item.getFontColor();
                    layout_08.setIcon(picUrl, R.mipmap.home_btn_offer, textColor);
                    break;
                case "HOME_BTN_ORDER":  //订单
                    picUrl = item.getIconUrl();
                    textColor = item.getFontColor();
                    layout_09.setIcon(picUrl, R.mipmap.home_btn_order, textColor);
                    break;
                case "HOME_BTN_LOAN":   //贷款
                    picUrl = item.getIconUrl();
                    textColor = item.getFontColor();
                    layout_05.setIcon(picUrl, R.mipmap.home_btn_financing, textColor);
                    break;
                case "HOME_BG_CENTER": {  //中心背景
                    picUrl = item.getIconUrl();
                    ImageLoader.with(getContext())
                            .load(picUrl)
                            .placeholder(R.mipmap.home_baffle_gray)
                            .error(R.mipmap.home_baffle_gray)
                            .centerCrop()
                            .into(layout_12);
                    break;
                }
                default:
                    break;
            }
        }
    }

}
