/*
 * Shows car sources parsed from pasted text, lets the user edit or delete rows, and publishes the
 * rows one at a time. The text arrives as an intent extra and is sent to the server for parsing;
 * the JSON reply becomes carSources, which the adapter displays. Pressing submit sets the
 * uploading flag and sends the first row. Each success removes that row and schedules the next, so
 * the list shrinks until it is empty. While uploading, edit and delete are refused and leaving
 * asks for confirmation. Editing goes through another screen whose result replaces the clicked
 * row.
 */
package com.telvitix.app.activity.obravik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import baseadapter.BaseRecyclerAdapter;

import app.adapter.CSourceAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceInfo;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;

import java.util.ArrayList;
import java.util.List;
import listeners.RecyclerItemClickListener;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * @类说明:车源列表，编辑车源
 */
@ContentView(R.layout.activity_bath_publish_obravik_list)
public class BathPublishObraVikListActivity extends BaseActivity {

    @ViewInject(R.id.tobview_manage)
    private TobView titleBar;

    @ViewInject(R.id.btn_submit_sure)
    private Button submitButton;

    @ViewInject(R.id.rv_bath_obravik)
    private RecyclerView obraVikList;

    /**
     * Rows still waiting to be published. loadCarSources replaces the whole list, and successful
     * uploads remove rows from its front.
     */
    private List<CSourceInfo> carSources;
    private CSourceAdapter adapter;

    /**
     * Raw text from the launching intent, parsed once in initView.
     */
    private String bathText;
    private DialogUtils.BatchPublishListener reloadCallback;
    /**
     * Called by uploadObraVik with the outcome of every request, which either advances or stops
     * the chain.
     */
    private BathPublishObraVikListActivity.UploadResultCallback uploadCallback;

    /**
     * 当前是否再上传
     */
    private boolean uploading;
    /**
     * Index of the row being uploaded. It is never reassigned here, so the chain always works on
     * the head of the list.
     */
    private int currentPosition = 0;

    /**
     * Row opened for editing, read back in onActivityResult to place the edited item.
     */
    private int clickedPosition;
    /**
     * 是否上传成功
     */
    private boolean uploadSucceeded;

    @Override
    protected void getIntentData() {
        super.getIntentData();

        // The extra may be absent, which leaves bathText null, and that value is passed to the
        // parse request as is.
        if (getIntent() != null) {
            bathText = getIntent().getStringExtra("bathText");
        }
    }

