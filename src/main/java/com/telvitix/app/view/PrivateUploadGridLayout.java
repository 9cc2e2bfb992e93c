/*
 * Shows a grid of photo tiles followed by an add tile, records each photo's local path and
 * uploaded url, and reports when uploads are done. The constructor creates the add tile, and
 * addUploadView and addUploadUrl insert photo tiles just before it. setUploadCallbacks wires each
 * tile so that preview, delete, re-upload and upload results update picPaths and picUrls.
 * uploadAgainPos is shared state: a tile's re-upload request sets it, and replaceUploadPhoto,
 * clickAddPhoto and onUploadSuccess read it. A host registers a listener for camera and album
 * requests, then reads getPicUrls once isAllUploadFinished returns true.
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
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.utils.DensityUtils2;

import java.util.ArrayList;
import java.util.Iterator;

public class PrivateUploadGridLayout extends GridLayout {
    private final int minimumCount = 1;
    private int startIndex = 0;
    private int minNumber = 1;
    private int maxNumber = 8;
    private Context context;
    /**
     * Index of the photo tile being re-uploaded, or -1 when new uploads should be appended.
     */
    private int uploadAgainPos = -1;
    /**
     * Holds only photo tiles, never the add tile, so an index here matches that tile's child index
     * while the add tile stays last.
     */
    private ArrayList<UploadView> uploadViews = new ArrayList<>();
    /**
     * Kept parallel to picPaths: upload success inserts or sets both lists at the same index.
     */
    private ArrayList<String> picUrls = new ArrayList<>();//上传成功后图片的url
    private String uploadPath;
    private int defaultLoadImage = R.mipmap.default_load_car;//用于加载图片的placeholder和error
    private boolean editable = true;//控制UploadView是否可编辑
    public UploadGridLayoutListener uploadGridLayoutListener;
    private ArrayList<String> picPaths = new ArrayList<>();//本地图片的路径
    private String title;//预览大图的标题

    public PrivateUploadGridLayout(Context context, AttributeSet attrs, int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
        this.context = context;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UploadGridLayout, defStyleAttrs, 0);
        // Index 1 of the styleable caps the photo count; when it is absent the field's 8 is
        // kept.
        maxNumber = typedArray.getInteger(1, maxNumber);
        // Styleable index 0 sets whether tiles can be edited, defaulting to true.
        editable = typedArray.getBoolean(0, true);

        typedArray.recycle();

        // The first view added with a null path becomes the add tile; every later tile is inserted
        // in front of it.
        addUploadView(null);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Turning editing off hides the add tile, but turning it back on does not show it again.
        if (!editable) {
            getChildAt(getChildCount() - 1).setVisibility(View.GONE);
        }
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setUploadPath(String uploadPath) {
        this.uploadPath = uploadPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDefaultLoadImage(int defaultLoadImage) {
        this.defaultLoadImage = defaultLoadImage;
    }

    public int getUploadAgainPos() {
        return uploadAgainPos;
    }

    public PrivateUploadGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewGroup.LayoutParams getMyLayoutParams() {
        // The cast needs the context to be an Activity; any other Context throws
        // ClassCastException.
        int screenWidth = DensityUtils2.getScreenWidth((Activity) context);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int horizontalSpacing = DensityUtils2.dip2px(context, 15);

        // Splits the screen width, minus padding and the gaps between columns, evenly across the
        // columns. For example, a 1080 px screen with no padding, 4 columns and a 45 px gap gives
        // (1080 - 3 * 45) / 4 = 236 px square tiles.
        int itemWidth = (screenWidth - (paddingLeft + paddingRight)
                - horizontalSpacing * (getColumnCount() - 1)) / getColumnCount();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
        return layoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return super.generateDefaultLayoutParams();
    }

    public void addUploadView(String imgPath) {
        UploadView uploadView = new UploadView(context);
        uploadView.setUploadPath(uploadPath);
        if (TextUtils.isEmpty(imgPath)) {
            // The second argument to initView is true only for an empty path, which is how the add
            // tile is built.
            uploadView.initView(editable, true);
        } else {
            uploadView.initView(editable, false);
        }

        //	第一个加号直接添加在子view最后一个位置
        int position;
        if (getChildCount() == 0) {
            position = 0;
        } else {
            position = getChildCount() - 1;
        }
        // The add tile (the first child) is left out of uploadViews so that list holds photo tiles
        // only.
        if (getChildCount() != 0) {
            uploadViews.add(uploadView);
        }
        addView(uploadView, position, getMyLayoutParams());
        // GridLayout converts the plain params passed to addView into its own MarginLayoutParams
        // subclass, so this cast holds.
        MarginLayoutParams layoutParams = (MarginLayoutParams) uploadView.getLayoutParams();
        layoutParams.setMargins(0, 0, DensityUtils2.dip2px(context, 15), DensityUtils2.dip2px(context, 15));

        setUploadCallbacks(uploadView);

        // One child more than maxNumber means the grid is full, so the trailing add tile is
        // hidden; with maxNumber 8 this happens on the ninth child.
        if (getChildCount() == maxNumber + 1) {
            getChildAt(getChildCount() - 1).setVisibility(View.GONE);
        }

        // The upload starts only after the tile is attached and setUploadCallbacks has run, so its
        // result listeners are already registered.
        if (!TextUtils.isEmpty(imgPath)) {
            uploadView.uploadImage(imgPath);
        }
    }

    /**
     * 用新图片替换重新上传位置上的图片
     */
    public void replaceUploadPhoto(String imgPath) {
        // Uses uploadAgainPos directly as a child index, so a tile must first have requested a
        // re-upload; with -1, getChildAt returns null.
        UploadView currentUploadView = (UploadView) getChildAt(uploadAgainPos);
        if (!TextUtils.isEmpty(currentUploadView.getImgPath())) {
            // The old path and url are stored on the tile before the new image replaces them.
            currentUploadView.setPreviousImgPath(currentUploadView.getImgPath());
        }
        currentUploadView.setPreviousImgUrl(currentUploadView.getImgUrl());

        ((UploadView) getChildAt(uploadAgainPos)).uploadImage(imgPath);
    }

    public void addUploadUrl(String uploadUrl) {
        // An already uploaded url goes into both lists, so the preview list and the delete handler
        // find it by url rather than by a local path.
        picUrls.add(uploadUrl);
        picPaths.add(uploadUrl);
        UploadView uploadView = new UploadView(context);
        uploadView.setUploadPath(uploadPath);
        uploadView.initView(editable, false);
        uploadView.setImgUrl(uploadUrl);

        //	第一个加号直接添加在子view最后一个位置
        int position;
        if (getChildCount() == 0) {
            position = 0;
        } else {
            position = getChildCount() - 1;
        }
        if (getChildCount() != 0) {
            uploadViews.add(uploadView);
        }
        addView(uploadView, position, getMyLayoutParams());
        MarginLayoutParams layoutParams = (MarginLayoutParams) uploadView.getLayoutParams();
        layoutParams.setMargins(0, 0, DensityUtils2.dip2px(context, 15), DensityUtils2.dip2px(context, 15));

        setUploadCallbacks(uploadView);

        if (getChildCount() == maxNumber + 1) {
            getChildAt(getChildCount() - 1).setVisibility(View.GONE);
        }

        // The token is appended with "&", so the url is expected to already carry a query string.
        Glide.with(context).load(uploadUrl + "&tk=" + BaseApplication.getToken2())
                .placeholder(defaultLoadImage).error(defaultLoadImage).dontAnimate()
                .into(uploadView.getIvAddPhoto());
        // An already uploaded image needs no tip text, so it is hidden.
        uploadView.getTvUploadTipText().setVisibility(View.GONE);
    }

    public void setUploadCallbacks(final UploadView uploadView) {
        uploadView.setViewBigPhotoListener(new UploadView.ViewBigPhotoListener() {
            @Override
            public void onViewBigPhoto() {
                Intent intent = new Intent(context, ImagePagerActivity.class);
                intent.putStringArrayListExtra("image_list", picPaths);
                //	将大图次序设为当前图片在列表中的次序
                int currentIndex = 0;
                // Remote tiles are found in picPaths by url and local ones by path, matching what
                // addUploadUrl and onUploadSuccess store there; indexOf gives -1 if no entry
                // matches.
                if (uploadView.getImgUrl().contains("http")) {
                    currentIndex = picPaths.indexOf(uploadView.getImgUrl());
                } else {
                    currentIndex = picPaths.indexOf(uploadView.getImgPath());
                }
                intent.putExtra("image_position", currentIndex);
                intent.putExtra("title", title);
                context.startActivity(intent);
            }
        });

        uploadView.setIsUploadAgainListener(new UploadView.UploadAgainListener() {
            @Override
            public void onUploadAgain() {
                // Records which tile the next replacement or upload result belongs to.
                uploadAgainPos = uploadViews.indexOf(uploadView);
            }

            @Override
            public void onUploadAfterAdd() {
                uploadAgainPos = -1;
            }
        });

        uploadView.setGetPhotoListener(new UploadView.GetPhotoListener() {
            @Override
            public void onCameraRequest() {
                if (uploadGridLayoutListener != null) {
                    uploadGridLayoutListener.onAddPhoto();
                }
            }

            @Override
            public void onAlbumRequest(int currentCount) {
                if (uploadGridLayoutListener != null) {
                    uploadGridLayoutListener.onChoiceType(currentCount);
                }
            }
        });

        uploadView.setDeleteListener(new UploadView.DeleteListener() {
            @Override
            public void onDelete(String imgPath, String imgUrl) {
                //	每个列表只移除第一个匹配项
                if (!TextUtils.isEmpty(imgPath)) {
                    Iterator<String> imgPathIterator = picPaths.iterator();
                    while (imgPathIterator.hasNext()) {
                        String imgPathItem = imgPathIterator.next();
                        if (imgPathItem.equals(imgPath)) {
                            imgPathIterator.remove();
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    // Remote urls were also stored in picPaths by addUploadUrl, so that copy is
                    // removed as well.
                    if (imgUrl.contains("http")) {
                        Iterator<String> imgPathIterator = picPaths.iterator();
                        while (imgPathIterator.hasNext()) {
                            String imgPathItem = imgPathIterator.next();
                            if (imgPathItem.equals(imgUrl)) {
                                imgPathIterator.remove();
                                break;
                            }
                        }
                    }
                    Iterator<String> urlStringIterator = picUrls.iterator();
                    while (urlStringIterator.hasNext()) {
                        String imgUrlItem = urlStringIterator.next();
                        if (imgUrlItem.equals(imgUrl)) {
                            urlStringIterator.remove();
                            break;
                        }
                    }
                }

                removeView(uploadView);
                uploadViews.remove(uploadView);
                // After the removal, the last child is the add tile; it is shown again because the
                // grid is now below maxNumber.
                getChildAt(getChildCount() - 1).setVisibility(View.VISIBLE);
            }
        });

        uploadView.setUploadListener(new UploadView.UploadListener() {
            @Override
            public void onUploadSuccess(String imgPath, String url) {
                // During a re-upload, an upload flag on the tile means the result is inserted at
                // that position; otherwise it overwrites the entries already there.
                if (uploadAgainPos != -1) {
                    if (uploadView.isUploadFlag()) {
                        picUrls.add(uploadAgainPos, url);
                        picPaths.add(uploadAgainPos, imgPath);
                    } else {
                        picUrls.set(uploadAgainPos, url);
                        picPaths.set(uploadAgainPos, imgPath);
                    }
                } else {
                    picUrls.add(url);
                    picPaths.add(imgPath);
                }
            }

            @Override
            public void onUploadFailure(String imgPath, String imgUrl) {
                // Only the first equal path and url are dropped, so the lists stay parallel when
                // the entries are unique.
                if (!TextUtils.isEmpty(imgPath)) {
                    Iterator<String> imgPathIterator = picPaths.iterator();
                    while (imgPathIterator.hasNext()) {
                        String imgPathItem = imgPathIterator.next();
                        if (imgPathItem.equals(imgPath)) {
                            imgPathIterator.remove();
                            break;
                        }
                    }
                }
                if (!TextUtils.isEmpty(imgUrl)) {
                    Iterator<String> urlStringIterator = picUrls.iterator();
                    while (urlStringIterator.hasNext()) {
                        String imgUrlItem = urlStringIterator.next();
                        if (imgUrlItem.equals(imgUrl)) {
                            urlStringIterator.remove();
                            break;
                        }
                    }
                }
            }
        });
    }

    public void clickAddPhoto() {
        // Re-triggers the image click on the tile being re-uploaded, or otherwise on the trailing
        // add tile.
        if (uploadAgainPos != -1) {
            ((UploadView) getChildAt(uploadAgainPos)).getIvAddPhoto().performClick();
        } else {
            ((UploadView) getChildAt(getChildCount() - 1)).getIvAddPhoto().performClick();
        }
    }

    public void setUploadGridLayoutListener(UploadGridLayoutListener listener) {
        uploadGridLayoutListener = listener;
    }

    public String getPicUrls() {
        StringBuilder stringBuilder = null;
        if (picUrls != null && picUrls.size() > 0) {
            stringBuilder = new StringBuilder();
            for (int j = 0; j < picUrls.size(); j++) {
                //	带http的完整url只保留fileName=后面的文件路径
                if (picUrls.get(j).contains("http")) {
                    int indexFileName = picUrls.get(j).indexOf("fileName=");
                    String tempUrl = picUrls.get(j).substring(indexFileName + 9);
                    stringBuilder.append(tempUrl);
                } else {
                    stringBuilder.append(picUrls.get(j));
                }
                if (j < picUrls.size() - 1) {
                    stringBuilder.append(";");
                }
            }
        }
        return stringBuilder == null ? "" : stringBuilder.toString();
    }

    public boolean isAllUploadFinished() {
        boolean isAllFinished = true;
        // The last child is always the add tile, whether shown or hidden, so it is skipped; a grid
        // holding only the add tile counts as finished.
        if (getChildCount() != 1) {
            for (int j = 0; j < getChildCount() - 1; j++) {
                UploadView uploadView = (UploadView) getChildAt(j);
                if (uploadView.isUploadFail() || uploadView.isUploading()) {
                    isAllFinished = false;
                    return isAllFinished;
                }
            }
        }
        return isAllFinished;
    }

    public interface UploadGridLayoutListener {
        void onAddPhoto();

        void onChoiceType(int currentCount);
    }
}
