/*
 * Shows a rectangular certificate photo slot and uploads a local image to an endpoint the caller
 * gives. The slot has tip text, an upload hint icon, a covering layer and a progress bar.
 * uploadPicture stores the path and calls uploadImage, which previews the file, posts a compressed
 * copy with xUtils and drives the UI from the callback. Separate public methods let callers switch
 * the same child views between loading, loaded and failed looks without uploading. The uploading
 * flag is set in onStarted and cleared in onFinished, and results go to the UploadListener.
 */
package com.telvitix.app.view;

import imageloader.ImageLoader;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.encrypt.AESEncrypt;
import com.telvitix.app.http.HttpHelper;
import com.telvitix.app.utils.ImageCompressUtils;
import com.telvitix.app.utils.ImageFileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UploadCertView extends RelativeLayout {
    private Context context;
    private RelativeLayout rootLayout;
    private ImageView ivPhoto;
    private ProgressBar progressBar;
    private TextView tvTipText;
    private RelativeLayout placeholderLayout;
    private ImageView ivTipUpload;

    /**
     * URL from the last status-100 response. It stays null until then and is not cleared by a
     * later failure.
     */
    private String picUrl;
    private String picPath;
    private UploadListener uploadListener;
    private String uploadSuccessTip;

    private boolean uploading = false;

    public boolean isUploading() {
        return uploading;
    }

    public UploadCertView(Context mContext) {
        this(mContext, null);
    }

    public UploadCertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadCertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The layout is inflated without a parent and added below as this view's only child. All
        // child lookups therefore go through rootLayout.
        rootLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_upload_rectangle_avatar, null);

        // The flytLayer field is declared further down the class, which Java allows for this
        // assignment.
        flytLayer = (FrameLayout) rootLayout.findViewById(R.id.flyt_layer);
        ivPhoto = (ImageView) rootLayout.findViewById(R.id.iv_photo);
        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progress_bar);
        tvTipText = (TextView) rootLayout.findViewById(R.id.tv_tip_text);
        ivTipUpload = (ImageView) rootLayout.findViewById(R.id.iv_tip_upload);

        // The child is added with WRAP_CONTENT, so this view's size follows the inflated layout
        // rather than filling the parent.
        addView(rootLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    }


    public ImageView getIvTipUpload() {
        return ivTipUpload;
    }

    /**
     * showProgress, hideProgress and showLoadFailed only change visibility and text. None of them
     * touches the uploading flag or starts a request.
     */
    public void showProgress() {
        ivTipUpload.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
        flytLayer.setVisibility(View.GONE);
    }

    /**
     * Hides the bar and replaces the tip with a fixed message.
     */
    public void showLoadFailed() {
        progressBar.setVisibility(View.GONE);
        tvTipText.setVisibility(View.VISIBLE);
        tvTipText.setText("加载失败！");
    }

    private FrameLayout flytLayer;


    public FrameLayout getFlytLayer() {
        return flytLayer;
    }


    public ImageView getIvPhoto() {
        return ivPhoto;
    }

    public TextView getTvTipText() {
        return tvTipText;
    }

    public void setClickUploadTipText(String clickUploadTipText) {
        this.tvTipText.setText(clickUploadTipText);
    }

    public void setUploadSuccessTipText(String uploadSuccessTipText) {
        this.uploadSuccessTip = uploadSuccessTipText;
    }

    /**
     * Also switches the tip colour to the platform white. setClickUploadTipText leaves the colour
     * unchanged.
     */
    public void setLoadSuccessTipText(String loadSuccessTipText) {
        this.tvTipText.setText(loadSuccessTipText);
        this.tvTipText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
    }

    /**
     * Shows a drawable resource in the photo view and empties the tip text.
     */
    public void setLoading(int imgId) {
        ivPhoto.setImageResource(imgId);
        this.tvTipText.setText("");
    }


    /**
     * httpUrl is passed through HttpHelper.apiUrl before use. picPath must already be set by
     * uploadPicture.
     */
    private void uploadImage(String httpUrl) {

        ImageLoader.with(context).load(picPath).centerCrop().dontAnimate().into(ivPhoto);

        final String compressImg = ImageFileUtils.newImageFilePathCopy();

        ImageCompressUtils.compressImage(picPath, compressImg);

        RequestParams params = new RequestParams(HttpHelper.apiUrl(httpUrl));
        params.addBodyParameter("image", new File(compressImg));
        params.addBodyParameter("device", "Android");
        params.addBodyParameter("version", "1.1.0");

        params.addHeader("accept", "application/json");
        params.addHeader("Accept-Encoding", "gzip");
        Log.e("upload", "upload");
        x.http().post(params, new Callback.ProgressCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e("onSuccess", s);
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
                    // Status 100 means success, and data holds the stored image URL. The listener
                    // is told before the photo returns to full opacity, and, unlike the failure
                    // branch, the tip text stays hidden. A JSONException is only printed, so
                    // neither listener method runs.
                    if (status == 100) {
                        picUrl = data;
                        if (uploadListener != null) {
                            uploadListener.onSuccess(picUrl);
                        }
                        ivPhoto.setAlpha(1f);
                    } else {
                        // Failure clears the root background, shows the tip again and dims the
                        // photo to 0.6. onError does the same.
                        tvTipText.setVisibility(VISIBLE);
                        rootLayout.setBackgroundDrawable(null);

                        ivPhoto.setAlpha(0.6f);
                        if (uploadListener != null) {
                            Log.e("upload", "onError");
                            uploadListener.onFailure(picPath);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }


            @Override
            public void onError(Throwable throwable, boolean b) {

                tvTipText.setVisibility(VISIBLE);
                rootLayout.setBackgroundDrawable(null);

                ivPhoto.setAlpha(0.6f);
                if (uploadListener != null) {
                    Log.e("upload", "onError");
                    uploadListener.onFailure(picPath);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

                // Only the compressed copy is deleted; the source image at picPath is not removed
                // here. The bar is set to INVISIBLE, which is the value onStarted checks for.
                ImageFileUtils.deleteFile(compressImg);
                progressBar.setVisibility(INVISIBLE);
                uploading = false;
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                uploading = true;
                tvTipText.setVisibility(GONE);
                ivTipUpload.setVisibility(GONE);
                flytLayer.setVisibility(View.GONE);
                // Showing the bar and dimming to 0.2 happen only when the bar is INVISIBLE. If it
                // is GONE, as after hideProgress or showLoadFailed, it stays hidden during the
                // upload and the photo keeps its alpha.
                if (progressBar.getVisibility() == View.INVISIBLE) {
                    progressBar.setVisibility(VISIBLE);
                    ivPhoto.setAlpha(0.2f);
                }
            }

            @Override
            public void onLoading(long l, long l1, boolean b) {

            }

        });
    }

    /**
     * Entry point for callers. It stores the path used for the preview, the compression and the
     * failure callback, then starts the upload.
     */
    public void uploadPicture(String picPath, String httpUrl) {
        this.picPath = picPath;
        uploadImage(httpUrl);

    }


    public interface UploadListener {
        void onSuccess(String url);

        void onFailure(String picPath);
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }
}
