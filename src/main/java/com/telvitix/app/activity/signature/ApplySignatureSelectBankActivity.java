/*
 * Lets the user pick a bank name from a searchable, paged list fetched from the server and hands
 * the name back to the calling screen. initData attaches the adapter and loads the first page. The
 * search button, the clear icon, emptying the search box and the list's load-more callback all go
 * through loadBanks, which uses pageIndex to track the last page received. Tapping a row returns
 * its name as the activity result and closes the screen, while the top bar's right button opens
 * CustomBankActivity instead.
 */
package com.telvitix.app.activity.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.BankSignAdapter;
import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.BankSignListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apply_signature_select_bank)
public class ApplySignatureSelectBankActivity extends BaseActivity{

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
    private BankSignAdapter adapter;
    /**
     * Backing list given to the adapter at construction; row taps look up the chosen bank here by
     * position.
     */
    private List<BankSignListInfo> bankList;
    private int pageStart = 0;
    /**
     * Index of the last page received; -1 means nothing is loaded yet, so the next request asks
     * for page 0.
     */
    private int pageIndex = -1;


    @Override
    protected void initView() {
        // The right-hand top bar button is made visible because it is the entry to
        // CustomBankActivity.
        tobView.getRightView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        bankList = new ArrayList<>();
        adapter = new BankSignAdapter(bankList);
        listView.setAdapter(adapter);
        // The first load is a refresh, so paging starts at page 0 with whatever the search box
        // holds.
        loadBanks(true);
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
                CustomBankActivity.start(ApplySignatureSelectBankActivity.this);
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
                    // Emptying the text, by typing or through the clear icon, reloads the
                    // unfiltered list from page 0.
                    loadBanks(true);
                }
            }
        });
        clearSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which hides the search controls and
                // reloads, so no separate load call is made here.
                searchEdit.setText("");
            }
        });
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                // Reaching the end of the list asks for the page after pageIndex and keeps the
                // rows already shown.
                loadBanks(false);
            }
        });
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Only the name is returned, under the "bankName" key.
                data.putExtra("bankName", bankList.get(position).getName());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search restarts paging from page 0 with the current text as the keyword.
                loadBanks(true);
            }
        });
    }

    /**
     * Requests page pageIndex + 1 filtered by the search text. A refresh first resets pageIndex to
     * -1, so it always asks for page 0. Each non-empty reply raises pageIndex by one: after pages
     * 0 and 1 have loaded it is 1, and the next load-more asks for page 2.
     */
    public void loadBanks(final boolean isRefresh) {
        Log.e("bankSignList", pageIndex + "");
        if (isRefresh) {
            pageIndex = -1;
        }
        statusView.showLoading();
        ApiRequests.listBankSigns(pageIndex + 1, searchEdit.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Log.e("bankSignList", json);
                Gson gson = new Gson();
                List<BankSignListInfo> temp = gson.fromJson(json, new TypeToken<List<BankSignListInfo>>() {}.getType());
                // On refresh the old rows are removed only once the reply has arrived, just before
                // the new page is added.
                if (isRefresh) {
                    adapter.clear();
                } else {
                    // An empty reply during load-more means the data is exhausted; allLoaded is
                    // set so that onFinished switches the list footer to its end state.
                    if (!isRefresh && temp.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded =true;
                    }
                }
                // pageIndex is still -1 only when no page has arrived in this round, so an empty
                // reply here means the search found nothing at all.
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
                // With nothing loaded the whole area shows the error view; otherwise the loaded
                // rows stay and only a toast appears.
                if (pageIndex == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The loading view is still up when a reply added no rows after earlier pages, for
                // example an empty load-more reply, so it is swapped back to the content here.
                if(statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING){
                    statusView.showContent();
                }
                // The footer becomes TheEnd once allLoaded is set; otherwise it goes back to Idle
                // so a later scroll can trigger another load.
                if(allLoaded){
                    listView.setState(ListLoadState.LoadState.TheEnd);
                }else{
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }

    /**
     * context is cast to Activity so the screen can be started for a result under requestCode;
     * passing any other kind of Context fails with a ClassCastException.
     */
    public static void start(Context context, int requestCode) {
        Intent intent = new Intent(context, ApplySignatureSelectBankActivity.class);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }

}
