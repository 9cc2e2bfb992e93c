/*
 * Edits the signed-in user's shop: it loads the shop, its goods and its gallery from the server,
 * shows them in editable views, and sends all of it back in one save request. loadShopInfo fills
 * vshopInfo, goodsList and galleryList, then calls initData, which shows them and records the
 * loaded values as the baseline. hasUnsavedChanges compares that baseline with the current input,
 * and the back button, the title back view and the preview action all depend on it. Camera, album,
 * multi-select and car-picker screens report back through onActivityResult, which tells them apart
 * by request code and passes each result to the matching upload or grid view.
 */
package com.telvitix.app.activity.smileshop;

import imageloader.ImageLoader;

import imagetransform.ImageTransformation;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.activity.WebViewActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.CommendGoodsListInfo;
import com.telvitix.app.bean.User;
import com.telvitix.app.bean.VshopGalleryInfo;
import com.telvitix.app.bean.VshopInfo;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.other.photo.IntentUtils;
import com.telvitix.app.other.photo.TUriParse;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.ImageSelectorConfig;
import com.telvitix.app.view.AddShowCarGridLayout;
import com.telvitix.app.view.AddShowCarView;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadExhibitionHallPicView;
import com.telvitix.app.view.UploadGridLayout;
import com.telvitix.app.view.UploadView;
import com.telvitix.app.view.DialogUtils;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import transformation.CircleCropTransform;

@ContentView(R.layout.activity_smile_shop_setting)
public class SmileShopSettingActivity extends BaseActivity {
    @ViewInject(R.id.tobView)
    private TobView titleBar;
    @ViewInject(R.id.msv)
    private MultipleStatusView statusView;
    @ViewInject(R.id.upload_exhibition_hall_pic_view)
    private UploadExhibitionHallPicView exhibitionHallPicView;
    @ViewInject(R.id.iv_user_avatar)
    private ImageView avatarView;
    @ViewInject(R.id.tv_user_name)
    private TextView userNameView;
    @ViewInject(R.id.tv_identity_icon)
    private TextView identityIconView;
    @ViewInject(R.id.tv_exhibition_name_tip)
    private TextView exhibitionNameTipView;
    @ViewInject(R.id.et_exhibition_name)
    private EditText exhibitionNameEdit;
    @ViewInject(R.id.tv_exhibition_address_tip)
    private TextView exhibitionAddressTipView;
    @ViewInject(R.id.et_exhibition_address)
    private EditText exhibitionAddressEdit;
    @ViewInject(R.id.tv_exhibition_introduce_tip)
    private TextView exhibitionIntroduceTipView;
    @ViewInject(R.id.et_exhibition_introduce)
    private EditText exhibitionIntroduceEdit;
    @ViewInject(R.id.upload_gallery_gridlayout)
    private UploadGridLayout galleryGridLayout;
    @ViewInject(R.id.btn_submit)
    private Button submitButton;
    @ViewInject(R.id.add_show_car_gridlayout)
    private AddShowCarGridLayout showCarGridLayout;


    /**
     * Target file for the camera, shared by the shop-front and gallery capture flows; it is set
     * just before the camera starts and read back in onActivityResult, so only the most recent
     * capture request's file is used.
     */
    private Uri photoUri;

    /**
     * Null until loadShopInfo succeeds; the title-bar preview action does nothing while it is
     * null.
     */
    private VshopInfo vshopInfo;
    private List<CommendGoodsListInfo> goodsList;
    private List<VshopGalleryInfo> galleryList;

    /**
     * Request codes that onActivityResult switches on; these are constant-initialised final
     * fields, so they can serve as case labels.
     */
    private final int captureHallRequestCode = 1;
    private final int pickHallRequestCode = 2;
    private final int captureGalleryRequestCode = 3;
    private final int pickGalleryRequestCode = 4;
    private final int imgSelRequestCode = 5;

    private final int addShowCarRequestCode = 6;
    private final int replaceShowCarRequestCode = 7;

