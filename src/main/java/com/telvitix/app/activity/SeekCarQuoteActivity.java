/*
 * Builds a screen where a user composes a price quote for one car search request and sends it. The
 * search request arrives as a serialized extra; its category price decides whether the discount
 * row is required and how the price editor is opened. The price editor runs as a separate
 * activity, and its result comes back through onActivityResult into showPriceResult, which keeps
 * it in priceResult and fills the price and discount rows. Pickers, an input dialog and two
 * auto-sizing inputs fill the remaining fields. submitQuote checks the fields in a fixed order,
 * reads every price value from priceResult, and on success posts two refresh events and closes the
 * screen.
 */
package com.telvitix.app.activity;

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
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.SettingPriceResult;
import com.telvitix.app.event.LoginEvent;
import com.telvitix.app.event.UpDateQuoteEvent;
import com.telvitix.app.event.UpdateCarSearchDetail;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSearchInfo;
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
 * 我要报价
 */
@ContentView(R.layout.activity_seek_car_quote)
public class SeekCarQuoteActivity extends BaseActivity {
    /**
     * Request code for the price editor; onActivityResult only takes a result that carries both
     * this code and result code 30.
     */
    private static final int REQUEST_CODE_PRICE = 10;
    // 顶部bar
    @ViewInject(R.id.cus_quote_car)
    private TobView quoteTopBar;
    @ViewInject(R.id.rl_discount)
    private RelativeLayout discountLayout;
    //    * 成交价
    @ViewInject(R.id.rl_trastation_price)
    private LinearLayout transPriceLayout;
    //    * 优惠
    @ViewInject(R.id.tv_discout)
    private TextView discountLabel;
    @ViewInject(R.id.ed_discout)
    private TextView discountValue;
    //    * 裸车价
    @ViewInject(R.id.ed_trastation_price)
    private TextView transPriceValue;

    @ViewInject(R.id.rl_bring_car)
    private LinearLayout bringCarLayout;

    @ViewInject(R.id.ed_bring_car)
    private TextView bringCarValue;

    @ViewInject(R.id.et_demand)
    private TextView demandValue;


    @ViewInject(R.id.rl_procedure_time)
    private LinearLayout procedureTimeLayout;

    @ViewInject(R.id.ed_procedure_time)
    private TextView procedureTimeValue;

    @ViewInject(R.id.rl_validity)
    private LinearLayout validityLayout;
    @ViewInject(R.id.ed_validity)
    private EditText validityInput;
    @ViewInject(R.id.tv_validity)
    private TextView validityLabel;

    @ViewInject(R.id.rl_freight)
    private LinearLayout freightLayout;

    @ViewInject(R.id.el_freight)
    private EditText freightInput;
    @ViewInject(R.id.tv_freight)
    private TextView freightLabel;


    @ViewInject(R.id.tv_favorable)
    private TextView favorableLabel;

    /**
     * Last price settings from the price editor; null until the first result returns, and the
     * source of every price field sent by submitQuote.
     */
    private SettingPriceResult priceResult;
    /**
     * The search request being quoted, read in getIntentData; openPriceEditor, showPriceResult and
     * submitQuote all call it without a null check, so the launching intent must carry it.
     */
    private CSearchInfo searchInfo;

    /**
     * Set only in submitQuote, just before the request is sent.
     */
    private String bringCarTime;
    private String procedureTime;
    private String validityPeriod;

    @ViewInject(R.id.ll_main)
    private LinearLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void notifyNotNet() {
        super.notifyNotNet();

    }

    @Override
    protected void refreshDataAfterLogin() {
        super.refreshDataAfterLogin();

    }

