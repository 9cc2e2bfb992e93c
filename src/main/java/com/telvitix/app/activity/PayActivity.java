/*
 * Lets the user pay an order's deposit from the wallet balance, through WeChat or Alipay, or by
 * uploading a remittance. getIntentData reads the OrderInfo extra, and initData loads the wallet
 * account. refreshBalanceText then checks the balance against the buyer's or the seller's deposit,
 * chosen by whether the current uid equals the order's buyer uid, and wires the balance row. The
 * Alipay path asks the server to sign the order, runs PayTask on a worker thread and posts the raw
 * result back through payHandler on the main thread. An Alipay success or a PayActivityFinishEvent
 * closes the screen.
 */
package com.telvitix.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import pay.PayResult;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.activity.wallet.BalancePaymentActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.WalletAccount;
import com.telvitix.app.event.PayActivityFinishEvent;
import com.telvitix.app.event.PaySuccessEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.OrderInfo;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ShareUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_pay)
public class PayActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    TobView titleBar;

    @ViewInject(R.id.rlyt_alipay_payment)
    RelativeLayout alipayLayout;

    @ViewInject(R.id.btn_upload_remittance)
    Button uploadButton;

    @ViewInject(R.id.rlyt_wxipay_payment)
    private RelativeLayout wechatLayout;

    @ViewInject(R.id.rlyt_balance_payment)
    private RelativeLayout balanceLayout;

    @ViewInject(R.id.tv_balance)
    private TextView balanceText;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    /**
     * Written only by refreshBalanceText; the balance row gets its listener in the same call, so
     * the flag is always set before it is read.
     */
    private boolean balanceEnough;

    private WalletAccount walletAccount;

    private OrderInfo orderInfo;



    // 设置FLAG给handlerMessage
    private static final int SDK_PAY_FLAG = 1;
    // 处理支付宝返回数据
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask.pay into a result info
                    // part and a status part.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultInfo();
                    Log.e("resultInfo", resultInfo);
                    String resultStatus = payResult.getResultStatus();
                    Log.e("resultStatus", resultStatus);
                    // Only status "9000" counts as paid: it broadcasts a PaySuccessEvent for
                    // Alipay and closes the screen. "8000" only reports that confirmation is
                    // pending and keeps the screen open, and "6002" and "4000" both show the
                    // install-Alipay prompt.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new PaySuccessEvent(PaySuccessEvent.PAY_TYPE.ALIPAY));
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6002")) {
                        Toast.makeText(PayActivity.this, "请先安装支付宝！", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        Toast.makeText(PayActivity.this, "支付已取消！", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "4000")) {
                        Toast.makeText(PayActivity.this, "请先安装支付宝！", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PayActivity.this, "请重新支付", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void getIntentData() {
        if (getIntent()!=null) {
            // Every later method reads orderInfo, so callers are expected to launch through start,
            // which puts it under this key.
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        }
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        loadWalletAccount();
    }

    private void loadWalletAccount() {
        // The loading view stays up until onFinished switches back to the content view.
        statusView.showLoading();
        ApiRequests.getWalletAccountInfo(new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Gson gson = new Gson();
                // This is the only place refreshBalanceText is called, right after the account is
                // parsed.
                walletAccount = gson.fromJson(t, WalletAccount.class);
                refreshBalanceText();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    private void refreshBalanceText() {
        if (walletAccount != null) {
            // The current user pays the buyer deposit when their uid equals the order's buyer uid,
            // and the seller deposit otherwise.
            if (BaseApplication.getUid().equals(orderInfo.getBuyerUid())) {
                // A strict comparison on doubles, so an equal balance counts as enough. For
                // example, a buyer deposit of 80 against a balance of 50 sets balanceEnough to
                // false and appends the insufficient-balance suffix.
                if (orderInfo.getBuyerDeposit() > walletAccount.getBalance().doubleValue()) {
                    balanceEnough = false;
                    balanceText.setText("¥" + PriceDisplayUtils.formatPrice(walletAccount.getBalance()) + "（余额不足）");
                } else {
                    balanceEnough = true;
                    balanceText.setText("¥" + PriceDisplayUtils.formatPrice(walletAccount.getBalance()));
                }
            } else {
                if (orderInfo.getSellerDeposit() > walletAccount.getBalance().doubleValue()) {
                    balanceEnough = false;
                    balanceText.setText("¥" + PriceDisplayUtils.formatPrice(walletAccount.getBalance()) + "（余额不足）");
                } else {
                    balanceEnough = true;
                    balanceText.setText("¥" + PriceDisplayUtils.formatPrice(walletAccount.getBalance()));
                }
            }

            // The listener is attached only after a wallet account has loaded, so taps on this row
            // before then do nothing.
            balanceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (balanceEnough){
                        if (BaseApplication.getUid().equals(orderInfo.getBuyerUid())) {
                            // Passes the same deposit that was checked above, together with the
                            // order id, to the balance payment screen.
                            BalancePaymentActivity.start(PayActivity.this,orderInfo.getBuyerDeposit(), orderInfo.getOrderId());
                        }else {
                            BalancePaymentActivity.start(PayActivity.this,orderInfo.getSellerDeposit(), orderInfo.getOrderId());
                        }

                    }else {
                        ToastHelper.getInstance().showCustomToast("余额不足");
                    }

                }
            });
        }

    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks that WeChat is present before handing the whole order to ShareUtils for
                // payment.
                if (!ShareUtils.isWeChatInstalled()){
                    ToastHelper.getInstance().showCustomToast("请先安装微信");
                }else {
                    ShareUtils.weChatPay(PayActivity.this,orderInfo);
                }
            }
        });

        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payByAlipay();
            }
        });

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remittance screen receives the order's update time and id, the same pair
                // used to sign the Alipay order.
                RemittanceActivity.start(PayActivity.this,orderInfo.getUpdateTime(),orderInfo.getId());
            }
        });
    }

    /**
     * Named to follow the greenrobot EventBus convention, so a posted PayActivityFinishEvent is
     * delivered here on the main thread.
     */
    public void onEventMainThread(PayActivityFinishEvent event){
        finish();
    }

    /**
     * PayTask.pay blocks, so it runs on a new thread, and the result reaches the UI only through
     * payHandler.
     */
    private void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PayActivity.this);
                // Passing true lets the Alipay SDK show its own loading indicator while the
                // payment runs.
                String result = alipay.pay(payInfo, true);
                // 捕获到支付宝返回消息，区别进行显示支付成功界面，或其他处理
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void payByAlipay() {
        LoadingDialog.showLoading(this);
        // The server responds with the signed order string, which is handed unchanged to
        // startAlipay.
        ApiRequests.signAlipay(orderInfo.getId(), orderInfo.getUpdateTime(), new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                startAlipay(t);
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
    /**
     * Stores the order as a Serializable extra under "orderInfo", which getIntentData reads back.
     */
    public static void start(Context context, OrderInfo orderInfo) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("orderInfo",orderInfo);
        context.startActivity(intent);
    }
}
