/*
 * A three-step progress indicator for a signing application. Each showStepN paints the earlier
 * steps as completed, step N as in progress, marks tips 1 to N as selected, and colours the
 * connecting lines reached so far. The methods only move states forward and never reset a later
 * step. So showStepTwo after showStepThree leaves step three and the right line as they were.
 */
package com.telvitix.app.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvitix.app.R;

/**
 *
 *申请签约流程进度
 */
public class ApplySignatureProcessView extends FrameLayout {

    private TextView stepOneText;

    private TextView tipOneText;

    private TextView stepTwoText;

    private TextView tipTwoText;

    private TextView stepThreeText;

    private TextView tipThreeText;

    private Context context;

    private View lineLeft;

    private View lineRight;

    public ApplySignatureProcessView(Context context) {
        this(context, null);
        // The context is stored again after the delegating constructor has already set it.
        this.context = context;
    }

    public ApplySignatureProcessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public ApplySignatureProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated with attach set to true, so the returned root is this view and the lookups
        // below search its new children.
        View rootView = LayoutInflater.from(context)
                .inflate(R.layout.view_apply_signature_process, this, true);

        stepOneText = (TextView) rootView.findViewById(R.id.tv_process_step1);
        tipOneText = (TextView) rootView.findViewById(R.id.tv_process_tip1);

        stepTwoText = (TextView) rootView.findViewById(R.id.tv_process_step2);
        tipTwoText = (TextView) rootView.findViewById(R.id.tv_process_tip2);

        stepThreeText = (TextView) rootView.findViewById(R.id.tv_process_step3);
        tipThreeText = (TextView) rootView.findViewById(R.id.tv_process_tip3);

        lineLeft = rootView.findViewById(R.id.view_line_left);
        lineRight = rootView.findViewById(R.id.view_line_right);
    }

    /**
     * Same effect as showStepOne.
     */
    public void setFirstStep() {
        showStepOne();
    }

    /**
     * Only step one is touched. Steps two and three, and both lines, keep their current look.
     */
    public void showStepOne() {
        stepOneText.setBackgroundResource(R.drawable.tv_apply_signature_process_bg_doing);
        stepOneText.setTextColor(ContextCompat.getColor(context, R.color.color_ff6c00));
        // The selected state marks the tip as reached.
        tipOneText.setSelected(true);
    }

    public void showStepTwo() {

        stepOneText.setBackgroundResource(R.drawable.tv_apply_signature_process_bg_completed);
        stepOneText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        tipOneText.setSelected(true);

        stepTwoText.setBackgroundResource(R.drawable.tv_apply_signature_process_bg_doing);
        stepTwoText.setTextColor(ContextCompat.getColor(context, R.color.color_ff6c00));
        tipTwoText.setSelected(true);

        // The left line is coloured from step two onward. The right line is coloured only in
        // showStepThree.
        lineLeft.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ff6c00));
    }

    public void showStepThree() {

        stepOneText.setBackgroundResource(R.drawable.tv_apply_signature_process_bg_completed);
        stepOneText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        tipOneText.setSelected(true);

        stepTwoText.setBackgroundResource(R.drawable.tv_apply_signature_process_bg_completed);
        stepTwoText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        tipTwoText.setSelected(true);

        stepThreeText.setBackgroundResource(R.drawable.tv_apply_signature_process_bg_doing);
        stepThreeText.setTextColor(ContextCompat.getColor(context, R.color.color_ff6c00));
        tipThreeText.setSelected(true);

        lineLeft.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ff6c00));
        lineRight.setBackgroundColor(ContextCompat.getColor(context, R.color.color_ff6c00));
    }
}
