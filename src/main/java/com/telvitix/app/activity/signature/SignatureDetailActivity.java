/*
 * Shows the company's electronic seal. Each time the screen starts, it fetches a seal status and
 * then the seal detail, and fills a list header with the account, holder, masked phone, enable
 * label and decoded seal image. Rebuilding the header at detail status 4 also pages in the
 * authorized users and their count, and load-more only works in that state. Statuses 2 and 3 offer
 * an enable button instead. The status from the first request must be stored before refreshHeader
 * runs, which the chained callbacks guarantee. EventBus events from the enable, transfer and
 * authorization screens trigger reloads of the detail or the user list.
 */
package com.telvitix.app.activity.signature;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.SignedUserAdapter;

import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.activity.orderloans.OrderLoanDetailsActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.event.SignetHasEnabledEvent;
import com.telvitix.app.event.SignetHasTransferedEvent;
import com.telvitix.app.event.UpdateSignetAuthListEvent;
import com.telvitix.app.event.UpdateSignetDetailEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CompanySignetDetailInfo;
import com.telvitix.app.newbean.SignetUserListInfo;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.GroupView;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_signature_detail)
public class SignatureDetailActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView multipleStatusView;

    @ViewInject(R.id.list_view)
    private MListView listView;

    @ViewInject(R.id.llyt_bottom_btn)
    private LinearLayout bottomLayout;

    @ViewInject(R.id.btn_transfer_siganture)
    private Button transferButton;

    @ViewInject(R.id.btn_auth_manage)
    private Button authManageButton;

    @ViewInject(R.id.btn_enable_signature)
    private Button enableButton;

    private TextView topTipView;

    private TextView accountIdView;

    private TextView holderNameView;

    private RelativeLayout phoneNumberLayout;

    private TextView phoneNumberView;

    private TextView enableStatusView;

    private ImageView sealImageView;

    private LinearLayout headerBottomLayout;

    private GroupView groupView;

    private SignedUserAdapter signetUserAdapter;

    /**
     * Last parsed seal detail, null until the first detail request succeeds; the transfer and
     * authorization buttons only become visible after it is set.
     */
    private CompanySignetDetailInfo companyDetail;

    /**
     * Backing list handed to the adapter once in initHeaderView; each page is added through the
     * adapter.
     */
    private List<SignetUserListInfo> signetUsers = new ArrayList<>();

    /**
     * Index of the last page loaded; -1 means none, so the next request asks for pageIndex + 1 =
     * 0.
     */
    private int pageIndex = -1;

    /**
     * 印章状态
     **/
    private int signetStatus = 0;

    /**
     * Only builds the header; data loading starts in onStart so that it repeats each time the
     * screen becomes visible again.
     */
    @Override
    protected void initView() {
        initHeaderView();
    }

    private void initHeaderView() {
        // The header is inflated with no parent and added before setAdapter is called, which older
        // ListView versions require.
        View headerView = LayoutInflater.from(BaseApplication.appContext)
                .inflate(R.layout.item_signature_detail_header, null);
        topTipView = (TextView) headerView.findViewById(R.id.tv_top_tip);
        accountIdView = (TextView) headerView.findViewById(R.id.tv_account_id);
        holderNameView = (TextView) headerView
                .findViewById(R.id.tv_signature_holder);
        phoneNumberLayout = (RelativeLayout) headerView
                .findViewById(R.id.rlyt_phone_number);
        phoneNumberView = (TextView) headerView.findViewById(R.id.tv_phone_number);
        enableStatusView = (TextView) headerView.findViewById(R.id.tv_enable_status);
        sealImageView = (ImageView) headerView
                .findViewById(R.id.iv_electronic_signature);
        headerBottomLayout = (LinearLayout) headerView
                .findViewById(R.id.llyt_header_view_bottom);
        groupView = (GroupView) headerView.findViewById(R.id.group_view);
        listView.addHeaderView(headerView);
        signetUserAdapter = new SignedUserAdapter(signetUsers);
        listView.setAdapter(signetUserAdapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including on return from the transfer or enable screens, so the
        // header is rebuilt from fresh server data.
        loadSignetStatus();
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
                // Load-more applies only once the detail is loaded with status 4, the state in
                // which refreshHeader fills the user list.
                if (companyDetail != null && companyDetail.getStatus() == 4) {
                    loadSignetUsers(false);
                }
            }
        });
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // companyDetail is non-null here because refreshHeader is what makes the bottom
                // buttons visible.
                TransferSignatureActivity.start(SignatureDetailActivity.this,
                        companyDetail.getHolderPhone());
            }
        });
        authManageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthSignatureActivity.start(SignatureDetailActivity.this,
                        companyDetail.getHolderPhone());
            }
        });
    }

    /**
     * 授权对象
     **/
    public void loadSignetUsers(final boolean isRefresh) {
        // The loading overlay is cleared in onFinished if no non-empty page has already switched
        // the view to content.
        multipleStatusView.showLoading();
        // A refresh resets pageIndex to -1 so the request asks for page 0 and the first-page
        // checks below apply; load-more keeps it and asks for the next page.
        if (isRefresh) {
            pageIndex = -1;
        }
        ApiRequests.listSignetUsers(
                pageIndex + 1, BaseApplication.getCompanyId(), 1, 1, new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Gson gson = new Gson();
                        List<SignetUserListInfo> temp = gson.fromJson(s,
                                new TypeToken<List<SignetUserListInfo>>() {
                                }.getType());
                        // The inherited allLoaded flag is cleared on each response and set again
                        // only for an empty page; for example, a load-more returning [] toasts and
                        // marks the end.
                        allLoaded = false;
                        if (isRefresh) {
                            signetUserAdapter.clear();
                        } else if (!isRefresh && temp.isEmpty()) {
                            ToastHelper.getInstance().showToast("没有更多的数据了");
                            allLoaded = true;
                        }
                        // An empty first page (pageIndex still -1) hides the header's bottom
                        // section, which holds the user group.
                        if (pageIndex == -1 && temp.isEmpty()) {
                            headerBottomLayout.setVisibility(View.GONE);
                            allLoaded = true;
                        }
                        if (!temp.isEmpty()) {
                            multipleStatusView.showContent();
                            signetUserAdapter.addItems(temp);
                            // pageIndex advances only for non-empty pages, so after an empty
                            // response the next request asks for the same page number.
                            pageIndex++;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                        // A failure on the first page replaces the screen with the error state;
                        // later pages only toast and keep the rows already loaded.
                        if (pageIndex == -1) {
                            multipleStatusView.showError();
                        } else {
                            ToastHelper.getInstance().showToast("网络连接失败");
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        if (multipleStatusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                            multipleStatusView.showContent();
                        }
                        // Tells the list either to keep offering load-more (Idle) or to show that
                        // the end is reached.
                        if (allLoaded) {
                            listView.setState(ListLoadState.LoadState.TheEnd);
                        } else {
                            listView.setState(ListLoadState.LoadState.Idle);
                        }
                    }
                });
    }

    /**
     * Rebuilds the header and buttons from companyDetail and signetStatus.
     */
    private void refreshHeader() {
        accountIdView.setText(companyDetail.getAccountId());
        holderNameView.setText(companyDetail.getHolderName());
        // Both buttons are hidden first so that a reload after a status change never leaves the
        // previous state's buttons visible.
        enableButton.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        // Statuses 2 and 3 hide the tip, the phone row and the user section, and show the label in
        // color_ff6c00. Only status 2 shows the enable button, which passes the seal data to
        // EnableSignatureActivity.
        if (companyDetail.getStatus() == 2 || companyDetail.getStatus() == 3) {
            topTipView.setVisibility(View.GONE);
            phoneNumberLayout.setVisibility(View.GONE);
            headerBottomLayout.setVisibility(View.GONE);
            if (companyDetail.getStatus() == 2) {
                enableButton.setVisibility(View.VISIBLE);
                enableButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EnableSignatureActivity
                                .start(SignatureDetailActivity.this,
                                        companyDetail.getSealData());
                    }
                });
                enableStatusView.setText("未启用");
            } else {
                enableStatusView.setText("待审核");
            }
            enableStatusView.setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        } else if (companyDetail.getStatus() == 1) {
            enableStatusView.setText("申请中");
        } else if (companyDetail.getStatus() == 4) {
            // At detail status 4, a signetStatus of 4 shows the top tip instead of buttons;
            // otherwise the transfer and authorization bar appears only when getIsHolder() is 1.
            if (signetStatus == 4) {
                topTipView.setVisibility(View.VISIBLE);
            } else {
                topTipView.setVisibility(View.GONE);
                if (companyDetail.getIsHolder() == 1) {
                    bottomLayout.setVisibility(View.VISIBLE);
                }
            }
            enableStatusView.setText("已启用");
            headerBottomLayout.setVisibility(View.VISIBLE);
            phoneNumberLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(companyDetail.getHolderPhone())) {
                // Masks the phone by keeping characters 0-2 and 7-10, so 13812345678 becomes
                // 138****5678; this needs a phone of at least 11 characters.
                phoneNumberView.setText(companyDetail.getHolderPhone().substring(0, 3)
                        + "****" + companyDetail.getHolderPhone()
                        .substring(7, 11));
            }
            // Status 4 is the only header state that fetches the user list (from page 0) and the
            // authorized count.
            loadSignetUsers(true);
            loadAuthorizedCount();
        }
        // The seal image is decoded from the Base64 seal data for every status.
        byte[] decodedString = android.util.Base64
                .decode(companyDetail.getSealData(), android.util.Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory
                .decodeByteArray(decodedString, 0, decodedString.length);
        sealImageView.setImageBitmap(bitmap);
    }

    /**
     * Fetches the detail and rebuilds the header only if Gson yields a non-null object; an empty
     * body gives null, so nothing is refreshed.
     */
    private void loadCompanyDetail() {
        multipleStatusView.showLoading();
        ApiRequests.getSignetDetail(
                new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        Gson gson = new Gson();
                        companyDetail = gson.fromJson(s, CompanySignetDetailInfo.class);
                        if (companyDetail != null) {
                            refreshHeader();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Content is shown when this request ends, even though refreshHeader may
                        // have started further requests that show their own loading state.
                        multipleStatusView.showContent();
                    }
                }
        );
    }

    /**
     * The response body is used directly as the count inside the group title.
     */
    private void loadAuthorizedCount() {
        multipleStatusView.showLoading();
        ApiRequests.countSignetUsers(BaseApplication.getCompanyId(), 1, 1,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        if (!TextUtils.isEmpty(s)) {
                            String groupName = "授权对象（公司中共有" + s + "人可使用电子签章）";
                            // Colors the title from index 4 to its end, that is, everything after
                            // the four-character prefix, in #999999.
                            groupView.getTvGroupName().setText(
                                    SpanUtil.buildColoredText(groupName, "#999999", 4,
                                            groupName.length(), SignatureDetailActivity.this));
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        multipleStatusView.showContent();
                    }
                }
        );
    }

    /**
     * First step of the load chain: the status is stored before loadCompanyDetail runs because
     * refreshHeader reads it. A body that is not valid JSON is only logged, and the detail is then
     * not loaded.
     */
    private void loadSignetStatus() {
        multipleStatusView.showLoading();
        ApiRequests.getSignetStatus(
                new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObj = new JSONObject(s);
                                signetStatus = Integer.valueOf(jsonObj.getInt("status"));
                                loadCompanyDetail();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        multipleStatusView.showContent();
                    }
                }
        );
    }

    /**
     * EventBus calls onEventMainThread handlers on the main thread for registered subscribers.
     * After enabling, the button is hidden at once and the detail is reloaded.
     */
    public void onEventMainThread(SignetHasEnabledEvent event) {
        enableButton.setVisibility(View.GONE);
        loadCompanyDetail();
    }

    /**
     * A completed transfer changes the holder and the buttons, so the whole detail is reloaded.
     */
    public void onEventMainThread(SignetHasTransferedEvent event) {
        loadCompanyDetail();
    }

    public void onEventMainThread(UpdateSignetDetailEvent event) {
        loadCompanyDetail();
    }

    /**
     * Authorization changes affect only the user list and the count, so those are reloaded from
     * page 0 without fetching the detail again.
     */
    public void onEventMainThread(UpdateSignetAuthListEvent event) {
        loadSignetUsers(true);
        loadAuthorizedCount();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SignatureDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity. Posting
     * UpdateSignetDetailEvent afterwards makes a subscribed detail screen reload its detail.
     */
    public static void openOrderLoanDetails(Context context) {
        Intent intent = new Intent(context, OrderLoanDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        UpdateSignetDetailEvent updateSignetDetailEvent = new UpdateSignetDetailEvent();
        EventBus.getDefault().post(updateSignetDetailEvent);
    }

}
