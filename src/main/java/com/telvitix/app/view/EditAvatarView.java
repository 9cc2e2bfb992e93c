/*
 * Shows a picked avatar image and uploads a compressed copy of it as a multipart post, while the
 * photo is dimmed and a progress bar is shown. startUpload stores the local path and starts the
 * upload. retryUpload sends the same path again. The uploading and uploadFailed flags follow each
 * attempt. The UploadListener receives the server's "data" value on success, or the local path on
 * failure.
 */
package com.telvitix.app.view;

import imageloader.ImageLoader;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.http.HttpHelper;
import com.telvitix.app.utils.ImageCompressUtils;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.view.photoview.PhotoView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 编辑用户头像
 */
public class EditAvatarView extends RelativeLayout {
    private RelativeLayout rootView;
    private PhotoView photoView;
    private ProgressBar progressBar;
    private TextView tipText;
    private String picUrl;
    //图片上传中的标记
    private boolean uploading = false;

    //标记图片上传是否出错的标记
    private boolean uploadFailed = false;

    //图片的路径
    private String picPath;

    private UploadListener uploadListener;

    private Context context;

    /**
     * Set by a failed request or an unparsable reply, and cleared only when a reply arrives.
     */
    public boolean isUploadFailed() {
        return uploadFailed;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public PhotoView getPhotoView() {
        return photoView;
    }

    public boolean isUploading() {
        return uploading;
    }

    public EditAvatarView(Context mContext) {
        this(mContext, null);
    }

    public EditAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated without a parent and then added at match_parent size, so the layout's own root
        // size is not used.
        rootView = (RelativeLayout) LayoutInflater.from(
                this.context).inflate(R.layout.layout_edit_user_avatar, null);
        //展示图片
        photoView = (PhotoView) rootView.findViewById(R.id.iv_user_avatar);
        //loading动画
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        //失败的标志位
        tipText = (TextView) rootView.findViewById(R.id.tv_text);
        addView(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }


    public ImageView getIvUserAvatar() {
        return photoView;
    }


    /**
     * 上传图片
     */
    public void upload() {
        // Shows the local file at once, before the request finishes. picPath must already be set
        // by startUpload.
        ImageLoader.with(context).load(new File(picPath))
                .centerCrop().into(photoView);
        // A fresh path for the compressed copy, which compressImage writes from the original. Only
        // this copy is sent.
        String compressImg = ImageFileUtils.newImageFilePathCopy();
        //把原图压缩
        ImageCompressUtils.compressImage(picPath, compressImg);

        // Multipart body with the compressed image plus fixed device and version fields, asking
        // for a JSON, gzip-encoded reply.
        RequestParams requestParams = new RequestParams(HttpHelper.apiUrl("https://api.vehicle-market.example/fileupload/user"));
        requestParams.addBodyParameter("image", new File(compressImg));
        requestParams.addBodyParameter("device", "Android");
        requestParams.addBodyParameter("version", "1.1.0");
        requestParams.addHeader("accept", "application/json");
        requestParams.addHeader("Accept-Encoding", "gzip");
        Log.e("upload","upload");
        x.http().post(requestParams, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                // The progress bar is shown and the photo dimmed only when the bar is hidden, so
                // repeated starts do not apply them twice.
                uploading = true;
                tipText.setVisibility(GONE);
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                    photoView.setAlpha(0.2f);
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }

            @Override
            public void onSuccess(String result) {
                // Cleared before parsing. A reply without "data" throws and is reported as a
                // failure through uploadFailed and the listener.
                uploadFailed = false;
                try {
                    JSONObject data = new JSONObject(result);
                    // Throws when the reply has no "data" key. That case falls into the catch
                    // below.
                    String picData = data.getString("data");
                    picUrl = picData;
                    if (uploadListener != null) {
                        uploadListener.onUploadSuccess(picUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadFailed = true;
                    if (uploadListener != null) {
                        uploadListener.onUploadFailed(picPath);
                    }
                } finally {
                    // Runs on both parse outcomes, removing the dimming and the error tip.
                    tipText.setVisibility(GONE);
                    photoView.setAlpha(1.0f);
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Shows the error tip and leaves the photo partly dimmed. The flag is set even
                // when no listener is attached.
                tipText.setVisibility(VISIBLE);
                photoView.setAlpha(0.6f);
                uploadFailed = true;
                if (uploadListener != null) {
                    Log.e("upload","onError");
                    // 上传失败
                    uploadListener.onUploadFailed(picPath);
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Deletes the compressed copy after every attempt, and the source file at picPath
                // only when the upload did not fail.
                ImageFileUtils.deleteFile(compressImg);
                // Keeping the source after a failure is what lets retryUpload send the same
                // picPath again.
                if (!uploadFailed) {
                    ImageFileUtils.deleteFile(picPath);
                }
                // Runs after success, error or cancel alike, so uploading returns to false and the
                // bar is hidden in every case.
                progressBar.setVisibility(GONE);
                uploading = false;
            }
        });
    }


    /**
     * Reuses the stored picPath, which is still on disk after a failed attempt because onFinished
     * keeps it.
     */
    public void retryUpload() {
        upload();
    }

    public void startUpload(String picPath) {
        this.picPath = picPath;
        upload();
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    /**
     * onUploadSuccess gets the server's "data" value. onUploadFailed gets the local path, so the
     * caller can offer a retry.
     */
    public interface UploadListener {
        void onUploadSuccess(String picUrl);

        void onUploadFailed(String picPath);
    }
}
