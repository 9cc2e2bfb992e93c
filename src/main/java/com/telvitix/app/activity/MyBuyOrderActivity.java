/*
 * Hosts a single order list fragment inside the fl_my_buy_order container, under the buy-orders
 * title. onCreate takes the FragmentManager before the base setup so initView can use it. initView
 * adds the fragment only when none tagged "tag" exists yet, so a fragment the FragmentManager
 * restored after recreation is reused rather than added twice.
 */
package com.telvitix.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import app.obravik.MyOrderListFragment;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 买车订单详情
 */
@ContentView(R.layout.activity_my_buy_order)
public class MyBuyOrderActivity extends BaseActivity {
    @ViewInject(R.id.cus_public_car)
    private TobView titleBar;

    private MyOrderListFragment orderFragment;
    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate because initView reads it.
        fragmentManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
        titleBar.setTitle("买车订单");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
    }

    @Override
    protected void initView() {
        orderFragment = (MyOrderListFragment) fragmentManager.findFragmentByTag("tag");
        // The FragmentManager restores added fragments after a configuration change, so finding
        // one here means it is already shown.
        if (orderFragment != null) {
            return;
        }
        orderFragment = new MyOrderListFragment();
        //加载订单详情
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_my_buy_order, orderFragment, "tag").commit();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                MyBuyOrderActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }
}
