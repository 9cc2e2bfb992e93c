/*
 * Collects a free-text color from the user and returns it to the calling activity as a result. The
 * title bar's right button becomes a save button. Pressing it with empty input shows a toast and
 * keeps the screen open; otherwise the text goes back with RESULT_OK and the screen closes. The
 * keyboard is raised shortly after every start so typing can begin at once.
 */
package com.telvitix.app.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is shared with CustomModelActivity, which is why the edit field id is
 * et_custom_model.
 */
@ContentView(R.layout.activity_custom_model)
public class CustomColorActivity extends BaseActivity {
    @ViewInject(R.id.tobview)
    TobView tobView;

    @ViewInject(R.id.et_custom_model)
    EditText customColorEdit;
    private String moduleId;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Read under the key "moudleid", so the caller must use that exact spelling.
        moduleId = getIntent().getStringExtra("moudleid");
    }

    @Override
    protected void initView() {
        tobView.setTitle("自定义颜色");
        tobView.getBackView().setImageResource(R.mipmap.nav_return_c);
        TextView btnRight = tobView.getRightView();
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("保存");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Empty input only shows a toast, so no result is set and the screen stays open.
                if (TextUtils.isEmpty(customColorEdit.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("自定义颜色不能为空!");
                } else {
                    Intent intent = new Intent();
                    // The result key is spelled "cuntomcolor", and the receiving activity must
                    // read that same key.
                    intent.putExtra("cuntomcolor", customColorEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Handler is created on the main thread in onStart, so the Runnable runs there after
        // 500 ms. Because this happens on every start, coming back to the screen raises the
        // keyboard again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showKeyboard(CustomColorActivity.this, customColorEdit);
            }
        }, 500);
    }
}
