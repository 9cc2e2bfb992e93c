/*
 * Shows a grid of photo tiles that upload images and collect the resulting server URLs. The
 * constructor creates one trailing add tile, and addImage and addUploadedUrl insert each new tile
 * just before it, so image tiles keep insertion order and a tile's child index equals its index in
 * uploadViews. bindListeners wires each tile's callbacks back into the grid: upload success,
 * failure and deletion update picUrls (and imagePaths when uploadPath equals the payment
 * constant), then report the success count. A re-upload first has onUploadAgain set
 * uploadAgainPos, after which replaceImage or triggerUpload act on that tile. The add tile is
 * hidden once maxNumber images exist and shown again on delete.
 */
package com.telvitix.app.view;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.telvitix.app.R;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.utils.DensityUtils2;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadGridLayout extends GridLayout {

    /**
     * Receives getUploadSuccessCount after each upload success, upload failure or delete; it may
     * stay null, and every call site checks for that.
     */
    public UploadSuccessCountListener successCountListener;
    private int initialCount = 0;
    private int defaultCount = (initialCount + 1);
    private final int spanCount = 1;
    /**
     * Local file paths of successful uploads, kept in step with picUrls but only while uploadPath
     * equals the payment constant; otherwise it stays empty.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Image tiles allowed before the add tile is hidden; the add tile itself does not count toward
     * this limit.
     */
    private int maxNumber = 8;
    private String title;
    private String uploadPath;
    /**
     * Grid position of the tile being re-uploaded, or -1 when new images are being added.
     */
    private int uploadAgainPos = -1;
    /**
     * Image tiles in grid order, excluding the trailing add tile, so an index here is also the
     * tile's child index.
     */
    private ArrayList<UploadView> uploadViews = new ArrayList<>();
    /**
     * Server URLs in grid order; the join and JSON getters read only this list.
     */
    private ArrayList<String> picUrls = new ArrayList<>();
    private Context context;
    /**
     * Placeholder and error image for thumbnails loaded by addUploadedUrl.
     */
    private int defaultLoadImage = R.mipmap.default_load_car;
    public UploadGridLayoutListener listener;
    /**
     * true表示可编辑状态，删除和上传按钮显示。
     * 可通过xml设置，也可通过业务进,行设置
     */
    private boolean editable = true;

    /**
     * Forwards a tile's camera or album request to the host; the album type is passed through
     * unchanged.
     */
    public interface UploadGridLayoutListener {
        void onPhotoRequest();

        void onPhotoChoice(int type);
    }

    public UploadGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UploadGridLayout, defStyleAttr, 0);
        // Attribute index 1 is the maximum count and index 0 is the editable flag. Without the
        // attribute the field default of 8 is kept.
        maxNumber = typedArray.getInteger(1, maxNumber);
        editable = typedArray.getBoolean(0, true);
        typedArray.recycle();
        // With no children yet this becomes child 0 and stays last, because every later tile is
        // inserted before it; it is also left out of uploadViews.
        addImage(null);
    }

    /**
     * Only false changes anything here, by hiding the add tile. Tiles already in the grid keep
     * their state, and the flag applies only to tiles created afterwards.
     */
    public void setEditable(boolean isEditable) {
        editable = isEditable;
        if (!editable) {
            View v = getChildAt(getChildCount() - 1);
            v.setVisibility(GONE);
        }
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setUploadPath(String uplPath) {
        uploadPath = uplPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDefaultLoadImage(int defaultResource) {
        defaultLoadImage = defaultResource;
    }

    public int getUploadAgainPos() {
        return uploadAgainPos;
    }

    public UploadGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Needs the context to be an Activity because of the cast. Square side = (screen width -
     * horizontal padding - gaps) / columns; e.g. 1080 px wide, no padding, 4 columns, 15 dp = 45
     * px gives (1080 - 135) / 4 = 236 px.
     */
    public ViewGroup.LayoutParams getMyLayoutParams() {
        int width = DensityUtils2.getScreenWidth((Activity) context);
        int paddingL = getPaddingLeft();
        int paddingR = getPaddingRight();
        int dp_15 = DensityUtils2.dp2px(context, 15f);
        int imageWidth = (width - (paddingL + paddingR) - (getColumnCount() - 1) * dp_15) / getColumnCount();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(imageWidth, imageWidth);
        return params;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return super.generateDefaultLayoutParams();
    }


    /**
     * An empty path makes an empty tile with the add flag set; a non-empty path makes an image
     * tile that starts uploading that file.
     */
    public void addImage(String path) {
        UploadView v = new UploadView(context);
        v.setUploadPath(uploadPath);
        //如果初始化的时候传递了图片路径，说明这是从本地选择的照片，需要先上传
        if (TextUtils.isEmpty(path)) { //这是传递路径为null的情况
            v.setEditableState(editable, true);
        } else {
            v.setEditableState(editable, false);
        }
        // Inserting at childCount - 1 puts the new tile just before the add tile, which keeps it
        // last.
        int index = getChildCount() == 0 ? 0 : getChildCount() - 1;
        if (getChildCount() != 0) {
            uploadViews.add(v);
        }
        addView(v, index, getMyLayoutParams());
        MarginLayoutParams params = (MarginLayoutParams) v.getLayoutParams();
        params.setMargins(0, 0, DensityUtils2.dp2px(context, 15f), DensityUtils2.dp2px(context, 15f));

        bindListeners(v);

        // E.g. with maxNumber 8, the ninth child appears after eight images, and the add tile at
        // the end is hidden.
        if (getChildCount() == maxNumber + 1) {
            View view = getChildAt(getChildCount() - 1);
            view.setVisibility(View.GONE);
        }

        // Uploading starts only after bindListeners, so the tile's upload callbacks are attached
        // by the time it reports a result.
        if (!TextUtils.isEmpty(path)) {
            v.setImgPathAndUpload(path);
        }

    }

    /**
     * Relies on uploadAgainPos having been set by onUploadAgain; the tile keeps its old path and
     * URL as "previous" values before uploading the new file.
     */
    public void replaceImage(String imagePath) {
        UploadView view = (UploadView) getChildAt(uploadAgainPos);
        if (!TextUtils.isEmpty(view.getImgPath())) {
            view.setPreviousImgPath(view.getImgPath());
        }
        view.setPreviousImgUrl(view.getImgUrl());
        UploadView v = (UploadView) getChildAt(uploadAgainPos);
        v.setImgPathAndUpload(imagePath);
    }

    public void bindListeners(final UploadView v) {

        v.setViewBigPhotoListener(new UploadView.ViewBigPhotoListener() {
            @Override
            public void onViewBigPhoto() {
                // For the payment constant the pager shows local paths; otherwise it shows server
                // URLs. indexOf gives -1 if this tile's value is not in the list.
                if ("https://api.autotrade.example/fileupload/payment".equals(uploadPath)) {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putStringArrayListExtra("image_list", imagePaths);
                    intent.putExtra("image_position", imagePaths.indexOf(v.getImgPath()));
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ImagePagerActivity.class);
                    intent.putStringArrayListExtra("image_list", picUrls);
                    intent.putExtra("image_position", picUrls.indexOf(v.getImgUrl()));
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                }
            }
        });

        v.setIsUploadAgainListener(new UploadView.UploadAgainListener() {
            @Override
            public void onUploadAgain() {
                // Because tiles sit before the add tile in the same order as uploadViews, this
                // index can be used directly with getChildAt.
                uploadAgainPos = uploadViews.indexOf(v);

            }

            @Override
            public void onUploadAfterAdd() {
                uploadAgainPos = -1;
            }
        });

        v.setGetPhotoListener(new UploadView.GetPhotoListener() {
            @Override
            public void onCameraRequest() {
                if (listener != null) {
                    listener.onPhotoRequest();
                }
            }

            @Override
            public void onAlbumRequest(int type) {
                if (listener != null) {
                    listener.onPhotoChoice(type);
                }
            }
        });

        v.setDeleteListener(new UploadView.DeleteListener() {
            @Override
            public void onDelete(String imagePath, String imgUrl) {
                // Removes only the first matching entry from each list, so a duplicate path or URL
                // leaves one copy behind.
                if ("https://api.autotrade.example/fileupload/payment".equals(uploadPath) && !TextUtils.isEmpty(imagePath)) {
                    for (Iterator<String> iter = imagePaths.iterator(); iter.hasNext(); ) {
                        String s = iter.next();
                        if (s.equals(imagePath)) {
                            iter.remove();
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    for (Iterator<String> iter = picUrls.iterator(); iter.hasNext(); ) {
                        String s = iter.next();
                        if (s.equals(imgUrl)) {
                            iter.remove();
                            break;
                        }
                    }
                }
                removeView(v);
                uploadViews.remove(v);
                // After the removal the grid is below maxNumber, so the add tile at the end is
                // shown again even if it was hidden at the limit.
                View view = getChildAt(getChildCount() - 1);
                view.setVisibility(View.VISIBLE);

                if (successCountListener != null) {
                    successCountListener.onSuccessCountChanged(getUploadSuccessCount());
                }
            }
        });

        v.setUploadListener(new UploadView.UploadListener() {
            @Override
            public void onUploadSuccess(String imagePath, String imgUrl) {
                // During a re-upload, an upload flag means insert and no flag means overwrite,
                // at this view's place among the uploaded views, so picUrls stays in grid order.
                if (uploadAgainPos != -1) {
                    // E.g. tiles A (uploaded), B (failed) and C being re-uploaded at position 2:
                    // only A's URL is in picUrls, so urlPos is 1.
                    int urlPos = urlIndexBefore(uploadAgainPos);
                    if (v.isUploadFlag()) {
                        if ("https://api.autotrade.example/fileupload/payment".equals(uploadPath)) {
                            imagePaths.add(urlPos, imagePath);
                        }
                        picUrls.add(urlPos, imgUrl);
                    } else {
                        if ("https://api.autotrade.example/fileupload/payment".equals(uploadPath)) {
                            imagePaths.set(urlPos, imagePath);
                        }
                        picUrls.set(urlPos, imgUrl);
                    }
                } else {

                    // A new tile sits last before the add tile, so appending keeps picUrls in grid
                    // order.
                    if ("https://api.autotrade.example/fileupload/payment".equals(uploadPath)) {
                        imagePaths.add(imagePath);
                    }
                    picUrls.add(imgUrl);
                }

                if (successCountListener != null) {
                    successCountListener.onSuccessCountChanged(getUploadSuccessCount());
                }
            }

            @Override
            public void onUploadFailure(String imagePath, String imgUrl) {
                // Drops the tile's entries so the lists hold only successful uploads; the count is
                // still reported so the host sees the change.
                if ("https://api.autotrade.example/fileupload/payment".equals(uploadPath) && !TextUtils.isEmpty(imagePath)) {
                    for (Iterator<String> iter = imagePaths.iterator(); iter.hasNext(); ) {
                        String s = iter.next();
                        if (s.equals(imagePath)) {
                            iter.remove();
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    for (Iterator<String> iter = picUrls.iterator(); iter.hasNext(); ) {
                        String s = iter.next();
                        if (s.equals(imgUrl)) {
                            iter.remove();
                            break;
                        }
                    }
                }

                if (successCountListener != null) {
                    successCountListener.onSuccessCountChanged(getUploadSuccessCount());
                }
            }
        });
    }

    public void doNothing() {
    }

    /**
     * Counts the tiles before childPos whose URL is already in picUrls, giving the list index that
     * corresponds to that grid position.
     */
    private int urlIndexBefore(int childPos) {
        int index = 0;
        for (int j = 0; j < childPos && j < uploadViews.size(); j++) {
            if (picUrls.contains(uploadViews.get(j).getImgUrl())) {
                index++;
            }
        }
        return index;
    }

    /**
     * Clicks the tile being re-uploaded, or the add tile when no re-upload is pending, so the same
     * path as a user tap runs.
     */
    public void triggerUpload() {
        if (uploadAgainPos != -1) {
            UploadView view = (UploadView) getChildAt(uploadAgainPos);
            view.performClick();
        } else {
            View view = getChildAt(getChildCount() - 1);
            ((UploadView) view).performClick();
        }
    }

    public void addLocalImage(String path) {
        addImage(path);
    }

    public void addNetworkImage(String url) {
        addUploadedUrl(url);
    }

    public void reuploadImage(String imagePath) {
        replaceImage(imagePath);
    }

    public void onPermissionGranted() {
        triggerUpload();
    }

    /*
     * 对外接口
     */
    public void setUploadGridLayoutListener(UploadGridLayoutListener l) {
        this.listener = l;
    }

    public interface UploadSuccessCountListener {
        void onSuccessCountChanged(int count);
    }

    public void setUploadSuccessCountListenter(UploadSuccessCountListener l) {
        this.successCountListener = l;
    }

    /**
     * E.g. ["a", "b"] gives "a;b"; an empty list gives "".
     */
    public String getPicUrlsSemicolon() {
        StringBuilder sb = null;
        if (picUrls != null && picUrls.size() > 0) {
            sb = new StringBuilder();
            for (int i = 0; i < picUrls.size(); i++) {
                sb.append(picUrls.get(i));
                if (i < picUrls.size() - 1) {
                    sb.append(";");
                }
            }
        }
        return sb == null ? "" : sb.toString();
    }

    public String getPicUrlsComma() {
        StringBuilder sb = null;
        if (picUrls != null && picUrls.size() > 0) {
            sb = new StringBuilder();
            for (int i = 0; i < picUrls.size(); i++) {
                sb.append(picUrls.get(i));
                if (i < picUrls.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb == null ? "" : sb.toString();
    }

    /**
     * E.g. ["a"] gives [{"url":"a"}]; an empty list gives "". On a JSONException the trace is
     * printed and whatever was built so far is returned.
     */
    public String getPicsJson() {
        JSONArray array = null;
        try {
            if (picUrls != null && picUrls.size() > 0) {
                array = new JSONArray();
                for (int i = 0; i < picUrls.size(); i++) {
                    JSONObject o = new JSONObject();
                    o.put("url", picUrls.get(i));
                    array.put(i, o);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array != null ? array.toString() : "";
    }

    /**
     * Every child except the trailing add tile is checked. Only the failed flag is read, so tiles
     * still uploading are counted.
     */
    public int getUploadSuccessCount() {
        int i = 0;
        if (this.getChildCount() > 1) {
            for (int index = 0; index < getChildCount() - 1; index++) {
                UploadView view = (UploadView) getChildAt(index);
                if (!view.isUploadFail()) {
                    i++;
                }
            }
        }
        return i;
    }

    //是否全部上传成功（注意：刚添加完图片是上传中的状态
    public boolean isAllUploaded() {
        boolean flag = true;
        if (getChildCount() == 1) {
            return flag;
        }
        for (int index = 0; index < getChildCount() - 1; index++) {
            UploadView view = (UploadView) getChildAt(index);
            if (view.isUploadFail() || view.isUploading()) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * The URL goes into picUrls at once, without an upload, so it counts as a finished image in
     * the join and JSON getters.
     */
    public void addUploadedUrl(String url) {
        picUrls.add(url);
        UploadView v = new UploadView(context);
        v.setUploadPath(uploadPath);
        v.setEditableState(editable, false);
        v.setImgUrl(url);

        int index = getChildCount() == 0 ? 0 : getChildCount() - 1;
        if (getChildCount() != 0) {
            uploadViews.add(v);
        }
        addView(v, index, getMyLayoutParams());
        MarginLayoutParams params = (MarginLayoutParams) v.getLayoutParams();
        params.setMargins(0, 0, DensityUtils2.dp2px(context, 15f), DensityUtils2.dp2px(context, 15f));

        bindListeners(v);

        if (getChildCount() == maxNumber + 1) {
            View view = getChildAt(getChildCount() - 1);
            view.setVisibility(View.GONE);
        }

        // Loads a thumbnail by appending an image-processing style query to the URL, showing
        // defaultLoadImage while loading and on error.
        Glide.with(context).load(url + "?x-oss-process=style/zf_200").placeholder(defaultLoadImage).error(defaultLoadImage).dontAnimate().into(v.getIvAddPhoto());

        v.getTvUploadTipText().setVisibility(View.GONE);
    }
}
