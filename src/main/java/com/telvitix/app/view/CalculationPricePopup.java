/*
 * Shows a quote calculator as a popup. A guide price from the CarCategory, an amount typed into
 * discountEdit and one of four quote modes chosen by radio buttons together produce a transaction
 * ("naked") price and a SettingPriceResult. initView inflates the layout, resets priceResult,
 * shows the prices and only then binds listeners. From then on, the TextWatcher on discountEdit
 * cleans the input, trims values over the mode's limit and calls updateTransactionPrice or
 * updatePointPrice, which rewrite both nakedPriceView and the shared priceResult. Save dismisses
 * the popup and hands priceResult to the PriceResultListener. The show methods place the window
 * and toggle the soft keyboard, showAtBottom also dims the activity, and dismiss restores its
 * alpha.
 */
package com.telvitix.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.bean.CarCategory;
import com.telvitix.app.bean.SettingPriceResult;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;

import java.math.BigDecimal;

/**
 * 计算报价
 */
public class CalculationPricePopup extends PopupWindow {
    /**
     * Values of quoteMode: the radio group listener maps each radio id to one of them, and the
     * TextWatcher and the update methods branch on them.
     */
    public static final int MODE_COUPON_WANYUAN = 10;//优惠券-万元
    public static final int MODE_UP_PRICE_WANYUAN = 20;//上涨价-万元
    public static final int MODE_COUPON_POINT = 30;//优惠券-点数
    public static final int MODE_DIRECT_QUOTE = 40;//指导价直接报价

    private Activity activity;
    private View contentView;

    private TextView guidePriceView;
    private TextView nakedPriceView;
    private LinearLayout container;

    public EditText getDiscountEdit() {
        return discountEdit;
    }

    private EditText discountEdit;
    private int contentWidth;
    private int contentHeight;
    private CarCategory carCategory;
    /**
     * Only changed by the radio group listener, so until a radio is tapped the watcher treats the
     * input as a coupon amount in wan.
     */
    private int quoteMode = MODE_COUPON_WANYUAN;//默认优惠券-万元

    private RadioGroup quoteGroup;
    private RadioButton couponWanyuanRadio;
    private RadioButton couponPointRadio;
    private RadioButton upPriceWanyuanRadio;
    private RadioButton directQuoteRadio;
    private ImageView closeView;
    private TextView saveView;
    /**
     * Shared result, replaced by resetPriceResult and filled in field by field by the update
     * methods; save passes this same object to the listener.
     */
    private SettingPriceResult priceResult;

    public CalculationPricePopup(Activity activity) {
        super(activity);
        this.activity = activity;
        initView();
    }

    /**
     * carCategory is set before initView because resetPriceResult and initPriceDisplay read it;
     * the one-argument constructor leaves it null, which puts the popup into the no-guide-price
     * state.
     */
    public CalculationPricePopup(Activity activity, CarCategory carCategory) {
        super(activity);
        this.activity = activity;
        this.carCategory = carCategory;
        initView();
    }

    private void initView() {
        // Runs before any view is looked up, which works because resetPriceResult touches only the
        // result object, not the views.
        resetPriceResult(0);
        contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popuwindow_calculation_price, null);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        discountEdit = (EditText) contentView.findViewById(R.id.ed_discout);
        quoteGroup = (RadioGroup) contentView.findViewById(R.id.rg_inputstrem);
        couponWanyuanRadio = (RadioButton) contentView.findViewById(R.id.rb_coupon_wanyuan);
        couponPointRadio = (RadioButton) contentView.findViewById(R.id.rb_coupon_point);
        upPriceWanyuanRadio = (RadioButton) contentView.findViewById(R.id.rb_up_price_wanyuan);
        directQuoteRadio = (RadioButton) contentView.findViewById(R.id.rb_direct_quote);
        guidePriceView = (TextView) contentView.findViewById(R.id.tv_guide_price);
        nakedPriceView = (TextView) contentView.findViewById(R.id.tv_naked_price);
        closeView = (ImageView) contentView.findViewById(R.id.iv_close);
        saveView = (TextView) contentView.findViewById(R.id.tv_save);
        setFocusable(true);

        // Replaces the SOFT_INPUT_STATE_UNCHANGED mode set above, since each call sets the whole
        // soft input mode.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setTouchable(true);
        setFocusable(true);
        // 设置弹出窗体的背景
        setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(0x4F000000);
        setBackgroundDrawable(dw);
        // Must run after setContentView; contentWidth is what showAlignedRight and showCentered
        // use to position the window.
        measureContent();//计算宽高

