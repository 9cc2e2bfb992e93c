/*
 * Shows one coupon's picture, taken from a UserCouponInfo passed as a Serializable extra under the
 * key coupon. start writes the extra and getIntentData reads it back. The image is loaded only
 * when the extra was present, which relies on getIntentData running before initView.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.UserCouponInfo;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import imageloader.ImageLoader;

/**
 * 卡券详情：显示卡券图片。
 */
@ContentView(R.layout.activity_coupon_detail)
public class CoupanDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_coupon)
    private ImageView couponImage;

    private UserCouponInfo coupon;

    public static void start(Context context, UserCouponInfo coupon) {
        Intent intent = new Intent(context, CoupanDetailActivity.class);
        intent.putExtra("coupon", coupon);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentData() {
        coupon = (UserCouponInfo) getIntent().getSerializableExtra("coupon");
    }

    @Override
    protected void initView() {
        // Without the extra the image view is left empty.
        if (coupon != null) {
            ImageLoader.with(this).load(coupon.getPicUrl()).into(couponImage);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
    }
}
