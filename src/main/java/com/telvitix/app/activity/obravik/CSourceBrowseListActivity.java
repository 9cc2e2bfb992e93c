/*
 * Shows a paged list of browse records for the id passed in the cSourceUid extra. initData gives
 * the adapter an empty list and starts the first load, and the list view's load-more callback
 * starts each later one. Every load goes through loadData, which asks the server for page
 * pageIndex+1. The success, error and finished callbacks together pick the loading, empty, error
 * or content state, then set the list footer to end or idle from allLoaded. start builds the
 * intent with the same key that getIntentData reads.
 */
package com.telvitix.app.activity.obravik;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;

import app.adapter.CSourceBrowseAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceBrowseRecordListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import loadmore.ListLoadState;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_csource_browse_list)
public class CSourceBrowseListActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView multipleStatusView;
    @ViewInject(R.id.list_view)
    private MListView listView;

    private CSourceBrowseAdapter adapter;
    private String cSourceUid;
    private List<CSourceBrowseRecordListInfo> records = new ArrayList<>();
    /**
     * Index of the last page that returned items, where -1 means none yet, so the first request
     * asks for page 0. It only advances on a non-empty page, so after an empty or failed response
     * the next call asks for the same page again.
     */
    private int pageIndex = -1;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        cSourceUid = getIntent().getStringExtra("cSourceUid");
    }

    @Override
    protected void initView() {
        tobView.getBackView().setImageResource(R.mipmap.nav_return2);
        tobView.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this, R.color.white1));
        tobView.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        tobView.setTitle("浏览详情");
    }

    @Override
    protected void initData() {
        adapter = new CSourceBrowseAdapter(records, this);
        listView.setAdapter(adapter);
        loadMore();
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadMore();
            }
        });
    }

    public void loadMore() {
        loadData();
    }


    public void loadData() {
        // Covers the list before every request; onFinished removes this cover if no other callback
        // replaced it.
        multipleStatusView.showLoading();
        ApiRequests.listObraVikBrowses(cSourceUid, pageIndex+1, new HttpCallback() {
            @Override
            public void onSuccess(String s) {

                Gson gson = new Gson();
                // The TypeToken gives Gson the generic List type it needs to build
                // CSourceBrowseRecordListInfo items from the JSON array.
                List<CSourceBrowseRecordListInfo> temp = (List<CSourceBrowseRecordListInfo>) gson.fromJson(s, new TypeToken<List<CSourceBrowseRecordListInfo>>() {
                }.getType());

                //设置是否全部加载完毕
                if(temp.isEmpty()){
                    // Any empty page sets allLoaded, the first page included, so an empty first
                    // page shows this toast as well as the empty view below.
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                    allLoaded =true;
                }


                //如果没有数据
                if (pageIndex == -1 && temp.isEmpty()) {
                    multipleStatusView.showEmpty("暂时没有任何浏览记录！");
                }

                //如果有数据
                if (!temp.isEmpty()) {
                    multipleStatusView.showContent();
                    adapter.addItems(temp);
                    // Advanced after the items are added. For example, once pages 0 and 1 have
                    // loaded, pageIndex is 1 and the next load asks for page 2.
                    pageIndex++;
                }


            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);

                //加载失败
                if (pageIndex == -1) {
                    // A failure before any page has loaded replaces the screen with the error
                    // view; a later failure keeps the loaded items and only shows a toast.
                    multipleStatusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                //仍在加载中
                if (multipleStatusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    // Reached when no callback changed the view state, for example after an empty
                    // or failed later page, so the list is not left under the loading view.
                    multipleStatusView.showContent();
                }

                //全部加载完
                if (allLoaded) {
                    // Tells the list whether more pages may be requested: TheEnd once an empty
                    // page has been seen, Idle otherwise.
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });

    }

    public static void start(Context context, String cSourceUid) {
        Intent intent = new Intent(context, CSourceBrowseListActivity.class);
        intent.putExtra("cSourceUid", cSourceUid);
        context.startActivity(intent);
    }

}
