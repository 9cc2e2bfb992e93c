/*
 * Shows the user's current avatar and lets them replace it with a camera shot or a gallery image.
 * Either source goes to the system crop activity at a square aspect, which writes to a new file at
 * picPath. When cropping returns, EditAvatarView uploads that file and reports the uploaded image
 * URL, and uploadAvatar sends it to the server as the new head picture. The server's reply is
 * stored as the current User and an UpdateUserInfoEvent is posted. picPath and takePhotoUri are
 * kept in the saved instance state because the flow spans several external activities.
 */
package com.telvitix.app.activity;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.EditAvatarEvent;
import com.telvitix.app.event.UpdateUserInfoEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.other.photo.IntentUtils;
import com.telvitix.app.other.photo.TUriParse;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.EditAvatarView;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import java.io.File;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

@ContentView(R.layout.activity_edit_user_avatar)
public class EditUserAvatarActivity extends BaseActivity {

    @ViewInject(R.id.tob_view)
    TobView tobView;
    @ViewInject(R.id.edit_avatar_view)
    EditAvatarView avatarView;

    /**
     * Output file of the pending crop; cropImage sets it, and the crop result reads it.
     */
    private String picPath;
    /**
     * Where the camera was told to save its photo; the capture result is read from this URI, not
     * from the returned intent.
     */
    private Uri takePhotoUri;
    private String headPicUrl;

