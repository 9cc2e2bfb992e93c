/*
 * Takes a block of pasted car-source text and sends it for batch publishing. Typing in the input
 * enables or greys out the preview button. Pressing preview takes one of two paths, chosen by a
 * stored preference. The first opens the list screen, which parses the text and publishes the
 * items one at a time. The second sends the whole text in one request and closes this screen once
 * the user dismisses the confirmation.
 */
package com.telvitix.app.activity.obravik;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @类说明:车源批量发布填写界面
 */
@ContentView(R.layout.activity_bath_publish_obravik)
public class BathPublishObraVikActivity extends BaseActivity {

    @ViewInject(R.id.tobview)
    private TobView titleBar;

    @ViewInject(R.id.et_car_source)
    private EditText obraVikInput;

    @ViewInject(R.id.btn_preview)
    private Button previewButton;


    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        obraVikInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text enables the button, even a single space. Clearing the field
                // restores the grey background, white text and disabled state, so preview can't
                // run on empty input.
                if (s.toString().length() > 0) {
                    previewButton.setBackgroundResource(R.drawable.btn_login_stroke_selector);
                    previewButton.setTextColor(ContextCompat.getColor(BathPublishObraVikActivity.this, R.color.tv_login_selector));
                    previewButton.setEnabled(true);
                } else {
                    previewButton.setBackgroundResource(R.drawable.btn_audit_status);
                    previewButton.setTextColor(ContextCompat.getColor(BathPublishObraVikActivity.this, android.R.color.white));
                    previewButton.setEnabled(false);
                }
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //如果自动发布打开就解析跳转列表
                if (AppPrefs.isCsourceAutoPublish()) {
                    // With auto publish on, the raw text is handed over unparsed, and the list
                    // screen parses it and publishes each item itself.
                    BathPublishObraVikListActivity.launch(context, obraVikInput.getText().toString());
                } else {
                    // Otherwise the whole text goes to the server in one request and no list is
                    // shown.
                    submitObraVik();
                }
            }
        });

    }

    /**
     * Reads the device identifier from the telephony service and returns it as given, so the
     * result may be null. It needs only a Context, not this activity.
     */
    public static String getDeviceImei(Context ctx) {
        String imei = null;
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        imei = tm.getDeviceId();
        return imei;
    }

    private void submitObraVik() {
        // The loading dialog is shown before the request. Both callback overrides call their
        // superclass method first, so the default HttpCallback handling still runs.
        LoadingDialog.showLoading(this);
        ApiRequests.submitBulkCarSources(obraVikInput.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // Only a successful response shows the notice. Its confirm button finishes this
                // activity and returns to the previous screen.
                super.onSuccess(data);
                //提交成功的之后关闭当前页
                showSubmittedMessage("您的车源信息已提交后台，稍后将陆续发布");
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Opens this screen with no extras, and nothing here reads the intent.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, BathPublishObraVikActivity.class);
        context.startActivity(i);
    }

    /**
     * Shows a one-button dialog whose confirm finishes the activity, so the page closes only after
     * the user acknowledges the message.
     */
    public void showSubmittedMessage(String message) {
        DialogUtils.showConfirmDialog(this, message, "知道了", 3, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel2() {
            }
        });
    }
}
