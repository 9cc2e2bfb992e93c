/*
 * Lets the user search companies by name as they type, then either pick a result to join or send
 * the typed name to a screen that creates a new company. Each text change of two or more
 * characters increments searchVersion and calls search. search cancels the previous request, and a
 * response fills the adapter only if it carries the latest version. Text of one character or none
 * clears the list. The join and create screens are both started with request code 10, and a
 * RESULT_OK from either is passed back to this screen's caller before it closes.
 */
package com.telvitix.app.activity.certif;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import app.adapter.CompanySearchAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.CompanyInfo;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.TobView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_seach_company_ceritf)
public class CompanyCeritfSeachActivity extends BaseActivity {

    @ViewInject(R.id.tob)
    private TobView titleBar;

    @ViewInject(R.id.ed_seach_text)
    private EditText searchEdit;

    @ViewInject(R.id.lv_company_list)
    private ListView listView;

    /**
     * Backing list handed to the adapter. Results are swapped in through adapter.clear and
     * addItems; this reference is never replaced.
     */
    private List<CompanyInfo> companies;
    private CompanySearchAdapter adapter;

    private HttpCallback callback;

    /**
     * Handle of the newest search request, kept so the next search can cancel it before sending
     * its own.
     */
    private Callback.Cancelable searchCall;
    /**
     * Worked example: typing "ab" and then "abc" sends versions 1 and 2. A reply tagged 1 that
     * arrives late is dropped because it no longer equals this field.
     */
    private int searchVersion = 0; //用于解决搜索延迟问题

    @Override
    protected void initView() {
        companies = new ArrayList<>();
        adapter = new CompanySearchAdapter(companies);
        listView.setAdapter(adapter);
        searchEdit.requestFocus();


        // The keyboard request is posted through a Handler to run 300 ms later on the main thread,
        // not directly inside initView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showKeyboard(CompanyCeritfSeachActivity.this, searchEdit);
            }
        }, 300);
    }

    @Override
    protected void initData() {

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
                // Empty input gets a toast. Otherwise the raw typed text, not a list item, goes to
                // the create screen as the companyName extra.
                if (EmptyCheckUtils.isEmptyObject(searchEdit.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("你还没有输入公司名称");
                } else {
                    Intent intent = new Intent(context, CeritCreatCompanyfActivity.class);
                    intent.putExtra("companyName", searchEdit.getText().toString());
                    startActivityForResult(intent, 10);
                }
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
            public void afterTextChanged(Editable s) {

                int length = s.toString().length();

                // Text of zero or one character clears the list without incrementing
                // searchVersion, so searching starts at two characters.
                if (length > 0) {

                    if (length > 1) {

                        searchVersion++;
                        search(searchVersion);
                    } else {
                        adapter.clear();
                    }
                } else {
                    adapter.clear();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CompanyCeritfSeachActivity.this, CeriftJionCompanyfActivity.class);
                // The selected row's CompanyInfo is put in the Intent as a whole, which requires
                // the bean to be Parcelable or Serializable.
                intent.putExtra("companyInfo", (CompanyInfo) adapter.getItem(position));
                startActivityForResult(intent, 10);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK, whatever its request code, is forwarded to this screen's caller and
        // closes the search, so a successful join or create ends the whole flow.
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void search(final int requestSeq) {

        // Cancelling first keeps only the newest request running, so replies do not pile up while
        // the user is typing.
        if (searchCall != null) {
            searchCall.cancel();
        }

        callback = new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                //只处理最新一次搜索的结果
                if (requestSeq == searchVersion) {

                    Gson gson = new Gson();
                    List<CompanyInfo> searchObraVikVOs = gson.fromJson(result, new TypeToken<List<CompanyInfo>>() {
                    }.getType());

                    // The adapter is cleared before the size check, so an empty result array also
                    // empties the list.
                    adapter.clear();

                    if (searchObraVikVOs.size() != 0) {

                        // The text is checked again because it may have been cut to one character
                        // while the request was in flight. That path clears the adapter without
                        // changing searchVersion, so this check is what keeps the cleared list
                        // empty.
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

        // The search word is reported through submitBury under COMPANY_SEARCH, then the request is
        // sent with the same text.
        Map<String, String> parmas = new HashMap<>();
        parmas.put("word", searchEdit.getText().toString());
        submitBury(ResultCodes.COMPANY_SEARCH, parmas);
        searchCall = ApiRequests.searchCompanies(searchEdit.getText().toString(), callback);
    }

    /**
     * 模块入口
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CompanyCeritfSeachActivity.class);
        context.startActivity(intent);
    }
}
