/*
 * Runs the company certification screen, where the user picks a company nature and a
 * province/city, types a street, photographs a business license and submits the application. What
 * the screen allows depends on the current user's company cert status. Statuses 0 and 2 leave the
 * form editable. Statuses 1 and 3 fetch the saved certificate through loadCompanyInfo, parse it
 * into certInfo and re-run initView to fill the fields read-only. A camera or gallery result
 * passes through onActivityResult into the UploadCertView upload, and its listener stores
 * uploadedImageUrl. The submit button is enabled only while provinceId is non-zero and
 * uploadedImageUrl is non-empty, and refreshSubmitButton re-checks this after each change.
 */
package com.telvitix.app.activity.certif;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.UpdateUserCertStatusEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CompanyCertInfo2;
import com.telvitix.app.other.AddressInitTask;
import com.telvitix.app.other.photo.IntentUtils;
import com.telvitix.app.other.photo.TUriParse;
import com.telvitix.app.utils.AnimUtils;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadCertView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

/**
 * Activity whose layout is bound by the xUtils ContentView annotation; the ViewInject fields below
 * are assigned from the view ids of that layout.
 */
@ContentView(R.layout.activity_creat_company)
public class CeritCreatCompanyfActivity extends BaseActivity {

    @ViewInject(R.id.tob)
    private TobView titleBar;
    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;

    @ViewInject(R.id.ll_message)
    private LinearLayout messageLayout;
    @ViewInject(R.id.upload_business_license)
    private UploadCertView licenseUpload;
    @ViewInject(R.id.tv_hint)
    private TextView hintText;
    @ViewInject(R.id.tv_city)
    private TextView cityText;
    @ViewInject(R.id.tv_compan_name)
    private TextView companyNameText;
    @ViewInject(R.id.tv_company_nature)
    private TextView natureText;
    @ViewInject(R.id.et_street_address)
    private EditText streetEdit;
    @ViewInject(R.id.btn_complete)
    private Button submitButton;
    @ViewInject(R.id.ll_address)
    private LinearLayout addressLayout;
    @ViewInject(R.id.ll_company_nature)
    private LinearLayout natureLayout;
    @ViewInject(R.id.ll_company_city)
    private LinearLayout cityLayout;
    @ViewInject(R.id.ll_photo)
    private LinearLayout photoLayout;
    @ViewInject(R.id.tv_take_phone)
    private TextView takePhoneText;
    /**
     * Company name passed in through the "companyName" extra; when present it is shown at once, it
     * skips the status branch in initData, and it is sent with the application.
     */
    private String companyName;
    /**
     * Region code chosen in the address picker; 0 means no region chosen yet and keeps submission
     * blocked.
     */
    private long provinceId;
    private long cityId;
    /**
     * Copied from certInfo; 0, 1 and 2 select the three nature labels, and any other value leaves
     * the label untouched.
     */
    private int companyType;
    /**
     * Stays null until loadCompanyInfo parses a non-empty server response; initView and the
     * license click handler read it only after a null check.
     */
    private CompanyCertInfo2 certInfo;
    /**
     * Set in initData from the application's current user; the click handlers and
     * permissionGranted branch on its cert status.
     */
    private User user;

    // 0为综合展厅 1为资源商家 2为4S店
    private int natureType = 0;
    // 省份初始名称
    private String initProvince = "";
    // 城市初始名称
    private String initCity = "";

    /**
     * Local file path resolved from the camera or gallery result; it is previewed and then handed
     * to the upload view.
     */
    private String localImagePath;
    private String remark;
    /**
     * Server reference of the license image; emptied when a new photo is picked and set by the
     * upload listener or by loadLicenseImage; it must be non-empty before submission.
     */
    private String uploadedImageUrl;
    private int extraFlag;
    private boolean initialized;

