/*
 * Manages one exhibition hall picture slot: permission checks, a choice of photo source, viewing
 * the current picture, retrying a failed upload, and uploading a local image. Tapping the picture
 * opens one of three list dialogs, chosen from the shared flags uploading, uploadFailed and
 * imgUrl. The capture or album pick itself is handed to the PhotoSourceListener, and
 * uploadFromPath starts an upload of a given path. uploadCurrentImage previews the file and posts
 * a compressed copy with xUtils. Its callback updates the flags that the next tap reads, while
 * loadImageUrl shows an existing picture by URL instead.
 */
package com.telvitix.app.view;

import imageloader.ImageLoader;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.encrypt.AESEncrypt;
import com.telvitix.app.http.HttpHelper;
import com.telvitix.app.other.permission.EasyPermissions;
import com.telvitix.app.utils.ImageCompressUtils;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.ToastHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadExhibitionHallPicView extends RelativeLayout {
    private Context context;
    private RelativeLayout rootLayout;
    private RelativeLayout addPicLayout;
    private ImageView ivExhibitionHallPic;
    private ProgressBar progressBar;

    /**
     * imgUrl starts as an empty string, so before any upload or loadImageUrl the first granted tap
     * opens the pick dialog. imgPath stays null until uploadFromPath.
     */
    private String imgPath, imgUrl = "";
    private UploadResultListener uploadListener;
    private PhotoSourceListener photoSourceListener;
    private ViewBigPhotoListener viewBigPhotoListener;
    private boolean uploading = false;
    /**
     * Set true by a rejected or failed upload and reset by a status-100 response. It decides
     * whether a tap offers the retry dialog.
     */
    private boolean uploadFailed = false;
    private TextView tvUploadFailText;
    /**
     * Compared against processType in checkStoragePermission to choose the wording of the
     * permission request.
     */
    private int uploadPermissionType = 0;
    private int loadPermissionType = 1;
    private final int defaultType = 1;

    public UploadExhibitionHallPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        rootLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_upload_exhibition_hall_pic, null);

        addPicLayout = (RelativeLayout) rootLayout.findViewById(R.id.rlyt_add_exhibition_hall_pic);
        ivExhibitionHallPic = (ImageView) rootLayout.findViewById(R.id.iv_exhibition_hall_pic);
        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progress_bar);
        tvUploadFailText = (TextView) rootLayout.findViewById(R.id.tv_upload_fail_text);

        addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        initClickListener();
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isUploadFailed() {
        return uploadFailed;
    }

    public void setUploadFail(boolean uploadFail) {
        this.uploadFailed = uploadFail;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isUploading() {
        return uploading;
    }

    /**
     * Delegates to the two-argument constructor with null attributes, so click handling is wired
     * on every path.
     */
    public UploadExhibitionHallPicView(Context mContext) {
        this(mContext, null);
    }
    private void initClickListener() {
        ivExhibitionHallPic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && short-circuits, so while storage permission is missing only that request
                // is made and camera is not checked. With neither permission held, the first tap
                // asks for storage, the second for camera, and only the third reaches a dialog.
                if (checkStoragePermission(uploadPermissionType)
                        && checkCameraPermission()) {
                    // Branch order matters. An upload in flight blocks everything, a non-empty
                    // imgUrl wins over uploadFailed, and only a slot with neither goes to the pick
                    // dialog. A new upload does not clear imgUrl, so the retry dialog appears only
                    // while imgUrl is empty.
                    if (uploading) {
                        ToastHelper.getInstance().showCustomToast("图片正在上传...");
                    } else if (!TextUtils.isEmpty(imgUrl)) {
                        showViewBigDialog();
                    } else if (uploadFailed) {
                        showRetryDialog();
                    } else {
                        showPickDialog();
                    }

                }
            }
        });
    }

    public void showPickDialog() {

        // Item indexes follow the array: 0 is the camera entry and 1 the album entry. Both are
        // skipped silently when no PhotoSourceListener is set.
        DialogUtils.showListDialog(context, "", new String[]{"拍照", "相册"}, new DialogUtils.ListItemListener() {
            @Override
            public void onCancel3() {

            }

            @Override
            public void onItemClick(String s, int which) {
                if (which == 0) {
                    if (photoSourceListener != null) {
                        photoSourceListener.onTakePhoto();
                    }
                } else if (which == 1) {
                    if (photoSourceListener != null) {
                        photoSourceListener.onPickFromAlbum();
                    }
                }

            }
        });
    }

    public void showRetryDialog() {
        // Index 0 uploads the stored imgPath again; indexes 1 and 2 are the pick dialog's two
        // entries shifted by one.
        DialogUtils.showListDialog(context, "", new String[]{"重新上传", "拍照", "相册"}, new DialogUtils.ListItemListener() {
            @Override
            public void onCancel3() {

            }

            @Override
            public void onItemClick(String s, int which) {
                if (which == 0) {
                    retryUpload();
                } else if (which == 1) {
                    if (photoSourceListener != null) {
                        photoSourceListener.onTakePhoto();
                    }

                } else if (which == 2) {
                    if (photoSourceListener != null) {
                        photoSourceListener.onPickFromAlbum();
                    }
                }

            }
        });
    }

    public void showViewBigDialog() {
        // Same layout as the retry dialog, but index 0 goes to the ViewBigPhotoListener instead of
        // uploading.
        DialogUtils.showListDialog(context, "", new String[]{"查看大图", "拍照", "相册"}, new DialogUtils.ListItemListener() {
            @Override
            public void onCancel3() {

            }

            @Override
            public void onItemClick(String s, int which) {
                if (which == 0) {
                    if (viewBigPhotoListener != null) {
                        viewBigPhotoListener.onViewBigPhoto();
                    }
                } else if (which == 1) {
                    if (photoSourceListener != null) {
                        photoSourceListener.onTakePhoto();
                    }

                } else if (which == 2) {
                    if (photoSourceListener != null) {
                        photoSourceListener.onPickFromAlbum();
                    }
                }

            }
        });
    }

    /**
     * processType picks only the message prefix; an unknown value leaves it empty and the request
     * still runs. The method returns false whenever it has to ask, so the caller acts only on a
     * later call once permission is held.
     */
    public boolean checkStoragePermission(int processType) {
        String type = "";
        if (processType == uploadPermissionType) {
            type = "上传";
        } else if (processType == loadPermissionType) {
            type = "加载";
        }
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(context, perms)) {
            // Request code 1 is shared with the camera request in checkCameraPermission.
            EasyPermissions.requestPermissions(context, type + "照片需要获取sd卡读写权限，请允许授权", 1, perms);
            return false;
        }
        return true;
    }


    public boolean checkCameraPermission() {
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(context, perms)) {
            EasyPermissions.requestPermissions(context, "拍照需要获取照相机权限，请允许授权", 1, perms);
            return false;
        }
        return true;
    }

    /**
     * Reuses the imgPath from the previous uploadFromPath; no new file is chosen.
     */
    public void retryUpload() {
        uploadCurrentImage();
    }

    public String getImgPath() {
        return imgPath;
    }

    /**
     * Hides the add placeholder so the local preview shows. It then compresses imgPath into a
     * fresh file and sends that copy to a fixed endpoint.
     */
    public void uploadCurrentImage() {
        addPicLayout.setVisibility(GONE);
        ImageLoader.with(context).load(imgPath).centerCrop().into(ivExhibitionHallPic);

        final String compressImg = ImageFileUtils.newImageFilePathCopy();

        ImageCompressUtils.compressImage(imgPath, compressImg);

        RequestParams params = new RequestParams(HttpHelper.apiUrl("https://api.carmarket.example/fileupload/vshop"));
        params.addBodyParameter("image", new File(compressImg));
        params.addBodyParameter("device", "Android");
        params.addBodyParameter("version", "1.1.0");

        params.addHeader("accept", "application/json");
        params.addHeader("Accept-Encoding", "gzip");
        Log.e("upload", "upload");
        x.http().post(params, new Callback.ProgressCallback<String>() {

            @Override
            public void onSuccess(String s) {

                try {
                    JSONObject jsonObject = null;
                    // The response is either plain JSON or AES-encrypted
                    if (HttpHelper.isValidJson(s)) {
                        jsonObject = new JSONObject(s);
                    } else {
                        jsonObject = new JSONObject(AESEncrypt.decode(getContext(), s));
                    }
                    int status = jsonObject.getInt("status");
                    String data = jsonObject.getString("data");
                    // uploadFailed and imgUrl are updated before the listener runs, so a listener
                    // reading isUploadFailed or getImgUrl sees the new state. A JSONException is
                    // only printed and leaves both fields unchanged.
                    if (status == 100) {
                        uploadFailed = false;
                        imgUrl = data;
                        if (uploadListener != null) {
                            uploadListener.onUploadSuccess(imgPath, imgUrl);
                        }
                        ivExhibitionHallPic.setAlpha(1.0f);
                        tvUploadFailText.setVisibility(View.GONE);
                    } else {
                        uploadFailed = true;
                        tvUploadFailText.setVisibility(View.VISIBLE);
                        ivExhibitionHallPic.setAlpha(0.6f);
                        if (uploadListener != null) {
                            uploadListener.onUploadFailed(imgPath);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }


            @Override
            public void onError(Throwable throwable, boolean b) {
                // Transport or server errors mark the slot failed the same way as a non-100
                // status, so the next tap offers retry while imgUrl is empty.
                tvUploadFailText.setVisibility(VISIBLE);
                ivExhibitionHallPic.setAlpha(0.6f);

                uploadFailed = true;
                if (uploadListener != null) {
                    uploadListener.onUploadFailed(imgPath);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success or error. Only the compressed copy is deleted; imgPath is
                // left here, and retryUpload compresses it again.
                ImageFileUtils.deleteFile(compressImg);
                progressBar.setVisibility(GONE);
                uploading = false;
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                uploading = true;
                tvUploadFailText.setVisibility(View.GONE);
                // The preview is dimmed to 0.2 on every start, even when the bar is already
                // visible.
                ivExhibitionHallPic.setAlpha(0.2f);
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onLoading(long l, long l1, boolean b) {

            }

        });
    }

    /**
     * Setting imgUrl marks the slot as filled, so the next tap opens the view-big dialog.
     * uploadFailed is not reset here.
     */
    public void loadImageUrl(String url) {
        imgUrl = url;
        addPicLayout.setVisibility(GONE);
        ImageLoader.with(context).load(url).placeholder(R.mipmap.default_top_picture).error(R.mipmap.default_top_picture).into(ivExhibitionHallPic);
    }

    /**
     * Entry point once a photo has been taken or picked: stores the path and uploads it at once.
     */
    public void uploadFromPath(String path) {
        imgPath = path;

        uploadCurrentImage();
    }

    /**
     * onUploadSuccess receives both the local path and the server URL; onUploadFailed receives
     * only the path.
     */
    public interface UploadResultListener {
        void onUploadSuccess(String path, String imgUrl);

        void onUploadFailed(String path);
    }

    public void setUploadListener(UploadResultListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void setGetPhotoListener(PhotoSourceListener getPhotoListener) {
        this.photoSourceListener = getPhotoListener;
    }

    public interface PhotoSourceListener {
        void onTakePhoto();

        void onPickFromAlbum();
    }

    public void setViewBigPhotoListener(ViewBigPhotoListener viewBigPhotoListener) {
        this.viewBigPhotoListener = viewBigPhotoListener;
    }

    public interface ViewBigPhotoListener {
        void onViewBigPhoto();
    }
}
