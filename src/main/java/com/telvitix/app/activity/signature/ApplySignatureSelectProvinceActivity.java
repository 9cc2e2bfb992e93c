/*
 * Shows the provinces available for a given bank, and selecting one opens the city picker. Once
 * the city picker returns successfully, its result is passed on as this screen's result. The bank
 * name comes from the launching intent and filters a single province request. The picked province
 * and city therefore reach the original caller in one intent, produced by
 * ApplySignatureSelectCityActivity.
 */
package com.telvitix.app.activity.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.adapter.ProvinceSignAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.ProvinceSignListInfo;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apply_signature_select_province)
public class ApplySignatureSelectProvinceActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    @ViewInject(R.id.list_view)
    private ListView listView;
    private ProvinceSignAdapter adapter;
    private List<ProvinceSignListInfo> provinces = new ArrayList<>();
    private String bankName;
    /**
     * Request code used to start the city picker; onActivityResult forwards only results carrying
     * this code.
     */
    private int requestCode = 1;

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        adapter = new ProvinceSignAdapter(provinces);
        listView.setAdapter(adapter);
        // Loads once with bankName as the only filter; there is no paging or search here.
        loadProvinces();
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // This screen stays open while the city is chosen, and the choice is completed in
                // onActivityResult.
                ApplySignatureSelectCityActivity.start(ApplySignatureSelectProvinceActivity.this, provinces.get(position).getProvinceName(),requestCode);
            }
        });
    }

    public void loadProvinces(){
        statusView.showLoading();
        ApiRequests.listProvinces(bankName,new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Gson gson = new Gson();
                // The field is replaced with the parsed list, which the adapter also receives, so
                // tap positions line up with the rows shown.
                provinces = gson.fromJson(json, new TypeToken<List<ProvinceSignListInfo>>(){}.getType());
                adapter.setItems(provinces);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Content is shown after success or failure alike, so a failed request leaves an
                // empty list rather than an error view.
                statusView.showContent();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must pass: a cancelled city picker or a result under another code leaves
        // this screen open so another province can be chosen.
        if(resultCode==Activity.RESULT_OK && requestCode==this.requestCode){
            // The city picker's intent, carrying "provinceName" and "cityName", is passed on
            // unchanged.
            setResult(Activity.RESULT_OK,data);
            finish();
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The bank name is null when the launcher left it out; it is sent as the province filter
        // as is.
        bankName = getIntent().getStringExtra("bankName");
    }

    /**
     * Stores bankName under the key getIntentData reads; context must be an Activity because it is
     * cast to start this screen for a result.
     */
    public static void start(Context context, String bankName,int requestCode){
        Intent intent = new Intent(context,ApplySignatureSelectProvinceActivity.class);
        intent.putExtra("bankName",bankName);
        ((Activity)context).startActivityForResult(intent,requestCode);
    }
}
