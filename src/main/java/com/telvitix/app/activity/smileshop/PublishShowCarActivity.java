/*
 * Lets a dealer publish a show car: the user picks a car model and colors on other screens,
 * attaches photos, enters prices, and submits everything in one request. Picks come back through
 * onActivityResult, which stores model and color ids and names in fields and rebuilds the display
 * text. Photos go into UploadGridLayout, which is given an upload path and reports whether all
 * pictures are uploaded. Every price edit reruns updateTextColors, which greys out the labels of
 * filled fields, and updateTotalPrice, which recomputes the landed total. initView must fill
 * priceInputs before initListener attaches watchers to it, and a CSourceInfo extra makes
 * getIntentData prefill model, colors and pictures.
 */
package com.telvitix.app.activity.smileshop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.activity.CarBrandListActivity;
import com.telvitix.app.activity.ColorSelectActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.CarCategory;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.event.GoodsListInfoEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceInfo;
import com.telvitix.app.newbean.CSourcePictureInfo;
import com.telvitix.app.other.photo.IntentUtils;
import com.telvitix.app.other.photo.TUriParse;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.ImageSelectorConfig;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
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

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布展车页面
 */
@ContentView(R.layout.activity_publish_show_car)
public class PublishShowCarActivity extends BaseActivity {
    @ViewInject(R.id.tobView)
    private TobView titleBar;

    @ViewInject(R.id.rlyt_select_car_category)
    private RelativeLayout carCategoryLayout;

    @ViewInject(R.id.tv_car_category_tip)
    private TextView carCategoryTip;

    /**
     * 车型的选择显示
     */
    @ViewInject(R.id.et_car_category) private TextView carCategoryText;

    @ViewInject(R.id.rlyt_select_car_color)
    private RelativeLayout carColorLayout;

    @ViewInject(R.id.tv_car_color_tip)
    private TextView carColorTip;

    /**
     * 车辆颜色的选择显示
     */
    @ViewInject(R.id.et_car_color)
    private TextView carColorText;

    /** 图片上传 */
    @ViewInject(R.id.tv_upload_img_tip)
    private TextView uploadImgTip;

    @ViewInject(R.id.upload_gridlayout)
    private UploadGridLayout uploadGridLayout;

    /** 裸车价格 */
    @ViewInject(R.id.et_naked_car_price)
    private EditText nakedCarPriceEdit;

    @ViewInject(R.id.wet_plate_price)
    private WrapEdittext platePriceInput;

    @ViewInject(R.id.wet_purchase_price)
    private WrapEdittext purchasePriceInput;

    @ViewInject(R.id.wet_travel_price)
    private WrapEdittext travelPriceInput;

    @ViewInject(R.id.wet_sali_price)
    private WrapEdittext salePriceInput;

    @ViewInject(R.id.wet_bussiness_risk)
    private WrapEdittext businessRiskInput;

    /**
     * 保险说明
     */
    @ViewInject(R.id.et_insure_explain)
    private EditText insureExplainEdit;

    /** 备注 */
    @ViewInject(R.id.tv_remark_tip)
    private TextView remarkTip;

    @ViewInject(R.id.et_remark)
    private EditText remarkEdit;

    /**
     * 落地总计显示
     */
    @ViewInject(R.id.tv_total_price)
    private TextView totalPriceText;

    @ViewInject(R.id.tv_naked_car_price_tip) private TextView nakedCarPriceTip;

    /**
     * Target file of the camera capture; it is set just before the capture intent starts and read
     * back when the optionThree result arrives, because that branch takes the picture path from
     * this uri rather than from the returned intent.
     */
    private Uri photoUri;

    /**
     * 存储车型的id
     */
    private long categoryId;
    /**
     * 存储车型的名称
     */
    private String carName;
    /**
     * Series id sent with the submission; it is set from the prefill data or from each model pick.
     */
    private long seriesId;
	/**
	 * 1 for a custom model with no catalog category (categoryId is then 0), 0 when a category was
	 * chosen; it is sent to the server as is.
	 */
	private int customModelFlag;
	/**
	 * Guide price as text, or null when the chosen category has no positive price; the series
	 * branch of a model pick resets it to null first.
	 */
	private String guidePrice;

