/*
 * Holds one photo slot. Tapping it checks storage and camera permission, then offers a camera or
 * album pick, a retry, or a large view, depending on whether an upload is running, has failed or
 * is done. The host supplies a local path through setImgPathAndUpload. uploadImage shows that
 * image with Glide, compresses a copy and posts the copy as form data through xUtils, starting the
 * post from a pool thread. The reply decides between storing the returned URL and the failed
 * state, and onFinished deletes the compressed copy and restores the delete button. Listener
 * interfaces carry camera and album requests, upload results, deletion, large-view requests and
 * reselect events back to the host.
 */
package com.telvitix.app.view;

import com.bumptech.glide.Glide;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.telvitix.app.utils.ThreadPoolManager;
import com.telvitix.app.utils.ToastHelper;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadView extends RelativeLayout {
    //是否正在上传、是否上传失败
    private boolean uploading = false;
    /**
     * Set by showUploadFailed and cleared by a status 100 reply. While it is true, a tap opens the
     * retry dialog and the next uploadImage sets uploadFlag.
     */
    private boolean uploadFail = false;
    //图片
    private String imgPath;
    /**
     * imgPath is the local file; imgUrl is the server URL from the last successful reply. A
     * non-empty imgUrl makes a tap open the large-photo dialog instead of the add dialog.
     */
    private String imgUrl;
    //编辑时候已存在的图片
    private String previousImgPath;
    private String previousImgUrl;
    private long imgUrlId;
    private Context context;
    private RelativeLayout rootContainer;
    private ImageView ivAddPhoto;
    private ProgressBar progressBar;
    private Button btnDelete;
    private UploadListener uploadListener;
    private GetPhotoListener getPhotoListener;
    private ViewBigPhotoListener viewBigPhotoListener;
    /**
     * Passed to onAlbumRequest so the host can tell a replacement pick, from the retry or
     * large-photo dialog, from a first pick, from the add dialog.
     */
    public static  int SOURCE_ALBUM_RETRY = 0x01;
    public static int SOURCE_ALBUM_PICK = 0x02;
    private TextView tvUploadTipText;//提示文字
    private TextView tvUploadFailText;//上传失败文字

    private DeleteListener deleteListener;
/**
 * True when the current upload began while uploadFail was set; uploadImage recomputes it on every
 * call.
 */
private  boolean uploadFlag=false;
    //本次上传是否为上传失败后的重新上传
    public boolean isUploadFlag() {
        return uploadFlag;
    }

    public interface DeleteListener {
        void onDelete(String photoPath,String photoUrl);
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImgUrlId(long imgUrlId) {
        this.imgUrlId = imgUrlId;
    }

    public long getImgUrlId() {
        return imgUrlId;
    }

    //编辑时候已存在的图片
    public void setPreviousImgPath(String previousImgPath) {
        this.previousImgPath = previousImgPath;
    }

    public String getPreviousImgPath() {
        return previousImgPath;
    }


    /**
     * Non-editable hides delete, and taps then only request the large view. Editable shows delete
     * unless this is the last slot; for the last slot it leaves the button's visibility unchanged.
     */
    public void setEditableState(boolean editable,boolean isLastOne) {
        this.editable = editable;
        if (editable) {
            if(!isLastOne){
                btnDelete.setVisibility(VISIBLE);
            }

        } else {
            btnDelete.setVisibility(GONE);
        }
    }

    public void initView(boolean editable, boolean isLastOne) {
        setEditableState(editable, isLastOne);
    }

    public void setPreviousImgUrl(String previousImgUrl) {
        this.previousImgUrl = previousImgUrl;
    }

    public String getPreviousImgUrl() {
        return previousImgUrl;
    }


    public boolean isUploadFail() {
        return uploadFail;
    }

    public void setUploadFail(boolean uploadFail) {
        this.uploadFail = uploadFail;
    }

    /**
     * The failed state: the fail label at alpha 0.6, and the listener told with the path and
     * whatever imgUrl held before (possibly null or an earlier URL).
     */
    private void showUploadFailed() {
        uploadFail = true;
        tvUploadFailText.setVisibility(VISIBLE);
        tvUploadTipText.setVisibility(GONE);
        ivAddPhoto.setAlpha(0.6f);
        if (uploadListener != null) {
            uploadListener.onUploadFailure(imgPath, imgUrl);
        }
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public boolean isUploading() {
        return uploading;
    }


    public UploadView(Context mContext) {
        this(mContext, null);
    }

    /**
     * Passed through HttpHelper.apiUrl on each upload; setUploadPath changes it for the next
     * upload.
     */
    private String uploadPath = "https://api.upload-service.example/fileupload/payment";
    private final  int fixedType=1;
    /**
     * Starts true; setEditableState changes it, and the click handler checks it before anything
     * else.
     */
    private boolean editable=true;

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;

    }




    public UploadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The item layout is inflated without a parent and then added as a match-parent child, so
        // this view is only its container.
        rootContainer = (RelativeLayout) View.inflate(context, R.layout.item_add_photo, null);

        ivAddPhoto = (ImageView) rootContainer.findViewById(R.id.iv_add_photo);
        btnDelete = (Button) rootContainer.findViewById(R.id.btn_delete);
        progressBar = (ProgressBar) rootContainer.findViewById(R.id.progress_bar);
        tvUploadTipText= (TextView) rootContainer.findViewById(R.id.tv_upload_tip_text);
        tvUploadFailText= (TextView) rootContainer.findViewById(R.id.tv_upload_fail_text);
        // Delete reports both the local path and the server URL; either is null if it was never
        // set.
        btnDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete(imgPath,imgUrl);
                }
            }
        });

        addView(rootContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        setupClickListener();
    }

    public TextView getTvUploadTipText() {
        return tvUploadTipText;
    }

    public Button getBtnDelete() {
        return btnDelete;
    }

    /**
     * Tap order: a non-editable slot goes to the large-view listener only. Otherwise both
     * permission checks must pass, and then an upload in progress shows a toast, a failed upload
     * opens the retry dialog, an uploaded photo opens the large-photo dialog, and an empty slot
     * opens the add dialog.
     */
    private void setupClickListener() {

        Log.d("time", "after" + System.currentTimeMillis());

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!editable){
                    if (viewBigPhotoListener != null) {
                        viewBigPhotoListener.onViewBigPhoto();
                    }
                    return;
                }
                // With short-circuit evaluation, a missing storage permission is requested and the
                // camera is not checked on this tap. The tap is dropped and must be repeated after
                // granting.
                if (checkStoragePermission(uploadMode) && checkCameraPermission()) {
                    if (uploading) {
                        ToastHelper.getInstance().showCustomToast("图片正在上传...");
                    } else if (uploadFail) {
                        showRetryDialog();
                    } else {
                        if (!TextUtils.isEmpty(imgUrl)) {
                            showBigPhotoDialog();
                        } else {
                            showAddPhotoDialog();
                        }
                    }
                }
            }
        });
    }

    public interface ViewBigPhotoListener {
        void onViewBigPhoto();
    }

    /**
     * Index 0 asks the host for the camera and index 1 for an album pick with SOURCE_ALBUM_PICK.
     * Either choice then reports onUploadAfterAdd.
     */
    public void showAddPhotoDialog() {
        DialogUtils.showListDialog(context, "", new String[]{"拍照", "相册"}, new DialogUtils.ListItemListener() {
            @Override
            public void onItemClick(String s, int i) {
                if (i == 0) {
                    if (getPhotoListener != null) {
                        getPhotoListener.onCameraRequest();
                    }
                    if(uploadAgainListener!=null){
                        uploadAgainListener.onUploadAfterAdd();
                    }
                } else if (i == 1) {
                    if (getPhotoListener != null) {
                        getPhotoListener.onAlbumRequest(SOURCE_ALBUM_PICK);
                    }
                    if(uploadAgainListener!=null){
                        uploadAgainListener.onUploadAfterAdd();
                    }
                }
            }

            @Override
            public void onCancel3() {

            }
        });

    }


    /**
     * Index 0 re-uploads the same imgPath. Indexes 1 and 2 ask for a new photo, with
     * SOURCE_ALBUM_RETRY for the album, and report onUploadAgain.
     */
    public void showRetryDialog() {
        DialogUtils.showListDialog(context, "", new String[]{"重新上传", "拍照", "相册"}, new DialogUtils.ListItemListener() {
            @Override
            public void onItemClick(String s, int i) {
                if (i == 0) {
                    retryUpload();
                } else if (i == 1) {
                    if (getPhotoListener != null) {
                        getPhotoListener.onCameraRequest();
                    }
                    if(uploadAgainListener!=null){
                        uploadAgainListener.onUploadAgain();
                    }
                } else if (i == 2) {
                    if (getPhotoListener != null) {
                        getPhotoListener.onAlbumRequest(SOURCE_ALBUM_RETRY);
                    }
                    if(uploadAgainListener!=null){
                        uploadAgainListener.onUploadAgain();
                    }
                }
            }

            @Override
            public void onCancel3() {

            }
        });
    }

    /**
     * Index 0 only forwards to the large-view listener. The photo options match the retry dialog,
     * so replacing an uploaded photo is also reported through onUploadAgain.
     */
    public void showBigPhotoDialog() {
        DialogUtils.showListDialog(context, "", new String[]{"查看大图", "拍照", "相册"}, new DialogUtils.ListItemListener() {
            @Override
            public void onItemClick(String s, int i) {
                if (i == 0) {
                    if (viewBigPhotoListener != null) {
                        viewBigPhotoListener.onViewBigPhoto();
                    }
                } else if (i == 1) {
                    if (getPhotoListener != null) {
                        getPhotoListener.onCameraRequest();
                    }
                    if(uploadAgainListener!=null){
                        uploadAgainListener.onUploadAgain();
                    }
                } else if (i == 2) {

                    if (getPhotoListener != null) {
                        getPhotoListener.onAlbumRequest(SOURCE_ALBUM_RETRY);
                    }

                    if(uploadAgainListener!=null){
                        uploadAgainListener.onUploadAgain();
                    }
                }
            }

            @Override
            public void onCancel3() {

            }
        });
    }

    /**
     * These values only choose the wording of the storage permission prompt; the click handler
     * passes uploadMode.
     */
    private int uploadMode = 0;
    private int loadMode = 1;

    /**
     * Returns true only when write-storage access is already granted. Otherwise it starts a
     * request with code 1 and returns false. A mode that matches neither value leaves the prompt
     * without its prefix.
     */
    public boolean checkStoragePermission(int mode) {
        String msg = "";
        if (mode == uploadMode) {
            msg = "上传";
        } else if (mode == loadMode) {
            msg = "加载";
        }
        String[] Mperms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(context, Mperms)) {
            EasyPermissions.requestPermissions(context, msg + "照片需要获取sd卡读写权限，请允许授权", 1, Mperms);
            return false;
        }

        return true;
    }

    /**
     * Uses the same request code 1 as the storage request.
     */
    public boolean checkCameraPermission() {
        String[] Mperms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(context, Mperms)) {
            EasyPermissions.requestPermissions(context, "拍照需要获取照相机权限，请允许授权", 1, Mperms);
            return false;
        }
        return true;
    }


    public interface GetPhotoListener {
        void onCameraRequest();

        void onAlbumRequest(int flag);
    }

    public ImageView getIvAddPhoto() {
        return ivAddPhoto;
    }

    public RelativeLayout getRootContainer() {
        return rootContainer;
    }


    /**
     * Re-sends the current imgPath; uploadImage still sees uploadFail as true and sets uploadFlag.
     */
    public void retryUpload() {
        uploadImage();
    }


    public String getImgPath() {
        return imgPath;
    }

    /**
     * Order matters. uploadFlag is taken from uploadFail before anything resets it, and the local
     * image is displayed at once. A compressed copy is written to a path from ImageFileUtils, and
     * that copy, not the original, goes into the form as "image". UI state then changes only in
     * the callbacks: onStarted dims the image to 0.2 and shows progress, the reply sets success or
     * failure, and onFinished removes the copy.
     */
    public void uploadImage() {
        if(uploadFail){
            uploadFlag=true;
        }else{
            uploadFlag=false;
        }


        Glide.with(context).load(imgPath).dontAnimate().into(ivAddPhoto);

        final String newImageFilePath = ImageFileUtils.newImageFilePathCopy();

        ImageCompressUtils.compressImage(imgPath, newImageFilePath);

        RequestParams params1=new RequestParams(HttpHelper.apiUrl(uploadPath));

        params1.addBodyParameter("image", new File(newImageFilePath));
        params1.addBodyParameter("device", "Android");
        params1.addBodyParameter("version", "1.1.0");
        params1.addHeader("accept","application/json");
        params1.addHeader("Accept-Encoding","gzip");
        Log.e("upload","upload");

        ThreadPoolManager.getInstance().getLargePool().execute(new Runnable() {
            @Override
            public void run() {
                x.http().post(params1, new Callback.ProgressCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        try {
                            JSONObject jsonObject=null;
                            Log.e("onSuccess",result);

                            // A reply may be plain JSON or an encoded body; anything
                            // HttpHelper.isValidJson rejects goes through AESEncrypt.decode before
                            // parsing.
                            if(HttpHelper.isValidJson(result)){

                               jsonObject=new JSONObject(result);
                            }else{
                                String abc= AESEncrypt.decode(getContext(),result);
                                jsonObject=new JSONObject(abc);
                            }


                            int status=jsonObject.getInt("status");
                            Log.e("onSuccess",jsonObject.toString());
                            // Status 100 is the only success value: data becomes imgUrl,
                            // uploadFail is cleared, the listener is told, and the image returns
                            // to full alpha. Any other status, e.g. 101, goes to the failed state
                            // with imgUrl unchanged.
                            if(status==100){
                                uploadFail=false;
                                String data=jsonObject.getString("data");
                                imgUrl=data;
                                if(uploadListener!=null){
                                    uploadListener.onUploadSuccess(imgPath,imgUrl);
                                }
                                ivAddPhoto.setAlpha(1.0f);
                                tvUploadFailText.setVisibility(GONE);
                                tvUploadTipText.setVisibility(GONE);
                            }else{
                                showUploadFailed();
                            }

                        } catch (Exception e) {
                               // If decoding or parsing throws, the failed state is set as for
                               // any other status.
                               e.printStackTrace();
                               showUploadFailed();
                        }

                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // A transport or server error takes the same failed state as a bad status;
                        // onFinished still follows.
                        showUploadFailed();
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                        // Called once the request ends, so the temporary copy is deleted and the
                        // delete button reappears whatever the outcome.
                        ImageFileUtils.deleteFile(newImageFilePath);
                        progressBar.setVisibility(View.GONE);
                        btnDelete.setVisibility(VISIBLE);
                        uploading = false;
                    }

                    @Override
                    public void onWaiting() {

                    }

                    @Override
                    public void onStarted() {
                        // The progress bar is switched on only from GONE, so a bar left INVISIBLE
                        // elsewhere stays invisible.
                        uploading = true;
                        tvUploadTipText.setVisibility(GONE);
                        tvUploadFailText.setVisibility(GONE);
                        btnDelete.setVisibility(GONE);
                        ivAddPhoto.setAlpha(0.2f);
                        if (progressBar.getVisibility() == GONE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {

                    }
                });
            }
        });

    }


    public interface UploadListener {
        void onUploadSuccess(String imgPath,String imgUrl);

        void onUploadFailure(String imgPath,String imgUrl);
    }

    /**
     * The only place that assigns imgPath; this method, uploadImage(String) and retryUpload all
     * end in uploadImage().
     */
    public void setImgPathAndUpload(String fileUrl) {
        this.imgPath = fileUrl;
        uploadImage();
    }

    public void uploadImage(String fileUrl) {
        setImgPathAndUpload(fileUrl);
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void setGetPhotoListener(GetPhotoListener getPhotoListener) {
        this.getPhotoListener = getPhotoListener;
    }

    /**
     * onUploadAfterAdd comes from the add dialog, and onUploadAgain from the retry and large-photo
     * dialogs.
     */
    public UploadAgainListener uploadAgainListener;//是否是重新选择的图片

    public void setIsUploadAgainListener(UploadAgainListener uploadAgainListener) {
        this.uploadAgainListener = uploadAgainListener;
    }

    public interface UploadAgainListener {
       public void onUploadAgain();
        public void onUploadAfterAdd();
    }

    public void setViewBigPhotoListener(ViewBigPhotoListener viewBigPhotoListener) {
        this.viewBigPhotoListener = viewBigPhotoListener;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }
}
