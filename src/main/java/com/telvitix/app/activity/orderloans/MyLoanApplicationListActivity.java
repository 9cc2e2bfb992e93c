/*
 * Shows the user's joint procurement loan applications as a paged list, and checks certification
 * and e-signature state before letting the user start a new application. initView builds an empty
 * adapter and a hidden footer that holds a hotline link. initData loads the first page and the
 * signature status only when both certification statuses are 3; otherwise it shows the apply
 * panel. Swipe refresh, load-more, login refresh and two EventBus events all go through loadLoans.
 * loadLoans advances pageIndex and switches between the list and the empty-state views.
 * applyStatus is filled in asynchronously by loadApplyStatus and decides which dialog the push and
 * apply buttons open.
 */
package com.telvitix.app.activity.orderloans;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.LoanListAdapter;
import loadmore.ListLoadState;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.certif.CeriftSelectActivity;
import com.telvitix.app.activity.signature.ApplySignature1Activity;
import com.telvitix.app.activity.signature.SignatureDetailActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.LoanListInfo;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.LoanApplyEvent;
import com.telvitix.app.event.OrderLoanEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.CommonDialog;
import com.telvitix.app.widget.MListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description 我的联合代采列表页
 */
@ContentView(R.layout.activity_my_loan_application_list)
public class MyLoanApplicationListActivity extends BaseActivity {

    /**
     * The right view stays hidden until a non-empty page arrives, and clicking it dials a fixed
     * number.
     */
    @ViewInject(R.id.tobView)
    TobView titleBar;
    @ViewInject(R.id.lv_my_loan_list)
    MListView listView;

    private LoanListAdapter adapter;
    /**
     * -1 means no page has loaded yet. loadLoans(true) asks for page 0 and resets it to -1 when
     * that page arrives.
     */
    private int pageIndex = -1; //当前页数
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    /**
     * Looked up inside footView rather than injected, so it exists only after initView has
     * inflated the footer.
     */
    private TextView phoneView;
    @ViewInject(R.id.btn_push)
    private Button pushButton;
    @ViewInject(R.id.ll_show_apply_loan)
    private RelativeLayout applyLayout;

    @ViewInject(R.id.edt_search)
    private EditText searchEdit;
    @ViewInject(R.id.tv_order_status)
    private TextView orderStatusView;
    @ViewInject(R.id.btn_apply)
    private Button applyButton;

    /**
     * Shown only when the first page comes back empty, as part of the empty state; every non-empty
     * page hides it again.
     */
    private View footView;
    @ViewInject(R.id.srfl_information)
    private SwipeRefreshLayout refreshLayout;

    /**
     * Taken once in initView from BaseApplication; initData and both button handlers read
     * certification statuses from this reference, not from a fresh getCurrentUser call.
     */
    private User user;
    //签章状态
    private int applyStatus = 0;

