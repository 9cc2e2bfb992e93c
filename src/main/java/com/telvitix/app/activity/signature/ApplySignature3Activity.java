/*
 * Third step of a signet application: the user enters an amount to verify and submits it via
 * ApiRequests.payAuthSignetApply. From here the user can also request the transfer again
 * (payAgainSignetApply), cancel the application (cancelSignetApply), or leave to verify later.
 * Each request shows the loading view and restores the content in onFinished. Every exit that
 * closes the flow posts UpdateCompanySingnetStatusEvent so other screens refresh their status; the
 * applicationId comes from the intent built by start.
 */
package com.telvitix.app.activity.signature;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.event.UpdateCompanySingnetStatusEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.ApplySignatureProcessView;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.CommonDialog;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apply_signature3)
public class ApplySignature3Activity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    @ViewInject(R.id.view_apply_signature_process)
    private ApplySignatureProcessView processView;
    @ViewInject(R.id.edt_dated_amount)
    private EditText amountEdit;
    @ViewInject(R.id.tv_error_tip)
    private TextView errorTipView;
    @ViewInject(R.id.tv_tip2)
    private TextView tip2View;
    @ViewInject(R.id.tv_tip3)
    private TextView tip3View;
    @ViewInject(R.id.tv_phone)
    private TextView phoneView;
    @ViewInject(R.id.btn_fight_money_again)
    private Button refundAgainButton;
    @ViewInject(R.id.btn_verify_later)
    private Button verifyLaterButton;
    @ViewInject(R.id.btn_submit_verify)
    private Button submitVerifyButton;

    /**
     * Taken from the intent in getIntentData, 0 when missing, and sent with every request.
     */
    private int applicationId;

    @Override
    protected void initView() {
        // The two SpanUtil calls restyle the texts already set in the layout; their number
        // arguments go with those texts, so changing the layout strings may mean changing them
        // too.
        processView.showStepThree();
        tip2View.setText(SpanUtil.styleText(tip2View.getText().toString(), "", 10, 14, this));
        tip3View.setText(SpanUtil.styleText(tip3View.getText().toString(), "", 12, 16, this));
    }

    /**
     * Nothing to load: all state comes from the intent.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Unlike the back dialogs, the top-bar back button posts the status event and closes at
        // once, with no confirmation.
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                EventBus.getDefault().post(new UpdateCompanySingnetStatusEvent());
                finish();
            }

            @Override
            public void onRightClick() {
                showCancelDialog();
            }
        });

        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Submit is enabled only while the amount field has text, and disabled again when it
            // is cleared.
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    submitVerifyButton.setEnabled(true);
                } else {
                    submitVerifyButton.setEnabled(false);
                }
            }
        });

        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.confirmAndDial(ApplySignature3Activity.this, "");
            }
        });

        // Retrying the transfer goes through a confirmation dialog first; only its confirm
        // callback sends the request.
        refundAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRetryDialog();
            }
        });

        // Leaves without a request, posting the event so the application's current status is shown
        // elsewhere.
        verifyLaterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new UpdateCompanySingnetStatusEvent());
                finish();
            }
        });

        submitVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the field again on click; empty text shows a toast instead of sending a
                // request.
                if (amountEdit.getText().toString().length() == 0) {
                    ToastHelper.getInstance().showCustomToast("");
                } else {
                    submitVerifyAmount();
                }
            }
        });
    }

    /**
     * On success it posts the status event and closes; on error the screen stays open and
     * onFinished just restores the content.
     */
    private void cancelApplication() {
        statusView.showLoading();
        ApiRequests.cancelSignetApply(applicationId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                EventBus.getDefault().post(new UpdateCompanySingnetStatusEvent());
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

    /**
     * On success it shows the success dialog but stays on this screen, so the user can still enter
     * the amount.
     */
    private void retryTransfer() {
        statusView.showLoading();
        ApiRequests.payAgainSignetApply(applicationId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                showSuccessDialog();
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
     * The amount is sent as raw text from the field, with no parsing here; a success posts the
     * event and closes. onOtherStatus and onError defer to HttpCallback's default handling.
     */
    private void submitVerifyAmount() {
        statusView.showLoading();
        ApiRequests.payAuthSignetApply(applicationId, amountEdit.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                EventBus.getDefault().post(new UpdateCompanySingnetStatusEvent());
                finish();
            }

            @Override
            public void onOtherStatus(String errorMsg) {
                super.onOtherStatus(errorMsg);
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
     * As in step two, the cancel callback runs cancelApplication and confirm only closes the
     * dialog.
     */
    public void showCancelDialog() {
        CommonDialog.showTwoButtonDialog(this, "",
                "", "", 3, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                        cancelApplication();
                    }
                });
    }

    /**
     * Confirm closes the screen without posting the status event.
     */
    public void showBackDialog() {
        CommonDialog.showTwoButtonDialog(this, "",
                "", "", 3, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Both callbacks are empty, so the dialog only informs and leaves the screen as it was.
     */
    public void showSuccessDialog() {
        CommonDialog.showIconDialog(this, R.mipmap.icon_sure, "",
                "", "", 3, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Confirm runs retryTransfer; cancel dismisses without a request.
     */
    public void showRetryDialog() {
        CommonDialog.showIconTwoButtonDialog(this, R.mipmap.icon_uncertain, "",
                "", "",
                "", 3, new CommonDialog.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        retryTransfer();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        applicationId = getIntent().getIntExtra("", 0);
    }

    /**
     * The extra key must match the one getIntentData reads, or applicationId falls back to 0.
     */
    public static void start(Context context, int applicationId) {
        Intent intent = new Intent(context, ApplySignature3Activity.class);
        intent.putExtra("", applicationId);
        context.startActivity(intent);
    }
}
