/*
 * Collects the details of a car purchase order and submits it to the server. The form is
 * pre-filled either from a quote or from a car-source object carried in the launching intent, and
 * the user can edit price, quantity, colour, deposits, dates and registration place. initView
 * relies on getIntentData having already stored the two intent extras, and it uses the quote only
 * when no car-source object is present. Pressing the create button runs checkBeforeSubmit, which
 * checks the fields and the current user's certification before submitOrder parses the fields and
 * calls ApiRequests.createOrder. A success reply that parses as a numeric order id opens the order
 * details screen, posts two EventBus events and closes this screen.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.CreateOrderSuccess;
import com.telvitix.app.event.UpDateQuoteEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceInfo;
import com.telvitix.app.newbean.QuoteInfo;
import com.telvitix.app.other.AddressInitTask;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.LoginDialogManager;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_create_order)
public class CreateOrderActivity extends BaseActivity {
    @ViewInject(R.id.tobview)
    private TobView titleView;
    @ViewInject(R.id.tv_car_series)
    private TextView seriesNameText; //车系名称
    @ViewInject(R.id.tv_guide_price)
    private TextView guidePriceText; //指导价
    @ViewInject(R.id.tv_car_moudle)
    private TextView carModelText;//车型名称
    /**
     * Its text is parsed with Long.valueOf in submitOrder, so it must end up holding a whole
     * number.
     */
    @ViewInject(R.id.tv_price)
    private EditText nakedPriceEdit; //裸车价
    @ViewInject(R.id.tv_car_color)
    private TextView colorText; //车型颜色
    /**
     * Left blank when the source period is 0, and a blank value is read back as 0 in submitOrder.
     */
    @ViewInject(R.id.tv_procedure_time)
    private TextView procedureTimeText;  //上牌时间
    /**
     * Parsed with Integer.valueOf in submitOrder after checkBeforeSubmit has rejected an empty
     * value.
     */
    @ViewInject(R.id.tv_orde_amount)
    private EditText orderAmountEdit;  //订购数量
    /**
     * Limited to two decimal places by its TextWatcher, and submitOrder rejects any value that
     * parses to zero or less.
     */
    @ViewInject(R.id.tv_buy_order_payment)
    private EditText buyerDepositEdit;  //买家担保定金
    @ViewInject(R.id.tv_order_payment)
    private EditText sellerDepositEdit;  //卖家担保定金
    /**
     * Cleared when the "pay in" radio option is chosen. An empty label makes submitOrder send 0 as
     * the invoice flag, and any text makes it send 1.
     */
    @ViewInject(R.id.tv_for_car_way)
    private TextView shippingWayText;  //提车方式
    @ViewInject(R.id.tv_register_number_address)
    private TextView registerAddressText; //上牌地点
    /**
     * Filled from the source pickup period or the pickup list dialog, and parsed as an int in
     * submitOrder.
     */
    @ViewInject(R.id.tv_for_car_time)
    private TextView pickupTimeText; //提车日期
    @ViewInject(R.id.ed_order_remaket)
    private EditText remarkEdit;
    @ViewInject(R.id.rg_pay_in)
    private RadioGroup payInGroup;
    @ViewInject(R.id.cb_agreement)
    private TextView agreementText;
    @ViewInject(R.id.rl_select_color)
    private RelativeLayout selectColorLayout;
    @ViewInject(R.id.rl_take_car_way)
    private RelativeLayout takeCarWayLayout;
    @ViewInject(R.id.btn_creater_order)
    private Button createOrderButton;
    @ViewInject(R.id.rl_regist_number_address)
    private RelativeLayout registerAddressLayout;
    @ViewInject(R.id.rl_select_take_car_time)
    private RelativeLayout takeCarTimeLayout;
    @ViewInject(R.id.rl_input)

    private RelativeLayout inputLayout;
    @ViewInject(R.id.rl_procedure_time)
    private RelativeLayout procedureTimeLayout;

    /**
     * Car-source object from the "obraVik" intent extra. When it is non-null, initView and the
     * colour picker use it even if a quote is also present.
     */
    private CSourceInfo obraVik;
    /**
     * Quote from the "quoteInfo" intent extra, used only when obraVik is null.
     */
    private QuoteInfo quoteInfo;
    /**
     * Used both to launch ColorSelectActivity and to recognise its result in onActivityResult, so
     * both sides always match.
     */
    private int quoteRequestCode = 2; //选择颜色时的请求码

    /**
     * Both colours are either set together or cleared together. They are replaced by whatever the
     * colour picker returns.
     */
    private String innerColor; // 内饰颜色
    private String outColor; // 外饰颜色
    private String extraText;
    /**
     * Passed back to AddressInitTask as the starting selection, so reopening the picker starts
     * from the last choice.
     */
    private String provinceName = ""; //上牌的省份
    private String cityName = "";//上牌的城市
    /**
     * Set only by the radio group listener and sent unchanged to createOrder.
     */
    private int payInType; // rb_yes 为 1, rb_no 为 0
    private boolean isInputCar; //是否是输入车型
    private long provinceId = 0;//省份ID
    /**
     * cityId is the only location id passed to createOrder.
     */
    private long cityId = 0; //城市ID
    private String userUid;
    private String carName;//车型名称
    /**
     * Set only in the car-source branch of initView, so it stays null for orders made from a
     * quote.
     */
    private String sourceUid; //车源uid
    /**
     * Left at 0 for input car models. submitOrder sends 0L in that case instead of this field.
     */
    private long categoryId;//车型ID
    private long seriesId; //车系ID
    private boolean fromQuote; //true 表示来自报价
    private User user;
    /**
     * Stays empty unless initView takes the quote branch, and it is sent together with fromQuote.
     */
    private String quoteUid = ""; //报价uid

    @Override
    protected void initView() {
        // Puts the help icon on the left of the title's right-hand view. Bounds must be set first
        // because setCompoundDrawables draws a drawable with the bounds it already has.
        titleView.setTitle("");
        Drawable leftDrawable = ContextCompat.getDrawable(this, R.mipmap.nav_help_orange);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        titleView.getRightView().setCompoundDrawables(leftDrawable, null, null, null);
        titleView.getRightView().setVisibility(View.VISIBLE);
        titleView.getRightView().setTextColor(ContextCompat.getColor(this, R.color.screen));

        // Quote branch. The else branch calls obraVik directly, so at least one of the two extras
        // must be present.
        if (quoteInfo != null && obraVik == null) {
            fromQuote = true;
            quoteUid = quoteInfo.getUid();
            pickupTimeText.setText(quoteInfo.getPickupPeriod() + "");
            // A period of 0 is shown as blank, which submitOrder turns back into 0.
            if (quoteInfo.getInvoicePeriod() == 0) {
                procedureTimeText.setText("");
            } else {
                procedureTimeText.setText(quoteInfo.getInvoicePeriod() + "");
            }
            seriesId = quoteInfo.getSeriesId(); // 车系ID
            seriesNameText.setText(quoteInfo.getSeriesName());
            userUid = quoteInfo.getUserUid();
            isInputCar = quoteInfo.isInputCar();   //是否是输入车型
            // Three cases. An input car model has no category id and no guide price. A category
            // with a positive price shows the formatted guide price. Any other category keeps its
            // id but shows a blank price.
            if (quoteInfo.isInputCar()) {
                carName = quoteInfo.getCarName(); // 输入车型时，显示输入的车型名称
                carModelText.setText(quoteInfo.getCarName());
                guidePriceText.setText("");
            } else if (quoteInfo.getCategoryPrice() > 0) {
                categoryId = quoteInfo.getCategoryId(); // 车型ID
                carName = quoteInfo.getCarName();
                carModelText.setText(quoteInfo.getCarName());
                guidePriceText.setText("" + PriceDisplayUtils.formatPriceInWan(quoteInfo.getCategoryPrice()));
            } else {
                categoryId = quoteInfo.getCategoryId();
                carName = quoteInfo.getCarName();
                carModelText.setText(quoteInfo.getCarName());
                guidePriceText.setText("");
            }

            // Shown exactly as the quote holds it, so submitOrder's Long.valueOf receives the same
            // digits unless the user edits them.
            nakedPriceEdit.setText("" + quoteInfo.getNakedCarPrice());

            // Colours are kept only when both sides are non-empty. Otherwise both are cleared, the
            // colour label stays blank and checkBeforeSubmit forces a pick.
            if (quoteInfo.getOutColor().equals("") || quoteInfo.getInnerColor().equals("")) {
                outColor = "";//外面颜色
                innerColor = ""; //内饰颜色
            } else {
                outColor = quoteInfo.getOutColor();//外面颜色
                innerColor = quoteInfo.getInnerColor(); //内饰颜色
            }
            if (TextUtils.isEmpty(outColor)) {
                colorText.setText("");
            } else {
                colorText.setText(outColor + "/" + innerColor);
            }
        } else {
            // Only the car-source path pre-fills the buyer deposit. On the quote path the user
            // must type it.
            if (!EmptyCheckUtils.isEmptyObject(obraVik.getBuyerDeposit()))
                buyerDepositEdit.setText(obraVik.getBuyerDeposit() + "");

            fromQuote = false;
            pickupTimeText.setText(obraVik.getPickupPeriod() + "");
            if (obraVik.getInvoicePeriod() == 0) {
                procedureTimeText.setText("");
            } else {
                procedureTimeText.setText(obraVik.getInvoicePeriod() + "");
            }
            seriesNameText.setText(obraVik.getSeriesName());
            seriesId = obraVik.getSeriesId();
            carName = obraVik.getCarName();
            sourceUid = obraVik.getUid();
            userUid = obraVik.getUserUid();
            isInputCar = obraVik.getIsInputCar();
            if (obraVik.getIsInputCar()) {
                carModelText.setText(obraVik.getCarName());
                // For an input car model the guide price view is hidden rather than given blank
                // text.
                guidePriceText.setVisibility(View.INVISIBLE);
            } else {
                categoryId = obraVik.getCategoryId(); // 车型ID
                carModelText.setText(obraVik.getCarName());
                if (obraVik.getGuidePrice() > 0) {
                    guidePriceText.setText("" + PriceDisplayUtils.formatPriceInWan(obraVik.getGuidePrice()));
                } else {
                    guidePriceText.setText("");
                }
            }
            nakedPriceEdit.setText("" + obraVik.getNakedCarPrice());
            colorText.setText(obraVik.getOutColor() + "/" + obraVik.getInnerColor());
            // Same rule as the quote branch: either both colours are kept or both are cleared, and
            // this decides the final colour label.
            if (obraVik.getOutColor().equals("") || obraVik.getInnerColor().equals("")) {
                outColor = "";//外面颜色
                innerColor = ""; //内饰颜色
            } else {
                outColor = obraVik.getOutColor();//外面颜色
                innerColor = obraVik.getInnerColor(); //内饰颜色
            }
            if (TextUtils.isEmpty(outColor)) {
                colorText.setText("");
            } else {
                colorText.setText(outColor + "/" + innerColor);
            }
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        // Tapping the input row makes the buyer deposit field focusable, focuses it and opens the
        // soft keyboard on it.
        inputLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyerDepositEdit.setFocusable(true);
                buyerDepositEdit.setFocusableInTouchMode(true);
                buyerDepositEdit.requestFocus();
                KeyboardHelper.showKeyboard(CreateOrderActivity.this, buyerDepositEdit);
            }
        });
        titleView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {

                WebViewActivity.startWithTitle(CreateOrderActivity.this, "", "http://m.autodealer.example/help/helporder.html");


            }
        });
        // Opens the colour picker for the current model. Its result comes back to onActivityResult
        // under quoteRequestCode.
        selectColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same test as initView, so the model id always comes from the object
                // that filled the form. An input car model sends the fixed string "999999" as
                // "moudleid" instead of a category id.
                if (quoteInfo != null && obraVik == null) {
                    if (!quoteInfo.isInputCar()) {
                        Intent intent = new Intent(CreateOrderActivity.this, ColorSelectActivity.class);
                        intent.putExtra("", true);
                        intent.putExtra("isOrder", true);
                        intent.putExtra("moudleid", quoteInfo.getCategoryId());
                        startActivityForResult(intent, quoteRequestCode);
                    } else {
                        Intent intent = new Intent(CreateOrderActivity.this, ColorSelectActivity.class);
                        intent.putExtra("", true);
                        intent.putExtra("isOrder", true);
                        intent.putExtra("moudleid", "999999");
                        startActivityForResult(intent, quoteRequestCode);
                    }

                } else {
                    if (!obraVik.getIsInputCar()) {
                        Intent intent = new Intent(CreateOrderActivity.this, ColorSelectActivity.class);
                        intent.putExtra("", true);
                        intent.putExtra("isOrder", true);
                        intent.putExtra("moudleid", obraVik.getCategoryId());
                        startActivityForResult(intent, quoteRequestCode);
                    } else {
                        Intent intent = new Intent(CreateOrderActivity.this, ColorSelectActivity.class);
                        intent.putExtra("", true);
                        intent.putExtra("isOrder", true);
                        intent.putExtra("moudleid", "999999");
                        startActivityForResult(intent, quoteRequestCode);
                    }
                }
            }
        });
        // Choosing rb_yes sets payInType to 1, clears the shipping way, removes its arrow and
        // disables its row. Choosing rb_no sets 0, restores the arrow and enables the row again.
        // Clearing the text makes submitOrder send invoice 0.
        payInGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The arrow drawable needs explicit bounds for the same reason as in initView.
                Drawable rightDrawable = ContextCompat.getDrawable(CreateOrderActivity.this, R.mipmap.btn_into);
                rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
                switch (checkedId) {
                    case R.id.rb_yes:
                        payInType = 1;

                        shippingWayText.setText("");
                        shippingWayText.setCompoundDrawables(null, null, null, null);
                        takeCarWayLayout.setEnabled(false);
                        break;
                    case R.id.rb_no:
                        payInType = 0;
                        shippingWayText.setCompoundDrawables(null, null, rightDrawable, null);
                        takeCarWayLayout.setEnabled(true);
                        break;

                }
            }
        });
        takeCarWayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen entry is copied into the label, and that non-empty text later makes
                // submitOrder send invoice 1.
                DialogUtils.showListDialog(CreateOrderActivity.this, "", new String[]{"", ""}, new DialogUtils.ListItemListener() {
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
            public void onClick(View v) {

                // Starts the address picker with the current province and city. The callback
                // stores the returned names and ids into the fields that submitOrder reads.
                AddressInitTask task = new AddressInitTask(CreateOrderActivity.this);
                task.execute(new String[]{provinceName, cityName});
                task.setOnSubmit(new AddressInitTask.OnSubmit() {
                    @Override
                    public void submit(String province, String city, long ProvinceId, long CityId) {
                        provinceName = province;
                        cityName = city;
                        provinceId = ProvinceId;
                        cityId = CityId;
                        // The label is only rewritten when a non-empty province comes back, but
                        // the stored names and ids are overwritten either way.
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
        takeCarTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen entry becomes the pickup label, which submitOrder parses as an int.
                DialogUtils.showListDialog(CreateOrderActivity.this, "", new String[]
                        {"", "", "", "", ""}, new DialogUtils.ListItemListener() {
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
        procedureTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen entry becomes the invoice period label. A blank label is sent as 0.
                DialogUtils.showListDialog(CreateOrderActivity.this, "", new String[]
                        {"", "", "", "", "",
                                ""}, new DialogUtils.ListItemListener() {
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
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWithTitle(CreateOrderActivity.this, "", "http://m.autodealer.example/help/userprotocal.html");

            }
        });
        // Submission always goes through checkBeforeSubmit, never straight to submitOrder.
        createOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBeforeSubmit();
            }
        });
        // Keeps the buyer deposit a plain decimal with at most two fraction digits. Each setText
        // call fires this watcher again on the corrected text, which then passes all three rules.
        buyerDepositEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Extra fraction digits are cut. For example "12.345" has its point at index 2,
                // and 6 - 1 - 2 = 3 > 2, so it becomes "12.34" with the cursor at the end.
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        buyerDepositEdit.setText(s);
                        buyerDepositEdit.setSelection(s.length());
                    }
                }
                // substring(0) is the whole trimmed text, so this matches only when the input is
                // exactly ".". It becomes "0." with the cursor after the point.
                if (s.toString().trim().substring(0).equals(".")) {
                    // 以小数点开头时补 0
                    s = "0" + s;
                    buyerDepositEdit.setText(s);
                    buyerDepositEdit.setSelection(2);
                }
                // A leading zero may only be followed by a point. For example "05" is cut back to
                // "0" with the cursor at 1, while "0.5" is left alone.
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

        // Applies the same three input rules as the buyer deposit watcher, to the seller deposit
        // field.
        sellerDepositEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // For example "3.141" becomes "3.14" because 5 - 1 - 1 = 3 > 2.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        sellerDepositEdit.setText(s);
                        sellerDepositEdit.setSelection(s.length());
                    }
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    // 以小数点开头时补 0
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
    }


    /**
     * Only an OK result for the colour request changes anything. A cancelled picker keeps the
     * previous colours. The label is built as outer colour, a slash, then inner colour.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == quoteRequestCode) {
            innerColor = data.getStringExtra("inner");
            outColor = data.getStringExtra("out");
            colorText.setText(outColor + "/" + innerColor);
        }
    }

    /**
     * Either extra may be absent and is then left null. The static start methods each supply
     * exactly one of them.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            quoteInfo = (QuoteInfo) getIntent().getSerializableExtra("quoteInfo");
            obraVik = (CSourceInfo) getIntent().getSerializableExtra("obraVik");
        }
    }

    /**
     * Runs only after checkBeforeSubmit has confirmed that the price, quantity, deposit and
     * address fields are non-empty. The quantity, price and period labels must contain numeric
     * text to parse.
     */
    protected void submitOrder() {
        int num = Integer.valueOf(orderAmountEdit.getText().toString());
        String str = buyerDepositEdit.getText().toString();
        Double money = Double.valueOf(str);
        // The deposit is parsed only to check its sign. For example "0.00" gives 0.0 and is
        // rejected. The original string str is what gets sent.
        if (money <= 0.0) {
            ToastHelper.getInstance().showCustomToast("买家订金必须大于0");
        } else {
            int replacePickupPeriod = Integer.valueOf(pickupTimeText.getText().toString().replace("", ""));
            int invoicePeriod;
            // A blank invoice period means 0, matching how initView displays a period of 0.
            if (procedureTimeText.getText().toString().equals("")) {
                invoicePeriod = 0;
            } else {
                invoicePeriod = Integer.valueOf(procedureTimeText.getText().toString().replace("", ""));
            }

            // The seller deposit is sent as raw text, just as the buyer deposit is.
            String sellerDeposit = sellerDepositEdit.getText().toString();
            int invoice;
            // The invoice flag depends only on whether a shipping way label is present: empty
            // gives 0, anything else gives 1.
            if (shippingWayText.getText().toString().equals("")) {
                invoice = 0;
            } else {
                invoice = 1;
            }
            // An input car model is sent with flag 1 and category 0L. A catalogue model is sent
            // with flag 0 and its categoryId. All other arguments are the same in both branches.
            if (isInputCar) {
                LoadingDialog.showLoading(CreateOrderActivity.this);
                ApiRequests.createOrder(sourceUid, userUid, carName, outColor, innerColor, seriesId, cityId, 1, 0L,
                        Long.valueOf(nakedPriceEdit.getText().toString()),
                        num, str, sellerDeposit, replacePickupPeriod, invoicePeriod, invoice, payInType, remarkEdit.getText().toString(), fromQuote, quoteUid,
                        new HttpCallback() {
                            @Override
                            public void onSuccess(String s) {
                                super.onSuccess(s);
                                // The reply body is expected to be the new order id. If
                                // Long.valueOf fails, the body itself is shown as a toast and this
                                // screen stays open.
                                try {
                                    Intent intent = new Intent(CreateOrderActivity.this, MyOrderDetailsActivity.class);
                                    intent.putExtra("carorderId", Long.valueOf(s));
                                    intent.putExtra("isCreaterOrder", true);
                                    ToastHelper.getInstance().showCustomToast("创建订单成功");
                                    startActivity(intent);
                                    // Both events are posted before finish so that other screens
                                    // can refresh while the details screen opens.
                                    EventBus.getDefault().post(new CreateOrderSuccess());
                                    EventBus.getDefault().post(new UpDateQuoteEvent());
                                    finish();
                                } catch (NumberFormatException e) {
                                    ToastHelper.getInstance().showCustomToast(s);
                                }


                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {

                                super.onError(throwable, b);
                            }
                        });
            } else {
                LoadingDialog.showLoading(CreateOrderActivity.this);
                ApiRequests.createOrder(sourceUid, userUid, carName, outColor, innerColor, seriesId, cityId, 0, categoryId,
                        Long.valueOf(nakedPriceEdit.getText().toString()),
                        num, str, sellerDeposit,
                        replacePickupPeriod, invoicePeriod, invoice, payInType, remarkEdit.getText().toString(), fromQuote, quoteUid,
                        new HttpCallback() {
                            @Override
                            public void onSuccess(String s) {
                                // Parses the reply as the new order id, the same as the input car
                                // branch. Here CreateOrderSuccess is posted before the details
                                // intent is built. A non-numeric reply is again shown as a toast
                                // without leaving the screen.
                                try {
                                    EventBus.getDefault().post(new CreateOrderSuccess());
                                    Intent intent = new Intent(CreateOrderActivity.this, MyOrderDetailsActivity.class);
                                    intent.putExtra("carorderId", Long.valueOf(s));
                                    intent.putExtra("isCreaterOrder", true);
                                    ToastHelper.getInstance().showCustomToast("创建订单成功");
                                    startActivity(intent);
                                    EventBus.getDefault().post(new UpDateQuoteEvent());
                                    finish();
                                } catch (NumberFormatException e) {
                                    ToastHelper.getInstance().showCustomToast(s);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable, boolean b) {

                            }

                            @Override
                            public void onCancelled(Callback.CancelledException e) {

                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                            }
                        });

            }
        }
    }


    /**
     * Checks the fields in a fixed order and shows a toast only for the first empty one.
     * Certification is checked only when every field is filled.
     */
    private void checkBeforeSubmit() {
        if (TextUtils.isEmpty(nakedPriceEdit.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("");
        } else if (TextUtils.isEmpty(orderAmountEdit.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("定购数量为空");
        } else if (TextUtils.isEmpty(orderAmountEdit.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("定购数量为空");
        } else if (TextUtils.isEmpty(colorText.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("你还没有选择车型颜色");
        } else if (TextUtils.isEmpty(buyerDepositEdit.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("买家担保定金为空");
        } else if (TextUtils.isEmpty(sellerDepositEdit.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("卖家担保定金为空");
        } else if (TextUtils.isEmpty(registerAddressText.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("未选择上牌地");
        } else {
            // A null current user gets the login dialog. Status 0 or 2 gets the
            // certification-required dialog, and status 1 gets the under-review dialog. Only any
            // other status reaches submitOrder.
            user = BaseApplication.getCurrentUser();

            if (user != null) {
                if (user.getUserCertStatus() == 0 || user.getUserCertStatus() == 2) {
                    UserCertHelper.showCertRequiredDialog(this,
                            "您还未完成身份认证，身份认证通过后才可创建订单");
                } else if (user.getUserCertStatus() == 1) {
                    UserCertHelper.showBackDialog(this,
                            "您的身份认证正在审核中，身份认证通过后才可创建订单");
                } else {
                    submitOrder();
                }
            } else {
                LoginDialogManager.showLoginDialog(this).show();
            }
        }
    }

    /**
     * Supplies only the car-source extra, so initView takes its car-source branch.
     */
    public static void startWithObraVik(Context context, CSourceInfo obraVik) {
        Intent intent = new Intent(context, CreateOrderActivity.class);
        intent.putExtra("obraVik", obraVik);
        context.startActivity(intent);
    }

    /**
     * Supplies only the quote extra, so initView takes its quote branch and the order is sent with
     * fromQuote true and the quote's uid.
     */
    public static void startWithQuote(Context context, QuoteInfo quoteInfo) {
        Intent intent = new Intent(context, CreateOrderActivity.class);
        intent.putExtra("quoteInfo", quoteInfo);
        context.startActivity(intent);
    }


}