    /**
     * Request codes that onActivityResult uses to tell the camera, gallery and crop steps apart.
     */
    private final int cameraRequestCode = 1;
    private final int galleryRequestCode = 2;
    private final int cropRequestCode = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the in-progress paths if the activity was recreated while the camera, gallery
        // or crop app was in front; onRestoreInstanceState repeats the same restore.
        if (savedInstanceState != null) {
            picPath = savedInstanceState.getString("mPicPath");
            takePhotoUri = savedInstanceState.getParcelable("takePhotoUri");
        }
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        headPicUrl = getIntent().getStringExtra("userHeadPicUrl");
    }

    @Override
    protected void initView() {
        tobView.getBackView().setImageResource(R.mipmap.nav_return_c);
        tobView.setTitle("头像");
        tobView.getRightView().setVisibility(View.VISIBLE);
        Drawable drawable_right_first = ContextCompat.getDrawable(this, R.mipmap.icon_edit);
        drawable_right_first.setBounds(0, 0, drawable_right_first.getMinimumWidth(), drawable_right_first.getMinimumHeight());
        tobView.getRightView().setCompoundDrawables(drawable_right_first, null, null, null);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        picPath = savedInstanceState.getString("mPicPath");
        takePhotoUri = savedInstanceState.getParcelable("takePhotoUri");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mPicPath", picPath);
        outState.putParcelable("takePhotoUri", takePhotoUri);
    }

    @Override
    protected void initData() {
        // Nothing is loaded when no URL was passed in.
        if (!TextUtils.isEmpty(headPicUrl)) {
            avatarView.getProgressBar().setVisibility(View.VISIBLE);
            // With disk caching off, an image at the same URL is fetched again rather than read
            // from the disk cache. Both listener callbacks hide the progress bar and return false,
            // so Glide still shows the image or the error on the photo view.
            Glide.with(this).load(headPicUrl).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    avatarView.getProgressBar().setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                    avatarView.getProgressBar().setVisibility(View.GONE);
                    return false;
                }
            }).into(avatarView.getPhotoView());
        }
    }

    @Override
    protected void initListener() {
        tobView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditUserAvatarActivity.this.finish();
            }
        });

        tobView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until both permissions are held; permissionGranted clicks this
                // button again once they are. A new pick is refused while an upload is running.
                if (hasSDPermission(typeUpload) && hasCapturePermission()) {
                    if(avatarView.isUploading()){
                        ToastHelper.getInstance().showCustomToast("图片正在上传...");
                    }else{
                        DialogUtils.showListDialog(EditUserAvatarActivity.this, "", new String[]{"拍照", "相册"}, new DialogUtils.ListItemListener() {
                            @Override
                            public void onItemClick(String result, int which) {

                                // Item 0 is the camera and item 1 the gallery, matching the array
                                // order above.
                                if (which == 0) {
                                    takePhoto();
                                } else if (which == 1) {
                                    pickFromGallery();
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

        avatarView.setUploadListener(new EditAvatarView.UploadListener() {
            @Override
            public void onUploadSuccess(String imgUrl) {
                // Only a successful upload updates the profile; a failed one can be retried by
                // tapping the photo.
                uploadAvatar(imgUrl);
            }

            @Override
            public void onUploadFailed(String imgPath) {
            }
        });

        // Tapping the photo shows a toast during an upload and retries a failed one; otherwise it
        // does nothing.
        avatarView.getPhotoView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(avatarView.isUploading()){
                    ToastHelper.getInstance().showCustomToast("图片正在上传...");
                }else if(avatarView.isUploadFailed()){
                    avatarView.retryUpload();
                }
            }
        });
    }

    /**
     * Sends the uploaded image URL as the new head picture. If the response parses to a User, it
     * becomes the application's current user, the raw JSON is saved to preferences and an
     * UpdateUserInfoEvent is posted.
     */
    private void uploadAvatar(String headPicUrl) {
        ApiRequests.modifyUserHeadPic(headPicUrl, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                User mUser = gson.fromJson(s, User.class);
                if (mUser != null) {
                    BaseApplication.setUser(mUser);
                    AppPrefs.saveUser(s);
                    EventBus.getDefault().post(new UpdateUserInfoEvent());
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }


    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        // Clicks the right button again, so the photo choice resumes once the permissions are
        // granted.
        tobView.getRightView().performClick();
    }

    private void pickFromGallery() {
        Intent intent = IntentUtils.getPickIntentWithGallery();
        startActivityForResult(intent, galleryRequestCode);
    }

    private void takePhoto() {
        // Each capture gets a fresh file path. Its URI is stored in takePhotoUri before the camera
        // starts, because the result handler reads the photo from there.
        String savePath = ImageFileUtils.newImageFilePath();
        takePhotoUri = Uri.fromFile(new File(savePath));
        Intent intent = IntentUtils.getCaptureIntent(takePhotoUri);
        startActivityForResult(intent, cameraRequestCode);
    }

    private void cropImage(Uri uri) {
        // Uses the system crop action at a 1:1 aspect. With "return-data" set to false, the
        // cropped JPEG is written to the output URI at picPath instead of being returned as a
        // bitmap in the intent.
        final Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        picPath = ImageFileUtils.newImageFilePath();
        intent.putExtra("output", Uri.fromFile(new File(picPath)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, cropRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop step abandons the flow and leaves the view
        // unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case cameraRequestCode:
                String takePhotoPath = null;
                try {
                    // The photo path comes from takePhotoUri, not from data. If it cannot be
                    // resolved, the exception is printed and no crop starts.
                    takePhotoPath = TUriParse.getFilePathWithUri(takePhotoUri, this);
                    cropImage(Uri.fromFile(new File(takePhotoPath)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case galleryRequestCode:
                String galleryFilePath = null;
                try {
                    // The gallery returns the picked image's URI in data, which is resolved to a
                    // file path before cropping.
                    galleryFilePath = TUriParse.getFilePathWithUri(data.getData(), this);
                    cropImage(Uri.fromFile(new File(galleryFilePath)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case cropRequestCode:
                // The crop wrote to picPath, so that file is handed to EditAvatarView for upload.
                avatarView.startUpload(picPath);
                break;
        }
    }

    /**
     * Handler for EditAvatarEvent, delivered on the main thread under EventBus's onEventMainThread
     * convention. It hides the progress bar and shows the local file at the event's path.
     */
    public void onEventMainThread(EditAvatarEvent event) {
        avatarView.getProgressBar().setVisibility(View.GONE);
        Glide.with(this).load(new File(event.getPath())).crossFade().into(avatarView.getPhotoView());
    }
}
