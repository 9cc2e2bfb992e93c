/*
 * Presents the special-offer list under a title bar titled in the layout's orange-free style,
 * whose back arrow finishes the activity; start opens it with a bare intent.
 */
package com.telvitix.app.activity.obravik;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.obravik.ObraVikListFragment;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows a ObraVikListFragment built with newInstanceForType(4) under a title bar. No intent
 * extras are read.
 */
@ContentView(R.layout.activity_special_offer_car_source_list)
public class SpecialOfferObraVikListActivity  extends BaseActivity{

    @ViewInject(R.id.tobView)
    TobView tobView;

    @Override
    protected void initView() {
        tobView.getBackView().setImageResource(R.mipmap.nav_return_c);
        tobView.setTitle("特价车源");
        // The container is checked first because the fragment manager restores the earlier
        // fragment after recreation, and adding another one would put two lists in the same
        // container.
        if (getSupportFragmentManager().findFragmentById(R.id.flyt_content) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.flyt_content, ObraVikListFragment.newInstanceForType(4)).commit();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
       tobView.setLeftOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               finish();
           }
       });
    }
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext,SpecialOfferObraVikListActivity.class);
        mContext.startActivity(intent);
    }
}
