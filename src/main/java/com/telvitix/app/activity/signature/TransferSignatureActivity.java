/*
 * Lets the seal holder pick one company user and transfer the seal to them after confirming a
 * verification code sent to the holder's phone. Paged users are wrapped as checkable rows, and
 * tapping a row makes it the single selection. The transfer button takes the checked row's uuid
 * and requests a code, storing the returned token, then opens the code dialog. Confirming the
 * dialog submits the uuid, the code and the token, posts SignetHasTransferedEvent and closes the
 * screen. The holder phone from the intent is only displayed.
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

import app.adapter.SignetUserSingleChoiceAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.event.SignetHasTransferedEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CheckedSignetUserListInfo;
import com.telvitix.app.newbean.SignetUserListInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.MListView;

import loadmore.ListLoadState;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_transfer_signature)
public class TransferSignatureActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView multipleStatusView;

    @ViewInject(R.id.list_view)
    private MListView listView;

    @ViewInject(R.id.btn_transfer)
    private Button transferButton;

    /**
     * Rows shown by the adapter, each wrapping a fetched user with a checked flag; pages are
     * appended to it.
     */
    private List<CheckedSignetUserListInfo> checkedUsers;

    private SignetUserSingleChoiceAdapter userAdapter;

    /**
     * Token returned by each code request and sent with the next code request and with the final
     * transfer; null before the first response.
     */
    private String token;

    /**
     * Uuid of the first checked row found when the transfer button was pressed.
     */
    private String selectedUuid;

    /**
     * Holder phone passed in by start(), shown in the code dialog.
     */
    private String holderPhone;

    /**
     * Open code dialog, or null when none is shown; decides whether a code response opens a new
     * dialog or updates the current one.
     */
    private Dialog verifyDialog;

    /**
     * Index of the last page loaded; -1 means none, so the first request asks for page 0.
     */
    private int pageIndex = -1;

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The adapter is built around checkedUsers before the first page loads, so rows appended
        // later appear once setItems is called.
        checkedUsers = new ArrayList<>();
        userAdapter = new SignetUserSingleChoiceAdapter(checkedUsers);
        listView.setAdapter(userAdapter);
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
                // Clearing every flag before checking the tapped row keeps at most one row
                // selected.
                for (CheckedSignetUserListInfo info : checkedUsers) {
                    info.setChecked(false);
                }
                checkedUsers.get(position).setChecked(true);
                userAdapter.notifyDataSetChanged();
            }
        });
        listView.setOnLoadListenr(new MListView.LoadDataListener() {
            @Override
            public void onLoadDataListener() {
                loadSignetUsers(false);
            }
        });
        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the first checked row; selectedUuid stays null until a row has been
                // checked, which triggers the prompt below.
                for (int i = 0; i < checkedUsers.size(); i++) {
                    if (checkedUsers.get(i).isChecked()) {
                        selectedUuid = checkedUsers.get(i).getSignetUserListInfo().getUuid();
                        break;
                    }
                }
                if (TextUtils.isEmpty(selectedUuid)) {
                    ToastHelper.getInstance().showToast("请选择转让对象！");
                } else {
                    requestVerifyCode();
                }
            }
        });
    }

    /**
     * Resend requests a new code through requestVerifyCode, and confirm submits the entered code.
     * Cancel clears verifyDialog so the next code request builds a fresh dialog.
     */
    private void showVerifyDialog() {
        verifyDialog = DialogUtils.showGetCodeDialog(
                this, holderPhone, new DialogUtils.GetCodeListener() {
                    @Override
                    public void onGetCodeClick() {
                        requestVerifyCode();
                    }

                    @Override
                    public void onCodeConfirm(String code) {
                        transferSignet(code);
                    }

                    @Override
                    public void onCancel() {
                        verifyDialog = null;
                    }
                });
    }

    /**
     * Sends the current token (null the first time) and stores the token returned in the response.
     */
    private void requestVerifyCode() {
        multipleStatusView.showLoading();
        ApiRequests.checkSignetAttornCode(token,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                JSONObject jsonObj = new JSONObject(s);
                                token = jsonObj.getString("token");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The first successful request opens the dialog; a resend only rewrites
                        // its tip text with the holder phone.
                        if (verifyDialog == null) {
                            showVerifyDialog();
                        } else {
                            ((TextView) verifyDialog.findViewById(R.id.tv_code_tip))
                                    .setText("*验证码已发送至手机" + holderPhone);
                        }
                        multipleStatusView.showContent();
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
                });
    }

    /**
     * Submits the chosen uuid, the entered code and the latest token. On success it dismisses the
     * dialog, posts SignetHasTransferedEvent so the detail screen reloads, and closes.
     */
    private void transferSignet(String code) {
        multipleStatusView.showLoading();
        ApiRequests.submitSignetAttorn(
                selectedUuid, code, token, new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        super.onSuccess(s);
                        verifyDialog.dismiss();
                        EventBus.getDefault().post(new SignetHasTransferedEvent());
                        finish();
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
     * Uses the same paging as the detail screen's list: it asks for page pageIndex + 1, and
     * pageIndex advances only on non-empty pages. pageIndex is not reset here.
     */
    public void loadSignetUsers(final boolean isRefresh) {
        multipleStatusView.showLoading();
        ApiRequests.listSignetUsers(
                pageIndex + 1, BaseApplication.getCompanyId(), 0, 1, new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        Gson gson = new Gson();
                        List<SignetUserListInfo> temp = gson.fromJson(
                                s, new TypeToken<List<SignetUserListInfo>>() {
                                }.getType());
                        if (isRefresh) {
                            userAdapter.clear();
                        } else if (!isRefresh && temp.isEmpty()) {
                            ToastHelper.getInstance().showToast("没有更多的数据了");
                            allLoaded = true;
                        }
                        // An empty first page hides the transfer button and shows an empty
                        // message; otherwise the button is shown.
                        if (pageIndex == -1 && temp.isEmpty()) {
                            transferButton.setVisibility(View.GONE);
                            multipleStatusView.showEmpty("暂时没有相关数据！");
                        } else {
                            transferButton.setVisibility(View.VISIBLE);
                        }
                        if (!temp.isEmpty()) {
                            multipleStatusView.showContent();
                            // Each fetched user is wrapped and appended to checkedUsers, and the
                            // adapter is then given the whole list.
                            for (int i = 0; i < temp.size(); i++) {
                                checkedUsers.add(new CheckedSignetUserListInfo(temp.get(i)));
                            }
                            userAdapter.setItems(checkedUsers);
                            pageIndex++;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {
                        super.onError(throwable, b);
                        // A first-page failure shows the error state; later pages only toast and
                        // keep the loaded rows.
                        if (pageIndex == -1) {
                            multipleStatusView.showError();
                        } else {
                            ToastHelper.getInstance().showToast("网络连接失败");
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        if (multipleStatusView
                                .getViewStatus() == MultipleStatusView.STATUS_LOADING) {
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

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Reads the phone that start() put into the intent.
        holderPhone = getIntent().getStringExtra("holderPhone");
    }

    public static void start(Context context, String holderPhone) {
        Intent intent = new Intent(context, TransferSignatureActivity.class);
        intent.putExtra("holderPhone", holderPhone);
        context.startActivity(intent);
    }

}
