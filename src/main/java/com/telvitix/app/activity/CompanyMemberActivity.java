/*
 * Shows the members of the user's company and offers the company admin actions to approve, remove,
 * or transfer admin rights. loadMembers fetches the list, replaces the adapter's contents, and
 * sets isAdmin when the logged-in uid belongs to a member flagged as admin. A click opens the
 * member's detail page, except when an admin taps a non-admin, which opens a menu chosen by that
 * member's status. A menu choice passes through a confirm dialog to one of three requests. Each
 * successful request reloads the list and posts a LoginEvent, and onEventMainThread reloads the
 * list again on any LoginEvent it receives.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.adapter.CompanyMemberAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.CompanyMemberInfo;
import com.telvitix.app.event.LoginEvent;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.DialogUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;

@ContentView(R.layout.activity_company_member)
public class CompanyMemberActivity extends BaseActivity {


    @ViewInject(R.id.tv_com)
    private TobView titleBar;

    @ViewInject(R.id.mlv_company_member)
    private ListView memberList;

    private List<CompanyMemberInfo> members;

    private CompanyMemberAdapter adapter;

    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout refreshLayout;

    /**
     * Set true by loadMembers when the current uid is an admin member, and cleared only by a
     * successful transfer. Item clicks use it to decide whether to show the action menu.
     */
    private boolean isAdmin = false;

    /**
     * These codes travel through showConfirmDialog, whose switch compares them with the literals
     * 1, 2 and 3, so changing a value here breaks that dispatch.
     */
    private int approveWay = 1;
    private int removeWay = 2;
    private int transferWay = 3;

    private int clickedPosition = -1;


    @Override
    protected void initView() {
        titleBar.getBackView().setImageResource(R.mipmap.nav_return2);
        titleBar.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this, R.color.white1));
        titleBar.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        titleBar.getTitleView().setText("公司成员");
        // Later loads refill this same adapter through clear and addItems instead of creating a
        // new one.
        members = new ArrayList<>();
        adapter = new CompanyMemberAdapter(members);
        memberList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        loadMembers(false);
    }

    private void loadMembers(boolean isRefresh) {
        // Called for the first load, pull-to-refresh, retry, after each admin action and on
        // LoginEvent; each call sends a new request.
        ApiRequests.getCompanyMembers(new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();

                // The response is expected to be a JSON array of member objects.
                List<CompanyMemberInfo> mLoanList = gson.fromJson(result, new TypeToken<List<CompanyMemberInfo>>() {
                }.getType());
                // The adapter is cleared before adding, so a reload replaces the list instead of
                // adding to it. On an empty result the list stays empty and only the empty-state
                // text is set.
                adapter.clear();
                if (mLoanList.size() == 0){
                    statusView.setEmptyText("暂无相关成员");
                }else{
                    adapter.addItems(mLoanList);
                    for (int i=0;i<mLoanList.size();i++){
                        // The uid null check comes first, so equals is never called on a null uid.
                        // One matching admin entry is enough to set isAdmin, and the loop does not
                        // reset it when no entry matches.
                        if (mLoanList.get(i).getIsAdmin() && BaseApplication.getUid() != null && BaseApplication.getUid().equals(mLoanList.get(i).getUid())){
                            isAdmin = true;
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Shows the error view; onFinished below still hides loading and stops the refresh
                // spinner.
                statusView.showError();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after both success and error, so the refresh spinner always stops. An error
                // stays on screen.
                statusView.hideLoading();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void initListener() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMembers(true);
            }
        });

        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view is shown before the request because onFinished hides it once
                // the request ends.
                statusView.showLoading();
                loadMembers(true);
            }
        });

        memberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clickedPosition = position;
                // Admins get the action menu only for non-admin members. Tapping an admin, or any
                // tap by a non-admin, goes straight to the detail page for that uid. The list has
                // no header, so position indexes the adapter directly.
                if (isAdmin){
                    if (((CompanyMemberInfo) adapter.getItem(position)).getIsAdmin()){
                        MemberDetailActivity.start(CompanyMemberActivity.this, ((CompanyMemberInfo) adapter.getItem(position)).getUid());
                    }else{
                        showMemberMenu(((CompanyMemberInfo) adapter.getItem(position)).getStatus(), ((CompanyMemberInfo) adapter.getItem(position)).getUid());
                    }
                }else{
                    MemberDetailActivity.start(CompanyMemberActivity.this, ((CompanyMemberInfo) adapter.getItem(position)).getUid());
                }
            }
        });

    }

    /**
     * Adds no extras, since the member request takes no arguments.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CompanyMemberActivity.class);
        context.startActivity(intent);
    }

    private void showMemberMenu(int status, final String userId) {
        // Status 0 offers approval and removal, and status 1 offers removal and admin transfer.
        // Any other status shows no menu.
        switch (status) {
            case 0:
                DialogUtils.showListDialog(this, "", new String[]{"同意", "移除", "查看用户主页"}, new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String result, int which) {
                        // Dispatch compares the tapped label, not which, so these strings must
                        // exactly match the entries in the array above.
                        if (result.equals("同意")) {
                            showConfirmDialog("确认同意该用户加入吗？", approveWay,userId);

                        } else if (result.equals("移除")) {
                            showConfirmDialog("确认移除该用户吗？", removeWay, userId);
                        } else if (result.equals("查看用户主页")) {
                            MemberDetailActivity.start(CompanyMemberActivity.this, userId);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case 1:
                // The labels here must also exactly match the comparisons in onItemClick below.
                DialogUtils.showListDialog(this, "", new String[]{"移除", "转让管理权", "查看用户主页"}, new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String result, int which) {
                        if (result.equals("移除")) {
                            showConfirmDialog("确认移除该用户吗？", removeWay, userId);
                        } else if (result.equals("转让管理权")) {
                            showConfirmDialog("确认转让管理权给该用户吗？", transferWay, userId);
                        } else if (result.equals("查看用户主页")) {
                            MemberDetailActivity.start(CompanyMemberActivity.this, userId);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
        }
    }

    public void showConfirmDialog(String message, final int settingWay, final String userId) {
        DialogUtils.showSelectConfirmDialog(this, message, "确认", "取消", Gravity.CENTER, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                // Calls the request that matches settingWay (approveWay, removeWay or
                // transferWay); any other value does nothing.
                switch (settingWay) {
                    case 1:
                        approveMember(userId);
                        break;
                    case 2:
                        removeMember(userId);
                        break;
                    case 3:
                        transferAdmin(userId);
                        break;
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void transferAdmin(String userId) {
        ApiRequests.transferCompanyAdmin(userId, new HttpCallback() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The reload runs asynchronously, so its result arrives after isAdmin is cleared
                // below.
                loadMembers(true);
                ToastHelper.getInstance().showCustomToast("转让成功");
                // Posted so other screens refresh too; when it reaches this screen's
                // onEventMainThread it triggers a second reload here.
                EventBus.getDefault().post(new LoginEvent());
                // Cleared right away, so taps made before the reload returns no longer open the
                // admin menu.
                isAdmin = false;
            }
        });
    }

    private void removeMember(String userId) {
        // Removal sends the reject-join request for both pending and joined members, since both
        // menus route "移除" here.
        ApiRequests.rejectJoinCompany(userId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                loadMembers(true);
                ToastHelper.getInstance().showCustomToast("移除成功");
                EventBus.getDefault().post(new LoginEvent());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    private void approveMember(String userId) {
        ApiRequests.agreeJoinCompany(userId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                Gson gson = new Gson();
                CompanyMemberInfo joinedCompanyInfo = gson.fromJson(result, CompanyMemberInfo.class);

                loadMembers(true);
                ToastHelper.getInstance().showCustomToast("同意成功");
                EventBus.getDefault().post(new LoginEvent());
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

    @Override
    public void onEventMainThread(LoginEvent event) {
        // Every LoginEvent, including those posted by the actions above, triggers a full reload
        // through initData.
        initData();
    }
}
