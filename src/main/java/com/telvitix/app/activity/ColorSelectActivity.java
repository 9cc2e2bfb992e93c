/*
 * Lets the user pick a car's exterior color and then, on a second screen, its interior color, and
 * returns both to the caller. getIntentData reads the module id and the isCarSearch and isOrder
 * flags. initView needs those flags already set to decide whether a header row exists, and
 * initListener needs initView to have found the custom-color row in the footer. initData fetches
 * the color names into colors. A list click or a custom color stores the exterior pick in
 * selectedColor and opens the interior screen under request code 1, and that screen's reply is
 * paired with selectedColor and sent back.
 */
package com.telvitix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.adapter.OuterColorAdapter;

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

@ContentView(R.layout.activity_color_select)
public class ColorSelectActivity extends BaseActivity{

    @ViewInject(R.id.cus_public_car)
    private TobView titleBar;

    @ViewInject(R.id.lv_select_out_color)
    private ListView colorList;

    /**
     * Sent to the color request and to every screen opened from here under the extra key
     * "moudleid"; it is 0 when the intent lacks that key.
     */
    private long moduleId;

    /**
     * Null until the color request returns through onSuccess or onError; the click handler indexes
     * into it using the position mapping described there.
     */
    private List<String> colors;

    private OuterColorAdapter adapter;

    private boolean isCarSearch;
    //是否已订单进入
    private boolean isOrder;

    //顶部View
    private View headerView;

    private View footerView;

    private RelativeLayout customColorLayout;

    /**
     * Holds the exterior pick while the interior screen is open, so onActivityResult can pair it
     * with that screen's reply.
     */
    private String selectedColor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("外观颜色");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
    }

    @Override
    protected void initView() {

        footerView = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.item_foot_color, null);

        // In order mode no header is added, so color i sits at list position i. Otherwise the
        // header takes position 0 and color i moves to i + 1, and the click handler follows the
        // same layout.
        if (!isOrder) {
            if (isCarSearch){
                headerView = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.item_tob_color_unlimited, null);
            }else{
                headerView = LayoutInflater.from(BaseApplication.appContext).inflate(R.layout.item_tob_color_all, null);
            }
            colorList.addHeaderView(headerView);
        }

        //添加底部view
        colorList.addFooterView(footerView);

        // The custom-color row lives inside the footer, so it is looked up here; initListener
        // attaches its click handler and must run after this.
        customColorLayout = (RelativeLayout) footerView.findViewById(R.id.rl_user_defined);
    }

    @Override
    protected void initData() {
        LoadingDialog.showLoading(this);
        ApiRequests.getCarOutColors(moduleId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // The response is expected to be a JSON array of color-name strings.
                colors =  gson.fromJson(result, new TypeToken<List<String>>(){}.getType());

                adapter = new OuterColorAdapter(colors);
                colorList.setAdapter(adapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastHelper.getInstance().showCustomToast("外观颜色加载失败");
                // On failure an empty list is installed, so colors is non-null and the list shows
                // only its header and footer rows.
                colors = new ArrayList<String>();
                adapter = new OuterColorAdapter(colors);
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

        // Custom colors use request code 2; onActivityResult then treats the returned value as the
        // exterior pick.
        customColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ColorSelectActivity.this, CustomColorActivity.class);
                intent.putExtra("moudleid", moduleId);
                startActivityForResult(intent, 2);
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
                    // Outside order mode the header is at 0 and the footer at colors.size() + 1.
                    // With 5 colors, positions 1 to 5 pass this test and map to indices 0 to 4,
                    // while position 6, the footer, matches neither branch and does nothing here.
                    if (position < colors.size() + 1 && position > 0) {

                        Intent intent = new Intent(ColorSelectActivity.this, ColorSelectActivityInner.class);
                        intent.putExtra("moudleid", moduleId);
                        intent.putExtra("isOrder", isOrder);
                        intent.putExtra("isCarSearch", isCarSearch);
                        startActivityForResult(intent, 1);

                        // Recorded after the launch, which works because the interior screen's
                        // reply only arrives in a later onActivityResult call.
                        selectedColor = colors.get(position - 1);
                    } else if (position == 0) {

                        //selectedColor   不限  色全

                        Intent intent = new Intent(ColorSelectActivity.this, ColorSelectActivityInner.class);
                        intent.putExtra("moudleid", moduleId);
                        intent.putExtra("isOrder", isOrder);
                        intent.putExtra("isCarSearch", isCarSearch);
                        startActivityForResult(intent, 1);

                        // The header row stands for no particular color, so a fixed label is
                        // stored: "不限" in car search, "色全" otherwise.
                        if (isCarSearch){
                            selectedColor = "不限";
                        }else{
                            selectedColor = "色全";
                        }
                    }
                }else{
                    // Order mode has no header, so position is the index. With 5 colors the footer
                    // sits at position 5 and fails this test.
                    if (position < colors.size()){

                        Intent intent = new Intent(ColorSelectActivity.this, ColorSelectActivityInner.class);
                        intent.putExtra("moudleid", moduleId);
                        intent.putExtra("isOrder", isOrder);
                        intent.putExtra("isCarSearch", isCarSearch);
                        startActivityForResult(intent, 1);

                        selectedColor = colors.get(position);
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child screen that calls finish() without setResult returns RESULT_CANCELED, so this
        // screen stays open and keeps the last selectedColor until the next pick replaces it.
        if (resultCode == RESULT_OK) {

            //下级页面来  返回到外观  内饰列表
            if (requestCode == 1){
                if (data != null){

                    // The caller gets both picks: "out" from selectedColor and "inner" copied from
                    // the interior screen's reply.
                    Intent intent = new Intent();
                    intent.putExtra("out", selectedColor);
                    intent.putExtra("inner", data.getStringExtra("inner"));

                    setResult(RESULT_OK, intent);
                    finish();
                }
            }else if (requestCode == 2){
                // The custom color screen replies under the key "cuntomcolor". Its value becomes
                // the exterior pick, and then the interior screen opens with the same extras a
                // list click sends.
                selectedColor = data.getStringExtra("cuntomcolor");
                Intent intent = new Intent(ColorSelectActivity.this, ColorSelectActivityInner.class);
                intent.putExtra("isCarSearch", isCarSearch);
                intent.putExtra("isOrder", isOrder);
                intent.putExtra("moudleid", moduleId);
                startActivityForResult(intent, 1);
            }
        }
    }
}
