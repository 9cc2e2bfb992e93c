/*
 * Shows a price-quote entry screen for a car and returns the result to the screen that opened it.
 * The static launchers put a guide price, an optional configuration price and any earlier
 * SettingPriceResult into the Intent; getIntentData reads them, and initView then either builds a
 * fresh result or restores the saved one into the views. After that, every edit of the input runs
 * through a TextWatcher that cleans the text, caps it, recomputes the naked price and writes it
 * into the shared settingPriceResult. Switching the quote mode through the radio group resets that
 * result, and Save hands it back with result code 30.
 */
package com.telvitix.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.CarCategory;
import com.telvitix.app.bean.SettingPriceResult;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;

import java.math.BigDecimal;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

//报价
@ContentView(R.layout.activity_ed_price)
public class EdPriceActivity extends BaseActivity {
    //优惠万元
    public static final int WAY_COUPON_WANYUAN = 10;
    //涨价万元
    public static final int WAY_UP_PRICE_WANYUAN = 20;
    //优惠点数
    public static final int WAY_COUPON_POINT = 30;
    //直接报裸车价
    public static final int WAY_DIRECT_QUOTE = 40;
    /**
     * Holds the amount the user types: in 万 for the coupon, price-rise and direct modes, in points
     * for the point mode. updateNakedPriceFromInput multiplies it by 10000 to get yuan.
     */
    private EditText discountInput;
    private RadioGroup priceWayGroup;
    private RadioButton couponWanyuanButton;
    private RadioButton upPriceWanyuanButton;
    private RadioButton couponPointButton;
    private RadioButton directQuoteButton;
    //指导价
    private TextView guidePriceText;
    //裸车价
    private TextView nakedPriceText;
    private ImageView closeButton;
    //保存
    private TextView saveButton;
    //遮罩层
    @ViewInject(R.id.view)
    private View dismissView;
    //报价方式(默认优惠万元)
    private int quoteWay = WAY_COUPON_WANYUAN;
    @ViewInject(R.id.tv_unit)
    private TextView unitText;
    @ViewInject(R.id.ll_main)
    private LinearLayout rootLayout;
    //输入法管理
    private InputMethodManager inputMethodManager;
    /**
     * The single result object that all handlers change in place; createSettingPriceResult
     * replaces it, so any reference held from before a reset goes stale.
     */
    private SettingPriceResult settingPriceResult = null;
    /**
     * A configuration-specific price in yuan; getIntentData uses it only to replace a nonzero
     * guide price.
     */
    private int configurationPrice = 0;
    /**
     * Guide price in yuan, which drives every branch. A positive value enables all four modes;
     * zero or a negative value means there is no guide price, so only direct quoting is possible.
     */
    private int carCategoryPrice = 0;

    /**
     * Views other than those injected are found through rootLayout, so the injection must be done
     * before this runs. The fields filled by getIntentData are read here, so that method has to
     * run first. With no saved result, a default one is built and refreshPriceViews shows the
     * guide price; otherwise restoreQuoteFromResult rebuilds the mode and input from it.
     */
    @Override
    protected void initView() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        discountInput = (EditText) rootLayout.findViewById(R.id.ed_discout);

        priceWayGroup = (RadioGroup) rootLayout.findViewById(R.id.rg_inputstrem);

        couponWanyuanButton = (RadioButton) rootLayout.findViewById(R.id.rb_coupon_wanyuan);
        couponPointButton = (RadioButton) rootLayout.findViewById(R.id.rb_coupon_point);
        upPriceWanyuanButton = (RadioButton) rootLayout.findViewById(R.id.rb_up_price_wanyuan);
        directQuoteButton = (RadioButton) rootLayout.findViewById(R.id.rb_direct_quote);

        guidePriceText = (TextView) rootLayout.findViewById(R.id.tv_guide_price);
        nakedPriceText = (TextView) rootLayout.findViewById(R.id.tv_naked_price);
        closeButton = (ImageView) rootLayout.findViewById(R.id.iv_close);
        saveButton = (TextView) rootLayout.findViewById(R.id.tv_save);

