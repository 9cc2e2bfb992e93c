/*
 * Shows one car-search request, loaded by the id passed in the intent, and adapts its header,
 * quote list and bottom buttons to whether the viewer posted it, has quoted on it, or is an admin.
 * getIntentData stores carSearchId, initView inflates the list header and looks up its views, and
 * initData calls loadCarSearch, which parses the JSON reply into carSearch and hands it to
 * bindCarSearch. bindCarSearch sets the shared flags isOwner, hasMyQuote, canQuote and isAdmin,
 * which the click handlers from initListener and the share dialog read later. Pull-to-refresh, the
 * end-search dialogs, login and several EventBus events all re-run loadCarSearch with the stored
 * id.
 */
package com.telvitix.app.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.QuoteListAdapter2;

import imageloader.ImageLoader;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.obravik.MatchObraVikActivity;
import com.telvitix.app.activity.certif.CompanyCeritfSeachActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.ShareInfo;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.CreateOrderSuccess;
import com.telvitix.app.event.EvaluateCSourceEvent;
import com.telvitix.app.event.PubliceCarSearchEvent;
import com.telvitix.app.event.SeekCarEvent;
import com.telvitix.app.event.SeekCarListEvent;
import com.telvitix.app.event.UpdateCarSearchDetail;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.im.ChatRichMsgFactory;
import com.telvitix.app.newbean.CSearchInfo;
import com.telvitix.app.newbean.QuoteListInfo;
import com.telvitix.app.utils.CarSearchStatusUtils;
import com.telvitix.app.utils.CopyOnLongClickUtils;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.RoundedCornersTransform;
import com.telvitix.app.utils.ShareUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.LoginDialogManager;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is injected through the xUtils ContentView annotation. Fields marked ViewInject are
 * filled from that layout, and the remaining view fields are looked up from headerView in
 * initView.
 */
@ContentView(R.layout.activity_seek_car_details)
public class SeekCarDetailActivity extends BaseActivity {

    @ViewInject(R.id.cus_public_car)
    private TobView titleBar;
    @ViewInject(R.id.lv_seekDedatils)
    private ListView listView;
    private View headerView;
    @ViewInject(R.id.srl_seekcar_details)
    private SwipeRefreshLayout refreshLayout;
    /**
     * Container for the bottom controls. bindCarSearch hides it when both endForCarButton and
     * offererOperationLayout are GONE, and shows it otherwise.
     */
    @ViewInject(R.id.flyt_bottom)
    private FrameLayout bottomLayout;
    /**
     * Row of actions for people who did not post the search. bindCarSearch sets it GONE on the
     * owner path and shows it only on non-owner paths.
     */
    @ViewInject(R.id.llyt_offerer_operation)
    private LinearLayout offererOperationLayout;
    @ViewInject(R.id.btn_to_phone)
    private Button toPhoneButton;
    @ViewInject(R.id.btn_quote)
    private Button quoteButton;
    @ViewInject(R.id.btn_send_msg)
    private Button sendMsgButton;
    @ViewInject(R.id.btn_end_for_car)
    private Button endForCarButton;

    /**
     * Built over quoteList. bindCarSearch fills it through updateQuotes for owners and admins, and
     * clears it for other viewers.
     */
    private QuoteListAdapter2 quoteAdapter;
    private List<QuoteListInfo> quoteList;
    private LinearLayout contactLayout;
    private TextView contactText;
    private RelativeLayout toMenLayout;
    private ImageView toDetailImage;
    private ImageView brandImage;
    private TextView searchIdText;
    private RelativeLayout matchSourceLayout;
    private TextView matchSourceText;
    private TextView statusText;
    private TextView quoteCountText;
    private TextView carDetailsText;
    private TextView carColorText;
    private TextView guideText;
    private EditText remarkEdit;
    private TextView cityText;
    private TextView provinceText;
    private TextView expireText;
    private TextView seriesText;
    private TextView identityIconText;
    private ImageView headerImage;
    private TextView headerNameText;
    private TextView headerCompanyText;
    private LinearLayout searcherInfoLayout;
    /**
     * True when the search's userUid equals BaseApplication.getUid(). Rewritten on every bind.
     */
    private boolean isOwner;
    /**
     * True when a quote in the search was made by the current user. The admin branch of
     * bindCarSearch also forces it true, so the phone, message, avatar and member-detail handlers
     * treat admins like quoters.
     */
    private boolean hasMyQuote;
    private LinearLayout picScrollLayout;
    /**
     * Null until the first successful load, and replaced on each reload. Click handlers, sharing
     * and quoting all read it.
     */
    private CSearchInfo carSearch;
    /**
     * Filled by shareTo from the share endpoint. permissionGranted reads it, so that callback
     * needs a prior successful shareTo.
     */
    private ShareInfo shareInfo;
    private LinearLayout myQuoteLayout;
    private TextView myQuoteText;
    /**
     * Set from the intent extra, and replaced when a SeekCarEvent arrives.
     */
    private String carSearchId;
    /**
     * Gates quoteButton. Set true when a non-owner without a quote views a search with status 0,
     * and set false once the viewer has a quote. While it is false, a tap on the quote button does
     * nothing.
     */
    private boolean canQuote = false;
    private User currentUser;
    /**
     * Copied from the logged-in user's getIsAdmin on every bind. When no user is logged in it
     * keeps its previous value, which starts at 0.
     */
    private int isAdmin;

