/*
 * Lets the user report the listing whose id arrives in the obraVikId extra by choosing one of two
 * reasons and adding an optional remark. The radio listener stores the chosen reason in
 * reasonType. submitReport sends the id, the reason and the remark text through
 * ApiRequests.reportObraVik, but only once a reason has been chosen. The status view covers the
 * form while the request runs, and onFinished uncovers it whether the request succeeds or fails. A
 * success also shows a thank-you toast and finishes the activity.
 */
package com.telvitix.app.activity.obravik;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_report_car_source)
public class ReportObraVikActivity extends BaseActivity {

    @ViewInject(R.id.tobView)
    private TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView multipleStatusView;

    @ViewInject(R.id.rg_report_reason)
    private RadioGroup reasonGroup;

    @ViewInject(R.id.et_remark)
    private EditText remarkEdit;

    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    @ViewInject(R.id.tv_reason_tip)
    private TextView reasonTip;

    private String obraVikId;
    /**
     * 0 means no reason has been chosen yet. The radio listener sets 1 or 2, and submitReport
     * refuses to send while the value is 0.
     */
    private int reasonType = 0;


    @Override
    protected void getIntentData() {
        super.getIntentData();
        obraVikId = getIntent().getStringExtra("obraVikId");
    }

    @Override
    protected void initView() {
        tobView.getBackView().setImageResource(R.mipmap.nav_return2);
        tobView.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this, R.color.white1));
        tobView.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        tobView.setTitle("举报");
        // Recolours the tip text from character index 2 to its end with #999999, leaving the first
        // two characters in their layout colour. The text comes from the layout, so the range
        // depends on that text.
        reasonTip.setText(SpanUtil.colorRange(reasonTip.getText().toString(), "#999999", 2, reasonTip.getText().toString().length(), this));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        reasonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Checking any other button leaves reasonType at its previous value.
                if (checkedId == R.id.rb_report_reason1) {
                    reasonType = 1;
                } else if (checkedId == R.id.rb_report_reason2) {
                    reasonType = 2;
                }
            }
        });

        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns once the remark reaches 250 characters; the watcher itself does not
                // shorten the text.
                if (s.length() >= 250) {
                    ToastHelper.getInstance().showCustomToast("举报字数不能超过250个字！");
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitReport();
            }
        });
    }

    private void submitReport() {
        // With no reason picked, nothing is sent and the form stays as it is.
        if (reasonType == 0) {
            ToastHelper.getInstance().showCustomToast("请选择举报原因！");
        } else {
            multipleStatusView.showLoading();
            // The remark is sent exactly as typed and may be empty.
            ApiRequests.reportObraVik(obraVikId, reasonType, remarkEdit.getText().toString(), new HttpCallback() {
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    ToastHelper.getInstance().showCustomToast("感谢您的举报，我们将核实并处理！");
                    finish();
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    // Errors do nothing beyond the base callback, and the activity stays open so
                    // the user can submit again.
                    super.onError(throwable, isOnCallback);
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // Runs after either success or error, so the form is uncovered however the
                    // request ended.
                    multipleStatusView.showContent();
                }
            });
        }

    }

    public static void start(Context context, String obraVikId) {
        Intent intent = new Intent(context, ReportObraVikActivity.class);
        intent.putExtra("obraVikId", obraVikId);
        context.startActivity(intent);
    }

}
