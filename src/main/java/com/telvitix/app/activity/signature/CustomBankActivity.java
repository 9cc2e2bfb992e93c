/*
 * Lets the user type a custom bank branch name and returns it to the activity that launched the
 * screen. Saving with text returns it under "bankBranch" with RESULT_OK; empty input only shows a
 * toast and the screen stays open.
 */
package com.telvitix.app.activity.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 自定义收款账户
 */

@ContentView(R.layout.activity_custom_bank)
public class CustomBankActivity extends BaseActivity {
    @ViewInject(R.id.tob_view)
    TobView tobView;
    @ViewInject(R.id.edt_custom_bank)
    EditText bankInput;
    @ViewInject(R.id.btn_save)
    Button saveButton;

    @Override
    protected void initView() {
        tobView.getRightView();
    }

    @Override
    protected void initData() {

    }

    /**
     * 延时弹出软件盘
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard opens 500 ms after each resume, which gives the layout time to attach so
        // the input can take focus.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                KeyboardHelper.showKeyboard(CustomBankActivity.this, bankInput);
            }

        }, 500);
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty string is rejected; a branch name of spaces passes this check.
                if (TextUtils.isEmpty(bankInput.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("支行名称不能为空!");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("bankBranch",bankInput.getText().toString());
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }

    public static void start(Context context) {
        // The context must be an Activity because of the cast, and the result comes back to it
        // with request code 1.
        Intent intent = new Intent(context, CustomBankActivity.class);
        ((Activity) context).startActivityForResult(intent, 1);
    }

}
