/*
 * Lets the user pick a settlement date for a loan and submits a settlement request for it. start
 * puts the loan id into the Intent, getIntentData reads it back, and initListener wires the back
 * button, the date row and the submit button. Opening the picker clears the shown date and
 * disables submit, and only a date on or after today turns submit back on. On success an
 * UpdateLoanDetailEvent is posted on the default EventBus and the screen closes.
 */
package com.telvitix.app.activity.orderloans;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.event.UpdateLoanDetailEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.other.picker.DatePicker;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 申请结清
 */
@ContentView(R.layout.activity_apply_refund)
public class ApplyRefundActivity extends BaseActivity {
    @ViewInject(R.id.tobview)
    private TobView titleBar;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    @ViewInject(R.id.llyt_select_date)
    private LinearLayout dateLayout;

    @ViewInject(R.id.tv_time)
    private TextView timeText;

    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    /**
     * Loan whose settlement is requested; it is 0 when the Intent has no "loanId" extra.
     */
    private int loanId;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePicker picker = new DatePicker(ApplyRefundActivity.this);
                // c holds the moment the picker was opened; it both preselects that day and serves
                // as the lower bound checked in onDatePicked.
                final Calendar c = Calendar.getInstance();
                c.setTime(new Date());
                picker.setSelectedItem(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
                // Clearing the text and disabling submit before showing the picker means a
                // dismissed picker or a rejected date leaves nothing to submit.
                timeText.setText("");
                submitButton.setEnabled(false);
                picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
                    @Override
                    public void onDatePicked(String year, String month, String day) {
                        // 以 yyyyMMdd 数值比较所选日期与当前日期
                        int picked = Integer.valueOf(year) * 10000 + Integer.valueOf(month) * 100 + Integer.valueOf(day);
                        // Both values pack year, month and day as yyyyMMdd integers, so plain
                        // integer comparison orders dates: month and day are each below 100, so
                        // month 3 day 9 adds 309 and can never reach the next year's 10000 step.
                        // Month gets +1 because Calendar.MONTH is zero-based.
                        int today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
                        // Equal values mean today itself is accepted; an earlier date only shows a
                        // toast and leaves the picker open for another choice.
                        if (picked >= today) {
                            // The text sent by submitRefund is the picker's year, month and day
                            // strings joined by hyphens as given, with no padding added here.
                            timeText.setText(year + "-" + month + "-" + day);
                            picker.dismiss();
                            submitButton.setEnabled(true);
                        } else {
                            ToastHelper.getInstance().showCustomToast("选择日期不能小于当前日期！");
                        }
                    }
                });
                picker.show();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRefund();
            }
        });
    }

    /**
     * 申请结清
     */
    public void submitRefund() {
        // The loading view stays up until onFinished switches back to the content view.
        statusView.showLoading();
        ApiRequests.applyBmsSettlement(loanId, timeText.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The event is posted before finish so listeners can reload loan details; an error
                // only goes to the base callback and keeps this screen open.
                EventBus.getDefault().post(new UpdateLoanDetailEvent());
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

    @Override
    protected void getIntentData() {
        super.getIntentData();
        loanId = getIntent().getIntExtra("loanId", 0);
    }

    public static void start(Context context, int loanId) {
        Intent intent = new Intent(context, ApplyRefundActivity.class);
        intent.putExtra("loanId", loanId);
        context.startActivity(intent);
    }
}
