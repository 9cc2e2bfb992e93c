/*
 * Shows the current user's showcar goods as a paged, pull-to-refresh list and handles adding,
 * editing, deleting, previewing and sharing each item. loadData drives every list change. The
 * first load, pull-to-refresh, a confirmed delete and any GoodsListInfoEvent all ask for page 0
 * and replace the rows, while scrolling to the end asks for pageIndex + 1 and appends. Sharing
 * takes two steps: loadShareInfo fetches a ShareInfo, then showShareDialog stores it in the
 * shareInfo field and offers three targets. permissionGranted later reuses that stored field to
 * send the SMS.
 */
package com.telvitix.app.activity.smileshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import app.adapter.GoodsListAdapter;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.GoodsListInfo;
import com.telvitix.app.bean.ShareInfo;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.GoodsListInfoEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.ShareUtils;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import loadmore.ListLoadState;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_smile_showcar_manage)
public class SmileShowCarManageActivity extends BaseActivity {

    @ViewInject(R.id.tobview_manage)
    private TobView tobView;

    @ViewInject(R.id.listView)
    private MListView listView;

    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;

    @ViewInject(R.id.iv_top)
    private ImageView topImageView;

    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout refreshLayout;

    private GoodsListAdapter adapter;

    private ShareInfo shareInfo;

    /**
     * Backing list handed to GoodsListAdapter in initView.
     */
    private List<GoodsListInfo> goodsList = new ArrayList<GoodsListInfo>();

    /**
     * Index of the last page loaded, with -1 meaning none yet. loadData also uses -1 to choose the
     * full-page empty or error view over a toast.
     */
    private int pageIndex = -1;

    @Override
    protected void getIntentData() {
        super.getIntentData();
    }

    @Override
    protected void initView() {
        tobView.getBackView().setImageResource(R.mipmap.nav_return_c);
        tobView.setTitle("销售车源");
        tobView.getRightView().setVisibility(View.VISIBLE);
        tobView.getRightView().setText("新增");
        tobView.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first. A fresh drawable's bounds are zero, which would leave the add icon
        // invisible.
        Drawable backDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_add);
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        tobView.getRightView().setCompoundDrawables(backDrawable, null, null, null);


        adapter = new GoodsListAdapter(this, goodsList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // First load is a refresh: it requests page 0, and since no pull is in progress the
        // full-page loading view is shown.
        loadData(true);
    }

