/*
 * Shows two ObraVikListFragment2 pages in a ViewPager, created with arguments 0 and 1 and titled
 * on sale and off shelf, below a radio group that follows the current page. Checking a button
 * moves the pager, and selecting a page checks the matching button, so each control keeps the
 * other in step. The back arrow and the hardware back key both call handleBack on the page whose
 * user-visible hint is set. The publish button either starts the gated publish flow for the
 * current user or asks the user to log in.
 */
package com.telvitix.app.activity.obravik;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.adapter.PageAdapter;

import app.obravik.ObraVikListFragment2;

import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.LoginDialogManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_car_source_list)
public class MyObraVikListActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView backButton;

    @ViewInject(R.id.rg_insale_and_offshelf)
    private RadioGroup radioGroup;

    @ViewInject(R.id.rb_insale)
    private RadioButton inSaleRadioButton;

    @ViewInject(R.id.rb_offshelf)
    private RadioButton offShelfRadioButton;

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    @ViewInject(R.id.tv_publish)
    private TextView publishButton;

    /**
     * Holds the two pages in pager order. The back handlers read index 0 and index 1 directly and
     * cast them to ObraVikListFragment2, so both the order and the count built in initView must
     * stay as they are.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView() {
        fragments.add(ObraVikListFragment2.newInstance(0));
        fragments.add(ObraVikListFragment2.newInstance(1));
        List<String> mTitleList = new ArrayList<>();
        mTitleList.add("在售");
        mTitleList.add("下架");
        PageAdapter mAdapter = new PageAdapter(getSupportFragmentManager(), fragments, mTitleList);
        viewPager.setAdapter(mAdapter);
    }


    @Override
    protected void initData() {


    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(fragments!=null){
                    // Each page is checked on its own, and only a page whose user-visible hint is
                    // true receives handleBack.
                    if(fragments.get(0)!=null&&fragments.get(0).getUserVisibleHint()){
                        ((ObraVikListFragment2) fragments.get(0)).handleBack();

                    }
                    if(fragments.get(1)!=null&&fragments.get(1).getUserVisibleHint()){
                        ((ObraVikListFragment2) fragments.get(1)).handleBack();

                    }

                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Moving the pager fires onPageSelected, which checks this same button again.
                // Because the button is already checked, the round trip ends without another
                // change.
                switch (checkedId) {
                    case R.id.rb_insale:
                        viewPager.setCurrentItem(0, true);
                        break;
                    case R.id.rb_offshelf:
                        viewPager.setCurrentItem(1, true);
                        break;
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 are handled, matching the two pages built in initView.
                if (position == 0) {
                    inSaleRadioButton.setChecked(true);
                } else if (position == 1) {
                    offShelfRadioButton.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event code is sent before the login check, so it is recorded whether or not
                // a user is logged in.
                submitBury(ResultCodes.PUBLISH_CAR_SOURCE);
                User mUser = BaseApplication.getCurrentUser();
                if (mUser != null) {
                    // A logged-in user goes to publishObraVikGated, which decides from the user
                    // object whether publishing may go ahead; without a user, the login dialog is
                    // shown.
                    UserCertHelper.publishObraVikGated(MyObraVikListActivity.this,mUser);
                } else
                    LoginDialogManager.showLoginDialog(MyObraVikListActivity.this).show();
            }
        });
    }

    @Override
    protected void refreshDataAfterLogin() {
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if(fragments!=null){
                if(fragments.get(0)!=null&&fragments.get(0).getUserVisibleHint()){
                    ((ObraVikListFragment2) fragments.get(0)).handleBack();

                }
                if(fragments.get(1)!=null&&fragments.get(1).getUserVisibleHint()){
                    ((ObraVikListFragment2) fragments.get(1)).handleBack();

                }

            }

            // The back key is always consumed here, so the default back behaviour never runs and
            // what happens next is left to handleBack of the visible page.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
