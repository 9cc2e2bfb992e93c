/*
 * Lets the user type a bank name and returns it to the calling activity. start opens the screen
 * with request code 100. The title bar's right button checks the input and, if it is not empty,
 * finishes with RESULT_OK and the text under "customBank"; the back button finishes without
 * setting a result. onStart opens the soft keyboard for the input after a short delay.
 */
package com.telvitix.app.activity.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：  输入银行activity
 */
@ContentView(R.layout.activity_input_bank)
public class ImputBankActivity extends BaseActivity {

    @ViewInject(R.id.tobview)
    TobView tobView;

    @ViewInject(R.id.et_custom_model)
    EditText bankInput;

    private String moduleId;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        moduleId = getIntent().getStringExtra("moudleid");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                ImputBankActivity.this.finish();
            }

            @Override
            public void onRightClick() {
                // Empty input keeps the screen open and shows a toast. Whitespace-only text is not
                // empty for TextUtils.isEmpty, so it is returned as typed.
                if (TextUtils.isEmpty(bankInput.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("输入的银行为空!");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("customBank", bankInput.getText().toString());
                    // The caller reads "customBank" in onActivityResult for request code 100 when
                    // resultCode is RESULT_OK.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so returning to this screen opens the keyboard again. The
        // 500 ms delay makes the call after onStart has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showKeyboard(ImputBankActivity.this, bankInput);
            }
        }, 500);
    }

    /**
     * Takes an Activity because startActivityForResult is needed to get the typed bank back.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, ImputBankActivity.class);
        context.startActivityForResult(intent, 100);
    }
}
