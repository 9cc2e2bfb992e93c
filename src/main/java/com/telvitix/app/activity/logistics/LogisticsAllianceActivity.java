/*
 * Shows the logistics alliance page, with the title bar in the same white-and-orange style as the
 * other logistics screens. The back arrow finishes the activity. The single button asks for
 * confirmation through PhoneUtils.confirmAndDial and then dials a fixed number.
 */
package com.telvitix.app.activity.logistics;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 物流加盟
 */
@ContentView(R.layout.activity_logistics_alliance)
public class LogisticsAllianceActivity extends BaseActivity {

    @ViewInject(R.id.tobView)
    private TobView titleBar;
    @ViewInject(R.id.btn_phone)
    private Button phoneButton;

    @Override
    protected void initView() {
        titleBar.getBackView().setImageResource(R.mipmap.nav_return2);
        titleBar.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this, R.color.white1));
        titleBar.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        titleBar.setTitle("物流加盟");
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
        phoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same fixed number that the phone label on LogisticsActivity dials.
                PhoneUtils.confirmAndDial(LogisticsAllianceActivity.this, "4000-123-456");
            }
        });
    }
}
