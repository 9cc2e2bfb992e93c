/*
 * Shows the signed-in user's invite screen: a list header with their invite code, the person who
 * invited them and invite totals, followed by a paged list of users they invited. initView
 * inflates the header and binds the adapter. initData and pull-to-refresh call loadData(true) with
 * pageIndex at -1, and the list's load-more callback calls loadData(false) to append the next
 * page. pageIndex is the shared paging state, and the header data is parsed only while it is -1.
 * Tapping the invite code or the invite button fetches share data and then opens a bottom share
 * dialog.
 */
package com.telvitix.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.InviteUserAdapter;

import imageloader.ImageLoader;
import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.InviteUserInfo;
import com.telvitix.app.bean.ShareInfo;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.RoundedCornersTransform;
import com.telvitix.app.utils.ShareUtils;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.InviteCodeView;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_invite_register)
public class InviteRegisterActivity extends BaseActivity {
    @ViewInject(R.id.tobView)
    private TobView tobView;
    @ViewInject(R.id.swipe_refresh_layout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView multipleStatusView;
    @ViewInject(R.id.llyt_invite_me)
    private LinearLayout inviteMeLayout;
    @ViewInject(R.id.btn_invite_friend)
    private Button inviteFriendButton;
    /**
     * Header views from here on are not injected; initHeaderView looks them up in the inflated
     * header layout, so they stay null until initView has run.
     */
    private InviteCodeView inviteCodeView;
    private RelativeLayout inviteMeRelativeLayout;
    private ImageView userAvatarView;
    private TextView userNameView;
    private ImageView certStatusView;
    private TextView companyNameView;
    private TextView inviteNumberView;
    private TextView registerNumberView;
    @ViewInject(R.id.listView)
    private MListView listView;
    /**
     * Built over inviteUserList, which the item click handler also indexes directly with the row
     * position.
     */
    private InviteUserAdapter inviteAdapter;
    private Dialog shareDialog;
    private List<InviteUserInfo> inviteUserList = new ArrayList<InviteUserInfo>();
    /**
     * Index of the last page that returned rows, -1 before any. loadData asks for pageIndex + 1,
     * so the first request is page 0, and the index only advances after a non-empty page, so an
     * empty page is asked for again on the next load-more.
     */
    private int pageIndex = -1;
    /**
     * Payload last passed to showShareDialog; permissionGranted reads it to build the SMS body.
     */
    private ShareInfo shareInfo;

    @Override
    protected void initView() {
        tobView.getBackView().setImageResource(R.mipmap.nav_return_c);
        tobView.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        tobView.setTitle("邀请好友");
        initHeaderView();
        // The invite code is applied 200 ms later through a Handler rather than inline, and is
        // skipped when no user is signed in. The code string must parse as an int, or
        // Integer.valueOf throws inside the Runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (BaseApplication.getCurrentUser() != null) {
                    inviteCodeView.setInviteCode(Integer.valueOf(BaseApplication.getCurrentUser().getInviteCode()));
                }
            }
        }, 200);
    }

    private void initHeaderView() {
        // Inflated with the application context and no parent, then added as a list header before
        // setAdapter, so it occupies list position 0. inviteMeLayout is reassigned here to the
        // header's own view.
        View headView = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.listview_invite_register_headview, null);
        inviteCodeView = (InviteCodeView) headView.findViewById(R.id.invite_code_view);
        inviteMeLayout = (LinearLayout) headView.findViewById(R.id.llyt_invite_me);
        inviteMeRelativeLayout = (RelativeLayout) headView.findViewById(R.id.rlyt_invite_me);
        userAvatarView = (ImageView) headView.findViewById(R.id.iv_user_avatar);
        userNameView = (TextView) headView.findViewById(R.id.tv_user_name);
        certStatusView = (ImageView) headView.findViewById(R.id.iv_cert_status);
        companyNameView = (TextView) headView.findViewById(R.id.tv_company_name);
        inviteNumberView = (TextView) headView.findViewById(R.id.tv_invite_number);
        registerNumberView = (TextView) headView.findViewById(R.id.tv_register_number);
        listView.addHeaderView(headView);
        inviteAdapter = new InviteUserAdapter(inviteUserList);
        listView.setAdapter(inviteAdapter);
    }

    @Override
    protected void initData() {
        loadData(true);
    }

    /**
     * The inviter block is shown only for a non-null inviter. Tapping the block opens the
     * inviter's member page, and tapping the avatar opens it full size only when a picture URL
     * exists. Both count lines are set in either case.
     */
    public void showInviteMe(final InviteUserInfo inviteMeUserInfo, int inviteCount, int certCount) {
        if (inviteMeUserInfo != null) {
            inviteMeLayout.setVisibility(View.VISIBLE);
            ImageLoader.with(this).load(inviteMeUserInfo.getPicUrl()).transform(new RoundedCornersTransform(BaseApplication.appContext, DensityUtils2.dip2px(BaseApplication.appContext, 15))).placeholder(R.mipmap.user_btn_photo2).error(R.mipmap.user_btn_photo2).dontAnimate().into(userAvatarView);
            userNameView.setText(inviteMeUserInfo.getName());
            UserCertHelper.showCertStatusIcon(inviteMeUserInfo.getUserType(), certStatusView);
            companyNameView.setText(inviteMeUserInfo.getCompanyName());
            inviteMeRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberDetailActivity.start(InviteRegisterActivity.this, inviteMeUserInfo.getUid());
                }
            });
            userAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(inviteMeUserInfo.getPicUrl())) {
                        Intent intent = new Intent(InviteRegisterActivity.this, ImagePagerActivity.class);
                        ArrayList<String> array = new ArrayList<String>();
                        array.add(inviteMeUserInfo.getPicUrl());
                        intent.putStringArrayListExtra("image_list", array);
                        intent.putExtra("title", "头像");
                        startActivity(intent);
                    }
                }
            });
        } else {
            inviteMeLayout.setVisibility(View.GONE);
        }
        // The span starts at 6, just past the six-character prefix, and its end grows with the
        // digit count. For inviteCount 12 the text is the prefix + "12人  " and the end argument is
        // 2 + 8 = 10.
        Spannable spannable = SpanUtil.getColorSpan("我邀请的  " + inviteCount + "人  ", "#ff6c00", 6, ("" + inviteCount).length() + 8, InviteRegisterActivity.this);
        inviteNumberView.setText(spannable);
        registerNumberView.setText("（已注册认证" + certCount + "人）");
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The code view and the invite button lead to the same share request, because the button
        // only replays the code view's click.
        inviteCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestShareInfo("");
            }
        });
        inviteFriendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inviteCodeView.performClick();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to -1 makes the next response count as the first page, so the inviter
                // header and totals are parsed again.
                pageIndex = -1;
                loadData(true);
            }
        });
        listView.setSwipeRefreshLayoutSilde(swipeRefreshLayout);
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadData(false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0项是列表头部
                if (position > 0) {
                    // position - 1 turns the list row into an index into inviteUserList.
                    MemberDetailActivity.start(InviteRegisterActivity.this, inviteUserList.get(position - 1).getUid());
                }
            }
        });
    }

    /**
     * Fetches page pageIndex + 1. On success it refreshes the header only for the first page and
     * clears the adapter before adding when isRefresh is true. In load-more mode an empty page
     * shows a toast and sets allLoaded. Any parse error is only printed and leaves the list as it
     * was.
     */
    public void loadData(final boolean isRefresh) {
        // The loading view is shown only once at least one page has landed; the very first load
        // leaves the status view untouched.
        if (pageIndex > -1) {
            multipleStatusView.showLoading();
        }
        ApiRequests.listInviteUsers(pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject data = new JSONObject(response);
                    Gson gson = new Gson();
                    if (pageIndex == -1) {
                        String inviteMeJson = data.getString("inviteMe");
                        InviteUserInfo inviteMeUserInfo = gson.fromJson(inviteMeJson, InviteUserInfo.class);
                        int inviteCount = data.getInt("inviteCount");
                        int certCount = data.getInt("certCount");
                        showInviteMe(inviteMeUserInfo, inviteCount, certCount);
                    }
                    String myJson = data.getString("myInvite");
                    List<InviteUserInfo> myInviteUserInfoList = gson.fromJson(myJson, new TypeToken<List<InviteUserInfo>>() {
                    }.getType());
                    // A refresh with an empty result still clears the adapter, leaving the list
                    // empty.
                    if (isRefresh) {
                        inviteAdapter.clear();
                    } else {
                        if (myInviteUserInfoList.isEmpty()) {
                            ToastHelper.getInstance().showToast("没有更多的数据了");
                            allLoaded = true;
                        }
                    }
                    if (!myInviteUserInfoList.isEmpty()) {
                        inviteAdapter.addItems(myInviteUserInfoList);
                        multipleStatusView.showContent();
                        pageIndex++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                // A failure before any page has landed switches the whole screen to the error
                // state; later failures only show a toast and keep the loaded rows.
                if (pageIndex == -1) {
                    multipleStatusView.showError();
                } else {
                    ToastHelper.getInstance().showToast("网络连接失败请重试");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after success or error. It clears a leftover loading state, sets the list
                // footer to the end state once allLoaded is set and to idle otherwise, and stops
                // the refresh spinner for both kinds of load.
                if (multipleStatusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                    multipleStatusView.showContent();
                }
                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * On a permission grant, opens the SMS composer with no recipient and a body of the stored
     * share title, message and link, one per line.
     */
    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        String msg = shareInfo.getTitle() + "\n" + shareInfo.getMsg() + "\n" + shareInfo.getTargetUrl();
        intent.putExtra("sms_body", msg);
        startActivity(intent);
    }

    /**
     * Stores the payload for permissionGranted, then inflates the share layout into a dialog
     * anchored at the bottom. Each option dismisses the dialog before acting, and the two
     * ShareUtils options differ only in their last argument, 0 or 1.
     */
    public void showShareDialog(final ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
        View view = LayoutInflater.from(this).inflate(R.layout.layout_share, null);
        shareDialog = DialogUtils.createDialog(this, view, Gravity.BOTTOM);
        view.findViewById(R.id.iv_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                if (shareInfo != null) {
                    ShareUtils.share(InviteRegisterActivity.this, shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 0);
                }
            }
        });
        view.findViewById(R.id.iv_circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                if (shareInfo != null) {
                    ShareUtils.share(InviteRegisterActivity.this, shareInfo.getTitle(), shareInfo.getMsg(), shareInfo.getPicUrl(), shareInfo.getTargetUrl(), 1);
                }
            }
        });
        view.findViewById(R.id.iv_sms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                // The composer opens only when hasSmsPermission returns true and a payload exists;
                // otherwise this tap just closes the dialog.
                if (hasSmsPermission() && shareInfo != null) {
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    String msg = shareInfo.getTitle() + "\n" + shareInfo.getMsg() + "\n" + shareInfo.getTargetUrl();
                    intent.putExtra("sms_body", msg);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
    }

    /**
     * Requests share data with the fixed argument 20 and the given uuid. A non-null parsed body
     * opens the share dialog. Malformed JSON is only printed, and network errors go to the base
     * callback, so in those cases no dialog appears.
     */
    public void requestShareInfo(String uuid) {
        ApiRequests.getShareIndex(20, uuid, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                try {
                    Gson gson = new Gson();
                    ShareInfo shareInfo = gson.fromJson(response, ShareInfo.class);
                    if (shareInfo != null) {
                        showShareDialog(shareInfo);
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
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }
        });
    }
}
