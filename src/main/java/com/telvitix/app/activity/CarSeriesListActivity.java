/*
 * Lists the car series of the brand passed in, with sticky headers, and routes a tapped series
 * according to mode. In modes 0 and 2 it opens CarCategoryListActivity for a result and forwards
 * any RESULT_OK reply to its own caller, so a selection made further down returns through this
 * screen. Other modes open a filtered listing for the series. getIntentData fills carBrand, mode
 * and hideCustomModel, which initView, loadSeries and the click handlers then read. seriesList,
 * set by the request, is what both the adapter and the click handlers index.
 */
package com.telvitix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.CarSeriesAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.activity.obravik.ObraVikFilterListActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.CarBrand;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_car_series_list)
public class CarSeriesListActivity extends BaseActivity {

    @ViewInject(R.id.tobview)
    TobView titleBar;
    @ViewInject(R.id.lv_car_series)
    StickyListHeadersListView seriesListView;
    @ViewInject(R.id.tv_empty_status)
    TextView emptyStatusView;

    /**
     * Read from the carbrand extra; when it is null nothing is loaded and the title is left unset.
     */
    private CarBrand carBrand;
    private CarSeriesAdapter adapter;
    private List<CarSeries> seriesList;
    /**
     * Stays -1 when no mode extra is given, which the click handler treats like every mode other
     * than 0 and 2.
     */
    private int mode = -1;
    /**
     * Only forwarded to CarCategoryListActivity; nothing else on this screen reads it.
     */
    private boolean hideCustomModel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            hideCustomModel = getIntent().getBooleanExtra("hideCustomModel", false);
            mode = getIntent().getIntExtra("mode", -1);
            carBrand = (CarBrand) getIntent().getSerializableExtra("carbrand");
        }
    }

    @Override
    protected void initView() {
        if (carBrand != null && !TextUtils.isEmpty(carBrand.getName())) {
            titleBar.setTitle(carBrand.getName());
        }
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        // Mode 0 shows a right button that lets the caller take the brand without choosing a
        // series.
        if (mode == 0) {
            TextView btnRight = titleBar.getRightView();
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("不限");
        }
    }

    @Override
    protected void initData() {
        adapter = new CarSeriesAdapter(this);
        // Headers stay pinned at the top while scrolling, with list rows drawn beneath them.
        seriesListView.setDrawingListUnderStickyHeader(true);
        seriesListView.setAreHeadersSticky(true);
        seriesListView.setAdapter(adapter);
        loadSeries();
    }

    /**
     * Requests the series of the brand by id; a null parse becomes an empty list so showSeries can
     * choose between the empty message and the list. On error the list is hidden and the status
     * text asks for a retry.
     */
    private void loadSeries() {
        if (carBrand != null) {
            LoadingDialog.showLoading(this);
            ApiRequests.getCarSeries(carBrand.getId(), new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    seriesList = gson.fromJson(result, new TypeToken<List<CarSeries>>() {
                    }.getType());
                    if (seriesList == null) {
                        seriesList = new ArrayList<CarSeries>();
                    }
                    showSeries();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    emptyStatusView.setVisibility(View.VISIBLE);
                    seriesListView.setVisibility(View.GONE);
                    emptyStatusView.setText("加载失败，请点击重新加载！");
                }
            });
        }
    }

    @Override
    protected void initListener() {
        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // In mode 0 the brand alone is returned with RESULT_OK; in other modes the screen
                // just closes with no result set.
                if (mode == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("carbrand", carBrand);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        seriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both picking modes continue to the category list with request code 1, passing
                // the brand, the chosen series, mode and hideCustomModel; onActivityResult relays
                // the answer.
                if (mode == 2 || mode == 0) {
                    Intent intent = new Intent(CarSeriesListActivity.this, CarCategoryListActivity.class);
                    intent.putExtra("hideCustomModel", hideCustomModel);
                    intent.putExtra("mode", mode);
                    intent.putExtra("carbrand", carBrand);
                    intent.putExtra("carseries", (Serializable) seriesList.get(position));
                    if (mode == 0 || mode == 2) {
                        startActivityForResult(intent, 1);
                    } else {
                        startActivity(intent);
                    }
                } else {
                    // Remaining modes, including the default -1, open the filtered list titled
                    // with the series name.
                    Intent intent = new Intent(CarSeriesListActivity.this, ObraVikFilterListActivity.class);
                    intent.putExtra("carSeriesId", seriesList.get(position).getId());
                    intent.putExtra("title", seriesList.get(position).getName());
                    startActivity(intent);
                }
            }
        });
        // Tapping the status text reloads, both after a failure and after an empty result.
        emptyStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSeries();
            }
        });
    }

    private void showSeries() {
        // The adapter is only updated when there are rows, so an empty response leaves any
        // previous rows in the hidden list.
        if (seriesList.isEmpty()) {
            emptyStatusView.setVisibility(View.VISIBLE);
            emptyStatusView.setText("很抱歉，暂无相关数据");
            seriesListView.setVisibility(View.GONE);
        } else {
            emptyStatusView.setVisibility(View.GONE);
            seriesListView.setVisibility(View.VISIBLE);
            adapter.setSeries(seriesList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a child, whatever its request code, is passed upward with its data
        // unchanged and closes this screen, so a chain of picker screens collapses back to the
        // first caller; other results leave this screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
