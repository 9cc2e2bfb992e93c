/*
 * Provides a live dealer search screen. Once the query has at least two characters, each edit
 * fires a cancellable user search, and the newest response fills the list through the adapter.
 * Edits also switch the right-hand label between the cancel and search texts and show or hide the
 * clear button. Submitting through the keyboard's search action, or tapping the label while it
 * reads as search, hands the query to CarDealerSearchResultActivity; tapping a row opens
 * MemberDetailActivity for that user. searchSeq and searchCancelable are shared by the text
 * watcher and performSearch so that only the latest request can update the list.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.ObraVikSearchAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.SearchUserInfo;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.SearchUserListInfo;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_car_dealer_search)
public class CarDealerSearchActivity extends BaseActivity {

    @ViewInject(R.id.iv_back)
    private ImageView backButton;
    @ViewInject(R.id.ed_seach_text)
    private EditText searchEdit;
    @ViewInject(R.id.tv_cancle)
    private TextView cancelText;
    @ViewInject(R.id.lv_search)
    private ListView listView;
    @ViewInject(R.id.layout_clear_search_text)
    private LinearLayout clearLayout;

    /**
     * Backing list handed to the adapter in initView; row clicks look up the uid in it by list
     * position.
     */
    private List<SearchUserListInfo> users;
    private ObraVikSearchAdapter adapter;

    private HttpCallback searchCallback;
    private Callback.Cancelable searchCancelable;
    /**
     * Counter bumped on every edit that triggers a search; a response is applied only if the
     * number it was sent with still equals this value.
     */
    private int searchSeq = 0;
    private boolean searching = false;

    @Override
    protected void initView() {
        users = new ArrayList<>();
        adapter = new ObraVikSearchAdapter(users);
        listView.setAdapter(adapter);
        searchEdit.requestFocus();

        // The keyboard is requested 300 ms after setup through a Handler on the calling thread's
        // looper, once focus has already been put on the search field.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                KeyboardHelper.showKeyboard(CarDealerSearchActivity.this, searchEdit);
            }
        }, 300);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action with two or more characters opens the results
                // screen and consumes the event; anything else returns false so the default editor
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && searchEdit.getText().toString().length() > 1) {
                    CarDealerSearchResultActivity.start(CarDealerSearchActivity.this, searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });


        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label's role follows afterTextChanged: with two or more characters it reads
                // as search and opens the results screen, otherwise it reads as cancel and closes
                // this screen.
                if (searchEdit.getText().length() > 1) {
                    CarDealerSearchResultActivity.start(CarDealerSearchActivity.this, searchEdit.getText().toString());
                } else {
                    finish();
                }
            }
        });

        clearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged with length 0, which hides this button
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
                // There are three cases. Empty text hides the clear button and empties the list.
                // One character shows the clear button but only empties the list, because a single
                // character is never searched. Two or more start a new search tagged with the next
                // sequence number; for example typing "a", "ab", "abc" clears once, then sends
                // searches 1 and 2.
                int length = editable.toString().length();
                if (length > 0) {
                    cancelText.setText("取消");
                    clearLayout.setVisibility(View.VISIBLE);
                    if (length > 1) {
                        cancelText.setText("搜索");
                        searchSeq++;
                        performSearch(searchSeq);
                    } else {
                        adapter.clear();
                    }
                } else {
                    cancelText.setText("取消");
                    clearLayout.setVisibility(View.GONE);
                    adapter.clear();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the uid by row position in users.
                MemberDetailActivity.start(CarDealerSearchActivity.this, users.get(position).getUid());
            }
        });
    }

    /**
     * Cancels the previous in-flight request before starting a new one, so at most one search is
     * pending; the requestId captured by the callback guards against a response that still arrives
     * late.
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
                    List<SearchUserListInfo> searchObraVikVOs = gson.fromJson(result, new TypeToken<List<SearchUserListInfo>>() {
                    }.getType());
                    // The list is emptied before adding, so results replace rather than append,
                    // and an empty result leaves it empty.
                    adapter.clear();
                    if (searchObraVikVOs.size() != 0) {
                        // Rechecks the field when the response arrives: if the user has deleted
                        // down to fewer than two characters since sending, the results are
                        // dropped. For example, a search sent with "ab" adds nothing if the field
                        // now holds "a".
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

        // The query is passed under the key word to submitBury with CODE_102 before the request
        // goes out.
        Map<String, String> map = new HashMap<>();
        map.put("word", searchEdit.getText().toString());
        submitBury(ResultCodes.CODE_102, map);
        // The returned handle is kept so the next call can cancel this request.
        searchCancelable = ApiRequests.searchUsersCancellable(searchEdit.getText().toString(), searchCallback);
    }

    /**
     * Non-cancellable variant that shows a loading dialog, replaces users with the parsed response
     * and refills the adapter; the dialog is dismissed in onFinished.
     */
    private void searchUsers() {
        LoadingDialog.showLoading(this);
        ApiRequests.searchUsers(searchEdit.getText().toString(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson = new Gson();
                users = gson.fromJson(result, new TypeToken<List<SearchUserInfo>>() {
                }.getType());
                adapter.clear();
                if (users.size() != 0) {
                    adapter.addItems(users);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                LoadingDialog.dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * Opens the screen with no extras, so the query starts empty.
     */
    public static void start(Context mContext) {
        Intent intent = new Intent(mContext, CarDealerSearchActivity.class);
        mContext.startActivity(intent);
    }
}
