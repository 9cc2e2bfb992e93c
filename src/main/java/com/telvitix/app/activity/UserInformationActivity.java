/*
 * Displays the signed-in user's name, phone number, rounded avatar and main brands, and lets them
 * open related screens or replace the avatar. Replacing runs camera or gallery, then the system
 * crop screen writing to a new file, then UploadAvatarView.uploadPic, whose success callback sends
 * the returned URL to modifyUserHeadPic. A successful response is stored as the current user and
 * announced with UpdateUserInfoEvent, whose main-thread handler reruns initView so the page
 * redraws from the stored user. The request-code constants tie each startActivityForResult call to
 * its branch in onActivityResult. captureUri and cropOutputPath carry file locations between those
 * steps.
 */
package com.telvitix.app.activity;

import imageloader.ImageLoader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.activity.certif.CeriftSelectActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.MainBrandEvent;
import com.telvitix.app.event.UpdateUserInfoEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.other.photo.IntentUtils;
import com.telvitix.app.other.photo.TUriParse;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.RoundedCornersTransform;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadAvatarView;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_information)
public class UserInformationActivity extends BaseActivity {

    @ViewInject(R.id.tob)
    private TobView tobView;

    @ViewInject(R.id.upload_user_avatar)
    private UploadAvatarView avatarView;

    @ViewInject(R.id.tv_user_name)
    private TextView nameView;

    @ViewInject(R.id.tv_phone_number)
    private TextView phoneView;

    @ViewInject(R.id.tv_main_product)
    private TextView mainProductView;

    @ViewInject(R.id.ll_main_page)
    private LinearLayout mainPageLayout;

    @ViewInject(R.id.llyt_upload_user_avatar)
    private LinearLayout avatarLayout;

    private User user;

    private long lastTime=0;

    private long prevTime=0;

    @Override
    protected void initView() {
        // Reloads the user from BaseApplication on each call, so an event-driven rerun picks up a
        // newly saved user. With no user, the views are left untouched.
        user = BaseApplication.getCurrentUser();
        if(!EmptyCheckUtils.isEmptyObject(user)){
            nameView.setText(user.getName());
            phoneView.setText(BaseApplication.getPhoneNumber());
            // The corner radius is 20 dp converted to pixels for this screen. The placeholder
            // image covers both loading and load failure.
            ImageLoader.with(UserInformationActivity.this).load(user.getPicUrl()).transform
                    (new BitmapTransformation[]{new RoundedCornersTransform(UserInformationActivity.this, DensityUtils2.dip2px(UserInformationActivity.this, 20.0F))})
                    .placeholder(R.mipmap.user_btn_photo2).error(R.mipmap.user_btn_photo2).dontAnimate().into(avatarView.getIvUserAvatar());
            refreshMainProducts();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * EventBus delivers this on the main thread. uploadAvatar posts the event after a successful
     * save, so the new avatar and name appear without reopening the page.
     */
    public  void onEventMainThread(UpdateUserInfoEvent updateUserInfoEvent){
        initView();
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInformationActivity.this.finish();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the avatar image opens the separate edit screen with the current picture
                // URL; tapping the surrounding row runs the camera or gallery flow below.
                if (EmptyCheckUtils.isEmptyObject(user)){
                    return;
                }
                Intent intent = new Intent(UserInformationActivity.this, EditUserAvatarActivity.class);
                intent.putExtra("userHeadPicUrl", user.getPicUrl());
                startActivity(intent);

            }
        });

        avatarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickType=0;
                // Continues only when both storage and camera permissions are held; otherwise
                // nothing happens here, and permissionGranted later replays this click.
                if (hasSDPermission(typeUpload)&&hasCapturePermission()){
                    // A second pick is refused while an upload is still running, and a toast is
                    // shown instead.
                    if(avatarView.isUploading()){
                        ToastHelper.getInstance().showCustomToast("图片正在上传...");
                    }else{
                        DialogUtils.showListDialog(UserInformationActivity.this, "", new String[]{"拍照", "相册"}
                                , new DialogUtils.ListItemListener() {
                                    @Override
                                    public void onItemClick(String result, int which) {
                                        // Index 0 is the first dialog entry and opens the camera;
                                        // index 1 opens the gallery.
                                        if (which == 0){
                                            takePhoto();
                                        }else if (which == 1){
                                            pickFromGallery();
                                        }
                                    }

                                    @Override
                                    public void onCancel3() {

                                    }
                                });
                    }

                }
            }
        });

        avatarView.setUploadListener(new UploadAvatarView.UploadListener() {

            @Override
            public void onSuccess(String imgUrl) {
                // The upload view hands back the hosted image URL, which is then saved as the
                // profile picture. On failure, nothing further is sent.
                uploadedUrl=imgUrl;
                uploadAvatar(imgUrl);
            }

            @Override
            public void onFailure(String imgPath) {

            }
        });

        mainPageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!EmptyCheckUtils.isEmptyObject(user)){
                    MemberDetailActivity.start(UserInformationActivity.this,user.getUid());
                }
            }
        });

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CeriftSelectActivity.start(UserInformationActivity.this,false);
            }
        });

        mainProductView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingMainProducts.start(UserInformationActivity.this);
            }
        });
    }


    private String uploadedUrl="";
    /**
     * Success only updates state when the body parses to a User. The local user shadows the field,
     * and the field is refreshed later when initView runs from the posted event.
     */
    private void uploadAvatar(final String headPicUrl) {


        ApiRequests.modifyUserHeadPic(headPicUrl, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Gson gson=new Gson();
                User user=gson.fromJson(result,User.class);
                if (user !=null){
                    BaseApplication.setUser(user);
                    // The raw JSON is saved, not the parsed object, so the stored copy matches the
                    // server response exactly.
                    AppPrefs.saveUser(result);
                    EventBus.getDefault().post(new UpdateUserInfoEvent());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    
    /* 拍照获取 */
    private Uri captureUri;
    /* 封装请求Gallery的intent */
    private void pickFromGallery() {
        // The result comes back in onActivityResult under REQUEST_GALLERY, with the chosen image
        // in data.
        Intent intent = IntentUtils.getPickIntentWithGallery();
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /* 封装请求相机的intent */
    private void takePhoto() {
        // 跳转到调用系统相机
        String imagePath = ImageFileUtils.newImageFilePath();
        // The camera writes to this file and returns no image data here, so the URI is kept in a
        // field for the REQUEST_CAPTURE branch to use.
        captureUri = Uri.fromFile(new File(imagePath));
        Intent intent = IntentUtils.getCaptureIntent(captureUri);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /**
     * Request codes that onActivityResult switches on: 1 camera, 2 gallery, 3 crop.
     */
    private final int REQUEST_CAPTURE=1;

    private final int REQUEST_GALLERY=2;

    private final int REQUEST_CROP=3;

    private int selectedIndex=-1;

    private int pickType=0;

    public void refreshMainProducts(){
        // A null user, a null brand list or an empty brand list all show "--".
        if (user == null || user.getMainBrand() == null || user.getMainBrand().size() == 0) {
            mainProductView.setText("--");
        } else {
            String mainCarbrand = "";
            // Names are trimmed and joined with "、", with no separator after the last one: " A"
            // and "B " give "A、B".
            for (int i = 0; i < user.getMainBrand().size(); i++) {
                if (i == user.getMainBrand().size() - 1) {
                    mainCarbrand += user.getMainBrand().get(i).getName().trim();
                } else {
                    mainCarbrand += user.getMainBrand().get(i).getName().trim() + "、";
                }
            }
            mainProductView.setText(mainCarbrand);
        }
    }

    /**
     * Reloads the user before redrawing, because the field may still hold the object read before
     * the brands changed.
     */
    public void onEventMainThread(MainBrandEvent mainBrandEvent){
        user = BaseApplication.getCurrentUser();
        refreshMainProducts();
    }

    /**
     * Plain launcher that needs only a Context and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, UserInformationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 拍照
            case REQUEST_CAPTURE:
                // The captured file is resolved back to a path through TUriParse and rewrapped as
                // a file URI for cropping. Any error is printed and the flow stops without
                // cropping.
                if (resultCode != RESULT_CANCELED) {
                    try {
                        Uri fromFile = Uri.fromFile(new File(TUriParse.getFilePathWithUri(captureUri, UserInformationActivity.this)));
                        cropImage(fromFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 从图库选择
            case REQUEST_GALLERY:
                if (resultCode != RESULT_CANCELED) {
                    // A gallery result without data is ignored, and so is any exception while
                    // resolving its path.
                    if (data != null) {
                        try {
                            Uri fromFile = Uri.fromFile(new File(TUriParse.getFilePathWithUri(data.getData(), UserInformationActivity.this)));
                            Log.e("uri",fromFile.toString());
                            cropImage(fromFile);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case REQUEST_CROP:
                if (resultCode != RESULT_CANCELED) {
                    // Clears the previous URL for the new upload, shows the cropped file locally
                    // at once, then starts the upload, which reports back through the
                    // UploadListener set in initListener.
                    uploadedUrl="";
                    ImageLoader.with(UserInformationActivity.this).load(cropOutputPath).transform
                            (new BitmapTransformation[]{new RoundedCornersTransform(UserInformationActivity.this, DensityUtils2.dip2px(UserInformationActivity.this, 20.0F))})
                            .placeholder(R.mipmap.user_btn_photo2).error(R.mipmap.user_btn_photo2).dontAnimate().into(avatarView.getIvUserAvatar());
                    avatarView.uploadPic(cropOutputPath);

                }

        }
    }

    private String cropOutputPath="";

    /*裁剪图片方法实现*/
    private void cropImage(Uri uri) {
//      调用系统自带裁剪界面
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Hands the picture to the system crop screen, whose result returns under REQUEST_CROP.
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //      设置图片裁剪后的存储路径
        cropOutputPath = ImageFileUtils.newImageFilePath();
        // The path is kept in cropOutputPath so the REQUEST_CROP branch can load and upload the
        // same file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropOutputPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        // With return-data false, the cropped image is written to the output file rather than
        // returned inside the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, REQUEST_CROP);
    }

    private int lastResult=-1;

    @Override
    protected void permissionGranted() {
        // Replays the avatar-row click once the base class reports the permission as granted, so
        // the camera or gallery choice appears without a second tap.
        avatarLayout.performClick();
    }
}
