/*
 * Lets the user search car types by typing and pick one to hand back to the caller. Each edit of
 * two or more characters cancels the previous request and sends a new one tagged with searchSeq,
 * and only the response whose tag still matches is shown. Tapping a row returns the item's
 * category, series, model and price fields with RESULT_OK, records the series through
 * AppPrefs.addCommenCar, and closes the screen. The cancel label only closes it.
 */
package com.telvitix.app.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.SearchObraVikAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.bean.SearchObraVikVO;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_car_source_search)
public class ObravikSearchActivity extends BaseActivity {

    @ViewInject(R.id.ed_seach_text)
    private EditText searchEdit;
    @ViewInject(R.id.tv_cancle)
    private TextView cancelText;
    @ViewInject(R.id.lv_search)
    private ListView listView;
    @ViewInject(R.id.layout_clear_search_text)
    private LinearLayout clearLayout;

    /**
     * List given to the adapter at creation; row clicks read items from the adapter rather than
     * from this list.
     */
    private List<SearchObraVikVO> carSources;
    private SearchObraVikAdapter adapter;

    private HttpCallback searchCallback;
    private Callback.Cancelable searchCancelable;
    private boolean pending;
    /**
     * Incremented on each edit that triggers a search; a response is applied only if the number it
     * was sent with still equals this value.
     */
    private int searchSeq = 0;
    private long startTime = 0;
    private long endTime = 0;
    private long costTime = 0;
    private boolean initialized = false;

    @Override
    protected void initView() {
        carSources = new ArrayList<>();
        adapter = new SearchObraVikAdapter(carSources);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void initListener() {

        // Closing here sets no result, so the caller receives RESULT_CANCELED.
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text runs afterTextChanged with length 0, which hides this button
                // and empties the list.
                searchEdit.setText("");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // One character shows the clear button but only empties the list; two or more
                // start a search. Typing "s", "su", "sun" clears once, then sends requests 1 and
                // 2, and request 1 is cancelled when request 2 is sent.
                int length = editable.toString().length();
                if (length > 0) {
                    clearLayout.setVisibility(View.VISIBLE);
                    if (length > 1) {
                        searchSeq++;
                        performSearch(searchSeq);
                    } else {
                        adapter.clear();
                    }
                } else {
                    clearLayout.setVisibility(View.GONE);
                    adapter.clear();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each value is read from the adapter item at the tapped position; these extras
                // are what the caller receives in its onActivityResult.
                SearchObraVikVO vo = (SearchObraVikVO) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("carCategoryId", ((SearchObraVikVO) adapter.getItem(position)).getCarCategoryId());
                intent.putExtra("carCategoryName", ((SearchObraVikVO) adapter.getItem(position)).getCarCategoryName());
                intent.putExtra("carModel", ((SearchObraVikVO) adapter.getItem(position)).getModel());
                intent.putExtra("carSeriesName", ((SearchObraVikVO) adapter.getItem(position)).getCarSeriesName());
                intent.putExtra("carPrice", ((SearchObraVikVO) adapter.getItem(position)).getPrice());
                intent.putExtra("carSeriesId", ((SearchObraVikVO) adapter.getItem(position)).getCarSeriesId());
                // A series built from the item's series name and id is stored through AppPrefs
                // before returning.
                CarSeries carSeries = new CarSeries();
                carSeries.setName(((SearchObraVikVO) adapter.getItem(position)).getCarSeriesName());
                carSeries.setId(((SearchObraVikVO) adapter.getItem(position)).getCarSeriesId());
                AppPrefs.addCommenCar(carSeries);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Cancelling the last handle keeps at most one request in flight, and the captured requestId
     * drops any response that still arrives after a newer search.
     */
    private void performSearch(final int requestId) {
        if (searchCancelable != null) {
            searchCancelable.cancel();
        }
        searchCallback = new HttpCallback() {
            @Override
            public void onSuccess(final String result) {
                super.onSuccess(result);
                // Only the response of the latest search is shown
                if (requestId == searchSeq) {
                    Gson gson = new Gson();
                    List<SearchObraVikVO> searchObraVikVOs = gson.fromJson(result, new TypeToken<List<SearchObraVikVO>>() {
                    }.getType());
                    // Results replace the list. If the field has dropped below two characters
                    // since the request was sent, nothing is added; for example, a search sent
                    // with "su" adds nothing when the field now holds "s".
                    adapter.clear();
                    if (searchObraVikVOs.size() != 0) {
                        if (searchEdit.getText().length() > 1) {
                            adapter.addItems(searchObraVikVOs);
                        } else {
                            adapter.clear();
                        }
                    }
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        };
        // The handle is stored so the next search can cancel this one.
        searchCancelable = ApiRequests.searchCarTypes(0, searchEdit.getText().toString(), searchCallback);
    }
}
