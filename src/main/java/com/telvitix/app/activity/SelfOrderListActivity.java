/*
 * Hosts a tabbed list of self-operated orders. Four SelfOrderListFragment pages (all, pending, in
 * progress, completed) are placed in a ViewPager through PageAdapter, and the TabLayout is bound
 * to that pager. The title and fragment lists are built in the same order, so each tab label
 * matches the fragment at the same index.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import app.adapter.PageAdapter;

import app.obravik.SelfOrderListFragment;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.view.TobView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_self_order_list)
public class SelfOrderListActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;

    @ViewInject(R.id.tab_layout)
    private TabLayout tabLayout;

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    private List<String> titles;
    private List<Fragment> fragments;
    private PageAdapter pagerAdapter;

    @Override
    protected void initView() {
        tobView.setTitle("自营订单");
    }

    @Override
    protected void initData() {

        // Tab labels; their order must match the fragments list below, so a new tab has to be
        // added to both lists at the same position.
        titles = new ArrayList<String>();
        titles.add("全部");
        titles.add("待确认");
        titles.add("交易中");
        titles.add("已完成");

        fragments = new ArrayList<Fragment>();
        fragments.add(SelfOrderListFragment.newInstance(SelfOrderListFragment.ORDER_TYPE_ALL));
        fragments.add(SelfOrderListFragment.newInstance(SelfOrderListFragment.ORDER_TYPE_PENDING));
        fragments.add(SelfOrderListFragment.newInstance(SelfOrderListFragment.ORDER_TYPE_ONGOING));
        fragments.add(SelfOrderListFragment.newInstance(SelfOrderListFragment.ORDER_TYPE_FINISHED));

        // Fixed mode gives the four tabs equal width with no scrolling.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //初始化适配器
        pagerAdapter = new PageAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        //TabLayout的标签和ViewPager的页标卡都绑定到viewPager对象上
        tabLayout.setupWithViewPager(viewPager);

        // With four pages, a limit of 3 puts every page within range of whichever one is selected,
        // so switching tabs never destroys a fragment's view.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title-bar back button simply closes this screen.
                finish();
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();

    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SelfOrderListActivity.class);
        context.startActivity(intent);
    }

}
