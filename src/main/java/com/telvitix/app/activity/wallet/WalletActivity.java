/*
 * Shows the wallet balance and frozen amount fetched from the server. It also links to receipt
 * account settings, account details, frozen-amount details, withdrawal and a help page. loadWallet
 * parses the response into account and re-runs initView to fill in the amounts, and a
 * WithdrawSuccessEvent triggers the same reload. Both the hardware back key and the title bar's
 * back button go through backJudge.
 */
package com.telvitix.app.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.WalletAccount;
import com.telvitix.app.event.WithdrawSuccessEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wallet)
public class WalletActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView titleBar;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    @ViewInject(R.id.tv_balance)
    private TextView tvBalance;

    @ViewInject(R.id.tv_acount_setting)
    private TextView tvAccountSetting;

    @ViewInject(R.id.llyt_frozen_amount)
    private LinearLayout llytFrozenAmount;

    @ViewInject(R.id.tv_frozen_amount)
    private TextView tvFrozenAmount;

    @ViewInject(R.id.llyt_account_details)
    private LinearLayout llytAccountDetails;

    @ViewInject(R.id.tv_withdraw)
    private TextView tvWithdraw;

    /**
     * Null until a load succeeds. The withdraw button checks it before opening the withdrawal
     * screen.
     */
    private WalletAccount account;

    @Override
    protected void initView() {

        // On the first pass account is still null, so the amount texts keep their layout defaults.
        // The call from loadWallet refills them once data arrives.
        if (!EmptyCheckUtils.isEmptyObject(account)) {
            tvFrozenAmount.setText(PriceDisplayUtils.formatPrice(account.getFrozenAmount()));
            tvBalance.setText(PriceDisplayUtils.formatPrice(account.getBalance()));
        }

    }

    @Override
    protected void initData() {
        loadWallet();

    }

    private void loadWallet() {
        statusView.showLoading();

        ApiRequests.getWalletAccountInfo(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);

                Gson gson = new Gson();

                // Replaces any earlier account, so each reload shows the latest server values.
                account = gson.fromJson(response, WalletAccount.class);

                // Re-runs initView only to refresh the amount texts from the new account.
                initView();
            }


            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after success or failure, so the loading view never stays stuck.
                statusView.showContent();

            }
        });


    }

    @Override
    protected void initListener() {

        tvAccountSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletActivity.this, ReceiptSettingActivity.class);
                // False opens the list in management mode, where tapping a row does not close it.
                // The request code is 10.
                intent.putExtra("isSelectAcount", false);
                startActivityForResult(intent, 10);
            }
        });

        llytAccountDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountDetailsAcitvity.launch(WalletActivity.this);
            }
        });

        llytFrozenAmount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrozenDetailListActivity.start(WalletActivity.this);
            }
        });

        tvWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no account loaded, a toast is shown instead of the withdrawal screen.
                // Otherwise the balance is passed on as a double.
                if (account != null) {
                    WithdrawActivity.start4(WalletActivity.this, account.getBalance().doubleValue());
                } else {

                    ToastHelper.getInstance().showCustomToast("没有可提现的金额！");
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

                // Opens the help page in WebViewActivity, with a title, a page address and a share
                // message passed as extras.
                Intent intent = new Intent(WalletActivity.this, WebViewActivity.class);
                intent.putExtra("TITLE", "帮助");
                intent.putExtra("URL", "http://m.carhub.example/help/helpGuide.html");
                intent.putExtra("nativeShareMsg", "优选汽车常见问题解答");
                startActivity(intent);
            }
        });

    }

    public static void startNewTask(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, such as an
        // application or service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WalletActivity.class);
        context.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // The back key is routed to backJudge and returns true, so the default back handling does
        // not also run. All other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backJudge();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Reloads the balance after a withdrawal succeeds elsewhere, because the amounts shown here
     * become stale.
     */
    public void onEventMainThread(WithdrawSuccessEvent event) {
        loadWallet();
    }

}
