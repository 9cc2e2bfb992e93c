/*
 * Shows the details of one car source handed in through the launching intent and lets the current
 * user place an order for it. getIntentData pulls the CSourceInfo extra written by start, initData
 * formats its fields into read-only text views, and initListener wires the back and create
 * buttons. The create button is gated on the current user's certification status. createOrder then
 * posts the source id, the user id and the remark, and on success closes this screen and opens
 * SelfOrderListActivity.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceInfo;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.utils.TextViewUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 创建自主采购订单页面
 */
@ContentView(R.layout.activity_create_self_order)
public class CreateSelfOrderActivity extends BaseActivity {

    /**
     * Switched to loading while the order request runs and back to content when it finishes.
     */
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    @ViewInject(R.id.tob_view)
    private TobView tobView;

    @ViewInject(R.id.btn_create_order)
    private Button createOrderButton;

    // 车系
    @ViewInject(R.id.tv_car_series)
    private TextView carSeriesText;
    // 车型
    @ViewInject(R.id.tv_car_category)
    private TextView carCategoryText;
    // 厂商指导价
    @ViewInject(R.id.tv_guide_price)
    private TextView guidePriceText;
    // 车身颜色/内饰颜色
    @ViewInject(R.id.tv_car_color)
    private TextView carColorText;
    // 裸车价
    @ViewInject(R.id.tv_car_price)
    private TextView carPriceText;
    // 买家保证金
    @ViewInject(R.id.tv_deposit)
    private TextView depositText;
    // 交强险/商业险
    @ViewInject(R.id.tv_store_insurance)
    private TextView storeInsuranceText;
    // 提车周期（天）
    @ViewInject(R.id.tv_pickup_period)
    private TextView pickupPeriodText;
    // 发票时间（天）
    @ViewInject(R.id.tv_formalitie_time)
    private TextView formalitiesTimeText;
    // 所在地区
    @ViewInject(R.id.tv_car_region)
    private TextView carRegionText;
    // 提车方式（平台物流）
    @ViewInject(R.id.tv_pickup_way)
    private TextView pickupWayText;

    // 备注
    @ViewInject(R.id.et_remark)
    private EditText remarkEdit;



    /**
     * Set only in getIntentData from the "cSourceInfo" extra; initData fills the screen only when
     * it is non-null.
     */
    private CSourceInfo sourceInfo;
    /**
     * 显示的外观颜色（色全时为空）
     */
    private String selectedOutColor;
    /**
     * 显示的内饰颜色（色全时为空）
     */
    private String selectedInnerColor;

    @Override
    protected void initView() {
        tobView.setTitle("下单");
    }

