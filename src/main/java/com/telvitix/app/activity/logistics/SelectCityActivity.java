/*
 * Lists logistics cities under sticky letter headers and returns the tapped city's name to the
 * caller. When the caller passes an origin, the list holds destinations reached from that origin;
 * otherwise it holds all origin cities. Both loaders fetch JSON, parse it with Gson into
 * LogisticsAreaInfo items and hand them to the adapter. The side letter bar scrolls the list to
 * the adapter section whose title matches the touched letter.
 */
package com.telvitix.app.activity.logistics;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.adapter.CitySelectAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.LogisticsAreaInfo;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.SideLetterBar;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_select_city)
public class SelectCityActivity extends BaseActivity {

    @ViewInject(R.id.tobView)
    private TobView titleBar;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    @ViewInject(R.id.sticky_list_headers_list_view)
    private StickyListHeadersListView listView;
    @ViewInject(R.id.side_letter_bar)
    private SideLetterBar sideLetterBar;
    @ViewInject(R.id.tv_letter_tip)
    private TextView letterTip;

    private CitySelectAdapter cityAdapter;
    private String title;
    /**
     * An empty or absent origin selects loadAllCities in initData; any other value is sent to
     * listLogisticsDestinations.
     */
    private String origin;


    @Override
    protected void getIntentData() {
        super.getIntentData();
        title = getIntent().getStringExtra("title");
        origin = getIntent().getStringExtra("origin");
    }

    @Override
    protected void initView() {
        titleBar.getBackView().setImageResource(R.mipmap.nav_return2);
        titleBar.getBackgroundView().setBackgroundColor(ContextCompat.getColor(this, R.color.white1));
        titleBar.getTitleView().setTextColor(ContextCompat.getColor(this, R.color.color_ff6c00));
        // Without a title extra, the title bar keeps whatever title it already shows.
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        sideLetterBar.setFirstLetter("#");
    }

    @Override
    protected void initData() {
        // The adapter must exist before either loader runs, because both success callbacks write
        // into it.
        cityAdapter = new CitySelectAdapter(this);
        listView.setDrawingListUnderStickyHeader(true);
        listView.setAreHeadersSticky(true);
        listView.setAdapter(cityAdapter);
        sideLetterBar.setOverlay(letterTip);
        if (TextUtils.isEmpty(origin)) {
            loadAllCities();
        } else {
            loadCitiesByOrigin();
        }
    }

    @Override
    protected void initListener() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //侧滑字母栏监听
        sideLetterBar.setOnLetterChangedListener(new SideLetterBar.LetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                // Touches that arrive before data loads, or on an empty list, do nothing.
                if (cityAdapter == null || cityAdapter.getCount() < 1) {
                    return;
                }
                String[] sections = (String[]) cityAdapter.getSections();
                if (sections == null) {
                    return;
                }
                // Searches the section titles in order, ignoring case, and stops at the first
                // match. For example, letter "b" matches a section titled "B", and the list
                // scrolls to the first row of that section.
                for (int i = 0; i < sections.length; i++) {
                    if (sections[i].equalsIgnoreCase(letter)) {
                        int pos = cityAdapter.getPositionForSection(i);
                        // A position of -1 means the adapter has no row for that section, so the
                        // list stays where it is.
                        if (pos != -1) {
                            listView.setSelection(pos);
                        }
                        break;
                    }
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // The item at the clicked position is cast to LogisticsAreaInfo, and only its city
                // name goes back, under the key selectedCity.
                data.putExtra("selectedCity", ((LogisticsAreaInfo) cityAdapter.getItem(position)).getCity());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    public void loadAllCities() {
        // The loading view covers the list until onFinished, which runs whether the request
        // succeeded or failed.
        statusView.showLoading();
        ApiRequests.listLogisticsOrigins(new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                // Gson builds an ArrayList for a List target type, so the result fits the
                // ArrayList variable.
                ArrayList<LogisticsAreaInfo> cityInfoList = gson.fromJson(s, new TypeToken<List<LogisticsAreaInfo>>() {
                }.getType());
                // The parsed list is handed to the adapter, then notifyDataSetChanged redraws the
                // rows and headers from it.
                cityAdapter.setCities(cityInfoList);
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Content is shown here rather than in onSuccess, so a failed request also leaves
                // the loading state. The adapter keeps whatever data it held before.
                statusView.showContent();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Errors get only HttpCallback's default handling; the list is not changed.
                super.onError(throwable, b);
            }
        });
    }

    public void loadCitiesByOrigin() {
        statusView.showLoading();
        // Follows the same flow as loadAllCities, but the request is limited to destinations from
        // origin.
        ApiRequests.listLogisticsDestinations(origin, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                ArrayList<LogisticsAreaInfo> cityInfoList = gson.fromJson(s, new TypeToken<List<LogisticsAreaInfo>>() {
                }.getType());
                cityAdapter.setCities(cityInfoList);
                cityAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

}
