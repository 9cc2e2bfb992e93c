/*
 * Collects a car-shipping route (origin and destination city), a car type and a per-car price,
 * asks the server for a quote, and shows freight, insurance and total. The city and car-type
 * pickers return through onActivityResult with request codes 1 to 3. Each selection calls
 * hidePrice, which blanks the quote and queries again only when destination, car type and a
 * positive unit price are all set. The unit price is edited in a dialog that queries directly.
 * updateTextColors recomputes every tip colour from the fields and from the visibility of the
 * placeholder lines, so it runs after each change.
 */
package com.telvitix.app.activity.logistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.PriceQueryInfo;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 物流
 */
@ContentView(R.layout.activity_logistics)
public class LogisticsActivity extends BaseActivity {

    //初始化控件
    @ViewInject(R.id.llyt_parent)
    private LinearLayout parentLayout;
    @ViewInject(R.id.tobView)
    private TobView titleBar;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    @ViewInject(R.id.tv_from_where_tip)
    private TextView fromTipText;
    @ViewInject(R.id.tv_from_where)
    private TextView fromText;
    @ViewInject(R.id.tv_to_where_tip)
    private TextView toTipText;
    @ViewInject(R.id.tv_to_where)
    private TextView toText;
    @ViewInject(R.id.rlyt_car_type)
    private RelativeLayout carTypeLayout;
    @ViewInject(R.id.tv_car_type_tip)
    private TextView carTypeTipText;
    @ViewInject(R.id.tv_car_type)
    private TextView carTypeText;
    @ViewInject(R.id.llyt_car_unit_price)
    private LinearLayout unitPriceLayout;
    @ViewInject(R.id.tv_car_unit_price_tip)
    private TextView unitPriceTipText;
    @ViewInject(R.id.tv_car_unit_price)
    private TextView unitPriceText;
    @ViewInject(R.id.rlyt_cost_settlement)
    private RelativeLayout costSettlementLayout;
    @ViewInject(R.id.rlyt_process_explain)
    private RelativeLayout processLayout;
    @ViewInject(R.id.btn_place_order)
    private Button placeOrderButton;

    /**
     * Each price row pairs a placeholder line with a value text. showPrice and hidePrice set them
     * to opposite visibility, and updateTextColors reads the line's visibility to colour that
     * row's tip.
     */
    @ViewInject(R.id.line_freight)
    private View freightLine;
    @ViewInject(R.id.tv_freight_tip)
    private TextView freightTipText;
    @ViewInject(R.id.tv_freight)
    private TextView freightText;
    @ViewInject(R.id.line_insurance_premium)
    private View insuranceLine;
    @ViewInject(R.id.tv_insurance_premium_tip)
    private TextView insuranceTipText;
    @ViewInject(R.id.tv_insurance_premium)
    private TextView insuranceText;
    @ViewInject(R.id.line_total_price)
    private View totalLine;
    @ViewInject(R.id.tv_total_price_tip)
    private TextView totalTipText;
    @ViewInject(R.id.tv_total_price)
    private TextView totalText;
    @ViewInject(R.id.tv_phone)
    private TextView phoneText;


    //全局变量
    private String fromCity;
    /**
     * Reset to an empty string whenever the origin changes. hidePrice and updateTextColors treat
     * empty as not chosen.
     */
    private String toCity;

    //请求码
    private final int requestFromCity = 1;
    private final int requestToCity = 2;
    private final int requestCarType = 3;

    //车型
    private int carType = -1;

    //商品车单价
    private int unitPrice = 0;

