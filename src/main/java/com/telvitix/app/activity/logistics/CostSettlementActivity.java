/*
 * Shows a static explanation of how logistics cost is settled. The title bar gets a white
 * background and an orange title, and the two explanation texts are coloured in code. The formula
 * line is built as a SpannableStringBuilder that reads "物流费用 = 车辆运输费 + 商品车运输保险", with the cost
 * terms in orange and the operators in grey. The back button finishes the activity.
 */
package com.telvitix.app.activity.logistics;

import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @Description: 费用结算
 */
@ContentView(R.layout.activity_cost_settlement)
public class CostSettlementActivity extends BaseActivity {

    @ViewInject(R.id.tobView)
    private TobView titleBar;
    @ViewInject(R.id.tv_logistics_cost_explain)
    private TextView explainText;
    @ViewInject(R.id.tv_logistics_cost_calculation)
    private TextView calculationText;

    @Override
    protected void initView() {
        titleBar.getBackView().setImageResource(R.mipmap.nav_return2);
        titleBar.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this, R.color.white1));
        titleBar.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        titleBar.setTitle("费用结算");
        // Resets the calculation text from the string already in the layout, passed through
        // SpanUtil.highlight with the same orange as the title.
        calculationText.setText(SpanUtil.highlight(calculationText.getText().toString(), "#ff6c00", 5, 9, this));
        // Terms and operators are appended in turn, each followed by a colour call: orange after
        // each of the three cost terms and grey after " = " and " + ".
        SpannableStringBuilder builder = SpanUtil.getBuilder("物流费用")
                .setForegroundColor(ContextCompat.getColor(this, R.color.color_ff6c00))
                .append((CharSequence) " = ")
                .setForegroundColor(ContextCompat.getColor(this, R.color.color_999999))
                .append((CharSequence) "车辆运输费")
                .setForegroundColor(ContextCompat.getColor(this, R.color.color_ff6c00))
                .append((CharSequence) " + ")
                .setForegroundColor(ContextCompat.getColor(this, R.color.color_999999))
                .append((CharSequence) "商品车运输保险")
                .setForegroundColor(ContextCompat.getColor(this, R.color.color_ff6c00))
                .create();
        explainText.setText(builder);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
