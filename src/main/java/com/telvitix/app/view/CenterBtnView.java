/*
 * A two-part button: a left text with an optional icon before it, and a right text, both set from
 * styled attributes. Attribute values override the layout's texts only when they are not empty.
 * setTvRight and getTvRight let callers change the right side later.
 */
package com.telvitix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.utils.EmptyCheckUtils;

public class CenterBtnView extends FrameLayout {
    private TextView tvRight;
    private TextView tvLeft;
    private Drawable leftIcon;
    private String leftText;
    private String rightText;

    public CenterBtnView(Context context) {
        this(context, null);
    }

    public CenterBtnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The styleable indices are 0 left icon, 1 left text and 2 right text. Any that are
        // missing stay null.
        TypedArray array = attrs == null ? null :
                getContext().obtainStyledAttributes(attrs, R.styleable.CenterBtnView);
        if (array != null) {
            leftIcon = array.getDrawable(0);
            leftText = array.getString(1);
            rightText = array.getString(2);
            array.recycle();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.view_center_btn, this, true);
        tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvRight = (TextView) view.findViewById(R.id.tv_right);

        // An empty or missing value leaves the text that the layout already defines.
        if (!EmptyCheckUtils.isEmptyObject(leftText)) {
            tvLeft.setText(leftText);
        }
        if (!EmptyCheckUtils.isEmptyObject(rightText)) {
            tvRight.setText(rightText);
        }
        if (!EmptyCheckUtils.isEmptyObject(leftIcon)) {
            // Uses the drawable's own size and places it to the left of the text.
            tvLeft.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, null, null);
        }
    }

    public void setTvRight(String text) {
        tvRight.setText(text);
    }

    public TextView getTvRight(){
        return tvRight;
    }
}