    /**
     * Exterior color name from the color picker; it is shown before the interior one as
     * exterior/interior and sent on submit.
     */
    private String outColor;

    private String innerColor;

    /**
     * startActivityForResult 的请求码
     */
    private final int optionOne = 1;
    private final int optionTwo = 2;
    private final int optionThree = 3;
    private final int optionFour = 4;
    private final int optionFive = 5;

    /**
     * 价格输入框容器
     */
    private ArrayList<WrapEdittext> priceInputs = new ArrayList<WrapEdittext>();

    /**
     * 经销商的价格信息
     */
    private String platePrice;
    private String purchasePrice;
    private String travelPrice;
    private String salePrice;
    private String businessRisk;
    /**
     * Read from the displayed total, so it holds whatever updateTotalPrice last wrote; these
     * snapshot fields stay empty until the first submit.
     */
    private String totalPrice;
    private String insureExplain;
    private String remark;

    private String carTitle;

    /**
     * Prefills the form from an optional CSourceInfo extra; with no extra the form starts empty. A
     * category counts only when its id is non-null and positive. Otherwise the car is a custom
     * model with categoryId 0 and customModelFlag 1.
     */
    @Override protected void getIntentData() {
        super.getIntentData();
        CSourceInfo cSourceInfo = (CSourceInfo) getIntent().getSerializableExtra("cSourceInfo");
        if(cSourceInfo != null){
            CarSeries carSeries = new CarSeries();
            CarCategory carCategory = null;

            carSeries.setId(cSourceInfo.getSeriesId());
            carSeries.setName(cSourceInfo.getSeriesName());

            if(cSourceInfo.getCategoryId() != null && cSourceInfo.getCategoryId() > 0){
                 carCategory = new CarCategory();
                carCategory.setId(cSourceInfo.getCategoryId());
                carCategory.setName(cSourceInfo.getCategoryName());
                carCategory.setPrice(cSourceInfo.getGuidePrice());
				carCategory.setIsConfigCar(cSourceInfo.getIsConfigCar());
            }
            seriesId = carSeries.getId();
            carName = cSourceInfo.getCarName();
            // Display text is the series name, the car name and, when the guide price is positive,
            // that price formatted in wan, one per line: three lines for a priced catalog model,
            // two for a custom one.
            StringBuffer sb = new StringBuffer(carSeries.getName());
            sb.append("\n");
            sb.append(carName);
            if (carCategory != null) {
                categoryId = carCategory.getId();
                customModelFlag = 0;
                if(carCategory.getPrice() > 0){
                    sb.append("\n");
                    sb.append(""+ PriceDisplayUtils.formatPriceInWan(carCategory.getPrice()));
                    guidePrice = String.valueOf(carCategory.getPrice());
                }
            }else{
                categoryId = 0;
                customModelFlag = 1;
            }

            carCategoryText.setText(sb.toString());

            innerColor = cSourceInfo.getInnerColor();
            outColor = cSourceInfo.getOutColor();
            // Exterior comes first, then interior, the same order the color result branch uses.
            carColorText.setText(outColor +"/"+ innerColor);
            List<CSourcePictureInfo> obraVikPictureList = cSourceInfo.getPics();
            // Each stored picture URL is passed to the grid through addUploadedUrl, one call per
            // picture, in list order.
            if (obraVikPictureList != null && obraVikPictureList.size() > 0) {
                for (int i = 0; i < obraVikPictureList.size(); i++) {
                    uploadGridLayout.addUploadedUrl(obraVikPictureList.get(i).getUrl());
                }
            }
        }
    }

