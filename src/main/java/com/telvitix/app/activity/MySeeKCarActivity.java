/*
 * Shows the current user's own car searches and recommended vehicle listings as two pager pages,
 * switched either by swiping or through a two-button RadioGroup. initView builds page 0 from the
 * logged-in uid read from BaseApplication and page 1 from a fixed type. initListener keeps the
 * pager and the radio buttons pointing at the same index.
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

import app.obravik.ObraVikListFragment;
import app.obravik.SeekCarListFragment;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 我的找车
 */
@ContentView(R.layout.activity_my_search_manager)
public class MySeeKCarActivity extends BaseActivity {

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

    private Fragment searchFragment;

    private Fragment recommendFragment;

    private List<Fragment> fragments;

    private PageAdapter pagerAdapter;

    private List<String> titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // The uid is read once here; this 0 and the 5 on the next line are passed through to the
        // fragments as given.
        searchFragment = SeekCarListFragment.newInstanceByUser(BaseApplication.getUid(),0);
        recommendFragment = ObraVikListFragment.newInstanceForType(5);
        fragments = new ArrayList<>();
        fragments.add(searchFragment);
        fragments.add(recommendFragment);
        titles = new ArrayList<>();
        titles.add("我的寻车");
        titles.add("推荐车源");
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
                MySeeKCarActivity.this.finish();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 checks buyRadio and any other position checks sellRadio; the adapter
                // has exactly two pages.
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
                // A radio checked from onPageSelected lands here and asks for the page that is
                // already current. ViewPager ignores that, so the two listeners settle after one
                // round. Unknown ids are ignored.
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
