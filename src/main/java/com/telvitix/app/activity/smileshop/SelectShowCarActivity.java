/*
 * Shows a paged list of goods from the listVshopGoods request so the user can pick one show car
 * and return it to the caller as a CommendGoodsListInfo result. Goods already in the
 * commendGoodsListInfoList extra are dropped from each page before it reaches the adapter.
 * Pull-to-refresh, the list's load-more callback and a GoodsListInfoEvent all lead into loadData.
 * loadData keeps the last loaded page in pageIndex and uses the inherited allLoaded flag to set
 * the list footer state. The title bar's right button and the empty-list dialog both open
 * PublishShowCarActivity.
 */
package com.telvitix.app.activity.smileshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import app.adapter.ShowCarAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.CommendGoodsListInfo;
import com.telvitix.app.bean.GoodsListInfo;
import com.telvitix.app.event.GoodsListInfoEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.widget.MListView;

import loadmore.ListLoadState;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_smile_showcar_manage)
public class SelectShowCarActivity extends BaseActivity {
    @ViewInject(R.id.tobview_manage)
    private TobView titleBar;
    @ViewInject(R.id.listView)
    private MListView listView;
    private ShowCarAdapter adapter;
    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;
    private List<GoodsListInfo> goodsList = new ArrayList<>();
    /**
     * Goods already recommended, which loadData hides from each page; getIntentData leaves it
     * non-null.
     */
    private ArrayList<CommendGoodsListInfo> commendList = new ArrayList<>();
    /**
     * Index of the last page loaded, or -1 before any page; a load-more asks for pageIndex + 1, so
     * after the first page (pageIndex 0) the next request is page 1.
     */
    private int pageIndex = -1;
    @ViewInject(R.id.iv_top)
    private ImageView topImageView;//置顶的布局
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout refreshLayout;


    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The extra may be absent, and the null check below swaps in an empty list so the filter
        // loop in loadData can always iterate it.
        commendList = (ArrayList<CommendGoodsListInfo>) getIntent().getSerializableExtra("commendGoodsListInfoList");
        if (commendList == null) {
            commendList = new ArrayList<>();
        }

    }

    @Override
    protected void initView() {
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        titleBar.setTitle("可选展车");
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setText("新增");
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this,R.color.white1));
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_add);
        // setCompoundDrawables uses the bounds already set on the drawable, so they are set here
        // from its minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(drawable, null, null, null);
        adapter = new ShowCarAdapter(this,goodsList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
       loadData(true);
    }

    @Override
    protected void initListener() {
        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                SelectShowCarActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(SelectShowCarActivity.this, PublishShowCarActivity.class);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });

        listView.setSwipeRefreshLayoutSilde(refreshLayout);

        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadData(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // Copies the chosen goods into a CommendGoodsListInfo, with the goods id as goodsId
              // and the car name used for both category and car name, then returns it with
              // RESULT_OK and closes.
              GoodsListInfo  goodsListInfo = (GoodsListInfo) parent.getAdapter().getItem(position);
                Intent intent = new Intent();
                CommendGoodsListInfo commendGoodsListInfo = new CommendGoodsListInfo();
                commendGoodsListInfo.setGoodsId(goodsListInfo.getId());
                commendGoodsListInfo.setCarCategoryName(goodsListInfo.getCarName());
                commendGoodsListInfo.setCarName(goodsListInfo.getCarName());
                commendGoodsListInfo.setCarSeriesName(goodsListInfo.getCarSeriesName());
                commendGoodsListInfo.setCarPicUrl(goodsListInfo.getCarPicUrl());
                commendGoodsListInfo.setSellPrice(goodsListInfo.getSellPrice());

                intent.putExtra("commendGoodsListInfo",  commendGoodsListInfo);
                setResult(Activity.RESULT_OK, intent);
                SelectShowCarActivity.this.finish();
            }
        });

        listView.setToTopView(topImageView);
    }


    protected void loadData(final boolean isRefresh){
        // A pull refresh already shows the swipe spinner, so the full loading view is shown only
        // for other loads.
        if (!refreshLayout.isRefreshing()) {
            statusView.showLoading();
        }
        // A refresh always asks for page 0; a load-more asks for the page after pageIndex.
        ApiRequests.listVshopGoods(isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                List<GoodsListInfo> tempList = gson.fromJson(result, new TypeToken<List<GoodsListInfo>>() {
                }.getType());
                // On refresh the adapter is emptied and pageIndex reset so the page-0 result
                // becomes the first page; an empty load-more page sets allLoaded so onFinished
                // shows the end footer.
                if (isRefresh) {
                    adapter.clear();
                    pageIndex = -1;
                } else {
                    if (!isRefresh && tempList.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                        allLoaded = true;
                    }
                }
                // pageIndex still -1 with no items means the first page came back empty, so the
                // empty view shows and the user is offered to add a show car.
                if (pageIndex == -1 && tempList.isEmpty()) {
                    statusView.showEmpty("没有相关的数据");
                        showAddCarDialog();
                }
                if (!tempList.isEmpty()) {

                    //过滤掉已推荐的展车
                    for (int i = 0; i < commendList.size(); i ++) {
                        // For each recommended goods, the first page item with the same id is
                        // removed and the inner scan stops; recommended ids {5} with page ids [3,
                        // 5, 7] leave [3, 7].
                        for (int j = 0; j <tempList.size();j ++) {
                            if (commendList.get(i).getGoodsId() == tempList.get(j).getId().longValue()) {
                                tempList.remove(j);
                                break;
                            }
                        }
                    }
                    adapter.addItems(tempList);
                    // pageIndex advances only for a non-empty page, so an empty load-more leaves
                    // it on the last page that had items.
                    pageIndex++;
                    statusView.showContent();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // With no page loaded the whole screen shows the error view; otherwise the loaded
                // rows stay and only a toast appears.
                if (pageIndex == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败请重试");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // 1: loading
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    // An empty load-more page reaches neither showEmpty nor showContent, so a
                    // loading view still up is replaced here.
                    statusView.showContent();
                }
                refreshLayout.setRefreshing(false);

                // The footer goes to TheEnd once allLoaded is set, otherwise back to Idle.
                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }


    /**
     * Offered when the first page is empty; confirming opens PublishShowCarActivity and cancelling
     * does nothing.
     */
    public void showAddCarDialog() {
        DialogUtils.showSelectConfirmDialog(this, "是否添加展车？", "去添加",
                "取消", Gravity.CENTER, new DialogUtils.DialogClickListener() {

                    @Override
                    public void onConfirm() {
                       Intent intent = new Intent(SelectShowCarActivity.this, PublishShowCarActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel2() {

                    }
                });

    }

    /**
     * Starts the screen without a commendGoodsListInfoList extra, so no goods are filtered out.
     */
    public static void start(Context context){
        Intent intent = new Intent(context,SelectShowCarActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows the swipe spinner first, which makes loadData skip the full loading view, then reloads
     * from page 0.
     */
    public void onEventMainThread(GoodsListInfoEvent goodsListInfoEvent) {
        refreshLayout.setRefreshing(true);
        pageIndex = -1;
        loadData(true);
    }

}
