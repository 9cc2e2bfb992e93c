/*
 * Lets the user edit an existing show-car listing: it loads the listing by the id passed in the
 * intent, fills the form, and sends the edited values back with ApiRequests.modifyGoods.
 * getIntentData stores goodsId; initData finds goodsInfo null, so it calls loadGoodsInfo, which
 * parses the JSON reply into goodsInfo and calls initData again to fill the views. Text watchers
 * on the price and remark fields call refreshTextColors and updateTotalPrice. The color picker,
 * camera, gallery and multi-image selector are started with request codes, and their results
 * return through onActivityResult. On success, submit posts a GoodsListInfoEvent and closes the
 * screen.
 */
package com.telvitix.app.activity.smileshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.activity.ColorSelectActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.GoodsInfo;
import com.telvitix.app.bean.GoodsPicInfo;
import com.telvitix.app.event.GoodsListInfoEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.other.photo.IntentUtils;
import com.telvitix.app.other.photo.TUriParse;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.ImageSelectorConfig;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadGridLayout;
import com.telvitix.app.view.UploadView;
import com.telvitix.app.view.WrapEdittext;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_publish_show_car)
public class EditShowCarActivity extends BaseActivity {

    @ViewInject(R.id.tobView)
    private TobView titleView;
    @ViewInject(R.id.rlyt_select_car_category)
    private RelativeLayout selectCarCategoryLayout;
    @ViewInject(R.id.tv_car_category_tip)
    private TextView carCategoryTip;
    @ViewInject(R.id.et_car_category)
    private TextView carCategoryText;
    @ViewInject(R.id.rlyt_select_car_color)
    private RelativeLayout selectCarColorLayout;
    @ViewInject(R.id.tv_car_color_tip)
    private TextView carColorTip;
    @ViewInject(R.id.et_car_color)
    private TextView carColorText;

    @ViewInject(R.id.tv_upload_img_tip)
    private TextView uploadImgTip;
    @ViewInject(R.id.upload_gridlayout)
    private UploadGridLayout uploadGridLayout;

    @ViewInject(R.id.et_naked_car_price)
    private EditText nakedCarPriceEdit;

    @ViewInject(R.id.wet_plate_price)
    private WrapEdittext platePriceEdit;
    @ViewInject(R.id.wet_purchase_price)
    private WrapEdittext purchasePriceEdit;
    @ViewInject(R.id.wet_travel_price)
    private WrapEdittext travelPriceEdit;
    @ViewInject(R.id.wet_sali_price)
    private WrapEdittext saliPriceEdit;
    @ViewInject(R.id.wet_bussiness_risk)
    private WrapEdittext businessRiskEdit;
    @ViewInject(R.id.et_insure_explain)
    private EditText insureExplainEdit;
    @ViewInject(R.id.tv_remark_tip)
    private TextView remarkTip;
    @ViewInject(R.id.et_remark)
    private EditText remarkEdit;

    @ViewInject(R.id.tv_total_price)
    private TextView totalPriceText;

    /**
     * Set just before the camera is launched and read again when the capture result arrives,
     * because the photo is taken from this file rather than from the returned intent.
     */
    private Uri capturedImageUri;

    private String carSeriesName;
    /**
     * Filled from goodsInfo, replaced by the color picker's result, and sent as-is by submit.
     */
    private String outColor;
    private String innerColor;
    /**
     * String copies of the listing's prices and texts. initData fills them from goodsInfo and
     * submit refills them from the views just before sending.
     */
    private String nakedCarPriceStr;
    private String platePriceStr;
    private String purchasePriceStr;
    private String travelPriceStr;
    private String saliPriceStr;
    private String businessPriceStr;
    private String totalPriceStr;
    private String insureExplainStr;
    private String remarkStr;

    @ViewInject(R.id.tv_naked_car_price_tip)
    private TextView nakedCarPriceTip;

    /**
     * Holds the five extra-fee fields in a fixed order. initView fills it, and initListener,
     * refreshTextColors and updateTotalPrice loop over it. It must be filled before initListener
     * runs, or no fee field gets a change listener.
     */
    private ArrayList<WrapEdittext> wrapEdittexts = new ArrayList<>();

