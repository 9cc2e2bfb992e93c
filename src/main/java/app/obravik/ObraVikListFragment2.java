/*
 * Shows the signed-in user's car sources for one sale state, in sale or off sale. Rows load a page
 * at a time, with pull-to-refresh, a brand filter and checkboxes that drive batch refresh, batch
 * on-sale or off-sale, and batch text sharing. pageIndex and checkedList carry the paging and
 * selection state: loadData resets paging, requestCarSources fills checkedList, and the batch
 * actions read the checked rows back as a ";"-joined uid string. The first load waits until the
 * view exists and the page is visible to the user. Later reloads come from refresh gestures,
 * EventBus events and reconnecting to the network.
 */
package app.obravik;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.MyObraVikAdapter;

import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.obravik.ObraVikDetailActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.BaseFragment;
import com.telvitix.app.bean.MySourceBrandInfo;
import com.telvitix.app.bean.OnSaleOrOffSaleEvent;
import com.telvitix.app.bean.ShareInfo;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.CSourceEvent;
import com.telvitix.app.event.PublishObraVikEvent;
import com.telvitix.app.event.UpdateBrowseCountEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceInfo;
import com.telvitix.app.newbean.CheckMyCSourceListInfo;
import com.telvitix.app.newbean.MyCSourceListInfo;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ShareUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.CarBrandPopupWindow;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.widget.MListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through xUtils annotations, so the injected views are only usable once
 * BaseFragment has inflated them. init, initListener and initData all dereference them.
 */
@ContentView(R.layout.fragment_my_car_source_list)
public class ObraVikListFragment2 extends BaseFragment {

    /**
     * Value stored under the "type" argument. Together with TYPE_OFF_SALE it decides which bottom
     * bar, select-all box and empty message apply, and it is sent to the list and brand requests.
     */
    public static final int TYPE_IN_SALE = 0;

    public static final int TYPE_OFF_SALE = 1;

    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @ViewInject(R.id.lv_my_car_source_list)
    private MListView listView;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    @ViewInject(R.id.llyt_bottom_in_sale)
    private LinearLayout llytBottomInSale;

    @ViewInject(R.id.llyt_refresh)
    private LinearLayout llytRefresh;

    @ViewInject(R.id.llyt_off_sale)
    private LinearLayout llytOffSale;

    @ViewInject(R.id.llyt_share)
    private LinearLayout llytShare;

    @ViewInject(R.id.llyt_batch_share)
    private LinearLayout llytBatchShare;

    @ViewInject(R.id.rlyt_car_brand)
    private RelativeLayout rlytCarBrand;

    @ViewInject(R.id.tv_car_brand)
    private TextView tvCarBrand;

    @ViewInject(R.id.rlyt_bottom_off_sale)
    private RelativeLayout rlytBottomOffSale;

    @ViewInject(R.id.llyt_in_sale)
    private LinearLayout llytInSale;

    @ViewInject(R.id.cb_all_check_in_sale)
    private CheckBox cbAllCheckInSale;

    @ViewInject(R.id.cb_all_check_off_sale)
    private CheckBox cbAllCheckOffSale;

    /**
     * Rebuilt on every initData call. The select-all handlers and the load callbacks call it
     * directly, so it must exist before any load finishes.
     */
    private MyObraVikAdapter adapter;
    /**
     * Read from the arguments in init. Only TYPE_IN_SALE and TYPE_OFF_SALE have branches; any
     * other value leaves both bottom bars untouched.
     */
    private int type;

    /**
     * Sum of the per-brand counts from loadBrands, passed to the brand popup. When it is 0,
     * choosing all brands does not reload.
     */
    private int carCount;

    /**
     * Created lazily on the first tap on the brand bar and reused after that, so its listeners are
     * attached only once.
     */
    private CarBrandPopupWindow brandPopup;
    /**
     * Set in onActivityCreated. It is one of the three conditions loadDataIfVisible needs before
     * the first load.
     */
    private boolean viewCreated;

    /**
     * One wrapper per displayed row, holding the row data and its checked flag. List positions,
     * selections and uids for the batch actions are all read from here.
     */
    private List<CheckMyCSourceListInfo> checkedList=new ArrayList<>();

    /**
     * Zero-based index of the last page shown, or -1 when nothing is shown yet. A request asks for
     * pageIndex + 1, so after a refresh the first page fetched is 0.
     */
    private int pageIndex = -1;
    /**
     * Cleared and refilled in place by loadBrands, then handed to the popup through updateData
     * before each show.
     */
    private List<MySourceBrandInfo> brandList = new ArrayList<>();

    /**
     * True until loadDataIfVisible runs its first load. notifyConectNet checks it to decide
     * whether a reload is needed.
     */
    private boolean firstLoad = true;

