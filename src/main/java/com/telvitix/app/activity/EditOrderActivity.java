/*
 * Lets the user edit an existing order and send the changes to the server. The order arrives as a
 * serialized OrderInfo in the launching Intent and is used to prefill every field. The fields
 * outColor, innerColor and cityId start from the order's values. The color picker result and the
 * address picker can replace them, and submitModifiedOrder reads them when it builds the request.
 * initView dereferences orderInfo, so it relies on getIntentData having filled it first. On a
 * successful save it posts two EventBus events and closes.
 */
package com.telvitix.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.CarSearch;
import com.telvitix.app.event.OrderEvent;
import com.telvitix.app.event.UpDataOrderList;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.OrderInfo;
import com.telvitix.app.other.AddressInitTask;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_order)
public class EditOrderActivity extends BaseActivity {
    private int pendingCode;
    private CarSearch carSearch;
    private OrderInfo orderInfo;
    /**
     * Current exterior and interior colors sent on submit; seeded from the order in initView and
     * replaced by the ColorSelectActivity result.
     */
    private String innerColor, outColor, extraText;
    /**
     * Request code passed to startActivityForResult for the color picker and matched again in
     * onActivityResult.
     */
    private int colorRequestCode = 2;
    /**
     * Names passed to AddressInitTask as its starting selection; they start empty and are
     * overwritten each time the user confirms an address.
     */
    private String provinceName = "", cityName = "";
    /**
     * cityId is seeded from the order and sent in the modify request; provinceId is only stored
     * when an address is picked.
     */
    private long provinceId = 0, cityId = 0;
    @ViewInject(R.id.cus_public_car)
    private TobView titleBar;
    @ViewInject(R.id.tv_car_series)
    private TextView seriesText;
    @ViewInject(R.id.tv_guide_price)
    private TextView guidePriceText;
    @ViewInject(R.id.tv_car_moudle)
    private TextView carModelText;
    @ViewInject(R.id.tv_price)
    private EditText nakedCarPriceEdit;
    @ViewInject(R.id.tv_car_color)
    private TextView colorText;
    @ViewInject(R.id.tv_procedure_time)
    private TextView procedureTimeText;
    @ViewInject(R.id.tv_orde_amount)
    private EditText quantityEdit;
    @ViewInject(R.id.tv_buy_order_payment)
    private EditText buyerDepositEdit;
    @ViewInject(R.id.tv_order_payment)
    private EditText sellerDepositEdit;
    @ViewInject(R.id.tv_for_car_way)
    private TextView shippingWayText;
    @ViewInject(R.id.tv_register_number_address)
    private TextView registerAddressText;
    @ViewInject(R.id.tv_for_car_time)
    private TextView pickupTimeText;
    @ViewInject(R.id.ed_order_remaket)
    private EditText remarkEdit;

    @ViewInject(R.id.rl_select_color)
    private RelativeLayout colorLayout;
    @ViewInject(R.id.rl_take_car_way)
    private RelativeLayout shippingWayLayout;
    @ViewInject(R.id.btn_submit_order)
    private Button submitButton;
    @ViewInject(R.id.rl_regist_number_address)
    private RelativeLayout registerAddressLayout;
    @ViewInject(R.id.rl_select_take_car_time)
    private RelativeLayout pickupTimeLayout;
    @ViewInject(R.id.rl_procedure_time)
    private RelativeLayout procedureTimeLayout;


