/*
 * getIntentData reads the car-source id before initView places SeekCarListFragment into
 * flyt_content. The top bar's left button and the hardware back key both route to backJudge. The
 * three static launchers differ in how the id arrives, whether FLAG_ACTIVITY_NEW_TASK is set and
 * whether a MatchSeekCarSeach event is posted.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

import app.obravik.SeekCarListFragment;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.event.MatchSeekCarSeach;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows SeekCarListFragment for one car source, mode 3. The id comes from the "obraVikId" intent
 * extra.
 */
@ContentView(R.layout.activity_car_seach_information)
public class MatchCarSearchInformationActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;

    private FragmentManager fm;
    private String obraVikId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        fm = getSupportFragmentManager();
        // Uses the obraVikId read in getIntentData.
        if (fm.findFragmentById(R.id.flyt_content) == null) {
            fm.beginTransaction().add(R.id.flyt_content, SeekCarListFragment.newInstanceByObraVik(3, obraVikId)).commit();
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
                backJudge();
            }
        });
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // A missing extra leaves obraVikId null, and that null is passed to the fragment
        // unchanged.
        if (getIntent() != null) {
            obraVikId = getIntent().getStringExtra("obraVikId");

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back so that backJudge decides what happens, the same as the top bar's back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backJudge();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 外部调用入口long类型
     */
    public static void launchWithLongId(Context context, long obraVikId) {
        Intent intent = new Intent(context, MatchCarSearchInformationActivity.class);
        intent.putExtra("obraVikId", String.valueOf(obraVikId));
        // NEW_TASK allows starting from a non-Activity context. The event carrying the numeric id
        // is posted right after startActivity is called.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        MatchSeekCarSeach mathSeekCarSeach = new MatchSeekCarSeach();
        mathSeekCarSeach.setObraVikId(obraVikId);
        EventBus.getDefault().post(mathSeekCarSeach);
    }

    /**
     * 外部调用入口String类型
     */
    public static void launchWithStringId(Context context, String obraVikId) {
        // Passes the string id unchanged, with no NEW_TASK flag and no event, unlike
        // launchWithLongId.
        Intent intent = new Intent(context, MatchCarSearchInformationActivity.class);
        intent.putExtra("obraVikId", obraVikId);
        context.startActivity(intent);
    }

    /**
     * 外部调用入口不带event
     */
    public static void launchWithoutEvent(Context context, long obraVikId) {
        // Builds the same intent as launchWithLongId but sets no NEW_TASK flag and posts no
        // MatchSeekCarSeach event.
        Intent intent = new Intent(context, MatchCarSearchInformationActivity.class);
        intent.putExtra("obraVikId", String.valueOf(obraVikId));
        context.startActivity(intent);
    }


}
