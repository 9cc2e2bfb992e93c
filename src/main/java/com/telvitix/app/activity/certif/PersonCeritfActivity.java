/*
 * Runs the personal certification screen, where the user enters a real name and ID number and
 * supplies three photos: the ID card front, the ID card back and a business card. Each photo is
 * taken with the camera, shown as a local preview and uploaded by its UploadCertView, whose
 * listener stores the returned value in the matching URL field. For users who already applied,
 * initData calls loadUserCertInfo, which parses the detail JSON into userCertInfo and runs
 * initView again to prefill the form and fetch the stored images. refreshSubmitButton enables
 * submitting only when the name, the ID number and all three URL fields are non-empty.
 * submitCertInfo sends everything and replaces the application's user with the response.
 */
package com.telvitix.app.activity.certif;

import imageloader.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.UpdateUserCertStatusEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.UserCertInfo2;
import com.telvitix.app.other.photo.IntentUtils;
import com.telvitix.app.other.photo.TUriParse;
import com.telvitix.app.utils.AnimUtils;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadCertView;
import com.telvitix.app.view.DialogUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人认证
 */
@ContentView(R.layout.activity_person_ceritf)
public class PersonCeritfActivity extends BaseActivity {

    /**
     * Switched to its loading state around the detail and submit requests, and back to content
     * when each request finishes.
     */
    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;
    /**
     * Its left button runs the exit handling in initListener, which asks for confirmation only
     * while the form is editable.
     */
    @ViewInject(R.id.tob)
    private TobView titleBar;
    /**
     * The text depends on the certification status and is set in initView's status switch.
     */
    @ViewInject(R.id.tv_hint)
    private TextView tvHint;
    /**
     * Disabled for statuses 1 and 3. Every edit re-runs refreshSubmitButton through a TextWatcher.
     */
    @ViewInject(R.id.tv_user_name)
    private EditText etUserName;
    /**
     * Disabled in the same statuses as the name field. Its row may be hidden by initView when no
     * number is stored.
     */
    @ViewInject(R.id.tv_id_number)
    private EditText etIdNumber;
    /**
     * Enabled and styled only by refreshSubmitButton and submitCertInfo. It is hidden outright
     * while under review or approved.
     */
    @ViewInject(R.id.btn_complete)
    private Button btnComplete;
    /**
     * Each upload view shows a preview image, uploads a picked file and reports the result through
     * its UploadListener.
     */
    @ViewInject(R.id.upload_id_card_face_photo)
    private UploadCertView idCardFaceUpload;
    @ViewInject(R.id.upload_id_card_back_photo)
    private UploadCertView idCardBackUpload;
    @ViewInject(R.id.upload_business_card_photo)
    private UploadCertView businessCardUpload;

    /**
     * Revealed by first moving it up 25 dp and then expanding it over 800 ms.
     */
    @ViewInject(R.id.ll_message)
    private LinearLayout llMessage;
    @ViewInject(R.id.tv_take_phone)
    private TextView tvTakePhone;
    /**
     * Label for the business card slot. It is hidden together with that slot when no card is
     * stored and the status is not 2.
     */
    @ViewInject(R.id.tv_business_card_photo)
    private TextView tvBusinessCardPhoto;
    @ViewInject(R.id.ll_id_number)
    private LinearLayout llIdNumber;
    /**
     * Read from BaseApplication each time initView runs. It stays null-checked in initView, but
     * initData and the click handlers read it directly.
     */
    private User user;
    /**
     * Stays null until the detail request succeeds. Until then initView skips the prefill and
     * image loading block.
     */
    private UserCertInfo2 userCertInfo;
    //拍照后路径
    private Uri photoUri;
    /**
     * Slot codes stored in currentUploadType. Each one picks the upload view and URL field that
     * the next picked photo goes to.
     */
    private final int faceType = 1;
    private final int backType = 2;
    private final int businessType = 3;
    /**
     * Set at the start of each slot's click handler, before any permission check, so that
     * permissionGranted can replay the same click. A value of 0 sends the picked image to
     * cropImage instead of a slot.
     */
    private int currentUploadType = 0; //0:默认，1：身份证正面，2：身份证反面，3：名片

