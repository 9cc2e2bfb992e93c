/*
 * Shows three certification statuses of the signed-in user (personal certification, company
 * certification and company authorization) and sends taps on each row to the matching screen.
 * initData maps each status code 0 to 3 to a label and a color, and leaves a row as laid out for
 * any other code or when no user is signed in. onEventMainThread runs initData again on an
 * UpdateUserInfoEvent, so the rows and the company row's routing follow the latest user data.
 */
package com.telvitix.app.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.activity.certif.CeritCreatCompanyfActivity;
import com.telvitix.app.activity.certif.CompanyCeritfSeachActivity;
import com.telvitix.app.activity.certif.PersonCeritfActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.UpdateUserInfoEvent;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_loan_cert)
public class LoanCertActivity extends BaseActivity {
    @ViewInject(R.id.tobView)
    TobView tobView;
    @ViewInject(R.id.rlyt_user_cert)
    RelativeLayout userCertLayout;
    @ViewInject(R.id.tv_user_cert_status)
    TextView userCertStatusView;
    @ViewInject(R.id.rlyt_company_cert)
    RelativeLayout companyCertLayout;
    @ViewInject(R.id.tv_company_cert_status)
    TextView companyCertStatusView;
    @ViewInject(R.id.rlyt_company_auth)
    RelativeLayout companyAuthLayout;
    @ViewInject(R.id.tv_company_auth_status)
    TextView companyAuthStatusView;
    /**
     * Current user as read in initData; null when nobody is signed in, and then the company row
     * ignores taps.
     */
    private User user;

    @Override
    protected void initView() {
        tobView.getBackView().setImageResource(R.mipmap.nav_return2);
        tobView.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this, R.color.white1));
        tobView.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        tobView.setTitle("联合代采资料");
        tobView.getRightView().setVisibility(View.VISIBLE);
        tobView.getRightView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        tobView.getRightView().setText("客服");
        Drawable rightDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_phone_orange);
        // setCompoundDrawables draws a drawable only within its bounds, so the phone icon is first
        // given its own minimum size; without this step it would not appear beside the title.
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tobView.getRightView().setCompoundDrawables(rightDrawable, null, null, null);
    }

    @Override
    protected void initData() {
        user = BaseApplication.getCurrentUser();
        if (user != null) {
            // Status codes: 0 and 1 use color_666666, 2 (failed) uses color_ff2a2a and 3 (passed)
            // uses color_ff6c00. The next two switches repeat this mapping for their own rows.
            switch (user.getUserCertStatus()) {
                case 0: // 未认证
                    userCertStatusView.setText("未认证");
                    userCertStatusView.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                    break;
                case 1: // 已提交
                    userCertStatusView.setText("审核中");
                    userCertStatusView.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                    break;
                case 2: // 认证失败
                    userCertStatusView.setText("认证失败");
                    userCertStatusView.setTextColor(ContextCompat.getColor(this, R.color.color_ff2a2a));
                    break;
                case 3: // 通过认证
                    userCertStatusView.setText("已认证");
                    userCertStatusView.setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
                    break;
            }

            // Same mapping for the company certification row; an unknown code keeps the label from
            // the layout.
            switch (user.getCompanyCertStatus()) {
                case 0: // 未认证
                    companyCertStatusView.setText("未认证");
                    companyCertStatusView.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                    break;
                case 1: // 已提交
                    companyCertStatusView.setText("审核中");
                    companyCertStatusView.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                    break;
                case 2: // 认证失败
                    companyCertStatusView.setText("认证失败");
                    companyCertStatusView.setTextColor(ContextCompat.getColor(this, R.color.color_ff2a2a));
                    break;
                case 3: // 通过认证
                    companyCertStatusView.setText("已认证");
                    companyCertStatusView.setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
                    break;
            }

            // Authorization uses its own labels but the same four codes and colors.
            switch (user.getCompanyAuthzStatus()) {
                case 0: // 未授权
                    companyAuthStatusView.setText("未授权");
                    companyAuthStatusView.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                    break;
                case 1: // 已提交
                    companyAuthStatusView.setText("审核中");
                    companyAuthStatusView.setTextColor(ContextCompat.getColor(this, R.color.color_666666));
                    break;
                case 2: // 授权失败
                    companyAuthStatusView.setText("授权失败");
                    companyAuthStatusView.setTextColor(ContextCompat.getColor(this, R.color.color_ff2a2a));
                    break;
                case 3: // 已授权
                    companyAuthStatusView.setText("已授权");
                    companyAuthStatusView.setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
                    break;
            }
        }
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tobView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(LoanCertActivity.this);
            }
        });
        // The personal row always opens the personal certification screen, whatever its status and
        // even with no signed-in user.
        userCertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoanCertActivity.this, PersonCeritfActivity.class);
                startActivity(intent);
            }
        });
        companyCertLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                // Any company status outside 0 to 3 matches neither branch, so the tap does
                // nothing.
                if (user.getCompanyCertStatus() == 1 || user.getCompanyCertStatus() == 3) {
                    // 审核中或已认证
                    Intent intent = new Intent(LoanCertActivity.this, CeritCreatCompanyfActivity.class);
                    startActivity(intent);
                } else if (user.getCompanyCertStatus() == 0 || user.getCompanyCertStatus() == 2) {
                    // 未认证或认证失败就去认证
                    Intent intent = new Intent(LoanCertActivity.this, CompanyCeritfSeachActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The authorization row opens its screen regardless of status or user.
        companyAuthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoanCertActivity.this, CompanyAuthActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Replaces user and redraws all three rows, so later taps on the company row are routed by the
     * refreshed status.
     */
    public void onEventMainThread(UpdateUserInfoEvent event) {
        initData();
    }
}
