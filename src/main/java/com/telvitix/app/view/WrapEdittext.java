/*
 * A compound view with a label on the left and an edit field on the right, inflated into itself
 * from a fixed layout. Styled attributes can preset the label, hint and text at construction, and
 * each text change is passed as a String to a single TextChangeListener. The getters that return
 * the label or the field also make it visible, so reaching a hidden child through them shows it.
 */
package com.telvitix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;

/**
 * 左侧文字加右侧输入框的组合控件
 */
public class WrapEdittext extends RelativeLayout implements View.OnClickListener{


    private String nameText="";
    private String hintText="";
    private String quoteText="";
    private EditText editText;//右侧报价Text
    private TextView tvProgressName;//左侧Text
    private RelativeLayout backgroundView;


    private TextChangeListener textChangeCallback;


    private LinearLayout llMain ;
    public WrapEdittext(Context context) {
        this(context, null);
    }

    public WrapEdittext(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index 0, 1 and 2 for name, hint and text. With no AttributeSet,
        // as from the one-argument constructor, the empty defaults stay and nothing is preset.
        TypedArray a=  attrs == null ? null
                : getContext().obtainStyledAttributes(attrs, R.styleable.WrapEdittext);
        if(a != null){
             nameText=a.getString(0);
             hintText=a.getString(1);
             quoteText=a.getString(2);

            a.recycle();
        }


        View view=LayoutInflater.from(context).inflate(R.layout.view_wrap_edittext, this, true);


        tvProgressName = (TextView) view.findViewById(R.id.tv_prgress_name);
        editText = (EditText) view.findViewById(R.id.tv_progress_quote);

        llMain= (LinearLayout) view.findViewById(R.id.ll_main);
        llMain.setOnClickListener(this);
        // An empty or missing attribute leaves the layout's own label, hint or text in place.
        if(!TextUtils.isEmpty(nameText)){
            tvProgressName.setText(nameText);
        }

        if(!TextUtils.isEmpty(hintText)){
            editText.setHint(hintText);
        }

        if(!TextUtils.isEmpty(quoteText)){
            editText.setText(quoteText);
        }


        // The watcher is added after the quoteText preset, so that preset does not reach the
        // listener. Later edits and setProgressQuote calls do.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(textChangeCallback != null){
                    textChangeCallback.onTextChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Also forces the field visible before returning it.
     */
    public EditText getTvProgressQuote() {
        editText.setVisibility(VISIBLE);
        return editText;
    }


    public EditText getEditText() {
        return editText;
    }

    public RelativeLayout getBackgroundView() {
        return backgroundView;
    }


    public boolean isQuoteEmpty() {
        return TextUtils.isEmpty(editText.getText().toString());
    }

    /**
     * Empty text gives 0; otherwise the text is parsed as an int, so "120" gives 120. Non-digit
     * text or a value beyond int range makes Integer.valueOf throw NumberFormatException.
     */
    public int getPrice() {
        return !TextUtils.isEmpty(editText.getText().toString()) ? Integer.valueOf(editText.getText().toString()) : 0;
    }

    /**
     * Like getLeftTextView, this also forces the label visible.
     */
    public TextView getTvProgressName() {
        tvProgressName.setVisibility(VISIBLE);
       return tvProgressName;
    }
    public TextView getLeftTextView() {
        tvProgressName.setVisibility(VISIBLE);
        return tvProgressName;
    }

    public void setProgressName(String progressName) {
        tvProgressName.setVisibility(VISIBLE);
        tvProgressName.setText(progressName);
    }

    public void setProgressQuote(String progressQuote) {
        editText.setVisibility(VISIBLE);
        editText.setText(progressQuote);
    }

    public String getProgressName() {
       return tvProgressName.getText().toString();
    }

    public String getProgressQuote() {
        return editText.getText().toString();
    }


    /**
     * This setter and setEditextChangeListener write the same field, so whichever is called last
     * wins.
     */
    public void setClickCallback(TextChangeListener textChangeCallback){
        this.textChangeCallback=textChangeCallback;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void setEditextChangeListener(TextChangeListener textChangeCallback){
        this.textChangeCallback = textChangeCallback;
    }
    public interface TextChangeListener {
          void onTextChanged(String textString);
    }
}
