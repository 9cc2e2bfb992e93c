/*
 * Collects the three inputs needed to enable a company signet (an uploaded letter image, a phone
 * number and an SMS verification code) and submits them. The letter image comes from the camera or
 * gallery through onActivityResult. It is previewed with Glide and uploaded by UploadCertView,
 * whose success callback stores the returned URL in imageUrl. Both text watchers and the upload
 * callback call updateSubmitButtonState, so Submit is enabled only when imageUrl, phone and code
 * are all non-empty. The code request stores a token that the submit request sends back, and a
 * successful submit posts two EventBus events and closes the screen.
 */
package com.telvitix.app.activity.signature;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.event.SignetHasEnabledEvent;
import com.telvitix.app.event.UpdateCompanySingnetStatusEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.other.photo.IntentUtils;
import com.telvitix.app.other.photo.TUriParse;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 启用签章
 */
@ContentView(R.layout.activity_enable_signature)
public class EnableSignatureActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    private TobView tobView;

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView multipleStatusView;

    //下载盖章函模板
    @ViewInject(R.id.tv_download_signature_letter)
    private TextView downloadSignatureLetter;

    //上传函件
    @ViewInject(R.id.upload_signature_letter)
    private UploadCertView uploadSignatureLetter;

    //启用签章函示例
    @ViewInject(R.id.iv_enable_signature_letter_sample)
    private ImageView letterSampleImage;

    //手机号码Edit
    @ViewInject(R.id.edt_phone_number)
    private EditText phoneNumberEdit;

    //验证码Edit
    @ViewInject(R.id.edt_code)
    private EditText codeEdit;

    //获取验证码Button
    @ViewInject(R.id.btn_get_code)
    private Button getCodeButton;

    //提交Button
    @ViewInject(R.id.btn_submit)
    private Button submitButton;

    /**
     * Set in openCamera before the camera starts and read back in onActivityResult, because the
     * camera result is read from the file at this URI and not from the returned Intent.
     */
    private Uri captureUri;//拍照Uri
    /**
     * Null until a code request succeeds. Each code request sends the current value, and
     * submitSignature sends whatever is held here.
     */
    private String token;//短信验证码token
    /**
     * Read from the launching Intent in getIntentData and only forwarded to
     * EnableSignatureTemplateActivity.
     */
    private String sealData;

    /**
     * Request codes that tell onActivityResult which picker produced a result, so the two values
     * must differ.
     */
    private final int captureRequestCode = 1;
    private final int galleryRequestCode = 2;
    private String imagePath = "";
    /**
     * Server URL of the uploaded letter. It is cleared whenever a new image is picked and set
     * again only by the upload's success callback.
     */
    private String imageUrl = "";

    @Override
    protected void initView() {
        // Grey background and grey add-photo icon give the upload area its look before any image
        // is chosen.
        uploadSignatureLetter.getFlytLayer().setBackgroundResource(R.drawable.tv_gray_bg);
        uploadSignatureLetter.getIvTipUpload().setImageResource(R.mipmap.icon_addphoto_gray);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnableSignatureActivity.this.finish();
            }
        });

        //下载盖章函模板Button点击事件
        downloadSignatureLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启用签章函模板页面
                EnableSignatureTemplateActivity.start(EnableSignatureActivity.this,sealData);
            }
        });

        //上传函件布局
        uploadSignatureLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If either permission is missing nothing happens here; permissionGranted later
                // replays this click through performClick.
                if (hasSDPermission(typeUpload) && hasCapturePermission()) {
                    // A new pick cannot start while the previous upload is still running.
                    if (uploadSignatureLetter.isUploading()) {
                        ToastHelper.getInstance().showCustomToast("图片正在上传...");
                    } else {
                        DialogUtils.showListDialog(EnableSignatureActivity.this, "", new String[]{"拍照", "相册"}, new DialogUtils.ListItemListener() {
                            @Override
                            public void onItemClick(String item, int position) {
                                // Positions follow the item array: 0 is the camera, 1 is the
                                // gallery.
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

        //上传函件回调监听
        uploadSignatureLetter.setUploadListener(new UploadCertView.UploadListener() {
            @Override
            public void onSuccess(String imgUrl) {
                // Only a successful upload fills imageUrl, which is the image condition
                // updateSubmitButtonState checks.
                imageUrl = imgUrl;
                updateSubmitButtonState();
            }

            @Override
            public void onFailure(String imgPath) {

            }
        });

        //点击查看启用签章函示例
        letterSampleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnableSignatureActivity.this, ImagePagerActivity.class);
                List<Integer> list = new ArrayList<>();
                list.add(R.mipmap.image_enabled_letter);
                // The cast holds because list was created as an ArrayList; the pager is given
                // drawable resource ids, not URLs.
                intent.putIntegerArrayListExtra("image_list", (ArrayList<Integer>)list);
                intent.putExtra("title","启用签章函示例");
                startActivity(intent);
            }
        });

        //监听手机号码输入框
        phoneNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Editable editable = phoneNumberEdit.getText();
                int len = editable.length();
                //更新提交按钮的状态
                updateSubmitButtonState();
                // Truncates to 11 characters, so pasting 13 digits keeps the first 11. setText
                // re-enters this watcher, but the new length is 11, so this branch is not taken
                // again.
                if (len > 11) {
                    ToastHelper.getInstance().showCustomToast("手机号码不能超过11位!");
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String newStr = editable.toString().substring(0, 11);
                    phoneNumberEdit.setText(newStr);
                    editable = phoneNumberEdit.getText();
                    int newLen = editable.length();
                    // The old cursor end can lie past the shortened text (13 against a length of
                    // 11), so it is clamped because setSelection throws for an index beyond the
                    // text.
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);
                }
            }
        });

        //监听验证码输入框
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //更新提交按钮的状态
                updateSubmitButtonState();
            }
        });

        //获取验证码
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty and format checks come first, so neither the countdown nor the request
                // starts for a bad number; the format rule lives in PhoneUtils.
                if(TextUtils.isEmpty(phoneNumberEdit.getText().toString())){
                    ToastHelper.getInstance().showCustomToast("请输入手机号码");
                }else if(!PhoneUtils.isValidPhoneNumber(phoneNumberEdit.getText().toString())){
                    ToastHelper.getInstance().showCustomToast("手机号格式有误");
                }else {
                    //开始读秒。
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs for 60,000 ms with 1,000 ms ticks: the label counts down in
                            // seconds from about 60 while the button stays disabled, then onFinish
                            // restores the label and re-enables it. The countdown does not depend
                            // on the request's outcome.
                            new CountDownTimer(60 * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    getCodeButton.setEnabled(false);
                                    getCodeButton.setText(millisUntilFinished / 1000 + "s");
                                }

                                public void onFinish() {
                                    getCodeButton.setText("获取");
                                    getCodeButton.setEnabled(true);
                                }
                            }.start();
                        }
                    });
                    // Sent right after the countdown is posted; the current token goes along and
                    // is replaced when the response carries a new one.
                    sendVerifyCode(phoneNumberEdit.getText().toString());
                }
            }
        });

        //提交Button点击事件
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSignature();
            }
        });
    }

    /**
     * 发送手机验证码
     */
    private void sendVerifyCode(String userPhone){
        // Shows the loading state and disables Submit while the request is in flight.
        multipleStatusView.showLoading();
        submitButton.setEnabled(false);
        ApiRequests.checkSignetEnableCode(userPhone,token,new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        JSONObject jsonObj = new JSONObject(s);
                        // getString throws JSONException if the key is absent; the exception is
                        // only printed and the previous token is kept.
                        token = jsonObj.getString("token");
                        ToastHelper.getInstance().showCustomToast("验证码发送成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable exception, boolean isOnCallback) {
                super.onError(exception, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                multipleStatusView.showContent();
                // Submit stays disabled after this request whatever its outcome, until the next
                // edit or upload runs updateSubmitButtonState.
                submitButton.setEnabled(false);
            }
        });
    }

    /**
     * 提交签章启用申请
     */
    private void submitSignature(){
        // Disabling Submit during the call blocks a second submission. The request carries the
        // image URL, phone, code and the token from the last successful code request.
        multipleStatusView.showLoading();
        submitButton.setEnabled(false);
        ApiRequests.submitSignetEnable(imageUrl,phoneNumberEdit.getText().toString(),codeEdit.getText().toString(),token,new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                //签章启用成功时，发送签章已启用及更新签章状态的事件
                EventBus.getDefault().post(new SignetHasEnabledEvent());
                EventBus.getDefault().post(new UpdateCompanySingnetStatusEvent());
                finish();
            }

            @Override
            public void onError(Throwable exception, boolean isOnCallback) {
                super.onError(exception, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Restoring the form waits 1 s and is skipped when getOnTopActivity returns null.
                // After a success finish has already been called, so this mainly matters after an
                // error.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getOnTopActivity() != null) {
                            submitButton.setEnabled(true);
                            multipleStatusView.showContent();
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * 相机
     */
    private void openCamera() {
        // Each shot gets a fresh file path, and its URI is kept because onActivityResult reads the
        // photo from there.
        String savePath = ImageFileUtils.newImageFilePath();
        captureUri = Uri.fromFile(new File(savePath));
        startActivityForResult(IntentUtils.getCaptureIntent(captureUri), captureRequestCode);
    }

    /**
     * 相册
     */
    private void openGallery() {
        startActivityForResult(IntentUtils.getPickIntentWithGallery(), galleryRequestCode);
    }

    /**
     * Replaying the click resumes the pick flow that the permission check stopped.
     */
    @Override
    protected void permissionGranted() {
        uploadSignatureLetter.performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so a cancelled camera or gallery returns without touching
        // imageUrl or the preview.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case captureRequestCode:
                try {
                    // Cleared before the new upload starts, so an earlier image's URL cannot be
                    // submitted for this one.
                    imageUrl = "";
                    imagePath = TUriParse.getFilePathWithUri(this.captureUri, EnableSignatureActivity.this);
                    Glide.with(EnableSignatureActivity.this).load(imagePath).
                            placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).
                            crossFade().into(uploadSignatureLetter.getIvPhoto());
                    uploadSignatureLetter.uploadPicture(imagePath, "https://api.company.example/fileupload/signet");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case galleryRequestCode:
                // The gallery result needs data for the picked URI, and a null data is ignored.
                if (data != null) {
                    try {
                        imageUrl = "";
                        imagePath = TUriParse.getFilePathWithUri(data.getData(), EnableSignatureActivity.this);
                        Glide.with(EnableSignatureActivity.this).load(imagePath).
                                placeholder(R.mipmap.default_photo2).error(R.mipmap.default_photo2).
                                crossFade().into(uploadSignatureLetter.getIvPhoto());
                        uploadSignatureLetter.uploadPicture(imagePath, "https://api.company.example/fileupload/signet");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新提交按钮的状态
     */
    public void updateSubmitButtonState(){
        // All three must be non-empty. For example, a typed phone and code with no finished upload
        // keeps Submit disabled.
        if(TextUtils.isEmpty(imageUrl)||TextUtils.isEmpty(phoneNumberEdit.getText().toString())||
                TextUtils.isEmpty(codeEdit.getText().toString())){
            submitButton.setEnabled(false);
        }else{
            submitButton.setEnabled(true);
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // Null when the caller gave no extra; it is passed on unchanged.
        sealData = getIntent().getStringExtra("sealData");
    }

    /**
     * Launch entry point that stores sealData as the "sealData" extra read back in getIntentData.
     */
    public static void start(Context context,String sealData) {
        Intent intent = new Intent(context, EnableSignatureActivity.class);
        intent.putExtra("sealData",sealData);
        context.startActivity(intent);
    }

}
