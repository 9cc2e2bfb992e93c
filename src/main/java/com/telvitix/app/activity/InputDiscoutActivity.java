/*
 * Screen for entering a price, with a title bar whose back button closes the screen and whose
 * right "confirm" button is hidden and has an empty click handler. getIntentData reads the
 * "isPoint" extra into pointMode.
 */
package com.telvitix.app.activity;

import android.os.Bundle;
import android.view.View;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_input_discout)
public class InputDiscoutActivity extends BaseActivity {

    @ViewInject(R.id.cus_public_car)
    private TobView titleBar;

    private boolean pointMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleBar.setTitle("请输入价格");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        titleBar.getRightView().setText("确定");
        // INVISIBLE rather than GONE, so the button keeps its space in the title bar layout.
        titleBar.getRightView().setVisibility(View.INVISIBLE);
    }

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
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null){
            // Defaults to true when the "isPoint" extra is missing.
            pointMode = getIntent().getBooleanExtra("isPoint",true);
        }
    }
}
