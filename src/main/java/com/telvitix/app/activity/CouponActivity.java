/*
 * Hosts a single CouponFragment, committed into the content frame when the view is set up; the
 * Activity itself loads and listens to nothing.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;

import org.xutils.view.annotation.ContentView;

import app.obravik.CouponFragment;

/**
 * 我的卡券：承载 CouponFragment。
 */
@ContentView(R.layout.activity_coupon)
public class CouponActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, CouponActivity.class));
    }

    @Override
    protected void initView() {
        CouponFragment fragment = new CouponFragment();
        // CouponFragment loads once it is shown to the user (a pager page's hint); here it is the only page.
        fragment.setUserVisibleHint(true);
        // replace removes any fragment already in the frame, so running this twice leaves only one
        // CouponFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.flyt_coupon_content, fragment).commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