    @Override
    protected void initView() {
        titleBar.getRightView().setVisibility(View.INVISIBLE);
        user = BaseApplication.getCurrentUser();
        // The footer view is wrapped in a LinearLayout with list layout params so that
        // Gravity.CENTER can centre it; the wrapper stays in the list and only footView is shown
        // or hidden.
        footView = LayoutInflater.from(this).inflate(R.layout.item_loan_foot_view, null);
        LinearLayout headerParent = new LinearLayout(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        headerParent.setLayoutParams(lp);
        headerParent.setGravity(Gravity.CENTER);
        headerParent.addView(footView);
        listView.addFooterView(headerParent);
        footView.setVisibility(View.GONE);

        //弹出提示框
        if (user != null && user.getLoanCreditStatus() == 0) {
            DialogUtils.showLoanForbiddenDialog(this, null);
        }

        phoneView=(TextView)footView.findViewById(R.id.tv_phone);
        // The adapter starts empty; loadLoans later fills it through clear and addItems.
        List<LoanListInfo> tempLoanList=new ArrayList<>();
        adapter=new LoanListAdapter(tempLoanList,this);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // Status 3 on both company and personal certification is the only case that requests the
        // list. In every other case applyStatus is never fetched and keeps its value of 0.
        if (user.getCompanyCertStatus() == 3
                && user.getUserCertStatus() == 3) {
            loadLoans(true);
            //查询签章状态
            loadApplyStatus();

            submitBury(ResultCodes.CODE_702);
        } else {
            applyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        pushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //认证通过检查签章状态,认证未通过显示弹出提示框
                if (user.getUserCertStatus() == 3
                        && user.getCompanyCertStatus() == 3) {
                    // Decision order: certification is checked first, then the signature status.
                    // Status 0 or 1 opens the missing-signature dialog, 2 the enable dialog and 4
                    // the authorization dialog; any other value, for example 3, goes straight to
                    // ApplyLoanActivity.
                    if (applyStatus == 0 || applyStatus == 1) {
                        showSignatureDialog();
                    } else if (applyStatus == 2) {
                        //启用电子签章
                        showSignatureEnableDialog();

                    } else if (applyStatus==4){
                        //未获得被授权人电子签章授权
                        showSignatureAuthDialog();

                    } else {
                        ApplyLoanActivity.open(MyLoanApplicationListActivity.this);
                    }
                } else if (user.getCompanyCertStatus() == 1
                        || user.getUserCertStatus() == 1) {
                    //个人或者企业认证审核为认证中，显示审核弹框
                    showReviewingDialog("您的资质认证正在审核中，资质认证通过后才可申请联合代采");
                } else {
                    //显示弹框提示必须资质认证才能申请联合贷
                    showCertDialog("您的个人信息还没有完善，请先完成资质认证（个人认证和企业认证）");
                }
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh asks for page 0 again. The rows are cleared and pageIndex reset only
                // when that page succeeds, so a failed refresh keeps the old list.
                loadLoans(true);
            }
        });
        listView.setSwipeRefreshLayoutSilde(refreshLayout);

        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as the hardware back key, which onKeyDown also routes to
                // backJudge.
                backJudge();
            }
        });
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.confirmAndDial(MyLoanApplicationListActivity.this, "4000-000-000");
            }
        });
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadLoans(false);
            }
        });
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the title bar, which dials a fixed number through confirmAndDial, the
                // footer link uses dialServiceHotline.
                PhoneUtils.dialServiceHotline(MyLoanApplicationListActivity.this);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The footer row sits at position getCount(), so the guard keeps a tap on it from
                // being cast to LoanListInfo. Example: with 10 rows, positions 0 to 9 open details
                // and position 10 is ignored.
                if(i<adapter.getCount()) {
                    OrderLoanDetailsActivity.start(MyLoanApplicationListActivity.this,((LoanListInfo)adapter.getItem(i)).getId());
                }
            }
        });


        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Records CODE_703 and then runs the same decision chain as pushButton.
                submitBury(ResultCodes.CODE_703);
                //认证通过检查签章状态
                if (user.getUserCertStatus() == 3
                        && user.getCompanyCertStatus() == 3) {
                    if (applyStatus == 0 || applyStatus == 1) {
                        showSignatureDialog();
                    } else if (applyStatus == 2) {
                        //启用电子签章
                        showSignatureEnableDialog();
                    } else if (applyStatus==4){
                        //未获得被授权人电子签章授权
                        showSignatureAuthDialog();
                    } else {
                        ApplyLoanActivity.open(MyLoanApplicationListActivity.this);
                    }
                } else if (user.getCompanyCertStatus() == 1
                        || user.getUserCertStatus() == 1) {
                    //个人或者企业认证审核为认证中，显示审核弹框
                    showReviewingDialog("您的资质认证正在审核中，资质认证通过后才可申请联合代采");
                } else {
                    //显示弹框提示必须资质认证才能申请联合贷
                    showCertDialog("您的个人信息还没有完善，请先完成资质认证（个人认证和企业认证）");
                }
            }
        });

    }

    @Override
    protected void refreshDataAfterLogin() {
        // Resetting here matters when the request fails: pageIndex stays -1, so the next load-more
        // asks for page 0.
        pageIndex = -1;
        loadLoans(true);
    }

    public static void launchNewTask(Context mContext) {
        Intent intent = new Intent(mContext, MyLoanApplicationListActivity.class);
        // NEW_TASK lets this start from a Context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        LoanApplyEvent loanApplyEvent = new LoanApplyEvent();
        // Posting LoanApplyEvent makes any registered instance reload from page 0 through
        // onEventMainThread.
        EventBus.getDefault().post(loanApplyEvent);
    }

    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, MyLoanApplicationListActivity.class);
        mContext.startActivity(intent);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backJudge();
            // Returning true consumes the back key, so the default finish does not run and
            // backJudge decides what happens.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //显示资质认证弹框
    private void showCertDialog(String msg) {
        // Confirm opens certification selection with clear-top; cancel only closes the dialog.
        CommonDialog.showTwoButtonDialog(this, msg,
                "返回", "马上认证", Gravity.LEFT, new CommonDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                //跳转资质认证页面
                CeriftSelectActivity.startClearTop(MyLoanApplicationListActivity.this,false);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    //显示资质认证审核中弹框
    private void showReviewingDialog(String msg) {
        // Both callbacks are empty, so this dialog only informs and never navigates.
        CommonDialog.showOneButtonDialog(this, msg, "返回", Gravity.LEFT, new CommonDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    //显示电子签章状态弹框
    private void showSignatureDialog(){
        CommonDialog.showTwoButtonDialog(this, "您认证的公司还没有电子签章",
                "继续申请", "获取签章", Gravity.LEFT, new CommonDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                // Reached with applyStatus 0 or 1. Status 0 opens the signature application, and 1
                // opens certification selection instead.
                if (applyStatus == 0) {
                    //跳入签章申请页面
                    ApplySignature1Activity.start(MyLoanApplicationListActivity.this);
                } else {
                    CeriftSelectActivity.start(MyLoanApplicationListActivity.this, false);
                }
            }

            @Override
            public void onCancel() {
                // Cancel still opens the application, so the dialog warns about the signature but
                // does not block applying; the next two dialogs do the same.
                ApplyLoanActivity.open(MyLoanApplicationListActivity.this);
            }
        });
    }

    //显示启用电子签章弹框
    private void showSignatureEnableDialog(){
        CommonDialog.showTwoButtonDialog(this, "您认证的公司的电子签章还没有启用",
                "继续申请", "立即启用", Gravity.LEFT, new CommonDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                //跳入签章详情页面
                SignatureDetailActivity.start(MyLoanApplicationListActivity.this);
            }

            @Override
            public void onCancel() {
                ApplyLoanActivity.open(MyLoanApplicationListActivity.this);
            }
        });
    }

    //未获得被授权人电子签章授权
    private void showSignatureAuthDialog(){
        // The longer message uses centred gravity, unlike the left-aligned dialogs above.
        CommonDialog.showTwoButtonDialog(this, "您还未获得公司电子签章授权，请联系公司垫资签章持章人授权，或让其他可使用电子签章的同事代为申请",
                "继续申请", "立即授权", Gravity.CENTER, new CommonDialog.DialogClickListener() {
            @Override
            public void onConfirm() {
                //跳入签章详情页面
                SignatureDetailActivity.start(MyLoanApplicationListActivity.this);
            }

            @Override
            public void onCancel() {
                ApplyLoanActivity.open(MyLoanApplicationListActivity.this);
            }
        });
    }

    //查询电子签章
    private void loadApplyStatus() {
        ApiRequests.getSignetStatus(new HttpCallback() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // An empty body or a JSON error leaves applyStatus at its previous value, which is
                // 0 if no call has succeeded yet.
                if (!TextUtils.isEmpty(t)) {
                    try {
                        JSONObject jsonObj = new JSONObject(t);
                        applyStatus = Integer.valueOf(jsonObj.getInt("status"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    public void loadLoans(final boolean isRefresh) {
        // The full-screen loading state is skipped during a pull-to-refresh, because the swipe
        // spinner already shows progress; onFinished hides both either way.
        if (!refreshLayout.isRefreshing()) {
            statusView.showLoading();
        }
        // A refresh asks for page 0, and otherwise the page is pageIndex + 1. pageIndex only
        // advances when a page comes back non-empty: after pages 0 and 1 have loaded it is 1, and
        // the next load-more asks for page 2.
        ApiRequests.listBmsLoans(isRefresh ? 0 : pageIndex + 1, new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                // The whole response body is parsed as a JSON array of LoanListInfo.
                List<LoanListInfo> loanList = new Gson().fromJson(t, new TypeToken<List<LoanListInfo>>() {
                }.getType());
                // A refresh clears the old rows and resets pageIndex before the new page is added.
                // On a load-more, an empty page marks the list as fully loaded and shows a toast.
                if (isRefresh) {
                    adapter.clear();
                    pageIndex = -1;
                } else {
                    if (loanList.isEmpty()) {
                        ToastHelper.getInstance().showCustomToast("没有更多数据了");
                        allLoaded = true;
                    }
                }

                // Each non-empty page is appended and advances pageIndex by one. Example: a
                // refresh sets pageIndex to -1, adds 10 rows and leaves it at 0, so the next
                // load-more asks for page 1.
                if (!loanList.isEmpty()) {

                    titleBar.getRightView().setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    applyLayout.setVisibility(View.GONE);
                    adapter.addItems(loanList);
                    pageIndex++;
                    footView.setVisibility(View.GONE);
                } else if (pageIndex == -1 && loanList.isEmpty()) {
                    titleBar.getRightView().setVisibility(View.INVISIBLE);
                    footView.setVisibility(View.VISIBLE);
                    applyLayout.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs after both success and failure, so the loading view and the swipe spinner
                // are always cleared.
                statusView.showContent();
                refreshLayout.setRefreshing(false);
                // allLoaded is set in onSuccess when a load-more page is empty; it switches the
                // list footer state to TheEnd instead of Idle.
                if (allLoaded) {
                    listView.setState(ListLoadState.LoadState.TheEnd);
                } else {
                    listView.setState(ListLoadState.LoadState.Idle);
                }
            }
        });
    }

    /**
     * Posted by launchNewTask; reloads from page 0.
     */
    public void onEventMainThread(LoanApplyEvent event) {
        pageIndex = -1;
        loadLoans(true);
    }

    public void onEventMainThread(OrderLoanEvent orderLoanEvent) {
        pageIndex = -1;
        loadLoans(true);
        // Every OrderLoanEvent triggers a reload, but only the add action also shows the submitted
        // notice. That notice passes an empty left label and a null listener.
        if (orderLoanEvent.getAction() == OrderLoanEvent.ACTION.add) {
            CommonDialog.showTwoButtonDialog(this, "垫资申请已提交，稍后业务人员将会联系您，请保持电话通畅！", "", "知道了", Gravity.LEFT, null);
        }
    }

}
