/*
 * Lists the company's signet users with checkboxes and submits which of them are authorized,
 * guarded by an SMS verification code. initData loads the first page into checkedList, which the
 * adapter displays, and scrolling loads further pages. The confirm button builds authList from
 * checkedList and calls sendAuthCode, which stores the returned token and opens the code dialog.
 * Confirming a code in the dialog calls submitAuth with that token and the serialized authList. On
 * success it posts UpdateSignetAuthListEvent and closes the screen.
 */
package com.telvitix.app.activity.signature;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import app.adapter.SignetUserToggleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.event.UpdateSignetAuthListEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.AuthSignetUserListInfo;
import com.telvitix.app.newbean.CheckedSignetUserListInfo;
import com.telvitix.app.newbean.SignetUserListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import loadmore.ListLoadState;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 控制授权使用的人
 */
@ContentView(R.layout.activity_auth_signature)
public class AuthSignatureActivity extends BaseActivity {
    @ViewInject(R.id.tob_view)
    private TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    @ViewInject(R.id.list_view)
    private MListView listView;
    @ViewInject(R.id.btn_sure)
    private Button sureButton;

    /**
     * Every loaded user paired with its checkbox state; the adapter is built on this list and it
     * keeps growing as pages are appended.
     */
    private List<CheckedSignetUserListInfo> checkedList;
    private SignetUserToggleAdapter adapter;

    /**
     * Starts null and is replaced by each code request's response; submitAuth sends the latest
     * value.
     */
    private String token;
    private String holderPhone;
    /**
     * Null while no code dialog is open; sendAuthCode checks it to choose between opening the
     * dialog and updating the open one.
     */
    private Dialog codeDialog;
    /**
     * Index of the last page that returned users, so -1 means nothing has loaded yet and the next
     * request asks for page + 1.
     */
    private int page = -1;
    /**
     * Rebuilt on each confirm tap and serialized with Gson as the submit payload.
     */
    private ArrayList<AuthSignetUserListInfo> authList = new ArrayList<>();

    @Override
    protected void initView() {
    }


