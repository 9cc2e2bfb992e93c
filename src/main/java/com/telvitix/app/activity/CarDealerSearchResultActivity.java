/*
 * Shows the dealers matching a query passed in by start(), loading them once on creation and again
 * on pull-to-refresh or a login event. getIntentData stores the query in searchText, which
 * loadResults sends with every request. The isRefresh flag decides whether the adapter is cleared
 * before new rows are added. MultipleStatusView switches between loading, empty, error and content
 * states, and the swipe spinner is stopped when each request finishes.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.DealerSearchAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.event.LoginEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.SearchUserListInfo;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_car_dealer_search_result)
public class CarDealerSearchResultActivity extends BaseActivity {

    @ViewInject(R.id.tv_com)
    private TobView titleBar;

    @ViewInject(R.id.mlv_company_member)
    private ListView listView;

    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout swipeRefresh;

    /**
     * List given to the adapter; row clicks read the uid from it by position.
     */
    private List<SearchUserListInfo> users;

    private DealerSearchAdapter adapter;

    private String searchText;

    @Override
    protected void initView() {
        titleBar.getBackView().setImageResource(R.mipmap.nav_return2);
        titleBar.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this, R.color.white1));
        titleBar.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        titleBar.getTitleView().setText("车商列表");
        users = new ArrayList<>();
        adapter = new DealerSearchAdapter(users);
        listView.setAdapter(adapter);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            searchText = getIntent().getStringExtra("searchText");
        }
    }

    @Override
    protected void initData() {
        loadResults(false);
    }

    /**
     * isRefresh is false for the first load, so rows are appended to the empty adapter, and true
     * for refreshes, so old rows are removed first. The loading state is shown at the start of
     * every call, including refreshes.
     */
    private void loadResults(final boolean isRefresh) {
        statusView.showLoading();
        ApiRequests.searchUsers(searchText, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                List<SearchUserListInfo> mLoanList = gson.fromJson(result, new TypeToken<List<SearchUserListInfo>>() {
                }.getType());
                if (isRefresh) {
                    adapter.clear();
                }

                // A null or empty response shows the empty state; on a refresh the adapter has
                // already been cleared, so old rows don't remain behind it.
                if (mLoanList == null || mLoanList.size() == 0) {
                    statusView.showEmpty("暂无相关车商");
                } else {
                    adapter.addItems(mLoanList);
                    statusView.showContent();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                statusView.showError();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after both success and failure, so the refresh spinner always stops.
                swipeRefresh.setRefreshing(false);
            }
        });

    }

    @Override
    protected void initListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadResults(true);
            }
        });

        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarDealerSearchResultActivity.this.finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CarDealerSearchResultActivity.this, MemberDetailActivity.class);
                // The member screen receives the uid under the userId extra.
                intent.putExtra("userId", users.get(position).getUid());
                startActivity(intent);
            }
        });
    }

    /**
     * The query goes under the searchText key, which getIntentData reads back.
     */
    public static void start(Context context, String searchText) {
        Intent intent = new Intent(context, CarDealerSearchResultActivity.class);
        intent.putExtra("searchText", searchText);
        context.startActivity(intent);
    }

    @Override
    public void onEventMainThread(LoginEvent eventType) {
        // Reloads after a login event as a refresh, so the list is cleared first.
        loadResults(true);
    }
}
