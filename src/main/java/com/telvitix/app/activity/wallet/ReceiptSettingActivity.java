/*
 * Lists the user's saved payout accounts, bank or Alipay, and lets the user add, edit or delete
 * them. When launched with the isSelectAcount extra set, it also lets the user pick one account
 * and hand it back to the caller. getIntentData sets selectMode, which initView then uses for the
 * title and the adapter. loadAccounts fetches the list from the server, refills the adapter and
 * installs the edit and delete callbacks. Deleting goes through a confirm dialog and then reloads
 * the list, and an UpdateAcountDateEvent reloads it as well.
 */
package com.telvitix.app.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.BankCardListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.UserBankCardListInfo;
import com.telvitix.app.event.UpdateAcountDateEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_receipt_setting)
public class ReceiptSettingActivity extends BaseActivity {

    @ViewInject(R.id.tob)
    private TobView titleBar;

    @ViewInject(R.id.lv_receipt_setting)
    private ListView listView;

    /**
     * Built over accounts, and the item click handler reads accounts by list position, so the
     * adapter and this list must hold the same entries in the same order.
     */
    private BankCardListAdapter adapter;
    private List<UserBankCardListInfo> accounts;
    private View footerView;
    private TextView addAccountView;

    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;

    /**
     * Stays false until getIntentData reads the extra. In select mode, tapping a row returns that
     * account and closes the screen.
     */
    private boolean selectMode = false;

    @Override
    protected void initView() {

        // Both the title and the adapter depend on selectMode, so getIntentData has to run before
        // initView. Otherwise the default false applies and the screen opens in management mode.
        if (selectMode) {
            titleBar.setTitle("选择收款账号");
        } else {
            titleBar.setTitle("收款设置");
        }

        accounts = new ArrayList<>();
        adapter = new BankCardListAdapter(accounts, selectMode);
        // Inflated with no parent, so the ListView supplies its own layout params when the view is
        // added. The footer holds the add-account button wired up in initListener.
        footerView = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.item_recerit_foot_view, null);
        addAccountView = (TextView) footerView.findViewById(R.id.tv_add_acount);

        // The footer is added before setAdapter, which older Android ListView versions require.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);

    }


    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            // A missing extra falls back to false, which gives management mode.
            selectMode=getIntent().getBooleanExtra("isSelectAcount",false);
        }

    }

    @Override
    protected void initData() {

        loadAccounts();

    }

    private void loadAccounts() {
        // The loading view stays up until onFinished, which the callback runs after either success
        // or failure.
        statusView.showLoading();

        ApiRequests.listBankCards(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Gson gson = new Gson();

                // Parses a JSON array into a list. A literal null body yields null, which the
                // isEmptyObject check screens out.
                List<UserBankCardListInfo> mCarSearch = gson.fromJson(response,
                        new TypeToken<List<UserBankCardListInfo>>() {
                        }.getType());

                // Clearing first makes a reload replace the old rows rather than append to them.
                // An empty or null result leaves the list empty, with only the footer showing.
                adapter.clear();

                if (!EmptyCheckUtils.isEmptyObject(mCarSearch))
                    adapter.addItems(mCarSearch);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });

        // Set again on every load with the same handlers, so repeated reloads keep the same
        // behaviour.
        adapter.setReceiptSettingListener(new BankCardListAdapter.ReceiptSettingListener() {
            @Override
            public void onEdit(UserBankCardListInfo userBankCardListInfo) {
                // Type 1 opens the bank account editor, and every other type value opens the
                // Alipay editor.
                if (userBankCardListInfo.getType() == 1) {
                    BankAccountInfoActivity.start(ReceiptSettingActivity.this, userBankCardListInfo);
                } else {
                    AlipayAcountActivity.start(ReceiptSettingActivity.this, userBankCardListInfo);
                }
            }

            @Override
            public void onDelete(long countId) {
                deleteAccount(countId);
            }
        });
    }

    private void deleteAccount(final long countId) {

        // Only the confirm button acts. Cancelling leaves the account and the list untouched.
        DialogUtils.showColoredConfirmDialog(this, "是否确认删除该账号", "确认", "取消", 17, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                statusView.showLoading();

                ApiRequests.deleteBankCard(countId, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        super.onSuccess(response);
                        // Reloading after a successful delete shows the server's current list
                        // instead of patching the adapter locally.
                        loadAccounts();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        statusView.showContent();
                    }
                });

            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Reloads the list whenever an UpdateAcountDateEvent is delivered on the main thread.
     */
    public void onEventMainThread(UpdateAcountDateEvent event) {
        loadAccounts();
    }

    @Override
    protected void initListener() {

        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 显示选择收款账号类型的对话框
                String strArray[] = {"银行账户", "支付宝"};

                DialogUtils.showListDialog(ReceiptSettingActivity.this, "", strArray, new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String result, int which) {
                        // The which index follows the strArray order, so 0 is a bank account and 1
                        // is Alipay. Any other index is ignored.
                        switch (which) {
                            //银行账户
                            case 0:
                                Intent intent = new Intent(ReceiptSettingActivity.this, BankAccountInfoActivity.class);
                                startActivity(intent);
                                break;
                            //支付宝
                            case 1:
                                AlipayAcountActivity.start(ReceiptSettingActivity.this);
                                break;

                            default:

                                break;

                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer's position equals the adapter count, so this check skips it. For
                // example, with 3 accounts the rows are 0 to 2 and the footer is 3, and 3 < 3
                // fails.
                if (position < adapter.getCount()) {
                    Intent intent = new Intent();
                    intent.putExtra("userBankCardListInfo", (Serializable) accounts.get(position));
                    // A result is set on every tap, but the screen finishes only in select mode.
                    // In management mode the result is delivered whenever the user later leaves.
                    setResult(RESULT_OK, intent);

                    if (selectMode)
                        finish();
                }


            }
        });

    }

    /**
     * Starts without the isSelectAcount extra, so the screen opens in management mode and no
     * result is awaited.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ReceiptSettingActivity.class);
        context.startActivity(intent);
    }


}
