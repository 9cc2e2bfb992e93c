/*
 * Hosts an ObraVikListFragment built for search matching, using the id from the carSearchId extra,
 * below a title bar whose back arrow finishes the activity. initView builds the fragment and
 * passes the MATCH_CAR_SOURCE code to submitBury; initData does nothing.
 */
package com.telvitix.app.activity.obravik;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.obravik.ObraVikListFragment;

import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_match_car_source)
public class MatchObraVikActivity extends BaseActivity {

    @ViewInject(R.id.tobview)
    private TobView tobView;

    @ViewInject(R.id.flyt_content)
    private FrameLayout contentLayout;

    private String carSearchId;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        carSearchId = getIntent().getStringExtra("carSearchId");

    }

    @Override
    protected void initView() {
        tobView.getBackView().setImageResource(R.mipmap.nav_return_c);
        tobView.setTitle("匹配车源");
        // The container is checked first because after recreation the fragment manager restores
        // the earlier fragment, and adding another one would stack two lists in the same
        // container.
        if (getSupportFragmentManager().findFragmentById(R.id.flyt_content) == null) {
            // The value 1 is passed through unchanged to newInstanceForSearch along with the id.
            // The id is null if the activity was started without the extra.
            getSupportFragmentManager().beginTransaction().add(R.id.flyt_content, ObraVikListFragment.newInstanceForSearch(1,carSearchId)).commit();
        }
        submitBury(ResultCodes.MATCH_CAR_SOURCE);
    }


    @Override
    protected void initData() {

    }

    public static void start(Context mContext, long carSearchId) {
        Intent intent = new Intent(mContext,MatchObraVikActivity.class);
        // getIntentData() reads the id as a String
        intent.putExtra("carSearchId",String.valueOf(carSearchId));
        mContext.startActivity(intent);
    }

    /**
     * Takes the id as given. The long overload converts its id to a String first, so both
     * overloads store a String under the same key.
     */
    public static void start(Context mContext, String carSearchId) {
        Intent intent = new Intent(mContext,MatchObraVikActivity.class);
        intent.putExtra("carSearchId",carSearchId);
        mContext.startActivity(intent);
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
}
