/*
 * Shows another member's profile page: the user id arrives as a string extra, two pages (basic
 * info and that user's vehicle listings) are built for that id, and one network request fills the
 * header with avatar, blurred background, name and company. getIntentData must have set userId
 * before initView runs, because both fragments receive the id when they are constructed. The
 * fetched User is kept in a field and read later by the avatar click handler, which does nothing
 * until a user with a picture URL has arrived. Both start overloads store the id under the same
 * "userId" string extra.
 */
package com.telvitix.app.activity;

import imageloader.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.PageAdapter;

import app.obravik.ObraVikListFragment;
import app.obravik.UserInfoFragment;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.User;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.UserCertHelper;

import transformation.BlurTransformation;
import transformation.CircleCropTransform;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人主页
 */
@ContentView(R.layout.activity_member_detail)
public class MemberDetailActivity extends BaseActivity{

    @ViewInject(R.id.iv_nav_back)
    private ImageView backButton;

    @ViewInject(R.id.iv_bg)
    private ImageView backgroundImage;

    @ViewInject(R.id.iv_user_avatar)
    ImageView avatarImage;

    @ViewInject(R.id.tv_name)
    TextView nameText;

    @ViewInject(R.id.tv_company)
    TextView companyText;

    @ViewInject(R.id.tablayout)
    TabLayout tabLayout;

    @ViewInject(R.id.viewpager)
    ViewPager viewPager;

    private List<String> tabTitles;
    private List<Fragment> fragments;
    private PageAdapter pagerAdapter;

    @ViewInject(R.id.tv_identity_icon)
    private TextView identityIcon;

    /**
     * Null when the activity is opened without the extra, and then passed on unchanged to both
     * fragments and to the request.
     */
    private String userId;

    /**
     * Null until fetchUser parses a non-null response; showUserInfo and the avatar click both
     * depend on it.
     */
    private User user;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null){
            userId = getIntent().getStringExtra("userId");
        }
    }

    @Override
    protected void initView() {
        //初始化fragment
        fragments = new ArrayList<Fragment>();
        // With only two pages, a limit of 3 keeps both fragments instantiated, so switching tabs
        // does not destroy and rebuild their views.
        viewPager.setOffscreenPageLimit(3);// 不卸载

        // fragments and tabTitles both go to PageAdapter, so keep their orders in step: index 0 is
        // basic info, index 1 the listings.
        fragments.add(UserInfoFragment.newInstance(userId));
        fragments.add(ObraVikListFragment.newInstanceForUser(userId,2));

        tabTitles = new ArrayList<String>();
        tabTitles.add("基本信息");
        tabTitles.add("车源");

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager below rebuilds the TabLayout from the pager's adapter, so these
        // hand-added tabs are replaced there.
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        // All three callbacks are empty; switching pages from a tab tap comes from
        // setupWithViewPager.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {}

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        //初始化adapter
        pagerAdapter = new PageAdapter(getSupportFragmentManager(),fragments,tabTitles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // After a swipe, this keeps the selected tab on the page now shown.
                tabLayout.getTabAt(position).select();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    @Override
    protected void initData() {
        fetchUser();
    }

    public void showUserInfo(){
        // Precondition: user is non-null, which fetchUser checks before calling. The same picUrl
        // is loaded twice: cropped to a circle for the avatar, with the default portrait as
        // placeholder and on error, and blurred for the header background, which gets no
        // placeholder.
        ImageLoader.with(this).load(user.getPicUrl()).transform(new CircleCropTransform(this)).placeholder(R.mipmap.default_diagram_someone_circular)
                .error(R.mipmap.default_diagram_someone_circular)
                .centerCrop().into(avatarImage);
        ImageLoader.with(this).load(user.getPicUrl()).transform(new BlurTransformation(this,25)).centerCrop().into(backgroundImage);
        //认证加姓名
        UserCertHelper.showNameWithVipAndCompany(this,user.getName(),user.getCompany(),user.getVip(),user.getUserCertStatus(),user.getCompanyCertStatus(),nameText,identityIcon,companyText);

    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MemberDetailActivity.this.finish();
            }
        });


        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the request returns, or when the user has no picture URL, tapping the
                // avatar does nothing.
                if (user!=null && !TextUtils.isEmpty(user.getPicUrl())){
                    // The viewer gets a one-element list holding the avatar URL under
                    // "image_list", plus a fixed title.
                    Intent intent = new Intent(MemberDetailActivity.this,ImagePagerActivity.class);
                    ArrayList<String> imageList = new ArrayList<String>();
                    imageList.add(user.getPicUrl());
                    intent.putStringArrayListExtra("image_list", imageList);
                    intent.putExtra("title", "头像");
                    startActivity(intent);
                }
            }
        });
    }

    public void fetchUser(){
        // Called from initData. On success, the whole response body is parsed as one User and the
        // header is filled. onError and onFinished only delegate to HttpCallback, so after a
        // failure the header stays as laid out.
        ApiRequests.getUserInfoByUid(userId,new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Gson gson = new Gson();
                // Gson returns null for an empty body, hence the null check before touching the
                // views.
                user = gson.fromJson(response, User.class);
                if (user != null){
                    showUserInfo();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    public static void start(Context context, long userId){
        Intent intent = new Intent(context,MemberDetailActivity.class);
        // getIntentData reads the id as a string extra
        intent.putExtra("userId", String.valueOf(userId));
        context.startActivity(intent);
    }

    /**
     * A null id is stored as-is and reaches getIntentData as null.
     */
    public static void start(Context context,String userId){
        Intent intent = new Intent(context,MemberDetailActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }
}
