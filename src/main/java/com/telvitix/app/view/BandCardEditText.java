package com.telvitix.app.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 银行卡号输入框
 *
 * Keeps the digits in groups of four separated by a space ("6222 0212 3456") and reports every
 * change of the number to the BankCardListener. Callers strip the spaces before sending.
 */
public class BandCardEditText extends EditText {

    private BankCardListener bankCardListener;

    private boolean formatting;

    public BandCardEditText(Context context) {
        this(context, null);
    }

    public BandCardEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public BandCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Digits and the grouping space pass the key listener (which also filters set text); the
        // keyboard stays numeric.
        setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
        setRawInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                String digits = s.toString().replace(" ", "");
                StringBuilder grouped = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i > 0 && i % 4 == 0) {
                        grouped.append(' ');
                    }
                    grouped.append(digits.charAt(i));
                }
                if (!grouped.toString().equals(s.toString())) {
                    // Rewriting the text fires this watcher again; the flag stops the second pass.
                    formatting = true;
                    s.replace(0, s.length(), grouped);
                    formatting = false;
                }
                if (bankCardListener != null) {
                    bankCardListener.onCardNumberChanged();
                }
            }
        });
    }

    public void setBankCardListener(BankCardListener listener) {
        bankCardListener = listener;
    }

    public static class BankCardListener {
        public void onCardNumberChanged() {
        }
    }
}
