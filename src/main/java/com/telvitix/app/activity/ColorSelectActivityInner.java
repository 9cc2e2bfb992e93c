/*
 * Lets the user pick a car's interior color and returns it to the calling screen under the extra
 * "inner". getIntentData reads the module id and the isCarSearch and isOrder flags. initView needs
 * them set to decide whether a header row exists, and initListener needs initView to have found
 * the custom-color row in the footer. initData fetches the interior color names. A list row, the
 * header or a custom color each end with setResult(RESULT_OK) and finish.
 */
package com.telvitix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.adapter.InnerColorAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_color_selectinner)
public class ColorSelectActivityInner extends BaseActivity{

    @ViewInject(R.id.cus_public_car)
    private TobView titleBar;

    private View footerView;

    @ViewInject(R.id.lv_select_out_color)
    private ListView colorList;

    /**
     * Read from "moudleid" and used only for the color request; the custom color screen is opened
     * without it.
     */
    private long moduleId;
    private List<String> colors;
    private InnerColorAdapter adapter;

    private RelativeLayout customColorLayout;

    private View headerView;

    private boolean isCarSearch;
    //是否已订单进入
    private boolean isOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("内饰颜色");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
    }

    @Override
    protected void initView() {
        footerView = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.item_foot_color, null);

        // The header exists only outside order mode. It moves every color one position down, and
        // the click handler undoes that with position - 1.
        if (!isOrder) {
            if (isCarSearch){
                headerView = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.item_tob_color_unlimited_incer, null);
            }else{
                headerView = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.item_tob_color_all_incer, null);
            }
            colorList.addHeaderView(headerView);
        }

        //添加底部view
        colorList.addFooterView(footerView);

        // Must run before initListener, which attaches the custom-color click to this row.
        customColorLayout = (RelativeLayout) footerView.findViewById(R.id.rl_user_defined);
    }

    @Override
    protected void initData() {
        LoadingDialog.showLoading(this);
        ApiRequests.getCarInnerColors(moduleId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Expected to be a JSON array of strings; colors stays null until this callback or
                // onError runs.
                colors =  gson.fromJson(result, new TypeToken<List<String>>(){}.getType());

                adapter = new InnerColorAdapter(colors);
                colorList.setAdapter(adapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastHelper.getInstance().showCustomToast("内饰颜色加载失败");
                // An empty list keeps colors non-null, so the click handler's bounds checks still
                // work after a failed load.
                colors = new ArrayList<String>();
                adapter = new InnerColorAdapter(colors);
                colorList.setAdapter(adapter);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null){
            moduleId = getIntent().getLongExtra("moudleid", 0);
            isCarSearch = getIntent().getBooleanExtra("isCarSearch", false);
            isOrder = getIntent().getBooleanExtra("isOrder", false);
        }
    }

    @Override
    protected void initListener() {

        customColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ColorSelectActivityInner.this, CustomColorActivity.class);
                // Here request code 1 means the custom color screen, while on the exterior screen
                // code 1 is this screen; onActivityResult below depends on this meaning.
                startActivityForResult(intent, 1);
            }
        });

        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }
            @Override
            public void onRightClick() {

            }
        });

        colorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isOrder) {
                    // With 3 colors outside order mode the header is at 0, positions 1 to 3 map to
                    // indices 0 to 2, and the footer at 4 fails the bound.
                    if (position < colors.size() + 1 && position > 0) {

                        Intent intent = new Intent();
                        intent.putExtra("inner", colors.get(position - 1));

                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (position == 0) {

                        // The header row returns a fixed label rather than a list entry: "不限" in
                        // car search, "色全" otherwise.
                        Intent intent = new Intent();
                        if (isCarSearch) {
                            intent.putExtra("inner", "不限");
                        } else {
                            intent.putExtra("inner", "色全");
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }else{
                    // With no header in order mode, position is the index itself; the footer at
                    // colors.size() fails the test.
                    if (position < colors.size()){

                        Intent intent = new Intent();
                        intent.putExtra("inner", colors.get(position));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            // The custom color arrives under "cuntomcolor" and is passed on under "inner", the key
            // the exterior screen reads, so the caller sees both ways of choosing the same way.
            // Backing out of the custom screen gives RESULT_CANCELED and leaves this screen open.
            if (requestCode == 1){
                Intent intent = new Intent();
                intent.putExtra("inner", data.getStringExtra("cuntomcolor"));

                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
