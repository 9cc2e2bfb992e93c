/*
 * Shows the cities of one province, loaded from the server in a single request, and returns the
 * picked city together with that province. getIntentData reads the province name, initData
 * attaches the adapter and loads the list, and a row tap sets the result and finishes.
 */
package com.telvitix.app.activity.signature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import app.adapter.CitySignAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CitySignListInfo;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_apply_signature_select_province)
public class ApplySignatureSelectCityActivity extends BaseActivity {
    @ViewInject(R.id.tob_view)
    private TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    @ViewInject(R.id.list_view)
    private ListView listView;
    private CitySignAdapter adapter;
    private String provinceName;
    /**
     * Starts out empty for the adapter and is replaced by the parsed server list, so row taps
     * index the same list the adapter was last given.
     */
    private List<CitySignListInfo> cities = new ArrayList<>();

    @Override
    protected void initView() {
        tobView.setTitle("选择城市");
    }

    @Override
    protected void initData() {
        adapter = new CitySignAdapter(cities);
        listView.setAdapter(adapter);
        // Single request with no paging or search, filtered only by provinceName.
        loadCities();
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
                Intent intent = new Intent();
                intent.putExtra("provinceName", provinceName);
                // The province is echoed back alongside the city, so the caller gets both from
                // this one result.
                intent.putExtra("cityName", cities.get(position).getCityName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    public void loadCities() {
        statusView.showLoading();
        ApiRequests.listCities(provinceName, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                super.onSuccess(json);
                Gson gson = new Gson();
                // The field is reassigned rather than filled in place, and the same list is handed
                // to the adapter so that positions in the click handler match the rows shown.
                cities = gson.fromJson(json, new TypeToken<List<CitySignListInfo>>() {
                }.getType());
                adapter.setItems(cities);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Content is shown after both success and failure, so a failed request leaves an
                // empty list instead of an error view.
                statusView.showContent();
            }
        });
    }


    @Override
    protected void getIntentData() {
        super.getIntentData();
        // provinceName is read before initData runs its request, which relies on BaseActivity
        // calling getIntentData first.
        provinceName = getIntent().getStringExtra("provinceName");
    }

    /**
     * bankProvince is stored under "provinceName", the key getIntentData reads; context must be an
     * Activity because it is cast to start this screen for a result.
     */
    public static void start(Context context, String bankProvince, int requestCode) {
        Intent intent = new Intent(context, ApplySignatureSelectCityActivity.class);
        intent.putExtra("provinceName", bankProvince);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
