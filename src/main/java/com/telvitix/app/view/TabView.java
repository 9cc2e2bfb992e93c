/*
 * Builds a tab from layout_tab_view: an icon whose width and height come from XML dimensions, and
 * a label with a top padding, also from XML. Attributes are read into fields first, then the
 * layout is inflated and its views are set from those fields, so the fields keep the values seen
 * at construction. A click marks both the icon and the label as selected, and nothing in this
 * class clears that state.
 */
package com.telvitix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.utils.DensityUtils2;

public class TabView extends FrameLayout {

    private ImageView iconView;
    private TextView textView;
    private float iconWidth;
    private float iconHeight;
    private float textTopPadding;
    private float iconPadding;
    private String text;
    private Drawable icon;

    public TabView(Context context) {
        // Passing null attrs sends construction down the default-size branch below.
        this(context, null);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // When attrs is null, as from the one-argument constructor, the 25dp and 5dp defaults are
        // applied and text and icon stay null.
        TypedArray a = attrs == null ? null : getContext().obtainStyledAttributes(attrs, R.styleable.TabView);
        if (a != null) {
            // Index 2 of the TabView styleable holds the width and index 1 the height; an
            // attribute missing from XML falls back to the 25 value passed through dp2px.
            iconWidth = a.getDimension(2, DensityUtils2.dp2px(context, 25.0F));
            iconHeight = a.getDimension(1, DensityUtils2.dp2px(context, 25.0F));
            textTopPadding = a.getDimension(0, DensityUtils2.dp2px(context, 5.0F));
            text = a.getString(4);
            icon = a.getDrawable(3);
            a.recycle();
        } else {
            iconWidth = DensityUtils2.dp2px(context, 25.0F);
            iconHeight = DensityUtils2.dp2px(context, 25.0F);
            textTopPadding = DensityUtils2.dp2px(context, 5.0F);
        }

        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_tab_view, this, true);

        iconView = (ImageView) rootView.findViewById(R.id.iv_tab_icon);
        textView = (TextView) rootView.findViewById(R.id.tv_tab_text);

        // The float sizes are cut to whole pixels, so 37.5 becomes 37; the params are changed in
        // place during construction, before the view is laid out.
        iconView.getLayoutParams().width = (int) iconWidth;
        iconView.getLayoutParams().height = (int) iconHeight;

        // A null icon or text, as when attrs is null, leaves the image empty and the label blank.
        iconView.setImageDrawable(icon);
        textView.setPadding(0, (int) textTopPadding, 0, 0);
        textView.setText(text);

        // Each click sets selected on both child views; repeated clicks leave them selected.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iconView.setSelected(true);
                textView.setSelected(true);
            }
        });
    }

    /**
     * Replaces only the shown image; the icon field keeps its value from construction.
     */
    public void setTabIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
    }
}
