/*
 * Shows three car-type rows, marks the row that matches the code passed in by the caller, and
 * returns the tapped row's code to the caller. Codes run in reverse of row order: the first row
 * returns 2, the second 1 and the third 0. initView uses the same mapping to mark the incoming
 * value, so a code sent back in on a later visit highlights the same row that produced it.
 */
package com.telvitix.app.activity.logistics;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 作用:选择车型列表
 */

@ContentView(R.layout.activity_select_car_type)
public class SelectCarTypeActivity extends BaseActivity{

    @ViewInject(R.id.tobView)
    private TobView titleBar;

    @ViewInject(R.id.llyt_car_type1)
    private LinearLayout carType1Layout;
    @ViewInject(R.id.iv_checked1)
    private ImageView checkedIcon1;

    @ViewInject(R.id.llyt_car_type2)
    private LinearLayout carType2Layout;
    @ViewInject(R.id.iv_checked2)
    private ImageView checkedIcon2;

    @ViewInject(R.id.llyt_car_type3)
    private LinearLayout carType3Layout;
    @ViewInject(R.id.iv_checked3)
    private ImageView checkedIcon3;

    /**
     * -1 is also the value when the extra is absent. It matches no case in initView, so no row
     * starts marked.
     */
    private int selectedCarType = -1;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        selectedCarType = getIntent().getIntExtra("selectedCarType",-1);
    }


    @Override
    protected void initView() {
        titleBar.getBackView().setImageResource(R.mipmap.nav_return2);
        titleBar.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this, R.color.white1));
        titleBar.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        titleBar.setTitle("");

        // Depends on getIntentData having filled selectedCarType first. Any value outside 0..2
        // leaves every icon as the layout set it.
        switch (selectedCarType){
            case 0:
                checkedIcon3.setImageResource(R.mipmap.btn_selected);
                break;
            case 1:
                checkedIcon2.setImageResource(R.mipmap.btn_selected);
                break;
            case 2:
                checkedIcon1.setImageResource(R.mipmap.btn_selected);
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes without setResult, so the caller receives RESULT_CANCELED and no
                // selectedCarType extra.
                finish();
            }
        });

        carType1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icons are switched before finish, then code 2 is returned for the first row.
                // RESULT_OK tells the caller that selectedCarType is present.
                checkedIcon1.setImageResource(R.mipmap.btn_selected);
                checkedIcon2.setImageResource(R.mipmap.btn_unselected);
                checkedIcon3.setImageResource(R.mipmap.btn_unselected);
                Intent data = new Intent();
                data.putExtra("selectedCarType",2);
                setResult(RESULT_OK,data);
                finish();
            }
        });

        carType2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedIcon1.setImageResource(R.mipmap.btn_unselected);
                checkedIcon2.setImageResource(R.mipmap.btn_selected);
                checkedIcon3.setImageResource(R.mipmap.btn_unselected);
                Intent data = new Intent();
                // The middle row maps to code 1 both here and in initView.
                data.putExtra("selectedCarType",1);
                setResult(RESULT_OK,data);
                finish();
            }
        });

        carType3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkedIcon1.setImageResource(R.mipmap.btn_unselected);
                checkedIcon2.setImageResource(R.mipmap.btn_unselected);
                checkedIcon3.setImageResource(R.mipmap.btn_selected);
                Intent data = new Intent();
                // The last row returns 0, which initView marks on checkedIcon3.
                data.putExtra("selectedCarType",0);
                setResult(RESULT_OK,data);
                finish();
            }
        });
    }
}
