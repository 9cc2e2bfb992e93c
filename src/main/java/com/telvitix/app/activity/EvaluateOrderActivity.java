/*
 * Shows a screen where the user rates an order, picks tags offered by the server, writes a comment
 * and submits. The order id comes in through the launching intent. initData asks the server for
 * the recommended tags, Gson parses them into tagList, and setupTags shows their names in the flow
 * layout. The selection listener records the chosen positions, and submitEvaluation turns them
 * back into tag ids through tagList, so both fields must describe the same list. A successful
 * submit posts an EvaluateSuccess event and closes the screen.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.EvaluateSuccess;
import com.telvitix.app.bean.EvaluateTaglibInfo;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.flowlayout.FlowLayout;
import com.telvitix.app.view.flowlayout.TagAdapter;
import com.telvitix.app.view.flowlayout.TagFlowLayout;
import com.telvitix.app.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_evaluate_order)
public class EvaluateOrderActivity extends BaseActivity {

    @ViewInject(R.id.tobView)
    private TobView titleBar;
    @ViewInject(R.id.rating_bar)
    private RatingBar ratingBar;
    @ViewInject(R.id.flowlayout)
    private TagFlowLayout tagLayout;
    @ViewInject(R.id.btn_submit_evaluation)
    private Button submitButton;
    @ViewInject(R.id.et_evaluate_content)
    private EditText contentInput;
    private String[] tagNames;
    private long orderId;
    /**
     * Starts at 5, so if the user never touches the rating bar a full score is sent.
     */
    private int score = 5;
    private List<EvaluateTaglibInfo> tagList = new ArrayList<>();
    /**
     * Holds indices into tagList, not tag ids. It stays null until the first selection event, and
     * in that case no tags are sent.
     */
    private Set<Integer> selectedPositions;



    @Override
    protected void getIntentData() {
        super.getIntentData();
        Intent intent = getIntent();
        // Falls back to -1 when the extra is missing; launch always supplies it under the same
        // key.
        orderId = intent.getLongExtra("orderId", -1);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("评价");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
    }

    @Override
    protected void initData() {
        loadTags();
    }

    public void setupTags() {
        // A null or empty list leaves the tag area empty and installs no listeners, so
        // selectedPositions stays null.
        if (tagList != null && tagList.size() > 0) {
            // Names are copied in list order, so adapter position i maps to tagList index i, which
            // submitEvaluation depends on.
            tagNames = new String[tagList.size()];
            for (int i = 0; i < tagList.size(); i++) {
                tagNames[i] = tagList.get(i).getTagName();
            }

            tagLayout.setAdapter(new TagAdapter<String>(tagNames) {
                @Override
                public View getView(FlowLayout parent, int position, String t) {
                    LayoutInflater mInflater = LayoutInflater.from(EvaluateOrderActivity.this);
                    // Inflating against tagLayout without attaching gives the item layout params
                    // from the parent; only the inner tv_tag TextView is returned as the tag view.
                    TextView tv = (TextView) mInflater.inflate(R.layout.item_flowlayout,
                            tagLayout,
                            false).findViewById(R.id.tv_tag);
                    tv.setText(t);
                    return tv;
                }
                @Override
                public boolean isSelected(int position, String s) {
                    // No tag starts out preselected.
                    return false;
                }
            });

            tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    return true;
                }
            });

            tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
                @Override
                public void onSelected(Set<Integer> selectPosSet) {
                    // Keeps the set object the layout supplies; it is read only when the user
                    // submits.
                    selectedPositions = selectPosSet;
                }
            });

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

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The cast truncates the float, so a rating of 3.5 is stored as 3.
                score = (int) rating;
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitEvaluation(orderId);
            }
        });

        // Let the input scroll its own text instead of the parent container
        contentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting the moves so the EditText receives them.
                // Returning false still lets the EditText handle the touch itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private void loadTags() {
        ApiRequests.getRecommendTags(new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);

                try {
                    Gson gson = new Gson();
                    // Replaces the whole list, so positions from an earlier layout no longer
                    // apply; setupTags rebuilds the adapter right after.
                    tagList = gson.fromJson(content, new TypeToken<List<EvaluateTaglibInfo>>() {
                    }.getType());
                    setupTags();
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // When parsing fails, the raw response text is shown to the user.
                    ToastHelper.getInstance().showCustomToast(content);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    public void submitEvaluation(long orderId) {
        // The dialog is dismissed in onFinished below.
        LoadingDialog.showLoading(this);
        String taglib = "";
        // For example, selected positions {0, 2} whose tags have ids 11 and 14 build "11;14;" and
        // then "11;14". The ids follow the set's iteration order. With no selection, an empty
        // string is sent.
        if (selectedPositions != null && selectedPositions.size() > 0) {
            Iterator<Integer> iterator = selectedPositions.iterator();
            StringBuilder str = new StringBuilder();
            while (iterator.hasNext()) {
                int post = iterator.next();
                str.append(tagList.get(post).getId());
                str.append(";");
            }
            // The size check above guarantees at least one id, so there is always a trailing
            // separator to remove.
            str.deleteCharAt(str.length() - 1);
            taglib = str.toString();
        }
        ApiRequests.submitEvaluation(orderId, score, contentInput.getText().toString(), taglib, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Posts the event on the default bus before the toast and finish, so subscribers
                // hear of the new evaluation.
                EventBus.getDefault().post(new EvaluateSuccess());
                ToastHelper.getInstance().showCustomToast("评价成功");
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                LoadingDialog.dismissLoading();
            }
        });
    }

    /**
     * Entry helper for other screens. It stores the id under the key that getIntentData reads
     * back.
     */
    public static void launch(Context context, long orderId) {
        Intent intent = new Intent(context, EvaluateOrderActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

}
