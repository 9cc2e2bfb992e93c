/*
 * Lets the user type a custom car model name and returns it to the calling activity, together with
 * the brand and series this screen was opened with. getIntentData captures the mode, brand and
 * series extras. The title bar's save button checks that the text is non-empty, passes the series
 * to AppPrefs.addCommenCar, and sends everything back with RESULT_OK before closing.
 */
package com.telvitix.app.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.CarBrand;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * This screen shares its layout with CustomColorActivity; only the title and the hint set in
 * initView differ.
 */
@ContentView(R.layout.activity_custom_model)
public class CustomModelActivity extends BaseActivity {
    @ViewInject(R.id.tobview)
    TobView tobView;
    @ViewInject(R.id.et_custom_model)
    EditText customModelEdit;
    private CarBrand carBrand;
    private CarSeries carSeries;
    /**
     * Holds -1 until getIntentData runs, and stays -1 when the caller passes no "mode" extra.
     */
    private int mode = -1;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        mode = getIntent().getIntExtra("mode", -1);
        carBrand = (CarBrand) getIntent().getSerializableExtra("carbrand");
        carSeries = (CarSeries) getIntent().getSerializableExtra("carseries");
    }

    @Override
    protected void initView() {
        tobView.setTitle("自定义车型");
        tobView.getBackView().setImageResource(R.mipmap.nav_return_c);
        TextView btnRight = tobView.getRightView();
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("保存");
        customModelEdit.setHint("自定义车型");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // Empty input only shows a toast, so nothing is returned and nothing is recorded
                // through AppPrefs.
                if (TextUtils.isEmpty(customModelEdit.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("自定义车型不能为空!");
                } else {
                    Intent intent = new Intent();
                    // Brand and series are sent back unchanged from the launching intent, so the
                    // caller can pair them with the typed model name.
                    intent.putExtra("carseries", carSeries);
                    intent.putExtra("carbrand", carBrand);
                    // The series is passed to AppPrefs.addCommenCar only on a successful save,
                    // never when the input is empty or the user goes back.
                    AppPrefs.addCommenCar(carSeries);
                    // The caller must read the typed name under "custommodel", next to the
                    // "carseries" and "carbrand" keys.
                    intent.putExtra("custommodel", customModelEdit.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

}