    /**
     * Turns the title bar's right view into a help button with an icon drawn to the left of its
     * text.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("");
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
        Drawable drawableImage = ContextCompat.getDrawable(this, R.mipmap.nav_help_orange);
        // setCompoundDrawables does not size drawables itself, so the bounds are set to the
        // drawable's minimum size first or the icon would not appear.
        drawableImage.setBounds(0, 0, drawableImage.getMinimumWidth(), drawableImage.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(drawableImage, null, null, null);
    }

    /**
     * Copies colors and cityId from the order into fields so an unedited form resends the original
     * values.
     */
    @Override
    protected void initView() {
        outColor = orderInfo.getOutColor();
        innerColor = orderInfo.getInnerColor();
        cityId = orderInfo.getCityId();
        seriesText.setText(orderInfo.getSeriesName());
        if (orderInfo.getShippingWay() == 0) {
            shippingWayText.setText("");
        } else {
            shippingWayText.setText("");
        }
        if (orderInfo.getIsInputCar()) {
            carModelText.setText(orderInfo.getCarName() + " | " + orderInfo.getOutColor() + " / " + orderInfo.getInnerColor());
        } else {
            // The guide price is shown only for orders that are not input cars and have a positive
            // category price; otherwise the label gets the fallback text.
            if (orderInfo.getCategoryPrice() > 0) {
                guidePriceText.setText("" + PriceDisplayUtils.formatPrice(orderInfo.getCategoryPrice()));
            } else {
                guidePriceText.setText("");
            }
            carModelText.setText(orderInfo.getCarName() + " | " + orderInfo.getOutColor() + " / " + orderInfo.getInnerColor());
        }
        nakedCarPriceEdit.setText(orderInfo.getNakedCarPrice() + "");
        colorText.setText(orderInfo.getOutColor() + "/" + orderInfo.getInnerColor());
        quantityEdit.setText(orderInfo.getQuantity() + "");
        buyerDepositEdit.setText(orderInfo.getBuyerDeposit() + "");
        // The seller deposit is cast to int before display, dropping any fraction, e.g. 500.75
        // shows as 500.
        sellerDepositEdit.setText(((int) orderInfo.getSellerDeposit()) + "");
        registerAddressText.setText(orderInfo.getProvince() + " " + orderInfo.getCity());
        pickupTimeText.setText(orderInfo.getPickupPeriod() + "");
        // An invoice period of 0 shows the empty text; submitModifiedOrder maps an empty label
        // back to 0, so the value survives a save unchanged.
        if (orderInfo.getInvoicePeriod() == 0) {
            procedureTimeText.setText("");
        } else {
            procedureTimeText.setText(orderInfo.getInvoicePeriod() + "");
        }
        if (!TextUtils.isEmpty(orderInfo.getRemark())) {
            remarkEdit.setText(orderInfo.getRemark());
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // Limits the deposit input to two decimals and normalizes leading "." and "0"
        buyerDepositEdit.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts anything past two decimals, e.g. "12.345": dot index 2, length 6, 6-1-2=3 >
                // 2, so it becomes subSequence(0,5) = "12.34". Calling setText runs this watcher
                // again on the shortened text, which then passes every check.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        buyerDepositEdit.setText(s);
                        buyerDepositEdit.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." and the cursor is placed after the dot at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    buyerDepositEdit.setText(s);
                    buyerDepositEdit.setSelection(2);
                }

                // A leading zero followed by anything other than a dot is cut back to the single
                // zero, e.g. "05" becomes "0" while "0.5" passes. The earlier steps reassign the
                // local s, so this check sees their corrected text.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        buyerDepositEdit.setText(s.subSequence(0, 1));
                        buyerDepositEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Applies the same three rules as the buyer deposit watcher, independently, to the seller
        // deposit field.
        sellerDepositEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        sellerDepositEdit.setText(s);
                        sellerDepositEdit.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    sellerDepositEdit.setText(s);
                    sellerDepositEdit.setSelection(2);
                }
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        sellerDepositEdit.setText(s.subSequence(0, 1));
                        sellerDepositEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Back closes the screen; the right button opens the help page in WebViewActivity.
        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                WebViewActivity.startWithTitle(EditOrderActivity.this, "", "http://m.carshop.example/help/helporder.html");
            }
        });

        // Both branches open ColorSelectActivity for a result. Non-input cars pass the order's
        // category id as "moudleid", while input cars pass a fixed literal id in its place.
        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!orderInfo.getIsInputCar()) {
                    Intent intent = new Intent(EditOrderActivity.this, ColorSelectActivity.class);
                    intent.putExtra("", true);
                    intent.putExtra("isOrder", true);
                    intent.putExtra("moudleid", orderInfo.getCategoryId());
                    startActivityForResult(intent, colorRequestCode);
                } else {
                    Intent intent = new Intent(EditOrderActivity.this, ColorSelectActivity.class);
                    intent.putExtra("", true);
                    intent.putExtra("isOrder", true);
                    intent.putExtra("moudleid", "999999");
                    startActivityForResult(intent, colorRequestCode);
                }
            }
        });

        // Only the chosen item's text is kept. submitModifiedOrder derives the shipping code from
        // whether this label is empty, not from the picked index.
        shippingWayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showListDialog(EditOrderActivity.this, "", new String[]{"", ""}, new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String result, int which) {
                        shippingWayText.setText(result);
                    }

                    @Override
                    public void onCancel3() {

                    }
                });
            }
        });

        registerAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task is started with the current names as its preselection, and its callback
                // stores both names and ids. The new cityId replaces the one loaded from the
                // order.
                AddressInitTask task = (AddressInitTask) new AddressInitTask(EditOrderActivity.this).execute(provinceName, cityName);
                task.setOnSubmit(new AddressInitTask.OnSubmit() {
                    @Override
                    public void submit(String province, String city, long ProvinceId, long CityId) {
                        provinceName = province;
                        cityName = city;
                        provinceId = ProvinceId;
                        cityId = CityId;
                        // The label changes only when a non-empty province comes back, so a
                        // cancelled or empty pick keeps the previous address text.
                        if (!province.equals("")) {
                            if (!TextUtils.isEmpty(provinceName)) {
                                registerAddressText.setText(provinceName + " " + cityName);
                            } else {
                                registerAddressText.setText("");
                            }
                        }
                    }
                });
            }
        });

        // The selected text becomes the pickup label, which submitModifiedOrder later reads back
        // with Integer.valueOf. That call throws NumberFormatException on text that is not an
        // integer.
        pickupTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showListDialog(EditOrderActivity.this, "", new String[]{"", "", "", "", ""}, new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String result, int which) {
                        pickupTimeText.setText(result);
                    }

                    @Override
                    public void onCancel3() {

                    }
                });
            }
        });
        // Works like the pickup picker, except an empty label is allowed here and submits as an
        // invoice period of 0.
        procedureTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showListDialog(EditOrderActivity.this, "", new String[]{"", "", "", "", "", ""},
                        new DialogUtils.ListItemListener() {
                            @Override
                            public void onItemClick(String result, int which) {
                                procedureTimeText.setText(result);
                            }

                            @Override
                            public void onCancel3() {

                            }
                        });
            }
        });
        // Checks the price, quantity, buyer deposit and seller deposit in that order. The first
        // empty field shows a toast and stops; submitModifiedOrder runs only when all of them have
        // text.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(nakedCarPriceEdit.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("");
                } else if (TextUtils.isEmpty(quantityEdit.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("定购数量为空");
                } else if (TextUtils.isEmpty(quantityEdit.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("定购数量为空");
                } else if (TextUtils.isEmpty(buyerDepositEdit.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("买家担保订金为空");
                } else if (TextUtils.isEmpty(sellerDepositEdit.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("卖家家担保订金为空");
                } else {
                    submitModifiedOrder();
                }
            }
        });
    }

    /**
     * Only an OK result for the color request is used, so cancelling the picker keeps the previous
     * colors. The "inner" and "out" extras replace the fields that are sent on submit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == colorRequestCode) {
                innerColor = data.getStringExtra("inner");
                outColor = data.getStringExtra("out");
                colorText.setText(outColor + "/" + innerColor);
            }
        }
    }

    /**
     * Parses the form into typed values and sends the modify request with the order's id and
     * updateTime.
     */
    private void submitModifiedOrder() {
        int quantity = Integer.valueOf(quantityEdit.getText().toString());
        String buyerDeposit = buyerDepositEdit.getText().toString();
        Double buyerDeposit1 = Double.valueOf(buyerDeposit);
        // The buyer deposit must be above zero, so "0" or "0.00" shows a toast and returns before
        // any loading dialog appears. The seller deposit is sent as the raw string without this
        // check.
        if (buyerDeposit1 <= 0) {
            ToastHelper.getInstance().showCustomToast("买家订金必须大于0");
            return;
        }
        String sellerDeposit = sellerDepositEdit.getText().toString();
        int pickupPeriod = Integer.valueOf(pickupTimeText.getText().toString().replace("", ""));
        int invoicePeriod = 0;
        if (!procedureTimeText.getText().toString().equals("")) {
            invoicePeriod = Integer.valueOf(procedureTimeText.getText().toString().replace("", ""));
        }
        // Any non-empty shipping label submits 1, and an empty one submits 0.
        int shippingWay = 0;
        if (!shippingWayText.getText().toString().equals("")) {
            shippingWay = 1;
        }
        long nakedCarPrice = Long.valueOf(nakedCarPriceEdit.getText().toString());
        // The loading dialog shown here is dismissed in onFinished once the request completes.
        LoadingDialog.showLoading(this);
        ApiRequests.modifyOrder(orderInfo.getId(), orderInfo.getUpdateTime(), outColor, innerColor, cityId, nakedCarPrice, quantity, buyerDeposit,
                sellerDeposit, pickupPeriod, invoicePeriod, shippingWay, remarkEdit.getText().toString(), new HttpCallback() {
                    @Override
                    public void onSuccess(String s) {
                        // Posts UpDataOrderList and a modify OrderEvent so subscribers elsewhere
                        // can refresh their order data, then closes this screen.
                        ToastHelper.getInstance().showCustomToast("修改订单成功");
                        EventBus.getDefault().post(new UpDataOrderList());
                        EventBus.getDefault().post(new OrderEvent(OrderEvent.ACTION.modify));
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }


                    @Override
                    public void onFinished() {
                        super.onFinished();
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * Reads the order from the "orderInfo" extra; if no Intent or extra is present, orderInfo
     * stays null.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            orderInfo = (OrderInfo) getIntent().getSerializableExtra("orderInfo");
        }
    }

    /**
     * Launch helper that stores the order under the same "orderInfo" key that getIntentData reads.
     */
    public static void start(Context context, OrderInfo orderInfo) {
        Intent intent = new Intent(context, EditOrderActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        context.startActivity(intent);
    }
}