    // Values as loaded from the server, compared against the current input to detect unsaved changes
    private String originalName = "";
    private String originalPicUrl = "";
    private String originalAddress = "";
    private String originalRemark = "";
    private String originalPicsJson = "";
    private String originalGoodsIdsJson = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("商城管理");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
        titleBar.getRightView().setText("预览");
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to the image's own size first.
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_submit);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(drawable, null, null, null);
        // Starts the async load; the form is filled later from the success callback, not here.
        loadShopInfo();
    }

    @Override
    protected void initData() {

        // The avatar and name badges come from the cached current user, not from the shop
        // response, so they can show before the shop data arrives.
        if (BaseApplication.getCurrentUser() != null) {
            User user = BaseApplication.getCurrentUser();
            if (!TextUtils.isEmpty(user.getPicUrl())) {
                ImageLoader.with(this).load(user.getPicUrl()).transform(new ImageTransformation[]{new CircleCropTransform(this)}).placeholder(R.mipmap.default_diagram_someone_circular)
                        .error(R.mipmap.default_diagram_someone_circular).into(avatarView);
            }

            UserCertHelper.showNameWithBadges(this, user.getName(), user.getCompany(), user.getVip(),
                    user.getUserCertStatus(), user.getCompanyCertStatus(), userNameView, identityIconView);
        }

        // Every shop-data block checks for null, so initData can run before loadShopInfo has
        // filled the fields and then only sets up the user and gallery parts.
        if (vshopInfo != null) {
            if (!TextUtils.isEmpty(vshopInfo.getPicUrl())) {
                exhibitionHallPicView.setImgUrl(vshopInfo.getPicUrl());
            }
            // setText also triggers the text watchers, if they are attached, which recolour the
            // tip labels.
            exhibitionNameEdit.setText(vshopInfo.getName());
            exhibitionAddressEdit.setText(vshopInfo.getAddress());
            exhibitionIntroduceEdit.setText(vshopInfo.getRemark());

            // A baseline is kept only for non-empty values, so the default "" stays in place and
            // matches an empty edit box, which avoids a false unsaved change.
            if (!TextUtils.isEmpty(vshopInfo.getPicUrl())) {
                originalPicUrl = vshopInfo.getPicUrl();
            }
            if (!TextUtils.isEmpty(vshopInfo.getName())) {
                originalName = vshopInfo.getName();
            }
            if (!TextUtils.isEmpty(vshopInfo.getAddress())) {
                originalAddress = vshopInfo.getAddress();
            }
            if (!TextUtils.isEmpty(vshopInfo.getRemark())) {
                originalRemark = vshopInfo.getRemark();
            }
        }

        if (goodsList != null && goodsList.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                showCarGridLayout.addCar(goodsList.get(i));
            }
            // The baseline is read back from the grid after the cars are added, so it has the same
            // JSON form that getIdsJson produces later in hasUnsavedChanges and saveShop.
            originalGoodsIdsJson = showCarGridLayout.getIdsJson();
        }

        galleryGridLayout.setUploadPath("https://api.vendor.example/fileupload/vgallery");
        galleryGridLayout.setTitle("相册图片");

        if (galleryList != null && galleryList.size() > 0) {
            for (int i = 0; i < galleryList.size(); i++) {
                galleryGridLayout.addUploadedUrl(galleryList.get(i).getUrl());
            }
            // The gallery baseline is captured the same way, from the grid's own JSON after all
            // loaded URLs are added.
            originalPicsJson = galleryGridLayout.getPicsJson();
        }

    }

    /**
     * Each tip label turns the 999999 colour once its field has text and goes back to 333333 when
     * the field is empty.
     */
    public void updateTipColors() {
        if (!TextUtils.isEmpty(exhibitionNameEdit.getText().toString())) {
            exhibitionNameTipView.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        } else {
            exhibitionNameTipView.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }

        if (!TextUtils.isEmpty(exhibitionAddressEdit.getText().toString())) {
            exhibitionAddressTipView.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        } else {
            exhibitionAddressTipView.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }

        if (!TextUtils.isEmpty(exhibitionIntroduceEdit.getText().toString())) {
            exhibitionIntroduceTipView.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        } else {
            exhibitionIntroduceTipView.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }
    }

    /**
     * Returns true when any of the six values differs from its baseline. For example, if the name
     * loaded as "Shop" and the user types "Shops", originalName.equals("Shops") is false and the
     * method returns true. Reverting the edit makes it false again, because only the current
     * values are compared.
     */
    public boolean hasUnsavedChanges() {
        String picUrl = exhibitionHallPicView.getImgUrl();
        String name = exhibitionNameEdit.getText().toString();
        String address = exhibitionAddressEdit.getText().toString();
        String remark = exhibitionIntroduceEdit.getText().toString();
        String pics = galleryGridLayout.getPicsJson();
        String goodsIds = showCarGridLayout.getIdsJson();

        return !originalPicUrl.equals(picUrl) || !originalName.equals(name) || !originalAddress.equals(address)
                || !originalRemark.equals(remark) || !originalPicsJson.equals(pics) || !originalGoodsIdsJson.equals(goodsIds);
    }

    /**
     * Confirming closes the activity without saving; the cancel callback is empty, so cancelling
     * leaves the activity open with its edits.
     */
    public void confirmExit() {
        DialogUtils.showTitledConfirmDialog(this, "您的修改还没保存，确认要退出吗？",
                "退出", "取消", 3, new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel2() {

                    }
                });
    }

    @Override
    protected void initListener() {
        // The title back arrow follows the same rule as the hardware back key in onKeyDown: it
        // asks for confirmation only when something has changed.
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hasUnsavedChanges()) {
                    confirmExit();
                } else {
                    finish();
                }
            }
        });

        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vshopInfo supplies the preview URL and uuid, so preview is skipped until the
                // shop has loaded.
                if (vshopInfo != null) {
                    // Unsaved edits are saved first so the preview shows them; saveShop(true)
                    // opens the preview only after the save succeeds.
                    if (hasUnsavedChanges()) {
                        saveShop(true);
                    } else {
                        WebViewActivity.startWithShareOptions(SmileShopSettingActivity.this, vshopInfo.getPreviewUrl(), R.color.color_1b1a1f, 10, vshopInfo.getUuid());
                    }
                }
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen viewer opens only when the user has an avatar URL; otherwise the
                // tap does nothing.
                if (BaseApplication.getCurrentUser() != null && !TextUtils.isEmpty(BaseApplication.getCurrentUser().getPicUrl())) {
                    ArrayList<String> imgUrlList = new ArrayList<>();
                    imgUrlList.add(BaseApplication.getCurrentUser().getPicUrl());
                    Intent intent = new Intent(SmileShopSettingActivity.this, ImagePagerActivity.class);
                    intent.putStringArrayListExtra("image_list", imgUrlList);
                    intent.putExtra("title", "头像");
                    startActivity(intent);
                }
            }
        });

        exhibitionHallPicView.setGetPhotoListener(new UploadExhibitionHallPicView.PhotoSourceListener() {
            @Override
            public void onTakePhoto() {
                // The capture target is stored in photoUri because the camera writes to that file
                // and returns no path; onActivityResult reads it under captureHallRequestCode.
                String savePath = ImageFileUtils.newImageFilePath();
                photoUri = Uri.fromFile(new File(savePath));
                startActivityForResult(IntentUtils.getCaptureIntent(photoUri), captureHallRequestCode);
            }

            @Override
            public void onPickFromAlbum() {
                startActivityForResult(IntentUtils.getPickIntentWithGallery(), pickHallRequestCode);
            }
        });

        // Both callbacks are empty; the uploaded URL is read from the view through getImgUrl when
        // changes are checked or the shop is saved.
        exhibitionHallPicView.setUploadListener(new UploadExhibitionHallPicView.UploadResultListener() {
            @Override
            public void onUploadSuccess(String imgPath, String imgUrl) {
            }

            @Override
            public void onUploadFailed(String imgPath) {

            }
        });

        exhibitionHallPicView.setViewBigPhotoListener(new UploadExhibitionHallPicView.ViewBigPhotoListener() {
            @Override
            public void onViewBigPhoto() {
                ArrayList<String> imgUrlList = new ArrayList<>();
                imgUrlList.add(exhibitionHallPicView.getImgUrl());
                Intent intent = new Intent(SmileShopSettingActivity.this, ImagePagerActivity.class);
                intent.putStringArrayListExtra("image_list", imgUrlList);
                intent.putExtra("title", "展厅门头");
                startActivity(intent);
            }
        });

        galleryGridLayout.setUploadGridLayoutListener(new UploadGridLayout.UploadGridLayoutListener() {
            @Override
            public void onPhotoRequest() {
                // Same capture setup as the shop-front photo, but the result comes back under
                // captureGalleryRequestCode so it goes to the gallery grid.
                String savePath = ImageFileUtils.newImageFilePath();
                photoUri = Uri.fromFile(new File(savePath));

                startActivityForResult(com.telvitix.app.other.photo.IntentUtils.getCaptureIntent(photoUri), captureGalleryRequestCode);
            }

            @Override
            public void onPhotoChoice(int choiceType) {
                // Re-choosing a single image uses the plain one-image album picker; any other
                // choice opens the multi-select picker.
                if (choiceType == UploadView.SOURCE_ALBUM_RETRY) {
                    startActivityForResult(IntentUtils.getPickIntentWithGallery(), pickGalleryRequestCode);
                } else {
                    // The selection cap is getMaxNumber() - getChildCount() + 1. For example, with
                    // a maximum of 9 and 4 child views, up to 6 images can be picked.
                    ImgSelConfig config = new ImgSelConfig.Builder(context, ImageSelectorConfig.createImageLoader())
                            .multiSelect(true)
                            .rememberSelected(false)
                            .maxNum(galleryGridLayout.getMaxNumber() - galleryGridLayout.getChildCount() + 1)
                            .needCamera(false)
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();
                    ImgSelActivity.startActivity(context, config, imgSelRequestCode);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save is blocked until the shop-front image and every gallery image have
                // finished uploading, because saveShop sends only the URLs the views hold at that
                // moment.
                if (exhibitionHallPicView.isUploading() || exhibitionHallPicView.isUploadFailed()) {
                    ToastHelper.getInstance().showCustomToast("请确保展厅门头图片上传成功后再提交！");
                } else if (!galleryGridLayout.isAllUploaded()) {
                    ToastHelper.getInstance().showCustomToast("请确保所有相册图片上传成功后再提交！");
                } else {
                    saveShop(false);
                }
            }
        });


        // The three watchers only call updateTipColors, after any change, so each tip colour
        // tracks whether its own field is empty.
        exhibitionNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTipColors();
            }
        });


        exhibitionAddressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTipColors();
            }
        });


        exhibitionIntroduceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateTipColors();
            }
        });

        showCarGridLayout.setAddShowCarListener(new AddShowCarGridLayout.AddShowCarGridListener() {
            @Override
            public void onAddClick() {
                Intent intent = new Intent(SmileShopSettingActivity.this, SelectShowCarActivity.class);
                ArrayList<CommendGoodsListInfo> selectedGoodsListInfoList = new ArrayList<>();
                // The cars already shown are sent to the picker so it knows the current selection;
                // child views that hold no goods info are skipped.
                for (int i = 0; i < showCarGridLayout.getChildCount(); i++) {
                    AddShowCarView addShowCarView = (AddShowCarView) showCarGridLayout.getChildAt(i);
                    if (addShowCarView.getCommendGoodsListInfo() != null) {
                        selectedGoodsListInfoList.add(addShowCarView.getCommendGoodsListInfo());
                    }
                }
                intent.putExtra("commendGoodsListInfoList", selectedGoodsListInfoList);
                startActivityForResult(intent, addShowCarRequestCode);
            }

            // Builds the same selection list as onAddClick; only the request code differs, so the
            // result replaces the selected car instead of adding one.
            @Override
            public void onEditClick() {
                Intent intent = new Intent(SmileShopSettingActivity.this, SelectShowCarActivity.class);
                ArrayList<CommendGoodsListInfo> selectedGoodsListInfoList = new ArrayList<>();
                for (int i = 0; i < showCarGridLayout.getChildCount(); i++) {
                    AddShowCarView addShowCarView = (AddShowCarView) showCarGridLayout.getChildAt(i);
                    if (addShowCarView.getCommendGoodsListInfo() != null) {
                        selectedGoodsListInfoList.add(addShowCarView.getCommendGoodsListInfo());
                    }
                }
                intent.putExtra("commendGoodsListInfoList", selectedGoodsListInfoList);
                startActivityForResult(intent, replaceShowCarRequestCode);
            }
        });
    }

    /**
     * Gallery uploads wait for the base class to report granted permissions and then are started
     * here.
     */
    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        galleryGridLayout.triggerUpload();
    }

    /**
     * Sends all six current values in one request. With preview true, a successful save opens the
     * web preview and the activity stays open; with preview false, it shows a toast and finishes.
     * The preview branch reads vshopInfo, which the title-bar click has already checked for null.
     */
    public void saveShop(boolean preview) {
        String name = exhibitionNameEdit.getText().toString();
        String picUrl = exhibitionHallPicView.getImgUrl();
        String address = exhibitionAddressEdit.getText().toString();
        String remark = exhibitionIntroduceEdit.getText().toString();
        String pics = galleryGridLayout.getPicsJson();
        String goodsIds = showCarGridLayout.getIdsJson();

        // Disabling the button and showing the loading view prevents a second submit while the
        // request is running; onFinished undoes both.
        submitButton.setEnabled(false);
        statusView.showLoading();
        ApiRequests.saveVshop(name, picUrl, address, remark, goodsIds, pics,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String jsonStr) {
                        super.onSuccess(jsonStr);
                        if (preview) {
                            WebViewActivity.startWithShareOptions(SmileShopSettingActivity.this, vshopInfo.getPreviewUrl(), R.color.color_1b1a1f, 10, vshopInfo.getUuid());
                        } else {
                            ToastHelper.getInstance().showCustomToast("保存成功！");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Errors are left to the base callback; the entered values stay in the
                        // views, so the user can try again.
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        statusView.showContent();
                        submitButton.setEnabled(true);
                    }
                });
    }

    /**
     * Starts this screen without extras; it loads its own data in initView.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SmileShopSettingActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first test is redundant, since RESULT_OK already differs from RESULT_CANCELED; only
        // RESULT_OK results are handled, and cancelled captures or picks are ignored.
        if (resultCode != RESULT_CANCELED && resultCode == RESULT_OK) {
            switch (requestCode) {
                case captureHallRequestCode:
                    try {
                        // Turns the camera target URI into a file path for uploadFromPath; if that
                        // fails, the exception is printed and no upload starts.
                        String picturePath = TUriParse.getFilePathWithUri(photoUri,
                                this);
                        exhibitionHallPicView.uploadFromPath(picturePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case pickHallRequestCode:
                    if (data != null) {
                        try {
                            // Album picks return their image in the intent data rather than in
                            // photoUri, so the path is resolved from data.getData().
                            String picturePath = TUriParse.getFilePathWithUri(data.getData(),
                                    this);
                            exhibitionHallPicView.uploadFromPath(picturePath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case captureGalleryRequestCode:
                    try {
                        String picturePath = TUriParse.getFilePathWithUri(photoUri,
                                this);
                        // -1: no image is being re-uploaded, so the photo is added as a new one
                        if (galleryGridLayout.getUploadAgainPos() == -1) {
                            galleryGridLayout.addImage(picturePath);
                        } else {
                            galleryGridLayout.replaceImage(picturePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case pickGalleryRequestCode:
                    if (data != null) {
                        try {
                            String picturePath = TUriParse.getFilePathWithUri(data.getData(),
                                    this);
                            // Uses the same add-or-replace rule as the camera case above.
                            if (galleryGridLayout.getUploadAgainPos() == -1) {
                                galleryGridLayout.addImage(picturePath);
                            } else {
                                galleryGridLayout.replaceImage(picturePath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case imgSelRequestCode:
                    if (data != null) {
                        // The multi-selector returns its picked paths under "result"; each one is
                        // added as a new gallery image in the order returned.
                        final List<String> photos = data.getStringArrayListExtra("result");
                        if (photos != null && photos.size() > 0) {
                            for (int i = 0; i < photos.size(); i++) {
                                galleryGridLayout.addImage(photos.get(i));
                            }
                        }
                    }
                    break;
                case addShowCarRequestCode:
                    if (data != null) {
                        // The picker returns a single car under "commendGoodsListInfo", which is
                        // appended to the grid.
                        CommendGoodsListInfo commendGoodsListInfo = (CommendGoodsListInfo) data.getSerializableExtra("commendGoodsListInfo");
                        showCarGridLayout.addCar(commendGoodsListInfo);
                    }
                    break;
                case replaceShowCarRequestCode:
                    if (data != null) {
                        CommendGoodsListInfo commendGoodsListInfo = (CommendGoodsListInfo) data.getSerializableExtra("commendGoodsListInfo");
                        // The returned car takes the place of the car currently selected in the
                        // grid instead of being appended.
                        showCarGridLayout.updateSelectedCar(commendGoodsListInfo);
                    }
                    break;
            }
        }
    }


    /**
     * Fetches the shop and fills the form. The data stays unset until the response arrives, so
     * actions that need vshopInfo, such as preview, have no effect until then.
     */
    public void loadShopInfo() {
        statusView.showLoading();
        ApiRequests.getVshopInfo(new HttpCallback() {
            @Override
            public void onSuccess(String jsonStr) {
                super.onSuccess(jsonStr);
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    Gson gson = new Gson();
                    // getString throws JSONException if the "vshop", "goods" or "gallery" key is
                    // missing. Parsing stops at that point: fields already assigned keep their new
                    // values, later ones stay as they were, and initData is not called.
                    vshopInfo = gson.fromJson(jsonObj.getString("vshop"), VshopInfo.class);
                    goodsList = gson.fromJson(jsonObj.getString("goods"), new TypeToken<List<CommendGoodsListInfo>>() {
                    }.getType());
                    galleryList = gson.fromJson(jsonObj.getString("gallery"), new TypeToken<List<VshopGalleryInfo>>() {
                    }.getType());
                    // The form and the baselines are filled only after all three parts have
                    // parsed.
                    initData();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                // Runs after success or failure, so the loading view is always replaced by the
                // content.
                super.onFinished();
                statusView.showContent();
            }
        });
    }

    /**
     * The back key is consumed in both branches by returning true, so the default back handling
     * never runs and the activity closes only through finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUnsavedChanges()) {
                confirmExit();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
