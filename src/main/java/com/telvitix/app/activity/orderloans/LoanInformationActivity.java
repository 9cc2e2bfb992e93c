/*
 * Shows a loan's payment voucher images in a three-column grid with the remark text below, and
 * opens a full-screen pager when a tile is tapped. start passes a comma-separated URL string and a
 * remark through the Intent, and getIntentData stores them in fields. initView builds one square
 * ImageView per URL once the grid has been laid out, so it needs getIntentData to have run first.
 * initData only sets the remark, and the title bar closes the screen or dials the service hotline.
 */
package com.telvitix.app.activity.orderloans;

import imageloader.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import java.util.ArrayList;
import java.util.Arrays;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 放款凭证
 */
@ContentView(R.layout.activity_loan_information)
public class LoanInformationActivity extends BaseActivity {
    @ViewInject(R.id.tob_view)
    private TobView titleBar;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    @ViewInject(R.id.grid_layout)
    private GridLayout gridLayout;

    @ViewInject(R.id.tv_remark)
    private TextView remarkText;

    /**
     * Comma-separated image URLs; when null or empty, initView creates no tiles at all.
     */
    private String voucherUrl;
    private String remark;

    @Override
    protected void initView() {
        if (!TextUtils.isEmpty(voucherUrl)) {
            // String.split drops trailing empty pieces, so a trailing comma adds no tile, while an
            // empty piece between two commas still gives a tile with an empty URL.
            final String[] array = voucherUrl.split(",");
            final ArrayList<String> picList = new ArrayList<>(Arrays.asList(array));
            // Posted to the grid's message queue so getWidth is read after layout; read directly
            // in initView the grid may not be measured yet and report 0.
            gridLayout.post(new Runnable() {
                @Override
                public void run() {
                    // Subtracts two 10dp gaps and divides by three: a 1080px wide grid at 3x
                    // density gives (1080 - 60) / 3 = 340px per square tile.
                    int width = (gridLayout.getWidth() - DensityUtils2.dp2px(10.0F) * 2) / 3;
                    for (int i = 0; i < picList.size(); i++) {
                        // position is a final copy of i so each tile's click listener opens its
                        // own image.
                        final int position = i;
                        ImageView iv = new ImageView(LoanInformationActivity.this);
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                        params.width = width;
                        params.height = width;
                        params.rightMargin = DensityUtils2.dp2px(10.0F);
                        params.bottomMargin = DensityUtils2.dp2px(10.0F);
                        iv.setLayoutParams(params);
                        // The 1px padding lets the orange background show through as a thin frame
                        // around each image.
                        iv.setPadding(1, 1, 1, 1);
                        iv.setBackgroundResource(R.drawable.tv_orange_bg);

                        ImageLoader.with(LoanInformationActivity.this).load(picList.get(position)).applyOptions().into(iv);

                        iv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(LoanInformationActivity.this, ImagePagerActivity.class);
                                // The pager receives the full list together with the tapped index,
                                // so it can open on that image and swipe through every voucher.
                                intent.putStringArrayListExtra("image_list", picList);
                                intent.putExtra("image_position", position);
                                intent.putExtra("title", "放款凭证");
                                startActivity(intent);
                            }
                        });
                        gridLayout.addView(iv);
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        remarkText.setText(remark);
    }

    @Override
    protected void initListener() {
        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                PhoneUtils.dialServiceHotline(LoanInformationActivity.this);
            }
        });
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        voucherUrl = getIntent().getStringExtra("loanVoucherUrl");
        remark = getIntent().getStringExtra("loanRemark");
    }

    public static void start(Context context, String loanVoucherUrl, String loanRemark) {
        Intent intent = new Intent(context, LoanInformationActivity.class);
        intent.putExtra("loanVoucherUrl", loanVoucherUrl);
        intent.putExtra("loanRemark", loanRemark);
        context.startActivity(intent);
    }
}
