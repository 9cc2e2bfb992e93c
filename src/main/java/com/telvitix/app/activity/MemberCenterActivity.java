/*
 * Shows membership status. initData requests VIP details and takes the current user from
 * BaseApplication. The response handler stores the parsed info and calls updateVipView, which
 * shows the avatar, name and expiry for a non-zero level and hides them otherwise. The apply
 * button reads the user's vip flag to choose between sending an application with a hotline call or
 * showing a review toast.
 */
package com.telvitix.app.activity;

import imageloader.ImageLoader;

import imagetransform.ImageTransformation;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.UserVipInfo;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.JsonUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.view.TobView;

import transformation.CircleCropTransform;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_member_center)
public class MemberCenterActivity extends BaseActivity {

    /**
     * 标题
     */
    @ViewInject(R.id.tob_view)
    private TobView tobView;

    @ViewInject(R.id.scroll_view)
    private ScrollView scrollView;

    /**
     * 会员卡
     */
    @ViewInject(R.id.rlyt_user_avatar)
    private RelativeLayout avatarLayout;

    @ViewInject(R.id.iv_user_avatar)
    private ImageView avatarView;

    @ViewInject(R.id.tv_user_name)
    private TextView nameView;

    @ViewInject(R.id.tv_expiration_time)
    private TextView expirationView;

    /**
     * 申请
     */
    @ViewInject(R.id.btn_apply_menmber_identity)
    private Button applyButton;

    /**
     * Snapshot of the current user taken in initData; updateVipView and the apply button read its
     * picture, name and vip flag.
     */
    private User user;

    /**
     * Null until getVipDetail succeeds, and while it is null the member card details stay hidden.
     */
    private UserVipInfo vipInfo;

    @Override
    protected void initView() {
        // Recolours the shared top bar with a black back icon and a dark title.
        tobView.getBackView().setImageResource(R.mipmap.nav_return_black);
        tobView.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.color_333333));
    }

    @Override
    protected void initData() {
        loadVipInfo();
        user = BaseApplication.getCurrentUser();
    }

    private void updateVipView() {
        // Needs both parsed info and a non-zero level; level 0 or a null result hides the avatar,
        // name and expiry together.
        if (vipInfo != null && vipInfo.getLevel() != 0) {
            avatarLayout.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            expirationView.setVisibility(View.VISIBLE);
            // Loads the avatar with a circular crop, using the same default image as placeholder
            // and on error.
            ImageLoader.with(this).load(user.getPicUrl())
                    .transform(new ImageTransformation[]{new CircleCropTransform(MemberCenterActivity.this)})
                    .placeholder(R.mipmap.default_diagram_someone_circular)
                    .error(R.mipmap.default_diagram_someone_circular)
                    .crossFade()
                    .into(avatarView);
            nameView.setText(user.getName());
            // The expiry value is shown exactly as the server returned it, after the fixed prefix.
            expirationView.setText("有效期至" + vipInfo.getExpireTime());
        } else {
            avatarLayout.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            expirationView.setVisibility(View.GONE);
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

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A vip value of 0 sends the application and dials the hotline together. Any other
                // value only shows the wait-for-review toast.
                if (user.getVip() == 0) {
                    applyMembership();
                    PhoneUtils.dialServiceHotline(MemberCenterActivity.this);
                } else {
                    ToastHelper.getInstance().showCustomToast("请耐心等待审核结果！");
                }
            }
        });
    }

    private void applyMembership() {
        // No callback is passed, so nothing on this screen reacts to the result.
        ApiRequests.applyVip(null);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MemberCenterActivity.class);
        context.startActivity(intent);
    }

    private void loadVipInfo() {
        ApiRequests.getVipDetail(new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // Whatever JsonUtils returns, null included, goes straight to updateVipView, which
                // hides the details when it is null.
                vipInfo = JsonUtils.fromJson(t, UserVipInfo.class);
                updateVipView();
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
}
