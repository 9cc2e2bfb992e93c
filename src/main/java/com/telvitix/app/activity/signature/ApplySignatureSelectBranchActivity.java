/*
 * Lets the user pick a bank branch from a searchable, paged list that is limited to the bank,
 * province and city passed in by the caller. getIntentData reads those three filters, initData
 * loads the first page, and every search, clear and load-more action goes through loadBranches,
 * which tracks paging in pageIndex. Tapping a row returns the branch name and its CNAPS code. The
 * "新增" button opens CustomBankActivity, and any successful result it sends back is passed straight
 * on to this screen's caller.
 */
package com.telvitix.app.activity.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.BankSignSubAdapter;
import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.BankSignSubListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apply_signature_select_bank)
public class ApplySignatureSelectBranchActivity extends BaseActivity {
    @ViewInject(R.id.tob_view)
    private TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    @ViewInject(R.id.list_view)
    private MListView listView;
    @ViewInject(R.id.edt_search)
    private EditText searchEdit;
    @ViewInject(R.id.iv_clear_search)
    private ImageView clearSearchView;
    @ViewInject(R.id.tv_search)
    private TextView searchButton;
    private BankSignSubAdapter adapter;
    private List<BankSignSubListInfo> branchList;
    private int pageStart = 0;
    /**
     * Index of the last page received; -1 means no page yet, so requests start at page 0.
     */
    private int pageIndex = -1;
    /**
     * The three filters below come from the launching intent and are sent with every branch
     * request.
     */
    private String bankName;
    private String bankProvince;
    private String bankCity;

    @Override
    protected void initView() {
        tobView.setTitle("选择支行名称");
        tobView.getRightView().setVisibility(View.VISIBLE);
        tobView.getRightView().setText("新增");
        // The right button is shown as an orange "新增" label with an icon on its left.
        tobView.getRightView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_xinzeng_orange);
        // setCompoundDrawables draws the drawable within its own bounds, so the bounds are set to
        // the drawable's minimum size first; without them the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tobView.getRightView().setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void initData() {
        branchList = new ArrayList<>();
        adapter = new BankSignSubAdapter(branchList);
        listView.setAdapter(adapter);
        loadBranches(true);
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tobView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomBankActivity.start(ApplySignatureSelectBranchActivity.this);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                if (length > 0) {
                    //有内容，显示搜索按钮和叉叉
                    searchButton.setVisibility(View.VISIBLE);
                    clearSearchView.setVisibility(View.VISIBLE);
                } else {
                    //无内容，隐藏搜索按钮和叉叉，重新加载数据
                    searchButton.setVisibility(View.GONE);
                    clearSearchView.setVisibility(View.GONE);
                    // Emptying the box, including through the clear icon, reloads every branch for
                    // the chosen bank and area from page 0.
                    loadBranches(true);
                }
            }
        });
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which hides the search controls
                // and starts the reload.
                searchEdit.setText("");
            }
        });
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                // Load-more keeps the existing rows and asks for page pageIndex + 1.
                loadBranches(false);
            }
        });
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The caller receives both the branch name ("bankBranch") and its CNAPS code
                // ("cnapsCode") from the tapped row.
                data.putExtra("bankBranch", branchList.get(position).getName());
                data.putExtra("cnapsCode", branchList.get(position).getCnapsCode());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadBranches(true);
            }
        });
    }

    /**
     * Requests page pageIndex + 1 of the branches matching the search text within bankProvince,
     * bankCity and bankName. A refresh resets pageIndex to -1, so it asks for page 0. Each
     * non-empty page adds its rows and raises pageIndex, so after pages 0 to 2 the next load-more
     * asks for page 3.
     */
    public void loadBranches(final boolean isRefresh) {
        if (isRefresh) {
            pageIndex = -1;
        }
        statusView.showLoading();
        ApiRequests.listBankSubBranches(pageIndex + 1, searchEdit.getText().toString(), bankProvince, bankCity, bankName, new HttpCallback() {

            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                List<BankSignSubListInfo> temp = gson.fromJson(json, new TypeToken<List<BankSignSubListInfo>>() {
                }.getType());
                //如果当前是刷新，清空数据
                if (isRefresh) {
                    adapter.clear();
                } else {
                    //不是刷新，检查有无数据，无，Toast没有更多数据；
                    if (!isRefresh && temp.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded = true;
                    }
                }
                // Still at -1 means no page has arrived in this round, so an empty reply shows the
                // empty-state message rather than keeping an empty list.
                if (pageIndex == -1 && temp.isEmpty()) {
                    statusView.showEmpty("暂时没有相关数据！");
                }
                if (!temp.isEmpty()) {
                    statusView.showContent();
                    adapter.addItems(temp);
                    pageIndex++;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // The full error view appears only when nothing has been loaded; after earlier
                // pages a toast is shown and the rows stay.
                if (pageIndex == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // If no branch of onSuccess replaced the loading view, as happens with an empty
                // load-more reply, the content is shown again here.
                if(statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING){
                    statusView.showContent();
                }
                // The list footer shows TheEnd once allLoaded is set and Idle otherwise, so
                // further load-more stays possible.
                if(allLoaded){
                    listView.setState(ListLoadState.LoadState.TheEnd);
                }else{
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The only screen started for a result here is CustomBankActivity, so any RESULT_OK is
        // treated as its answer whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
        //从自定义分行名称页面退回
        if (resultCode == Activity.RESULT_OK) {
            // The custom entry's intent is returned unchanged, so the caller gets whatever extras
            // that screen put in it.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // These extras are null when the launcher left them out, and they are sent to the server
        // as given.
        bankName = getIntent().getStringExtra("bankName");
        bankProvince = getIntent().getStringExtra("bankProvince");
        bankCity = getIntent().getStringExtra("bankCity");
    }

    /**
     * Puts the bank name, province and city into the intent under the keys that getIntentData
     * reads. context must be an Activity because it is cast to start this screen for a result.
     */
    public static void start(Context context, String bankName, String bankProvince, String bankCity, int requestCode) {
        Intent intent = new Intent(context, ApplySignatureSelectBranchActivity.class);
        intent.putExtra("bankName", bankName);
        intent.putExtra("bankProvince", bankProvince);
        intent.putExtra("bankCity", bankCity);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
