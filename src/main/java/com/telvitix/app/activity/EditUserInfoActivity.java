/*
 * Runs the profile certification screen. It fetches the user's profile from the server and fills
 * the form from it, then either locks the form (review pending or passed) or wires up editing,
 * photo picking and uploading. Image picks go through startActivityForResult with request codes 1
 * (camera), 2 (gallery) and 3 (avatar crop), and the shared field uploadTarget tells
 * onActivityResult and permissionGranted which of the four image slots a result belongs to. Each
 * slot keeps a local path and a server URL. Submitting needs every field and all four URLs, and it
 * stores the returned user and posts UpdateUserInfoEvent.
 */
package com.telvitix.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.telvitix.app.MainActivity;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.certif.CeritCreatCompanyfActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.CarBrand;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.MainBrandEvent;
import com.telvitix.app.event.UpdateUserInfoEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.UserProfileInfo;
import com.telvitix.app.other.AddressInitTask;
import com.telvitix.app.other.photo.IntentUtils;
import com.telvitix.app.other.photo.TUriParse;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.MetaDataUtil;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.RoundedCornersTransform;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadAvatarView;
import com.telvitix.app.view.UploadCertView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.animation.GlideAnimation;

/**
 * 修改完善个人资料
 */
@ContentView(R.layout.activity_edit_userinfo)
public class EditUserInfoActivity extends BaseActivity {

    @ViewInject(R.id.tobView)
    private TobView titleBar;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    @ViewInject(R.id.scrollview)
    private ScrollView scrollView;
    @ViewInject(R.id.llyt_upload_user_avatar)
    private LinearLayout avatarLayout;
    @ViewInject(R.id.upload_user_avatar)
    private UploadAvatarView avatarUploadView;
    @ViewInject(R.id.et_name)
    private EditText nameEdit;
    @ViewInject(R.id.et_company)
    private EditText companyEdit;
    @ViewInject(R.id.tv_business_nature)
    private TextView businessNatureText;
    @ViewInject(R.id.tv_region)
    private TextView regionText;
    @ViewInject(R.id.et_street_address)
    private EditText streetEdit;
    /**
     * Each UploadCertView here both shows a picked photo and uploads it through uploadPicture,
     * reporting the resulting server URL to the listener set in bindEditListeners.
     */
    @ViewInject(R.id.upload_id_card_face_photo)
    private UploadCertView idCardFaceUpload;
    @ViewInject(R.id.iv_upload_id_card_face_sample_photo)
    private ImageView idCardFaceSampleImage;
    @ViewInject(R.id.upload_id_card_back_photo)
    private UploadCertView idCardBackUpload;
    @ViewInject(R.id.iv_upload_id_card_back_sample_photo)
    private ImageView idCardBackSampleImage;
    @ViewInject(R.id.btn_complete)
    private Button completeButton;
    @ViewInject(R.id.iv_business_nature_select)
    private ImageView businessNatureArrow;
    @ViewInject(R.id.iv_region_select)
    private ImageView regionArrow;

    @ViewInject(R.id.tv_carbrand_label)
    private TextView carBrandLabel;

    @ViewInject(R.id.iv_carbrand_label)
    private ImageView carBrandArrow;

    @ViewInject(R.id.tv_business_card_tip)
    private TextView businessCardTip;

    @ViewInject(R.id.upload_business_card_photo)
    private UploadCertView businessCardUpload;


    /**
     * These status values are compared with userProfile.getUserCertStatus(). Status 1 and 3 lock
     * the form in bindEditListeners. Status 2 keeps it editable, and permissionGranted treats it
     * like 0.
     */
    private final int statusReviewing = 1; // 1, 审核中;
    private final int statusRejected = 2;
    private final int statusPassed = 3; // 3, 审核通过;

    /**
     * Holds -1 until a type is loaded or chosen. The submit handler refuses to send while it is
     * still -1, and the picker writes the list position straight into it.
     */
    private int businessType = -1; // 商家性质: 综合展厅-0; 资源商家-1; 4S店-2。
    /**
     * Both ids stay 0 until the profile supplies a province or the region picker returns one. A
     * provinceId of 0 makes the submit handler ask for a region.
     */
    private long provinceId, cityId;
    private String provinceName = "", cityName = "";
    private int uploadTarget = 0; // 标记当前点击的上传视图索引, 0, 头像; 1, 身份证正面; 2, 身份证背面; 3, 名片。

    /**
     * Local file paths of the images picked in this session. They start empty and fillUserInfo
     * never sets them, so the three certificate paths are only non-empty after a new photo is
     * taken or chosen here.
     */
    private String croppedAvatarPath = "";
    private String idCardFacePath = "";
    private String idCardBackPath = "";
    private String businessCardPath = "";

