/*
 * Collects a bank-transfer voucher for an order: the payer's name, the amount, and one or more
 * photos that the upload grid sends to a fixed endpoint by itself. Photos come from three sources:
 * the camera, a single gallery pick, or a multi-select picker. Each source is launched with its
 * own request code, and onActivityResult turns the result into a file path for the grid. The title
 * bar's right button checks the form, then sends the order id, update time, inputs and uploaded
 * picture URLs in one request. On success it broadcasts a remittance payment event and moves on to
 * the order details screen.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.event.PaySuccessEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.other.photo.IntentUtils;
import com.telvitix.app.other.photo.TUriParse;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.ImageSelectorConfig;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.PrivateUploadGridLayout;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadView;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 提交转帐凭证页
 */
@ContentView(R.layout.activity_remittance)
public class RemittanceActivity extends BaseActivity {
    /**
     * These three codes are how onActivityResult tells the three photo sources apart, so they must
     * stay distinct.
     */
    private final int cameraRequestCode = 1;
    private final int galleryRequestCode = 2;
    private final int imgSelRequestCode = 3;

    @ViewInject(R.id.tob_view)
    TobView tobView;
    @ViewInject(R.id.multiple_status_view)
    MultipleStatusView statusView;
    @ViewInject(R.id.et_remitter)
    EditText remitterInput;
    @ViewInject(R.id.et_remittance_amount)
    EditText amountInput;
    @ViewInject(R.id.upload_grid_layout)
    PrivateUploadGridLayout uploadLayout;

    /**
     * Both values are filled from the launch extras, default to 0 when absent, and are passed
     * unchanged to submitTransferSheet.
     */
    private long orderId = 0L;
    private long updateTime;
    /**
     * Set just before the camera launches and read back on its result, because the camera result
     * Intent is not used to find the photo.
     */
    private Uri captureUri;

    /**
     * Only the upload layout uses this endpoint; the activity never uploads and only reads the
     * resulting URLs back through getPicUrls.
     */
    private String uploadUrl = "https://api.dealer-platform.example/fileupload/payment";

    @Override
    protected void getIntentData() {
        if (getIntent() != null) {
            // The keys must match those written by start(); a missing extra leaves 0.
            orderId = getIntent().getLongExtra("orderId", 0L);
            updateTime = getIntent().getLongExtra("updateTime", 0L);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        uploadLayout.setUploadPath(uploadUrl);
        uploadLayout.setTitle("转帐单图片");
        // The keyboard is shown after a 500 ms delay rather than at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardHelper.showKeyboard(RemittanceActivity.this, remitterInput);
            }
        }, 500);
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tobView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order and only the first failing one shows a toast.
                // Submission needs a non-empty name and amount, at least one uploaded URL, and no
                // upload still pending.
                if (TextUtils.isEmpty(remitterInput.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("请输入姓名");
                } else if (TextUtils.isEmpty(amountInput.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("请输入汇款金额");
                } else if (TextUtils.isEmpty(uploadLayout.getPicUrls())) {
                    ToastHelper.getInstance().showCustomToast("请至少上传一张汇款凭证照");
                } else if (!uploadLayout.isAllUploadFinished()) {
                    ToastHelper.getInstance().showCustomToast("请确保所有图片上传成功后再提交！");
                } else {
                    submitRemittance();
                }
            }
        });

        uploadLayout.setUploadGridLayoutListener(new PrivateUploadGridLayout.UploadGridLayoutListener() {

            @Override
            public void onAddPhoto() {
                // Every capture gets a fresh target file, so a retake never writes over an earlier
                // photo.
                String savePath = ImageFileUtils.newImageFilePath();
                captureUri = Uri.fromFile(new File(savePath));
                startActivityForResult(IntentUtils.getCaptureIntent(captureUri), cameraRequestCode);
            }

            @Override
            public void onChoiceType(int type) {
                // The retry type uses the system gallery for a single image; every other type
                // opens the multi-select picker.
                if (type == UploadView.SOURCE_ALBUM_RETRY) {
                    startActivityForResult(IntentUtils.getPickIntentWithGallery(), galleryRequestCode);
                } else {
                    ImgSelConfig config = new ImgSelConfig.Builder(context, ImageSelectorConfig.createImageLoader())
                            .multiSelect(true)
                            .rememberSelected(false)
                            .maxNum(uploadLayout.getMaxNumber() - uploadLayout.getChildCount() + 1)
                            .needCamera(false)
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();
                    ImgSelActivity.startActivity(context, config, imgSelRequestCode);
                }
            }
        });
    }

    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        // Once BaseActivity reports the permission granted, the add-photo action is run again
        // through the layout.
        uploadLayout.clickAddPhoto();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_CANCELED is handled, even when data is null.
        if (resultCode == RESULT_CANCELED) return;
        switch (requestCode) {
            case cameraRequestCode:
                try {
                    String captureFile = TUriParse.getFilePathWithUri(captureUri, this);
                    // -1 means no slot is marked for re-upload, so the photo is appended; any
                    // other value replaces the marked slot.
                    if (uploadLayout.getUploadAgainPos() == -1) {
                        uploadLayout.addUploadView(captureFile);
                    } else {
                        uploadLayout.replaceUploadPhoto(captureFile);
                    }
                } catch (Exception e) {
                    // If the path cannot be resolved, the photo is dropped and only a stack trace
                    // is printed.
                    e.printStackTrace();
                }
                break;
            case galleryRequestCode:
                if (data != null) {
                    try {
                        String path = TUriParse.getFilePathWithUri(data.getData(), this);
                        if (uploadLayout.getUploadAgainPos() == -1) {
                            uploadLayout.addUploadView(path);

                        } else {
                            uploadLayout.replaceUploadPhoto(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case imgSelRequestCode:
                if (data != null) {
                    // The picker returns its paths under "result". Each path is always appended
                    // and never replaces a slot, even if a slot is marked for re-upload.
                    List<String> pathList = data.getStringArrayListExtra("result");
                    if (pathList != null && pathList.size() > 0) {
                        for (int i = 0; i < pathList.size(); i++) {
                            uploadLayout.addUploadView(pathList.get(i));
                        }
                    }
                }
                break;
        }
    }

    private void submitRemittance() {
        statusView.showLoading();
        // The picture URLs are read again here, so they match the state that passed the checks in
        // the click handler.
        ApiRequests.submitTransferSheet(orderId, updateTime, remitterInput.getText().toString(), amountInput.getText().toString(), uploadLayout.getPicUrls(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                ToastHelper.getInstance().showCustomToast("提交汇款凭证成功");
                // The event goes out before finish() so that listeners learn of the remittance
                // payment. The details screen is then opened as a fresh activity.
                EventBus.getDefault().post(new PaySuccessEvent(PaySuccessEvent.PAY_TYPE.REMITTANCE));
                finish();
                // 打开订单详情界面
                Intent intent = new Intent(RemittanceActivity.this, MyOrderDetailsActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastHelper.getInstance().showCustomToast("提交汇款凭证失败，请重试");
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The loading overlay is hidden here, whether the request succeeded or failed.
                statusView.showContent();
            }
        });
    }

    /**
     * Note the argument order: updateTime comes before orderId, the reverse of the fields above.
     */
    public static void start(Context context, long updateTime, long orderId) {
        Intent intent = new Intent(context, RemittanceActivity.class);
        intent.putExtra("updateTime", updateTime);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }
}
