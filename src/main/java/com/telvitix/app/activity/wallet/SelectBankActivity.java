/*
 * Shows recommended banks under a header label, with a footer row for entering a bank that is not
 * listed. It returns the chosen bank's name, and the id for listed banks, to the caller through
 * setResult. loadBanks fetches the banks and appends them to the adapter, and the retry button on
 * the status view calls it again. onFinished switches to content only if the view is still
 * loading, so an error view set by onError stays visible. The footer opens ImputBankActivity, and
 * an OK result from it is forwarded to this screen's own caller as bankName.
 */
package com.telvitix.app.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import listeners.RecyclerItemClickListener;

import app.adapter.BankAdapter;

import baseadapter.BaseRecyclerAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.Bank;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_bank)
public class SelectBankActivity extends BaseActivity {
    @ViewInject(R.id.tobview)
    private TobView titleBar;

    @ViewInject(R.id.rv_frozen_details)
    private RecyclerView bankList;

    @ViewInject(R.id.mlv_frozen)
    private MultipleStatusView statusView;

    private List<Bank> banks;
    private BankAdapter  adapter;

    private View headerView;
    private View footerView;
    private int selectedPosition = -1;

    @Override
    protected void initView() {
        bankList.setLayoutManager(new LinearLayoutManager(this));
        banks = new ArrayList<>();
        adapter=new BankAdapter(R.layout.item_select_bank, banks,this);
        // Inflated against the RecyclerView's parent with attachToRoot false, so layout params
        // resolve without attaching the view. The adapter places it as a header.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_header_popular_bank_classify, (ViewGroup) bankList.getParent(), false);
        TextView firstLetterTextView = (TextView) headerView.findViewById(R.id.tv_first_letter);
        firstLetterTextView.setText("热门银行");

        footerView = LayoutInflater.from(this).inflate(R.layout.item_footer_other_bank_classify, (ViewGroup) bankList.getParent(), false);
        // Reuses the same variable for the footer's label text.
        firstLetterTextView = (TextView) footerView.findViewById(R.id.tv_first_letter);
        firstLetterTextView.setText("其它");
        adapter.addHeaderView(headerView);
        adapter.addFooterView(footerView);
        bankList.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        loadBanks();
    }

    public void loadBanks() {
        statusView.showLoading();
        ApiRequests.listBankRecommendations(new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // Parses a JSON array of banks. Non-empty results are appended to whatever the
                // adapter already holds.
                List<Bank> temp = gson.fromJson(response, new TypeToken<List<Bank>>() {
                }.getType());

                if (!temp.isEmpty()) {
                    adapter.addItems(temp);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
                statusView.showError();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // onError runs before onFinished and switches to the error view. Checking for the
                // loading status keeps that error view from being replaced by content.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    statusView.showContent();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        bankList.addOnItemTouchListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClicked(BaseRecyclerAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The caller reads bankName and bankId from the item at the clicked position in
                // the adapter's list.
                intent.putExtra("bankName", ((Bank) adapter.getItems().get(position)).getName());
                intent.putExtra("bankId", ((Bank) adapter.getItems().get(position)).getId());
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The typed bank name comes back through onActivityResult.
                ImputBankActivity.start(SelectBankActivity.this);
            }
        });

        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBanks();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result is accepted regardless of request code. Only bankName is forwarded, so
        // custom entries arrive without a bankId.
        if (resultCode == Activity.RESULT_OK) {
            Intent i = new Intent();
            i.putExtra("bankName", data.getStringExtra("customBank"));
            setResult(RESULT_OK, i);
            finish();
        }
    }

    /**
     * Needs an Activity so the result can come back, and uses request code 100.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, SelectBankActivity.class);
        context.startActivityForResult(intent, 100);
    }
}
