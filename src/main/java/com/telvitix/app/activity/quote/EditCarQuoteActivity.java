/*
 * Lets the user edit an existing car quote and send the changes to the server. start() puts a
 * QuoteInfo into the intent under "quote", and getIntentData reads it back. initView copies the
 * quote's price fields into the shared settingPrice object, then fills the form from both. Price
 * edits go through EdPriceActivity and come back in onActivityResult, which replaces settingPrice
 * and redraws the price rows; the period rows use pick-list dialogs, and the validity and freight
 * rows take typed numbers. submitQuote checks the form, strips display suffixes back to plain
 * numbers, posts everything with the quote's uid through ApiRequests.editQuote, and on success
 * broadcasts events and closes.
 */
package com.telvitix.app.activity.quote;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.activity.EdPriceActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.SettingPriceResult;
import com.telvitix.app.event.LoginEvent;
import com.telvitix.app.event.QuoteEvent;
import com.telvitix.app.event.UpDateQuoteEvent;
import com.telvitix.app.event.UpdateCarSearchDetail;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.QuoteInfo;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from the ContentView annotation, and each ViewInject field refers to the view
 * with the given id in that layout.
 */
@ContentView(R.layout.activity_seek_car_edit_quote)
public class EditCarQuoteActivity extends BaseActivity {

    @ViewInject(R.id.cus_quote_car)
    private TobView titleBar;


    @ViewInject(R.id.ll_main)
    private LinearLayout mainLayout;
    //优惠
    @ViewInject(R.id.rl_discount)
    private RelativeLayout discountLayout;
    //成交价格
    @ViewInject(R.id.rl_trastation_price)
    private LinearLayout transactionPriceLayout;
    /**
     * discountLabel and discountValue are written only by showSettingPrice, and only when the
     * model has a guide price; in that case submitQuote treats an empty discountValue as a missing
     * quote.
     */
    @ViewInject(R.id.tv_discout)
    private TextView discountLabel;
    @ViewInject(R.id.ed_discout)
    private TextView discountValue;
    /**
     * Shows "裸车价：" followed by the formatted naked-car price taken from settingPrice.
     */
    @ViewInject(R.id.ed_trastation_price)
    private TextView transactionPrice;
    //带车时间
    @ViewInject(R.id.rl_bring_car)
    private LinearLayout pickupLayout;
    /**
     * Displays the pickup period as "N天以内"; submitQuote strips that suffix to get the number it
     * sends, so the display format and the strip must stay in step.
     */
    @ViewInject(R.id.ed_bring_car)
    private TextView pickupPeriod;
    //描述
    @ViewInject(R.id.et_demand)
    private TextView remark;
    //办手续时间
    @ViewInject(R.id.rl_procedure_time)
    private LinearLayout invoiceLayout;
    /**
     * Uses the same suffix scheme as pickupPeriod, plus the text "手续随车", which stands for 0 days
     * both when filling the form and when submitting.
     */
    @ViewInject(R.id.ed_procedure_time)
    private TextView invoicePeriod;
    //有效期
    @ViewInject(R.id.rl_validity)
    private LinearLayout validityLayout;
    /**
     * Holds a bare number; its "天" unit lives in validityUnit and is shown only while this field
     * is non-empty.
     */
    @ViewInject(R.id.ed_validity)
    private EditText validityDays;
    @ViewInject(R.id.tv_validity)
    private TextView validityUnit;
    //运费
    @ViewInject(R.id.rl_freight)
    private LinearLayout freightLayout;
    /**
     * Holds a bare number like validityDays, with its "元" unit kept in freightUnit.
     */
    @ViewInject(R.id.el_freight)
    private EditText freightFee;
    @ViewInject(R.id.tv_freight)
    private TextView freightUnit;
    @ViewInject(R.id.tv_favorable)         //优惠提示
    private TextView favorableLabel;


    /**
     * Request code handed to EdPriceActivity; onActivityResult reacts only when this code comes
     * back together with result code 30.
     */
    private static final int REQUEST_CODE_PRICE = 10;

    /**
     * The quote being edited, assigned only in getIntentData; almost every method reads it, so it
     * must be set before initView runs.
     */
    private QuoteInfo quoteInfo;
    /**
     * This field and the next two hold plain-number strings that submitQuote builds just before
     * sending the request.
     */
    private String pickupDays;
    private String invoiceDays;
    private String validityDaysValue;

    /**
     * Current price settings shared by the display, the price editor and submission: seeded from
     * quoteInfo, replaced by onActivityResult, and read field by field in submitQuote.
     */
    private SettingPriceResult settingPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

        //设置edittext的宽度
        TextPaint paint = new TextPaint();
        // A single paint at 12 (converted by DensityUtils2) sizes both number fields to their
        // text, so each field is only as wide as its digits and the unit label follows directly.
        paint.setTextSize(DensityUtils2.toPx(context, 12));