    @Override
    protected void initView() {
        titleBar.getBackView().setImageResource(R.mipmap.nav_return2);
        titleBar.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this, R.color.white1));
        titleBar.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        titleBar.setTitle("物流");
        // The alliance entry is styled with text and an orange icon but starts INVISIBLE.
        titleBar.getRightView().setVisibility(View.INVISIBLE);
        titleBar.getRightView().setText("物流加盟");
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_join_orange);
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to its own
        // minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void initData() {
        //车型
        carTypeText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        carTypeText.setText("标准轿车");
        // The default is code 2, the value onActivityResult also shows as "标准轿车", so a quote can
        // be requested without opening the car-type picker.
        carType = 2;

        //单价
        unitPrice = 2 * 1000 * 100;
        // unitPrice was just set to 2 × 1000 × 100 = 200000. Because it is non-zero,
        // updateTextColors greys the unit-price tip.
        unitPriceText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        unitPriceText.setText(PriceDisplayUtils.formatPriceInWan(unitPrice));

        // Runs after the defaults, so the car-type and unit-price tips show as filled (grey) while
        // the origin and destination tips stay dark.
        updateTextColors();

        // Records the page view once, at setup.
        submitBury(ResultCodes.LOGISTICS_PAGE);
    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.LOGISTICS_ALLIANCE_CLICK);
                Intent intent = new Intent(LogisticsActivity.this, LogisticsAllianceActivity.class);
                startActivity(intent);
            }
        });

        fromText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogisticsActivity.this, SelectCityActivity.class);
                intent.putExtra("title", "始发地");
                startActivityForResult(intent, requestFromCity);
            }
        });

        toText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The destination picker needs an origin, which it receives as the origin extra.
                // Without one, a toast is shown and no picker opens.
                if (TextUtils.isEmpty(fromCity)) {
                    ToastHelper.getInstance().showCustomToast("请先选择始发地！");
                } else {
                    Intent intent = new Intent(LogisticsActivity.this, SelectCityActivity.class);
                    intent.putExtra("title", "目的地");
                    intent.putExtra("origin", fromCity);
                    startActivityForResult(intent, requestToCity);
                }
            }
        });

        carTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogisticsActivity.this, SelectCarTypeActivity.class);
                // The current code, -1 when none is set, goes out as selectedCarType and is read
                // back under the same key in onActivityResult.
                intent.putExtra("selectedCarType", carType);
                startActivityForResult(intent, requestCarType);
            }
        });

        costSettlementLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogisticsActivity.this, CostSettlementActivity.class);
                startActivity(intent);
            }
        });

        processLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LogisticsActivity.this, LogisticsProcessActivity.class);
                startActivity(intent);
            }
        });

        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.LOGISTICS_PLACE_ORDER);
                // The loading overlay covers the phone lookup and onFinished restores the content.
                // The response body is passed to confirmAndDial as the number.
                statusView.showLoading();
                ApiRequests.getShippingCustomerPhone(new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        PhoneUtils.confirmAndDial(LogisticsActivity.this, result);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        statusView.showContent();
                    }
                });
            }
        });

        unitPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens at the current unitPrice. A new price updates the field, label
                // and colours, then calls queryPrice at once, without the checks hidePrice
                // applies.
                DialogUtils.showLogistPriceDialog(LogisticsActivity.this, "车辆单价", unitPrice, new DialogUtils.LogistPriceListener() {
                    @Override
                    public void onPriceSet(int price) {
                        unitPrice = price;
                        unitPriceText.setTextColor(ContextCompat.getColor(LogisticsActivity.this, R.color.color_333333));
                        unitPriceText.setText(PriceDisplayUtils.formatPriceInWan(price));
                        updateTextColors();
                        queryPrice();
                    }
                });
            }
        });

        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBury(ResultCodes.LOGISTICS_PHONE_CLICK);
                // Dials a fixed number after confirmation, unlike the order button, which gets its
                // number from the server.
                PhoneUtils.confirmAndDial(LogisticsActivity.this, "4000-123-456");
            }
        });
    }

    /**
     * Unset fields (empty city, carType -1, unitPrice 0) get a dark tip and set fields a grey one.
     * For the three price rows the tip is dark while the placeholder line is visible, which is
     * while no quote is shown.
     */
    public void updateTextColors() {
        if (TextUtils.isEmpty(fromCity)) {
            fromTipText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else {
            fromTipText.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        }

        if (TextUtils.isEmpty(toCity)) {
            toTipText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else {
            toTipText.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        }

        if (carType == -1) {
            carTypeTipText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else {
            carTypeTipText.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        }

        if (unitPrice == 0) {
            unitPriceTipText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else {
            unitPriceTipText.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        }

        if (freightLine.getVisibility() == View.VISIBLE) {
            freightTipText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else {
            freightTipText.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        }

        if (insuranceLine.getVisibility() == View.VISIBLE) {
            insuranceTipText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else {
            insuranceTipText.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        }

        if (totalLine.getVisibility() == View.VISIBLE) {
            totalTipText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else {
            totalTipText.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        }
    }

    /**
     * 获取物流价格
     */
    private void queryPrice() {
        // Sends fromCity, toCity, unitPrice and carType as they currently stand. On error only
        // super runs, so the rows stay as hidePrice left them, and onFinished clears the overlay
        // either way.
        statusView.showLoading();
        ApiRequests.queryLogisticsPrice(fromCity, toCity, unitPrice, carType, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                // The body is parsed as a single PriceQueryInfo object, and showPrice and
                // updateTextColors run in that order.
                PriceQueryInfo priceQueryInfo = gson.fromJson(result, PriceQueryInfo.class);
                showPrice(priceQueryInfo);
                updateTextColors();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    private void showPrice(PriceQueryInfo priceQueryInfo) {
        // Hiding the placeholder lines comes first so that the updateTextColors call that follows
        // greys the three price tips.
        freightLine.setVisibility(View.GONE);
        insuranceLine.setVisibility(View.GONE);
        totalLine.setVisibility(View.GONE);
        freightText.setVisibility(View.VISIBLE);
        insuranceText.setVisibility(View.VISIBLE);
        totalText.setVisibility(View.VISIBLE);

        // Freight is marketPrice plus deposit, each cut to an int by intValue before adding:
        // 1200.7 and 300.2 show as "1500元". Insurance and total are shown as returned.
        freightText.setText((priceQueryInfo.getMarketPrice().intValue() + priceQueryInfo.getDeposit().intValue()) + "元");
        insuranceText.setText(priceQueryInfo.getInsurance() + "元");
        totalText.setText(priceQueryInfo.getTotalBill() + "元");
    }

    /**
     * Example: after a new origin, toCity is empty, so no query is sent. After picking a
     * destination with the default car type 2 and price 200000, all three checks pass and a quote
     * is requested.
     */
    public void hidePrice() {
        freightLine.setVisibility(View.VISIBLE);
        insuranceLine.setVisibility(View.VISIBLE);
        totalLine.setVisibility(View.VISIBLE);
        freightText.setVisibility(View.GONE);
        insuranceText.setVisibility(View.GONE);
        totalText.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(toCity) && carType >= 0 && unitPrice > 0) {
            queryPrice();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // These request codes can be case labels because they are final fields with
                // constant initializers, which makes them compile-time constants.
                case requestFromCity:
                    fromText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                    // A new origin also clears the destination, so a destination must be picked
                    // again before hidePrice will query.
                    fromCity = data.getStringExtra("selectedCity");
                    fromText.setText(fromCity);
                    toCity = "";
                    toText.setText("");
                    //当前位置发生变化，重置运输费和保险金额
                    hidePrice();
                    updateTextColors();
                    break;
                case requestToCity:
                    toText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                    toCity = data.getStringExtra("selectedCity");
                    // The chosen route is reported with both cities before the quote is reset.
                    Map<String,String> map = new HashMap<>();
                    map.put("origin",fromCity);
                    map.put("destination",toCity);
                    submitBury(ResultCodes.LOGISTICS_ROUTE_SELECTED,map);
                    toText.setText(toCity);
                    //当前位置发生变化，重置运输费和保险金额
                    hidePrice();
                    updateTextColors();
                    break;
                case requestCarType:
                    carTypeText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                    // Falls back to -1 if the extra is missing. Codes outside 0 to 2 leave the
                    // previous label text while carType takes the new value.
                    carType = data.getIntExtra("selectedCarType", -1);
                    switch (carType) {
                        case 0:
                            carTypeText.setText("大型SUV");
                            break;
                        case 1:
                            carTypeText.setText("标准SUV");
                            break;
                        case 2:
                            carTypeText.setText("标准轿车");
                            break;
                    }

                    //车型发生变化，重置运输费和保险金额
                    hidePrice();
                    updateTextColors();
                    break;
            }
        }

    }

    //模块入口
    static public void start(Context context) {
        // Started with startActivity, so no result goes back to the caller.
        Intent intent = new Intent(context, LogisticsActivity.class);
        context.startActivity(intent);
    }
}
