/*
 * Displays the logistics process page, whose content comes from the activity_logistics_process
 * layout. initView restyles the title bar with a white background and orange title and sets the
 * title text. initData has nothing to load, and the back arrow finishes the activity.
 */
package com.telvitix.app.activity.logistics;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 物流流程
 */
@ContentView(R.layout.activity_logistics_process)
public class LogisticsProcessActivity extends BaseActivity {

    @ViewInject(R.id.tobView)
    private TobView titleBar;

    @Override
    protected void initView() {
        titleBar.getBackView().setImageResource(R.mipmap.nav_return2);
        titleBar.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this, R.color.white1));
        titleBar.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        titleBar.setTitle("物流流程");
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
    }
}
