/*
 * Hosts one order list fragment, built with type 2, under the sell-orders title, reusing the
 * buy-order layout and its fl_my_buy_order container. onCreate takes the FragmentManager before
 * the base setup so initView can use it, and initView adds a freshly built fragment tagged "tag"
 * each time it runs.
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
 * Description: 卖车订单详情
 */
@ContentView(R.layout.activity_my_buy_order)
public class MySellOrderActivity extends BaseActivity {
    @ViewInject(R.id.cus_public_car)
    private TobView titleBar;

    private MyOrderListFragment orderFragment;
    private FragmentManager fragmentManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned ahead of super.onCreate because initView reads it.
        fragmentManager = getSupportFragmentManager();
        super.onCreate(savedInstanceState);
        titleBar.setTitle("卖车订单");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
    }

    @Override
    protected void initView() {
        // MyOrderActivity passes the same 2 for its second page.
        orderFragment = new MyOrderListFragment(2);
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
                MySellOrderActivity.this.finish();
            }

            @Override
            public void onRightClick() {

            }
        });
    }
}