    public CeritCreatCompanyfActivity() {
        this.initialized = true;
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            companyName = getIntent().getStringExtra("companyName");
        }
    }

    @Override
    protected void initView() {
        // With provinceId at 0 and no uploaded image this starts the button disabled and grey.
        refreshSubmitButton();
        licenseUpload.getIvPhoto().setImageResource(R.mipmap.imge_business_license);
        if (!EmptyCheckUtils.isEmptyObject(companyName)) {
            companyNameText.setText(companyName);
            photoLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.VISIBLE);
            // The message section starts 25 dp higher before AnimUtils.expandView animates it over
            // 800 ms.
            messageLayout.setTranslationY(-DensityUtils2.dpToPx(this, 25.0F));
            AnimUtils.expandView(messageLayout, 800L);
        }
        if (!EmptyCheckUtils.isEmptyObject(certInfo)) {
            if (!EmptyCheckUtils.isEmptyObject(certInfo.getProvinceName()) && !EmptyCheckUtils.isEmptyObject(certInfo.getCityName())) {
                // The region is shown only when both names exist; the two are joined by four
                // spaces.
                cityText.setText(certInfo.getProvinceName() + "    " + certInfo.getCityName());
            }
            companyNameText.setText(certInfo.getCompany());
            companyType = certInfo.getType();
            if (EmptyCheckUtils.isEmptyObject(certInfo.getStreet())) {
                streetEdit.setText("--");
            } else {
                streetEdit.setText(certInfo.getStreet());
            }
            // Saved certificate data is display-only, so the street, nature and city inputs are
            // disabled.
            streetEdit.setEnabled(false);
            natureLayout.setEnabled(false);
            cityLayout.setEnabled(false);
            natureText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            companyNameText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            cityText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            if (companyType == 0) {
                natureText.setText("综合展厅");
            } else if (companyType == 1) {
                natureText.setText("资源商家");
            } else if (companyType == 2) {
                natureText.setText("4S店");
            }
            // For status 1 the license photo is shown and fetched only when certWay equals 1; any
            // other certWay hides both the photo and the address rows.
            if (user.getCompanyCertStatus() == 1) {
                if (!EmptyCheckUtils.isEmptyObject(certInfo.getCertWay()) && certInfo.getCertWay() == 1) {
                    photoLayout.setVisibility(View.VISIBLE);
                    loadLicenseImage();
                } else {
                    photoLayout.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.GONE);
                }
            }
            messageLayout.setVisibility(View.VISIBLE);
            messageLayout.setTranslationY(-DensityUtils2.dpToPx(this, 25.0F));
            AnimUtils.expandView(messageLayout, 800L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadCompanyInfo() {
        // Fetches the saved certificate and shows the loading state until the request finishes.
        statusView.showLoading();
        ApiRequests.getCompanyCertDetail(new HttpCallback() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // An empty body means no saved certificate, so the city and address rows are
                // hidden and only the message section is revealed.
                if (EmptyCheckUtils.isEmptyObject(t)) {
                    cityLayout.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.VISIBLE);
                    messageLayout.setTranslationY(-DensityUtils2.dpToPx(CeritCreatCompanyfActivity.this, 25.0F));
                    AnimUtils.expandView(messageLayout, 800L);
                } else {
                    Gson gson = new Gson();
                    // Parsing fills certInfo, and the following initView call then takes its
                    // saved-data branch.
                    certInfo = gson.fromJson(t, CompanyCertInfo2.class);
                    initView();
                }
            }

            @Override
            public void onFinished() {
                // Runs after success or failure, so the loading overlay is always removed.
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    @Override
    protected void initData() {

        takePhoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(CeritCreatCompanyfActivity.this);
            }
        });

        user = BaseApplication.getCurrentUser();
        licenseUpload.setClickUploadTipText("点击上传图片");
        licenseUpload.setUploadSuccessTipText("仅用于公司认证");
        // Puts the sample license image back in place, the same as initView does.
        licenseUpload.getIvPhoto().setImageResource(R.mipmap.imge_business_license);

        if (!EmptyCheckUtils.isEmptyObject(user)) {
            if (EmptyCheckUtils.isEmptyObject(companyName)) {
                switch (user.getCompanyCertStatus()) {
                    case 0:
                        photoLayout.setVisibility(View.VISIBLE);
                        hintText.setText("我们将严格保密您提交的认证信息");
                        break;
                    case 1:
                        hintText.setText("我们将在1个工作日内完成审核");
                        submitButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dddddd));
                        submitButton.setEnabled(false);
                        submitButton.setVisibility(View.GONE);
                        photoLayout.setVisibility(View.VISIBLE);
                        loadCompanyInfo();
                        break;
                    case 2:
                        hintText.setText("我们将严格保密您提交的认证信息");
                        break;
                    case 3:
                        hintText.setText("如需修改认证信息,请联系平台客服");
                        // The fetch runs asynchronously, so the fields below are locked at once
                        // and initView locks them again once the data arrives.
                        loadCompanyInfo();
                        cityLayout.setEnabled(false);
                        natureLayout.setEnabled(false);
                        streetEdit.setEnabled(false);
                        photoLayout.setVisibility(View.GONE);
                        submitButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dddddd));
                        submitButton.setEnabled(false);
                        submitButton.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    @Override
    protected void initListener() {

        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the editable statuses 0 and 2 ask for confirmation before leaving; other
                // statuses close at once.
                if (user.getCompanyCertStatus() == 0 || user.getCompanyCertStatus() == 2) {
                    showLeaveConfirm("推出编辑将不保存当前修改的内容，确认退出");
                } else {
                    finish();
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These checks repeat refreshSubmitButton's conditions because submitCertificate's
                // onFinished re-enables the button whatever the form holds.
                if (provinceId == 0) {
                    ToastHelper.getInstance().showCustomToast("请选择地区!");
                    return;
                }
                if (TextUtils.isEmpty(uploadedImageUrl)) {
                    ToastHelper.getInstance().showCustomToast("请确保图片上传成功后再提交！");
                    return;
                }

                submitCertificate();
            }
        });

        natureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showListDialog(CeritCreatCompanyfActivity.this, "", new String[]{"综合展厅",
                        "资源商家", "4S店"}, new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String content, int position) {
                        // The dialog index is used directly as natureType, so the option order
                        // must stay 0, 1, 2 to match the labels.
                        natureType = position;
                        if (position == 0) {
                            natureText.setText("综合展厅");
                        } else if (position == 1) {
                            natureText.setText("资源商家");
                        } else if (position == 2) {
                            natureText.setText("4S店");
                        }
                        natureText.setTextColor(ContextCompat.getColor(CeritCreatCompanyfActivity.this,
                                R.color.color_333333));
                    }

                    @Override
                    public void onCancel3() {

                    }
                });
            }
        });

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new AddressInitTask is created on each tap, because a task instance can be
                // executed only once.
                AddressInitTask task = new AddressInitTask(CeritCreatCompanyfActivity.this);
                task.execute(initProvince, initCity);
                task.setOnSubmit(new AddressInitTask.OnSubmit() {
                    @Override
                    public void submit(String province, String city, long code, long cityCode) {
                        // Both codes are stored for submission, and a non-zero provinceId then
                        // allows submitting.
                        provinceId = code;
                        cityId = cityCode;
                        cityText.setText(province + "     " + city);
                        cityText.setTextColor(ContextCompat.getColor(CeritCreatCompanyfActivity.this, R.color
                                .color_333333));
                        refreshSubmitButton();
                    }
                });
            }
        });

        licenseUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is required before either branch; when it is missing the tap
                // is ignored.
                if (!hasSDPermission(typeUpload)) {
                    return;
                }
                // Editable statuses start a new capture; statuses 1 and 3 instead open the saved
                // image in a full-screen viewer.
                if (user.getCompanyCertStatus() != 1 && user.getCompanyCertStatus() != 3) {
                    if (!hasCapturePermission()) {
                        return;
                    }
                    // A second pick is refused while an upload is in progress, so two uploads
                    // cannot race to set uploadedImageUrl.
                    if (licenseUpload.isUploading()) {
                        ToastHelper.getInstance().showCustomToast("图片正在上传...");
                        return;
                    }
                    DialogUtils.showListDialog(CeritCreatCompanyfActivity.this, "", new String[]{"拍照"},
                            new DialogUtils.ListItemListener() {
                                @Override
                                public void onItemClick(String content, int position) {
                                    // The dialog offers a single option, so position 0 (camera) is
                                    // the one that a tap produces.
                                    if (position == 0) {
                                        openCamera();
                                    } else if (position == 1) {
                                        openGallery();
                                    }
                                }

                                @Override
                                public void onCancel3() {

                                }
                            });
                } else {
                    if (!EmptyCheckUtils.isEmptyObject(certInfo)) {
                        Intent intent = new Intent(CeritCreatCompanyfActivity.this, ImagePagerActivity.class);
                        ArrayList<String> imageList = new ArrayList<>();
                        // Type 2 shows the business card image and other types show the license;
                        // the session token is appended as the tk parameter.
                        if (certInfo.getType() == 2) {
                            //名片
                            imageList.add(certInfo.getBusinessCardUrl() + "&tk=" + BaseApplication.getToken2());
                        } else {
                            //营业执照
                            imageList.add(certInfo.getLicenseUrl() + "&tk=" + BaseApplication.getToken2());
                        }
                        intent.putStringArrayListExtra("image_list", imageList);
                        intent.putExtra("title", "营业执照");
                        startActivity(intent);
                    }
                }
            }
        });

        licenseUpload.setUploadListener(new UploadCertView.UploadListener() {
            @Override
            public void onSuccess(String imgUrl) {
                // A successful upload stores the returned reference and re-evaluates the submit
                // button.
                uploadedImageUrl = imgUrl;
                refreshSubmitButton();
                Log.e("picUrl", uploadedImageUrl);
            }

            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Opens the screen with a preset company name, which is shown at once and skips the
     * status-driven setup in initData.
     */
    public static void startWithCompany(Context context, String name) {
        Intent intent = new Intent(context, CeritCreatCompanyfActivity.class);
        intent.putExtra("companyName", name);
        context.startActivity(intent);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CeritCreatCompanyfActivity.class);
        context.startActivity(intent);
    }

    public void showLeaveConfirm(String content) {
        // Confirm closes the activity; cancel keeps the user on the form.
        DialogUtils.showColoredConfirmDialog(CeritCreatCompanyfActivity.this, content, "确认", "取消", 3,
                "#ee7b00", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel2() {

                    }
                });
    }

    private void submitCertificate() {
        // The button is greyed and disabled for the whole request so that repeat taps cannot send
        // duplicate applications.
        statusView.showLoading();
        submitButton.setEnabled(false);
        submitButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dddddd));
        // Sends the name, natureType, region codes, uploaded image reference and street text in
        // one request.
        ApiRequests.applyCompanyCertWithAddress(companyName, natureType, provinceId, cityId, uploadedImageUrl,
                streetEdit.getText().toString(), new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        ToastHelper.getInstance().showCustomToast("申请成功，待管理员审核");
                        // Posts UpdateUserCertStatusEvent so that EventBus subscribers can refresh
                        // the user's cert status, then returns RESULT_OK to the caller.
                        EventBus.getDefault().post(new UpdateUserCertStatusEvent());
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // Runs after every outcome and restores an enabled button without
                        // re-checking the form; the click handler's checks cover that case.
                        submitButton.setBackgroundResource(R.drawable.btn_cerift_bg_selector);
                        submitButton.setEnabled(true);
                        statusView.showContent();
                    }
                });
    }

    public void refreshSubmitButton() {
        // For example, provinceId 0 keeps it grey; after a region with code 11 is picked and the
        // upload returns a reference, both conditions hold and the button is enabled.
        if ((provinceId != 0) && !TextUtils.isEmpty(uploadedImageUrl)) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.btn_cerift_bg_selector);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundColor(ContextCompat.getColor(this, R.color.color_dddddd));
        }
    }

    private void openGallery() {
        Intent innerIntent = IntentUtils.getPickIntentWithGallery();
        // Uses request code galleryType (2) so that onActivityResult takes the gallery branch.
        startActivityForResult(innerIntent, galleryType);
    }

    /**
     * File URI that the camera writes into; onActivityResult reads the photo back from it because
     * the camera result carries no data.
     */
    private Uri captureUri;

    private void openCamera() {
        // Each capture gets a new file path, so an earlier photo is not overwritten.
        String path = ImageFileUtils.newImageFilePath();
        captureUri = Uri.fromFile(new File(path));
        Intent captureIntent = IntentUtils.getCaptureIntent(captureUri);
        startActivityForResult(captureIntent, cameraType);
    }

    /**
     * Being final and initialized with constants, these request codes are constant variables and
     * can serve as switch case labels.
     */
    private final int cameraType = 1;
    private final int galleryType = 2;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case cameraType:
                    try {
                        // Clearing first keeps submission blocked until the new upload reports
                        // success, so the previous image cannot be sent.
                        uploadedImageUrl = "";
                        localImagePath = TUriParse.getFilePathWithUri(captureUri, this);
                        Glide.with(this)
                                .load(localImagePath)
                                .placeholder(R.mipmap.default_photo)
                                .error(R.mipmap.default_photo)
                                .crossFade().into(licenseUpload.getIvPhoto());
                        licenseUpload.uploadPicture(localImagePath, "https://api.dealerapp.example/fileupload/companycert");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case galleryType:
                    // The gallery result carries the picked URI in data, so a null intent is
                    // skipped.
                    if (data != null) {
                        try {
                            uploadedImageUrl = "";
                            localImagePath = TUriParse.getFilePathWithUri(data.getData(), this);
                            Glide.with(this)
                                    .load(localImagePath)
                                    .placeholder(R.mipmap.default_photo)
                                    .error(R.mipmap.default_photo)
                                    .crossFade().into(licenseUpload.getIvPhoto());
                            licenseUpload.uploadPicture(localImagePath, "https://api.dealerapp.example/fileupload/companycert");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    private void loadLicenseImage() {//在给imgView设置url的方式设置结束后，一定要再次调用licenseUpload.hideProgress();
        // Shows the saved license or business card, fetching a fresh copy through the tokened URL
        // without the disk cache. When the image arrives, uploadedImageUrl is cut down to the text
        // after "fileName=", the form the submit request expects.
        licenseUpload.showProgress();
        if (certInfo.getType() == 2) {
            uploadedImageUrl = certInfo.getBusinessCardUrl();
        } else {
            uploadedImageUrl = certInfo.getLicenseUrl();
        }
        Glide.with(this)
                .load(uploadedImageUrl + "&tk=" + BaseApplication.getToken2())
                .placeholder(R.mipmap.default_photo2)
                .error(R.mipmap.default_photo2)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .crossFade().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                licenseUpload.getIvPhoto().setImageDrawable(resource);
                licenseUpload.hideProgress();
                if (certInfo.getType() == 2) {
                    // For example, "…?fileName=a.jpg" gives "a.jpg"; if the marker is missing,
                    // indexOf gives -1 and the cut starts at index 8 (-1 + 9).
                    uploadedImageUrl = certInfo.getBusinessCardUrl().substring(certInfo.getBusinessCardUrl()
                            .indexOf("fileName=")
                            + "fileName=".length(), certInfo.getBusinessCardUrl().length());
                } else {
                    uploadedImageUrl = certInfo.getLicenseUrl().substring(certInfo.getLicenseUrl().indexOf("fileName=")
                            + "fileName=".length(), certInfo.getLicenseUrl().length());
                }
                refreshSubmitButton();
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // The upload view shows its failed state; uploadedImageUrl keeps the full URL that
                // was set before loading.
                licenseUpload.showLoadFailed();
                refreshSubmitButton();
            }
        });
    }

    private boolean isValidImage(String imagePath) {
        // Decodes the whole file and returns true only when BitmapFactory yields a bitmap.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        return bitmap != null;
    }

    @Override
    protected void permissionGranted() {
        if (user != null) {
            if (user.getCompanyCertStatus() == 0 || user.getCompanyCertStatus() == 2) {
                licenseUpload.performClick();
            } else {
                if (hasSDPermission(typeLoad)) {
                    loadLicenseImage();
                }
            }
        }
    }
}