    @Override
    protected void initData() {
        checkedList = new ArrayList<>();
        adapter = new SignetUserToggleAdapter(checkedList);
        listView.setAdapter(adapter);
        // The first load is a refresh; later pages come from the load-more listener with isRefresh
        // false.
        loadSignetUsers(true);
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes checkedList directly, so this relies on the adapter rows
                // being in checkedList order.
                checkedList.get(position).setChecked(!checkedList.get(position).isChecked());
                adapter.notifyDataSetChanged();
            }
        });

        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadSignetUsers(false);
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every loaded user is added, flag 1 if checked and 0 if not, so the server gets
                // both grants and revocations and the list is empty only when no users were
                // loaded.
                authList.clear();
                for (int i = 0; i < checkedList.size(); i++) {
                    int authFlag = 0;
                    if (checkedList.get(i).isChecked()) {
                        authFlag = 1;
                    } else {
                        authFlag = 0;
                    }
                    authList.add(new AuthSignetUserListInfo(checkedList.get(i).getSignetUserListInfo().getUuid(), authFlag));
                }
                if (authList.size() == 0) {
                    ToastHelper.getInstance().showCustomToast("请选择授权对象！");
                } else {
                    sendAuthCode();
                }
            }
        });
    }

    /**
     * 显示( 修改)验证码弹窗
     */
    private void showCodeDialog() {
        // Asking for a new code in the dialog goes back through sendAuthCode, which finds
        // codeDialog set and only updates its tip text.
        codeDialog = DialogUtils.showGetCodeDialog(AuthSignatureActivity.this, holderPhone, new DialogUtils.GetCodeListener() {
            @Override
            public void onGetCodeClick() {
                sendAuthCode();
            }

            @Override
            public void onCodeConfirm(String code) {
                submitAuth(code);
            }

            @Override
            public void onCancel4() {
                // Clearing the reference makes the next confirm tap open a fresh dialog instead of
                // writing into a closed one.
                codeDialog = null;
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendAuthCode() {
        statusView.showLoading();
        ApiRequests.checkSignetAuthCode(token, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (!TextUtils.isEmpty(response)) {
                    // The raw response is kept as the token if it is not JSON or has no "token"
                    // key, since the JSON step only overwrites it on success.
                    token = response;
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(response);
                        token = jsonObj.getString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The first request opens the dialog and a resend updates its tip; either way the
                // phone number comes from the launching intent.
                if (codeDialog == null) {
                    showCodeDialog();
                } else {
                    TextView dialogContentTextView = (TextView) codeDialog.findViewById(R.id.tv_code_tip);
                    dialogContentTextView.setText("*验证码已发送至手机" + holderPhone);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    /**
     * 提交授权
     */
    private void submitAuth(String verifyCode) {
        statusView.showLoading();
        // Uses the token from the most recent code request, so a resent code is checked against
        // the matching token.
        ApiRequests.submitSignetAuth(new Gson().toJson(authList), verifyCode, token, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // The dismiss runs before finish; the event lets other screens reload their
                // authorization lists.
                codeDialog.dismiss();
                EventBus.getDefault().post(new UpdateSignetAuthListEvent());
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    public void loadSignetUsers(final boolean isRefresh) {
        statusView.showLoading();
        // With page at -1 the first request asks for page 0; after two successful loads page is 1
        // and the next request asks for page 2.
        ApiRequests.listSignetUsers(page + 1, BaseApplication.getCompanyId(), 0,
                -1, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Gson gson = new Gson();
                        List<SignetUserListInfo> temp = gson
                                .fromJson(
                                        response,
                                        new TypeToken<List<SignetUserListInfo>>() {
                                        }.getType());
                        if (isRefresh) {
                            adapter.clear();
                        } else {
                            // An empty page during load-more marks the list fully loaded, which
                            // onFinished turns into the end state of the list footer.
                            if (!isRefresh && temp.isEmpty()) {
                                ToastHelper.getInstance().showCustomToast("没有更多的数据了");
                                allLoaded = true;
                            }
                        }
                        // Only an empty first page hides the confirm button and shows the empty
                        // view; an empty later page keeps what is already shown.
                        if (page == -1 && temp.isEmpty()) {
                            sureButton.setVisibility(View.GONE);
                            statusView.showEmpty("暂时没有相关数据！");
                        } else {
                            sureButton.setVisibility(View.VISIBLE);
                        }
                        if (!temp.isEmpty()) {
                            statusView.showContent();
                            for (int i = 0; i < temp.size(); i++) {
                                boolean isAuthSign = false;
                                // A null flag counts as not authorized, and only the value 1
                                // starts the row checked.
                                if (temp.get(i).getIsAuthSign() != null && temp.get(i).getIsAuthSign() == 1) {
                                    isAuthSign = true;
                                } else {
                                    isAuthSign = false;
                                }
                                checkedList.add(new CheckedSignetUserListInfo(temp.get(i), isAuthSign));
                            }
                            //排序，把勾选的排在前面
                            Comparator comparator = new Comparator<CheckedSignetUserListInfo>() {
                                @Override
                                public int compare(CheckedSignetUserListInfo o1, CheckedSignetUserListInfo o2) {
                                    if (o1.isChecked() && !o2.isChecked()) {
                                        return -1;
                                    } else if (!o1.isChecked() && o2.isChecked()) {
                                        return 1;
                                    } else {
                                        return 0;
                                    }
                                }
                            };
                            // Collections.sort is stable, so checked users move to the top and
                            // each group keeps its load order; the whole list is sorted each time,
                            // so a checked user from a later page lands above unchecked users
                            // loaded earlier.
                            Collections.sort(checkedList, comparator);
                            adapter.setItems(checkedList);
                            // The page only advances when users came back, so an empty page is
                            // asked for again on the next scroll.
                            page++;
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        // Before any page has loaded the whole screen shows the error view; after
                        // that a toast is shown and the loaded rows stay.
                        if (page == -1) {
                            statusView.showError();
                        } else {
                            ToastHelper.getInstance().showCustomToast("网络连接失败");
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Leaves the loading state only if no other branch has already switched
                        // the view, so the empty and error views stay visible.
                        if (statusView.getViewStatus() == MultipleStatusView.STATUS_LOADING) {
                            statusView.showContent();
                        }
                        // The footer is set on every outcome, so a failed load still lets the list
                        // ask for more.
                        if (allLoaded) {
                            listView.setState(ListLoadState.LoadState.TheEnd);
                        } else {
                            listView.setState(ListLoadState.LoadState.Idle);
                        }
                    }
                });
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The phone number is only shown in the code dialog's text and is not sent in the
        // requests.
        holderPhone = getIntent().getStringExtra("holderPhone");
    }

    /**
     * The caller must pass the holder's phone number, which the dialog shows as the number the
     * code was sent to.
     */
    public static void start(Context context, String holderPhone) {
        Intent intent = new Intent(context, AuthSignatureActivity.class);
        intent.putExtra("holderPhone", holderPhone);
        context.startActivity(intent);
    }
}
