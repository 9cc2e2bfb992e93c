/*
 * Shows the user's quotes in a paged list with pull-to-refresh and load-more, and lets each row be
 * edited, copied, previewed, shared or deleted. Every list load goes through loadQuotas, whose
 * callbacks share pageIndex, the adapter and the status view: a refresh asks for page 0 and
 * replaces the rows, while a load-more asks for the next page and appends. Deleting a quote, or
 * receiving UpDataSmileQuoteListEvent, sets pageIndex back to -1 and reloads from page 0. Sharing
 * first fetches a ShareInfo for the quote's uuid, then opens a bottom dialog whose buttons pass it
 * to ShareUtils or to an SMS intent.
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

import app.adapter.QuotaListAdapter;
import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.QuotaListInfo;
import com.telvitix.app.bean.ShareInfo;
import com.telvitix.app.event.UpDataSmileQuoteListEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.ShareUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_smile_quote_manage)
public class SmileQuoteManageActivity extends BaseActivity {

    @ViewInject(R.id.tobview_manage)
    private TobView titleBar;

    @ViewInject(R.id.ddlv_information)
    private MListView listView;

    /**
     * Built over quotaList in initView; loadQuotas changes the rows only through this adapter's
     * clear and addItems.
     */
    private QuotaListAdapter adapter;

    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;

    @ViewInject(R.id.iv_top)
    private ImageView toTopView;

    @ViewInject(R.id.srfl_information)
    private SwipeRefreshLayout refreshLayout;

    // 报价列表
    private List<QuotaListInfo> quotaList = new ArrayList<>();

    private int pageIndex = -1; // 已加载的页码，-1 表示尚未加载

    private long lastRequestTime = 0;
    private long lastShareTime=0;
    private long lastClickTime = 0;
    private long lastLoadTime = 0;
    private long lastRefreshTime = 0;

    @Override
    protected void initView() {
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        titleBar.setTitle("报价管理");
        titleBar.getRightView().setText("新增");
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
        Drawable leftDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_add);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here
        // to its minimum size before it is placed left of the "新增" text.
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(leftDrawable, null, null, null);
        adapter = new QuotaListAdapter(this, quotaList);
        listView.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        // The first load is treated as a refresh, so it requests page 0 and any failure shows the
        // full error view, because pageIndex is still -1.
        loadQuotas(true);
    }

    @Override
    protected void initListener() {
        adapter.setDeleteQuoteListener(new QuotaListAdapter.DeleteQuoteListener() {
            @Override
            public void onDelete(long quotaId) {
                deleteQuota(quotaId);
            }
        });
        adapter.setCopyQuoteListener(new QuotaListAdapter.CopyQuoteListener() {
            @Override
            public void onCopy(long quotaId) {
                // Copy opens the edit screen with mode 2, while a plain row tap below opens the
                // same screen with mode 1.
                SmileEditQuoteActivity.start(SmileQuoteManageActivity.this,quotaId,2);
            }
        });
        adapter.setPreviewQuoteListener(new QuotaListAdapter.PreviewQuoteListener() {
            @Override
            public void onPreview(QuotaListInfo quotaListInfo) {
                // Records event CODE_1303 before opening the preview page; the same 12 and uuid
                // are later passed to getShareIndex when sharing.
                submitBury(ResultCodes.CODE_1303);
                WebViewActivity.startWithShareOptions(SmileQuoteManageActivity.this, quotaListInfo.getPreviewUrl(), R.color.color_1b1a1f, 12,quotaListInfo.getUuid());
            }
        });
        adapter.setShareQuoteListener(new QuotaListAdapter.ShareQuoteListener() {
            @Override
            public void onShare(QuotaListInfo quotaListInfo) {
                // The dialog is not shown until the share data has been fetched, so nothing
                // appears if that request fails.
                fetchShareInfo(quotaListInfo);
            }
        });

        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                SmilePubliceQuoteActivity.start(SmileQuoteManageActivity.this);
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request asks for page 0 again. The adapter is cleared and pageIndex reset
                // only when that page succeeds, so a failed refresh keeps the old list.
                loadQuotas(true);
            }
        });

        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadQuotas(false);
            }
        });

        listView.setSwipeRefreshLayoutSilde(refreshLayout);

        listView.setToTopView(toTopView);

        // 滚动到顶
        toTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView.getFirstVisiblePosition() > 41) {
                    listView.setSelection(0);// 直接到顶
                } else {
                    listView.smoothScrollToPosition(0);// 平滑的滚动到顶
                }
                // The button is hidden at once; MListView, which was given it through
                // setToTopView, decides when it shows again.
                toTopView.setVisibility(View.GONE);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's id is read back from the adapter by position i.
                SmileEditQuoteActivity.start(SmileQuoteManageActivity.this,((QuotaListInfo) adapter.getItem(i)).getId(),1);
            }
        });
    }

    private void fetchShareInfo(QuotaListInfo quotaListInfo) {
        // On success the JSON body becomes a ShareInfo and is handed straight to showShareDialog;
        // onFinished adds nothing beyond the base callback.
        ApiRequests.getShareIndex(12, quotaListInfo.getUuid(), new HttpCallback() {
            @Override
            public void onSuccess(String reuslt) {
                super.onSuccess(reuslt);
                Gson childGson = new Gson();
                ShareInfo shareInfo = childGson.fromJson(reuslt, ShareInfo.class);
                showShareDialog(shareInfo);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    // 加载报价列表
    protected void loadQuotas(final boolean isRefresh) {


        // A refresh requests page 0, a load-more pageIndex + 1. pageIndex only advances when a
        // page comes back non-empty, so an empty or failed page is requested again next time.
        ApiRequests.listVshopQuotas(isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String result) {


                Gson gson = new Gson();

                // The body is read as a bare JSON array of quotes, so one page's rows come in as a
                // single list.
                List<QuotaListInfo> mCarSearch = gson.fromJson(result,
                        new TypeToken<List<QuotaListInfo>>() {
                        }.getType());

                // Clearing happens here, after the new page has arrived, so the old rows stay
                // visible during the request and after a failed refresh.
                if (isRefresh) {
                    adapter.clear();
                    pageIndex = -1;
                } else if (!isRefresh && mCarSearch.isEmpty()) {
                    ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                    allLoaded = true;
                }

                // With pageIndex still -1, nothing has been loaded, so an empty reply means the
                // list itself has no quotes and the empty view is shown.
                if (pageIndex == -1 && mCarSearch.isEmpty()) {
                    statusView.showEmpty("没有相关的数据");
                }

                if (!mCarSearch.isEmpty()) {
                    adapter.addItems(mCarSearch);
                    statusView.showContent();
                    // After a refresh with rows, pageIndex goes from -1 to 0; a later load-more
                    // then asks for page 1.
                    pageIndex++;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // A failure before any page has loaded replaces the screen with the error view;
                // once rows are shown, only a toast appears and the rows remain.
                if (pageIndex == -1) {
                    statusView.showError();
                } else {
                    ToastHelper.getInstance().showCustomToast("网络连接失败请重试");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Covers the loading view shown by deleteQuota, which would otherwise stay up if
                // the reload ends without switching the status itself.
                if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING)
                    statusView.showContent();
                refreshLayout.setRefreshing(false);
                // allLoaded decides the footer: TheEnd once a load-more came back empty, otherwise
                // Idle so that scrolling can start the next load.
                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }




    /**
     * Launches this screen from any Context with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SmileQuoteManageActivity.class);
        context.startActivity(intent);
    }

    /**
     * 删除报价
     */
    public void deleteQuota(final long quotaId) {
        // Nothing is sent until the user confirms; cancelling does nothing.
        DialogUtils.showSelectConfirmDialog(this, "确认删除此报价吗？", "确定", "取消", Gravity.CENTER, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                statusView.showLoading();
                ApiRequests.deleteQuota(quotaId, new HttpCallback() {
                    @Override
                    public void onSuccess(String reuslt) {
                        super.onSuccess(reuslt);
                        // Setting pageIndex to -1 before reloading means that, if the reload
                        // fails, onError shows the full error view rather than a toast.
                        pageIndex = -1;
                        loadQuotas(true);
                    }
                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Runs after success or failure of the delete, so the loading view started
                        // in onConfirm always ends here.
                        statusView.showContent();
                    }
                });
            }
            @Override
            public void onCancel2() {
            }
        });
    }

    /**
     * Kept as a field so each button's handler can dismiss the dialog shown by the latest
     * showShareDialog call.
     */
    private Dialog shareDialog;
    public void showShareDialog(final ShareInfo shareInfo) {
        View shareView = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
        // The share layout is inflated with no parent and shown as a dialog anchored to the bottom
        // of the screen.
        shareDialog = DialogUtils.showViewDialog(this, shareView, Gravity.BOTTOM);

        shareView.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map = new HashMap<>();
                map.put("shareWay", "wx");
                // Each share button records CODE_1302 with a shareWay value, wx, circle or sms,
                // and closes the dialog before sharing.
                submitBury(ResultCodes.CODE_1302,map);
                shareDialog.dismiss();
                // A null ShareInfo still records the event and closes the dialog, but shares
                // nothing; 0 here and 1 in the next handler pick the ShareUtils target.
                if (shareInfo != null)
                    ShareUtils.share(SmileQuoteManageActivity.this, shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 0);
            }
        });
        shareView.findViewById(R.id.iv_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map = new HashMap<>();
                map.put("shareWay","circle");
                submitBury(ResultCodes.CODE_1302,map);
                shareDialog.dismiss();
                if (shareInfo != null)
                    ShareUtils.share(SmileQuoteManageActivity.this, shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 1);
            }
        });
        shareView.findViewById(R.id.iv_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String,String> map = new HashMap<>();
                map.put("shareWay","sms");
                submitBury(ResultCodes.CODE_1302,map);
                shareDialog.dismiss();
                // 检测短信权限
                if (hasSmsPermission() && shareInfo != null) {
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
                    // The SMS body is title, message and target URL on three lines; the smsto: URI
                    // has no number, so the user picks the recipient.
                    String shareContent = shareInfo.getTitle() + "\n" + shareInfo.getMsg() + "\n" + shareInfo.getTargetUrl();
                    intent.putExtra("sms_body", shareContent);
                    SmileQuoteManageActivity.this.startActivity(intent);
                }
            }
        });
        shareView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }
    /**
     * 更新列表事件
     */
    public void onEventMainThread(UpDataSmileQuoteListEvent event) {
        // Same reset as after a delete: the list reloads from page 0, and a failure shows the full
        // error view.
        pageIndex = -1;
        loadQuotas(true);
    }
}
