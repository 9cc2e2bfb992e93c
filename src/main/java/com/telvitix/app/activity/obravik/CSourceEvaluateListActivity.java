/*
 * Shows a paged list of comments for the id passed in the cSourceUid extra. initData calls
 * loadData directly for the first page, and the list view's load-more callback calls it through
 * loadMore for each later page. Each call requests page pageIndex+1. The success, error and
 * finished callbacks share pageIndex and allLoaded to choose between the empty, error and content
 * views and to set the list footer to end or idle. start puts the id under the key getIntentData
 * reads.
 */
package com.telvitix.app.activity.obravik;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import app.adapter.CSourceCommentAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceCommentListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import loadmore.ListLoadState;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_csource_evaluate_list)
public class CSourceEvaluateListActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView multipleStatusView;
    @ViewInject(R.id.list_view)
    private MListView listView;

    private CSourceCommentAdapter adapter;
    private String cSourceUid;
    private List<CSourceCommentListInfo> comments = new ArrayList<>();
    /**
     * Index of the last page that returned comments, where -1 means none yet, so the first request
     * asks for page 0. Only a non-empty response moves it forward, so a retry after an empty or
     * failed page asks for the same page.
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
        tobView.setTitle("车源评价");
    }

    @Override
    protected void initData() {
        adapter = new CSourceCommentAdapter(comments, this);
        listView.setAdapter(adapter);
        loadData();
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
        // Covers the list before each request; onFinished uncovers it if neither the empty view
        // nor the error view replaced it.
        multipleStatusView.showLoading();
        ApiRequests.listObraVikComments(cSourceUid, pageIndex+1, new HttpCallback() {
            @Override
            public void onSuccess(String s) {

                // Logs the raw response body at error level under the tag userObraVik before it is
                // parsed.
                Log.e("userObraVik", s);

                Gson gson = new Gson();
                List<CSourceCommentListInfo> temp = (List<CSourceCommentListInfo>) gson.fromJson(s, new TypeToken<List<CSourceCommentListInfo>>() {
                }.getType());
                // Only an empty later page, with pageIndex above -1, counts as the end. An empty
                // first page shows just the empty view below and leaves allLoaded as it was, so
                // the footer goes back to Idle.
                if(pageIndex>-1 && temp.isEmpty()){
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded =true;
                }


                //如果没有数据
                if (pageIndex == -1 && temp.isEmpty()) {
                    multipleStatusView.showEmpty("暂时没有任何车源评价！");
                }

                //如果有数据
                if (!temp.isEmpty()) {
                    multipleStatusView.showContent();
                    adapter.addItems(temp);
                    // Moves forward only after the comments are added. For example, after pages 0,
                    // 1 and 2 pageIndex is 2 and the next request asks for page 3.
                    pageIndex++;
                }


            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);

                //加载失败
                if (pageIndex == -1) {
                    // The error view is used only when nothing has loaded yet; otherwise the
                    // loaded comments stay on screen with a toast.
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
                    // Still loading here means no view state was set, as after an empty or failed
                    // later page, so content is shown again over the loading view.
                    multipleStatusView.showContent();
                }

                //全部加载完
                if (allLoaded) {
                    // TheEnd once allLoaded is set, otherwise Idle, so the list knows whether
                    // another load may start.
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });

    }

    public static void start(Context context, String cSourceUid){
        Intent intent = new Intent(context, CSourceEvaluateListActivity.class);
        intent.putExtra("cSourceUid", cSourceUid);
        context.startActivity(intent);
    }
}