    /**
     * Stays -1 when the intent carries no "goodsId" extra; that value is still passed to
     * getGoodsDetail.
     */
    private long goodsId;
    /**
     * Null until the detail request succeeds. The color picker and submit do nothing while it is
     * null.
     */
    private GoodsInfo goodsInfo;
    // 请求码
    private final int requestCodeMin = 1;
    /**
     * Each code tells onActivityResult which launched screen is returning, so the codes must stay
     * distinct. They are final fields with constant initializers, which lets the switch use them
     * as case labels.
     */
    private final int requestCodeColor = 2;
    private final int requestCodeCapture = 3;
    private final int requestCodeGallery = 4;
    private final int requestCodeImageSelect = 5;

    @Override
    protected void getIntentData() {
        super.getIntentData();
        goodsId = getIntent().getLongExtra("goodsId",-1);
    }

    @Override
    protected void initView() {
        titleView.setTitle("");
        titleView.getBackView().setImageResource(R.mipmap.nav_return_c);

        titleView.getRightView().setVisibility(View.VISIBLE);
        titleView.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
        titleView.getRightView().setText("");
        // setCompoundDrawables draws a drawable only within its bounds, so the icon's bounds are
        // set to its own minimum size first. Without them the icon would not appear beside the
        // right title text.
        Drawable iconSubmitDrawable = ContextCompat.getDrawable(this,R.mipmap.icon_submit);
        iconSubmitDrawable.setBounds(0, 0, iconSubmitDrawable.getMinimumWidth(), iconSubmitDrawable.getMinimumHeight());
        titleView.getRightView().setCompoundDrawables(iconSubmitDrawable,null,null,null);
//从图片资源加载成Drawable

        wrapEdittexts.add(platePriceEdit);
        wrapEdittexts.add(purchasePriceEdit);
        wrapEdittexts.add(travelPriceEdit);
        wrapEdittexts.add(saliPriceEdit);
        wrapEdittexts.add(businessRiskEdit);

    }

    /**
     * 更新表单相关数据颜色
     */
    public void refreshTextColors(){
        // For each field, the tip turns light gray (999999) once the field has a value and its
        // text is set dark; an empty field leaves the tip dark (333333) to draw attention.
        if (!"".equals(carCategoryText.getText().toString())){
            carCategoryTip.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            carCategoryText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }else{
            carCategoryTip.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }

        if (!"".equals(carColorText.getText().toString())){
            carColorTip.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            carColorText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }else{
            carColorTip.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }

        // The picture tip counts as filled only when the grid has more than one child view.
        if (uploadGridLayout.getChildCount() > 1){
            uploadImgTip.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        }else{
            uploadImgTip.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }

        if (TextUtils.isEmpty(nakedCarPriceEdit.getText().toString())){
            nakedCarPriceTip.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }else{
            nakedCarPriceTip.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        }

        // For a fee field, an exact "0" is treated like an empty field, so its left label stays
        // dark.
        for (int i = 0; i < wrapEdittexts.size() ; i++) {
            WrapEdittext edittext = wrapEdittexts.get(i);
            EditText etRight = edittext.getEditText();
            TextView tvLeft = edittext.getLeftTextView();
            if (TextUtils.isEmpty(etRight.getText().toString())){
                tvLeft.setTextColor(ContextCompat.getColor(this,R.color.color_333333));
            }else if ("0".equals(etRight.getText().toString())){
                tvLeft.setTextColor(ContextCompat.getColor(this,R.color.color_333333));
            }else{
                tvLeft.setTextColor(ContextCompat.getColor(this,R.color.color_999999));
            }
        }
        if (!TextUtils.isEmpty(remarkEdit.getText().toString())){
            remarkTip.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        }else{
            remarkTip.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }

    }