        // Must run before showSettingPrice below, which reads settingPrice's naked-car price and
        // would fail on a null object.
        loadSettingPrice(quoteInfo);

        titleBar.setTitle("报价");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setText("提交");
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));

        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_submit);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(drawable, null, null, null);


        showSettingPrice(settingPrice);

        // The remark keeps its layout text when the quote has none.
        if (!TextUtils.isEmpty(quoteInfo.getRemark())) {
            remark.setText(quoteInfo.getRemark());
        }


        pickupPeriod.setText(quoteInfo.getPickupPeriod() + "天以内");//提车时间
        // An invoice period of 0 is shown as "手续随车"; any other value, for example 7, becomes
        // "7天以内".
        if (quoteInfo.getInvoicePeriod() == 0) {
            invoicePeriod.setText("手续随车");
        } else {
            invoicePeriod.setText(quoteInfo.getInvoicePeriod() + "天以内");//办手续时间
        }
        validityDays.setText(quoteInfo.getAvailablePeriod() + "");    //有效期
        freightFee.setText(quoteInfo.getShippingFee() + "");   //运费


        // Width is measured from the text just set; for example, a 30-day validity is sized to the
        // string "30".
        validityDays.setWidth((int) paint.measureText(validityDays.getText().toString()));   //设置两个EditText的宽度

        freightFee.setWidth((int) paint.measureText(freightFee.getText().toString()));


    }

    @Override
    protected void initListener() {
        // Remark edits go through an input dialog prefilled with the current text, and the entered
        // text replaces the remark directly.
        remark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showInputDialog(EditCarQuoteActivity.this, "备注", "请输入其它备注信息", remark.getText().toString(), 200, new DialogUtils.InputListener() {
                    @Override
                    public void onInput(String configuration) {
                        remark.setText(configuration);
                    }
                });
            }
        });


        // The discount row and the price row open the same editor, because both show the same
        // settingPrice.
        discountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPriceEditor();
            }
        });

        transactionPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPriceEditor();
            }
        });

        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                submitQuote();
            }
        });

        // Tapping anywhere on the row focuses the field, moves the cursor to the end and raises
        // the keyboard, so the narrow field need not be hit exactly.
        validityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validityDays.requestFocus();
                validityDays.setSelection(validityDays.getText().length());
                KeyboardHelper.showKeyboard(EditCarQuoteActivity.this, validityDays);
            }
        });

        freightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                freightFee.requestFocus();
                freightFee.setSelection(freightFee.getText().length());
                KeyboardHelper.showKeyboard(EditCarQuoteActivity.this, freightFee);
            }
        });

        // The row and the value view both open the same pick list, which writes into pickupPeriod.
        pickupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPickupPeriod(pickupPeriod);
            }
        });
        pickupPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickPickupPeriod(pickupPeriod);
            }
        });

        invoiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickInvoicePeriod(invoicePeriod);
            }
        });
        invoicePeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickInvoicePeriod(invoicePeriod);
            }
        });

        //有效期输入框的监视
        validityDays.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With text present, the field is resized to the measured width of the digits, and
                // the "天" unit is shown in the darker color.
                if (editable.length() > 0) {

                    TextPaint paint = new TextPaint();
                    paint.setTextSize(DensityUtils2.toPx(context, 12));

                    validityDays.setWidth((int) paint.measureText(editable.toString()));


                    validityUnit.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                    validityUnit.setVisibility(View.VISIBLE);
                    validityUnit.setText("天");
                } else {
                    // With the field empty, it falls back to the width of the string "2天" and the
                    // unit is hidden, since there is no number to attach it to.
                    TextPaint paint = new TextPaint();
                    paint.setTextSize(DensityUtils2.toPx(context, 12));

                    validityDays.setWidth((int) paint.measureText("2天"));

                    validityUnit.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                    validityUnit.setVisibility(View.GONE);
                }
            }
        });

        //运费输入框的监视
        freightFee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Follows the same sizing rule as the validity watcher, with "元" as the unit and
                // "0元" as the empty width; here the unit's color is left unchanged when it is
                // hidden.
                if (editable.length() > 0) {
                    TextPaint paint = new TextPaint();
                    paint.setTextSize(DensityUtils2.toPx(context, 12));
                    freightFee.setWidth((int) paint.measureText(editable.toString()));

                    freightUnit.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                    freightUnit.setVisibility(View.VISIBLE);
                    freightUnit.setText("元");
                } else {
                    TextPaint paint = new TextPaint();
                    paint.setTextSize(DensityUtils2.toPx(context, 12));
                    freightFee.setWidth((int) paint.measureText("0元"));
                    freightUnit.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Remark focus is cleared first. When the model has a guide price it is passed along so the
     * editor can work from it. In both branches the current settingPrice is handed over, and the
     * result comes back under REQUEST_CODE_PRICE.
     */
    private void openPriceEditor() {
        remark.clearFocus();
        if (quoteInfo.getCategoryPrice() > 0) {
            // 有车型指导价，一并传入
            EdPriceActivity.startForCarCategoryPrice(this, quoteInfo.getCategoryPrice(), REQUEST_CODE_PRICE, settingPrice);
        } else {
            // 无车型指导价
            EdPriceActivity.startForResultOnly(this, REQUEST_CODE_PRICE, settingPrice);
        }
    }


    /**
     * Copies the quote's price fields into a fresh SettingPriceResult, turning the boolean down
     * flag into 1 or 0 and the numbers into strings; for example, a quote money of 5000 becomes
     * "5000", which showSettingPrice later parses back with Integer.valueOf.
     */
    private void loadSettingPrice(QuoteInfo quote) {
        settingPrice = null;
        settingPrice = new SettingPriceResult();
        settingPrice.setQuoteType(quote.getQuoteType());
        if (quote.getQuoteIsDown()){
            settingPrice.setQuoteIsDown(1);
        }else {
            settingPrice.setQuoteIsDown(0);
        }
        settingPrice.setQuoteMoney(quote.getQuoteMoney()+"");
        settingPrice.setQuotePoint(quote.getQuotePoint()+"");
        settingPrice.setNakedCarPrice(quote.getNakedCarPrice()+"");
    }

    /**
     * Builds default settings for a given quote type: no discount, zero money and points, and a
     * naked price equal to the model's guide price, except for type 2, which gets "0". It replaces
     * settingPrice entirely.
     */
    private void buildSettingPrice(int type) {
        settingPrice = null;
        settingPrice = new SettingPriceResult();
        settingPrice.setQuoteType(type);
        settingPrice.setQuoteIsDown(0);
        settingPrice.setQuoteMoney("0");
        settingPrice.setQuotePoint("0");
        if (type != 2) {
            settingPrice.setNakedCarPrice(quoteInfo.getCategoryPrice()+"");
        } else {
            settingPrice.setNakedCarPrice("0");
        }
    }


    /**
     * Renders the given settings into the price rows and also stores that object as settingPrice.
     * The naked-price string, and the quote-money string where it is used, must hold plain
     * integers, because Integer.valueOf throws on anything else, including "" or a decimal.
     */
    private void showSettingPrice(SettingPriceResult settingPriceResult) {
        // 成交价格
        transactionPrice.setText("裸车价：" + PriceDisplayUtils.formatPrice(Integer.valueOf(settingPriceResult.getNakedCarPrice())));
        transactionPrice.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        settingPrice = settingPriceResult;
        // 优惠、加价
        if (quoteInfo.getCategoryPrice() > 0) {
            // 优惠
            if (settingPriceResult.getQuoteIsDown() == 1) {
                if (settingPriceResult.getQuoteType() == 0) {
                    PriceDisplayUtils.showQuoteMoney(favorableLabel, true, Integer.valueOf(settingPriceResult.getQuoteMoney()));
                    discountLabel.setText("优    惠（元）");
                    discountValue.setText(PriceDisplayUtils.formatPrice(Integer.valueOf(settingPriceResult.getQuoteMoney())));
                } else if (settingPriceResult.getQuoteType() == 1) {
                    PriceDisplayUtils.showQuotePointText(favorableLabel, true, settingPriceResult.getQuotePoint());
                    discountLabel.setText("优    惠");
                    discountValue.setText(settingPriceResult.getQuotePoint() + "点");
                }
            } else {	// 加价
                PriceDisplayUtils.showQuoteMoney(favorableLabel, false, Integer.valueOf(settingPriceResult.getQuoteMoney()));
                discountLabel.setText("加    价（元）");
                discountValue.setText(PriceDisplayUtils.formatPrice(Integer.valueOf(settingPriceResult.getQuoteMoney())));
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a price-editor return with result code 30 is handled; any other code keeps the
        // current settingPrice. The extra key "settingPriceResult" must match the key the editor
        // writes.
        if (requestCode == REQUEST_CODE_PRICE && resultCode == 30) {
            settingPrice = (SettingPriceResult) data.getSerializableExtra("settingPriceResult");
            showSettingPrice(settingPrice);
        }
    }

    /**
     * Choosing an item writes its display text, for example "10天以内", straight into the view;
     * submitQuote later strips "天以内" to get "10". Cancelling changes nothing.
     */
    private void pickPickupPeriod(final TextView view) {
        String[] pickupArray = {"3天以内", "7天以内", "10天以内", "15天以内", "30天以内"};
        DialogUtils.showListDialog(this, "", pickupArray, new DialogUtils.ListItemListener() {
            @Override
            public void onItemClick(String result, int position) {
                view.setText("" + result);
                view.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            }

            @Override
            public void onCancel3() {

            }
        });
    }

    /**
     * Works like pickPickupPeriod, with "手续随车" as an extra first item meaning zero days.
     */
    private void pickInvoicePeriod(final TextView view) {
        String[] invoiceArray = {"手续随车", "3天以内", "7天以内", "10天以内", "15天以内", "30天以内"};
        DialogUtils.showListDialog(this, "", invoiceArray, new DialogUtils.ListItemListener() {
            @Override
            public void onItemClick(String result, int position) {
                view.setText("" + result);
                view.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            }

            @Override
            public void onCancel3() {

            }
        });
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The "quote" key matches the one used by start(), which is the only place shown that puts
        // the quote into the intent.
        if (getIntent() != null) {
            quoteInfo = (QuoteInfo) getIntent().getSerializableExtra("quote");

        }
    }

    /**
     * Validation stops at the first failing check, shows a toast and sends nothing. The discount
     * row is required only when a guide price exists, mirroring showSettingPrice, which fills that
     * row only in that case.
     */
    private void submitQuote() {
        if (quoteInfo.getCategoryPrice() > 0) {
            // 车型已选，报价必须填写
            if (TextUtils.isEmpty(discountValue.getText())) {
                ToastHelper.getInstance().showCustomToast("请输入报价");
                return;
            }
        }
        if (transactionPrice.getText().toString().equals("请输入成交价格")) {
            ToastHelper.getInstance().showCustomToast("成交价格为空");
            return;
        }
        if (TextUtils.isEmpty(pickupPeriod.getText())) {
            ToastHelper.getInstance().showCustomToast("提车时间为空");
            return;
        }
        //办手续时间
        if (TextUtils.isEmpty(invoicePeriod.getText())) {
            ToastHelper.getInstance().showCustomToast("手续时间");
            return;
        }
        // For example, "15天以内" becomes "15", and "手续随车" is mapped to "0" for the invoice period.
        pickupDays=pickupPeriod.getText().toString().replace("天以内","");
        if (invoicePeriod.getText().toString().equals("手续随车")) {
            invoiceDays = "0";
        } else {
            invoiceDays=invoicePeriod.getText().toString().replace("天以内","");
        }

        //有效期
        if (EmptyCheckUtils.isEmptyObject(validityDays.getText().toString())) {
            validityDaysValue = validityDays.getHint().toString().replace("天", "");
        } else {
            validityDaysValue=validityDays.getText().toString().replace("","");
        }

        String shippingFee;
        if (EmptyCheckUtils.isEmptyObject(freightFee.getText().toString())) {
            shippingFee = freightFee.getHint().toString().replace("元", "");
        } else {
            shippingFee=freightFee.getText().toString();
        }

        // Price fields are sent exactly as held in settingPrice, which reflects either the last
        // editor result or the original quote.
        int isDown = settingPrice.getQuoteIsDown();
        int quoteType = settingPrice.getQuoteType();
        String quoteMoney = settingPrice.getQuoteMoney();
        String quotePoint = settingPrice.getQuotePoint();
        String nacket = settingPrice.getNakedCarPrice();


        ApiRequests.editQuote(quoteInfo.getUid(), isDown, quoteType, quoteMoney, quotePoint, nacket,
                pickupDays, invoiceDays, shippingFee, validityDaysValue + "", remark.getText().toString(), new HttpCallback() {
                    @Override
                    public void onError(Throwable throwable, boolean b) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException e) {
                    }

                    // On success, three events tell other screens that the quote changed, with the
                    // uid in QuoteEvent identifying which quote, and then the screen closes. The
                    // error and cancel callbacks do nothing, so the form stays open.
                    @Override
                    public void onSuccess(String s) {
                        EventBus.getDefault().post(new UpdateCarSearchDetail());
                        EventBus.getDefault().post(new QuoteEvent(quoteInfo.getUid(), QuoteEvent.ACTION.modify));
                        EventBus.getDefault().post(new UpDateQuoteEvent());
                        ToastHelper.getInstance().showCustomToast("修改成功");
                        finish();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    public void notifyNotNet() {
        super.notifyNotNet();
    }

    @Override
    protected void refreshDataAfterLogin() {
        super.refreshDataAfterLogin();
    }


    /**
     * Launches the editor for the given quote, storing it under "quote", which getIntentData reads
     * back with getSerializableExtra.
     */
    public static void start(Context context, QuoteInfo quoteInfo) {
        Intent starter = new Intent(context, EditCarQuoteActivity.class);
        starter.putExtra("quote", quoteInfo);
        context.startActivity(starter);
    }
}