    /**
     * Brand filter sent with every list request. 0 goes with the "全部品牌" label set by the popup's
     * button.
     */
    private long brandId = 0;
    /**
     * Chooses the SMS text in permissionGranted. When true only the message is sent; when false
     * the title, message and link are joined.
     */
    private boolean offSaleShare=false;


    /**
     * Stores the list type in the arguments, where init reads it back, defaulting to TYPE_IN_SALE
     * when the key is absent.
     */
    public static ObraVikListFragment2 newInstance(int type) {
        ObraVikListFragment2 myObraVikListFragment = new ObraVikListFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        myObraVikListFragment.setArguments(bundle);
        return myObraVikListFragment;
    }

	/**
	 * Swaps in the no-network view only when no page is displayed. A list that already shows rows
	 * keeps them on screen.
	 */
	@Override
    public void notifyNotNet() {
        super.notifyNotNet();
        if (pageIndex == -1) {
            statusView.showNoNetwork();
        }
    }

    @Override
    public void notifyConectNet() {
        super.notifyConectNet();
        // Acts only on status 4. initData then builds a new adapter; a list whose first load
        // already ran is reloaded from page 0.
        if (statusView.getViewStatus() == MultipleStatusView.STATUS_NO_NETWORK) {
            statusView.showContent();
            initData();
            if (!firstLoad) {
                loadData(true);
            }
        }
    }

