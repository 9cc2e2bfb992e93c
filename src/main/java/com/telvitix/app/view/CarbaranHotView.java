/*
 * An icon tile with a title, a number, a description and an icon image, all read from styled
 * attributes, plus a red dot and a numeric badge. The constructor fills the texts from the
 * attributes. It hides the number text when no number was given. setIconNumbe later writes a count
 * into both the number text and the badge.
 */
package com.telvitix.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;

public class CarbaranHotView extends RelativeLayout {
    private TextView tvIconTitle;
    private TextView tvIconNumber;
    private TextView tvIconNumberDescribe;
    private ImageView ivIconImage;
    private String title;
    private String number;
    private String numberDescribe;
    private int iconRes;
    private LinearLayout llMain;
    private CarbaranHotCallback iconClickCallback;
    private ImageView ivRed;
    private TextView barNum;

    public TextView getTvIconTitle(){
        return tvIconTitle;
    }

    public ImageView getIvIconImage(){
        return ivIconImage;
    }

    /**
     * Inflates the layout without attributes, so the texts stay empty and no icon is set.
     */
    public CarbaranHotView(Context context) {
        this(context, null);
    }

    public CarbaranHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styleable indices are 3 title, 2 number, 1 description and 0 icon. When there are no
        // attributes the strings stay null and iconRes stays 0, so setImageResource(0) sets no
        // image.
        TypedArray array = attrs == null ? null :
                getContext().obtainStyledAttributes(attrs, R.styleable.CarbaranHotView);
        if (array != null) {
            title = array.getString(3);
            number = array.getString(2);
            numberDescribe = array.getString(1);
            iconRes = array.getResourceId(0, 0);
            array.recycle();
        }
        // Must run before the setText calls below, because the view fields are assigned there.
        initView(context);
        tvIconTitle.setText(title);
        tvIconNumber.setText(number);
        tvIconNumberDescribe.setText(numberDescribe);
        ivIconImage.setImageResource(iconRes);


        // Hidden when the attribute is missing or empty. setIconNumbe sets the text later but does
        // not make it visible again.
        if (TextUtils.isEmpty(number)){
            tvIconNumber.setVisibility(GONE);
        }
    }

    public void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_carbrand_hot, this, true);
        tvIconTitle = (TextView) view.findViewById(R.id.tv_icon_title);
        tvIconNumber = (TextView) view.findViewById(R.id.tv_icon_number);
        tvIconNumberDescribe = (TextView) view.findViewById(R.id.tv_icon_number_describe);
        ivIconImage = (ImageView) view.findViewById(R.id.iv_icon_image);
        llMain = (LinearLayout) view.findViewById(R.id.ll_main);
        ivRed = (ImageView) view.findViewById(R.id.iv_red);
        barNum = (TextView) view.findViewById(R.id.bar_num);
    }

    /**
     * INVISIBLE keeps the dot's space in the layout.
     */
    public void hideRedDot() {
        ivRed.setVisibility(INVISIBLE);
    }

    public void hideRedBadge(){
        ivRed.setVisibility(INVISIBLE);
    }

    /**
     * Writes the count to both the number text and the badge, and shows the badge only when the
     * count is positive. For example, 3 shows the badge with "3". A count of 0 or less hides the
     * badge but still writes the text.
     */
    public void setIconNumbe(int number) {
        tvIconNumber.setText(number + "");
        if (number > 0) {
            barNum.setVisibility(VISIBLE);
        } else {
            barNum.setVisibility(INVISIBLE);
        }
        barNum.setText(number + "");
    }

    public void setIconClickCallback(CarbaranHotCallback callback){
        iconClickCallback = callback;
    }

    public interface CarbaranHotCallback {
        void onClick();
    }
}