    /**
     * Sets up the title bar with an icon-only submit button and registers the five price inputs.
     * The order of priceInputs is the order in which updateTextColors and updateTotalPrice walk
     * them. initListener attaches watchers only to the inputs listed here.
     */
    @Override protected void initView() {
        titleBar.setTitle("");
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
        titleBar.getRightView().setText("");
        Drawable drawabletxt =ContextCompat.getDrawable(this, R.mipmap.icon_submit);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so it is sized to its
        // minimum width and height.
        drawabletxt.setBounds(0, 0, drawabletxt.getMinimumWidth(),
                drawabletxt.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(drawabletxt, null, null, null);


        // 添加价格的输入容器
        priceInputs.add(platePriceInput);
        priceInputs.add(purchasePriceInput);
        priceInputs.add(travelPriceInput);
        priceInputs.add(salePriceInput);
        priceInputs.add(businessRiskInput);
        // 设置默认颜色
        updateTextColors();
    }


    /**
     * Each label is dark (333333) while its field is empty and grey (999999) once filled, so the
     * fields still needing input stand out. It reads only current view contents and keeps no
     * state, so repeated calls are harmless; every text watcher and every accepted activity result
     * calls it.
     */
    public void updateTextColors() {
        if (!"".equals(carCategoryText.getText().toString())) {
            /** 给字体的颜色的设置 */
            carCategoryTip.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            // Only the filled case also sets the value text color; the empty case leaves it alone,
            // which matters after onActivityResult greys the color text to dddddd.
            carCategoryText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else {
            carCategoryTip.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }

        /** 给字体的颜色的设置 */
        if (!"".equals(carColorText.getText().toString())) {
            /** 给字体的颜色的设置 */
            carColorTip.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            carColorText.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        } else {
            carColorTip.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }

        // More than one child in the grid is what counts as having pictures here.
        if (uploadGridLayout.getChildCount() > 1) {
            uploadImgTip.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        } else {
            uploadImgTip.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }
        if(TextUtils.isEmpty(nakedCarPriceEdit.getText().toString())){
            nakedCarPriceTip.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }else{
            nakedCarPriceTip.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        }

        WrapEdittext priceInput = null;
        EditText etRight = null;
        TextView tvLeft = null;
        // Same empty/filled rule for each price input, applied to its left label.
        for (int i = 0; i < priceInputs.size(); i++) {
            priceInput = priceInputs.get(i);
            etRight = priceInput.getEditText();
            tvLeft = priceInput.getLeftTextView();
            if (!TextUtils.isEmpty(etRight.getText().toString())) {
                tvLeft.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            } else {
                tvLeft.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            }
        }

        if(!TextUtils.isEmpty(remarkEdit.getText().toString())){
            remarkTip.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
        }else{
            remarkTip.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
        }
	}

    /**
     * Configures the upload target and computes the starting total, which is 0 while every price
     * field is empty.
     */
    @Override protected void initData() {
        uploadGridLayout.setUploadPath("https://upload.example/fileupload/vgoods");
        uploadGridLayout.setTitle("");
        updateTotalPrice();
    }

    @Override protected void initListener() {
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });

        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                submitPublish();
            }
        });

        // Opens the brand and model picker; the model result is read in the first case of
        // onActivityResult.
        carCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
            	CarBrandListActivity.startForResult(PublishShowCarActivity.this, 2, 1);
            }
        });

        carColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Colors depend on the model, so the picker opens only once a model is shown. The
                // model's categoryId is passed, or a fixed fallback value for custom models whose
                // categoryId is 0.
                if(!"".equals(carCategoryText.getText().toString())) {
                    Intent intent = new Intent(PublishShowCarActivity.this, ColorSelectActivity.class);
                    intent.putExtra("", false);
                    if (categoryId != 0) {
                        intent.putExtra("moudleid", categoryId);
                    } else {
                        intent.putExtra("moudleid", 999999);
                    }
                    // Request code 2 sends the answer to the color branch of onActivityResult.
                    startActivityForResult(intent, 2);
                }else{
                    ToastHelper.getInstance().showCustomToast("你还没有选择车型");
                }
            }
        });

        uploadGridLayout.setUploadGridLayoutListener(new UploadGridLayout.UploadGridLayoutListener() {
            // Camera capture: a fresh file path is made and kept in photoUri so the optionThree
            // result can find the picture.
            @Override public void onPhotoRequest() {
                String savePath = ImageFileUtils.newImageFilePath();
                photoUri = Uri.fromFile(new File(savePath));
                startActivityForResult(IntentUtils.getCaptureIntent(photoUri), optionThree);
            }

            @Override public void onPhotoChoice(int type) {
                // The retry source opens the system gallery for a single image; any other source
                // opens the multi-select picker.
                if (type == UploadView.SOURCE_ALBUM_RETRY) {
                    startActivityForResult(IntentUtils.getPickIntentWithGallery(), optionFour);
                } else {
                    final ImgSelConfig config =
                            new ImgSelConfig.Builder(context, ImageSelectorConfig.createImageLoader())
                                    .multiSelect(true)
                                    .rememberSelected(false)
                                    .maxNum(uploadGridLayout.getMaxNumber() - uploadGridLayout.getChildCount() + 1)// 可选图片数量
                                    .needCamera(false)
                                    .build();
                    ImgSelActivity.startActivity(context, config, optionFive);
                }
            }
        });
        // Each price input recolors its label and recomputes the total on every change; only
        // inputs already in priceInputs get a listener.
        WrapEdittext priceInput = null;
        for (int i = 0; i < priceInputs.size(); i++) {
            priceInput = priceInputs.get(i);
            priceInput.setEditextChangeListener(new WrapEdittext.TextChangeListener() {
                @Override public void onTextChanged(String s) {
                    updateTextColors();
                    updateTotalPrice();
                }
            });

        }
        // Remarks do not affect the total, so only the colors are refreshed.
        remarkEdit.addTextChangedListener(new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void afterTextChanged(Editable s) {
                updateTextColors();
            }
        });

        // Limits the bare car price, which the total treats as units of ten thousand, to two
        // decimals and no leading zero. Each setText call here runs this watcher again with the
        // corrected text.
        nakedCarPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //若有小数点，则小数点后只允许输入两位
                if (s.toString().contains(".")) {
                    // The length cap is 8 characters with a decimal point and 5 without, and it is
                    // switched on each keystroke.
                    nakedCarPriceEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(8)});
                    // Digits after the point are length - 1 - index of the point. For "12.345"
                    // that is 6 - 1 - 2 = 3, so the text is cut to index + 3, giving "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        nakedCarPriceEdit.setText(s);
                        nakedCarPriceEdit.setSelection(s.length());
                    }
                } else {
                    nakedCarPriceEdit.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)});
                }
                //如果输入内容只有"."
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "" + s;
                    nakedCarPriceEdit.setText(s);
                    nakedCarPriceEdit.setSelection(2);
                }
                //如果第一个字符为0，同时字符总个数大于1且第二个字符不是点，则不允许输入
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        nakedCarPriceEdit.setText(s.subSequence(0, 1));
                        nakedCarPriceEdit.setSelection(1);
                        return;
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after any correction above, so the colors and the total see the final text.
                updateTextColors();
                updateTotalPrice();
            }
        });
    }

    /**
     * Sums the landed total: the bare price is scaled by 10000 and added to the five other prices,
     * which are read as whole numbers. For example, "12.5" with a plate fee of 500 gives 125000 +
     * 500 = 125500. Empty fields count as 0, and the compound += casts the float product back to
     * int, dropping any fraction. Each non-empty extra price must be a whole number for
     * Integer.valueOf to parse it.
     */
    public void updateTotalPrice(){
        int priceInt = 0;
        if(!TextUtils.isEmpty(nakedCarPriceEdit.getText().toString())){
            priceInt += Float.valueOf(nakedCarPriceEdit.getText().toString())*10000;
        }
        for(int i=0; i<priceInputs.size(); i++){
            if(!TextUtils.isEmpty(priceInputs.get(i).getEditText().getText().toString())){
                priceInt += Integer.valueOf(priceInputs.get(i).getEditText().getText().toString());
            }
        }
        totalPriceText.setText(""+priceInt);
    }

    /**
     * Asks whether to publish another car. onConfirm does nothing, so the page stays open with its
     * current contents; onCancel2 closes it.
     */
    public void showContinueDialog(String content) {
        DialogUtils.showConfirmDialog(
                this,
                content, "", "",
                Gravity.CENTER, "",
                new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel2() {
                        finish();
                    }
                });

    }

    /**
     * Checks, in order, that a model, colors and a bare price are present and that every picture
     * has finished uploading. The first failure shows a toast and stops. It then copies all
     * fields, disables the submit button and sends one addGoods request.
     */
    public void submitPublish(){
        if("".equals(carCategoryText.getText().toString())){
            ToastHelper.getInstance().showCustomToast("");
            return;
        }else if("".equals(carColorText.getText().toString())){
            ToastHelper.getInstance().showCustomToast("");
            return;
        } else if(TextUtils.isEmpty(nakedCarPriceEdit.getText().toString())){
            ToastHelper.getInstance().showCustomToast("");
            return;
        } else if (!uploadGridLayout.isAllUploaded()) {
            ToastHelper.getInstance().showCustomToast("请确保所有图片上传成功后再提交！");
            return;
        }

        // Same ×10000 conversion as updateTotalPrice, so "12.5" is sent as "125000".
        int nakedPriceInt = 0;
        if(!TextUtils.isEmpty(nakedCarPriceEdit.getText().toString())){
            nakedPriceInt += Float.valueOf(nakedCarPriceEdit.getText().toString())*10000;
        }

        platePrice = platePriceInput.getEditText().getText().toString();
        purchasePrice = purchasePriceInput.getEditText().getText().toString();
        travelPrice = travelPriceInput.getEditText().getText().toString();
        salePrice = salePriceInput.getEditText().getText().toString();
        businessRisk = businessRiskInput.getEditText().getText().toString();
        totalPrice = totalPriceText.getText().toString();
        insureExplain = insureExplainEdit.getText().toString();
        remark = remarkEdit.getText().toString();
        // Pictures are sent as the JSON text the grid returns.
        String pics = uploadGridLayout.getPicsJson();
        // The button stays disabled until onFinished, which blocks a second submit while the
        // request is running.
        titleBar.getRightView().setEnabled(false);
        LoadingDialog.showLoading(this);
        ApiRequests.addGoods(carName, outColor, innerColor, seriesId, customModelFlag, categoryId, guidePrice,
                ""+nakedPriceInt, platePrice, purchasePrice, travelPrice, salePrice, businessRisk, totalPrice, insureExplain, remark,
                pics, new HttpCallback() {
            @Override public void onSuccess(String response) {
                super.onSuccess(response);
                // 通知展车列表刷新
                de.greenrobot.event.EventBus.getDefault().post(new GoodsListInfoEvent(GoodsListInfoEvent.ACTION.add));
                // 提交成功之后判断是否继续发布
                showContinueDialog("发布展车成功，是否继续发布？");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }

            // Re-enables submit once the request has ended.
            @Override public void onFinished() {
                super.onFinished();
                titleBar.getRightView().setEnabled(true);
            }

        });
    }

    /**
     * A result code of 0 (RESULT_CANCELED) returns at once, and only RESULT_OK results are read.
     * The request code picks the branch, and the labels are recolored afterwards.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 0) {

            return;
        }

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // 车型的返回
                    CarSeries mCarSeries = (CarSeries) data.getSerializableExtra("carseries");
                    CarCategory mCarCategory = (CarCategory) data.getSerializableExtra("carcategory");
                    String mCustomModel = data.getStringExtra("custommodel");
					
                    // A new model voids the chosen colors, so the color text is cleared and
                    // greyed, and submitPublish refuses to send until colors are picked again.
                    carColorText.setTextColor(ContextCompat.getColor(this, R.color.color_dddddd));
                    carColorText.setText("");
					// The picker answers in one of two shapes: CarSeries/CarCategory objects, or
					// flat extras holding names, ids and an int price.
					if(mCarSeries != null){
						seriesId = mCarSeries.getId();
						StringBuffer sb = new StringBuffer(mCarSeries.getName());
						sb.append("\n");
						guidePrice = null;

						if(mCarCategory != null){
							carName = mCarCategory.getName();
							sb.append(carName);
							categoryId = mCarCategory.getId();
							customModelFlag = 0;
							if(mCarCategory.getPrice() > 0){
								sb.append("\n");
								sb.append(""+PriceDisplayUtils.formatPriceInWan(mCarCategory.getPrice()));
								guidePrice = String.valueOf(mCarCategory.getPrice());
							}
						}else{
							// Without a category, the custom model name from the result is used,
							// the car becomes a custom model and the bare price is cleared.
							carName = mCustomModel;
							sb.append(carName);
							sb.append("\n");
							sb.append("");
							categoryId = 0;
							customModelFlag = 1;
							nakedCarPriceEdit.setText("");
						}
						
						carCategoryText.setText(sb.toString());
					}else{
						String carSeriesName = data.getStringExtra("carSeriesName");
						String carCategoryName = data.getStringExtra("carCategoryName");
						String carModel = data.getStringExtra("carModel");
						// The flat shape always counts as a catalog model; a missing price becomes
						// "0", and the text shows the formatted int price.
						guidePrice = data.getIntExtra("carPrice", 0)+"";
						categoryId = data.getLongExtra("carCategoryId", 0);
						seriesId = data.getLongExtra("", 0);
						
						// The car name is the model text followed directly by the category name,
						// with no separator.
						carName = carModel + carCategoryName;
						customModelFlag = 0;
						StringBuilder sb = new StringBuilder(carSeriesName);
						sb.append("\n");
						sb.append(carName);
						sb.append("\n");
						sb.append(""+PriceDisplayUtils.formatPriceInWan(data.getIntExtra("carPrice", 0)));
						carCategoryText.setText(sb.toString());
					}
                    break;
                case 2:
                    innerColor = data.getStringExtra("inner");
                    outColor = data.getStringExtra("out");
                    carColorText.setText(outColor +"/"+ innerColor);
                    break;
                // Camera result: the file path comes from photoUri. An upload-again position of -1
                // adds a new picture; any other position replaces the picture in that slot.
                case optionThree:
                    String photoPath = null;
                    try {
                        photoPath =
                                TUriParse.getFilePathWithUri(photoUri, this);
                        if (uploadGridLayout.getUploadAgainPos() == -1) {
                            uploadGridLayout.addImage(photoPath);
                        } else {
                            uploadGridLayout.replaceImage(photoPath);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Gallery result: the picked image's uri comes in data, and it is added or
                // replaces a slot by the same rule.
                case optionFour:
                    if (data != null) {
                        try {
                            photoPath =
                                    TUriParse.getFilePathWithUri(data.getData(), this);
                            if (uploadGridLayout.getUploadAgainPos() == -1) {
                                uploadGridLayout.addImage(photoPath);
                            } else {
                                uploadGridLayout.replaceImage(photoPath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Multi-select result: each path in the result list is added as a new image in
                // order, and a null or empty list adds nothing.
                case optionFive:
                    if (data != null) {
                        List<String> lists = data.getStringArrayListExtra("result");
                        if (lists == null || lists.size() <= 0) {
                            break;
                        }
                        for (int i = 0; i < lists.size(); i++) {
                            uploadGridLayout.addImage(lists.get(i));
                        }
                    }
                   break;
            }
            // Runs for every accepted result, camera and gallery ones included, so the picture
            // label reflects new images.
            updateTextColors();
        }
    }

    // 要重写的
    @Override protected void permissionGranted() {
        // Once the permission is granted, the grid is told to start uploading.
        super.permissionGranted();
        uploadGridLayout.triggerUpload();
    }

    /**
     * 进入发布展车页
     * @param context
     */
    public static void launch(Context context) {
        // Opens an empty form.
        Intent intent = new Intent(context, PublishShowCarActivity.class);
        context.startActivity(intent);

    }

    /**
     * 进入发布展车页
     * @param context
     * @param cSourceInfo
     */
    public static void launchWithSourceInfo(Context context, CSourceInfo cSourceInfo) {
        // Opens the form prefilled; the key matches the one getIntentData reads, and CSourceInfo
        // travels as a Serializable extra.
        Intent intent = new Intent(context, PublishShowCarActivity.class);
        intent.putExtra("cSourceInfo", cSourceInfo);
        context.startActivity(intent);
    }

}