    @Override
    protected void initData() {
        // First pass: with no data yet, only the request is started. loadGoodsInfo calls this
        // method again after parsing, and then the else branch fills the form.
        if (goodsInfo == null){
            loadGoodsInfo();
        }else{
            // Builds the read-only category text as series name, a newline, the car name, and a
            // third line with the formatted guide price only when that price is above 0.
            StringBuffer stringBufferContent = new StringBuffer(goodsInfo.getCarSeriesName());
            stringBufferContent.append("\n");
            stringBufferContent.append(goodsInfo.getCarName());
            if (goodsInfo.getGuidePrice()>0) {
                stringBufferContent.append("\n");
                stringBufferContent.append(""+ PriceDisplayUtils.formatPrice(goodsInfo.getGuidePrice()));
            }
            carCategoryText.setText(stringBufferContent.toString());

            // The upload target and title are set only after the data has arrived, before the
            // existing pictures are added to the grid.
            uploadGridLayout.setUploadPath("https://api.autodealer.example/fileupload/vgoods");
            uploadGridLayout.setTitle("");

            outColor = goodsInfo.getOutColor();
            innerColor = goodsInfo.getInnerColor();
            // The numeric fields from goodsInfo are turned into strings so they can go straight
            // into the edit fields below.
            nakedCarPriceStr = String.valueOf(goodsInfo.getNakedCarPrice());
            platePriceStr = String.valueOf(goodsInfo.getPlatePrice());
            purchasePriceStr = String.valueOf(goodsInfo.getPurchasePrice());
            travelPriceStr = String.valueOf(goodsInfo.getTravelPrice());
            saliPriceStr = String.valueOf(goodsInfo.getSaliPrice());
            businessPriceStr = String.valueOf(goodsInfo.getBusinessPrice());
            totalPriceStr = String.valueOf(goodsInfo.getTotalPrice());
            insureExplainStr = goodsInfo.getInsureExplain();
            remarkStr = goodsInfo.getRemark();

            // Shown as out color, then a slash, then inner color: "White" and "Black" give
            // "White/Black".
            carColorText.setText(outColor+"/"+innerColor);

            // Pictures already saved with the listing are added by URL through addUploadedUrl, not
            // as local files to upload.
            if (goodsInfo.getPics() != null && goodsInfo.getPics().size()>0){
                List<GoodsPicInfo> goodsPicInfoList = goodsInfo.getPics();
                for (int i = 0; i < goodsPicInfoList.size(); i++) {
                    uploadGridLayout.addUploadedUrl(goodsPicInfoList.get(i).getUrl());
                }
            }

            // The naked price is shown through formatPriceWanCompact, unlike the fee fields, which
            // show raw numbers. This call needs nakedCarPriceStr to parse as an int.
            nakedCarPriceEdit.setText(PriceDisplayUtils.formatPriceWanCompact(Integer.valueOf(nakedCarPriceStr)));
            platePriceEdit.getEditText().setText(platePriceStr);
            purchasePriceEdit.getEditText().setText(purchasePriceStr);
            travelPriceEdit.getEditText().setText(travelPriceStr);
            saliPriceEdit.getEditText().setText(saliPriceStr);
            businessRiskEdit.getEditText().setText(businessPriceStr);
            // The server's total is set after the price fields. If the watchers are already
            // attached, each setText above runs updateTotalPrice, and this line replaces that
            // computed total with the stored one.
            totalPriceText.setText(totalPriceStr);
            insureExplainEdit.setText(insureExplainStr);
            remarkEdit.setText(remarkStr);

            // Called once after every field is filled, so each tip color matches the loaded
            // values.
            refreshTextColors();
        }
    }