    @Override
    protected void initData() {
        if(sourceInfo != null){
            carSeriesText.setText(sourceInfo.getSeriesName());
            carCategoryText.setText(sourceInfo.getCarName());
            guidePriceText.setText("" + PriceDisplayUtils.formatPrice(sourceInfo.getGuidePrice()));
            carColorText.setText(sourceInfo.getOutColor() + "/" + sourceInfo.getInnerColor());
            // If either side is "色全", both selected colors are cleared, so the color row shows
            // blank. For example, exterior "white" with interior "色全" gives "" rather than
            // "white/色全".
            if(sourceInfo.getOutColor().equals("色全") || sourceInfo.getInnerColor().equals("色全")){
                selectedOutColor = "";
                selectedInnerColor = "";
            }else{
                selectedOutColor = sourceInfo.getOutColor();
                selectedInnerColor = sourceInfo.getInnerColor();
            }
            // Only the exterior color is tested because both colors are either cleared together
            // above or both copied from the source.
            if(TextUtils.isEmpty(selectedOutColor)){
                carColorText.setText("");
            }else{
                carColorText.setText(selectedOutColor + "/" + selectedInnerColor);
            }

            // The pattern groups digits by thousands and keeps no fraction digits, so 1234567
            // becomes "1,234,567"; a fractional amount is rounded with DecimalFormat's default
            // half-even mode.
            DecimalFormat df = new DecimalFormat(",###,##0");
            BigDecimal nakedCarPriceBigDecimal = new BigDecimal(sourceInfo.getNakedCarPrice());
            String nakedCarPrice = df.format(nakedCarPriceBigDecimal);
            // The orange span runs from 0 to the length of the formatted number, so only the
            // digits are colored and the trailing "元" keeps the view's own color. For
            // "1,234,567元", the first 9 characters are colored.
            Spannable spannableCarPrice = SpanUtil.getColorSpannable(nakedCarPrice + "元",
                    "#ff6c00", 0, String.valueOf(nakedCarPrice).length(), this);
            carPriceText.setText(spannableCarPrice);

            // The buyer deposit goes through the same formatter and coloring as the naked car
            // price.
            BigDecimal buyerDepositBigDecimal = new BigDecimal(sourceInfo.getBuyerDeposit());
            String buyerDeposit = df.format(buyerDepositBigDecimal);
            Spannable spannableBuyerDeposit = SpanUtil.getColorSpannable(buyerDeposit + "元",
                    "#ff6c00", 0, String.valueOf(buyerDeposit).length(), this);
            depositText.setText(spannableBuyerDeposit);

            // Any code outside 0 to 2 matches no case and leaves the text as the layout set it.
            switch (sourceInfo.getInsurance()){
                // 否(0) | 交强险(1) | 交强险和商业险(2)
                case 0:
                    storeInsuranceText.setText("否");
                    break;
                case 1:
                    storeInsuranceText.setText("交强险");
                    break;
                case 2:
                    storeInsuranceText.setText("交强险和商业险");
                    break;
            }
            TextViewUtils.setText(pickupPeriodText, sourceInfo.getPickupPeriod() + "天以内");

            // An invoice period of 0 shows that the paperwork travels with the car instead of a
            // day count; a period of 7 shows "7天以内".
            if(sourceInfo.getInvoicePeriod() == 0){
                TextViewUtils.setText(formalitiesTimeText, "手续随车");
            }else{
                TextViewUtils.setText(formalitiesTimeText, sourceInfo.getInvoicePeriod() + "天以内");
            }

            // Codes 1 to 4 are the four zones, with the province appended after two spaces when it
            // is present; code 2 with a province X gives "南区  X". Code 5 is nationwide and never
            // shows a province. Any other code leaves the text unchanged.
            switch(sourceInfo.getCarRegion()){
                case 1:
                    if (EmptyCheckUtils.isEmptyObject(sourceInfo.getProvinceName()))
                        carRegionText.setText("东区");
                    else
                        carRegionText.setText("东区" + "  " + sourceInfo.getProvinceName());
                    break;
                case 2:
                    if (EmptyCheckUtils.isEmptyObject(sourceInfo.getProvinceName()))
                        carRegionText.setText("南区");
                    else
                        carRegionText.setText("南区" + "  " + sourceInfo.getProvinceName());
                    break;
                case 3:
                    if (EmptyCheckUtils.isEmptyObject(sourceInfo.getProvinceName()))
                        carRegionText.setText("西区");
                    else
                        carRegionText.setText("西区" + "  " + sourceInfo.getProvinceName());
                    break;
                case 4:
                    if (EmptyCheckUtils.isEmptyObject(sourceInfo.getProvinceName()))
                        carRegionText.setText("北区");
                    else
                        carRegionText.setText("北区" + "  " + sourceInfo.getProvinceName());
                    break;
                case 5:
                    carRegionText.setText("全国");
                    break;
            }
            pickupWayText.setText("平台物流");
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
        // Certification status 0 or 2 asks the user to get certified and status 1 reports a
        // pending review; both return without ordering. Any other status, or no current user at
        // all, falls through to createOrder.
        createOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User user = BaseApplication.getCurrentUser();
                if (user != null) {
                    if (user.getUserCertStatus() == 0 || user.getUserCertStatus() == 2) {
                        UserCertHelper.showCertRequiredDialog(CreateSelfOrderActivity.this, "您还未完成身份认证，身份认证通过后才可创建订单");
                        return;
                    }
                    if (user.getUserCertStatus() == 1) {
                        UserCertHelper.showBackDialog(CreateSelfOrderActivity.this, "您的身份认证正在审核中，身份认证通过后才可创建订单");
                        return;
                    }
                }
                createOrder();
            }
        });
    }

    /**
     * Uses sourceInfo's uid, the logged-in user's uid and the raw remark text; errors get only the
     * base HttpCallback handling.
     */
    public void createOrder(){
        statusView.showLoading();
        ApiRequests.createOnlineOrder(sourceInfo.getUid(), BaseApplication.getUid(), remarkEdit.getText().toString(), new HttpCallback(){
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // The form is finished before the list opens, so pressing back from the order list
                // does not return to this filled-in screen.
                finish();
                SelfOrderListActivity.start(CreateSelfOrderActivity.this);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Restoring the content view here puts the end of the loading state in one place
                // instead of in both onSuccess and onError.
                statusView.showContent();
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
        if(getIntent() != null){
            // The key must match the one written in start, and the cast assumes the extra holds a
            // CSourceInfo.
            sourceInfo = (CSourceInfo) getIntent().getSerializableExtra("cSourceInfo");
        }
    }

    /**
     * Callers should open this screen through this method so the source is stored under the
     * "cSourceInfo" key that getIntentData reads back.
     */
    public static void start(Context context, CSourceInfo cSourceInfo){
        Intent intent = new Intent(context, CreateSelfOrderActivity.class);
        intent.putExtra("cSourceInfo", cSourceInfo);
        context.startActivity(intent);
    }
}