    /**
     * Target file of the crop intent. A fresh path is generated on every crop.
     */
    private String cropOutputPath = "";
    /**
     * Local file paths of the most recently picked photos, used both for the preview and as the
     * upload source.
     */
    private String facePicPath = "";
    private String backPicPath = "";
    private String businessPicPath = "";
    private String lastPicPath = "";
    //上传成功后后台返回的图片url
    private String idCardFaceUrl = "";
    private String idCardBackUrl = "";
    private String businessCardUrl = "";

    private boolean firstLoad = true;

    /**
     * Runs once at startup and again each time the detail response arrives, so every step here has
     * to tolerate being repeated. The status switch changes only the hint and the editability. The
     * second block needs both user and userCertInfo, which means it only does anything on the
     * rerun after loadUserCertInfo has succeeded.
     */
    @Override
    protected void initView() {
        user = BaseApplication.getCurrentUser();

        // Runs before the status switch, so that statuses 1 and 3 can then force the button grey,
        // disabled and hidden no matter what the fields hold.
        refreshSubmitButton();

        if (!EmptyCheckUtils.isEmptyObject(user)) {
            //认证状态   0：默认的，1：待审核，2：审核失败，3：审核通过
            switch (user.getUserCertStatus()) {
                // Status 0 (new) and status 2 (rejected) leave everything editable and only set
                // the hint.
                case 0:
                    tvHint.setText("我们将严格保密您提交的认证信息");
                    break;
                case 1:
                    tvHint.setText("我们将在1个工作日内完成审核");
                    btnComplete.setBackgroundColor(ContextCompat.getColor(this,R.color.color_dddddd));
                    etUserName.setEnabled(false);
                    etIdNumber.setEnabled(false);
                    btnComplete.setEnabled(false);
                    btnComplete.setVisibility(View.GONE);
                    break;
                case 2:
                    tvHint.setText("我们将严格保密您提交的认证信息");
                    break;
                case 3:
                    etIdNumber.setEnabled(false);
                    etUserName.setEnabled(false);
                    tvHint.setText("如需修改认证信息,请联系平台客服");
                    btnComplete.setBackgroundColor(ContextCompat.getColor(this,R.color.color_dddddd));
                    btnComplete.setEnabled(false);
                    btnComplete.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        // Resets every slot to its sample artwork on each run. The stored images loaded further
        // down then replace these samples when they arrive.
        idCardFaceUpload.getIvPhoto().setImageResource(R.mipmap.imge_idcard_p);
        idCardBackUpload.getIvPhoto().setImageResource(R.mipmap.imge_idcard_o);
        businessCardUpload.getIvPhoto().setImageResource(R.mipmap.imge_business_card);

        if (!EmptyCheckUtils.isEmptyObject(user) && !EmptyCheckUtils.isEmptyObject(userCertInfo)) {
            if (!EmptyCheckUtils.isEmptyObject(userCertInfo.getName())) {
                etUserName.setText(userCertInfo.getName());
            }
            // When a number is stored, only the text is set and the row keeps its current
            // visibility. When none is stored, the row is shown for a rejected application so the
            // number can be entered, and hidden otherwise.
            if (!EmptyCheckUtils.isEmptyObject(userCertInfo.getIdCardNum())) {
                etIdNumber.setText(userCertInfo.getIdCardNum());
            }else if (user.getUserCertStatus() == 2){
                llIdNumber.setVisibility(View.VISIBLE);
            }else{
                llIdNumber.setVisibility(View.GONE);
            }

            llMessage.setVisibility(View.VISIBLE);

            // Status 0 has nothing stored on the server, so there is nothing to fetch. If
            // hasSDPermission returns false, the same three loads are also found in
            // permissionGranted.
            if (user.getUserCertStatus() != 0) {
                if (hasSDPermission(typeLoad)) {
                    loadIdCardFace();
                    loadIdCardBack();
                    loadBusinessCard();
                }
            }

            // Same reveal as the delayed one in initData, which covers the status-0 path where
            // this block never runs.
            llMessage.setTranslationY(-DensityUtils2.dip2px(this, 25.0F));
            AnimUtils.expandView(llMessage, 800L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Reads the user that initView stored, so initView must already have run and user must be
     * non-null. New users get their profile name prefilled, and the reveal is delayed by 200 ms.
     * Any other status fetches the detail, which in turn re-runs initView.
     */
    @Override
    protected void initData() {
        //认证状态   0：默认的，1：待审核，2：审核失败，3：审核通过
        if (user.getUserCertStatus() != 0) {
            loadUserCertInfo();
        } else {
            if (!TextUtils.isEmpty(user.getName())) {
                //可以编辑
                etUserName.setText(user.getName());
            }
            //默认用户不用详情这个接口
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    llMessage.setTranslationY(-DensityUtils2.dip2px(PersonCeritfActivity.this, 25.0F));
                    AnimUtils.expandView(llMessage, 800L);
                }
            }, 200);
        }
    }

    /**
     * 获取个人认证状态和详情
     */
    private void loadUserCertInfo() {
        // onSuccess parses the response and re-enters initView with userCertInfo set. onFinished
        // restores the content view whether or not the request succeeded, so a failed request
        // still leaves the empty form on screen.
        statusView.showLoading();
        ApiRequests.getUserCertDetail(new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Gson gson = new Gson();
                userCertInfo = gson.fromJson(data, UserCertInfo2.class);
                initView();
            }
            @Override
            public void onFinished() {
                statusView.showContent();
                super.onFinished();

            }
        });
    }

