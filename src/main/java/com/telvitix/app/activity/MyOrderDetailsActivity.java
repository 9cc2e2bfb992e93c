/*
 * Shows one car order to the signed-in user and drives its role-specific actions: cancel, edit,
 * confirm, pay, confirm pickup, request refund arbitration and evaluate. Opening the screen reads
 * the order id from the intent and calls loadOrderDetail. loadOrderDetail parses the server JSON
 * into orderInfo, then bindOrderInfo fills every view and decides whether the user is the buyer or
 * the seller, and initListener reattaches the click handlers. Each action asks for confirmation,
 * sends the order id with the last loaded updateTime, and on success reloads the order and posts
 * EventBus events so other screens refresh. Pay, evaluate and order-change events received on the
 * main thread also trigger a reload.
 */
package com.telvitix.app.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import imageloader.ImageLoader;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.EvaluateSuccess;
import com.telvitix.app.event.OrderEvent;
import com.telvitix.app.event.OrderUpdateEvent;
import com.telvitix.app.event.PaySuccessEvent;
import com.telvitix.app.event.UpDataOrderList;
import com.telvitix.app.event.UpDateQuoteEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.OrderInfo;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.RoundedCornersTransform;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订单详情页
 *
 */
@ContentView(R.layout.activity_my_order_details)
public class MyOrderDetailsActivity extends BaseActivity {
    @ViewInject(R.id.cus_public_car)
    private TobView titleBar;
    @ViewInject(R.id.tv_order_number)
    private TextView orderNumberText;
    @ViewInject(R.id.tv_order_state)
    private TextView orderStateText;
    @ViewInject(R.id.iv_buy_head)
    private ImageView buyHeadImage;
    @ViewInject(R.id.iv_sell_head)
    private ImageView sellHeadImage;
    @ViewInject(R.id.tv_buy_name)
    private TextView buyNameText;
    @ViewInject(R.id.tv_sell_name)
    private TextView sellNameText;
    @ViewInject(R.id.tv_buy_company)
    private TextView buyCompanyText;
    @ViewInject(R.id.tv_sell_company)
    private TextView sellCompanyText;
    /**
     * Buyer-side deposit status icon. updateStatusText swaps its image or hides it, depending on
     * the order status.
     */
    @ViewInject(R.id.iv_buy_pay_stutas)
    private ImageView buyPayStatusImage;
    /**
     * The second deposit status icon. updateStatusText always changes it together with
     * sellDepositText, so it tracks the seller's payment.
     */
    @ViewInject(R.id.iv_buy_sell_stutas)
    private ImageView buySellStatusImage;
    @ViewInject(R.id.tv_buy_identity_icon)
    private TextView buyIdentityIcon;
    @ViewInject(R.id.tv_sell_identity_icon)
    private TextView sellIdentityIcon;
    /**
     * Buyer deposit amount, written as "<amount>元". Its text color is set by status: red while
     * unpaid, green when paid, grey while pending or closed.
     */
    @ViewInject(R.id.textView9)
    private TextView buyDepositText;
    /**
     * Seller deposit amount, formatted and colored the same way as buyDepositText.
     */
    @ViewInject(R.id.textView11)
    private TextView sellDepositText;
    @ViewInject(R.id.tv_car_series)
    private TextView seriesText;
    @ViewInject(R.id.tv_guide_price)
    private TextView guidePriceText;
    @ViewInject(R.id.tv_car_moudle)
    private TextView carModelText;
    @ViewInject(R.id.tv_car_color)
    private TextView carColorText;
    @ViewInject(R.id.tv_price)
    private TextView priceText;
    /**
     * Holds the order quantity, written as a string in bindOrderInfo.
     */
    @ViewInject(R.id.tv_orde_amount)
    private EditText orderAmountEdit;
    @ViewInject(R.id.tv_for_car_way)
    private TextView shippingWayText;
    @ViewInject(R.id.tv_register_number_address)
    private TextView registerAddressText;
    @ViewInject(R.id.tv_for_car_time)
    private TextView forCarTimeText;
    @ViewInject(R.id.tv_invoice_period)
    private TextView invoicePeriodText;
    @ViewInject(R.id.tv_buy_take_phone)
    private TextView buyTakePhoneText;
    @ViewInject(R.id.tv_sell_take_phone)
    private TextView sellTakePhoneText;
    @ViewInject(R.id.ed_order_remaket)
    private EditText remarkEdit;
    /**
     * Order body container. It becomes visible only after a response has been bound.
     */
    @ViewInject(R.id.rl_order_show)
    private LinearLayout orderShowLayout;
    @ViewInject(R.id.btn_cancel_order)
    private Button cancelOrderButton;
    @ViewInject(R.id.btn_modified_order)
    private Button modifyOrderButton;
    @ViewInject(R.id.btn_immediately_pay)
    private Button payNowButton;
    /**
     * Bottom action bar with the three action buttons. bindOrderInfo shows it on every load, and
     * the role-specific refresh methods hide it when no action applies.
     */
    @ViewInject(R.id.ll_is_sell_buy_order)
    private LinearLayout sellBuyOrderLayout;
    /**
     * Pull-to-refresh container. Its spinner stops in loadOrderDetail's onFinished, whether the
     * request succeeds or fails.
     */
    @ViewInject(R.id.srl_order_detail)
    private SwipeRefreshLayout refreshLayout;
    @ViewInject(R.id.rl_to_order_status_detail)
    private RelativeLayout statusDetailLayout;
    @ViewInject(R.id.tv_order_status_time)
    private TextView statusTimeText;
    @ViewInject(R.id.tv_order_status_detail)
    private TextView statusDetailText;
    /**
     * Set in bindOrderInfo when the current uid equals the buyer uid, and cleared when it equals
     * the seller uid. confirmCancel and the pay-success handler read it to choose their messages.
     */
    private boolean isBuyer;
    /**
     * Comes from the "isCreaterOrder" intent extra. When true, the first successful load shows a
     * one-time creation dialog and then clears the flag.
     */
    private boolean isCreaterOrder;
    private String otherUid;
    private int pendingStatus;
    private int roleBuyer = 1;
    private int roleSeller = 2;
    /**
     * Status cached by bindOrderInfo. confirmCancel's success callback reads it to tell a buyer
     * who has already paid (status 40) that the deposit will be returned.
     */
    private int orderStatus;

