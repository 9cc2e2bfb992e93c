/*
 * Shows one self-operated order fetched by its id. loadDetail requests the detail, parses the JSON
 * reply into the SelfOrderInfo kept in selfOrderInfo, and bindDetail writes that object into the
 * injected views. The id comes from the "selfOrderId" extra read in getIntentData, or from an
 * OrderUpdateEvent. The first load, pull-to-refresh, a finished cancel and an update event all go
 * through loadDetail. The status code drives the header and decides which time rows and bottom
 * button appear; status 0 offers cancellation, and a successful cancel reloads the page and posts
 * a RefreshOnlineOrderListEvent so order lists can refresh.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.event.OrderUpdateEvent;
import com.telvitix.app.event.RefreshOnlineOrderListEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.SelfOrderInfo;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.utils.TextViewUtils;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.GroupView;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_self_order_detail)
public class SelfOrderDetailActivity extends BaseActivity {

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    @ViewInject(R.id.tob_view)
    private TobView tobView;

    @ViewInject(R.id.srl_self_order_detail)
    private SwipeRefreshLayout refreshLayout;

    //底部操作按钮
    @ViewInject(R.id.btn_operate)
    private Button operateButton;

    //订单状态信息
    @ViewInject(R.id.tv_order_status)
    private TextView orderStatus;
    @ViewInject(R.id.tv_order_status_tip)
    private TextView orderStatusTip;
    @ViewInject(R.id.iv_order_status_img)
    private ImageView orderStatusImg;

    //车辆信息
    @ViewInject(R.id.tv_car_series)
    private TextView carSeries;
    @ViewInject(R.id.tv_car_category)
    private TextView carCategory;
    @ViewInject(R.id.tv_guide_price)
    private TextView guidePrice;
    @ViewInject(R.id.tv_car_color)
    private TextView carColor;
    @ViewInject(R.id.tv_car_price)
    private TextView carPrice;
    @ViewInject(R.id.tv_deposit)
    private TextView deposit;
    @ViewInject(R.id.tv_store_insurance)
    private TextView storeInsurance;
    @ViewInject(R.id.tv_pickup_period)
    private TextView pickupPeriod;
    @ViewInject(R.id.tv_formalitie_time)
    private TextView formalitiesTime;

    //车源信息
    @ViewInject(R.id.tv_car_region)
    private TextView carRegion;
    @ViewInject(R.id.tv_pickup_way)
    private TextView pickupWay;

    //订单详细信息
    @ViewInject(R.id.tv_order_no)
    private TextView orderNo;
    @ViewInject(R.id.tv_create_time)
    private TextView createTime;
    @ViewInject(R.id.rlyt_confirm_time)
    private RelativeLayout confirmTimeLayout;
    @ViewInject(R.id.tv_confirm_time)
    private TextView confirmTime;
    @ViewInject(R.id.rlyt_complete_time)
    private RelativeLayout completeTimeLayout;
    @ViewInject(R.id.tv_complete_time)
    private TextView completeTime;

    @ViewInject(R.id.llyt_close_info)
    private LinearLayout closeInfoLayout;
    @ViewInject(R.id.group_view_close_info)
    private GroupView closeInfoGroupView;
    @ViewInject(R.id.tv_close_time_tip)
    private TextView closeTimeTip;
    @ViewInject(R.id.tv_close_time)
    private TextView closeTime;
    @ViewInject(R.id.tv_close_reason_tip)
    private TextView closeReasonTip;
    @ViewInject(R.id.tv_close_reason)
    private TextView closeReason;

    //备注
    @ViewInject(R.id.tv_remark)
    private TextView remark;

    /**
     * Order id sent with the detail request. It is 0 when the launching intent has no
     * "selfOrderId" extra, and an OrderUpdateEvent replaces it.
     */
    private int selfOrderId;
    /**
     * Last successfully parsed detail. bindDetail and cancelOrder both read it, so both depend on
     * an earlier successful load.
     */
    private SelfOrderInfo selfOrderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

        // The right-hand view of the title bar becomes a phone button, and its click dials the
        // service hotline (see initListener).
        tobView.getRightView().setVisibility(View.VISIBLE);
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_phone_orange);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without this the icon would have zero size and not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tobView.getRightView().setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void initData() {

        loadDetail();

    }

    /**
     * 加载详情信息
     */
    public void loadDetail() {
        //非下拉刷新则状态提示进入加载状态
        if (!refreshLayout.isRefreshing()) {
            // During pull-to-refresh the swipe spinner already shows progress, so the full-page
            // loading state is used only for other loads; onFinished undoes whichever one was
            // shown.
            statusView.showLoading();
        }
        ApiRequests.getOnlineOrderDetail(selfOrderId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                selfOrderInfo = gson.fromJson(result, SelfOrderInfo.class);
                // A null parse result skips binding and leaves the views as they were.
                if (selfOrderInfo != null) {
                    bindDetail();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);

            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Checks the same refresh flag as at the start. A pull-to-refresh only stops its
                // spinner, and any other load switches the status view back to content, whether
                // the request succeeded or failed.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                } else {
                    statusView.showContent();
                }
            }
        });

    }

    /**
     * 绑定订单数据到界面上
     */
    public void bindDetail() {


        //初始化订单状态,加载状态显示
        switch (selfOrderInfo.getStatus()) {
            // Status codes 0 to 4 map to pending confirmation, in progress, completed, cancelled
            // and closed, and codes 3 and 4 share one image. Any other code leaves the header as
            // it was.
            case 0:
                orderStatus.setText("待确认");
                orderStatusTip.setText("业务员正在为您锁定车源");
                orderStatusImg.setImageResource(R.mipmap.image_determine);
                break;
            case 1:
                orderStatus.setText("交易中");
                orderStatusTip.setText("如有疑问，请电话咨询客服人员");
                orderStatusImg.setImageResource(R.mipmap.image_transport);
                break;
            case 2:
                orderStatus.setText("已完成");
                orderStatusTip.setText("如有疑问，请电话咨询客服人员");
                orderStatusImg.setImageResource(R.mipmap.image_finnish);
                break;
            case 3:
                orderStatus.setText("已取消");
                orderStatusTip.setText("如有疑问，请电话咨询客服人员");
                orderStatusImg.setImageResource(R.mipmap.image_close);
                break;
            case 4:
                orderStatus.setText("已关闭");
                orderStatusTip.setText("如有疑问，请电话咨询客服人员");
                orderStatusImg.setImageResource(R.mipmap.image_close);
                break;

        }

        carSeries.setText(selfOrderInfo.getSeriesName());
        carCategory.setText(selfOrderInfo.getCarName());
        guidePrice.setText(PriceDisplayUtils.formatPrice(selfOrderInfo.getGuidePrice()) + "");
        carColor.setText(selfOrderInfo.getOuterColor() + "/" + selfOrderInfo.getInnerColor());

        String nakedCarPrice = PriceDisplayUtils.formatPrice(selfOrderInfo.getNakedPrice());
        // Only the number is coloured. If formatPrice gives "12.5", the text is "12.5元" and the
        // orange span covers indices 0 to 4, so the trailing 元 keeps the default colour.
        Spannable carPriceSpannable = SpanUtil.getColorSpannable(nakedCarPrice + "元", "#ff6c00", 0, String.valueOf(nakedCarPrice).length(), this);
        carPrice.setText(carPriceSpannable);

        String buyerDeposit = PriceDisplayUtils.formatPrice(selfOrderInfo.getDeposit());
        Spannable depositSpannable = SpanUtil.getColorSpannable(buyerDeposit + "元", "#ff6c00", 0, String.valueOf(buyerDeposit).length(), this);
        deposit.setText(depositSpannable);

        //商店保险
        if (!EmptyCheckUtils.isEmptyObject(selfOrderInfo.getInsuranceDisplay())) {
            // An empty insurance display value shows "否" instead.
            storeInsurance.setText(selfOrderInfo.getInsuranceDisplay());
        } else {
            storeInsurance.setText("否");
        }

        //提车周期
        TextViewUtils.setText(pickupPeriod, selfOrderInfo.getPickPeriod() + "天以内");
        //手续时间
        formalitiesTime.setText(selfOrderInfo.getInvoicePeriodDisplay());
        //车源地
        //1:东区 2:南区 3:西区 4:北区 5:全国
        switch (selfOrderInfo.getCarRegion()) {
            // Regions 1 to 4 print the region name, followed by two spaces and the province when
            // one is given; for example, region 2 with province P becomes "南区  P". Region 5
            // ignores the province, and any unknown code leaves the previous text.
            case 1:
                if (EmptyCheckUtils.isEmptyObject(selfOrderInfo.getCarProvince())) {
                    carRegion.setText("东区");
                } else {
                    carRegion.setText("东区  " + selfOrderInfo.getCarProvince());
                }
                break;
            case 2:
                if (EmptyCheckUtils.isEmptyObject(selfOrderInfo.getCarProvince())) {
                    carRegion.setText("南区");
                } else {
                    carRegion.setText("南区  " + selfOrderInfo.getCarProvince());
                }
                break;
            case 3:
                if (EmptyCheckUtils.isEmptyObject(selfOrderInfo.getCarProvince())) {
                    carRegion.setText("西区");
                } else {
                    carRegion.setText("西区  " + selfOrderInfo.getCarProvince());
                }
                break;
            case 4:
                if (EmptyCheckUtils.isEmptyObject(selfOrderInfo.getCarProvince())) {
                    carRegion.setText("北区");
                } else {
                    carRegion.setText("北区  " + selfOrderInfo.getCarProvince());
                }
                break;
            case 5:
                carRegion.setText("全国");
                break;
        }

        //提车方式
        pickupWay.setText(selfOrderInfo.getPickType());

        //订单编号，订单时间等
        orderNo.setText(selfOrderInfo.getOrderNo());
        createTime.setText(selfOrderInfo.getOrderTime());
        // Every status-specific row and the button are hidden before the switch below shows the
        // ones for the current status. This way a reload after a status change, such as a cancel,
        // does not leave rows from the old status visible.
        confirmTimeLayout.setVisibility(View.GONE);
        completeTimeLayout.setVisibility(View.GONE);
        closeInfoLayout.setVisibility(View.GONE);


        //订单状态变化则按钮区域变化
        operateButton.setVisibility(View.GONE);
        switch (selfOrderInfo.getStatus()) {
            case 0://待确认

                // Only pending orders can be cancelled. The button opens a list of four reasons,
                // and the chosen reason's text is passed to cancelOrder; the "继续交易" choice runs an
                // empty callback.
                operateButton.setVisibility(View.VISIBLE);
                operateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogUtils.showListDialogWithCancel(context, "", new String[]{
                                "不想找了", "暂无车源", "价格因素", "其他原因"}, "继续交易", new DialogUtils.ListItemListener() {
                            @Override
                            public void onItemClick(String text, int index) {
                                cancelOrder(text);
                            }

                            @Override
                            public void onCancel3() {

                            }
                        });

                    }
                });
                break;
            case 1://交易中

                // In-progress orders show the confirm time, and completed orders (case 2) show
                // both the confirm and complete times.
                confirmTimeLayout.setVisibility(View.VISIBLE);
                //初始化确认时间
                confirmTime.setText(selfOrderInfo.getConfirmTime());

                break;
            case 2://已完成
                confirmTimeLayout.setVisibility(View.VISIBLE);
                //初始化确认时间
                confirmTime.setText(selfOrderInfo.getConfirmTime());

                completeTimeLayout.setVisibility(View.VISIBLE);
                //初始化完成时间
                completeTime.setText(selfOrderInfo.getCompleteTime());
                break;
            case 3://取消
                // Cancelled and closed orders share one group of views, relabelled with cancel or
                // close wording and filled from the matching fields.
                closeInfoLayout.setVisibility(View.VISIBLE);

                closeInfoGroupView.getTvGroupName().setText("取消信息");

                closeTimeTip.setText("取消时间");
                closeTime.setText(selfOrderInfo.getCancelTime());

                closeReasonTip.setText("取消原因");
                closeReason.setText(selfOrderInfo.getCancelReason());

                break;
            case 4://关闭
                closeInfoLayout.setVisibility(View.VISIBLE);

                closeInfoGroupView.getTvGroupName().setText("关闭信息");

                closeTimeTip.setText("关闭时间");
                closeTime.setText(selfOrderInfo.getCloseTime());

                closeReasonTip.setText("关闭原因");
                closeReason.setText(selfOrderInfo.getCloseReason());
                break;
        }

        //备注
        if (!EmptyCheckUtils.isEmptyObject(selfOrderInfo.getRemark())) {
            // When the remark is empty this is skipped, so the remark view keeps its existing
            // text.
            remark.setText(selfOrderInfo.getRemark());
        }

    }

    @Override
    protected void initListener() {

        //下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reuses loadDetail, which sees isRefreshing() as true and so
                // skips the full-page loading state.
                loadDetail();
            }
        });

        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                // The title-bar back button and the hardware back key both go through backJudge.
                backJudge();

            }

            @Override
            public void onRightClick() {
                PhoneUtils.dialServiceHotline(SelfOrderDetailActivity.this);
            }
        });

    }

    /**
     * 取消该自营单
     */
    public void cancelOrder(String cancelReason) {
        statusView.showLoading();
        // Sends the id of the loaded selfOrderInfo rather than selfOrderId, so it needs a detail
        // to have been loaded first.
        ApiRequests.cancelOnlineOrder(selfOrderInfo.getId() + "", cancelReason, "", new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // On success the detail is fetched again so the page shows the new status, and
                // RefreshOnlineOrderListEvent is posted so order lists can reload.
                super.onSuccess(result);
                //重新加载数据
                loadDetail();
                //发出广播通知更新列表
                EventBus.getDefault().post(new RefreshOnlineOrderListEvent());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Restores the content state hidden at the start of the cancel request; the reload
                // started on success runs its own loading-to-content cycle.
                statusView.showContent();
            }
        });
    }


    //物理按键，点击调用此方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backJudge();
            // Returning true consumes the back key, so the default back handling does not run and
            // backJudge decides what happens.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void getIntentData() {

        super.getIntentData();

        if (getIntent() != null) {
            // A missing extra yields 0.
            selfOrderId = getIntent().getIntExtra("selfOrderId", 0);
        }
    }

    /**
     * 启动当前activity的快捷方式
     */
    public static void start(Context context, int selfOrderId) {
        Intent intent = new Intent(context, SelfOrderDetailActivity.class);
        // Same key and int type that getIntentData reads back.
        intent.putExtra("selfOrderId", selfOrderId);
        context.startActivity(intent);
    }

    /**
     * 在新任务栈中启动，并通知已打开的详情页刷新
     */
    public static void start(Context context, long selfOrderId) {
        Intent intent = new Intent(context, SelfOrderDetailActivity.class);
        // The long id is stored as an int extra, matching the type getIntentData reads.
        intent.putExtra("selfOrderId", (int) selfOrderId);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//为activity指定的任务栈为新任务栈
        context.startActivity(intent);

        //广播通知用
        OrderUpdateEvent orderUpdateEvent = new OrderUpdateEvent();
        // The event carries the full long id. A detail page that receives it in onEventMainThread
        // switches to that id and reloads.
        orderUpdateEvent.setCarorderId(selfOrderId);
        //广播消息
        EventBus.getDefault().post(orderUpdateEvent);

    }


    /**
     * 接收订单更新事件，重新加载详情
     */
    public void onEventMainThread(OrderUpdateEvent orderUpdateEvent) {

        // Switches this page to the event's order, narrowing the long id to int, then reloads. By
        // greenrobot EventBus naming this handler is delivered on the main thread, which the view
        // updates in loadDetail need.
        this.selfOrderId = (int) orderUpdateEvent.getCarorderId();
        loadDetail();

    }
}