    @Override
    protected void initView() {
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
        titleBar.setTitle("寻车详情");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        titleBar.getRightView().setVisibility(View.INVISIBLE);
        // The header is inflated with the application context and no parent, so its root layout
        // params come from ListView.addHeaderView rather than from the XML parent.
        headerView = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.item_header_seekdetails, null);
        // Added before setAdapter, so the header takes list position 0 and every quote row sits
        // one position higher than its adapter index. onItemClick relies on this offset.
        listView.addHeaderView(headerView);
        quoteList = new ArrayList<>();
        // The adapter shares quoteList, so clear and updateQuotes on the adapter change the rows
        // shown under the header.
        quoteAdapter = new QuoteListAdapter2(quoteList, false, 0);
        listView.setAdapter(quoteAdapter);
        contactLayout = (LinearLayout) headerView.findViewById(R.id.ll_contact);
        contactText = (TextView) headerView.findViewById(R.id.tv_contact);
        toMenLayout = (RelativeLayout) headerView.findViewById(R.id.rl_to_men);
        brandImage = (ImageView) findViewById(R.id.iv_carbrand);
        toDetailImage = (ImageView) headerView.findViewById(R.id.iv_to_detail);
        searchIdText = (TextView) headerView.findViewById(R.id.tv_search_id);
        matchSourceText = (TextView) headerView.findViewById(R.id.tv_carsours);
        matchSourceLayout = (RelativeLayout) headerView.findViewById(R.id.rl_carsours);
        statusText = (TextView) headerView.findViewById(R.id.iv_carsearch_status);
        quoteCountText = (TextView) headerView.findViewById(R.id.tv_number_quote);
        identityIconText = (TextView) headerView.findViewById(R.id.tv_identity_icon);
        headerNameText = (TextView) headerView.findViewById(R.id.tv_header_name);
        headerCompanyText = (TextView) headerView.findViewById(R.id.tv_header_company);
        carDetailsText = (TextView) headerView.findViewById(R.id.tv_header_car_details);
        carColorText = (TextView) headerView.findViewById(R.id.tv_car_color);
        guideText = (TextView) headerView.findViewById(R.id.tv_guide);
        expireText = (TextView) headerView.findViewById(R.id.textView5);
        seriesText = (TextView) headerView.findViewById(R.id.tv_header_car_moudle);
        remarkEdit = (EditText) headerView.findViewById(R.id.ed_remaket);
        provinceText = (TextView) headerView.findViewById(R.id.textView6);
        cityText = (TextView) headerView.findViewById(R.id.textView4);
        headerImage = (ImageView) headerView.findViewById(R.id.iv_header);
        searcherInfoLayout = (LinearLayout) headerView.findViewById(R.id.ll_searcher_information);
        picScrollLayout = (LinearLayout) headerView.findViewById(R.id.llyt_horizontal_scrollview);
        myQuoteLayout = (LinearLayout) headerView.findViewById(R.id.ll_my_quote);
        myQuoteText = (TextView) headerView.findViewById(R.id.tv_my_quote);
    }

    @Override
    protected void initData() {
        // Uses the id stored from the intent. isRefresh is false, and because the swipe spinner is
        // not running yet, loadCarSearch shows the full loading dialog.
        loadCarSearch(carSearchId, false);
    }

    @Override
    protected void initListener() {
        // This row is made visible only on the owner path of bindCarSearch. It opens the matching
        // car-source screen for this search's uid.
        matchSourceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MatchObraVikActivity.start(SeekCarDetailActivity.this, carSearch.getUid());
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position > 0 skips the header. position - 1 converts a list position to an
                // adapter index; for example, tapping the first quote row gives position 1 and
                // reads item 0. Logged-out taps are ignored.
                if (BaseApplication.getCurrentUser() != null && position > 0) {
                    // Opens the quote's details when the quote belongs to the viewer. The next
                    // check also opens them when the viewer owns the search, so posters can open
                    // any quote.
                    if (BaseApplication.getUid().equals(((QuoteListInfo) quoteAdapter.getItem(position - 1)).getUserUid())) {
                        QuoteDetailsActivity.start(SeekCarDetailActivity.this, ((QuoteListInfo) quoteAdapter.getItem(position - 1)).getUid());
                    }
                    if (BaseApplication.getUid().equals(carSearch.getUserUid())) {
                        QuoteDetailsActivity.start(SeekCarDetailActivity.this, ((QuoteListInfo) quoteAdapter.getItem(position - 1)).getUid());
                    }
                }
            }
        });


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });

        headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the owner or a viewer with a quote may enlarge the seeker's avatar; admins
                // count because bind forces hasMyQuote. Anyone else gets a toast saying they have
                // not quoted yet.
                if (!isOwner && !hasMyQuote) {
                    ToastHelper.getInstance().showCustomToast("你还未报价还不能查看头像");
                } else {
                    // Opens the pager only when a non-empty picture URL exists, and passes it as a
                    // one-item image_list with the title "头像" (avatar).
                    if (carSearch != null && carSearch.getUserUid() != null && carSearch.getUserPicUrl() != null && !TextUtils.isEmpty(carSearch.getUserPicUrl())) {
                        Intent i = new Intent(SeekCarDetailActivity.this, ImagePagerActivity.class);
                        ArrayList<String> images = new ArrayList<>();
                        images.add(carSearch.getUserPicUrl());
                        i.putStringArrayListExtra("image_list", images);
                        i.putExtra("title", "头像");
                        startActivity(i);
                    }
                }
            }
        });


        toMenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out viewer gets the login dialog. The owner opens the seeker's member
                // page directly. A non-owner needs a quote, and opening the page also passes
                // ResultCodes.CODE_511 to submitBury. Without a quote the viewer gets a toast
                // instead.
                if (BaseApplication.getCurrentUser() != null) {
                    if (isOwner) {
                        MemberDetailActivity.start(SeekCarDetailActivity.this, carSearch.getUserUid());
                    } else {
                        if (hasMyQuote) {
                            MemberDetailActivity.start(SeekCarDetailActivity.this, carSearch.getUserUid());
                            submitBury(ResultCodes.CODE_511);
                        } else {
                            ToastHelper.getInstance().showCustomToast("你还未报价还不能查看会员详情");
                        }
                    }
                } else {
                    LoginDialogManager.showLoginDialog(SeekCarDetailActivity.this).show();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // enable stays false when the list has no child views, so pull-to-refresh is off
                // until rows are laid out.
                boolean enable = false;
                if (listView != null && listView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // Pull-to-refresh is allowed only when the list is scrolled fully to the top. For
                // example, if the header is partly scrolled off, the first child's top is
                // negative, the refresh layout is disabled, and a downward swipe scrolls the list
                // instead of triggering a reload.
                refreshLayout.setEnabled(enable);
            }
        });

        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                // The title bar's back arrow and the hardware back key (see onKeyDown) both go
                // through backJudge.
                backJudge();
            }

            @Override
            public void onRightClick() {
                showShareDialog();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads with the stored id. The swipe spinner is already running, so
                // loadCarSearch skips the loading dialog and the success callback stops the
                // spinner.
                loadCarSearch(carSearchId, true);
            }
        });
        quoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canQuote is decided in bindCarSearch. When it is false the button is greyed and
                // the tap is ignored; otherwise checkQuoteQualification walks the certification
                // checks before the quote screen opens.
                if (canQuote) {
                    checkQuoteQualification();
                }
            }
        });


        toPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling needs a logged-in viewer who has quoted; admins count as quoters. The
                // tap is recorded with ResultCodes.CODE_510 before the contact rule is checked.
                if (BaseApplication.getCurrentUser() != null) {
                    if (hasMyQuote) {
                        Map<String, String> map = new HashMap<>();
                        map.put("seriesName", carSearch.getSeriesName());
                        map.put("categoryName", carSearch.getCategoryName());
                        map.put("categoryId", carSearch.getCategoryId() + "");
                        submitBury(ResultCodes.CODE_510);
                        // hidden phone number: non-admins have to wait for the seeker
                        if (carSearch.getContactType() != 0 && BaseApplication.getCurrentUser().getIsAdmin() == 0) {
                            showKnownDialog("寻车人已设置隐藏手机号码，请等待寻车人联系您！");
                        } else {
                            // Asks the server for the seeker's number, using both the search uid
                            // and the seeker's uid. A non-empty reply is handed to
                            // PhoneUtils.confirmDialAndEvaluate; an empty reply does nothing.
                            LoadingDialog.showLoading(SeekCarDetailActivity.this);
                            ApiRequests.getCarSearchUserPhone(carSearch.getUid(), carSearch.getUserUid(), new HttpCallback() {

                                @Override
                                public void onSuccess(String result) {
                                    super.onSuccess(result);
                                    if (!TextUtils.isEmpty(result)) {
                                        PhoneUtils.confirmDialAndEvaluate(SeekCarDetailActivity.this, result);
                                    }
                                }

                                @Override
                                public void onFinished() {
                                    super.onFinished();

                                }
                            });
                        }
                    } else {
                        // Shown to a logged-in viewer who has not quoted. The message asks them to
                        // quote first.
                        showKnownDialog("请您先报价");
                    }
                } else {
                    LoginDialogManager.showLoginDialog(SeekCarDetailActivity.this).show();
                }
            }
        });


        // A long press on the search code copies it.
        CopyOnLongClickUtils.bindCopyOnLongClick(searchIdText, this);

        sendMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Messaging the seeker needs a quote, with admins counted through the forced
                // hasMyQuote. Without one, the viewer gets the same "quote first" dialog as the
                // phone button.
                if (hasMyQuote) {
                    sendChatMessage();
                } else {
                    showKnownDialog("请您先报价");
                }
            }
        });

        endForCarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //结束寻车
                showEndSearchDialog();
            }
        });


    }

    /**
     * Sends two private RongIM messages to the seeker: first a rich card built from carSearch,
     * then a fixed greeting. The second send starts without waiting for the first. Only the second
     * callback dismisses the loading dialog, then opens the private chat on success or shows a
     * "message failed" toast on error. The first send's callbacks are empty, so its failure is not
     * reported.
     */
    private void sendChatMessage() {
        LoadingDialog.showLoading(SeekCarDetailActivity.this);
        RichContentMessage tMsg = ChatRichMsgFactory.createCarSearchRichMsg(carSearch);
        RongIM.getInstance().sendMessage(Message.obtain(carSearch.getUserUid(), Conversation.ConversationType.PRIVATE, tMsg), null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {

            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {

            }
        });
        TextMessage myMessage = TextMessage.obtain("您好！看到您在找这台车，方便谈谈吗？");
        RongIM.getInstance().sendMessage(Message.obtain(carSearch.getUserUid(), Conversation.ConversationType.PRIVATE, myMessage), null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(Message message) {

            }

            @Override
            public void onSuccess(Message message) {
                LoadingDialog.dismissLoading();
                RongIM.getInstance().startPrivateChat(SeekCarDetailActivity.this, carSearch.getUserUid(), carSearch.getUserName());
            }

            @Override
            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                LoadingDialog.dismissLoading();
                ToastHelper.getInstance().showCustomToast("消息发送失败");
            }
        });
    }

    /**
     * Rebuilds the horizontal strip of quoters' avatars from carSearch's quotes, in list order.
     * Each avatar is rounded and falls back to the default photo, and tapping one opens the pager
     * over all avatars at that index. For example, with three quotes the first two get a 10 dp
     * right margin, and tapping the third sends image_position 2. A null or empty list clears and
     * hides the strip.
     */
    private void showQuotePics(final CSearchInfo carSearch) {
        if (carSearch.getQuotes() != null && carSearch.getQuotes().size() > 0) {
            // Cleared first so a reload does not append a second set of avatars to the old ones.
            picScrollLayout.removeAllViews();
            final ArrayList<String> picList = new ArrayList<>();
            for (int i = 0; i < carSearch.getQuotes().size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.item_pic_header, null);
                ImageView ivPic = (ImageView) view.findViewById(R.id.iv_pic);
                ImageLoader.with(this).load(carSearch.getQuotes().get(i).getUserPicUrl()).transform(new RoundedCornersTransform(this, DensityUtils2.dpToPxRounded(this, 20.0F))).placeholder(R.mipmap.user_btn_photo).error(R.mipmap.user_btn_photo).into(ivPic);
                picScrollLayout.addView(view);
                picList.add(carSearch.getQuotes().get(i).getUserPicUrl());
                if (i < carSearch.getQuotes().size() - 1) {
                    // The cast works only because addView has already run. The item was inflated
                    // without a parent, so it has no layout params until LinearLayout.addView
                    // assigns default LinearLayout params, which are margin params.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                    layoutParams.setMargins(0, 0, DensityUtils2.dpToPx(this, 10.0F), 0);
                }

            }
            for (int i = 0; i < picScrollLayout.getChildCount(); i++) {
                // Captures the index for the listener, so each child opens the pager at its own
                // avatar.
                final int position = i;
                picScrollLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SeekCarDetailActivity.this, ImagePagerActivity.class);
                        intent.putStringArrayListExtra("image_list", picList);
                        intent.putExtra("image_position", position);
                        intent.putExtra("title", "头像");
                        startActivity(intent);
                    }
                });
            }
        } else {
            picScrollLayout.removeAllViews();
            picScrollLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Shows a delete/back confirmation. On confirm it deletes the search by uid; on success it
     * posts SeekCarListEvent for list screens to refresh and finishes this activity. The loading
     * dialog is shown with the application context rather than the activity.
     */
    public void confirmDeleteCarSearch(final String message) {
        DialogUtils.showSelectConfirmDialog(this, message, "删除", "返回", Gravity.CENTER, new DialogUtils.DialogClickListener() {
            @Override
            public void onCancel2() {

            }

            @Override
            public void onConfirm() {
                LoadingDialog.showLoading(BaseApplication.appContext);
                ApiRequests.deleteCarSearch(carSearch.getUid(), new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        refreshLayout.setVisibility(View.VISIBLE);
                        super.onSuccess(result);
                        SeekCarListEvent event = new SeekCarListEvent();
                        EventBus.getDefault().post(event);
                        finish();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
            }
        });
    }


    /**
     * cancelType 0 marks the search as successful, and any other value ends it through
     * finishCarSearch. Both success paths post PubliceCarSearchEvent and reload, so bindCarSearch
     * re-derives the status text and the end button from the server's new status.
     */
    public void confirmCancelCarSearch(final int cancelType, final String message) {
        DialogUtils.showSelectConfirmDialog(this, message, "确认", "返回", Gravity.CENTER, new DialogUtils.DialogClickListener() {
            @Override
            public void onCancel2() {

            }

            @Override
            public void onConfirm() {
                LoadingDialog.showLoading(BaseApplication.appContext);
                //标记寻车成功
                if (cancelType == 0) {
                    ApiRequests.markCarSearchSuccess(carSearch.getUid(), new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            super.onSuccess(result);
                            PubliceCarSearchEvent event = new PubliceCarSearchEvent();
                            EventBus.getDefault().post(event);
                            loadCarSearch(carSearchId, false);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                        }
                    });
                } else {
                    //取消寻车单
                    ApiRequests.finishCarSearch(carSearch.getUid(), new HttpCallback() {
                        @Override
                        public void onSuccess(String result) {
                            refreshLayout.setVisibility(View.VISIBLE);
                            super.onSuccess(result);
                            PubliceCarSearchEvent event = new PubliceCarSearchEvent();
                            EventBus.getDefault().post(event);
                            loadCarSearch(carSearchId, false);
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                        }
                    });
                }

            }
        });
    }

    private void loadCarSearch(String carSearchId, boolean isRefresh) {
        // When a swipe refresh is already showing its spinner, a second loading indicator is
        // skipped. isRefresh does not change anything here.
        if (!refreshLayout.isRefreshing()) {
            LoadingDialog.showLoading(this);
        }
        // Fetches by the id passed in rather than by the field, although every shown caller passes
        // carSearchId.
        ApiRequests.getCarSearchDetail(carSearchId, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                refreshLayout.setVisibility(View.VISIBLE);
                Gson gson = new Gson();
                // carSearch must be assigned before bindCarSearch runs, because bind and
                // hasMyQuote read the field (car name, colours, isInputCar, category price), not
                // only the argument.
                carSearch = gson.fromJson(result, CSearchInfo.class);
                bindCarSearch(carSearch);
                // Stops the pull-to-refresh spinner once the new data is bound.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Fills the header from the loaded search, then decides the role-dependent parts. The owner
     * sees the full quote list and the end button. A non-owner sees quoters' avatars and either
     * their own quote or a quote button. An admin sees everything a quoter sees plus the full
     * list. It also configures the share button and finally shows or hides the bottom bar.
     */
    private void bindCarSearch(CSearchInfo cSearchInfo) {
        // Contact type 0 shows "visible after quoting" and any other value shows "not public".
        // This matches the phone button, which refuses non-admins when contactType is non-zero.
        if (cSearchInfo.getContactType() == 0) {
            contactText.setText("报价后可见");
        } else {
            contactText.setText("不公开");
        }
        UserCertHelper.showVipAndCertBadges(this, cSearchInfo.getVip(), cSearchInfo.getUserCertStatus(), cSearchInfo.getCompanyCertStatus(), identityIconText);
        CarSearchStatusUtils.bindDealStatus(cSearchInfo.getStatus(), statusText);
        quoteCountText.setText(cSearchInfo.getQuoteCount() + "");
        searchIdText.setText(cSearchInfo.getCarSearchCode());
        seriesText.setText(cSearchInfo.getSeriesName());

        ImageLoader.with(this).load(cSearchInfo.getBrandPicUrl()).placeholder(R.mipmap.default_diagram).error(R.mipmap.default_diagram).centerCrop().into(brandImage);
        carDetailsText.setText(carSearch.getCarName() + "");
        carColorText.setText(carSearch.getOutColor() + "/" + carSearch.getInnerColor());

        // A category (guide) price above 0 is formatted in units of ten thousand; zero or negative
        // shows "无" (none). The same rule decides whether hasMyQuote adds the up/down suffix.
        if (cSearchInfo.getCategoryPrice() > 0) {
            guideText.setText(PriceDisplayUtils.formatPriceInWan(cSearchInfo.getCategoryPrice()));
        } else {
            guideText.setText("无");
        }
        // An empty or null remark shows "无" instead of a blank field.
        if (!TextUtils.isEmpty(cSearchInfo.getCarSearchRemark())) {
            remarkEdit.setText(cSearchInfo.getCarSearchRemark());
        } else {
            remarkEdit.setText("无");
        }
        cityText.setText(cSearchInfo.getCity());
        provinceText.setText(cSearchInfo.getProvince());

        // An expired search shows "已结束" (ended). Otherwise it shows "剩余" (remaining) followed by
        // the remaining time formatted as hours.
        if (DateUtils2.isExpired(cSearchInfo.getExpireTime())) {
            expireText.setText("已结束");
        } else {
            expireText.setText("剩余" + DateUtils2.formatHours(DateUtils2.remainingHours(cSearchInfo.getExpireTime())));
        }

        // Owner path: the full quote list goes into the adapter, the seeker-info block and the
        // avatar strip are hidden, and the view is recorded with ResultCodes.CODE_302 plus series
        // and category. On the non-owner path the adapter is emptied, so only avatars and the
        // viewer's own quote row show, unless the admin block below refills it.
        if (cSearchInfo.getUserUid().equals(BaseApplication.getUid())) {//自己发的
            quoteAdapter.clear();
            quoteAdapter.updateQuotes(cSearchInfo.getQuotes(), cSearchInfo.getCategoryPrice(), cSearchInfo.getIsInputCar());
            searcherInfoLayout.setVisibility(View.GONE);
            picScrollLayout.setVisibility(View.GONE);
            isOwner = true;
            Map<String, String> map = new HashMap<>();
            map.put("seriesName", cSearchInfo.getSeriesName());
            map.put("categoryName", cSearchInfo.getCategoryName());
            map.put("categoryId", cSearchInfo.getCategoryId() + "");
            submitBury(ResultCodes.CODE_302, map);
        } else {
            quoteAdapter.clear();
            showQuotePics(cSearchInfo);
            searcherInfoLayout.setVisibility(View.VISIBLE);
            picScrollLayout.setVisibility(View.VISIBLE);
            isOwner = false;
            // Calls the method of the same name, which also shows or hides and fills the own-quote
            // row as a side effect.
            hasMyQuote = hasMyQuote(cSearchInfo.getQuotes());
        }


        // Both bottom controls are reset to GONE before the role branches, so visibility left from
        // a previous bind cannot leak into this one.
        offererOperationLayout.setVisibility(View.GONE);
        endForCarButton.setVisibility(View.GONE);

        if (BaseApplication.getCurrentUser() != null) {
            isAdmin = BaseApplication.getCurrentUser().getIsAdmin();
        }


        // The share button is set up only after data has loaded, because shareTo needs carSearch's
        // uid. Bounds are set by hand because setCompoundDrawables, unlike its WithIntrinsicBounds
        // variant, draws nothing for a drawable with empty bounds.
        titleBar.getRightView().setText("分享");
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_share_white);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(drawable, null, null, null);
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        if (isOwner) {
            offererOperationLayout.setVisibility(View.GONE);
            // The owner can end the search only while its status is 0. Any other status hides the
            // end button.
            if (cSearchInfo.getStatus() == 0) {
                endForCarButton.setVisibility(View.VISIBLE);
            } else {
                endForCarButton.setVisibility(View.GONE);
            }
            // A null match count is shown as 0, for example "0条车源匹配" (0 matching car sources).
            if (cSearchInfo.getMatchSourceCount() != null) {
                matchSourceText.setText(cSearchInfo.getMatchSourceCount() + "条车源匹配");
            } else {
                matchSourceText.setText("0条车源匹配");
            }
            matchSourceLayout.setVisibility(View.VISIBLE);
            ImageLoader.with(this).load(cSearchInfo.getUserPicUrl()).transform(new RoundedCornersTransform(this, DensityUtils2.dpToPxRounded(this, 20.0F))).placeholder(R.mipmap.user_btn_photo2).error(R.mipmap.user_btn_photo2).centerCrop().into(headerImage);
            toDetailImage.setVisibility(View.VISIBLE);
            headerNameText.setText(cSearchInfo.getUserName());
            headerCompanyText.setText(cSearchInfo.getUserCompany());

        } else {
            matchSourceLayout.setVisibility(View.GONE);
            // A viewer who has quoted: the view is recorded with ResultCodes.CODE_507, the action
            // row is shown, the quote button is greyed and disabled through canQuote, and the
            // seeker's avatar, name and company are revealed.
            if (hasMyQuote) {
                Map<String, String> map = new HashMap<>();
                map.put("seriesName", cSearchInfo.getSeriesName());
                map.put("categoryName", cSearchInfo.getCategoryName());
                map.put("categoryId", cSearchInfo.getCategoryId() + "");
                submitBury(ResultCodes.CODE_507, map);
                offererOperationLayout.setVisibility(View.VISIBLE);
                endForCarButton.setVisibility(View.GONE);
                quoteButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dddddd));
                canQuote = false;
                ImageLoader.with(this).load(cSearchInfo.getUserPicUrl()).transform(new RoundedCornersTransform(this, DensityUtils2.dpToPxRounded(this, 20.0F))).placeholder(R.mipmap.user_btn_photo2).error(R.mipmap.user_btn_photo2).centerCrop().into(headerImage);
                toDetailImage.setVisibility(View.VISIBLE);
                headerNameText.setText(cSearchInfo.getUserName());
                headerCompanyText.setText(cSearchInfo.getUserCompany());
            } else {

                Map<String, String> map = new HashMap<>();
                map.put("seriesName", cSearchInfo.getSeriesName());
                map.put("categoryName", cSearchInfo.getCategoryName());
                map.put("categoryId", cSearchInfo.getCategoryId() + "");
                submitBury(ResultCodes.CODE_503, map);
                // A viewer who has not quoted: when the status is not 0 no actions are offered.
                // When it is 0 the action row is shown with an active quote button.
                if (cSearchInfo.getStatus() != 0) {
                    offererOperationLayout.setVisibility(View.GONE);
                    endForCarButton.setVisibility(View.GONE);
                } else {
                    offererOperationLayout.setVisibility(View.VISIBLE);
                    endForCarButton.setVisibility(View.GONE);
                    quoteButton.setBackgroundResource(R.drawable.bg_tobview);
                    canQuote = true;
                }
                // Admins see the seeker's identity even without a quote. Others see "***", the
                // default avatar and "visible after quoting" in place of the company.
                if (isAdmin == 1) {
                    ImageLoader.with(this).load(cSearchInfo.getUserPicUrl()).transform(new RoundedCornersTransform(this, DensityUtils2.dpToPxRounded(this, 20.0F))).placeholder(R.mipmap.user_btn_photo2).error(R.mipmap.user_btn_photo2).centerCrop().into(headerImage);
                    toDetailImage.setVisibility(View.VISIBLE);
                    headerNameText.setText(cSearchInfo.getUserName());
                    headerCompanyText.setText(cSearchInfo.getUserCompany());
                } else {
                    toDetailImage.setVisibility(View.GONE);
                    headerNameText.setText("***");
                    headerImage.setImageResource(R.mipmap.user_btn_photo2);
                    headerCompanyText.setText("报价后可见");
                }

            }

            // The admin override runs after the quote branches, so it wins over them. For example,
            // an admin without a quote on a closed search first gets the action row hidden, then
            // shown again here. The admin also gets the full quote list and hasMyQuote forced
            // true.
            if (isAdmin == 1) {
                quoteAdapter.clear();
                myQuoteLayout.setVisibility(View.GONE);
                quoteAdapter.updateQuotes(cSearchInfo.getQuotes(), cSearchInfo.getCategoryPrice(), cSearchInfo.getIsInputCar());
                picScrollLayout.setVisibility(View.GONE);
                offererOperationLayout.setVisibility(View.VISIBLE);
                endForCarButton.setVisibility(View.GONE);
                hasMyQuote = true;
            }
        }

        // The bottom bar is hidden only when neither the end button nor the action row is visible.
        // With either one visible the bar shows.
        if (endForCarButton.getVisibility() == View.GONE && offererOperationLayout.getVisibility() == View.GONE) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a bottom dialog with the iv_weixin, iv_circle and iv_sms channels and a close button.
     * Each channel passes a shareWay value to submitBury with a role-based code:
     * ResultCodes.CODE_308 for the owner, CODE_508 for a quoter (admins included), and
     * CODE_SHARE_WITHOUT_QUOTE otherwise. It then calls shareTo and dismisses the dialog.
     */
    public void showShareDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
        final Dialog dialog = DialogUtils.showViewDialog(this, view, Gravity.BOTTOM);
        view.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For iv_weixin, shareTo is called before the event is recorded; the other two
                // channels record first. Either way the request is asynchronous, so it completes
                // after the dialog closes.
                shareTo(R.id.iv_weixin);
                if (isOwner) {
                    Map<String, String> map = new HashMap<>();
                    map.put("shareWay", "wx");
                    submitBury(ResultCodes.CODE_308, map);
                } else {
                    if (hasMyQuote) {
                        Map<String, String> map = new HashMap<>();
                        map.put("shareWay", "wx");
                        submitBury(ResultCodes.CODE_508, map);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("shareWay", "wx");
                        submitBury(ResultCodes.CODE_SHARE_WITHOUT_QUOTE, map);
                    }
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOwner) {
                    Map<String, String> map = new HashMap<>();
                    map.put("shareWay", "circle");
                    submitBury(ResultCodes.CODE_308, map);
                } else {
                    if (hasMyQuote) {
                        Map<String, String> map = new HashMap<>();
                        map.put("shareWay", "circle");
                        submitBury(ResultCodes.CODE_508, map);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("shareWay", "circle");
                        submitBury(ResultCodes.CODE_SHARE_WITHOUT_QUOTE, map);
                    }
                }
                shareTo(R.id.iv_circle);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOwner) {
                    Map<String, String> map = new HashMap<>();
                    map.put("shareWay", "sms");
                    submitBury(ResultCodes.CODE_308, map);
                } else {
                    if (hasMyQuote) {
                        Map<String, String> map = new HashMap<>();
                        map.put("shareWay", "sms");
                        submitBury(ResultCodes.CODE_508, map);
                    } else {
                        Map<String, String> map = new HashMap<>();
                        map.put("shareWay", "sms");
                        submitBury(ResultCodes.CODE_SHARE_WITHOUT_QUOTE, map);
                    }
                }
                shareTo(R.id.iv_sms);
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void permissionGranted() {
        // Builds the same SMS intent as the iv_sms branch of shareTo: an empty "smsto:" recipient
        // and title plus message in "sms_body". It reads the stored shareInfo, so it needs a
        // successful shareTo first.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        String temp = shareInfo.getTitle() + shareInfo.getMsg();
        intent.putExtra("sms_body", temp);
        startActivity(intent);
    }

    /**
     * Fetches the share payload for this search (kind 3 with the search uid) and stores it in
     * shareInfo. It then dispatches on the tapped view id: iv_circle and iv_weixin call
     * ShareUtils.shareWebPage with last argument 1 and 0 respectively. iv_sms opens the SMS
     * composer only when hasSmsPermission is true, otherwise permissionGranted builds the same
     * intent.
     */
    private void shareTo(final int resId) {
        LoadingDialog.showLoading(this);
        ApiRequests.getShareIndex(3, carSearch.getUid(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                shareInfo = gson.fromJson(result, ShareInfo.class);
                super.onSuccess(result);
                switch (resId) {
                    case R.id.iv_circle: {
                        ShareUtils.shareWebPage(SeekCarDetailActivity.this, shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 1);
                        break;
                    }
                    case R.id.iv_sms: {
                        if (SeekCarDetailActivity.this.hasSmsPermission()) {
                            Uri smsToUri = Uri.parse("smsto:");
                            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                            String temp = shareInfo.getTitle() + shareInfo.getMsg();
                            intent.putExtra("sms_body", temp);
                            startActivity(intent);
                        }
                        break;
                    }
                    case R.id.iv_weixin:
                        ShareUtils.shareWebPage(SeekCarDetailActivity.this, shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 0);
                        break;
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

    /**
     * Treats a null list as empty, and shows or hides the own-quote row as a side effect. The loop
     * does not stop at the first match, so if the current user has several quotes, the last one
     * decides the row's text and its click target.
     */
    private boolean hasMyQuote(final List<QuoteListInfo> mQuotes) {
        // Starts false and the row is hidden, so a null or empty list, or a list without the
        // viewer's quote, leaves the row hidden and returns false.
        boolean havaQuote = false;
        myQuoteLayout.setVisibility(View.GONE);
        for (int i = 0; mQuotes != null && i < mQuotes.size(); i++) {

            if (mQuotes.get(i).getUserUid().equals(BaseApplication.getUid())) {
                havaQuote = true;
                myQuoteLayout.setVisibility(View.VISIBLE);
                final int finalI = i;
                myQuoteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        QuoteDetailsActivity.start(SeekCarDetailActivity.this, mQuotes.get(finalI).getUid());
                    }
                });

                // A zero bare-car price is masked as "********" rather than formatted.
                if (mQuotes.get(i).getNakedCarPrice() == 0) {
                    myQuoteText.setText("********");
                } else {
                    // The up/down suffix is added only when the search is not isInputCar and has a
                    // positive category price; otherwise only the bare price is shown. A quote
                    // marked down gets "/下" and any other quote gets "/加". quoteType 0 appends a
                    // formatted quoteMoney and any other type appends quotePoint plus "点". For
                    // example, a down quote of type 1 with 2 points shows the formatted price,
                    // then "/下2点".
                    if (carSearch.getIsInputCar() == false && carSearch.getCategoryPrice() > 0) {
                        if (mQuotes.get(i).getQuoteIsDown() == true) {
                            if (mQuotes.get(i).getQuoteType() == 0) {
                                //表单报价（价格）
                                myQuoteText.setText(PriceDisplayUtils.formatPriceInWan(mQuotes.get(i).getNakedCarPrice()) + "/下" + PriceDisplayUtils.formatPriceInWan(mQuotes.get(i).getQuoteMoney()));
                            } else {
                                //表单报价（点）
                                myQuoteText.setText(PriceDisplayUtils.formatPriceInWan(mQuotes.get(i).getNakedCarPrice()) + "/下" + mQuotes.get(i).getQuotePoint() + "点");
                            }
                        } else {
                            if (mQuotes.get(i).getQuoteType() == 0) {
                                //表单报价（价格）
                                myQuoteText.setText(PriceDisplayUtils.formatPriceInWan(mQuotes.get(i).getNakedCarPrice()) + "/加" + PriceDisplayUtils.formatPriceInWan(mQuotes.get(i).getQuoteMoney()));
                            } else {
                                //表单报价（点）
                                myQuoteText.setText(PriceDisplayUtils.formatPriceInWan(mQuotes.get(i).getNakedCarPrice()) + "/加" + mQuotes.get(i).getQuotePoint() + "点");
                            }
                        }
                    } else {
                        myQuoteText.setText(PriceDisplayUtils.formatPriceInWan(mQuotes.get(i).getNakedCarPrice()));
                    }
                }
            }
        }
        return havaQuote;
    }

    /**
     * Converts the numeric id to a string under the same "carSearchId" extra that getIntentData
     * reads.
     */
    public static void startByLongId(Context context, long uid) {
        Intent intent = new Intent(context, SeekCarDetailActivity.class);
        intent.putExtra("carSearchId", String.valueOf(uid));
        context.startActivity(intent);
    }

    /**
     * start and startFromNotice build identical intents.
     */
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, SeekCarDetailActivity.class);
        intent.putExtra("carSearchId", uid);
        context.startActivity(intent);
    }

    public static void startFromNotice(Context context, String uid) {
        Intent intent = new Intent(context, SeekCarDetailActivity.class);
        intent.putExtra("carSearchId", uid);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called from a non-activity context. The SeekCarEvent
     * posted with the same id makes any registered subscriber, such as this class's SeekCarEvent
     * handler, reload with that id.
     */
    public static void startAndPostSeekEvent(Context context, String carSearchId) {
        Intent intent = new Intent(context, SeekCarDetailActivity.class);
        intent.putExtra("carSearchId", carSearchId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        SeekCarEvent seekCarEvent = new SeekCarEvent();
        seekCarEvent.setCsuid(carSearchId);
        EventBus.getDefault().post(seekCarEvent);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // If the extra is absent, carSearchId becomes null.
        if (getIntent() != null) {
            carSearchId = getIntent().getStringExtra("carSearchId");
        }
    }


    //判断是不是可以报价
    private void checkQuoteQualification() {
        // A logged-out user gets the login dialog. User certification status 0 or 2 asks for
        // identity certification, and status 1 says it is under review. Any other status moves on
        // to company certification: 0 or 2 warns but still allows quoting, 1 says it is under
        // review but allows quoting, and 3 records ResultCodes.CODE_505 and opens the quote screen
        // directly. Other company values do nothing.
        currentUser = BaseApplication.getCurrentUser();
        if (currentUser != null) {
            if (currentUser.getUserCertStatus() == 0 || currentUser.getUserCertStatus() == 2) {
                UserCertHelper.showCertRequiredDialog(this, "您还未完成身份认证，身份认证通过后才可发布报价");
            } else if (currentUser.getUserCertStatus() == 1) {
                UserCertHelper.showBackDialog(this, "您的身份认证正在审核中，身份认证通过后才可发布报价");
            } else {
                //判断是不是有公司认证
                if (currentUser.getCompanyCertStatus() == 0) {
                    //未认证
                    showCertRequiredDialog("您还未通过公司认证，买家向您询价或交易时将收到交易风险提示，建议您尽快完成公司认证，提升公司品牌信誉");
                } else if (currentUser.getCompanyCertStatus() == 1) {
                    //待审核
                    showQuoteWaitDialog("您的公司认证正在审核中，请耐心等待审核结果，在此之前您可继续发布报价");
                } else if (currentUser.getCompanyCertStatus() == 2) {
                    showCertRequiredDialog("您还未通过公司认证，买家向您询价或交易时将收到交易风险提示，建议您尽快完成公司认证，提升公司品牌信誉");
                } else if (currentUser.getCompanyCertStatus() == 3) {
                    //认证成功
                    Map<String, String> map = new HashMap<>();
                    map.put("seriesName", carSearch.getSeriesName());
                    map.put("categoryName", carSearch.getCategoryName());
                    map.put("categoryId", carSearch.getCategoryId() + "");
                    submitBury(ResultCodes.CODE_505);
                    SeekCarQuoteActivity.start(this, carSearch);
                }
            }
        } else {
            LoginDialogManager.showLoginDialog(this).show();
        }


    }


    /**
     * Company certification is advisory here. onConfirm ("继续报价", continue quoting) opens the quote
     * screen, and onCancel2 ("去认证", go certify) opens the company certification search screen
     * instead.
     */
    public void showCertRequiredDialog(String message) {
        DialogUtils.showConfirmDialogWithColor(this, message, "继续报价", "去认证", Gravity.LEFT, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onCancel2() {
                Intent intent = new Intent(SeekCarDetailActivity.this, CompanyCeritfSeachActivity.class);
                startActivity(intent);
            }

            @Override
            public void onConfirm() {
                SeekCarQuoteActivity.start(SeekCarDetailActivity.this, carSearch);
            }
        });
    }

    /**
     * Both callbacks are empty, so this dialog only informs the user. It is used for the "quote
     * first" and hidden-phone messages.
     */
    public void showKnownDialog(String message) {
        DialogUtils.showSingleButtonDialogWithColor(this, message, "知道了", Gravity.CENTER, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onCancel2() {

            }

            @Override
            public void onConfirm() {

            }
        });
    }

    /**
     * Informs the user that company certification is under review. onConfirm still opens the quote
     * screen for carSearch, and onCancel2 does nothing.
     */
    public void showQuoteWaitDialog(String message) {
        DialogUtils.showConfirmDialogWithColor(this, message, "继续报价", "返回", Gravity.LEFT, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onCancel2() {

            }

            @Override
            public void onConfirm() {
                SeekCarQuoteActivity.start(SeekCarDetailActivity.this, carSearch);
            }
        });
    }


    /**
     * Same dialog and behaviour as showQuoteWaitDialog, with the caller's message.
     */
    public void showContinueQuoteDialog(String message) {
        DialogUtils.showConfirmDialogWithColor(this, message, "继续报价", "返回", Gravity.LEFT, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onCancel2() {

            }

            @Override
            public void onConfirm() {
                SeekCarQuoteActivity.start(SeekCarDetailActivity.this, carSearch);
            }
        });
    }


    private void showEndSearchDialog() {
        // Item 0 ("我已找到，寻车成功", found it, search successful) leads to markCarSearchSuccess. Item 1
        // ("不想找了，取消寻车", stop searching, cancel) leads to finishCarSearch. Both use the same
        // confirmation text.
        DialogUtils.showListDialog(this, "", new String[]{"我已找到，寻车成功", "不想找了，取消寻车"}, new DialogUtils.ListItemListener() {
            @Override
            public void onCancel3() {

            }

            @Override
            public void onItemClick(String result, int which) {
                switch (which) {
                    case 0:
                        confirmCancelCarSearch(0, "是否确认结束该条寻车");
                        break;
                    case 1:
                        confirmCancelCarSearch(1, "是否确认结束该条寻车");
                        break;
                }
            }
        });
    }


    /**
     * With greenrobot EventBus, the onEventMainThread method name makes the bus deliver this event
     * on the main thread, which is required for showing a dialog.
     */
    public void onEventMainThread(EvaluateCSourceEvent event) {
        showComplaintDialog();
    }


    public void showComplaintDialog() {
        // Offers three preset tags plus free text. The dialog is dismissed and a success toast
        // shown only when addCarSearchComment succeeds; on error or cancel the dialog stays open
        // with no message.
        DialogUtils.showEvaluateObraVikDialog(this, new String[]{"准户寻车", "不靠谱", "要价太狠"}, new DialogUtils.EvaluateObraVikListener() {
            @Override
            public void onEvaluate(String type, String content, final Dialog dialog) {
                ApiRequests.addCarSearchComment(carSearch.getUid(), type, content, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        dialog.dismiss();
                        ToastHelper.getInstance().showCustomToast("寻车评价成功");
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
    }

    public void onEventMainThread(UpdateCarSearchDetail event) {
        // Reloads so the header and buttons reflect changes made on other screens.
        loadCarSearch(carSearchId, false);
    }

    public void onEventMainThread(CreateOrderSuccess event) {
        // A successful order can change the search's status and quotes, so the screen is reloaded.
        loadCarSearch(carSearchId, false);
    }

    public void onEventMainThread(SeekCarEvent event) {
        // The id is stored before the emptiness check. An empty id therefore loads nothing but
        // replaces the id that later refreshes use.
        carSearchId = event.getCsuid();
        if (!TextUtils.isEmpty(carSearchId)) {
            loadCarSearch(carSearchId, false);
        }

    }

    @Override
    protected void refreshDataAfterLogin() {
        super.refreshDataAfterLogin();
        // The role-dependent UI (isOwner, hasMyQuote, isAdmin, masked seeker info) depends on the
        // current user, so it is rebound after login.
        loadCarSearch(carSearchId, false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and routed to backJudge, the same path as the title bar arrow,
        // so the default back handling never runs. Other keys fall through to the default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backJudge();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