    @Override
    protected void initView() {
        // Starts empty so the list is non-null before the parse reply arrives. The reply replaces
        // this list rather than filling it.
        carSources = new ArrayList<>();
        obraVikList.setHasFixedSize(true);
        obraVikList.setLayoutManager(new LinearLayoutManager(this));
        //加载数据
        loadCarSources(bathText);
        // Re-parses the text given to onSubmit through loadCarSources, which replaces the current
        // rows and resets their status.
        reloadCallback = new DialogUtils.BatchPublishListener() {

            @Override
            public void onSubmit(String msg) {
                loadCarSources(msg);
            }
        };

        //上传结果回调
        uploadCallback = new UploadResultCallback() {
            // Drives the sequential upload chain. On success the sent item is removed, and the
            // next one is marked with status 1 and uploaded one second later. A false result stops
            // the chain, and submit starts it again from the item that failed.
            @Override
            public void onUploadResult(boolean isSuccess) {
                if (isSuccess) {
                    if (carSources.size() <= 0) {
                        return;
                    }
                    // size - 2 < 0 means this success was for the last row. With one row left, the
                    // flag clears here, the row is removed, and the empty branch below greys out
                    // submit. With two rows, the flag stays set and the chain continues with the
                    // remaining row.
                    if (carSources.size() - 2 < 0) {
                        uploading = false;
                    }
                    //延时重新上传
                    carSources.remove(currentPosition);
                    adapter.notifyItemRemoved(currentPosition);

                    //全部发布完成
                    if (carSources.isEmpty()) {
                        // Same grey, disabled look as in loadCarSources when nothing was parsed,
                        // so submit can't start on an empty list.
                        submitButton.setBackgroundResource(R.drawable.btn_audit_status);
                        submitButton.setTextColor(ContextCompat.getColor(BathPublishObraVikListActivity.this, android.R.color.white));
                        submitButton.setEnabled(false);
                        return;
                    }

                    CSourceInfo cSourceInfo = carSources.get(currentPosition);
                    // Status 1 is set on the row about to be sent, while freshly parsed rows carry
                    // 0.
                    cSourceInfo.setSubMitStatus(1);
                    carSources.set(currentPosition, cSourceInfo);
                    adapter.notifyItemChanged(currentPosition);
                    // The item is read when the runnable fires, not when it is posted. Rows can't
                    // be edited or deleted while uploading, and nothing more is sent once the
                    // screen is left.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            uploadObraVik(carSources.get(currentPosition));
                        }
                    }, 1000);
                } else {
                    // The failed row keeps its status and stays first, and row editing and
                    // deleting are allowed again.
                    uploading = false;
                }
            }
        };
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
               // While a chain runs, back asks for confirmation instead of closing at once.
               if(uploading){
                   showBackConfirm("正在发布车源，确定要中断发布离开当前页面");
               }else{
                   finish();
               }

            }

            @Override
            public void onRightClick() {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second press during a chain would start another upload of the same head row,
                // so it is refused with a notice.
                if (uploading) {
                    showMessage("正在发布车源，请稍后");
                    return;
                }

                uploading = true;

                // Only the first row is sent here. The rest follow through uploadCallback after
                // each success.
                uploadObraVik(carSources.get(currentPosition));
            }
        });

        // Child-view clicks ask to delete, and row clicks below open the editor. Both are blocked
        // during upload so row indexes don't shift under the chain.
        obraVikList.addOnItemTouchListener(new RecyclerItemClickListener() {
            @Override
            public void onItemChildClicked(BaseRecyclerAdapter baseQuickAdapter, View view, int i) {
                if (uploading) {
                    showMessage("正在发布车源，请稍后");
                    return;
                }
                confirmDelete(i, "您确定要删除此条车源信息吗？");
            }
        });

        obraVikList.addOnItemTouchListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClicked(BaseRecyclerAdapter baseQuickAdapter, View view, int i) {
                if (uploading) {
                    showMessage("正在发布车源，请稍后");
                    return;
                }
                // Stored so the edited item returned in onActivityResult lands on the same row.
                clickedPosition = i;
                PublishObraVikActivity.startForBatch(BathPublishObraVikListActivity.this, (CSourceInfo) baseQuickAdapter.getData().get(i));
            }
        });
    }

    private void loadCarSources(String bathText) {
        LoadingDialog.showLoading(this);
        ApiRequests.parseBatchCarSources(bathText, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Gson gson = new Gson();
                // Gson builds a new list that replaces the old one outright, and that list is then
                // handed to the adapter below.
                carSources = gson.fromJson(data, new TypeToken<List<CSourceInfo>>() {
                }.getType());

                // The count is shown even when it is zero. Submit is enabled only when at least
                // one row was found.
                showMessage("系统识别了" + carSources.size() + "条车源信息");
                if (carSources.size() > 0) {
                    submitButton.setBackgroundResource(R.drawable.btn_login_stroke_selector);
                    submitButton.setTextColor(ContextCompat.getColor(BathPublishObraVikListActivity.this, R.color.tv_login_selector));
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setBackgroundResource(R.drawable.btn_audit_status);
                    submitButton.setTextColor(ContextCompat.getColor(BathPublishObraVikListActivity.this, android.R.color.white));
                    submitButton.setEnabled(false);
                }

                // Every parsed row starts at status 0, whatever the reply carried.
                for (int i = 0; i < carSources.size(); i++) {
                    CSourceInfo csourceInfo = carSources.get(i);
                    csourceInfo.setSubMitStatus(0);
                }

                // The adapter is created on the first load only. A later reload, such as one from
                // reloadCallback, swaps in the new list with setNewData.
                if (EmptyCheckUtils.isEmptyObject(adapter)) {
                    adapter = new CSourceAdapter(R.layout.item_bath_publish_obravik, carSources);
                    adapter.openLoadAnimation(3);
                    obraVikList.setAdapter(adapter);
                } else {
                    adapter.setNewData(carSources);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * The text travels under the "bathText" key, which getIntentData reads back.
     */
    public static void launch(Context context, String bathText) {
        Intent i = new Intent(context, BathPublishObraVikListActivity.class);
        i.putExtra("bathText", bathText);
        context.startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked. With RESULT_OK, the returned item replaces the row at
        // clickedPosition.
        if (resultCode == Activity.RESULT_OK) {
            CSourceInfo cSourceInfo = (CSourceInfo) data.getSerializableExtra("cSourceInfo");
            carSources.set(clickedPosition, cSourceInfo);
            adapter.notifyItemChanged(clickedPosition);
        }
    }

    /**
     * 上传车源
     */
    protected void uploadObraVik(final CSourceInfo cs) {
        // Arguments are positional and must stay in the order publishObraVik takes them. The
        // flags are sent as 1 or 0, and numbers are sent as strings.
        ApiRequests.publishObraVik(false, 0, 0L, cs.getCarName(), cs.getOutColor(), cs.getInnerColor(), cs.getSeriesId(), cs.getIsInputCar() ? 1 : 0, cs
                        .getCategoryId(), cs.getQuoteIsDown() ? 1 : 0, cs.getQuoteType(), cs.getQuoteMoney() + "", cs.getQuotePoint() + "", "" + cs.getNakedCarPrice(),
                cs.getCarRegion(), cs.getAvailablePeriod(), cs.getCarStatus(), cs.getPickupPeriod(), cs.getInvoicePeriod(), cs
                        .getAreaRemark(), cs.getRemark(), cs.getGuidePrice() + "", cs.getPicsString(), cs.getConfigRemark(), cs.getVinCode(), cs
                        .getProvinceId(), new HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        // Success is recorded before the chain is advanced, so onFinished sees the
                        // flag and reports no failure for this request.
                        uploadSucceeded = true;
                        uploadCallback.onUploadResult(true);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // A finish without a prior success for this request reports false. The
                        // flag is then reset so the next request starts clear.
                        if (!uploadSucceeded) {
                            uploadCallback.onUploadResult(false);
                        }
                        uploadSucceeded = false;
                    }
                });
    }

    /**
     * One-button notice whose confirm only dismisses the dialog.
     */
    public void showMessage(String message) {
        DialogUtils.showConfirmDialog(this, message, "知道了", 3, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel2() {
            }
        });
    }

    /**
     * Confirm finishes the screen. The other dialog button only closes the dialog and leaves the
     * chain running.
     */
    public void showBackConfirm(String message) {
        DialogUtils.showSelectConfirmDialog(this, message, "确认", "返回", 3, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel2() {
            }
        });
    }

    /**
     * position comes from the clicked row. Removal also notifies the adapter, and removing the
     * last row disables submit, matching the empty-parse state.
     */
    public void confirmDelete(final int position, String message) {
        DialogUtils.showSelectConfirmDialog(this, message, "确认", "返回", 3, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                carSources.remove(position);
                adapter.notifyItemRemoved(position);

                if (carSources.size() == 0) {
                    submitButton.setBackgroundResource(R.drawable.btn_audit_status);
                    submitButton.setTextColor(ContextCompat.getColor(BathPublishObraVikListActivity.this, android.R.color.white));
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void onCancel2() {
            }
        });
    }

    /**
     * 车源发布是否成功回调
     */
    public interface UploadResultCallback {
        /**
         * Called once per upload: with true from onSuccess, or with false from onFinished when no
         * success was recorded.
         */
        void onUploadResult(boolean isSuccess);
    }

}