    @Override
    protected void initListener() {
        // Dials the support hotline, which the hint for approved users refers to.
        tvTakePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(PersonCeritfActivity.this);
            }
        });
        // Statuses 0 and 2 are the editable ones, so leaving asks for confirmation there. Statuses
        // 1 and 3 are read-only and simply finish.
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getUserCertStatus() == 0||user.getUserCertStatus() == 2) {
                    showExitConfirm("退出编辑将不保存当前修改的内容，确认退出");
                } else {
                    finish();
                }


            }
        });

        // Only afterTextChanged does work: it re-evaluates the submit button after every change to
        // the name.
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitButton();
            }
        });
        // Same as the name watcher: it keeps the button in step with the ID number.
        etIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshSubmitButton();
            }
        });


        // Checks the fields in order and reports only the first one that is missing. For example,
        // with a name, an ID number and a face URL but an empty back URL, it shows the "upload ID
        // back" toast and does not submit.
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyCheckUtils.isEmptyObject(etUserName.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("请输入真实姓名");
                } else if (EmptyCheckUtils.isEmptyObject(etIdNumber.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("请输入身份证ID");
                } else if (TextUtils.isEmpty(idCardFaceUrl)) {
                    ToastHelper.getInstance().showCustomToast("请上传身份证正面照");
                } else if (TextUtils.isEmpty(idCardBackUrl)) {
                    ToastHelper.getInstance().showCustomToast("请上传身份证反面照");
                } else if (TextUtils.isEmpty(businessCardUrl)) {
                    ToastHelper.getInstance().showCustomToast("请上传名片");
                } else if (!TextUtils.isEmpty(idCardFaceUrl) && !TextUtils.isEmpty(idCardBackUrl) && !TextUtils.isEmpty(businessCardUrl)) {
                    submitCertInfo();
                } else {
                    ToastHelper.getInstance().showCustomToast("请确保所有图片上传成功后再提交！");
                }
            }
        });

        // In editable states, a tap opens the single-option list dialog, whose index 0 starts the
        // camera. In statuses 1 and 3, a tap instead opens the stored front image full screen with
        // the token appended, using userCertInfo's full URL rather than the trimmed field.
        idCardFaceUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUploadType = faceType;
                if (hasSDPermission(typeUpload)) {
                    //非待审核且非审核通过时可上传
                    if (user.getUserCertStatus() != 1 && (user.getUserCertStatus() != 3)) {
                        if (hasCapturePermission()) {
                            //图片上传中不响应点击事件，以免多次上传问题
                            if (businessCardUpload.isUploading()) {
                                ToastHelper.getInstance().showCustomToast("图片正在上传...");
                            } else {
                                // The dialog lists one item, so the chosen position is 0 and
                                // openCamera runs.
                                DialogUtils.showListDialog(PersonCeritfActivity.this, "", new String[]{"拍照"}, new DialogUtils.ListItemListener() {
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
                    }else{
                        if (userCertInfo != null && !EmptyCheckUtils.isEmptyObject(userCertInfo.getIdCardFaceUrl())) {
                            Intent intent = new Intent(PersonCeritfActivity.this, ImagePagerActivity.class);
                            ArrayList<String> imageList = new ArrayList<>();
                            // The stored URL already carries a query, which the loaders cut after
                            // fileName=. That is why the token is joined with & rather than ?.
                            imageList.add(userCertInfo.getIdCardFaceUrl() + "&tk=" + BaseApplication.getToken2());
                            intent.putStringArrayListExtra("image_list", imageList);
                            intent.putExtra("title", "身份证正面");
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Upload results arrive here. onActivityResult emptied the field before the upload began,
        // so after a failure the field stays empty and the button stays disabled.
        idCardFaceUpload.setUploadListener(new UploadCertView.UploadListener() {
            @Override
            public void onSuccess(String imgUrl) {
                idCardFaceUrl = imgUrl;
                refreshSubmitButton();
            }

            @Override
            public void onFailure(String imgPath) {
            }
        });

        // Same flow as the front slot, but it records backType and views the stored back image.
        idCardBackUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUploadType = backType;
                if (hasSDPermission(typeUpload)) {
                    //非待审核且非审核通过时可上传
                    if (user.getUserCertStatus() != 1 && (user.getUserCertStatus() != 3)) {
                        if (hasCapturePermission()) {
                            //图片上传中不响应点击事件，以免多次上传问题
                            if (businessCardUpload.isUploading()) {
                                ToastHelper.getInstance().showCustomToast("图片正在上传...");
                            } else {
                                DialogUtils.showListDialog(PersonCeritfActivity.this, "", new String[]{"拍照"}, new DialogUtils.ListItemListener() {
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
                    }else{
                        if (userCertInfo != null && !EmptyCheckUtils.isEmptyObject(userCertInfo.getIdCardBackUrl())) {
                            Intent intent = new Intent(PersonCeritfActivity.this, ImagePagerActivity.class);
                            ArrayList<String> imageList = new ArrayList<>();
                            imageList.add(userCertInfo.getIdCardBackUrl() + "&tk=" + BaseApplication.getToken2());
                            intent.putStringArrayListExtra("image_list", imageList);
                            intent.putExtra("title", "身份证反面");
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Stores the uploaded back image's value, then re-checks whether submitting is now
        // possible.
        idCardBackUpload.setUploadListener(new UploadCertView.UploadListener() {
            @Override
            public void onSuccess(String imgUrl) {
                idCardBackUrl = imgUrl;
                refreshSubmitButton();
            }

            @Override
            public void onFailure(String imgPath) {
            }
        });

        // Same flow for the business card slot. In read-only states it opens userCertInfo's
        // business card URL.
        businessCardUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentUploadType = businessType;
                if (hasSDPermission(typeUpload)) {
                    //非待审核且非审核通过时可上传
                    if (user.getUserCertStatus() != 1 && (user.getUserCertStatus() != 3)) {
                        if (hasCapturePermission()) {
                            //图片上传中不响应点击事件，以免多次上传问题
                            if (businessCardUpload.isUploading()) {
                                ToastHelper.getInstance().showCustomToast("图片正在上传...");
                            } else {
                                DialogUtils.showListDialog(PersonCeritfActivity.this, "", new String[]{"拍照"}, new DialogUtils.ListItemListener() {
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
                    }else{
                        if (userCertInfo != null && !EmptyCheckUtils.isEmptyObject(userCertInfo.getBusinessCard())) {
                            Intent intent = new Intent(PersonCeritfActivity.this, ImagePagerActivity.class);
                            ArrayList<String> imageList = new ArrayList<>();
                            imageList.add(userCertInfo.getBusinessCard() + "&tk=" + BaseApplication.getToken2());
                            intent.putStringArrayListExtra("image_list", imageList);
                            intent.putExtra("title", "工作证/名片");
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // Stores the business card upload result and refreshes the button.
        businessCardUpload.setUploadListener(new UploadCertView.UploadListener() {
            @Override
            public void onSuccess(String imgUrl) {
                businessCardUrl = imgUrl;
                refreshSubmitButton();
            }

            @Override
            public void onFailure(String imgPath) {
            }
        });
    }

    /**
     * 点击确定提交个人认证信息
     */
    private void submitCertInfo() {
        // Greys and disables the button for the duration of the request, so that repeated taps
        // cannot send it twice. onFinished restores the button afterwards, so after a failure the
        // user can submit again.
        statusView.showLoading();
        btnComplete.setEnabled(false);
        btnComplete.setBackgroundColor(ContextCompat.getColor(PersonCeritfActivity.this,R.color.color_dddddd));

        ApiRequests.applyPersonalCert(etUserName.getText().toString(), etIdNumber.getText().toString(), idCardFaceUrl, idCardBackUrl, businessCardUrl, new HttpCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                Gson gson = new Gson();
                // This local variable shadows the field. The parsed user goes to BaseApplication
                // and its raw JSON to AppPrefs, and then the screen closes.
                User user = gson.fromJson(data, User.class);

                BaseApplication.setUser(user);
                AppPrefs.saveUser(data);
                // Lets subscribers elsewhere update their display of the certification status.
                EventBus.getDefault().post(new UpdateUserCertStatusEvent());
                ToastHelper.getInstance().showCustomToast("个人认证信息提交成功");
                finish();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                btnComplete.setBackgroundResource(R.drawable.btn_cerift_bg_selector);
                btnComplete.setEnabled(true);
                statusView.showContent();
            }
        });
    }

    /**
     * All five checks must pass for the button to be enabled. For example, filled text fields with
     * idCardFaceUrl and idCardBackUrl set but businessCardUrl empty give a disabled, grey button.
     */
    public void refreshSubmitButton() {
        if (etUserName.getText().toString().length() > 0 && etIdNumber.getText().toString().length() > 0 && !TextUtils.isEmpty(idCardFaceUrl) && !TextUtils.isEmpty(idCardBackUrl) && !TextUtils.isEmpty(businessCardUrl)) {
            btnComplete.setEnabled(true);
            btnComplete.setBackgroundResource(R.drawable.btn_cerift_bg_selector);
        } else {
            btnComplete.setEnabled(false);
            btnComplete.setBackgroundColor(ContextCompat.getColor(PersonCeritfActivity.this,R.color.color_dddddd));
        }
    }

    /**
     * First puts the full stored URL in the field and shows progress, then loads the image with
     * disk caching turned off and a token appended. On success, the field is cut down to the part
     * after fileName=. For example, x?fileName=a1.jpg gives indexOf 2, plus 9 gives 11, and
     * substring(11) is a1.jpg. On failure the field is emptied, so the button stays disabled until
     * a new upload succeeds.
     */
    private void loadIdCardFace() {
        idCardFaceUpload.showProgress();
        idCardFaceUrl = userCertInfo.getIdCardFaceUrl();
        ImageLoader.with(this).load(idCardFaceUrl + "&tk=" + BaseApplication.getToken2()).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable imgResource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                idCardFaceUpload.getIvPhoto().setImageDrawable(imgResource);
                idCardFaceUpload.hideProgress();
                // The trimmed value is what submitCertInfo sends when the user resubmits without
                // retaking this photo.
                idCardFaceUrl = userCertInfo.getIdCardFaceUrl().substring(userCertInfo.getIdCardFaceUrl().indexOf("fileName=") + "fileName=".length(), userCertInfo.getIdCardFaceUrl().length());
                refreshSubmitButton();
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                idCardFaceUpload.showLoadFailed();
                // Emptying the field makes refreshSubmitButton disable submitting until the slot
                // is uploaded again.
                idCardFaceUrl = "";
                refreshSubmitButton();
            }
        });
    }

    /**
     * Mirrors loadIdCardFace for the back image: it shows progress, loads, trims after fileName=
     * on success and empties the field on failure.
     */
    private void loadIdCardBack() {
        idCardBackUpload.showProgress();
        idCardBackUrl = userCertInfo.getIdCardBackUrl();
        ImageLoader.with(this).load(idCardBackUrl + "&tk=" + BaseApplication.getToken2()).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable imgResource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                idCardBackUpload.getIvPhoto().setImageDrawable(imgResource);
                idCardBackUpload.hideProgress();
                // Trimmed the same way as the front image, so the value that is resubmitted has
                // the same form.
                idCardBackUrl = userCertInfo.getIdCardBackUrl().substring(userCertInfo.getIdCardBackUrl().indexOf("fileName=") + "fileName=".length(), userCertInfo.getIdCardBackUrl().length());
                refreshSubmitButton();
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                idCardBackUpload.showLoadFailed();
                idCardBackUrl = "";
                refreshSubmitButton();
            }
        });
    }

    /**
     * A stored card is shown and loaded just like the ID images. A rejected application with no
     * card only stops the spinner, which keeps the slot available for a new upload. Any other
     * status hides the slot and its label, leaving businessCardUrl empty.
     */
    private void loadBusinessCard() {
        businessCardUpload.showProgress();
        businessCardUrl = userCertInfo.getBusinessCard();

        if (!TextUtils.isEmpty(businessCardUrl)) {
            businessCardUpload.setVisibility(View.VISIBLE);
            tvBusinessCardPhoto.setVisibility(View.VISIBLE);
            ImageLoader.with(this).load(userCertInfo.getBusinessCard() + "&tk=" + BaseApplication.getToken2()).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    businessCardUpload.getIvPhoto().setImageDrawable(resource);
                    businessCardUpload.hideProgress();
                    // Cut after fileName= like the ID images, so all three resubmitted values
                    // share one form.
                    businessCardUrl = userCertInfo.getBusinessCard().substring(userCertInfo.getBusinessCard().indexOf("fileName=") + "fileName=".length(), userCertInfo.getBusinessCard().length());
                    refreshSubmitButton();
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    businessCardUpload.showLoadFailed();
                    businessCardUrl = "";
                    refreshSubmitButton();
                }
            });
        } else if (user.getUserCertStatus() == 2) {
            businessCardUpload.hideProgress();
        } else {
            businessCardUpload.setVisibility(View.GONE);
            tvBusinessCardPhoto.setVisibility(View.GONE);
        }
    }

    //打开相册选择图片
    private void openGallery() {
        // Request code 2. The chosen image arrives as the data Uri of the result Intent.
        startActivityForResult(IntentUtils.getPickIntentWithGallery(), 2);
    }

    //打开照相机
    private void openCamera() {
        // A fresh file path is used for every shot, and it is remembered in photoUri before the
        // camera starts with request code 1.
        String cameraOutputFile = ImageFileUtils.newImageFilePath();
        photoUri = Uri.fromFile(new File(cameraOutputFile));
        startActivityForResult(IntentUtils.getCaptureIntent(photoUri), 1);
    }

    /**
     * Any result other than RESULT_CANCELED is handled. For each slot, this clears its previous
     * URL so the button goes disabled, previews the local file and starts its upload. A
     * currentUploadType of 0 sends the image to cropImage instead. Any exception is printed, and
     * the slot keeps whatever state it has reached by then.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 用户未选定任何照片时,取消操作
        if (resultCode != RESULT_CANCELED) {
            String path = "";
            switch (requestCode) {
                case 1://用户点击了从相机获取
                    try {
                        if (currentUploadType == 0) { //默认

                            path = TUriParse.getFilePathWithUri(photoUri, PersonCeritfActivity.this);
                            Uri uri = Uri.fromFile(new File(path));
                            cropImage(uri);
                        } else if (currentUploadType == faceType) {
                            idCardFaceUrl = ""; //清空之前成功的url地址
                            facePicPath = TUriParse.getFilePathWithUri(photoUri, PersonCeritfActivity.this);
                            ImageLoader.with(this).load(facePicPath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).centerCrop().into(idCardFaceUpload.getIvPhoto());
                            idCardFaceUpload.uploadPicture(facePicPath, "https://api.autotrade.example/fileupload/usercert");
                        } else if (currentUploadType == backType) {
                            idCardBackUrl = "";
                            backPicPath = TUriParse.getFilePathWithUri(photoUri, PersonCeritfActivity.this);
                            ImageLoader.with(this).load(backPicPath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).centerCrop().into(idCardBackUpload.getIvPhoto());
                            idCardBackUpload.uploadPicture(backPicPath, "https://api.autotrade.example/fileupload/usercert");
                        } else if (currentUploadType == businessType) {
                            businessCardUrl = "";
                            businessPicPath = TUriParse.getFilePathWithUri(photoUri, PersonCeritfActivity.this);
                            ImageLoader.with(this).load(businessPicPath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).centerCrop().into(businessCardUpload.getIvPhoto());
                            businessCardUpload.uploadPicture(businessPicPath, "https://api.autotrade.example/fileupload/usercert");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2: //用户点击了从图库获取
                    // A gallery result without data carries no image, so it is ignored.
                    if (data != null) {
                        try {
                            if (currentUploadType == 0) { //默认
                                path = TUriParse.getFilePathWithUri(data.getData(), PersonCeritfActivity.this);
                                Uri uri = Uri.fromFile(new File(path));
                                Log.e("uri", uri.toString());
                                cropImage(uri);
                            } else if (currentUploadType == faceType) {
                                idCardFaceUrl = ""; //清空之前成功的url地址
                                facePicPath = TUriParse.getFilePathWithUri(data.getData(), PersonCeritfActivity.this);
                                ImageLoader.with(this).load(facePicPath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).centerCrop().into(idCardFaceUpload.getIvPhoto());
                                idCardFaceUpload.uploadPicture(facePicPath, "https://api.autotrade.example/fileupload/usercert");
                            } else if (currentUploadType == backType) {
                                backPicPath = TUriParse.getFilePathWithUri(data.getData(), PersonCeritfActivity.this);
                                idCardBackUrl = "";
                                ImageLoader.with(this).load(backPicPath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).centerCrop().into(idCardBackUpload.getIvPhoto());
                                idCardBackUpload.uploadPicture(backPicPath, "https://api.autotrade.example/fileupload/usercert");
                            } else if (currentUploadType == businessType) {
                                businessPicPath = TUriParse.getFilePathWithUri(data.getData(), PersonCeritfActivity.this);
                                businessCardUrl = "";
                                ImageLoader.with(this).load(businessPicPath).placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).centerCrop().into(businessCardUpload.getIvPhoto());
                                businessCardUpload.uploadPicture(businessPicPath, "https://api.autotrade.example/fileupload/usercert");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    //裁剪图片
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        cropOutputPath = ImageFileUtils.newImageFilePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropOutputPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }

    /**
     * The Intent gets no new-task flag, so callers should pass an Activity context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, PersonCeritfActivity.class);
        context.startActivity(starter);
    }

    /**
     * 退出提示
     */
    public void showExitConfirm(String text) {
        // Confirming finishes the screen, and any edits made here are dropped. Cancelling leaves
        // the form as it is.
        DialogUtils.showConfirmDialog(PersonCeritfActivity.this, text, "确认", "取消", 3, "#ee7b00", new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * For editable statuses with a pending slot, this replays that slot's tap so the user's action
     * continues. For example, with status 0 and currentUploadType 2, idCardBackUpload.performClick
     * runs. A rejected user with no pending slot, or statuses 1 and 3 once the detail exists,
     * instead get the three stored-image loads that initView may have skipped.
     */
    @Override
    protected void permissionGranted() {
        if (user != null) {
            if (user.getUserCertStatus() == 0 || user.getUserCertStatus() == 2) {
                if (currentUploadType == faceType) {

                    idCardFaceUpload.performClick();
                } else if (currentUploadType == backType) {
                    idCardBackUpload.performClick();
                } else if (currentUploadType == businessType) {
                    businessCardUpload.performClick();
                } else if (user.getUserCertStatus() == 2 && userCertInfo != null) {
                    loadIdCardFace();
                    loadIdCardBack();
                    loadBusinessCard();
                }
            } else if (userCertInfo != null) {
                loadIdCardFace();
                loadIdCardBack();
                loadBusinessCard();
            }
        }
    }
}