        // initPriceDisplay runs before bindListeners, so the setChecked it may make on the
        // direct-quote radio does not reach the radio group listener here.
        initPriceDisplay();
        bindListeners();
    }

    /**
     * Builds a fresh priceResult: not lowered, zero money and zero points, and a naked price equal
     * to the guide price, or "0" with no category. quoteType comes from the caller: 0 from
     * initView and mode changes, 2 when there is no usable guide price.
     */
    private void resetPriceResult(int quoteType) {
        priceResult = null;
        priceResult = new SettingPriceResult();
        priceResult.setQuoteType(quoteType);
        priceResult.setQuoteIsDown(0);//下降报价 0:否，1:是
        priceResult.setQuoteMoney("0");//加价报价
        priceResult.setQuotePoint("0");//点数报价
        if (carCategory != null) {
            priceResult.setNakedCarPrice("" + carCategory.getPrice());
        } else {
            priceResult.setNakedCarPrice("0");
        }
    }

    /**
     * 初始化指导价和裸车价
     */
    private void initPriceDisplay() {
        // With a positive guide price, both views show it formatted in wan, since no discount is
        // entered yet. Otherwise (no category, or a price of 0 or less) priceResult is reset with
        // type 2, all radios are disabled with direct quote checked, and the guide price reads
        // "无".
        if (carCategory != null) {
            if (carCategory.getPrice() > 0) {
                guidePriceView.setText(PriceDisplayUtils.formatPriceInWan(carCategory.getPrice()));
                nakedPriceView.setText(PriceDisplayUtils.formatPriceInWan(carCategory.getPrice()));
            } else {
                resetPriceResult(2);
                setQuoteOptionsEnabled(false);
                guidePriceView.setText("无");
                nakedPriceView.setText("0");
            }
        } else {
            resetPriceResult(2);
            setQuoteOptionsEnabled(false);
            guidePriceView.setText("无");
            nakedPriceView.setText("0");
        }
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the down event of the back key dismisses; returning false leaves the event
                // to other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        CalculationPricePopup.this.dismiss();
                    }
                }
                return false;
            }
        });

        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // With a dot, the text may be up to 9 characters and keeps at most two decimals,
                // e.g. "1.234" becomes "1.23"; without a dot it is capped at 6 characters. setText
                // here fires this watcher again with the corrected text.
                if (s.toString().contains(".")) {
                    discountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter
                            (9)});
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        discountEdit.setText(s);
                        discountEdit.setSelection(s.length());
                    }
                } else {
                    discountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter
                            (6)});
                }
                // A lone "." becomes "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    discountEdit.setText(s);
                    discountEdit.setSelection(2);
                }

                // A leading zero not followed by a dot is cut back to "0", e.g. "05" becomes "0".
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".")) {
                    discountEdit.setText(s.subSequence(0, 1));
                    discountEdit.setSelection(1);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With a positive guide price, trimInputOverLimit first checks the input,
                // multiplied by 10000, against a per-mode limit. Coupon and raise amounts may not
                // exceed the guide price, points may not exceed 100 (1000000 / 10000), and a
                // direct quote may not exceed twice the guide price. Without a guide price there
                // is no limit, and the input is taken as the price itself.
                if (carCategory != null && carCategory.getPrice() > 0) {//不仅仅只是裸车价
                    // The coupon branch updates the price before trimming; the raise branch trims
                    // first.
                    if (quoteMode == MODE_COUPON_WANYUAN) {//计算出裸车价
                        updateTransactionPrice();
                        trimInputOverLimit(carCategory.getPrice());
                    } else if (quoteMode == MODE_UP_PRICE_WANYUAN) {
                        trimInputOverLimit(carCategory.getPrice());
                        updateTransactionPrice();
                    } else if (quoteMode == MODE_COUPON_POINT) {
                        trimInputOverLimit(1000000);
                        updatePointPrice();
                    } else if (quoteMode == MODE_DIRECT_QUOTE) {
                        if (carCategory != null) {
                            trimInputOverLimit(carCategory.getPrice() * 2);
                        }
                        updateTransactionPrice();
                    }
                } else {
                    updateTransactionPrice();
                }
            }
        });

        quoteGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // initPriceDisplay restores the displayed prices, then resetPriceResult(0)
                // replaces the result, including a type-2 result made there. The entered text is
                // not cleared, so priceResult reflects the new mode only once the text changes
                // again.
                initPriceDisplay();
                resetPriceResult(0);
                switch (checkedId) {
                    case R.id.rb_coupon_wanyuan:
                        quoteMode = MODE_COUPON_WANYUAN;
                        discountEdit.setHint("请输入万元");
                        break;
                    case R.id.rb_up_price_wanyuan:
                        quoteMode = MODE_UP_PRICE_WANYUAN;
                        discountEdit.setHint("请输入万元");
                        break;
                    case R.id.rb_coupon_point:
                        quoteMode = MODE_COUPON_POINT;
                        discountEdit.setHint("请输入点数");
                        break;
                    case R.id.rb_direct_quote:
                        quoteMode = MODE_DIRECT_QUOTE;
                        discountEdit.setHint("请输入万元");
                        break;
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalculationPricePopup.this.dismiss();
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resultListener is called without a null check, so setPriceResultListener must
                // have been called before save can be tapped.
                CalculationPricePopup.this.dismiss();
                resultListener.onPriceResult(priceResult);
            }
        });
    }

    /**
     * 限制输入值
     */
    private void trimInputOverLimit(int price) {
        // Treats the input as wan. When input × 10000 exceeds price, the text is cut to everything
        // before the character preceding the cursor, and a toast shows. Example with price 200000:
        // typing "25" at the end gives 250000 > 200000, so the text becomes "2". The cursor then
        // goes back to its old index, or to the end if the text is now shorter.
        Editable editable = discountEdit.getText();
        if (!TextUtils.isEmpty(editable.toString()) &&
                Double.valueOf(editable.toString()) * 10000 > price) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串
            String newStr = str.substring(0, selEndIndex - 1);
            discountEdit.setText(newStr);
            editable = discountEdit.getText();
            ToastHelper.getInstance().showCustomToast("已经超过规定范围");
            //新字符串的长度
            int newLen = editable.length();
            //旧光标位置超过字符串长度
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }
            //设置新光标所在的位置
            Selection.setSelection(editable, selEndIndex);
        }
    }

    private void setQuoteOptionsEnabled(boolean enable) {
        couponWanyuanRadio.setEnabled(enable);
        couponPointRadio.setEnabled(enable);
        directQuoteRadio.setEnabled(enable);
        upPriceWanyuanRadio.setEnabled(enable);

        // Disabling also checks direct quote, the mode in which the entered amount becomes the
        // price itself.
        if (!enable) {
            directQuoteRadio.setChecked(true);
        }
    }

    /**
     * 更新裸车价
     */
    private void updateTransactionPrice() {
        // The input is parsed as wan, rounded half-up to two decimals and converted to yuan, e.g.
        // "1.5" gives 15000. With guide price 200000, a coupon gives 185000 with quoteMoney 15000
        // and quoteIsDown 1, and a raise gives 215000 with quoteIsDown 0. A direct quote of "18"
        // gives 180000, with quoteMoney 20000 (the difference to the guide price) and quoteIsDown
        // 1.
        if (carCategory != null && carCategory.getPrice() > 0) {
            double transactionPrice = carCategory.getPrice();
            if (!TextUtils.isEmpty(discountEdit.getText().toString())) {
                double edPrice = Double.valueOf(discountEdit.getText().toString());
                BigDecimal bg = new BigDecimal(edPrice);
                double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                edPrice = f1 * 10000;
                if (quoteMode == MODE_COUPON_WANYUAN) {
                    priceResult.setQuoteMoney("" + (int) edPrice);
                    transactionPrice = transactionPrice - edPrice;
                    priceResult.setQuoteIsDown(1);
                    priceResult.setQuoteType(0);
                } else if (quoteMode == MODE_UP_PRICE_WANYUAN) {
                    priceResult.setQuoteIsDown(0);
                    priceResult.setQuoteType(0);
                    priceResult.setQuoteMoney("" + (int) edPrice);
                    transactionPrice = transactionPrice + edPrice;
                } else if (quoteMode == MODE_DIRECT_QUOTE) {
                    if (transactionPrice > edPrice) {
                        priceResult.setQuoteIsDown(1);
                        priceResult.setQuoteType(0);
                        priceResult.setQuoteMoney("" + (int) (transactionPrice - edPrice));
                    } else if (transactionPrice < edPrice) {
                        priceResult.setQuoteIsDown(0);
                        priceResult.setQuoteType(0);
                        priceResult.setQuoteMoney("" + (int) (edPrice - transactionPrice));
                    } else {
                        priceResult.setQuoteMoney("0");
                        priceResult.setQuoteType(0);
                        priceResult.setQuoteIsDown(0);
                    }
                    transactionPrice = edPrice;
                }
            } else {
                // Empty input falls back to the guide price and zero quote money; quoteIsDown and
                // quoteType keep their last values.
                transactionPrice = carCategory.getPrice();
                priceResult.setQuoteMoney("0");
            }

            nakedPriceView.setText(PriceDisplayUtils.formatPriceWanCompact((int) transactionPrice));
            priceResult.setNakedCarPrice("" + (int) transactionPrice);
        } else {
            // Without a guide price, the entered amount converted to yuan is the naked price;
            // empty input gives 0.
            double transactionPrice;
            if (!TextUtils.isEmpty(discountEdit.getText().toString())) {
                double edPrice = Double.valueOf(discountEdit.getText().toString());
                BigDecimal bg = new BigDecimal(edPrice);
                double f1 = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                edPrice = f1 * 10000;
                transactionPrice = edPrice;
            } else {
                transactionPrice = 0;
                priceResult.setQuoteMoney("0");
            }

            nakedPriceView.setText(PriceDisplayUtils.formatPriceWanCompact((int) transactionPrice));
            priceResult.setNakedCarPrice("" + (int) transactionPrice);
        }

    }

    /**
     * Only called from the points branch, which has already checked that carCategory has a
     * positive price. The naked price is price × (100 − points) / 100, truncated, e.g. 200000 at 5
     * points gives 190000.
     */
    private void updatePointPrice() {
        int transactionPrice = carCategory.getPrice();
        if (!TextUtils.isEmpty(discountEdit.getText())) {
            if (quoteMode == MODE_COUPON_POINT) {
                priceResult.setQuoteType(1);
                priceResult.setQuoteIsDown(1);
                priceResult.setQuotePoint(discountEdit.getText().toString());
                transactionPrice = (int) (transactionPrice * (100 - Float.valueOf(discountEdit.getText().toString())) / 100);
            }
            nakedPriceView.setText(PriceDisplayUtils.formatPriceWanCompact(transactionPrice));
        } else {
            nakedPriceView.setText(PriceDisplayUtils.formatPriceWanCompact(transactionPrice));
            priceResult.setQuotePoint("0");
        }
        priceResult.setNakedCarPrice("" + transactionPrice);
    }

    private PriceResultListener resultListener;

    public void setPriceResultListener(PriceResultListener edPriceResultListener) {
        this.resultListener = edPriceResultListener;
    }

    private void measureContent() {
        // measure(0, 0) passes an UNSPECIFIED spec of size 0 in both directions, so the content
        // reports its natural size.
        contentView.measure(0, 0);
        contentWidth = contentView.getMeasuredWidth();
        contentHeight = contentView.getMeasuredHeight();
    }

    /**
     * Besides closing, restores full activity alpha (undoing showAtBottom's dimming) and toggles
     * the soft keyboard.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 1.0f;
        activity.getWindow().setAttributes(params);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Places the popup under parent with its right edge on parent's right edge; a GONE parent puts
     * it at the screen origin.
     */
    public void showAlignedRight(View parent) {
        if (parent.getVisibility() == View.GONE) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            showAtLocation(parent, Gravity.NO_GRAVITY, location[0] + parent.getWidth() - contentWidth,
                    location[1] + parent.getHeight());
        }
    }

    public void showAlignedLeft(View parent) {
        if (parent.getVisibility() == View.GONE) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            showAtLocation(parent, Gravity.NO_GRAVITY, location[0],
                    location[1] + parent.getHeight());
        }
    }

    public void showCentered(View parent) {
        if (parent.getVisibility() == View.GONE) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            // x is half the parent's left position plus half its width minus a sixth of the
            // content width, e.g. left 100, width 600 and content 600 give 50 + 300 − 100 = 250.
            showAtLocation(parent, Gravity.NO_GRAVITY, location[0] / 2 + parent.getWidth() / 2 - contentWidth / 6,
                    location[1] + parent.getHeight());
        }
        // toggleSoftInput flips the keyboard's current state rather than only hiding it.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);

    }

    public void showAtBottom(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,
                InputMethodManager.HIDE_NOT_ALWAYS);

        // Dims the activity window to 0.8 alpha; dismiss sets it back to 1.0.
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.8f;
        activity.getWindow().setAttributes(params);
    }

    public interface PriceResultListener {
        void onPriceResult(SettingPriceResult result);
    }

    ;

    /**
     * Holds one popup in a static field, created with the one-argument constructor, so it has no
     * category and opens in the no-guide-price state. getInstance replaces the popup only when the
     * activity's hashCode differs from the last one seen. The setters and build all act on that
     * shared popup, and build calls update to apply the changes.
     */
    public static class Builder {
        public static Builder instance;
        private static CalculationPricePopup popup;
        private static String lastActivityHash;

        public static Builder getInstance(Activity activity) {
            if (instance == null) {
                instance = new Builder();
            }

            String hashCode = String.valueOf(activity.hashCode());
            // lastActivityHash starts null, so String.valueOf gives "null", which no int hash
            // string equals, and the first call creates a popup.
            if (!hashCode.equals(String.valueOf(lastActivityHash))) {
                lastActivityHash = hashCode;
                popup = new CalculationPricePopup(activity);
            }
            return instance;
        }

        public Builder setTouchable2(boolean touchable) {
            popup.setTouchable(touchable);
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            popup.setAnimationStyle(animationStyle);
            return this;
        }

        public Builder setBackground(Drawable background) {
            popup.setBackgroundDrawable(background);
            return this;
        }

        public CalculationPricePopup build() {
            popup.update();
            return popup;
        }
    }
}