    @Override
    protected void initListener() {
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Publishing is reached only when a current user exists; with none the tap does
                // nothing.
                User mUser = BaseApplication.getCurrentUser();
                if (mUser != null) {
                    UserCertHelper.publishShowCarGated(SmileShowCarManageActivity.this, mUser);
                }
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
                // Reaching the end of the list appends the next page.
                loadData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SmileShowCarManageActivity.this, EditShowCarActivity.class);
                // The goods id is read from the item the adapter holds at the tapped position and
                // passed as the "goodsId" extra.
                intent.putExtra("goodsId", ((GoodsListInfo) parent.getAdapter().getItem(position)).getId());
                startActivity(intent);
            }
        });
        listView.setToTopView(topImageView);
        adapter.setItemOperateListener(new GoodsListAdapter.ItemOperateListener() {
            @Override
            public void onDelete(GoodsListInfo goodsListInfo) {
                // Deletion goes through a confirmation dialog first, and only its confirm button
                // reaches deleteGoods.
                confirmDelete(goodsListInfo.getId());
            }

            @Override
            public void onDetail(GoodsListInfo goodsListInfo) {
                // Logs event CODE_1306 before opening the item's preview URL. The 11 here is the
                // same value loadShareInfo passes to getShareIndex.
                submitBury(ResultCodes.CODE_1306);
                WebViewActivity.startWithShareOptions(SmileShowCarManageActivity.this, goodsListInfo.getPreviewUrl(),
                        R.color.color_1b1a1f, 11, goodsListInfo.getUuid());
            }

            @Override
            public void onShare(GoodsListInfo goodsListInfo) {
                loadShareInfo(goodsListInfo.getUuid());
            }
        });

    }

    /**
     * Builds the bottom share sheet from info fetched by loadShareInfo. Each target logs CODE_1305
     * with a shareWay of wx, circle or sms before acting, and every button dismisses the dialog
     * afterwards.
     */
    public void showShareDialog(final ShareInfo shareInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
        // Kept in a field because permissionGranted runs outside this dialog and needs the same
        // title, message and target URL.
        this.shareInfo = shareInfo;
        final Dialog mDialog = DialogUtils.showViewDialog(this, view, Gravity.BOTTOM);
        view.findViewById(R.id.iv_weixin).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<>();
                        map.put("shareWay", "wx");
                        submitBury(ResultCodes.CODE_1305, map);
                        // Both of these buttons pass the same title, message, picture and target
                        // URL. Only the last argument differs: 0 here and 1 for iv_circle.
                        ShareUtils.share(SmileShowCarManageActivity.this, shareInfo.getTitle(), shareInfo.getMsg(),
                                shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 0);
                        mDialog.dismiss();
                    }
                }
        );
        view.findViewById(R.id.iv_circle).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<>();
                        map.put("shareWay", "circle");
                        submitBury(ResultCodes.CODE_1305, map);
                        ShareUtils.share(SmileShowCarManageActivity.this, shareInfo.getTitle(), shareInfo.getMsg(),
                                shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 1);
                        mDialog.dismiss();
                    }
                }
        );
        view.findViewById(R.id.iv_sms).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<>();
                        map.put("shareWay", "sms");
                        submitBury(ResultCodes.CODE_1305, map);
                        // Without the SMS permission nothing is sent here; permissionGranted
                        // builds the same message from the stored shareInfo. The dialog is
                        // dismissed either way.
                        if (hasSmsPermission()) {
                            // An smsto: URI with no number opens an SMS compose screen with no
                            // recipient filled in.
                            Uri smsToUri = Uri.parse("smsto:");
                            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                            // The body joins title, message and target URL with no separator, so
                            // "T", "M" and "U" give "TMU".
                            String sms = shareInfo.getTitle() + shareInfo.getMsg() + shareInfo.getTargetUrl();
                            intent.putExtra("sms_body", sms);
                            startActivity(intent);
                        }

                        mDialog.dismiss();
                    }
                }
        );
        view.findViewById(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                }
        );
    }

    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        String sms = shareInfo.getTitle() + shareInfo.getMsg() + shareInfo.getTargetUrl();
        intent.putExtra("sms_body", sms);
        startActivity(intent);
    }


    /**
     * Asks in a centred dialog; only onConfirm deletes, and the cancel callback does nothing.
     */
    public void confirmDelete(final long goodsId) {
        String content = "是否删除该展车？";
        DialogUtils.showSelectConfirmDialog(this, content, "删除", "返回", Gravity.CENTER, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                deleteGoods(goodsId);
            }

            @Override
            public void onCancel2() {

            }
        });
    }

    /**
     * Loads one page of goods. Example: a refresh returning 10 items leaves pageIndex 0, and the
     * next load-more asks for page 1, which sets pageIndex to 1 if non-empty. An empty reply
     * leaves it at 1, shows the no-more toast and sets allLoaded.
     */
    protected void loadData(final boolean isRefresh) {
        // During a pull the swipe spinner already shows progress, so the full-page loading view is
        // used only otherwise.
        if (!refreshLayout.isRefreshing()) {
            statusView.showLoading();
        }
        ApiRequests.listVshopGoods(isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                // The response is parsed as a JSON array of GoodsListInfo.
                List<GoodsListInfo> tempList = gson.fromJson(response, new TypeToken<List<GoodsListInfo>>() {
                }.getType());
                // Old rows are cleared only once the new page has arrived, so a failed refresh
                // keeps the current list on screen.
                if (isRefresh) {
                    adapter.clear();
                    pageIndex = -1;
                } else if (!isRefresh && tempList.isEmpty()) {
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                    allLoaded = true;
                }

                // Only an empty first page shows the empty view; an empty later page just ends
                // paging.
                if (pageIndex == -1 && tempList.isEmpty()) {
                    statusView.showEmpty("没有相关的数据");
                }
                if (!tempList.isEmpty()) {
                    adapter.addItems(tempList);
                    statusView.showContent();
                    // Only non-empty pages advance pageIndex, so the next load-more asks for the
                    // same page number again.
                    pageIndex++;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // With nothing loaded yet the whole view shows the error state; otherwise the rows
                // stay and a toast reports the failure.
                if (pageIndex == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败请重试");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // A reply that set no status, such as an empty load-more page, would leave the
                // loading view up, so it is swapped back to content.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    statusView.showContent();
                }
                refreshLayout.setRefreshing(false);
                // TheEnd stops further load-more once allLoaded is set; otherwise the footer
                // returns to Idle for the next scroll.
                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SmileShowCarManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * Any add, modify or delete event reloads from page 0 with the pull spinner on. The spinner
     * keeps loadData from covering the list with the loading view, and the pageIndex reset makes a
     * failed reload show the full error view.
     */
    public void onEventMainThread(GoodsListInfoEvent event) {
        if (event.getAction() == GoodsListInfoEvent.ACTION.add) {
            refreshLayout.setRefreshing(true);
            pageIndex = -1;
            loadData(true);
        } else if (event.getAction() == GoodsListInfoEvent.ACTION.modify) {
            refreshLayout.setRefreshing(true);
            pageIndex = -1;
            loadData(true);
        } else if (event.getAction() == GoodsListInfoEvent.ACTION.delete) {
            refreshLayout.setRefreshing(true);
            pageIndex = -1;
            loadData(true);
        }
    }

    /**
     * 删除展车
     */
    public void deleteGoods(long goodsId) {
        // On success the list reloads from page 0 the same way as after an event; failures get
        // only the base callback handling.
        ApiRequests.deleteGoods(goodsId, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                refreshLayout.setRefreshing(true);
                pageIndex = -1;
                loadData(true);
            }

            @Override
            public void onFinished() {
                super.onFinished();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }


    /**
     * 加载分享的数据
     */
    public void loadShareInfo(String uuid) {
        // Requests share data with the same 11 used when opening the preview. A reply that is not
        // valid JSON is logged and ignored, and a null result opens no dialog.
        ApiRequests.getShareIndex(11, uuid, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    Gson gson = new Gson();
                    ShareInfo info = gson.fromJson(response, ShareInfo.class);
                    if (info != null) {
                        showShareDialog(info);
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

}
