package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;

import app.obravik.CarBrandListFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Hosts a single CarBrandListFragment, created with argument 3, in the fl_carbrand container;
 * start() is the entry point.
 */
@ContentView(R.layout.activity_main_carbrand)
public class SettingMainProducts extends BaseActivity {
    @ViewInject(R.id.fl_carbrand)
    private FrameLayout carBrandContainer;

    private CarBrandListFragment carBrandFragment;

    @Override
    protected void initView() {
        // After recreation (for example on rotation) the fragment manager already holds the
        // restored fragment, so adding another would stack a duplicate. In that case
        // carBrandFragment stays null.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_carbrand) == null) {
            carBrandFragment = CarBrandListFragment.newInstance(3);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_carbrand, carBrandFragment).commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }




    public static void start(Context context) {
        Intent intent = new Intent(context, SettingMainProducts.class);
        context.startActivity(intent);
    }
}