        if (settingPriceResult == null) {
            createSettingPriceResult(0);
            refreshPriceViews();
        } else {
            restoreQuoteFromResult();
        }
        //输入框可获取焦点
        discountInput.setFocusable(true);
    }

    @Override
    protected void initData() {

    }

    /**
     * Reads the launcher extras. Missing keys give 0 for the prices and null for the result, so
     * initView falls back to a fresh result.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            carCategoryPrice = getIntent().getIntExtra("carCategoryPrice", 0);
            settingPriceResult = (SettingPriceResult) getIntent().getSerializableExtra("settingPriceResult");
            configurationPrice = getIntent().getIntExtra("configurationPrice", 0);
        }
        // A positive configuration price replaces the guide price only when a guide price was
        // passed. For example, a guide price of 200000 with a configuration price of 210000 gives
        // 210000, while a guide price of 0 stays 0 and the configuration price is ignored.
        if (carCategoryPrice != 0 && configurationPrice > 0) {
            carCategoryPrice = configurationPrice;
        }
    }

    //控制优惠万元，优惠点数，涨价万元，直接报优惠的按钮可操作性
    private void setWayButtonsEnabled(boolean enable) {
        couponWanyuanButton.setEnabled(enable);
        couponPointButton.setEnabled(enable);
        directQuoteButton.setEnabled(enable);
        upPriceWanyuanButton.setEnabled(enable);
        // Disabling the buttons also checks the direct-quote button, so without a guide price the
        // user is held in direct-quote mode.
        if (!enable) {
            directQuoteButton.setChecked(true);
        }
    }

    //UI显示
    private void refreshPriceViews() {
        // Clearing the input fires the TextWatcher if it is already attached, which rewrites the
        // naked price for the current mode.
        discountInput.setText("");
        // A guide price of zero or below takes the same path: the result is rebuilt as type 2
        // (direct quote) with way 4, the buttons are locked, and the labels show "无" and 0.
        if (carCategoryPrice != 0) {
            if (carCategoryPrice > 0) {
                guidePriceText.setText(PriceDisplayUtils.formatPriceInWan(carCategoryPrice));
                nakedPriceText.setText(PriceDisplayUtils.formatPriceWanCompact(carCategoryPrice));
            } else {
                // Here carCategoryPrice is negative, so createSettingPriceResult stores that
                // negative value as the naked price.
                createSettingPriceResult(2);
                setWayButtonsEnabled(false);
                guidePriceText.setText("无");
                nakedPriceText.setText("0");
            }
        } else {
            createSettingPriceResult(2);
            setWayButtonsEnabled(false);
            guidePriceText.setText("无");
            nakedPriceText.setText("0");
        }
    }

    //恢复
    private void restoreQuoteFromResult() {
        if (carCategoryPrice != 0) {
            if (carCategoryPrice > 0) {
                //指导价
                guidePriceText.setText(PriceDisplayUtils.formatPriceInWan(carCategoryPrice));
                // The naked price shown is the saved one in yuan, not one recomputed from the
                // guide price.
                nakedPriceText.setText(PriceDisplayUtils.formatPriceWanCompact(Integer.valueOf(settingPriceResult.getNakedCarPrice()).intValue()));
                //等于0按照直接报价的方式来处理
                int priceWay = 0;
                if (carCategoryPrice == 0) {
                    priceWay = 4;
                } else {
                    // The saved mode is rebuilt from two flags: quoteType 0 with quoteIsDown 1
                    // means a coupon in 万, quoteType 0 with any other quoteIsDown means a price
                    // rise in 万, and any nonzero quoteType means points.
                    if (settingPriceResult.getQuoteType() == 0) {
                        //优惠万元
                        if (settingPriceResult.getQuoteIsDown() == 1) {
                            priceWay = 1;
                        }
                        //涨价万元
                        else {
                            priceWay = 2;
                        }
                    }
                    //优惠点数
                    else {
                        priceWay = 3;
                    }
                }


                switch (priceWay) {
                    case 1:
                        quoteWay = WAY_COUPON_WANYUAN;
                        couponWanyuanButton.setChecked(true);
                        // quoteMoney is stored in yuan and is converted back to 万 for the input.
                        // The cursor goes to the end so that further typing appends to it.
                        if (!EmptyCheckUtils.isEmptyObject(settingPriceResult.getQuoteMoney())) {
                            discountInput.setText(PriceDisplayUtils.formatPriceWanCompact(Integer.valueOf(settingPriceResult.getQuoteMoney()).intValue()));
                            discountInput.setSelection(discountInput.getText().toString().length());
                        }
                        discountInput.setHint("请输入万元");
                        unitText.setText("万元");
                        break;
                    case 2:
                        quoteWay = WAY_UP_PRICE_WANYUAN;
                        upPriceWanyuanButton.setChecked(true);
                        if (!EmptyCheckUtils.isEmptyObject(settingPriceResult.getQuoteMoney())) {
                            discountInput.setText(PriceDisplayUtils.formatPriceWanCompact(Integer.valueOf(settingPriceResult.getQuoteMoney()).intValue()));
                            discountInput.setSelection(discountInput.getText().toString().length());
                        }
                        discountInput.setHint("请输入万元");
                        unitText.setText("万元");

                        break;
                    case 3:
                        quoteWay = WAY_COUPON_POINT;
                        couponPointButton.setChecked(true);
                        // Points are stored as the text the user typed, so they go back into the
                        // input unchanged.
                        discountInput.setText(settingPriceResult.getQuotePoint());
                        discountInput.setSelection(discountInput.getText().toString().length());
                        discountInput.setHint("请输入点数");
                        unitText.setText("点");
                        break;
                    case 4:
                        quoteWay = WAY_DIRECT_QUOTE;
                        directQuoteButton.setChecked(true);
                        discountInput.setText(PriceDisplayUtils.formatPriceWanCompact(Integer.valueOf(settingPriceResult.getNakedCarPrice()).intValue()));
                        discountInput.setSelection(discountInput.getText().toString().length());
                        discountInput.setHint("请输入万元");
                        unitText.setText("万元");
                        break;
                }
            } else {
                // A negative guide price locks the screen into direct quote, and the saved naked
                // price fills both the label and the input.
                setWayButtonsEnabled(false);
                guidePriceText.setText("无");
                nakedPriceText.setText(PriceDisplayUtils.formatPriceWanCompact(Integer.valueOf(settingPriceResult.getNakedCarPrice()).intValue()));
                discountInput.setText(PriceDisplayUtils.formatPriceWanCompact(Integer.valueOf(settingPriceResult.getNakedCarPrice()).intValue()));
                discountInput.setSelection(discountInput.getText().toString().length());
            }
        } else {
            // With no guide price, the saved naked price is the only value to show, and direct
            // quote is forced as above.
            setWayButtonsEnabled(false);
            guidePriceText.setText("无");
            nakedPriceText.setText(PriceDisplayUtils.formatPriceWanCompact(Integer.valueOf(settingPriceResult.getNakedCarPrice()).intValue()));
            discountInput.setText(PriceDisplayUtils.formatPriceWanCompact(Integer.valueOf(settingPriceResult.getNakedCarPrice()).intValue()));
            discountInput.setSelection(discountInput.getText().toString().length());
        }


    }


    @Override
    protected void initListener() {
        // Calling setText inside these callbacks fires the watcher again. Each rewrite therefore
        // goes through the checks a second time on the shortened text.
        discountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                //小数点后输入限制为2位
                if (charSequence.toString().contains(".")) {
                    // Setting the filters replaces any earlier ones. Text with a decimal point may
                    // reach 8 characters, and text without one only 5, which caps whole numbers at
                    // 99999.
                    discountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                    // This counts the digits after the point. For "12.345" that is 6 - 1 - 2 = 3,
                    // which is more than 2, so the text is cut to indexOf + 3 = 5 characters,
                    // giving "12.34".
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        charSequence = charSequence.toString().subSequence(0, charSequence.toString().indexOf(".") + 3);
                        discountInput.setText(charSequence);
                        discountInput.setSelection(charSequence.length());
                    }
                } else {
                    discountInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                }

                //限制开头为0和.的情况
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    charSequence = "0" + charSequence;
                    discountInput.setText(charSequence);
                    discountInput.setSelection(2);
                }

                // A leading zero may be followed only by a point. For example, "05" is cut back to
                // "0", while "0.5" is kept.
                if (charSequence.toString().startsWith("0") && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        discountInput.setText(charSequence.subSequence(0, 1));
                        discountInput.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each mode caps the input and recomputes the naked price. Without a positive
                // guide price, the input is taken directly as the naked price.
                if (carCategoryPrice > 0) {
                    if (quoteWay == WAY_COUPON_WANYUAN) {
                        // In coupon mode the naked price is computed from the uncapped text first;
                        // clampInputToPrice may then rewrite the text, and the watcher runs again
                        // on the capped value.
                        updateNakedPriceFromInput();
                        clampInputToPrice(carCategoryPrice);
                    } else if (quoteWay == WAY_UP_PRICE_WANYUAN) {
                        clampInputToPrice(carCategoryPrice);
                        updateNakedPriceFromInput();
                    } else if (quoteWay == WAY_COUPON_POINT) {
                        // The cap compares input × 10000 with 1000000, so any input above 100
                        // points is rewritten. For example, 120 gives 1200000, which is more than
                        // 1000000.
                        clampInputToPrice(1000000);
                        updatePointPriceFromInput();

                    } else if (quoteWay == WAY_DIRECT_QUOTE) {
                        if (carCategoryPrice != 0) {
                            // A direct quote is capped at twice the guide price. With a guide
                            // price of 200000, an input of "45" (450000) is cut back to the
                            // formatted 400000.
                            clampInputToPrice(carCategoryPrice * 2);
                        }
                        updateNakedPriceFromInput();
                    }

                } else {
                    // With no guide price, whatever is typed in 万 becomes the naked price
                    // directly.
                    updateNakedPriceFromInput();
                }

            }
        });


        priceWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // refreshPriceViews clears the input, which fires the watcher under the old mode,
                // and may rebuild the result as type 2. The fresh type-0 result made next then
                // discards whatever those steps wrote.
                refreshPriceViews();
                createSettingPriceResult(0);
                switch (checkedId) {
                    case R.id.rb_coupon_wanyuan:
                        quoteWay = WAY_COUPON_WANYUAN;
                        discountInput.setHint("请输入万元");
                        unitText.setText("万元");
                        // selectEdPriceWay codes are 1 for coupon in 万, 2 for a rise in 万, 3 for
                        // points and 4 for direct quote, matching those set in
                        // createSettingPriceResult.
                        settingPriceResult.setSelectEdPriceWay(1);

                        break;
                    case R.id.rb_coupon_point:
                        quoteWay = WAY_COUPON_POINT;
                        settingPriceResult.setSelectEdPriceWay(3);
                        unitText.setText("点");
                        discountInput.setHint("请输入点数");
                        break;
                    case R.id.rb_up_price_wanyuan:
                        quoteWay = WAY_UP_PRICE_WANYUAN;
                        discountInput.setHint("请输入万元");
                        unitText.setText("万元");
                        settingPriceResult.setSelectEdPriceWay(2);

                        break;
                    case R.id.rb_direct_quote:
                        settingPriceResult.setSelectEdPriceWay(4);
                        quoteWay = WAY_DIRECT_QUOTE;
                        unitText.setText("万元");
                        discountInput.setHint("请输入万元");
                        break;
                    default:
                        break;
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // toggleSoftInput flips the keyboard's state rather than only hiding it, so the
                // keyboard is closed only if it is open at this moment.
                inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // An empty input closes the screen without calling setResult, so the caller gets
                // no result data.
                if (TextUtils.isEmpty(discountInput.getText().toString())) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                    finish();

                } else if (Integer.valueOf(settingPriceResult.getNakedCarPrice()).intValue() == 0) {
                    // A naked price of 0 is refused, and the screen stays open so the user can
                    // correct it.
                    ToastHelper.getInstance().showCustomToast("你输入的价格不合理");
                    return;
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("settingPriceResult", settingPriceResult);
                    // The caller's onActivityResult has to check for result code 30 and read the
                    // "settingPriceResult" extra.
                    setResult(30, intent);
                    // Reuses the close handler so that the keyboard toggle and finish happen the
                    // same way as when closing.
                    closeButton.performClick();
                }

            }
        });
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击遮罩层退出
                inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
                finish();
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard and finishes the screen itself. Returning false means the base
        // class does not handle the key again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            KeyboardHelper.hideKeyboard(this);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * onActivityResult才会收到返回
     */
    public static void startForResultOnly(Context activity, int requestCode, SettingPriceResult settingPriceResult) {
        // No guide price is passed, so the screen opens in direct-quote-only mode. The Context
        // must be an Activity, because it is cast for startActivityForResult.
        final Intent intent = new Intent(activity, EdPriceActivity.class);
        if (settingPriceResult != null && Integer.valueOf(settingPriceResult.getNakedCarPrice()).intValue()
                != 0) {
            // A saved result is forwarded only if its naked price is nonzero; otherwise the screen
            // starts from a fresh default result.
            intent.putExtra("settingPriceResult", settingPriceResult);
        }
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }


    //开始 模式传入指导价
    public static void startForCarCategoryPrice(Context activity, int carCategoryPrice, int requestCode, SettingPriceResult settingPriceResult) {
        // Opens with a guide price in yuan. A positive value enables all four modes, and 0 or a
        // negative value locks the screen to direct quote.
        final Intent intent = new Intent(activity, EdPriceActivity.class);
        intent.putExtra("carCategoryPrice", carCategoryPrice);
        if (settingPriceResult != null && Integer.valueOf(settingPriceResult.getNakedCarPrice()).intValue()
                != 0) {
            intent.putExtra("settingPriceResult", settingPriceResult);
        }
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }

    /**
     * Puts only the CarCategory object and the optional saved result into the Intent; no
     * "carCategoryPrice" extra is added.
     */
    public static void startForCarCategory(Context activity, CarCategory carCategory, int requestCode, SettingPriceResult settingPriceResult) {
        final Intent intent = new Intent(activity, EdPriceActivity.class);
        intent.putExtra("carCategory", carCategory);
        if (settingPriceResult != null && Integer.valueOf(settingPriceResult.getNakedCarPrice()).intValue()
                != 0) {
            intent.putExtra("settingPriceResult", settingPriceResult);
        }
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }

    //开始支持配置的车型类别
    public static void startForCarCategoryWithConfiguration(Context activity, CarCategory carCategory, int configurationPrice, int requestCode, SettingPriceResult settingPriceResult) {
        final Intent intent = new Intent(activity, EdPriceActivity.class);
        intent.putExtra("carCategory", carCategory);
        // The category's own price becomes the guide price. The configuration price then replaces
        // it in getIntentData if both are set and the configuration price is positive.
        intent.putExtra("carCategoryPrice", carCategory.getPrice());
        intent.putExtra("configurationPrice", configurationPrice);
        if (settingPriceResult != null && Integer.valueOf(settingPriceResult.getNakedCarPrice()).intValue()
                != 0) {
            intent.putExtra("settingPriceResult", settingPriceResult);
        }
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }

    //开始支持配置的指导价
    public static void startForCarCategoryPriceWithConfiguration(Context activity, int carCategoryPrice, int configurationPrice, int requestCode, SettingPriceResult settingPriceResult) {
        // Same as the category variant, but the guide price is given directly as a number in yuan.
        final Intent intent = new Intent(activity, EdPriceActivity.class);
        intent.putExtra("carCategoryPrice", carCategoryPrice);
        intent.putExtra("configurationPrice", configurationPrice);
        if (settingPriceResult != null && Integer.valueOf(settingPriceResult.getNakedCarPrice()).intValue()
                != 0) {
            intent.putExtra("settingPriceResult", settingPriceResult);
        }
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }


    /**
     * @param quoteType 报价类型，0 时默认优惠万元，2 时默认直接报价
     */

    private void createSettingPriceResult(int quoteType) {
        // Every call discards the previous result object, so all earlier quote fields are lost and
        // restart from zero.
        settingPriceResult = null;
        settingPriceResult = new SettingPriceResult();
        settingPriceResult.setQuoteType(quoteType);
        settingPriceResult.setQuoteIsDown(0);
        settingPriceResult.setQuoteMoney("0");
        settingPriceResult.setQuotePoint("0");
        // quoteType 0 selects way 1 (coupon in 万) and quoteType 2 selects way 4 (direct quote).
        // Any other type leaves the way unset.
        if (quoteType == 0) {
            settingPriceResult.setSelectEdPriceWay(1);
        } else if (quoteType == 2) {
            settingPriceResult.setSelectEdPriceWay(4);
        }
        // The naked price starts as the guide price, or "0" when there is none, which matches what
        // the views show before any input.
        if (carCategoryPrice != 0) {
            settingPriceResult.setNakedCarPrice(carCategoryPrice + "");
        } else {
            settingPriceResult.setNakedCarPrice("0");
        }
    }


    //优惠万元，直接报，涨价万元 裸车是变化的
    private void updateNakedPriceFromInput() {
        // Turns the input in 万 into yuan and derives the naked price and quote fields for the
        // current mode, writing both the label and settingPriceResult.
        double transactionPrice;
        if (carCategoryPrice > 0) {
            transactionPrice = carCategoryPrice;
            double edPrice;
            if (!TextUtils.isEmpty(discountInput.getText().toString())) {
                //优惠输入
                edPrice = Double.valueOf(discountInput.getText().toString());
                BigDecimal bg = new BigDecimal(edPrice);
                // The input is rounded half-up to 2 decimals and then scaled from 万 to yuan. For
                // example, "1.5" becomes 15000, and the later (int) casts drop any fraction.
                edPrice = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() * 10000;
                // In coupon mode with a guide price of 200000 and an input of "1.5", quoteMoney
                // becomes "15000" and the naked price 185000, with quoteIsDown 1. Rise mode
                // instead adds the amount, giving 215000 with quoteIsDown 0.
                if (quoteWay == WAY_COUPON_WANYUAN) {
                    settingPriceResult.setQuoteMoney((int) edPrice + "");
                    transactionPrice = transactionPrice - edPrice;
                    settingPriceResult.setQuoteIsDown(1);
                    settingPriceResult.setQuoteType(0);
                } else if (quoteWay == WAY_UP_PRICE_WANYUAN) {
                    settingPriceResult.setQuoteIsDown(0);
                    settingPriceResult.setQuoteType(0);
                    settingPriceResult.setQuoteMoney((int) edPrice + "");
                    transactionPrice = transactionPrice + edPrice;
                } else if (quoteWay == WAY_DIRECT_QUOTE) {
                    // In direct mode the input is the naked price itself, and quoteMoney holds the
                    // gap to the guide price. For example, a guide price of 200000 and an input of
                    // "19" give 190000, a gap of 10000 and quoteIsDown 1.
                    if (transactionPrice > edPrice) {
                        settingPriceResult.setQuoteIsDown(1);
                        settingPriceResult.setQuoteType(0);
                        settingPriceResult.setQuoteMoney((int) (transactionPrice - edPrice) + "");
                    } else if (transactionPrice < edPrice) {
                        settingPriceResult.setQuoteIsDown(0);
                        settingPriceResult.setQuoteType(0);
                        settingPriceResult.setQuoteMoney((int) (edPrice - transactionPrice) + "");
                    } else {
                        settingPriceResult.setQuoteMoney(0 + "");
                        settingPriceResult.setQuoteType(0);
                        settingPriceResult.setQuoteIsDown(0);
                    }
                    // quoteType stays 0 in every direct-quote case, so restoreQuoteFromResult
                    // later reads it back as a coupon or a rise in 万.
                    transactionPrice = edPrice;
                }
            } else {
                // An empty input puts the naked price back to the guide price and zeroes
                // quoteMoney, but leaves quoteIsDown and quoteType as they were.
                transactionPrice = carCategoryPrice;
                settingPriceResult.setQuoteMoney(0 + "");
            }
            nakedPriceText.setText(PriceDisplayUtils.formatPriceWanCompact((int) transactionPrice));
            settingPriceResult.setNakedCarPrice((int) transactionPrice + "");
        } else {
            // Without a positive guide price, only the naked price and, on empty input, quoteMoney
            // are written; the quote type fields keep their values.
            if (!TextUtils.isEmpty(discountInput.getText().toString())) {
                //优惠输入
                double edPrice = Double.valueOf(discountInput.getText().toString());
                BigDecimal bg = new BigDecimal(edPrice);
                edPrice = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() * 10000;
                transactionPrice = edPrice;
            } else {
                transactionPrice = 0;
                settingPriceResult.setQuoteMoney(0 + "");
            }
            nakedPriceText.setText(PriceDisplayUtils.formatPriceWanCompact((int) transactionPrice));
            settingPriceResult.setNakedCarPrice((int) transactionPrice + "");
        }


    }

    //优惠点数，裸车是变化的
    private void updatePointPriceFromInput() {
        // Point mode applies a percentage discount to the guide price and rounds the result to the
        // nearest 100 yuan.
        double transactionPrice = carCategoryPrice;
        if (!TextUtils.isEmpty(discountInput.getText())) {
            if (quoteWay == WAY_COUPON_POINT) {
                settingPriceResult.setQuoteType(1);
                settingPriceResult.setQuoteIsDown(1);
                settingPriceResult.setQuotePoint(discountInput.getText().toString());
                // For example, a guide price of 198800 at 3 points gives 97 × 198800 / 100 =
                // 192836. The remainder is 36; dividing by 100 and multiplying back gives 192800,
                // and since 36 < 50 nothing is added.
                double yushu = ((100 - Double.valueOf(discountInput.getText().toString())) * transactionPrice / 100) % 100;
                transactionPrice = (int) (((100 - Double.valueOf(discountInput.getText()
                        .toString())) * transactionPrice / 100)) / 100 * 100;
                // A remainder of 50 or more rounds up. For example, 192850 becomes 192800 + 100 =
                // 192900.
                if (yushu >= 50) {
                    transactionPrice = transactionPrice + 100;
                }
            }
            nakedPriceText.setText(PriceDisplayUtils.formatPriceWanCompact((int) transactionPrice));
            settingPriceResult.setNakedCarPrice((int) transactionPrice + "");
        } else {
            // An empty input puts the naked price back to the full guide price and resets
            // quotePoint to "0".
            nakedPriceText.setText(PriceDisplayUtils.formatPriceWanCompact((int) transactionPrice));
            settingPriceResult.setNakedCarPrice((int) transactionPrice + "");
            settingPriceResult.setQuotePoint("0");
        }

    }

    /**
     * price is in yuan, while the input is in 万 (or points, compared as the same scaled number).
     * Values above price are replaced with price formatted back to the input's unit, and that
     * setText fires the watcher again.
     */
    private void clampInputToPrice(int price) {
        Editable editable = discountInput.getText();
        if (!TextUtils.isEmpty(editable.toString())) {
            // For example, an input of "25" against a price of 200000 gives 250000, which is more
            // than 200000, so the text is rewritten.
            if ((int) (Double.valueOf(editable.toString()) * 10000) > price) {
                discountInput.setText(PriceDisplayUtils.formatPriceWanCompact(price));
                discountInput.setSelection(discountInput.getText().toString().length());
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // The delay of 100 ms lets the window settle before the keyboard is toggled. Because this
        // is a toggle, it opens the keyboard only if it is hidden at that moment.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            }
        }, 100);

    }

    @Override
    protected void onResume() {

        super.onResume();
    }


}
