/*
 * Shows order lists in a two-page ViewPager, with a RadioGroup acting as the tab bar. initView
 * builds both pages. initListener wires the pager and the radio group to each other: selecting a
 * page checks the matching radio, and checking a radio moves the pager to the matching index. Page
 * 0 is paired with rb_buy_car and page 1 with rb_sell_car.
 */
package com.telvitix.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.adapter.PageAdapter;

import app.obravik.MyOrderListFragment;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订单
 */
@ContentView(R.layout.activity_my_order)
public class MyOrderActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView backButton;

    @ViewInject(R.id.rg_hame_page)
    private RadioGroup tabGroup;

    @ViewInject(R.id.rb_buy_car)
    private RadioButton buyRadio;

    @ViewInject(R.id.rb_sell_car)
    private RadioButton sellRadio;

    @ViewInject(R.id.vp_FindFragment_pager)
    private ViewPager viewPager;

    private MyOrderListFragment sellFragment;

    private MyOrderListFragment buyFragment;

    private List<Fragment> fragments;

    private PageAdapter pagerAdapter;

    private List<String> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Index 0 holds the fragment built with 1 and index 1 the one built with 2; the titles
        // below follow the same index order.
        sellFragment = new MyOrderListFragment(1);
        buyFragment = new MyOrderListFragment(2);
        fragments = new ArrayList<>();
        fragments.add(sellFragment);
        fragments.add(buyFragment);
        titles = new ArrayList<>();
        titles.add("买车订单");
        titles.add("卖车订单");
        pagerAdapter = new PageAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyOrderActivity.this.finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 checks sellRadio, which fits because the adapter has
                // exactly two pages.
                if (position == 0){
                    buyRadio.setChecked(true);
                }else{
                    sellRadio.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // setChecked in onPageSelected fires this listener, which then calls
                // setCurrentItem for the page already shown. ViewPager returns early for the
                // current item, so the two listeners do not loop. Ids other than the two buttons
                // are ignored.
                switch (checkedId){
                    case R.id.rb_buy_car:
                        viewPager.setCurrentItem(0, true);
                        break;
                    case R.id.rb_sell_car:
                        viewPager.setCurrentItem(1, true);
                        break;
                }

            }
        });
    }
}