    @Override
    protected void initView() {
        quoteTopBar.setTitle("");
        quoteTopBar.getBackView().setImageResource(R.mipmap.nav_return_c);

        quoteTopBar.getRightView().setVisibility(View.VISIBLE);
        quoteTopBar.getRightView().setText("");
        quoteTopBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));

        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first or the icon would not appear.
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_submit);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // Places the submit icon to the left of the right-hand text; tapping this view reaches
        // onRightClick and so submitQuote.
        quoteTopBar.getRightView().setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    protected void initListener() {

        demandValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current demand text is handed to the dialog so editing starts from it, and
                // the entered text then replaces it.
                DialogUtils.showInputDialog(SeekCarQuoteActivity.this, "", "",
                        demandValue.getText().toString(), 200, new DialogUtils.InputListener() {
                            @Override
                            public void onInput(String configuration) {
                                demandValue.setText(configuration);
                            }
                        });
            }
        });

        discountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPriceEditor();
            }
        });

        transPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPriceEditor();
            }
        });

        quoteTopBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                submitQuote();
            }
        });

        validityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row moves focus into the small input and opens the
                // keyboard, so the input does not have to be hit exactly.
                validityInput.requestFocus();
                KeyboardHelper.showKeyboard(SeekCarQuoteActivity.this, validityInput);
            }
        });

        freightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freightInput.requestFocus();
                KeyboardHelper.showKeyboard(SeekCarQuoteActivity.this, freightInput);
            }
        });

        // The row and its value text both open the same picker, so a tap on either one works; the
        // procedure-time pair below follows the same pattern.
        bringCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBringCarPicker(bringCarValue);
            }
        });

        bringCarValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBringCarPicker(bringCarValue);
            }
        });

        procedureTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProcedureTimePicker(procedureTimeValue);
            }
        });

        procedureTimeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProcedureTimePicker(procedureTimeValue);
            }
        });


        // 输入框宽度随内容变化
        validityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The input is sized to the measured width of its text at 12sp, so it grows with
                // each character; the label beside it turns dark and is shown only while there is
                // text.
                if (s.length() > 0) {
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(DensityUtils2.spToPx(context, 12.0F));
                    validityInput.setWidth((int) textPaint.measureText(s.toString()));

                    validityLabel.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                    validityLabel.setVisibility(View.VISIBLE);
                    validityLabel.setText("");
                } else {
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(DensityUtils2.spToPx(context, 12.0F));
                    // measureText of an empty string gives 0, so an emptied input shrinks to zero
                    // width while its label is hidden.
                    validityInput.setWidth((int) textPaint.measureText(""));

                    validityLabel.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                    validityLabel.setVisibility(View.GONE);

                }
            }
        });

        freightInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.length() > 0) {
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(DensityUtils2.spToPx(context, 12.0F));
                    // Same sizing as the validity input: width follows the measured text at 12sp,
                    // and the label is shown only while text is present.
                    freightInput.setWidth((int) textPaint.measureText(s.toString()));

                    freightLabel.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                    freightLabel.setVisibility(View.VISIBLE);
                    freightLabel.setText("");
                } else {

                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(DensityUtils2.spToPx(context, 12.0F));
                    freightInput.setWidth((int) textPaint.measureText(""));

                    // Only visibility changes when the input is emptied; unlike the validity
                    // label, this label's color is not reset.
                    freightLabel.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Clearing focus on the demand field before leaving keeps it from holding focus when the
     * screen returns.
     */
    private void openPriceEditor() {
        demandValue.clearFocus();
        // With a positive category price the editor also receives that price; otherwise it is
        // opened without one. In both cases the current priceResult is passed, so earlier settings
        // come back into the editor, and null is passed before the first edit.
        if (searchInfo.getCategoryPrice() > 0) {
            EdPriceActivity.startForCarCategoryPrice(SeekCarQuoteActivity.this,
                    searchInfo.getCategoryPrice(), REQUEST_CODE_PRICE, priceResult);
        } else {
            EdPriceActivity.startForResultOnly(SeekCarQuoteActivity.this, REQUEST_CODE_PRICE, priceResult);
        }

    }

    /**
     * Integer.valueOf needs decimal integer text in the naked-car price and quote money, or it
     * throws NumberFormatException.
     */
    private void showPriceResult(SettingPriceResult settingPriceResult) {
        transPriceValue.setText("" + PriceDisplayUtils.formatPriceInWan(Integer.valueOf(settingPriceResult.getNakedCarPrice())));
        transPriceValue.setTextColor(ContextCompat.getColor(this, R.color.color_333333));

        // Stored before the discount branch so submitQuote sends exactly what is on screen.
        priceResult = settingPriceResult;
        // The discount rows are filled only for requests with a positive category price, the same
        // condition under which submitQuote requires them.
        if (searchInfo.getCategoryPrice() > 0) {
            // With quoteIsDown 1, quoteType 0 shows a money discount and quoteType 1 shows a point
            // discount; any other type leaves the discount rows as they were.
            if (settingPriceResult.getQuoteIsDown() == 1) {
                if (settingPriceResult.getQuoteType() == 0) {
                    PriceDisplayUtils.showQuoteMoney(favorableLabel, true, Integer.valueOf(settingPriceResult.getQuoteMoney()));
                    discountLabel.setText("");
                    discountValue.setText(PriceDisplayUtils.formatPriceInWan(Integer.valueOf(settingPriceResult.getQuoteMoney())));
                } else if (settingPriceResult.getQuoteType() == 1) {
                    PriceDisplayUtils.showQuotePointText(favorableLabel, true, settingPriceResult.getQuotePoint());
                    discountLabel.setText("");
                    discountValue.setText(settingPriceResult.getQuotePoint() + "");
                }
            } else {
                // When quoteIsDown is not 1 the money amount is still shown, but with the flag
                // false rather than true.
                PriceDisplayUtils.showQuoteMoney(favorableLabel, false, Integer.valueOf(settingPriceResult.getQuoteMoney()));
                discountLabel.setText("");
                discountValue.setText(PriceDisplayUtils.formatPriceInWan(Integer.valueOf(settingPriceResult.getQuoteMoney())));
            }
        }
    }

    @Override
    public void onEventMainThread(LoginEvent event) {
        super.onEventMainThread(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data is read without a null check, so a result with code 30 must come with an intent
        // holding a "settingPriceResult" extra.
        if (requestCode == REQUEST_CODE_PRICE && resultCode == 30) {
            priceResult = (SettingPriceResult) data.getSerializableExtra("settingPriceResult");
            showPriceResult(priceResult);
        }
    }

    /**
     * Shows a list dialog of five options; the chosen text goes into the given view in the dark
     * color, and cancelling leaves the view unchanged.
     */
    private void showBringCarPicker(final TextView view) {


        DialogUtils.showListDialog(this, "", new String[]{"", "", "", "", ""}, new DialogUtils.ListItemListener() {
            @Override
            public void onItemClick(String result, int which) {
                view.setText("" + result);
                view.setTextColor(ContextCompat.getColor(context, R.color.color_333333));

            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * The same as showBringCarPicker, but with six options.
     */
    private void showProcedureTimePicker(final TextView view) {


        DialogUtils.showListDialog(this, "", new String[]{"", "", "", "", "", ""}, new DialogUtils.ListItemListener() {
            @Override
            public void onItemClick(String result, int which) {
                view.setText("" + result);
                view.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            }

            @Override
            public void onCancel() {

            }
        });

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            // The key matches the one start() writes.
            searchInfo = (CSearchInfo) getIntent().getSerializableExtra("cSearchInfo");
        }
    }

    /**
     * Each check stops at the first failure with a toast, in this order: discount (only when the
     * category price is positive), deal price, bring-car time, procedure time.
     */
    private void submitQuote() {

        if (searchInfo.getCategoryPrice() > 0 && TextUtils.isEmpty(discountValue.getText())) {
            ToastHelper.getInstance().showCustomToast("");
        } else if (transPriceValue.getText().toString().equals("\u8bf7\u8f93\u5165\u6210\u4ea4\u4ef7\u683c")) {
            ToastHelper.getInstance().showCustomToast("\u6210\u4ea4\u4ef7\u683c\u4e3a\u7a7a");
        } else if (TextUtils.isEmpty(bringCarValue.getText())) {
            ToastHelper.getInstance().showCustomToast("\u63d0\u8f66\u65f6\u95f4\u4e3a\u7a7a");
        } else if (TextUtils.isEmpty(procedureTimeValue.getText())) {
            ToastHelper.getInstance().showCustomToast("");
        } else {
            bringCarTime = bringCarValue.getText().toString().replace("", "");
            if (procedureTimeValue.getText().toString().equals("")) {
                procedureTime = "";
            } else {
                procedureTime = procedureTimeValue.getText().toString().replace("", "");
            }
            // An empty validity input falls back to the input's hint, so a value is sent even if
            // the user typed nothing; the freight input below does the same.
            if (EmptyCheckUtils.isEmptyObject(validityInput.getText().toString())) {
                validityPeriod = validityInput.getHint().toString().replace("", "");
            } else {
                validityPeriod = validityInput.getText().toString().replace("", "");
            }

            String availablePeriod;
            if (EmptyCheckUtils.isEmptyObject(freightInput.getText().toString())) {
                availablePeriod = freightInput.getHint().toString().replace("", "");
            } else {
                availablePeriod = freightInput.getText().toString();
            }

            // These values come from priceResult, which onActivityResult fills once the price
            // editor returns with code 30.
            int isPreferential = priceResult.getQuoteIsDown();
            int preferentialType = priceResult.getQuoteType();
            String preferentialPrice = priceResult.getQuoteMoney();
            String preferentialPoint = priceResult.getQuotePoint();
            String barePrice = priceResult.getNakedCarPrice();

            ApiRequests.publishQuote(searchInfo.getUid(), isPreferential, preferentialType, preferentialPrice,
                    preferentialPoint, barePrice, bringCarTime, procedureTime, "" + validityPeriod, availablePeriod, demandValue.getText().toString(), new HttpCallback() {
                        @Override
                        public void onSuccess(String s) {
                            // The two events let other screens that subscribe to them reload the
                            // search detail and quote data before this screen closes.
                            EventBus.getDefault().post(new UpdateCarSearchDetail());
                            EventBus.getDefault().post(new UpDateQuoteEvent());
                            ToastHelper.getInstance().showCustomToast("\u53d1\u5e03\u62a5\u4ef7\u6210\u529f");
                            finish();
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


    /**
     * Launches the screen with the search request under the "cSearchInfo" key that getIntentData
     * reads back.
     */
    public static void start(Context context, CSearchInfo cSearchInfo) {
        Intent intent = new Intent(context, SeekCarQuoteActivity.class);
        intent.putExtra("cSearchInfo", cSearchInfo);
        context.startActivity(intent);
    }

    /**
     * Builds default settings with no discount and zero money and point; the naked-car price is
     * the category price unless quoteType is 2, when it is "0". For example, category price 150000
     * with quoteType 0 gives "150000".
     */
    private void createPriceResult(int quoteType) {
        priceResult = null;
        priceResult = new SettingPriceResult();
        priceResult.setQuoteType(quoteType);
        priceResult.setQuoteIsDown(0);
        priceResult.setQuoteMoney("0");
        priceResult.setQuotePoint("0");
        if (quoteType != 2) {
            priceResult.setNakedCarPrice(searchInfo.getCategoryPrice() + "");
        } else {
            priceResult.setNakedCarPrice("0");
        }
    }
}
