/*
 * Collects the details of a payment transfer (payer account, account name, bank and amount) plus a
 * photo of the transfer voucher, and submits them for a loan. The voucher image is taken with the
 * camera or picked from the gallery, previewed, and uploaded by UploadCertView, whose success
 * callback stores the returned URL in uploadedImageUrl. Text changes and upload success call
 * refreshSubmitButton, which enables the complete button only when all four fields and that URL
 * are non-empty. The click handler repeats the same checks before calling submitTransferInfo.
 * pageType from the intent sets the title and the applyType sent to the server, and a successful
 * submit posts UpdateLoanDetailEvent and closes the screen.
 */
package com.telvitix.app.activity.orderloans;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.event.UpdateLoanDetailEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.other.photo.IntentUtils;
import com.telvitix.app.other.photo.TUriParse;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadCertView;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_upload_document)
public class UploadDocumentsActivity extends BaseActivity {
    @ViewInject(R.id.tob)
    private TobView tobView;
    @ViewInject(R.id.ed_pay_account)
    private EditText payAccountEdit;
    @ViewInject(R.id.ed_pay_account_name)
    private EditText payAccountNameEdit;
    @ViewInject(R.id.ed_bank_name)
    private EditText bankNameEdit;
    @ViewInject(R.id.ed_trasnsfer_amount)
    private EditText transferAmountEdit;
    @ViewInject(R.id.upload_transfer_voucher)
    private UploadCertView voucherUpload;
    @ViewInject(R.id.btn_complete)
    private Button completeButton;

    /**
     * Read from the intent: 1 and 2 select the title and the applyType; any other value leaves the
     * title as it is and applyType at its default of 12.
     */
    private int pageType;
    private long loanId;
    /**
     * Set to 1 when the voucher view is tapped; onActivityResult only handles a picked image while
     * it is 1.
     */
    private int uploadTarget = 0;
    /**
     * Request codes that onActivityResult switches on; they are final fields with constant values,
     * so they can serve as case labels.
     */
    private final int captureRequestCode = 1;
    private final int galleryRequestCode = 2;
    /**
     * Points at the file the camera writes to; the capture result is read back from this URI, not
     * from the returned intent.
     */
    private Uri captureUri;
    private String remark = "";
    /**
     * Filled only by the upload listener; empty means no voucher has been uploaded for the current
     * image.
     */
    private String uploadedImageUrl = "";
    private String localImagePath = "";
    private int applyType = 12;

    @Override
    protected void initView() {
        // Starts with the button disabled, since all fields and the image URL are empty at this
        // point.
        refreshSubmitButton();
        tobView.getRightView().setVisibility(View.VISIBLE);
        Drawable drawableLeft = ContextCompat.getDrawable(this, R.mipmap.icon_phone_orange);
        // setCompoundDrawables needs explicit bounds, so the phone icon is sized to its own
        // minimum width and height before it is placed left of the text.
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        tobView.getRightView().setCompoundDrawables(drawableLeft, null, null, null);
    }

    @Override
    protected void initData() {
        // Types 1 and 2 get the first-payment and final-payment voucher titles; any other type
        // keeps the layout's title.
        if (pageType == 1) {
            tobView.setTitle("上传首款凭证");
        } else if (pageType == 2) {
            tobView.setTitle("上传尾款凭证");
        }
    }