    /**
     * Hides the in-sale bottom bar for a visitor who is not signed in. requestCarSources shows it
     * again once a page with rows arrives.
     */
    @Override
    protected void init() {
        if (getArguments() != null) {
            type = getArguments().getInt("type",TYPE_IN_SALE);
            if (BaseApplication.getCurrentUser() == null) {
                // 没有登录时隐藏底部操作栏
                llytBottomInSale.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initListener() {
        // Pull-to-refresh goes through loadData(true). Because the spinner is already running,
        // loadData skips the full loading view.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });
        listView.setSwipeRefreshLayoutSilde(swipeRefreshLayout);
        // Load-more from the list footer keeps pageIndex, so the next page is appended to
        // checkedList.
        listView.setOnLoadListenr(new MListView.LoadDataListener() {

            @Override
            public void onLoadDataListener() {
                loadData(false);
            }
        });

        // Uses the click position as an index into checkedList and opens the detail screen by that
        // row's uid.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ObraVikDetailActivity.launchByUid(mActivity, checkedList.get(position).getMyCSourceListInfo().getUid());
            }
        });

        /**
         * 事件监听
         */

        //刷新
        llytRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the tracking code before acting. batchDelete then sends the checked uids
                // to the batch refresh request.
                submitBury(ResultCodes.CODE_211);
                batchDelete();
            }
        });

        //下架
        llytOffSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchOffSale();
            }
        });

        //分享
        llytBatchShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 with an empty uuid. loadShareInfo routes an empty uuid to
                // showOffSaleShareDialog.
                loadShareInfo(2,"");
            }
        });

        //批量分享
        llytShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a plain-text batch share from the details of the checked rows, unlike the
                // link share above.
                batchShare();
            }
        });

        //品牌过滤
        rlytCarBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once with the brand data known at that moment. Later shows
                // refresh it through updateData.
                if (brandPopup == null) {
                    brandPopup = new CarBrandPopupWindow(mContext, brandList, carCount);

                    brandPopup.setOnBrandClickListener(new CarBrandPopupWindow.OnBrandClickListener() {
                        @Override
                        public void onClickItem(String mCarBrandName, long mCarBrandId) {
                            brandPopup.hideWithAnimation();
                            // A picked brand replaces the filter and reloads from page 0, so pages
                            // from the old brand are not mixed in.
                            brandId = mCarBrandId;
                            tvCarBrand.setText(mCarBrandName);
                            loadData(true);
                        }

                        @Override
                        public void onClickButton() {
                            brandPopup.hideWithAnimation();
                            tvCarBrand.setText("全部品牌");
                            // Returns to the unfiltered list. With carCount 0 there is nothing to
                            // show, so the reload is skipped.
                            brandId = 0;
                            if (carCount > 0)
                                loadData(true);
                        }
                    });

                    brandPopup.setPopupStateListener(new CarBrandPopupWindow.PopupStateListener() {
                        @Override
                        public void startEnter() {
                            // The label is highlighted while the popup is open and reset when it
                            // starts to close.
                            highlightFilter(tvCarBrand);
                        }

                        @Override
                        public void startExit() {
                            resetFilter(tvCarBrand);
                        }
                    });
                }
                // Each tap toggles the popup. brandList and carCount are pushed in just before
                // showing so the popup reflects the last loadBrands result.
                if (!brandPopup.isShowing()) {
                    brandPopup.updateData(brandList, carCount);
                    //在品牌栏下方弹出
                    int[] location = new int[2];
                    // The popup's top edge sits under the brand bar: a bar at screen y 300 with
                    // height 120 opens the popup at 420.
                    rlytCarBrand.getLocationOnScreen(location);
                    brandPopup.show(location[1] + rlytCarBrand.getHeight());
                    brandPopup.showWithAnimation();
                } else {
                    brandPopup.hideWithAnimation();
                }
            }
        });

        //上架
        llytInSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchOnSale();
            }
        });

        //全选在售列表
        cbAllCheckInSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the box's new state to every loaded row, including rows from earlier
                // pages, then redraws.
                for (int i = 0; i < checkedList.size(); i++) {
                    checkedList.get(i).setChecked(cbAllCheckInSale.isChecked());
                }
                adapter.notifyDataSetChanged();
            }
        });

        //全选下架列表
        cbAllCheckOffSale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same loop as the in-sale box, for the off-sale list.
                for (int i = 0; i < checkedList.size(); i++) {
                    checkedList.get(i).setChecked(cbAllCheckOffSale.isChecked());
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sets the bounds explicitly because setCompoundDrawables draws with the drawable's own
     * bounds. Without bounds the arrow would not appear.
     */
    public void highlightFilter(TextView tv) {
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff6c00));
        Drawable drawable = getResources().getDrawable(R.mipmap.nav_return_orangge);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Reverse of highlightFilter: dark text and the down arrow.
     */
    public void resetFilter(TextView tv) {
        tv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_filter_down_black);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    protected void initData() {

        // Off-sale lists record a tracking code each time initData runs.
        if (type == TYPE_OFF_SALE) {
            submitBury(ResultCodes.CODE_213);
        }

        // The adapter gets checkedList and the type. Its callbacks route single-row share and sale
        // actions and the all-checked state back to this fragment.
        adapter = new MyObraVikAdapter( mContext,checkedList, type);

        adapter.setShareListener(new MyObraVikAdapter.OnShareListener() {
            @Override
            public void onShare(String uid) {
                loadShareInfo(1,uid);
            }
        });

        adapter.setSaleListener(new MyObraVikAdapter.OnSaleAndOffSaleListener() {
            @Override
            public void onSale(String obraVikId) {
                onSaleObraVik(obraVikId);
            }

            @Override
            public void onOffSale(String obraVikId) {
                offSaleObraVik(obraVikId);
            }
        });

        // Keeps the select-all box in step when the user checks or unchecks rows one by one. Only
        // the box for this list type changes.
        adapter.setAllCheckListener(new MyObraVikAdapter.OnAllCheckListener() {
            @Override
            public void onAllCheckChanged(boolean isAllCheck) {
                if (type== TYPE_IN_SALE) {
                    cbAllCheckInSale.setChecked(isAllCheck);
                } else if (type == TYPE_OFF_SALE) {
                    cbAllCheckOffSale.setChecked(isAllCheck);
                }
            }
        });

        listView.setAdapter(adapter);

        // Lets a rebuilt adapter load at once when the page is already visible and the first load
        // has not run. firstLoad is left as it is here.
        if (viewCreated && userVisible && firstLoad) {
            loadData(true);
        }
    }

    /**
     * Sets the status view for the kind of load, resets paging on refresh, then requests the list.
     * It also reloads the brand summary on a refresh only.
     */
    public void loadData(boolean isRefresh) {
        // A pull gesture already shows its own spinner. An earlier error view is cleared only when
        // no page is displayed.
        if (swipeRefreshLayout.isRefreshing()) {
            if (pageIndex == -1 && statusView.getViewStatus() == MultipleStatusView.STATUS_ERROR) {
                statusView.showContent();
            }
        } else if (isConnectNet) {
            statusView.showLoading();
        } else {
            // The request below is still sent while offline. This toast is the only change to the
            // UI.
            ToastHelper.getInstance().showCustomToast("网络出错，请检查网络设置");
        }
        // Must run before requestCarSources so the request asks for page pageIndex + 1 = 0.
        if (isRefresh) {
            pageIndex = -1;
        }

        requestCarSources(isRefresh);

        // Brand totals depend only on the type, so load-more pages do not need them again.
        if (isRefresh) {
            loadBrands();
        }
    }

    /**
     * 请求我的车源列表
     */
    public void requestCarSources(final boolean isRefresh) {
        // Page number, type and brandId are read when the request is built. A filter change during
        // a request affects only later requests.
        ApiRequests.listMyCarSources(pageIndex + 1,type,brandId, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                // The response body is parsed as a JSON array of rows. A malformed body would
                // throw from fromJson here.
                List<MyCSourceListInfo> temp = gson.fromJson(s, new TypeToken<List<MyCSourceListInfo>>() {
                }.getType());

                // A refresh empties the adapter before new rows are added. An empty load-more page
                // shows "没有更多的数据了" and marks the list as fully loaded.
                if (isRefresh) {
                    adapter.clear();
                } else if (!isRefresh && temp.isEmpty()) {
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                    statusView.showContent();
                    allLoaded = true;
                }

                //加载数据之前需要保存原来的选中状态，防止加载的时候将选中状态清空
                List<Boolean> oldCheckList = null;
                // Records each existing row's checked flag by index. The snapshot stays null when
                // checkedList is empty, so the restore step below is skipped.
                if (!checkedList.isEmpty()) {
                    oldCheckList = new ArrayList<>();
                    for (int i = 0; i < checkedList.size(); i++) {
                        oldCheckList.add(checkedList.get(i).isChecked());
                    }
                }

                // Nothing shown and nothing returned: show the empty message for this type and
                // hide its bottom bar, since batch actions have no rows to act on.
                if (pageIndex == -1 && temp.isEmpty()) {
                    if (type== TYPE_IN_SALE) {
                        statusView.showEmpty("亲，您当前还没有任何在售车源！");
                        llytBottomInSale.setVisibility(View.GONE);
                    } else if (type == TYPE_OFF_SALE) {
                        statusView.showEmpty("亲，您当前还没有任何下架车源！");
                        rlytBottomOffSale.setVisibility(View.GONE);
                    }
                }

                // Only a non-empty page shows the bar, appends rows and advances pageIndex. An
                // empty page leaves pageIndex unchanged.
                if (!temp.isEmpty()) {
                    if (type== TYPE_IN_SALE) {
                        llytBottomInSale.setVisibility(View.VISIBLE);
                    } else if (type == TYPE_OFF_SALE) {
                        rlytBottomOffSale.setVisibility(View.VISIBLE);
                    }
                    statusView.showContent();

                    // Each server row is wrapped in a new CheckMyCSourceListInfo before it is
                    // appended.
                    for (int i = 0; i < temp.size(); i++) {
                        checkedList.add(new CheckMyCSourceListInfo(temp.get(i)));
                    }
                    adapter.notifyDataSetChanged();

                    //有新数据加载时不能选中,并且恢复原来的选中状态
                    if (type== TYPE_IN_SALE) {
                        // New rows were added, so select-all is cleared. The loop then rewrites
                        // the first oldCheckList.size() rows with their saved flags. Example: 20
                        // rows with rows 3 and 5 checked, then a 20-row page, gives 40 rows with 3
                        // and 5 still checked and the box off.
                        cbAllCheckInSale.setChecked(false);
                        if (oldCheckList != null) {
                            for (int i = 0; i < oldCheckList.size(); i++) {
                                checkedList.get(i).setChecked(oldCheckList.get(i));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else if (type == TYPE_OFF_SALE) {
                        cbAllCheckOffSale.setChecked(false);
                        if (oldCheckList != null) {
                            for (int i = 0; i < oldCheckList.size(); i++) {
                                checkedList.get(i).setChecked(oldCheckList.get(i));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // Advances only after the rows are in place. A load that failed or came back
                    // empty asks for the same page next time.
                    pageIndex++;

                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                // With no page shown, the full error view replaces the list; otherwise a toast
                // leaves the shown rows in place.
                if (pageIndex == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                swipeRefreshLayout.setRefreshing(false);
                // Runs after success or error. It stops the pull spinner and sets the footer to
                // TheEnd once an empty load-more page has set allLoaded.
                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }


    /**
     * 车源上架
     */
    public void onSaleObraVik(final String obraVikId) {
        // Asks for confirmation first. The loading view is shown only after confirming, and
        // onFinished hides it whether or not the request worked.
        DialogUtils.showSelectConfirmDialog(mContext,"确定上架选中的车源吗？","确定","取消",17,new DialogUtils.DialogClickListener(){
            @Override
            public void onConfirm() {
                statusView.showLoading();
                ApiRequests.onsaleObraVik(obraVikId,new HttpCallback(){
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        // This list does not change itself here. The posted event reaches
                        // onEventMainThread(OnSaleOrOffSaleEvent), which reloads from page 0.
                        EventBus.getDefault().post(new OnSaleOrOffSaleEvent());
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

            @Override
            public void onCancel2() {

            }
        });
    }

    /**
     * 是否有被选中的选项
     */
    public boolean hasCheckedItem() {
        // Stops at the first checked row. An empty list gives false, which makes every batch
        // action show the "请先选择车源" toast.
        boolean checkSomeOne = false;
        for (int i = 0; i < checkedList.size(); i++) {
            if (checkedList.get(i).isChecked()) {
                checkSomeOne = true;
                break;
            }
        }
        return checkSomeOne;
    }

    /**
     * 获取被选中的车源uid
     */
    public String getCheckedUids() {
        // Joins the uids of checked rows, each followed by ";", in list order. Rows "a1" and "b2"
        // give "a1;b2;", and no checked row gives "".
        StringBuilder uids=new StringBuilder();
        if (!checkedList.isEmpty()) {
            for (int i = 0; i < checkedList.size(); i++) {
                if (checkedList.get(i).isChecked()) {
                    uids.append(checkedList.get(i).getMyCSourceListInfo().getUid());
                    uids.append(";");
                }
            }
        }
        return uids.toString();
    }

    /**
     * 批量刷新
     */
    public void batchDelete(){
        // Sends the checked uids to the batch refresh request without a confirmation step, and
        // reloads from page 0 when it succeeds.
        if (!hasCheckedItem()) {
            ToastHelper.getInstance().showCustomToast("请先选择车源后再进行操作！");
            return;
        }
        statusView.showLoading();
        ApiRequests.batchRefreshCarSources(getCheckedUids(),new HttpCallback(){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                loadData(true);
            }
            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    /**
     * 批量下架
     */
    public void batchOffSale(){
        // Same flow as batchOnSale: guard on a selection, confirm, then post OnSaleOrOffSaleEvent
        // on success so lists reload.
        if (!hasCheckedItem()) {
            ToastHelper.getInstance().showCustomToast("请先选择车源后再进行操作！");
            return;
        }

        // getCheckedUids runs inside onConfirm, so selections changed while the dialog is open are
        // the ones sent.
        DialogUtils.showSelectMessageDialog(getContext(),"确定下架选中的车源吗？",17,new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                statusView.showLoading();
                ApiRequests.batchOffsaleCarSources(getCheckedUids(),new HttpCallback(){
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        EventBus.getDefault().post(new OnSaleOrOffSaleEvent());
                    }
                    @Override
                    public void onFinished() {
                        super.onFinished();
                        statusView.showContent();
                    }
                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                    }
                });
            }
            @Override
            public void onCancel2() {

            }
        });

    }

    /**
     * 批量上架
     */
    public void batchOnSale(){
        if (!hasCheckedItem()) {
            ToastHelper.getInstance().showCustomToast("请先选择车源后再进行操作！");
            return;
        }

        DialogUtils.showSelectMessageDialog(getContext(),"确定上架选中的车源吗？",17,new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                statusView.showLoading();
                ApiRequests.batchOnsaleCarSources(getCheckedUids(),new HttpCallback(){
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        EventBus.getDefault().post(new OnSaleOrOffSaleEvent());
                    }
                    @Override
                    public void onFinished() {
                        super.onFinished();
                        statusView.showContent();
                    }
                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                    }
                });
            }
            @Override
            public void onCancel2() {

            }
        });
    }

    /**
     * Maps codes 1 to 5 to the fixed labels below. Any other code, such as 7, gives "", and
     * buildShareText then writes just a space.
     */
    public String regionName(int carRegion) {
        String carRegionStr = "";
        switch (carRegion) {
            case 1:
                carRegionStr = "东区";
                break;
            case 2:
                carRegionStr = "南区";
                break;
            case 3:
                carRegionStr = "西区";
                break;
            case 4:
                carRegionStr = "北区";
                break;
            case 5:
                carRegionStr = "全国";
                break;
            default:
                break;
        }
        return carRegionStr;
    }

    /**
     * Only 1 maps to "现车"; every other value, including 0, maps to "期货".
     */
    public String statusName(int carStatus) {
        return carStatus == 1 ? "现车" : "期货";
    }


    /**
     * Builds the plain-text message for a batch share. It has a fixed header line, then one line
     * per car source under brand headings, then a separator, the user's name and phone, the
     * company if set, and a closing separator. BaseApplication.getCurrentUser() must be non-null, and
     * every row's brand name after the first must be non-null for equals.
     */
    public String buildShareText(List< CSourceInfo> cSourceInfoList) {
        StringBuilder sb=new StringBuilder();
        sb.append("【示例车商-诚信汽车平台】");
        sb.append("\n");

        CSourceInfo lastCSourceInfo = null;
        for(CSourceInfo cSourceInfo : cSourceInfoList){

            // A brand heading is written only when the brand differs from the previous row's. The
            // order rows arrive in therefore sets the grouping: brands A, A, B, A give three
            // headings.
            if(lastCSourceInfo==null){
                sb.append(cSourceInfo.getBrandName());
            }else if(!cSourceInfo.getBrandName().equals(lastCSourceInfo.getBrandName())){
                sb.append("\n");
                sb.append(cSourceInfo.getBrandName());
            }

            sb.append("\n");
            sb.append(cSourceInfo.getSeriesName()+" ");
            // Each row line starts with the series name and PriceDisplayUtils.leadingPriceDigits,
            // which is built from the guide and naked prices.
            sb.append(PriceDisplayUtils.leadingPriceDigits(cSourceInfo.getGuidePrice(), cSourceInfo.getNakedCarPrice())+" ");
            if (!TextUtils.isEmpty(cSourceInfo.getInnerColor())) {
                sb.append(cSourceInfo.getInnerColor() + " ");
            }
            if (!TextUtils.isEmpty(cSourceInfo.getOutColor())) {
                sb.append(cSourceInfo.getOutColor() + " ");
            }
            // A guide price of 0 is written as "平价". Otherwise the quote fields are formatted
            // through PriceDisplayUtils.formatQuoteText.
            if (cSourceInfo.getGuidePrice() == 0) {
                sb.append("平价 ");
            } else {
                sb.append(PriceDisplayUtils.formatQuoteText(cSourceInfo.getQuoteType(),cSourceInfo.getQuoteIsDown(),cSourceInfo.getQuoteMoney(),cSourceInfo.getQuotePoint())+" ");
            }

            // Region codes of 0 or below are left out; positive codes go through regionName.
            if (cSourceInfo.getCarRegion() > 0) {
                sb.append(regionName(cSourceInfo.getCarRegion()) + " ");
            }

            // Matches statusName: only status 1 adds no text, and every other value adds "期货".
            if (cSourceInfo.getCarStatus() != 1) {
                sb.append("期货 ");
            }

            // The remark ends the row with no trailing space. The next row or the footer starts
            // with its own line break.
            if (!EmptyCheckUtils.isEmptyObject(cSourceInfo.getRemark())) {
                sb.append(cSourceInfo.getRemark());
            }

            // Remembered so the next row can check whether a new brand heading is needed.
            lastCSourceInfo = cSourceInfo;
        }

        sb.append("\n");
        sb.append("-----------------------------------------------");
        sb.append("\n");
        // The footer always has the name and phone line. The company line and its break are added
        // only when the company text is non-empty.
        User user = BaseApplication.getCurrentUser();
        sb.append(user.getName()+"：" + BaseApplication.getPhoneNumber());
        sb.append("\n");
        if (!TextUtils.isEmpty(user.getCompany())) {
            sb.append(user.getCompany());
            sb.append("\n");
        }

        sb.append("-----------------------------------------------");
        return sb.toString();
    }


    /**
     * 批量分享
     */
    public void batchShare() {
        // Needs at least one checked row. The details are then fetched and turned into a text
        // message, not a link.
        if (!hasCheckedItem()) {
            ToastHelper.getInstance().showCustomToast("请先选择车源后再进行操作！");
            return;
        }

        statusView.showLoading();

        // The server returns full details for the ";"-joined uids. These are what buildShareText
        // formats.
        ApiRequests.listObraVikDetails(getCheckedUids(), new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                List<CSourceInfo> temp = gson.fromJson(s, new TypeToken<List< CSourceInfo>>() {
                }.getType());

                // A null or empty result shows no dialog; onFinished still hides the loading view.
                if (temp != null && temp.size() > 0) {
                    // Sorts by series id ascending. Collections.sort is stable, so rows in the
                    // same series keep the server's order.
                    Collections.sort(temp, new SeriesComparator());
                    // Kept in the field as well as passed on, so permissionGranted can send it as
                    // SMS later.
                    shareText = buildShareText(temp);
                    showBatchShareDialog(shareText);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }


    /**
     * 车源下架
     */
    public void offSaleObraVik(final String obraVikId){
        // Mirror of onSaleObraVik, calling the off-sale request. Success posts the same event, so
        // both kinds of list reload.
        DialogUtils.showSelectConfirmDialog(mContext,"确定下架选中的车源吗？","确定","取消",17,new DialogUtils.DialogClickListener(){
            @Override
            public void onConfirm() {
                statusView.showLoading();
                ApiRequests.offsaleObraVik(obraVikId,new HttpCallback(){
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        EventBus.getDefault().post(new OnSaleOrOffSaleEvent());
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

            @Override
            public void onCancel2() {

            }
        });
    }

    /**
     * Fetches per-brand counts for this list type. They fill brandList and carCount for the brand
     * popup.
     */
    public void loadBrands() {
        ApiRequests.listMyBrandCarSources(type,new HttpCallback(){
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                List<MySourceBrandInfo> temp = gson.fromJson(s,  new TypeToken<List<MySourceBrandInfo>>() {}.getType());

                // Both are reset before the sum is taken, so counts never carry over between
                // refreshes. Brands with 3 and 5 cars give carCount 8.
                carCount = 0;
                brandList.clear();
                if (!temp.isEmpty()) {
                    for (int i = 0; i < temp.size(); i++) {
                        carCount += temp.get(i).getCarCount();
                    }
                    brandList.addAll(temp);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }


    /**
     * 下架或者上架之后刷新列表
     * @param event
     */
    public void onEventMainThread(OnSaleOrOffSaleEvent event) {
        // Reloads from page 0 after any single or batch sale change posted from this class.
        loadData(true);
    }

    /**
     * 发布车源成功之后刷新列表
     * @param event
     */
    public void onEventMainThread(PublishObraVikEvent event) {
        // A newly published car source only concerns the in-sale list, so the off-sale list
        // ignores the event.
        if (type == TYPE_IN_SALE) {
            loadData(true);
        }
    }

    /**
     * 车源变化后刷新列表或单条车源
     * @param event
     */
    public void onEventMainThread(CSourceEvent event) {
        // Only the page the user is viewing reacts. Setting the spinner first makes loadData take
        // the pull-refresh branch, not the full loading view.
        if (getUserVisibleHint()) {
            if (event.getAction() == CSourceEvent.ACTION.updateAllData) {
                swipeRefreshLayout.setRefreshing(true);
                loadData(true);
            } else if (event.getAction() == CSourceEvent.ACTION.updateSingleData) {
                refreshObraVik(event.getUid());
            }
        }
    }

    /**
     * 浏览次数变化后，刷新某一条车源
     */
    public void onEventMainThread(UpdateBrowseCountEvent event) {
        // Runs whether or not this page is visible, updating just the row with that uid.
        refreshObraVik(event.getUid());
    }

    /**
     * Shows the share sheet for the batch text. Each button records tracking code 212 with the
     * channel name, then closes the sheet.
     */
    public void showBatchShareDialog(final String batchShareText) {
        // Clearing shareInfo makes permissionGranted fall back to shareText for the SMS body.
        shareInfo = null;
        View shareView = LayoutInflater.from(getContext()).inflate(R.layout.layout_share, null);
        final Dialog mDialog = DialogUtils.showViewDialog(getContext(), shareView, Gravity.BOTTOM);
        shareView.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map = new HashMap<>();
                map.put("shareWay","wx");
                submitBury(ResultCodes.CODE_212,map);

                ShareUtils.shareText(batchShareText, 0);
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.iv_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map = new HashMap<>();
                map.put("shareWay","circle");
                submitBury(ResultCodes.CODE_212,map);
                ShareUtils.shareText(batchShareText, 1);
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.iv_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map = new HashMap<>();
                map.put("shareWay","sms");
                submitBury(ResultCodes.CODE_212,map);
                // The SMS composer opens only when permission is already held. Otherwise the sheet
                // just closes, and permissionGranted builds the message from the stored fields.
                if (hasSmsPermission()) {
                    Uri uri = Uri.parse("smsto:");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    String message = batchShareText;
                    intent.putExtra("sms_body", message);
                    startActivity(intent);
                }
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }



    @Override
    protected void refreshDataAfterLogin(){
        loadData(true);
    }

    /**
     * 单个分享
     */
    private ShareInfo shareInfo;
    /**
     * Single-row link share. Storing shareInfo with offSaleShare false lets permissionGranted
     * rebuild the same title, message and link SMS.
     */
    public void showShareDialog(final ShareInfo shareInfo) {
        offSaleShare=false;
        this.shareInfo=shareInfo;
        View shareView = LayoutInflater.from(getContext()).inflate(R.layout.layout_share, null);
        final Dialog mDialog = DialogUtils.showViewDialog(getContext(), shareView, Gravity.BOTTOM);
        shareView.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareUtils.shareLink(getContext(), shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 0);
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.iv_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareLink(getContext(), shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 1);
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.iv_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSmsPermission()) {
                    Uri uri = Uri.parse("smsto:");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    String message = shareInfo.getTitle() + shareInfo.getMsg() + shareInfo.getTargetUrl();
                    intent.putExtra("sms_body", message);
                    startActivity(intent);
                }
                mDialog.dismiss();
            }
        });

        shareView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * 多个分享
     */
    public void showOffSaleShareDialog(final ShareInfo shareInfo) {
        // Opened for the bottom-bar share through loadShareInfo(2, ""). With offSaleShare true,
        // the SMS body is the message text alone.
        offSaleShare=true;
        this.shareInfo=shareInfo;
        View shareView = LayoutInflater.from(getContext()).inflate(R.layout.layout_share, null);
        final Dialog mDialog = DialogUtils.showViewDialog(getContext(), shareView, Gravity.BOTTOM);
        shareView.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareLink(getContext(), shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 0);
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.iv_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareLink(getContext(), shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 1);
                mDialog.dismiss();
            }
        });
        shareView.findViewById(R.id.iv_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasSmsPermission()) {
                    Uri uri = Uri.parse("smsto:");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    String message = shareInfo.getMsg();
                    intent.putExtra("sms_body", message);
                    startActivity(intent);
                }
                mDialog.dismiss();
            }
        });

        shareView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }


    /**
     * Only batchShare sets this; permissionGranted reads it as the SMS body when no single share
     * info is pending.
     */
    private String shareText;
    /**
     * Opens the SMS composer using state saved by whichever share sheet opened last, because the
     * sheet's own local text is not available here.
     */
    @Override
    protected void permissionGranted(){
        super.permissionGranted();
        Uri uri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        String message = shareText;
        // A pending link share takes priority. With shareInfo null, which showBatchShareDialog
        // ensures, the batch text in shareText is used.
        if (shareInfo != null) {
            message = offSaleShare ? shareInfo.getMsg() : shareInfo.getTitle() + shareInfo.getMsg() + shareInfo.getTargetUrl();
        }
        intent.putExtra("sms_body", message);
        mContext.startActivity(intent);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks the view as ready, then tries the first load in case the page is already visible.
        viewCreated = true;
        loadDataIfVisible();
    }

    /**
     * Last value passed to setUserVisibleHint. initData and loadDataIfVisible check it before an
     * automatic load.
     */
    protected boolean userVisible;

    /**
     * The first back press closes an open brand popup; otherwise it finishes the activity when one
     * exists and is not already finishing.
     */
    public void handleBack() {
        if (brandPopup != null && brandPopup.isShowing()) {
            brandPopup.hideWithAnimation();
        } else if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The popup is dropped without animation when the page is hidden, so it does not stay over
        // another page.
        if(!isVisibleToUser && brandPopup!=null && brandPopup.isShowing()){
            brandPopup.hideImmediately();
        }
        userVisible = isVisibleToUser;
        if (userVisible) {
            loadDataIfVisible();
        }
    }

    /**
     * Runs the first load once: the view must be created, the page visible and firstLoad still
     * set. Either onActivityCreated or setUserVisibleHint can be the call that meets all three.
     */
    protected void loadDataIfVisible() {
        if (viewCreated && userVisible && firstLoad) {
            loadData(true);
            // Cleared after the call so later visibility changes do not reload. From then on,
            // reloads come from refresh, events or reconnecting.
            firstLoad = false;
        }
    }



    /**
     * Raw Comparator used only by batchShare's sort. Every element must be a CSourceInfo or the
     * cast throws.
     */
    private class SeriesComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            return compareSeries((CSourceInfo) arg0, (CSourceInfo) arg1);
        }

        /**
         * Compares series ids with relational operators rather than subtraction, so large ids
         * cannot overflow. Equal ids return 0.
         */
        public int compareSeries(final CSourceInfo o1, final CSourceInfo o2) {
            if (o1.getSeriesId() < o2.getSeriesId()) {
                return -1;
            } else if (o1.getSeriesId() > o2.getSeriesId()) {

                return 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * 加载分享信息
     * @param type 1，单个分享；2，多个分享
     * @param uuid type=2，不传
     */
    public void loadShareInfo(int type,final String uuid){
        // Parses the share payload and picks the dialog by uuid: a non-empty uuid opens the single
        // share, an empty one opens showOffSaleShareDialog. Bad JSON is caught and only printed,
        // so no dialog appears.
        ApiRequests.getShareIndex(type,uuid,new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                try{
                    Gson gson = new Gson();
                    ShareInfo shareInfo=gson.fromJson(s,ShareInfo.class);
                    if(shareInfo!=null){
                        if (!TextUtils.isEmpty(uuid)) {
                            showShareDialog(shareInfo);
                        } else {
                            showOffSaleShareDialog(shareInfo);
                        }
                    }
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    /**
     * Reloads one car source by uid and swaps it into place without touching paging or the other
     * rows. The loading view is shown for the request.
     */
    public void refreshObraVik(final String uid){
        statusView.showLoading();
        ApiRequests.getMyObraVikInfo(uid,new HttpCallback(){
            @Override
            public void onSuccess(String s) {
                Gson gson = new Gson();
                MyCSourceListInfo myCSourceListInfo = gson.fromJson(s, MyCSourceListInfo.class);
                for (int i = 0; i < checkedList.size(); i++) {
                    // Only the first row with a matching uid is replaced. If no row matches, the
                    // list stays as it is.
                    if (checkedList.get(i).getMyCSourceListInfo().getUid().equals(uid)) {
                        // The row gets a new wrapper, so its earlier checked flag is not copied
                        // over. The adapter is given the same object that checkedList now holds.
                        checkedList.set(i,new CheckMyCSourceListInfo(myCSourceListInfo));
                        adapter.setItem(i,checkedList.get(i));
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

}
