/*
 * Shows the current user's quoting work on two pager pages: requests still waiting for a quote,
 * and quotes already given. It uses the same radio-group-and-pager pairing as the other order
 * screens. Both pages are built in initView, the first for the logged-in uid read from
 * BaseApplication. onEventMainThread takes a QuoteNumberEvent and writes its count into the
 * waiting tab's label, so the label keeps the layout's text until such an event arrives.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.adapter.PageAdapter;

import app.obravik.MyQuoteListFragment;
import app.obravik.SeekCarListFragment;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.event.QuoteNumberEvent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 我的报价列表
 */
@ContentView(R.layout.activity_quote_center)
public class MyQuoteCenterActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView backButton;

    @ViewInject(R.id.rg_hame_page)
    private RadioGroup tabGroup;

    @ViewInject(R.id.rb_buy_car)
    private RadioButton waitingRadio;

    @ViewInject(R.id.rb_sell_car)
    private RadioButton quotedRadio;

    @ViewInject(R.id.vp_FindFragment_pager)
    private ViewPager viewPager;

    private Fragment waitingFragment;

    private Fragment quotedFragment;

    private List<Fragment> fragments;

    private PageAdapter pagerAdapter;

    private List<String> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The uid is read once here, so page 0 stays bound to the user who was logged in when the
        // activity built its views; the 2 is passed through as given.
        waitingFragment = SeekCarListFragment.newInstanceByUser(BaseApplication.getUid(),2);
        quotedFragment = new MyQuoteListFragment();
        fragments = new ArrayList<>();
        fragments.add(waitingFragment);
        fragments.add(quotedFragment);
        titles = new ArrayList<>();
        titles.add("待报价");
        titles.add("已报价");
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
                MyQuoteCenterActivity.this.finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Non-zero positions check quotedRadio; the pager holds exactly two pages.
                if (position == 0){
                    waitingRadio.setChecked(true);
                }else{
                    quotedRadio.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A radio checked from onPageSelected re-enters here and asks for the page that is
                // already current. ViewPager ignores that, so the sync settles after one round.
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

    /**
     * No extras are needed; both pages take the user from BaseApplication.
     */
    public static void start(Context context){
        Intent intent = new Intent(context, MyQuoteCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * 报价数量更新
     * @param event
     */
    public void onEventMainThread(QuoteNumberEvent event){
        // A null event leaves the label unchanged. Counts above 99 are capped: 150 gives 待报价(99+),
        // 99 gives 待报价(99), and 0 gives 待报价(0).
        if (event != null){
            if (event.getNumber()>99){
                waitingRadio.setText("待报价(99+)");
            }else{
                waitingRadio.setText("待报价("+event.getNumber()+")");
            }
        }
    }

}
