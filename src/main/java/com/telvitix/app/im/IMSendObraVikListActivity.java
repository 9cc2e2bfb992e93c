/*
 * Hosts IMSendObraVikListFragment in flyt_content and forwards the title bar and back key to it.
 * initView keeps a fragment already attached to that container and adds a new one only when none
 * exists. The title bar's back button and the hardware back key both call the fragment's
 * onKeyDown, and the right button calls obraVikListDetail, so closing the screen is left to the
 * fragment. launch starts the screen for a result.
 */
package com.telvitix.app.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_im_send_car_source_list)
public class IMSendObraVikListActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;

    private IMSendObraVikListFragment fragment = null;

    /**
     * Only delegates; this screen reads no extras of its own.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
    }

    @Override
    protected void initView() {

        // Looking the fragment up by container id finds one the FragmentManager re-attached after
        // the activity was recreated; returning early keeps that instance as the one the listeners
        // forward to.
        fragment = (IMSendObraVikListFragment) getSupportFragmentManager().findFragmentById(R.id.flyt_content);
        if (fragment != null) {
            return;
        }
        fragment = new IMSendObraVikListFragment();
        // A new fragment instance is added to flyt_content only when none was restored there.
        getSupportFragmentManager().beginTransaction().add(R.id.flyt_content, fragment).commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                if (fragment != null) {
                    fragment.onKeyDown();
                }
            }

            @Override
            public void onRightClick() {
                if (fragment != null) {
                    fragment.obraVikListDetail();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // The back key is always consumed by returning true, so the default back handling never
        // runs and the activity does not finish here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fragment != null) {
                fragment.onKeyDown();
            }
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * context is cast to Activity, so passing a non-Activity Context throws ClassCastException;
     * the result reaches the caller's onActivityResult with requestCode.
     */
    public static void launch(Context context, int requestCode) {
        Intent intent = new Intent(context, IMSendObraVikListActivity.class);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