    @Override
    protected void initListener() {
        titleView.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        selectCarCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The car model cannot be changed here; tapping it only shows a toast.
                ToastHelper.getInstance().showCustomToast("车型不可修改！");
            }
        });

        selectCarColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until the listing has loaded, because the picker needs the listing's
                // category id.
                if (goodsInfo == null) {
                    return;
                }
                Intent intent = new Intent(EditShowCarActivity.this, ColorSelectActivity.class);
                intent.putExtra("",false);
                // A category id of 0 is replaced by a fixed fallback id before the picker opens.
                if(goodsInfo.getCarCategoryId() != 0) {
                    intent.putExtra("moudleid", goodsInfo.getCarCategoryId());
                }else {
                    intent.putExtra("moudleid", 999999);
                }
                startActivityForResult(intent, requestCodeColor);
            }
        });

        uploadGridLayout.setUploadGridLayoutListener(new UploadGridLayout.UploadGridLayoutListener() {
            @Override
            public void onPhotoRequest() {
                // A fresh file path is made for each capture, and the camera intent is told to
                // write there.
                String savePath = ImageFileUtils.newImageFilePath();
                capturedImageUri = Uri.fromFile(new File(savePath));
                startActivityForResult(IntentUtils.getCaptureIntent(capturedImageUri), requestCodeCapture);
            }

            @Override
            public void onPhotoChoice(int sourceId) {
                // The album-retry source opens the plain single-pick gallery, whose result is
                // handled by requestCodeGallery. Any other source opens the multi-select picker.
                if(sourceId == UploadView.SOURCE_ALBUM_RETRY) {
                    startActivityForResult(IntentUtils.getPickIntentWithGallery(), requestCodeGallery);
                }else {
                    ImgSelConfig config = new ImgSelConfig.Builder(context,ImageSelectorConfig.createImageLoader())
                            .multiSelect(true)
                            .rememberSelected(false)
                            .maxNum(uploadGridLayout.getMaxNumber() - uploadGridLayout
                                    .getChildCount() + 1)
                            .needCamera(false)
                            .build();
                    ImgSelActivity.startActivity(context, config, requestCodeImageSelect);
                }
            }
        });

        // Every fee field change recolors the labels and recomputes the total.
        for (int i = 0; i < wrapEdittexts.size() ; i++) {
            wrapEdittexts.get(i).setEditextChangeListener(new WrapEdittext.TextChangeListener() {
                @Override
                public void onTextChanged(String text) {
                    refreshTextColors();
                    updateTotalPrice();
                }
            });
        }
        // The remark affects only its own tip color, not the total.
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                refreshTextColors();
            }
        });

        nakedCarPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 限制输入长度，小数点后最多两位
                if (s.toString().contains(".")) {
                   nakedCarPriceEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // setText inside the watcher runs this watcher again. On that pass the
                        // text has only two decimals, so no further cut happens.
                        nakedCarPriceEdit.setText(s);
                        nakedCarPriceEdit.setSelection(s.length());
                    }
                } else{
                    nakedCarPriceEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "" + s;
                    nakedCarPriceEdit.setText(s);
                    nakedCarPriceEdit.setSelection(2);
                  }
                // A leading zero may be followed only by a point. "05" becomes "0" with the cursor
                // after it, while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        nakedCarPriceEdit.setText(s.subSequence(0, 1));
                        nakedCarPriceEdit.setSelection(1);
                    }
                }
            }

            // Recoloring and the total run after the text, including any correction made above, is
            // final.
            @Override
            public void afterTextChanged(Editable s) {
                refreshTextColors();
                updateTotalPrice();
            }
        });

    }

    /**
     * 更新总价
     */
    public void updateTotalPrice(){
        // The naked price is entered in units of ten thousand and multiplied by 10000, while the
        // fee fields are added as whole numbers. For example, "12.5" with a plate fee of "500"
        // gives 125000 + 500 = 125500. Empty fields add nothing.
        int totalPrice = 0;
        if (!TextUtils.isEmpty(nakedCarPriceEdit.getText().toString())){
            totalPrice = (int)(Float.valueOf(nakedCarPriceEdit.getText().toString())*10000);
        }
        for (int i = 0; i < wrapEdittexts.size(); i++) {
            if (!TextUtils.isEmpty(wrapEdittexts.get(i).getEditText().getText().toString())){
                totalPrice += Integer.valueOf(wrapEdittexts.get(i).getEditText().getText().toString());
            }

        }
        // Written as plain digits; submit later sends this text as the total.
        totalPriceText.setText(""+totalPrice);
    }

    /**
     * 提交修改后的展车信息
     */
    public void submit(){
        // Does nothing until the listing has loaded.
        if (goodsInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(nakedCarPriceEdit.getText().toString())){
            ToastHelper.getInstance().showCustomToast("");
            return;
        }
        // Sending is blocked while any picture in the grid has not finished uploading.
        if (!uploadGridLayout.isAllUploaded()){
            ToastHelper.getInstance().showCustomToast("请确保所有图片上传成功后再提交！");
            return;
        }
        // Uses the same ten-thousand conversion as updateTotalPrice, so the naked price is sent as
        // a whole number of base units in string form.
        int nakedCarPrice = 0;
        if (!TextUtils.isEmpty(nakedCarPriceEdit.getText().toString())){
            nakedCarPrice = (int)(Float.valueOf(nakedCarPriceEdit.getText().toString())*10000);
        }
        // All values are read again from the views here, so edits made after initData are what
        // gets sent.
        platePriceStr = platePriceEdit.getEditText().getText().toString();
        purchasePriceStr = purchasePriceEdit.getEditText().getText().toString();
        travelPriceStr = travelPriceEdit.getEditText().getText().toString();
        saliPriceStr = saliPriceEdit.getEditText().getText().toString();
        businessPriceStr = businessRiskEdit.getEditText().getText().toString();
        totalPriceStr = totalPriceText.getText().toString();
        insureExplainStr = insureExplainEdit.getText().toString();
        remarkStr = remarkEdit.getText().toString();
        // The submit button is disabled while the request runs, so repeated taps cannot send
        // duplicates. onFinished turns it back on.
        titleView.getRightView().setEnabled(false);
        long goodsId = goodsInfo.getId();
        // The grid's pictures are sent as one JSON string.
        String pics = uploadGridLayout.getPicsJson();
        LoadingDialog.showLoading(this);
        ApiRequests.modifyGoods(goodsId, outColor, innerColor, nakedCarPrice+"", platePriceStr, purchasePriceStr, travelPriceStr, saliPriceStr, businessPriceStr, totalPriceStr, insureExplainStr, remarkStr, pics, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                ToastHelper.getInstance().showCustomToast("修改展车成功！");
                // Tells any GoodsListInfoEvent subscribers that a listing was modified, then
                // closes this screen.
                EventBus.getDefault().post(new GoodsListInfoEvent(GoodsListInfoEvent.ACTION.modify));
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                titleView.getRightView().setEnabled(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, and the labels are not recolored for them.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case requestCodeColor:
                    // The color picker returns the two colors under the "inner" and "out" extras;
                    // both fields and the shown "out/inner" text are replaced.
                    innerColor = data.getStringExtra("inner");
                    outColor = data.getStringExtra("out");
                    carColorText.setText(outColor+"/"+innerColor);
                    break;
                case requestCodeCapture:
                    try {
                        // The camera result reads the file at capturedImageUri, since that is
                        // where the capture intent was told to save the photo.
                        String picturePath = TUriParse.getFilePathWithUri(capturedImageUri, this);
                        // A getUploadAgainPos of -1 means no slot is waiting for a retry, so the
                        // picture is added as new; any other value replaces the image in the retry
                        // slot.
                        if(uploadGridLayout.getUploadAgainPos() == -1) {
                            uploadGridLayout.addImage(picturePath);
                        }else {
                            uploadGridLayout.replaceImage(picturePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case requestCodeGallery:
                    if (data != null) {
                        try {
                            // The gallery returns the picked item's URI in data.getData(), which
                            // is turned into a file path before being added or used to replace a
                            // retry slot.
                            String picturePath = TUriParse.getFilePathWithUri(data.getData(), this);
                            if(uploadGridLayout.getUploadAgainPos() == -1) {
                                uploadGridLayout.addImage(picturePath);
                            }else {
                                uploadGridLayout.replaceImage(picturePath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case requestCodeImageSelect:
                    if (data != null) {
                        // The multi-select picker returns its paths under the "result" extra, and
                        // each path is added to the grid as a new image.
                        List<String> photos = data.getStringArrayListExtra("result");
                        if (photos != null && photos.size() > 0){
                            for (int i = 0; i < photos.size(); i++) {
                                    uploadGridLayout.addImage(photos.get(i));
                            }
                        }
                    }
                    break;
            }
            // Runs after any successful result, because a new color or picture can change which
            // tips are filled.
            refreshTextColors();
        }
    }

    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        // Once the permission is granted, the grid is told to start its pending uploads.
        uploadGridLayout.triggerUpload();
    }

    public void loadGoodsInfo(){
        // Fetches the listing by goodsId and parses the reply with Gson. initData is then called
        // again with goodsInfo set, which fills the form. If parsing throws, goodsInfo keeps its
        // old value and the form stays unfilled.
        ApiRequests.getGoodsDetail(goodsId, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                try {
                    Gson gson = new Gson();
                    goodsInfo = gson.fromJson(result, GoodsInfo.class);
                    initData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }

}