    /**
     * Id from the intent. It stays -1 until getIntentData runs, and the phone lookups and reloads
     * that have no orderInfo use it.
     */
    private long carorderId = -1L;
    /**
     * Last order parsed from a getOrderInfo response. Most handlers dereference it, so they are
     * meant to run only after a successful load.
     */
    private OrderInfo orderInfo;

    /**
     * Nothing is done here; this class starts its first load in getIntentData instead.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar shows "订单详情" (order details). The right view becomes a help entry with a
        // white label and a leading icon.
        titleBar.setTitle("订单详情");
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
        Drawable drawable = ContextCompat.getDrawable(this,R.mipmap.nav_help_orange);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its minimum size first. The WithIntrinsicBounds variant would not need this step.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(drawable,null,null,null);
    }

    @Override
    protected void initView() {

    }

    /**
     * After a login completes, reloads the order when a valid id (> 0) has already come from the
     * intent. With no id, nothing is requested.
     */
    @Override
    protected void refreshDataAfterLogin() {
        super.refreshDataAfterLogin();
        if (carorderId > 0) {
            loadOrderDetail(carorderId);
        }
    }

    /**
     * loadOrderDetail calls this again after every successful load, so the handlers below are
     * rebuilt each time. By then they can read the freshly parsed orderInfo.
     */
    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Prefers the loaded order's own id. It falls back to the intent id when no load
                // has succeeded yet, for example when the first request failed.
                if (null != orderInfo) {
                    loadOrderDetail(orderInfo.getId());
                } else {
                    loadOrderDetail(carorderId);
                }
            }
        });

        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                backJudge();
            }

            @Override
            public void onRightClick() {
                // The help page opens in WebViewActivity under the title "帮助" (help). submitBury
                // is then called with CODE_605.
                WebViewActivity.startWithTitle(MyOrderDetailsActivity.this,"帮助","http://help.example/help/helporder.html");
                submitBury(ResultCodes.CODE_605);
            }
        });
        statusDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the status history screen for the loaded order.
                OrderStatusActivity.start(MyOrderDetailsActivity.this,orderInfo.getId());
            }
        });

        // 获取对方电话后拨打
        buyTakePhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(MyOrderDetailsActivity.this);
                // The request sends the intent id carorderId, while the uid comes from the loaded
                // orderInfo.
                ApiRequests.getOrderUserPhone(carorderId, orderInfo.getBuyerUid(), new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if(!TextUtils.isEmpty(result)){
                            PhoneUtils.confirmAndDial(MyOrderDetailsActivity.this, result);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
            }
        });

        sellTakePhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(MyOrderDetailsActivity.this);

                // Same flow as the buyer phone button, but for the seller uid. bindOrderInfo shows
                // only the button for the other party.
                ApiRequests.getOrderUserPhone(carorderId, orderInfo.getSellerUid(), new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if(!TextUtils.isEmpty(result)){
                            PhoneUtils.confirmAndDial(MyOrderDetailsActivity.this, result);
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
            }
        });

        buyHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar viewer opens only when a picture URL exists. It receives a one-item
                // "image_list" and the title "头像" (avatar).
                if(!TextUtils.isEmpty(orderInfo.getBuyerPicUrl())){
                    Intent intent = new Intent(MyOrderDetailsActivity.this, ImagePagerActivity.class);
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(orderInfo.getBuyerPicUrl());
                    intent.putStringArrayListExtra("image_list", strings);
                    intent.putExtra("title", "头像");
                    startActivity(intent);
                }
            }
        });

        sellHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Seller avatar viewer, built the same way as the buyer one.
                if (!TextUtils.isEmpty(orderInfo.getSellerPicUrl())){
                    Intent intent = new Intent(MyOrderDetailsActivity.this, ImagePagerActivity.class);
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add(orderInfo.getSellerPicUrl());
                    intent.putStringArrayListExtra("image_list", strings);
                    intent.putExtra("title", "头像");
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same backJudge path as the title bar's back
        // arrow. Returning true consumes the event, so the default finish does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backJudge();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 打开订单详情页，并通知刷新订单
     */
    public static void launchDetail(Context context, long carorderId) {
        Intent intent = new Intent(context, MyOrderDetailsActivity.class);
        intent.putExtra("carorderId", carorderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        OrderUpdateEvent event = new OrderUpdateEvent();
        event.setCarorderId(carorderId);
        EventBus.getDefault().post(event);
    }

    /**
     * Reloads whatever id the event carries. The carorderId field is not changed, so the phone
     * buttons keep using the intent id.
     */
    public void onEventMainThread(OrderUpdateEvent event) {
        loadOrderDetail(event.getCarorderId());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void refreshBuyerActions(int status) {
        // Only visibility is reset, because each branch hides what it does not use. Texts,
        // listeners and the status-60 styling are set per branch.
        resetActionButtons();
        OrderInfo order = orderInfo;
        if (status == 10) {
            cancelOrderButton.setText("取消订单");
            modifyOrderButton.setText("修改订单");
            payNowButton.setVisibility(View.GONE);
            cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmCancel();
                }
            });
            modifyOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openEditOrder();
                }
            });
        } else if (status == 20) {
            cancelOrderButton.setText("取消订单");
            modifyOrderButton.setVisibility(View.GONE);
            payNowButton.setText("立即支付");
            cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmCancel();
                }
            });
            payNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPayPage();
                }
            });
        } else if (status == 40) {
            cancelOrderButton.setText("取消订单");
            modifyOrderButton.setVisibility(View.GONE);
            payNowButton.setVisibility(View.GONE);
            cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmCancel();
                }
            });
        } else if (status == 60) {
            modifyOrderButton.setVisibility(View.GONE);
            cancelOrderButton.setText("已提车");
            payNowButton.setText("申请退款仲裁");
            payNowButton.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
            // A null background together with grey text makes the arbitration button look
            // secondary next to the pickup confirmation.
            payNowButton.setBackground(null);
            cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmPickup();
                }
            });
            payNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRefund();
                }
            });
        } else if (status == 100) {
            // A value of 0 means the buyer has not evaluated yet, so the cancel button is reused
            // as "立即评价" (evaluate now). Otherwise the whole bar is hidden. The listener below is
            // still attached in both cases.
            if (orderInfo.getIsBuyerEvaluated() == 0) {
                cancelOrderButton.setText("立即评价");
            } else {
                sellBuyOrderLayout.setVisibility(View.GONE);
                cancelOrderButton.setVisibility(View.GONE);
            }
            modifyOrderButton.setVisibility(View.GONE);
            payNowButton.setVisibility(View.GONE);
            cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EvaluateOrderActivity.launch(MyOrderDetailsActivity.this, orderInfo.getId());
                }
            });
        } else {
            //隐藏操作栏
            sellBuyOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the buttons for the seller's view of the status. 10 gives cancel plus "确认订单"
     * (confirm order), reusing the modify button. 40 gives pay now only, since the buyer has
     * already paid. 60 gives refund arbitration on the cancel button. 100 gives evaluate until the
     * seller has evaluated. Any other status hides the bar, including 20, when the buyer still has
     * to pay.
     */
    private void refreshSellerActions(int status) {
        resetActionButtons();
        OrderInfo order = orderInfo;
        if (status == 10) {
            cancelOrderButton.setText("取消订单");
            modifyOrderButton.setText("确认订单");
            payNowButton.setVisibility(View.GONE);
            cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmCancel();
                }
            });
            modifyOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmOrder();
                }
            });
        } else if (status == 40) {
            cancelOrderButton.setVisibility(View.GONE);
            modifyOrderButton.setVisibility(View.GONE);
            payNowButton.setText("立即支付");
            payNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPayPage();
                }
            });
        } else if (status == 60) {
            payNowButton.setVisibility(View.GONE);
            modifyOrderButton.setVisibility(View.GONE);
            cancelOrderButton.setText("申请退款仲裁");
            cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmRefund();
                }
            });
        } else if (status == 100) {
            // 0 means the seller has not evaluated. Once evaluated, both the button and the bar
            // are hidden.
            if (orderInfo.getIsSellerEvaluated() == 0) {
                cancelOrderButton.setText("立即评价");
            } else {
                cancelOrderButton.setVisibility(View.GONE);
                sellBuyOrderLayout.setVisibility(View.GONE);
            }
            modifyOrderButton.setVisibility(View.GONE);
            payNowButton.setVisibility(View.GONE);
            cancelOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EvaluateOrderActivity.launch(MyOrderDetailsActivity.this, orderInfo.getId());
                }
            });
        }
        else {
            //隐藏操作栏
            sellBuyOrderLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Makes all three buttons visible again before a refresh method hides the ones its status does
     * not use. Without this, a button hidden by an earlier status would stay hidden after the
     * status changed.
     */
    private void resetActionButtons() {
        cancelOrderButton.setVisibility(View.VISIBLE);
        modifyOrderButton.setVisibility(View.VISIBLE);
        payNowButton.setVisibility(View.VISIBLE);
    }

    private void openEditOrder() {
        // The edit screen receives the whole loaded order object.
        EditOrderActivity.start(this, orderInfo);
    }

    private void openPayPage() {
        // Payment works from the loaded order. Completion comes back as a PaySuccessEvent handled
        // below.
        PayActivity.start(MyOrderDetailsActivity.this, orderInfo);
    }

    private void confirmCancel() {
        // Runs the cancel request only after the user confirms "是否确认取消订单" (confirm cancelling the
        // order). Dismissing the dialog with onCancel2 does nothing.
        DialogUtils.showTitledSelectMessageDialog(this, "",
                "是否确认取消订单", Gravity.CENTER, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        LoadingDialog.showLoading(MyOrderDetailsActivity.this);
                        // Sends the id together with the updateTime from the last load, so a stale
                        // screen should be refreshed before acting.
                        ApiRequests.cancelOrder(orderInfo.getId(),
                                orderInfo.getUpdateTime(),
                                new HttpCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        super.onSuccess(result);
                                        // A buyer cancelling at status 40 has already paid, so
                                        // they are told the deposit will be returned. In every
                                        // other case a UpDateQuoteEvent is posted instead. The
                                        // order list refresh and the reload below happen in every
                                        // case.
                                        if (isBuyer) {
                                            if (orderStatus == 40) {
                                                DialogUtils.showOrderStatusDialog(MyOrderDetailsActivity.this, "订单取消中", "已支付的担保金将会还给您", Gravity.CENTER);
                                            } else {
                                                EventBus.getDefault().post(new UpDateQuoteEvent());
                                            }
                                        } else {
                                            EventBus.getDefault().post(new UpDateQuoteEvent());
                                        }
                                        EventBus.getDefault().post(new UpDataOrderList());
                                        loadOrderDetail(orderInfo.getId());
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

                    @Override
                    public void onCancel2() {
                    }
                });
    }

    private void confirmRefund() {
        // The refund arbitration request follows the same confirm, request, reload pattern as
        // cancel. On success, a left-aligned dialog explains that platform staff will split the
        // deposits according to the arbitration result.
        DialogUtils.showTitledSelectMessageDialog(this, "",
                "是否确认申请退款仲裁", Gravity.CENTER, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        LoadingDialog.showLoading(MyOrderDetailsActivity.this);
                        ApiRequests.applyOrderJudge(orderInfo.getId(),
                                orderInfo.getUpdateTime(),
                                new HttpCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        super.onSuccess(result);
                                        DialogUtils.showOrderStatusDialog(MyOrderDetailsActivity.this, "订单仲裁中",
                                                "平台客服将根据双方提交的资料进行仲裁，按照仲裁结果分割双方的担保订金", Gravity.LEFT);
                                        loadOrderDetail(orderInfo.getId());
                                        EventBus.getDefault().post(new UpDataOrderList());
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

                    @Override
                    public void onCancel2() {
                    }
                });
    }

    private void confirmOrder() {
        // The seller's order confirmation sends the id and updateTime. On success it reloads the
        // order, explains that both sides will now pay deposits in turn, and refreshes the order
        // list.
        DialogUtils.showTitledSelectMessageDialog(this, "",
                "是否确认订单信息",  Gravity.CENTER, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        LoadingDialog.showLoading(MyOrderDetailsActivity.this);
                        ApiRequests.confirmOrder(orderInfo.getId(),
                                orderInfo.getUpdateTime(),
                                new HttpCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        super.onSuccess(result);
                                        loadOrderDetail(orderInfo.getId());
                                        DialogUtils.showOrderStatusDialog(MyOrderDetailsActivity.this, "确认订单成功",
                                                "买卖双方将依次支付担保金，支付完成后担保订单条款生效", Gravity.LEFT);
                                        EventBus.getDefault().post(new UpDataOrderList());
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

                    @Override
                    public void onCancel2() {
                    }
                });
    }

    private void confirmPickup() {
        // The buyer's pickup confirmation shows an evaluation dialog on success. That dialog's
        // btn_evaluate opens EvaluateOrderActivity and dismisses itself. The order is then
        // reloaded, quote and list events are posted, and a success toast is shown.
        DialogUtils.showTitledSelectMessageDialog(this, "",
                "是否确认提车", Gravity.CENTER, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        LoadingDialog.showLoading(MyOrderDetailsActivity.this);
                        ApiRequests.confirmPickup(orderInfo.getId(),
                                orderInfo.getUpdateTime(),
                                new HttpCallback() {
                                    @Override
                                    public void onSuccess(String result) {
                                        super.onSuccess(result);
                                        final Dialog dialog = DialogUtils.showEvaluateDialog(MyOrderDetailsActivity.this, Gravity.CENTER);
                                        // The click handler is attached after the dialog is
                                        // returned, so it finds the button in the dialog's own
                                        // view tree.
                                        dialog.findViewById(R.id.btn_evaluate).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                EvaluateOrderActivity.launch(MyOrderDetailsActivity.this, orderInfo.getId());
                                                dialog.dismiss();
                                            }
                                        });
                                        loadOrderDetail(orderInfo.getId());
                                        EventBus.getDefault().post(new UpDateQuoteEvent());
                                        ToastHelper.getInstance().showCustomToast("确认提车成功");
                                        EventBus.getDefault().post(new UpDataOrderList());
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

                    @Override
                    public void onCancel2() {
                    }
                });
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if(getIntent() != null) {
            this.carorderId = getIntent().getLongExtra("carorderId", 0L);
            isCreaterOrder = getIntent().getBooleanExtra("isCreaterOrder", false);
        }
        if (carorderId > 0) {
            LoadingDialog.showLoading(this);
            loadOrderDetail(carorderId);
        }
    }

    public void onEventMainThread(OrderEvent event) {
        // Only modify actions trigger a reload, and the reload uses the intent id.
        if (event.getAction() == OrderEvent.ACTION.modify) {
            loadOrderDetail(carorderId);
        }
    }

    /**
     * Writes the status label into textView and sets both deposit icons and colors. Both icons are
     * made visible first because several branches hide one or both, and a later status must show
     * them again. For example, 40 shows buyer paid (green check) and seller unpaid (red). A status
     * matching no branch leaves the label and colors from the previous load unchanged.
     */
    private void updateStatusText(TextView textView, int status) {
        buyPayStatusImage.setVisibility(View.VISIBLE);
        buySellStatusImage.setVisibility(View.VISIBLE);
        OrderInfo info = orderInfo;
        if (status == 10) {
            textView.setText("待卖家确认订单");
            buyPayStatusImage.setImageResource(R.mipmap.icon_dispay);
            buySellStatusImage.setImageResource(R.mipmap.icon_dispay);
            buyDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_fb8080));
            sellDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_fb8080));
        } else if (status == 70) {
            textView.setText("担保金交割中");
            buyPayStatusImage.setImageResource(R.mipmap.icon_finishpay);
            buySellStatusImage.setImageResource(R.mipmap.icon_finishpay);
            buyDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_69c499));
            sellDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_69c499));
        } else if (status == 80) {
            textView.setText("取消中");
            // While a cancel is in progress, only the buyer icon stays, showing the refunding
            // image.
            buySellStatusImage.setVisibility(View.GONE);
            buyPayStatusImage.setImageResource(R.mipmap.refunding);
            buyDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_999999));
            sellDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_999999));
        } else if (status == 90) {
            textView.setText("仲裁中");
            buyPayStatusImage.setVisibility(View.GONE);
            buySellStatusImage.setVisibility(View.GONE);
            buyDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_999999));
            sellDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_999999));
        } else if (status == 120){//仲裁完成
            textView.setText("仲裁完成");
            buyPayStatusImage.setVisibility(View.GONE);
            buySellStatusImage.setVisibility(View.GONE);
            buyDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_999999));
            sellDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_999999));
        } else if (status == 40) {
            textView.setText("待卖家支付");
            buyPayStatusImage.setImageResource(R.mipmap.icon_finishpay);
            buySellStatusImage.setImageResource(R.mipmap.icon_dispay);
            buyDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_69c499));
            sellDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_fb8080));
        } else if (status == 50) {
            textView.setText("卖家到款确认中");
            buyPayStatusImage.setImageResource(R.mipmap.icon_finishpay);
            buySellStatusImage.setImageResource(R.mipmap.icon_confirmation);
            buyDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_69c499));
            sellDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_999999));
        } else if (status == 20) {
            textView.setText("待买家支付");
            buyPayStatusImage.setImageResource(R.mipmap.icon_dispay);
            buySellStatusImage.setImageResource(R.mipmap.icon_dispay);
            buyDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_fb8080));
            sellDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_fb8080));
        } else if (status == 30) {
            textView.setText("买家到款确认中");
            buyPayStatusImage.setImageResource(R.mipmap.icon_confirmation);
            buySellStatusImage.setImageResource(R.mipmap.icon_dispay);
            buyDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_999999));
            sellDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_fb8080));
        } else if (status == 60) {
            textView.setText("待买家提车");
            buyPayStatusImage.setImageResource(R.mipmap.icon_finishpay);
            buySellStatusImage.setImageResource(R.mipmap.icon_finishpay);
            buyDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_69c499));
            sellDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_69c499));
        } else if (status == 100) {
            textView.setText("交易已完成");
            buyPayStatusImage.setVisibility(View.GONE);
            buySellStatusImage.setVisibility(View.GONE);
            buyDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_999999));
            sellDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_999999));
        } else if (status == 110) {
            textView.setText("交易已取消");
            buyPayStatusImage.setVisibility(View.GONE);
            buySellStatusImage.setVisibility(View.GONE);
            buyDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_999999));
            sellDepositText.setTextColor(ContextCompat.getColor(MyOrderDetailsActivity.this,R.color.color_999999));
        }
    }

    public void onEventMainThread(PaySuccessEvent event) {
        // A bank transfer only shows that the transfer slip was submitted and awaits platform
        // confirmation. Other pay types show a message chosen by role: a buyer waits for the
        // seller's deposit, and a seller waits for pickup, after which the buyer's deposit goes to
        // them. The order is reloaded in both cases.
        if (event.getPayType() == PaySuccessEvent.PAY_TYPE.REMITTANCE) {
            DialogUtils.showOrderStatusDialog(this, "转账单提交成功", "等待平台确认到账金额", Gravity.CENTER);
        } else {
            if (isBuyer) {
                DialogUtils.showOrderStatusDialog(this, "订单支付成功", "等待卖家支付担保金", Gravity.CENTER);
            } else {
                DialogUtils.showOrderStatusDialog(this, "订单支付成功", "等待买家提车，买家确认提车后买家担保订金将转给您", Gravity.CENTER);
            }
        }
        loadOrderDetail(orderInfo.getId());
    }

    /**
     * Reloads after an evaluation so the evaluate button disappears for a status 100 order.
     */
    public void onEventMainThread(EvaluateSuccess event){
        loadOrderDetail(orderInfo.getId());
    }

    /**
     * The parameter hides the carorderId field, so the order requested is exactly the id passed
     * in. This may be the intent id, orderInfo's id or an event's id.
     */
    private void loadOrderDetail(long carorderId) {
        ApiRequests.getOrderInfo(carorderId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The creation dialog comes before the parse and is shown only once, because the
                // flag is cleared straight away.
                if (isCreaterOrder) {
                    DialogUtils.showOrderStatusDialog(MyOrderDetailsActivity.this, "创建订单成功", "正等待卖家确认订单内容，在此之前您依然可以修改订单。卖家确认订单后，买卖双方将依次支付担保金，支付完成后担保订单条款生效", Gravity.LEFT);
                    isCreaterOrder = false;
                }
                Gson gson = new Gson();
                // Gson maps the raw JSON body straight onto OrderInfo. Binding and listener setup
                // then run on the new object.
                orderInfo = gson.fromJson(result, OrderInfo.class);
                bindOrderInfo();
                initListener();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Copies the loaded order into every view and picks buyer or seller actions by comparing each
     * uid with BaseApplication.getUid(). A null order changes nothing. If the current uid matches
     * neither party, neither action refresh nor phone button setup runs, and isBuyer keeps its
     * earlier value.
     */
    protected void bindOrderInfo() {
        OrderInfo order = orderInfo;
        if (order != null) {
            orderStatus = order.getOrderStatus();
            orderShowLayout.setVisibility(View.VISIBLE);
            // Shown here so that a status that hid the bar on a previous load does not keep it
            // hidden. The refresh methods hide it again where needed.
            sellBuyOrderLayout.setVisibility(View.VISIBLE);
            orderNumberText.setText(order.getOrderId());
            updateStatusText(orderStateText, order.getOrderStatus());
            // Both avatars load with corners rounded by a 20dp radius converted to pixels. The
            // same placeholder is used while loading and on error.
            ImageLoader.with(this).load(orderInfo.getBuyerPicUrl()).transform(new BitmapTransformation[]{new RoundedCornersTransform(this, DensityUtils2.dp2px(this, 20.0F))}).placeholder(R.mipmap.user_btn_photo2)
                    .error(R.mipmap.user_btn_photo2).crossFade().into(buyHeadImage);
            ImageLoader.with(this).load(orderInfo.getSellerPicUrl()).transform(new BitmapTransformation[]{new RoundedCornersTransform(this, DensityUtils2.dp2px(this, 20.0F))}).placeholder(R.mipmap.user_btn_photo2)
                    .error(R.mipmap.user_btn_photo2).crossFade().into(sellHeadImage);
            UserCertHelper.showNameWithVipAndCompany(this, orderInfo.getBuyerName(), orderInfo.getBuyerCompanyName(), orderInfo.getBuyerVip(), orderInfo.getBuyerUserCert(), orderInfo.getBuyerCompanyCert(), buyNameText, buyIdentityIcon, buyCompanyText);
            UserCertHelper.showNameWithVipAndCompany(this, orderInfo.getSellerName(), orderInfo.getSellerCompanyName(), orderInfo.getSellerVip(), orderInfo.getSellerUserCert(), orderInfo.getSellerCompanyCert(), sellNameText, sellIdentityIcon, sellCompanyText);
            if (orderInfo.getBuyerUid().equals(BaseApplication.getUid())) {
                submitBury(ResultCodes.CODE_601);
                isBuyer = true;
                otherUid = orderInfo.getSellerUid();
                refreshBuyerActions(orderInfo.getOrderStatus());
                sellTakePhoneText.setVisibility(View.VISIBLE);
                buyTakePhoneText.setVisibility(View.GONE);
            } else if (orderInfo.getSellerUid().equals(BaseApplication.getUid())) {
                submitBury(ResultCodes.CODE_604);
                isBuyer = false;
                otherUid = orderInfo.getBuyerUid();
                refreshSellerActions(orderInfo.getOrderStatus());
                sellTakePhoneText.setVisibility(View.GONE);
                buyTakePhoneText.setVisibility(View.VISIBLE);
            }
            seriesText.setText(orderInfo.getSeriesName());
            // A manually entered car has no catalogue guide price, so "无" (none) is shown. A
            // catalogue car shows its formatted category price when it is greater than 0, and "无"
            // otherwise.
            if (orderInfo.getIsInputCar()) {
                carModelText.setText(orderInfo.getCarName());
                guidePriceText.setText("无");
                guidePriceText.setVisibility(View.VISIBLE);
            } else {
                if (orderInfo.getCategoryPrice() > 0) {
                    guidePriceText.setText("" + PriceDisplayUtils.formatPrice(orderInfo.getCategoryPrice()));

                } else {
                    guidePriceText.setText("无");
                }
                guidePriceText.setVisibility(View.VISIBLE);
                carModelText.setText(orderInfo.getCarName());
            }
            // Shown as exterior/interior color, for example "white" and "black" become
            // "white/black".
            carColorText.setText(orderInfo.getOutColor() + "/" + orderInfo.getInnerColor());
            priceText.setText(PriceDisplayUtils.formatPrice(orderInfo.getNakedCarPrice()));
            orderAmountEdit.setText(orderInfo.getQuantity() + "");
            buyDepositText.setText(orderInfo.getBuyerDeposit() + "元");
            sellDepositText.setText(orderInfo.getSellerDeposit() + "元");
            // Shipping way 0 means self pickup ("自提"). Any other value shows the delivery label.
            if (orderInfo.getShippingWay() == 0) {
                shippingWayText.setText("自提");
            } else {
                shippingWayText.setText("示例运输");
            }
            registerAddressText.setText(orderInfo.getProvince() + "  " + orderInfo.getCity());
            // The pickup period is in days, so a value of 7 reads "7天以内" (within 7 days).
            forCarTimeText.setText(orderInfo.getPickupPeriod() + "天以内");
            // An invoice period of 0 means the paperwork travels with the car ("手续随车"). Otherwise
            // it reads as days, for example 15 gives "15天以内".
            if (orderInfo.getInvoicePeriod() == 0) {
                invoicePeriodText.setText("手续随车");
            } else {
                invoicePeriodText.setText(orderInfo.getInvoicePeriod() + "天以内");
            }
            if(!TextUtils.isEmpty(orderInfo.getRemark())){
                remarkEdit.setText(orderInfo.getRemark());
            }else{
                remarkEdit.setText("无");
            }
            // The latest tracking line, shown as the formatted time, three spaces, then the
            // comment. It is written only when a comment exists and the time is greater than 0.
            // Otherwise the previous text stays.
            if(orderInfo.getTrackComment()!=null&&orderInfo.getTrackTime()>0){
                statusDetailText.setText(DateUtils2.formatDateMinutes(orderInfo.getTrackTime())+"   "+orderInfo.getTrackComment());
            }
        }
    }

    /**
     * 打开订单详情页
     */
    public static void openDetail(Context context, long orderId) {
        Intent intent = new Intent(context, MyOrderDetailsActivity.class);
        intent.putExtra("carorderId", orderId);
        context.startActivity(intent);
    }

    /**
     * Behaves like launchDetail: it starts a new task with the id and posts an OrderUpdateEvent so
     * that running instances reload.
     */
    public static void launchNewTask(Context context, long orderId){
        Intent intent = new Intent(context, MyOrderDetailsActivity.class);
        intent.putExtra("carorderId", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        OrderUpdateEvent event = new OrderUpdateEvent();
        event.setCarorderId(Long.valueOf(orderId));
        EventBus.getDefault().post(event);
    }
}
