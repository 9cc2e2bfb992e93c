package com.telvitix.app.view;

import imageloader.ImageLoader;

import android.content.Context;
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
import com.telvitix.app.utils.ImageCompressUtils;
import com.telvitix.app.utils.ImageFileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * View that previews a picked avatar and uploads a compressed copy of it. uploading is true from
 * onStarted until onFinished.
 */
public class UploadAvatarView extends RelativeLayout {
    private Context context;
    private RelativeLayout rootLayout;
    private ImageView ivUserAvatar;
    private ProgressBar progressBar;
    private TextView tvText;

    private String picUrl;
    private String picPath;
    private UploadListener uploadListener;

    private boolean uploading = false;

    public boolean isUploading() {
        return uploading;
    }

    public UploadAvatarView(Context mContext) {
        this(mContext, null);
    }

    public UploadAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UploadAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflated without a parent, so the XML root's layout params are dropped and addView below
        // sets the size instead.
        rootLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.layout_upload_user_avatar, null);

        ivUserAvatar = (ImageView) rootLayout.findViewById(R.id.iv_user_avatar);
        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progress_bar);
        tvText = (TextView) rootLayout.findViewById(R.id.tv_text);

        addView(rootLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    }

    public ImageView getIvUserAvatar() {
        return ivUserAvatar;
    }

    /**
     * Requires picPath to be set first, as uploadPic does. The local file is shown at once, before
     * the server answers.
     */
    public void uploadCurrentPic() {

        ImageLoader.with(context).load(picPath).centerCrop().dontAnimate().into(ivUserAvatar);

        // Each upload writes to its own new file, which onFinished removes again.
        final String compressImg = ImageFileUtils.newImageFilePathCopy();

        ImageCompressUtils.compressImage(picPath, compressImg);

        RequestParams params = new RequestParams(HttpHelper.apiUrl("https://api.carmarket.example/fileupload/user"));
        // xUtils 3.8 sends a file as a multipart part only when asked to.
        params.setMultipart(true);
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
                    // Only status 100 counts as success, with data holding the image URL. A
                    // missing field throws JSONException, which is only logged, so no listener is
                    // called.
                    int status = jsonObject.getInt("status");
                    String data = jsonObject.getString("data");
                    if (status == 100) {
                        picUrl = data;
                        if (uploadListener != null) {
                            uploadListener.onSuccess(picUrl);
                            tvText.setVisibility(GONE);
                            ivUserAvatar.setAlpha(1.0f);
                        }
                    } else {
                        // On failure the local image stays visible, dimmed to 0.6, and the local
                        // path is reported.
                        tvText.setVisibility(VISIBLE);
                        ivUserAvatar.setAlpha(0.6f);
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

                tvText.setVisibility(VISIBLE);
                ivUserAvatar.setAlpha(0.6f);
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

                // Both the compressed copy and the source picture are deleted after every outcome,
                // so the path passed to onFailure no longer names a file.
                ImageFileUtils.deleteFile(compressImg);
                ImageFileUtils.deleteFile(picPath);
                progressBar.setVisibility(GONE);
                // Cleared here rather than in onSuccess or onError so it resets on every outcome.
                uploading = false;
            }

            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                uploading = true;
                tvText.setVisibility(GONE);
                // The bar is shown and the preview dimmed to 0.2 only when the bar is GONE, the
                // state onFinished leaves it in.
                if (progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(VISIBLE);
                    ivUserAvatar.setAlpha(0.2f);
                }
            }

            @Override
            public void onLoading(long l, long l1, boolean b) {

            }

        });
    }

    public void uploadPic(String picPath) {
        this.picPath = picPath;

        uploadCurrentPic();
    }

    public String getPicUrl() {
        return picUrl;
    }


    public interface UploadListener {
        void onSuccess(String url);

        void onFailure(String picPath);
    }

    public void setUploadListener(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }
}