    /**
     * Server URLs for the same four images. They come from the stored profile or from an upload
     * listener, and each is reset to empty when a new local image replaces it. This keeps submit
     * blocked until the fresh upload reports back.
     */
    private String avatarUrl = "";
    private String idCardFaceUrl = "";
    private String idCardBackUrl = "";
    private String businessCardUrl = "";

    private int userCertStatus = -1;


    private UserProfileInfo userProfile;

    /**
     * File URI handed to the camera in openCamera and read back in onActivityResult case 1,
     * because the capture intent writes to this file instead of returning the image.
     */
    private Uri captureUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The title bar depends on AppPrefs.isRegistered(). When it is set, the button reads "next
     * step" and the right view shows a skip action, but only if isSkipped() is also true.
     * Otherwise the right view becomes a customer-service hotline entry with a phone icon.
     */
    @Override
    protected void initView() {
        titleBar.setTitle("资料认证");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        idCardFaceUpload.setClickUploadTipText("点击上传手持身份证正面");
        idCardBackUpload.setClickUploadTipText("点击上传手持身份证背面");
        businessCardUpload.setClickUploadTipText("点击上传名片");
        idCardFaceUpload.setUploadSuccessTipText("仅用于资料认证");
        idCardBackUpload.setUploadSuccessTipText("仅用于资料认证");
        businessCardUpload.setUploadSuccessTipText("仅用于资料认证");
        if (AppPrefs.isRegistered()) {
            completeButton.setText("下一步");
            if (AppPrefs.isSkipped())
            {
                titleBar.getRightView().setVisibility(View.VISIBLE);
                titleBar.getRightView().setTextColor(ContextCompat.getColor(this, android.R.color.white));
                titleBar.getRightView().setText("跳过");
            }

        } else {
            titleBar.getRightView().setVisibility(View.VISIBLE);
            titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
            titleBar.getRightView().setText("客服");
            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_phone);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // here to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            titleBar.getRightView().setCompoundDrawables(drawable, null, null, null);
            completeButton.setText("提交审核");
        }
    }

    /**
     * The profile request is asynchronous, so the form stays empty until its callback runs
     * fillUserInfo. The registered-flow code is reported through the base class's submitBury.
     */
    @Override
    protected void initData() {
        loadUserProfile();
        if (AppPrefs.isRegistered()) {
            submitBury(ResultCodes.CODE_9003);
        }

    }

    /**
     * Copies the loaded profile into fields and views. Province and city ids are taken only when
     * their names are non-null, so a profile without a region leaves provinceId at 0, which submit
     * rejects.
     */
    public void fillUserInfo() {
        businessType = userProfile.getType();
        userCertStatus = userProfile.getUserCertStatus();
        if (userProfile.getProvince() != null) {
            provinceName = userProfile.getProvince();
            provinceId = userProfile.getProvinceId();
        }
        if (userProfile.getCity() != null) {
            cityName = userProfile.getCity();
            cityId = userProfile.getCityId();
        }
        if (!TextUtils.isEmpty(userProfile.getPicUrl())) {
            avatarUrl = userProfile.getPicUrl();
            Glide.with(this).load(userProfile.getPicUrl()).transform(new BitmapTransformation[]{new RoundedCornersTransform(this, DensityUtils2.dpToPx(this, 20.0F))}).placeholder(R.mipmap.user_btn_photo2).error(R.mipmap.user_btn_photo2).crossFade().into(avatarUploadView.getIvUserAvatar());
        }
        if (!TextUtils.isEmpty(userProfile.getName())) {
            nameEdit.setText(userProfile.getName());
        }
        if (!TextUtils.isEmpty(userProfile.getCompany())) {
            companyEdit.setText(userProfile.getCompany());
        }
        // The placeholder is set first so that a type outside 0 to 2 leaves "please select" on
        // screen; only 0, 1 and 2 have labels.
        businessNatureText.setText("请选择");
        switch (userProfile.getType()) {
            case 0:
                businessNatureText.setText("综合展厅");
                break;

            case 1:
                businessNatureText.setText("资源商家");
                break;

            case 2:
                businessNatureText.setText("4S店");
                break;

            default:
                break;
        }
        // Province and city are joined by five spaces, so names A and B show as "A     B". With no
        // city only the province name is shown, which may be empty.
        if (!TextUtils.isEmpty(cityName)) {
            regionText.setText(provinceName + "     " + cityName);
        } else {
            regionText.setText(provinceName);
        }
        if (!TextUtils.isEmpty(userProfile.getStreet())) {
            streetEdit.setText(userProfile.getStreet());
        }
        // Any status other than 0 means certification data already exists. The selection arrows
        // are hidden and each photo slot shows a default image. The stored photos load only if the
        // typeLoad storage permission is already held; otherwise permissionGranted loads them once
        // permission arrives, for statuses other than 0 and 2.
        if (userProfile.getUserCertStatus() != 0) {
            businessNatureArrow.setVisibility(View.GONE);
            carBrandArrow.setVisibility(View.GONE);
            regionArrow.setVisibility(View.GONE);
            idCardFaceUpload.getTvTipText().setVisibility(View.GONE);
            idCardFaceUpload.getIvPhoto().setImageResource(R.mipmap.default_photo);
            idCardBackUpload.getTvTipText().setVisibility(View.GONE);
            idCardBackUpload.getIvPhoto().setImageResource(R.mipmap.default_photo);
            businessCardUpload.getTvTipText().setVisibility(View.GONE);
            businessCardUpload.getIvPhoto().setImageResource(R.mipmap.default_photo);
            if (hasSDPermission(typeLoad)) {
                loadIdCardFaceImage();
                loadIdCardBackImage();
                loadBusinessCardImage();
            }
        }
        // The profile's main brands arrive as one comma-separated string, which showMainBrands
        // turns into the label text.
        showMainBrands(userProfile.getMainBrands());
    }

    /**
     * These listeners do not depend on the profile, so they are bound at once. The form's own
     * listeners wait for bindEditListeners after the profile loads.
     */
    @Override
    protected void initListener() {
        titleBar.setClickCallback(new TobView.ClickCallback() {

            @Override
            public void onBackClick() {
                // In the registered flow, leaving the screen clears the flag and opens
                // MainActivity instead of only finishing. onKeyDown and the skip dialog's cancel
                // branch repeat this exact branch.
                if (AppPrefs.isRegistered()) {
                    AppPrefs.setRegistered(false);
                    Intent intent = new Intent(EditUserInfoActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }

            @Override
            public void onRightClick() {
                if (AppPrefs.isRegistered()) {
                   submitBury(ResultCodes.CODE_9004);
                    showSkipDialog("您确定跳过个人认证吗？只有经过个人实名认证才能发布车源和发布寻车");
                } else {
                    PhoneUtils.dialServiceHotline(EditUserInfoActivity.this);
                }
            }

        });
        // The sample viewers pass an Integer list of drawable resource ids under "image_list". The
        // locked-mode viewers in lockEditableFields pass a String list of URLs under the same key.
        idCardFaceSampleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserInfoActivity.this, ImagePagerActivity.class);
                List<Integer> list = new ArrayList<>();
                list.add(R.mipmap.imge_idcard_p);
                intent.putIntegerArrayListExtra("image_list", (ArrayList<Integer>) list);
                intent.putExtra("title", "身份证正面照示例图");
                startActivity(intent);
            }
        });
        idCardBackSampleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditUserInfoActivity.this, ImagePagerActivity.class);
                List<Integer> list = new ArrayList<>();
                list.add(R.mipmap.imge_idcard_o);
                intent.putIntegerArrayListExtra("image_list", (ArrayList<Integer>) list);
                intent.putExtra("title", "身份证反面照示例图");
                startActivity(intent);
            }
        });

    }


    /**
     * Status 1 or 3 only restyles the button with the review state and locks the form. In that
     * branch the button gets no click listener, so nothing can be submitted. Every other status
     * attaches the editing, picking, upload and submit listeners below.
     */
    public void bindEditListeners() {

        if (userProfile.getUserCertStatus() == statusReviewing || userProfile.getUserCertStatus() == statusPassed) {
            completeButton.setBackgroundResource(R.drawable.btn_audit_status);
            completeButton.setTextColor(getResources().getColor(android.R.color.white));
            if (userProfile.getUserCertStatus() == statusReviewing) {
                completeButton.setText("审核中");
            } else if (userProfile.getUserCertStatus() == statusPassed) {
                completeButton.setText("身份认证已通过");
            }
            lockEditableFields();
        } else {
            avatarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is recorded before the permission check so that, if permission
                    // has to be requested, permissionGranted can replay the click on the same slot
                    // through performClick.
                    uploadTarget = 0;
                    if (hasSDPermission(typeUpload) && hasCapturePermission()) {
                        // While an upload is running a new pick is refused, so a second result
                        // cannot overwrite the path and URL of the image still being uploaded.
                        if (avatarUploadView.isUploading()) {
                            ToastHelper.getInstance().showCustomToast("图片正在上传...");
                        } else {
                            // Position 0 opens the camera and position 1 the gallery. The avatar
                            // is the only slot offering both.
                            DialogUtils.showListDialog(EditUserInfoActivity.this, "", new String[]{"拍照", "相册"}, new DialogUtils.ListItemListener() {
                                @Override
                                public void onItemClick(String result, int position) {
                                    if (position == 0) {
                                        openCamera();
                                    } else if (position == 1) {
                                        openGallery();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }

                }
            });
            // A successful upload stores the avatar's server URL. On failure avatarUrl stays
            // empty, because case 3 of onActivityResult cleared it, and submit then asks for all
            // uploads to finish.
            avatarUploadView.setUploadListener(new UploadAvatarView.UploadListener() {
                @Override
                public void onSuccess(String imgUrl) {
                    avatarUrl = imgUrl;
                    Log.e("picUrl", avatarUrl);
                }

                @Override
                public void onFailure(String imgPath) {
                }

            });

            nameEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    Editable editable = nameEdit.getText();
                    int len = editable.length();
                    if (len > 10) {
                        ToastHelper.getInstance().showCustomToast("姓名不能超过10个字符！");
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String newStr = editable.toString().substring(0, 10);
                        nameEdit.setText(newStr);
                        editable = nameEdit.getText();
                        int newLen = editable.length();
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        Selection.setSelection(editable, selEndIndex);
                    }
                }
            });

            companyEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    Editable editable = companyEdit.getText();
                    int len = editable.length();
                    if (len > 40) {
                        ToastHelper.getInstance().showCustomToast("公司名字不能超过40个字符！");
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String newStr = editable.toString().substring(0, 40);
                        companyEdit.setText(newStr);
                        editable = companyEdit.getText();
                        int newLen = editable.length();
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        Selection.setSelection(editable, selEndIndex);
                    }
                }
            });


            businessNatureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showListDialog(EditUserInfoActivity.this, "", new String[]{"综合展厅", "资源商家", "4S店"}, new DialogUtils.ListItemListener() {
                        @Override
                        public void onItemClick(String result, int position) {
                            // The list position becomes the business type directly: 0, 1 or 2, in
                            // the order shown in the dialog.
                            businessType = position;
                            if (position == 0) {
                                businessNatureText.setText("综合展厅");
                            } else if (position == 1) {
                                businessNatureText.setText("资源商家");
                            } else if (position == 2) {
                                businessNatureText.setText("4S店");
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                }
            });

            regionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The task runs with the currently known province and city names. Only its
                    // submit callback changes state: it stores both ids and shows the chosen names
                    // joined by five spaces.
                    AddressInitTask task = (AddressInitTask) new AddressInitTask(EditUserInfoActivity.this).execute(provinceName, cityName);
                    task.setOnSubmit(new AddressInitTask.OnSubmit() {
                        @Override
                        public void submit(String province, String city, long provinceId, long cityId) {
                            EditUserInfoActivity.this.provinceId = provinceId;
                            EditUserInfoActivity.this.cityId = cityId;
                            regionText.setText(province + "     " + city);
                        }
                    });
                }
            });

            streetEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // 延迟滚动到底部，避免输入框被软键盘遮挡
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, scrollView.getMeasuredHeight());
                        }
                    }, 300);
                    return false;
                }
            });


            completeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(avatarUrl) && TextUtils.isEmpty(croppedAvatarPath)) {
                        ToastHelper.getInstance().showCustomToast("头像不能为空！");
                    } else if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                        ToastHelper.getInstance().showCustomToast("姓名不能为空！");
                    } else if (TextUtils.isEmpty(companyEdit.getText().toString())) {
                        ToastHelper.getInstance().showCustomToast("公司不能为空！");
                    } else if (businessType == -1) {
                        ToastHelper.getInstance().showCustomToast("请选择商家性质!");
                    } else if (provinceId == 0) {
                        ToastHelper.getInstance().showCustomToast("请选择地区!");
                    } else if (TextUtils.isEmpty(streetEdit.getText().toString())) {
                        ToastHelper.getInstance().showCustomToast("街道地址不能为空！");
                    } else if (TextUtils.isEmpty(idCardFacePath)) {
                        ToastHelper.getInstance().showCustomToast("请上传身份证正面照");
                    } else if (TextUtils.isEmpty(idCardBackPath)) {
                        ToastHelper.getInstance().showCustomToast("请上传身份证反面照");
                    } else if (TextUtils.isEmpty(businessCardPath)) {
                        ToastHelper.getInstance().showCustomToast("请上传名片");

                    } else if (!TextUtils.isEmpty(avatarUrl) && !TextUtils.isEmpty(idCardFaceUrl) && !TextUtils.isEmpty(idCardBackUrl) && !TextUtils.isEmpty(businessCardUrl)) {
                        Log.e("myUrl", avatarUrl + "," + idCardFaceUrl + "," + idCardBackUrl);
                        submitUserInfo();
                    } else {
                        ToastHelper.getInstance().showCustomToast("请确保所有图片上传成功后再提交！");
                    }

                }
            });
            idCardFaceUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadTarget = 1;
                    if (hasSDPermission(typeUpload) && hasCapturePermission()) {
                        if (idCardFaceUpload.isUploading()) {
                            ToastHelper.getInstance().showCustomToast("图片正在上传...");
                        } else {
                            // The certificate slots offer only the camera, so the dialog can
                            // report position 0 alone.
                            DialogUtils.showListDialog(EditUserInfoActivity.this, "", new String[]{"拍照"}, new DialogUtils.ListItemListener() {
                                @Override
                                public void onItemClick(String result, int position) {
                                    if (position == 0) {
                                        openCamera();
                                    } else if (position == 1) {
                                        openGallery();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }
                }
            });

            // The URL set here is what submit later sends as the front ID image, and the path
            // check alone is not enough to submit without it.
            idCardFaceUpload.setUploadListener(new UploadCertView.UploadListener() {
                @Override
                public void onSuccess(String imgUrl) {
                    idCardFaceUrl = imgUrl;
                }

                @Override
                public void onFailure(String imgPath) {
                }
            });

            idCardBackUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadTarget = 2;
                    if (hasSDPermission(typeUpload) && hasCapturePermission()) {
                        if (idCardBackUpload.isUploading()) {
                            ToastHelper.getInstance().showCustomToast("图片正在上传...");
                        } else {
                            DialogUtils.showListDialog(EditUserInfoActivity.this, "", new String[]{"拍照"}, new DialogUtils.ListItemListener() {
                                @Override
                                public void onItemClick(String result, int position) {
                                    if (position == 0) {
                                        openCamera();
                                    } else if (position == 1) {
                                        openGallery();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }
                }
            });

            idCardBackUpload.setUploadListener(new UploadCertView.UploadListener() {
                @Override
                public void onSuccess(String imgUrl) {
                    idCardBackUrl = imgUrl;
                }

                @Override
                public void onFailure(String imgPath) {
                }
            });

            businessCardUpload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadTarget = 3;
                    if (hasSDPermission(typeUpload) && hasCapturePermission()) {
                        if (businessCardUpload.isUploading()) {
                            ToastHelper.getInstance().showCustomToast("图片正在上传...");
                        } else {
                            DialogUtils.showListDialog(EditUserInfoActivity.this, "", new String[]{"拍照"}, new DialogUtils.ListItemListener() {
                                @Override
                                public void onItemClick(String result, int position) {
                                    if (position == 0) {
                                        openCamera();
                                    } else if (position == 1) {
                                        openGallery();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }
                }
            });

            businessCardUpload.setUploadListener(new UploadCertView.UploadListener() {
                @Override
                public void onSuccess(String imgUrl) {
                    businessCardUrl = imgUrl;
                }

                @Override
                public void onFailure(String imgPath) {
                }
            });


            // Opens the main-brand settings screen. The label is refreshed when a MainBrandEvent
            // arrives, handled by onEventMainThread, not when this screen resumes.
            carBrandLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SettingMainProducts.start(EditUserInfoActivity.this);
                }
            });
        }


    }

    /**
     * 页面显示主营品牌
     * @param mainBrands 主营品牌
     */
    public void showMainBrands(String mainBrands) {
        // Splits on commas and rejoins with "、". Java's split drops trailing empty strings, so
        // "A,B," from the event handler becomes ["A","B"] and is shown as "A、B". A null or empty
        // input clears the label.
        if (!TextUtils.isEmpty(mainBrands)) {
            String mainCarbrand = "";
            String[] mainBrandArray = mainBrands.split(",");
            for (int i = 0; i < mainBrandArray.length; i++)
            {
                if (i == mainBrandArray.length - 1)
                    mainCarbrand += mainBrandArray[i];
                else
                    mainCarbrand += (mainBrandArray[i] + "、");
            }

            carBrandLabel.setText(mainCarbrand);
        }
        else
        {
            carBrandLabel.setText("");
        }


    }



    /**
     * EventBus main-thread handler. It rebuilds a comma-separated string, each name followed by a
     * comma, from the current user's brand list and shows it. A null or empty list clears the
     * label.
     */
    public void onEventMainThread(MainBrandEvent event) {

        List<CarBrand> mainBrandList = BaseApplication.getCurrentUser().getMainBrand();
        if (mainBrandList != null && mainBrandList.size() >0) {
            StringBuilder sb = new StringBuilder();

            for (CarBrand carBrand : mainBrandList) {
                sb.append(carBrand.getName() + ",");
            }
            showMainBrands(sb.toString());
        }
        else
        {
            showMainBrands("");
        }

    }

    /**
     * Base-class hook that runs after a permission request succeeds. It does nothing before the
     * profile has loaded. With stored certification data (status not 0 or 2) it loads the saved
     * photos. Otherwise it repeats the click recorded in uploadTarget so the picker opens without
     * a second tap.
     */
    @Override
    protected void permissionGranted() {
        if (userProfile != null) {
            if (userProfile.getUserCertStatus() != 0 && userProfile.getUserCertStatus() != statusRejected) {
                loadIdCardFaceImage();
                loadIdCardBackImage();
                loadBusinessCardImage();
            } else {
                if (uploadTarget == 0) {
                    avatarLayout.performClick();
                } else if (uploadTarget == 1) {
                    idCardFaceUpload.performClick();
                } else if (uploadTarget == 2) {
                    idCardBackUpload.performClick();
                } else if (uploadTarget == 3) {
                    businessCardUpload.performClick();
                }
            }
        }
    }

    /**
     * 审核中或已通过时禁止编辑，点击图片仅供查看
     */
    public void lockEditableFields() {
        // Disabling the field and removing its key listener together stop both focus and typed
        // input.
        nameEdit.setEnabled(false);
        nameEdit.setKeyListener(null);
        companyEdit.setEnabled(false);
        companyEdit.setKeyListener(null);
        streetEdit.setEnabled(false);
        streetEdit.setKeyListener(null);
        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewers open only when a URL is known. The load*Image methods set these URLs
                // synchronously from the profile when they run, but they run only once storage
                // permission is granted, so before that a tap does nothing.
                if (userProfile != null && !TextUtils.isEmpty(avatarUrl)) {
                    Intent intent = new Intent(EditUserInfoActivity.this, EditUserAvatarActivity.class);
                    intent.putExtra("userHeadPicUrl", avatarUrl);
                    startActivity(intent);
                }
            }
        });
        idCardFaceUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(idCardFaceUrl)) {
                    Intent intent = new Intent(EditUserInfoActivity.this, ImagePagerActivity.class);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(idCardFaceUrl);
                    intent.putStringArrayListExtra("image_list", imageList);
                    intent.putExtra("title", "身份证正面照片");
                    startActivity(intent);
                }
            }
        });
        idCardBackUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(idCardBackUrl)) {
                    Intent intent = new Intent(EditUserInfoActivity.this, ImagePagerActivity.class);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(idCardBackUrl);
                    intent.putStringArrayListExtra("image_list", imageList);
                    intent.putExtra("title", "身份证反面照片");
                    startActivity(intent);
                }
            }
        });

        businessCardUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(businessCardUrl)) {
                    Intent intent = new Intent(EditUserInfoActivity.this, ImagePagerActivity.class);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(businessCardUrl);
                    intent.putStringArrayListExtra("image_list", imageList);
                    intent.putExtra("title", "名片照片");
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Also delivered after this screen's own submit posts the event. It reloads the avatar from
     * the current user with the same rounded-corner transform that fillUserInfo uses.
     */
    public void onEventMainThread(UpdateUserInfoEvent event) {
        avatarUrl = BaseApplication.getCurrentUser().getPicUrl();
        Glide.with(this).load(avatarUrl).transform(new BitmapTransformation[]{new RoundedCornersTransform(this, DensityUtils2.dpToPx(this, 20.0F))}).placeholder(R.mipmap.user_btn_photo2).error(R.mipmap.user_btn_photo2).crossFade().into(avatarUploadView.getIvUserAvatar());
    }

    /**
     * Sends the form text, ids and the four uploaded URLs. A non-null parsed User starts push work
     * with the manifest's api_key meta value, becomes the application user, is saved as raw JSON
     * and is announced by event. The registered flow then continues to company certification, and
     * in both cases this screen closes.
     */
    private void submitUserInfo() {
        LoadingDialog.showLoading(this);
        ApiRequests.modifyUserInfo(nameEdit.getText().toString(), avatarUrl, companyEdit.getText().toString(), businessType, provinceId, cityId, streetEdit.getText().toString(), idCardFaceUrl, idCardBackUrl, businessCardUrl, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                Log.e("edit", s);
                try {
                    Gson gson = new Gson();
                    User mUser = gson.fromJson(s, User.class);
                    if (mUser != null) {
                        PushManager.startWork(EditUserInfoActivity.this, 0, MetaDataUtil.getMetaValue(EditUserInfoActivity.this, "api_key"));
                        BaseApplication.setUser(mUser);
                        AppPrefs.saveUser(s);
                        EventBus.getDefault().post(new UpdateUserInfoEvent());
                        if (AppPrefs.isRegistered()) {
                            Intent intent = new Intent(EditUserInfoActivity.this, CeritCreatCompanyfActivity.class);
                            startActivity(intent);
                        } else {
                            ToastHelper.getInstance().showCustomToast("修改成功");
                        }
                        finish();
                    }
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    ToastHelper.getInstance().showCustomToast(s);
                }

            }

            // Errors are not handled here, so a failed request leaves the screen unchanged apart
            // from whatever the base callback does.
            @Override
            public void onError(Throwable throwable, boolean b) {
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });

    }

    private void openGallery() {
        // Request code 2 routes the picked image to the gallery branch of onActivityResult.
        startActivityForResult(IntentUtils.getPickIntentWithGallery(), 2);
    }

    private void openCamera() {
        // The target file is created before launching the camera and kept in captureUri, because
        // case 1 reads the photo back from that file.
        String savePath = ImageFileUtils.newImageFilePath();
        captureUri = Uri.fromFile(new File(savePath));
        startActivityForResult(IntentUtils.getCaptureIntent(captureUri), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED is processed, and requestCode picks the branch: 1
        // camera, 2 gallery, 3 crop.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1: // 拍照
                    try {
                        // The avatar goes through the crop step first. The certificate slots clear
                        // their URL, store the new path, preview it and start the upload, and
                        // their listener fills the URL in later.
                        if (uploadTarget == 0) {
                            startCropImage(Uri.fromFile(new File(TUriParse.getFilePathWithUri(captureUri, this))));
                        } else if (uploadTarget == 1) {
                            idCardFaceUrl = "";
                            idCardFacePath = TUriParse.getFilePathWithUri(captureUri, this);
                            Glide.with(this).load(idCardFacePath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).crossFade().into(idCardFaceUpload.getIvPhoto());
                            idCardFaceUpload.uploadPicture(idCardFacePath, "https://api.carmarket.example/fileupload/usercert");
                        } else if (uploadTarget == 2) {
                            idCardBackUrl = "";
                            idCardBackPath = TUriParse.getFilePathWithUri(captureUri, this);
                            Glide.with(this).load(idCardBackPath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).crossFade().into(idCardBackUpload.getIvPhoto());
                            idCardBackUpload.uploadPicture(idCardBackPath, "https://api.carmarket.example/fileupload/usercert");
                        } else if (uploadTarget == 3) {
                            businessCardUrl = "";
                            businessCardPath = TUriParse.getFilePathWithUri(captureUri, this);
                            Glide.with(this).load(businessCardPath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).crossFade().into(businessCardUpload.getIvPhoto());
                            businessCardUpload.uploadPicture(businessCardPath, "https://api.carmarket.example/fileupload/usercert");
                        }
                    } catch (Exception e) {
                        // A failure in resolving the file path is only logged, so the slot keeps
                        // its previous path.
                        e.printStackTrace();
                    }
                    break;
                case 2: // 相册
                    // A gallery result with no data Intent is ignored.
                    if (data != null) {
                        try {
                            if (uploadTarget == 0) {
                                Uri uri = Uri.fromFile(new File(TUriParse.getFilePathWithUri(data.getData(), this)));
                                Log.e("uri", uri.toString());
                                startCropImage(uri);
                            } else if (uploadTarget == 1) {
                                idCardFaceUrl = "";
                                idCardFacePath = TUriParse.getFilePathWithUri(data.getData(), this);
                                Glide.with(this).load(idCardFacePath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).crossFade().into(idCardFaceUpload.getIvPhoto());
                                idCardFaceUpload.uploadPicture(idCardFacePath, "https://api.carmarket.example/fileupload/usercert");
                            } else if (uploadTarget == 2) {
                                idCardBackPath = TUriParse.getFilePathWithUri(data.getData(), this);
                                idCardBackUrl = "";
                                Glide.with(this).load(idCardBackPath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).crossFade().into(idCardBackUpload.getIvPhoto());
                                idCardBackUpload.uploadPicture(idCardBackPath, "https://api.carmarket.example/fileupload/usercert");
                            } else if (uploadTarget == 3) {
                                businessCardPath = TUriParse.getFilePathWithUri(data.getData(), this);
                                businessCardUrl = "";
                                Glide.with(this).load(businessCardPath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).crossFade().into(businessCardUpload.getIvPhoto());
                                businessCardUpload.uploadPicture(businessCardPath, "https://api.carmarket.example/fileupload/usercert");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3: // 裁剪头像
                    // The old avatar URL is dropped so submit waits for this upload. The cropped
                    // file at croppedAvatarPath is previewed with rounded corners and then
                    // uploaded.
                    avatarUrl = "";
                    Glide.with(this).load(croppedAvatarPath).transform(new BitmapTransformation[]{new RoundedCornersTransform(this, DensityUtils2.dpToPx(this, 20.0F))}).placeholder(R.mipmap.user_btn_photo2).error(R.mipmap.user_btn_photo2).crossFade().into(avatarUploadView.getIvUserAvatar());
                    avatarUploadView.uploadPic(croppedAvatarPath);
                    break;
            }
        }

    }

    /**
     * Launches the system crop activity with a 1:1 aspect ratio. The output file path is generated
     * and stored before launch because the crop writes there, with return-data false, and case 3
     * reads the same path.
     */
    private void startCropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        croppedAvatarPath = ImageFileUtils.newImageFilePath();
        intent.putExtra("output", Uri.fromFile(new File(croppedAvatarPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }

    /**
     * The URL is taken from the profile first so locked-mode taps can open it. The image loads
     * with the token appended as a tk parameter and disk caching off, so it is fetched again each
     * time. When ready, it replaces the default photo and shows the tip text.
     */
    private void loadIdCardFaceImage() {
        idCardFaceUrl = userProfile.getIdCardFaceUrl();
        Glide.with(this).load(idCardFaceUrl + "&tk=" + BaseApplication.getToken2()).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).diskCacheStrategy(DiskCacheStrategy.NONE).crossFade().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                idCardFaceUpload.getIvPhoto().setImageDrawable(resource);
                idCardFaceUpload.getTvTipText().setVisibility(View.VISIBLE);
                idCardFaceUpload.setBackgroundResource(R.drawable.imagebg_shape);
                idCardFaceUpload.setLoadSuccessTipText("仅用于资料认证");
            }
        });

    }

    private void loadIdCardBackImage() {
        idCardBackUrl = userProfile.getIdCardBackUrl();
        Glide.with(this).load(idCardBackUrl + "&tk=" + BaseApplication.getToken2()).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).diskCacheStrategy(DiskCacheStrategy.NONE).crossFade().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                idCardBackUpload.setBackgroundResource(R.drawable.imagebg_shape);
                idCardBackUpload.getIvPhoto().setImageDrawable(resource);
                idCardBackUpload.getTvTipText().setVisibility(View.VISIBLE);
                idCardBackUpload.setLoadSuccessTipText("仅用于资料认证");
            }
        });
    }

    /**
     * A profile without a business card hides both the card's tip and its upload view. Otherwise
     * the stored card loads the same way as the ID images.
     */
    private void loadBusinessCardImage() {
        businessCardUrl = userProfile.getBusinessCard();

        if (!TextUtils.isEmpty(businessCardUrl)) {
            businessCardTip.setVisibility(View.VISIBLE);
            businessCardUpload.setVisibility(View.VISIBLE);
            Glide.with(this).load(userProfile.getBusinessCard() + "&tk=" + BaseApplication.getToken2()).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).diskCacheStrategy(DiskCacheStrategy.NONE).crossFade().into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    businessCardUpload.setBackgroundResource(R.drawable.imagebg_shape);
                    businessCardUpload.getIvPhoto().setImageDrawable(resource);
                    businessCardUpload.getTvTipText().setVisibility(View.VISIBLE);
                    businessCardUpload.setLoadSuccessTipText("仅用于资料认证");
                }
            });
        }
        else
        {
            businessCardTip.setVisibility(View.GONE);
            businessCardUpload.setVisibility(View.GONE);
        }

    }


    /**
     * The status view shows loading until the request finishes, successful or not. On success the
     * profile is parsed, and fillUserInfo runs before bindEditListeners so the form values and
     * status are in place when the listeners are chosen.
     */
    public void loadUserProfile() {
        statusView.showLoading();
        ApiRequests.getUserProfile(new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                userProfile = gson.fromJson(s, UserProfileInfo.class);
                if (userProfile != null) {
                    fillUserInfo();
                    bindEditListeners();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    /**
     * The confirm button, labelled continue certification, does nothing beyond closing the dialog.
     * The cancel button, labelled skip, leaves the screen the same way as the back button.
     */
    public void showSkipDialog(String message) {

        DialogUtils.showUpdateDialog(this, message, "继续认证", "跳过", 3, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onCancel() {
                if (AppPrefs.isRegistered()) {
                    AppPrefs.setRegistered(false);
                    Intent intent = new Intent(EditUserInfoActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }
            }
        });

    }

    /**
     * The back key gets the same exit logic as the title bar's back button. Returning true stops
     * the default back handling from also running. All other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (AppPrefs.isRegistered()) {
                AppPrefs.setRegistered(false);
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