    @Override
    protected void initListener() {
        // Each of the four watchers re-evaluates the button after its text changes; the amount
        // watcher also normalises the input before that.
        payAccountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitButton();
            }
        });
        payAccountNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitButton();
            }
        });
        bankNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitButton();
            }
        });
        transferAmountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Keeps the amount a plain decimal with at most two digits after the point. With a dot
            // present the length limit is 9 characters, otherwise 8, so the integer part can have
            // up to 8 digits.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence temp = s;

                if (s.toString().contains(".")) {
                    transferAmountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                    // Counts the digits after the dot. For 12.345 the dot is at index 2 and 6 - 1
                    // - 2 = 3 > 2, so the text is cut to indexOf + 3 = 5 characters, giving 12.34,
                    // and the cursor moves to the end. The setText call re-enters this watcher,
                    // which then finds nothing to change.
                    if (temp.length() - 1 - temp.toString().indexOf(".") > 2) {
                        s = temp.toString().subSequence(0,
                                temp.toString().indexOf(".") + 3);
                        transferAmountEdit.setText(s);
                        transferAmountEdit.setSelection(s.length());
                    }
                } else {
                    transferAmountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                }
                // A lone dot becomes 0. and the cursor is placed after it at index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    transferAmountEdit.setText(s);
                    transferAmountEdit.setSelection(2);
                }
                // A leading zero may only be followed by a dot: 05 is reset to 0 with the cursor
                // after it, while 0.5 is left as it is.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        transferAmountEdit.setText(s.subSequence(0, 1));
                        transferAmountEdit.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshSubmitButton();
            }
        });
        // Re-checks the same fields as refreshSubmitButton, in order, and shows a toast for the
        // first empty one; the uploaded URL is checked last, so an image that is still uploading
        // blocks submission.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(payAccountEdit.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("付款账号不能为空！");
                } else if (TextUtils.isEmpty(payAccountNameEdit.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("付款账户号不能为空！");
                } else if (TextUtils.isEmpty(bankNameEdit.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("开户行不能为空！");
                } else if (TextUtils.isEmpty(transferAmountEdit.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("转账金额不能为空！");
                } else if (TextUtils.isEmpty(uploadedImageUrl)) {
                    ToastHelper.getInstance().showCustomToast("请确保图片上传成功后再提交！");
                } else {
                    submitTransferInfo();
                }
            }
        });
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                PhoneUtils.dialServiceHotline(UploadDocumentsActivity.this);
            }
        });
        // The source dialog opens only when both permission checks inherited from BaseActivity
        // pass; position 0 opens the camera and position 1 the gallery.
        voucherUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadTarget = 1;
                if (hasSDPermission(typeUpload) && hasCapturePermission()) {
                    DialogUtils.showListDialog(UploadDocumentsActivity.this, "", new String[]{"", ""}, new DialogUtils.ListItemListener() {
                        @Override
                        public void onCancel3() {

                        }

                        @Override
                        public void onItemClick(String item, int pos) {
                            if (pos == 0) {
                                openCamera();
                            } else if (pos == 1) {
                                openGallery();
                            }
                        }
                    });
                }
            }
        });
        // The URL from a finished upload is the one that gets submitted; after a failed upload
        // uploadedImageUrl stays empty, so submission stays blocked.
        voucherUpload.setUploadListener(new UploadCertView.UploadListener() {
            @Override
            public void onSuccess(String url) {
                uploadedImageUrl = url;
                refreshSubmitButton();
                Log.d("", uploadedImageUrl);
            }

            @Override
            public void onFailure(String filePath) {

            }
        });
    }

    /**
     * Maps pageType to applyType, 1 to 12 and 2 to 2, and otherwise keeps the current value. The
     * button is disabled for the duration of the request and restored in onFinished, whether the
     * request succeeds or fails.
     */
    private void submitTransferInfo() {
        LoadingDialog.showLoading(UploadDocumentsActivity.this);
        if (pageType == 1) {
            applyType = 12;
        } else if (pageType == 2) {
            applyType = 2;
        }
        completeButton.setEnabled(false);
        completeButton.setBackgroundColor(ContextCompat.getColor(UploadDocumentsActivity.this, R.color.color_dddddd));
        Log.d("", loanId + "");
        ApiRequests.submitFinReceiptCert(loanId, applyType, payAccountEdit.getText().toString(), payAccountNameEdit.getText().toString(),
                bankNameEdit.getText().toString(), transferAmountEdit.getText().toString(), uploadedImageUrl, new HttpCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Log.e("", result);
                        UpdateLoanDetailEvent loanApplyEvent = new UpdateLoanDetailEvent();
                        ToastHelper.getInstance().showCustomToast("");
                        // Listeners of UpdateLoanDetailEvent can refresh the loan detail before
                        // this screen closes.
                        EventBus.getDefault().post(loanApplyEvent);
                        finish();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        completeButton.setBackgroundResource(R.drawable.btn_cerift_bg_selector);
                        completeButton.setEnabled(true);
                    }

                });
    }

    /**
     * Enabled only when every text field is non-empty and an uploaded URL exists; the disabled
     * state uses the grey background and the enabled state the selector drawable.
     */
    public void refreshSubmitButton() {
        if (TextUtils.isEmpty(payAccountEdit.getText().toString()) || TextUtils.isEmpty(payAccountNameEdit.getText().toString())
                || TextUtils.isEmpty(bankNameEdit.getText().toString()) || TextUtils.isEmpty(transferAmountEdit.getText().toString())
                || TextUtils.isEmpty(uploadedImageUrl)) {
            completeButton.setEnabled(false);
            completeButton.setBackgroundColor(ContextCompat.getColor(UploadDocumentsActivity.this, R.color.color_dddddd));
        } else {
            completeButton.setEnabled(true);
            completeButton.setBackgroundResource(R.drawable.btn_cerift_bg_selector);
        }
    }

    private void openGallery() {
        startActivityForResult(IntentUtils.getPickIntentWithGallery(), galleryRequestCode);
    }

    /**
     * A new image file path is created first, so the camera writes there and captureUri can be
     * read back in onActivityResult.
     */
    private void openCamera() {
        String path = ImageFileUtils.newImageFilePath();
        captureUri = Uri.fromFile(new File(path)); //set the image file name
        startActivityForResult(IntentUtils.getCaptureIntent(captureUri), captureRequestCode);
    }

    /**
     * The extra keys must match those read in getIntentData.
     */
    public static void start(Context context, long loanId, int pageType) {
        Intent intent = new Intent(context, UploadDocumentsActivity.class);
        intent.putExtra("loanId", loanId);
        intent.putExtra("pageType", pageType);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        loanId = getIntent().getLongExtra("loanId", 0);
        pageType = getIntent().getIntExtra("pageType", 0);
        Log.e("", getIntent().getIntExtra("pageType", 0) + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick returns here and leaves the current image and URL untouched.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            case captureRequestCode:
                try {
                    if (uploadTarget == 1) {
                        // The old URL is cleared before the new image uploads, so the click check
                        // rejects submission until the upload listener stores the new URL.
                        uploadedImageUrl = "";
                        localImagePath = TUriParse.getFilePathWithUri(captureUri, UploadDocumentsActivity.this);
                        Glide.with(UploadDocumentsActivity.this).load(localImagePath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).crossFade().into(voucherUpload.getIvPhoto());
                        voucherUpload.uploadPicture(localImagePath, "https://api.carloan.example/loan/image/transfer");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            case galleryRequestCode:
                try {
                    // Same steps as the capture branch, but the path comes from the URI the
                    // gallery returns; a null result intent is skipped.
                    if (data != null && uploadTarget == 1) {
                        uploadedImageUrl = "";
                        localImagePath = TUriParse.getFilePathWithUri(data.getData(), UploadDocumentsActivity.this);
                        Glide.with(UploadDocumentsActivity.this).load(localImagePath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).crossFade().into(voucherUpload.getIvPhoto());
                        voucherUpload.uploadPicture(localImagePath, "https://api.carloan.example/loan/image/transfer");
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            default:
                break;
        }
    }

}
