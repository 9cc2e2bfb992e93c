/*
 * Runs a form for publishing or editing a vehicle listing: series and model, colours, price and
 * discount, region, periods, remarks, configuration text, VIN and pictures. The launch extras
 * choose the mode. A uid fetches the listing and fills the form. A passed CSourceInfo fills the
 * form directly, and in batch mode submit returns the edited object to the caller instead of
 * calling the API. With neither, the form starts blank and is partly restored from an SpUtils
 * draft. Child screens report back through onActivityResult, and each choice is kept both in the
 * views and in mirror fields such as carSeries, carCategory, quoteType and carRegion, which the
 * submit paths read. On submit, the displayed prices are turned back into integers by multiplying
 * by 10000, and the draft is saved on back navigation and after a successful publish.
 */
package com.telvitix.app.activity.obravik;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.activity.CarBrandListActivity;
import com.telvitix.app.activity.ColorSelectActivity;
import com.telvitix.app.activity.EdPriceActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.CarCategory;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.bean.SettingPriceResult;
import com.telvitix.app.bean.User;
import com.telvitix.app.event.CSourceEvent;
import com.telvitix.app.event.PublishObraVikEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceInfo;
import com.telvitix.app.newbean.CSourcePictureInfo;
import com.telvitix.app.newbean.PublishObraVikInfo;
import com.telvitix.app.other.AddressInitTask;
import com.telvitix.app.other.photo.IntentUtils;
import com.telvitix.app.other.photo.TUriParse;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.ImageFileUtils;
import com.telvitix.app.utils.ImageSelectorConfig;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.SpUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadGridLayout;
import com.telvitix.app.view.UploadView;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布车源界面
 */
@ContentView(value = R.layout.activity_publish_car_source)
public class PublishObraVikActivity extends BaseActivity {

    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;
    @ViewInject(R.id.tobView)
    private TobView titleBar;
    @ViewInject(R.id.scroll_view)
    private ScrollView scrollView;
    @ViewInject(R.id.rlyt_select_car_category)
    private RelativeLayout carCategoryLayout;
    @ViewInject(R.id.tv_car_category_tip)
    private TextView carCategoryTip;
    @ViewInject(R.id.et_car_category)
    private TextView carCategoryInput;
    @ViewInject(R.id.rlyt_select_car_color)
    private RelativeLayout carColorLayout;
    @ViewInject(R.id.tv_car_color_tip)
    private TextView carColorTip;
    @ViewInject(R.id.et_car_color)
    private TextView carColorInput;
    @ViewInject(R.id.tv_discount_tip)
    private TextView discountTip;
    @ViewInject(R.id.tv_discount)
    private TextView discountText;
    @ViewInject(R.id.et_car_price)
    private EditText carPriceInput;
    @ViewInject(R.id.tv_car_source_region_tip)
    private TextView regionTip;
    @ViewInject(R.id.rlyt_car_source_region)
    private RelativeLayout regionLayout;
    @ViewInject(R.id.et_car_source_region)
    private EditText regionInput;
    @ViewInject(R.id.tv_car_source_status_tip)
    private TextView statusTip;
    @ViewInject(R.id.rlyt_car_source_status)
    private RelativeLayout statusLayout;
    @ViewInject(R.id.et_car_source_status)
    private EditText statusInput;
    @ViewInject(R.id.tv_area_remark_tip)
    private TextView areaRemarkTip;
    @ViewInject(R.id.et_area_remark)
    private EditText areaRemarkInput;
    @ViewInject(R.id.tv_remark_tip)
    private TextView remarkTip;
    @ViewInject(R.id.et_remark)
    private EditText remarkInput;
    @ViewInject(R.id.et_car_num)
    private EditText carNumInput;
    @ViewInject(R.id.et_buyer_deposit)
    private EditText buyerDepositInput;
    @ViewInject(R.id.ll_company_show)
    private LinearLayout companyLayout;
    @ViewInject(R.id.rlyt_pickup_period)
    private RelativeLayout pickupPeriodLayout;
    @ViewInject(R.id.et_pickup_period)
    private EditText pickupPeriodInput;
    @ViewInject(R.id.tv_pickup_period_tip)
    private TextView pickupPeriodTip;
    @ViewInject(R.id.rlyt_invoice_period)
    private RelativeLayout invoicePeriodLayout;
    @ViewInject(R.id.et_invoice_period)
    private EditText invoicePeriodInput;
    @ViewInject(R.id.tv_invoice_period_tip)
    private TextView invoicePeriodTip;
    @ViewInject(R.id.rlyt_available_period)
    private RelativeLayout availablePeriodLayout;
    @ViewInject(R.id.et_available_period)
    private EditText availablePeriodInput;
    @ViewInject(R.id.tv_available_period_tip)
    private TextView availablePeriodTip;
    @ViewInject(R.id.upload_gridlayout)
    private UploadGridLayout uploadGrid;
    @ViewInject(R.id.rlyt_configuration)
    private RelativeLayout configurationLayout;
    @ViewInject(R.id.tv_configuration_tip)
    private TextView configTip;
    @ViewInject(R.id.et_configuration)
    private EditText configurationInput;
    @ViewInject(R.id.rlyt_configuration_price)
    private RelativeLayout configPriceLayout;
    @ViewInject(R.id.tv_configuration_price_tip)
    private TextView configPriceTip;
    @ViewInject(R.id.tv_configuration_price_unit_tip)
    private TextView configPriceUnitTip;
    @ViewInject(R.id.et_configuration_price)
    private EditText configPriceInput;
    @ViewInject(R.id.tv_vin_code_tip)
    private TextView vinCodeTip;
    @ViewInject(R.id.et_vin_code)
    private EditText vinCodeInput;
    @ViewInject(R.id.rlyt_area_remark)
    private RelativeLayout areaRemarkLayout;
    @ViewInject(R.id.rlyt_remark)
    private RelativeLayout remarkLayout;

    @ViewInject(R.id.tv_upload_img_tip)
    private TextView uploadImgTip;
    @ViewInject(R.id.tv_upload_img_count)
    private TextView uploadImgCount;

    @ViewInject(R.id.rlyt_discount)
    private RelativeLayout discountLayout;

    @ViewInject(R.id.llyt_root)
    private LinearLayout rootLayout;

    /**
     * Set in initView when the current user id equals 10000. It shows the company section, and
     * submitObraVik then requires a car count and a buyer deposit and sends them.
     */
    private boolean isSpecialUser;
    /**
     * Listing uid from the launch intent. When it is non-empty, initData loads the listing from
     * the server instead of filling from sourceInfo.
     */
    private String obraVikUid;
    /**
     * Listing being edited, taken from the intent or from the detail response. buildSourceInfo
     * writes the form back into this same object and returns it, so batch mode needs it non-null.
     */
    private CSourceInfo sourceInfo;
    /**
     * True only when launched by startForBatch. The model cannot be changed, and the submit action
     * validates and finishes with RESULT_OK and the edited listing instead of publishing.
     */
    private boolean batchPublish;

    private Dialog configDialog;
    /**
     * Parsed from the inputs only for the special user, just before the publish request. Otherwise
     * they keep their initial 0 and are still passed to the API.
     */
    private int carNum;
    private long buyerDeposit;
    /**
     * File URI handed to the camera intent. It is read back under requestConfigImage in
     * onActivityResult, because the camera result itself carries no path.
     */
    private Uri capturedUri;

    /**
     * Mirror of the chosen model. carSeries is read without null checks by every submit path and
     * by the draft restore. carCategory is null when the model was typed by hand, and that null is
     * what the other handlers test.
     */
    private CarSeries carSeries;
    private CarCategory carCategory = null;
    private String carName;
    private String customModel;//手动输入车型
    private String outColor;
    private String innerColor;
    private int inputCarFlag = 0;//是否手动输入车型:1是,0是选择车型
    /**
     * Server id of the picked model, 0 for a hand-typed one. buildSourceInfo writes it only when
     * inputCarFlag is 0.
     */
    private long categoryId = 0;
    /**
     * 1 or 0, mirroring the boolean quote-is-down flag of the listing. It is reset to 1 whenever a
     * new model is chosen.
     */
    private int quoteDown = 1;
    /**
     * Quote kind. 0 formats the discount as a money amount and 1 as points. 2 is forced for
     * hand-typed models and for models without a guide price, and for 2 no discount is parsed from
     * the view.
     */
    private int quoteType = 0;
    /**
     * Price settings handed to EdPriceActivity and returned from it. It is set to null whenever
     * the model or the configuration price changes, so the editor does not reopen with settings
     * from a previous base price.
     */
    private SettingPriceResult priceSetting;
    /**
     * carStatus comes from the two-item status dialog as 0 or 1. The three periods default to 7
     * and are reset to 7 when a blank form is prepared.
     */
    private int carStatus = 1;
    private int pickupPeriod = 7;
    private int invoicePeriod = 7;

    private int availablePeriod = 7;
    /**
     * Taken from the region picker's cityId or from the listing, with null mapped to 0. It is sent
     * with the publish request.
     */
    private long provinceId ;

    /**
     * Request codes for startActivityForResult. requestPlaceholder has the same value 1 as
     * requestCarCategory. The price editor also returns under request code 1 and is told apart
     * only by its result code 30.
     */
    private final int requestCarCategory = 1;
    private final int requestCarColor = 2;
    private final int requestPlaceholder = 1;
    private final int requestConfigImage = 3;
    private final int requestGalleryImage = 4;
    private final int requestMultiImage = 5;

    /**
     * Preference keys for the draft. saveDraft writes the car name, series, category,
     * configuration price and available period. The blank-form branch of fillFromSourceInfo reads
     * them back.
     */
    private String CAR_NAME_FIELD = "SAVE_CAR_NAME_FIELD";
    private String CAR_SERIES_FIELD = "SAVE_CAR_SERIES_FIELD";
    private String CAR_CATEGORY_FIELD = "SAVE_CAR_CATEGORY_FIELD";

    private String CONFIGURATION_PRICE = "SAVE_CONFIGURATION_PRICE";
    private String CAR_SOURCE_REGION_FIELD = "SAVE_CAR_SOURCE_REGION_FIELD";
    private String SALE_AREA_FIELD = "SAVE_SALE_AREA_FIELD";
    private String REMARK_FIELD = "SAVE_REMARK_FIELD";
    private String AVAILABLE_FIELD = "SAVE_AVAILABLE_FIELD";


    private boolean pendingFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        // Reads the three extras that pick the mode. startByUid sets uid, and startForBatch sets
        // cSourceInfo together with batchPublish.
        super.getIntentData();
        if (getIntent() != null) {
            obraVikUid = getIntent().getStringExtra("uid");
            sourceInfo = (CSourceInfo) getIntent().getSerializableExtra("cSourceInfo");
            batchPublish = getIntent().getBooleanExtra("batchPublish", false);
        }
    }

    @Override
    protected void initView() {
        titleBar.setTitle("");
        // The right title view gets an icon drawn to its own minimum size through setBounds, which
        // setCompoundDrawables needs to render it.
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);

        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
        titleBar.getRightView().setText("");

        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_submit);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(drawable, null, null, null);

        // Only the user with id 10000 sees the company section and becomes the special user whose
        // count and deposit are validated and sent.
        if (BaseApplication.getCurrentUserId() == 10000L) {
            companyLayout.setVisibility(View.VISIBLE);
            isSpecialUser = true;
        } else {
            companyLayout.setVisibility(View.GONE);
            isSpecialUser = false;
        }

    }

    @Override
    protected void initData() {
        // Upload endpoint used by the grid for each picture it uploads.
        uploadGrid.setUploadPath("https://api.autotrade.example/fileupload/obravik");
        uploadGrid.setTitle("");
        // A non-empty uid means edit-by-id, and the form is filled only after the detail response
        // arrives. Otherwise the form is filled at once, from sourceInfo or as a blank form.
        if (!TextUtils.isEmpty(obraVikUid)) {
            loadObraVikDetail();
        }else{
            fillFromSourceInfo();
        }

    }

    /**
     * Fills the form in one of two ways. If sourceInfo is set, its values are mirrored into the
     * fields and views. If not, defaults are restored and the draft is applied. In both branches
     * the category text is built as series name, newline, model name, plus a further line with the
     * guide price for a non-configured model that has one.
     */
    public void fillFromSourceInfo(){
        //编辑车源是不需要草稿功能的
        if (sourceInfo != null) {
            carName = sourceInfo.getCarName();
            carSeries = new CarSeries();
            carSeries.setId(sourceInfo.getSeriesId());
            carSeries.setName(sourceInfo.getSeriesName());
            // A null or non-positive category id marks a hand-typed model. carCategory then stays
            // null, and the else branch treats carName as customModel.
            if (sourceInfo.getCategoryId() != null && sourceInfo.getCategoryId() > 0) {
                carCategory = new CarCategory();
                carCategory.setId(sourceInfo.getCategoryId());
                carCategory.setName(sourceInfo.getCategoryName());
                carCategory.setPrice(sourceInfo.getGuidePrice());
                carCategory.setIsConfigCar(sourceInfo.getIsConfigCar());
            }
            carCategoryInput.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            outColor = sourceInfo.getOutColor();
            innerColor = sourceInfo.getInnerColor();
            quoteDown = sourceInfo.getQuoteIsDown()?1:0;
            quoteType = sourceInfo.getQuoteType();
            inputCarFlag = sourceInfo.getIsInputCar()?1:0;
            StringBuilder sb = new StringBuilder("");
            sb.append(carSeries.getName()+"\n");
            // The configuration-price row is hidden first and shown again only for a configured
            // model (isConfigCar 1), whose price is entered by the user rather than taken from the
            // model.
            configPriceLayout.setVisibility(View.GONE);
            if (carCategory != null) {
                sb.append(carName);
                categoryId = carCategory.getId();
                if (carCategory.getIsConfigCar() == 1) {
                    configPriceLayout.setVisibility(View.VISIBLE);
                    configurationLayout.setVisibility(View.VISIBLE);
                    // The guide price goes into the editable configuration-price field. The field
                    // width is then set to the width of its text measured at 12sp, the same sizing
                    // the text watcher applies on each edit.
                    configPriceInput.setText(PriceDisplayUtils.formatPriceWanCompact(sourceInfo.getGuidePrice()));
                    if (configPriceInput.getText().length() > 0) {
                        TextPaint paintTwo = new TextPaint();
                        paintTwo.setTextSize(DensityUtils2.spToPx(context, 12.0F));
                        configPriceInput.setWidth((int) paintTwo.measureText(configPriceInput.getText().toString()));
                    } else {
                        TextPaint paintTwo = new TextPaint();
                        paintTwo.setTextSize(DensityUtils2.spToPx(context, 12.0F));
                        configPriceInput.setWidth((int) paintTwo.measureText(""));
                    }

                } else if (carCategory.getPrice() > 0) {
                    sb.append("\n");
                    sb.append(""+PriceDisplayUtils.formatPriceInWan(carCategory.getPrice()));
                }
            } else {
                customModel = carName;
                sb.append(customModel);
                categoryId = 0;
            }
            carCategoryInput.setText(sb.toString());
            carColorInput.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            carColorInput.setText(outColor+"/"+innerColor);
            priceSetting = new SettingPriceResult();
            priceSetting.setQuoteType(quoteType);
            priceSetting.setQuoteIsDown(quoteDown);

            // Discount text is shown only when the listing has a positive quote money or quote
            // point and quoteType is 0 or 1. The matching value is also copied into priceSetting,
            // so the price editor opens with it.
            if (sourceInfo.getQuoteMoney() > 0 || sourceInfo.getQuotePoint() > 0) {
                discountText.setVisibility(View.GONE);
                if (quoteType == 0) {
                    PriceDisplayUtils.showQuoteMoney(discountText, sourceInfo.getQuoteIsDown(), sourceInfo.getQuoteMoney());
                    priceSetting.setQuoteMoney(String.valueOf(sourceInfo.getQuoteMoney()));
                    discountText.setVisibility(View.VISIBLE);
                } else if (quoteType == 1) {
                    PriceDisplayUtils.showQuotePoint(discountText, sourceInfo.getQuoteIsDown(), sourceInfo.getQuotePoint());
                    priceSetting.setQuotePoint(String.valueOf(sourceInfo.getQuotePoint()));
                    discountText.setVisibility(View.VISIBLE);
                }
            }
            // The naked price is kept as a string in priceSetting and as formatted text in the
            // price field. The submit paths later parse that text back.
            priceSetting.setNakedCarPrice(String.valueOf(sourceInfo.getNakedCarPrice()));

            carPriceInput.setText(""+PriceDisplayUtils.formatPriceInWan(sourceInfo.getNakedCarPrice()));
            carRegion = sourceInfo.getCarRegion();
            provinceId = sourceInfo.getProvinceId() == null ? 0 : sourceInfo.getProvinceId();
            // Regions 1 to 4 show the province name when it is present and a fixed text otherwise.
            // Region 5 gets a fixed text. Any other value, including 0, leaves the field
            // unchanged, which the region check in validation then sees.
            switch (carRegion){
                case 1:
                    if(EmptyCheckUtils.isEmptyObject(sourceInfo.getProvinceName())){
                        regionInput.setText("");
                    }else{
                        regionInput.setText(""+sourceInfo.getProvinceName());
                    }

                    break;
                case 2:
                    if(EmptyCheckUtils.isEmptyObject(sourceInfo.getProvinceName())){
                        regionInput.setText("");
                    }else{
                        regionInput.setText(""+sourceInfo.getProvinceName());
                    }
                    break;
                case 3:
                    if(EmptyCheckUtils.isEmptyObject(sourceInfo.getProvinceName())){
                        regionInput.setText("");
                    }else{
                        regionInput.setText(""+sourceInfo.getProvinceName());
                    }
                    break;
                case 4:
                    if(EmptyCheckUtils.isEmptyObject(sourceInfo.getProvinceName())){
                        regionInput.setText("");
                    }else{
                        regionInput.setText(""+sourceInfo.getProvinceName());
                    }
                    break;
                case 5:
                    regionInput.setText("");
                    break;
            }

            availablePeriod = sourceInfo.getAvailablePeriod();
            availablePeriodInput.setText(availablePeriod+"");
            carStatus = sourceInfo.getCarStatus();
            // Status text is set only for 0 and 1. Other values leave the field as it was.
            switch (carStatus){
                case 0:
                    statusInput.setText("");
                    break;
                case 1:
                    statusInput.setText("");
                    break;
            }
            pickupPeriod = sourceInfo.getPickupPeriod();
            pickupPeriodInput.setText(pickupPeriod+"");
            invoicePeriod = sourceInfo.getInvoicePeriod();
            // An invoice period of 0 is shown with fixed text instead of the number, matching the
            // first item of selectInvoicePeriod, which maps to 0.
            if(invoicePeriod ==0){
                invoicePeriodInput.setText("");
            }else{
                invoicePeriodInput.setText(invoicePeriod+"");
            }
            if(!TextUtils.isEmpty(sourceInfo.getAreaRemark())){
                areaRemarkInput.setText(sourceInfo.getAreaRemark());
            }
            if(!TextUtils.isEmpty(sourceInfo.getRemark())){
                remarkInput.setText(sourceInfo.getRemark());
            }
            if(!TextUtils.isEmpty(sourceInfo.getConfigRemark())){
                configurationInput.setText(sourceInfo.getConfigRemark());
            }
            if(!TextUtils.isEmpty(sourceInfo.getVinCode())){
                vinCodeInput.setText(sourceInfo.getVinCode());
            }
            // Pictures can arrive as a list of objects and as a JSON array string with a url key
            // per item. Both are added to the grid as already uploaded. A malformed string is only
            // logged, and any pictures added before the failing item stay in the grid.
            if (sourceInfo.getPics() != null && sourceInfo.getPics().size() > 0) {
                List<CSourcePictureInfo> obraVikPictureList = sourceInfo.getPics();
                for (int i = 0; i < obraVikPictureList.size(); i++) {
                    uploadGrid.addUploadedUrl(obraVikPictureList.get(i).getUrl());
                }
            }
            if (sourceInfo.getPicsString() != null) {
                try {
                    JSONArray jsonArray = new JSONArray(
                            sourceInfo.getPicsString());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        uploadGrid.addUploadedUrl(jsonObject.getString("url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // Blank form. A tracking event is recorded, and every mirror field is reset to its
            // default so nothing from an earlier listing reaches the request.
            submitBury(ResultCodes.CODE_1001);
            carCategory = null;
            carName ="";
            customModel = "";
            innerColor = "";
            outColor = "";
            inputCarFlag = 0;
            categoryId = 0;
            quoteDown = 1;
            quoteType = 0;
            carStatus = 1;
            pickupPeriod = 7;
            invoicePeriod = 7;
            availablePeriod = 7;
            carRegion = 0;

            // Scrolls back to the top so the reset form starts at its first field.
            scrollView.fullScroll(ScrollView.FOCUS_UP);

            carColorInput.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
            carColorInput.setText("");
            carPriceInput.setText("");
            carPriceInput.setHintTextColor(getResources().getColor(R.color.color_999999));
            carPriceInput.setHint("");
            regionInput.setText("");
            statusInput.setText("");
            pickupPeriodInput.setText("");
            invoicePeriodInput.setText("");
            areaRemarkInput.setText("");
            remarkInput.setText("");

            // Draft restore. A saved car name implies a saved series, since getName is called on
            // it without a check. A saved category means a picked model. Without one, the name is
            // treated as a hand-typed model with quoteType 2 and inputCarFlag 1.
            carName = SpUtils.getInstance().getString(this,CAR_NAME_FIELD);
            if(!TextUtils.isEmpty(carName)){
                carCategoryInput.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
                StringBuilder sb = new StringBuilder("");
                carSeries = SpUtils.getInstance().getObject(this,CAR_SERIES_FIELD,CarSeries.class);
                carCategory = SpUtils.getInstance().getObject(this,CAR_CATEGORY_FIELD,CarCategory.class);
                sb.append(carSeries.getName()+"\n");
                configPriceLayout.setVisibility(View.GONE);
                if(carCategory !=null){
                    sb.append(carCategory.getName());
                    if (carCategory.getIsConfigCar() == 1) {
                        configPriceLayout.setVisibility(View.VISIBLE);
                        configurationLayout.setVisibility(View.VISIBLE);
                        // The configuration price is restored as the raw text saved from the
                        // field, not reformatted, so it parses the same way as when it was typed.
                        String nakedCarPrice = SpUtils.getInstance().getString(this,CONFIGURATION_PRICE,"");
                        if(!TextUtils.isEmpty(nakedCarPrice)){
                            configPriceInput.setText(nakedCarPrice);
                            if (configPriceInput.getText().length() > 0) {
                                TextPaint paintTwo = new TextPaint();
                                paintTwo.setTextSize(DensityUtils2.spToPx(context, 12.0F));
                                configPriceInput.setWidth((int) paintTwo.measureText(configPriceInput.getText().toString()));
                            } else {
                                TextPaint paintTwo = new TextPaint();
                                paintTwo.setTextSize(DensityUtils2.spToPx(context, 12.0F));
                                configPriceInput.setWidth((int) paintTwo.measureText(""));
                            }
                        }

                    } else if (carCategory.getPrice() > 0) {
                        sb.append("\n");
                        sb.append(""+PriceDisplayUtils.formatPriceInWan(carCategory.getPrice()));
                    }else {
                        // A picked model without a guide price gets quoteType 2, as when the model
                        // comes back from the model picker.
                        quoteType = 2;
                    }
                    carName = carCategory.getName();
                    inputCarFlag = 0;
                    categoryId = carCategory.getId();
                }else{
                    customModel = carName;
                    sb.append(customModel);
                    inputCarFlag = 1;
                    quoteType = 2;
                    categoryId = 0;
                }
                carCategoryInput.setText(sb.toString());
            }else{
                carCategoryInput.setTextColor(ContextCompat.getColor(this, R.color.color_999999));
                carCategoryInput.setText("");
            }
            // A saved available period of 0 counts as absent, so the default 7 is shown. Otherwise
            // the saved value replaces both the field and availablePeriod.
            if(SpUtils.getInstance().getInt(this,AVAILABLE_FIELD,0)!=0){
                availablePeriod = SpUtils.getInstance().getInt(this,AVAILABLE_FIELD);
                availablePeriodInput.setText(SpUtils.getInstance().getInt(this,AVAILABLE_FIELD)+"");
            }else{
                availablePeriodInput.setText(availablePeriod+"");
            }
        }
    }

    /**
     * 表单提交验证
     */
    public boolean validateForm(){
        // Used only by batch mode. It runs the same checks as submitObraVik in the same order:
        // category, colour, configuration price, naked price, region and uploads. It stops at the
        // first failure with a toast and returns false.
        if("".equals(carCategoryInput.getText().toString())){
            ToastHelper.getInstance().showCustomToast("");
            return false;
        }
        if("".equals(carColorInput.getText().toString())){
            ToastHelper.getInstance().showCustomToast("");
            return false;
        }

        if (configPriceLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(configPriceInput.getText().toString())) {
                ToastHelper.getInstance().showCustomToast("");
                return false;
            }
            // A configuration price whose text is exactly 0 is refused.
            if("0".equals(configPriceInput.getText().toString())){
                ToastHelper.getInstance().showCustomToast("配置价不能为0!");
                return false;
            }
        }

        // An empty naked price is accepted only when one can be derived. A configured model
        // derives it from its configuration price, and another picked model from a positive guide
        // price. A hand-typed model must have a naked price entered.
        if (TextUtils.isEmpty(carPriceInput.getText().toString())) {
            if (carCategory != null) {
                if (carCategory.getIsConfigCar() != 1) {
                    if (carCategory.getPrice() <= 0) {
                        //车型没有指导价则必填裸车价
                        ToastHelper.getInstance().showCustomToast("");
                        return false;
                    }
                }
            } else {
                ToastHelper.getInstance().showCustomToast("");
                return false;
            }
        }else{
            if("0".equals(carPriceInput.getText().toString())){
                ToastHelper.getInstance().showCustomToast("裸车价不能为0!");
                return false;
            }
        }
        if(TextUtils.isEmpty(regionInput.getText().toString())){
            ToastHelper.getInstance().showCustomToast("请选择车源所在地区!");
            return false;
        }
        // Refuses while any picture in the grid has not finished uploading.
        if (!uploadGrid.isAllUploaded()) {
            ToastHelper.getInstance().showCustomToast("请确保所有图片上传成功后再提交！");
            return false;
        }
        return true;
    }

    public CSourceInfo buildSourceInfo() {
        // Builds the batch result by writing the form into sourceInfo and returning that same
        // object. Prices become integers by parsing the text as a float and multiplying by 10000.
        // For example, a configuration price of 12.5 gives 125000.
        int nakedCarPrice = 0;
        // With an empty naked price, the value is taken from the configuration price for a
        // configured model or from the model's guide price. Otherwise it stays 0.
        if (TextUtils.isEmpty(carPriceInput.getText().toString())) {
            if (carCategory != null) {
                //配置车型
                if (carCategory.getIsConfigCar() == 1) {
                    nakedCarPrice = (int) (Float.valueOf(configPriceInput.getText()
                            .toString()) * 10000);
                } else if (carCategory.getPrice() > 0) {
                    nakedCarPrice = carCategory.getPrice();
                }
            }
        } else {
            // The last character of the displayed text is dropped before parsing, so the result
            // depends on the text layout written by formatPriceInWan. For example, 23.8 followed
            // by one trailing character gives 238000.
            nakedCarPrice = (int) (Float.valueOf(carPriceInput.getText()
                    .toString().substring(0, carPriceInput.getText().toString().length()-1)) * 10000);
        }
        // The discount is read back from its label. For points, the text minus its last character
        // is kept as it is. For money it is scaled like the prices, so 0.3 followed by one
        // character becomes 3000. quoteType 2 leaves it empty.
        String priceMoney = "";
        if (discountText.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(discountText.getText().toString())) {
                if (quoteType == 1) {
                    //优惠点
                    priceMoney = discountText.getText().toString()
                            .substring(0, discountText.getText().toString().length()-1);
                } else if (quoteType == 0) {
                    priceMoney = (int) (Float.valueOf(discountText.getText().toString()
                            .substring(0, discountText.getText().toString().length()-1))*10000)+"";
                }
            }
        }
        // A guide price is produced only while the configuration row is visible, from the whole
        // configuration-price text. When it stays 0, the guide price already in sourceInfo is
        // kept.
        int guidePrice = 0;
        if (configPriceLayout.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(configPriceInput.getText().toString())) {
                guidePrice =  (int) (Float.valueOf(configPriceInput.getText()
                        .toString().substring(0, configPriceInput.getText().toString().length()))
                        *10000);
            }
        }
        // A hand-typed model is always sent with quoteType 2, whatever the price editor returned.
        if (inputCarFlag == 1) {
            quoteType = 2;
        }

        sourceInfo.setCarName(carName);
        sourceInfo.setOutColor(outColor);
        sourceInfo.setInnerColor(innerColor);
        sourceInfo.setSeriesId(carSeries.getId());
        sourceInfo.setSeriesName(carSeries.getName());
        sourceInfo.setIsInputCar(inputCarFlag==1?true:false);
        // The category id is written only for a picked model, so a hand-typed model keeps whatever
        // id sourceInfo already held.
        if (inputCarFlag == 0) {
            sourceInfo.setCategoryId(categoryId);
        }
        sourceInfo.setQuoteIsDown(quoteDown==1?true:false);
        sourceInfo.setQuoteType(quoteType);
        // The quote is written only when a discount was parsed. Points are rounded to two decimals
        // half up, so 1.255 becomes 1.26. The money string comes from an int cast, so
        // Integer.valueOf parses it without decimals.
        if (!TextUtils.isEmpty(priceMoney)) {
            BigDecimal bg = new BigDecimal(priceMoney);
            if (quoteType == 0) {
                if (TextUtils.isEmpty(priceMoney)) {
                    sourceInfo.setQuoteMoney(0);
                } else {
                    sourceInfo.setQuoteMoney(Integer.valueOf(priceMoney));
                }
            } else if (quoteType == 1) {
                if (TextUtils.isEmpty(priceMoney)) {
                    sourceInfo.setQuotePoint(0.0);
                } else {
                    sourceInfo.setQuotePoint(bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
                }
            }
        }
        sourceInfo.setNakedCarPrice(nakedCarPrice);
        sourceInfo.setCarRegion(carRegion);
        sourceInfo.setAvailablePeriod(availablePeriod);
        sourceInfo.setCarStatus(carStatus);
        sourceInfo.setPickupPeriod(pickupPeriod);
        sourceInfo.setInvoicePeriod(invoicePeriod);
        sourceInfo.setAreaRemark(areaRemarkInput.getText().toString());
        sourceInfo.setRemark(remarkInput.getText().toString());
        if(guidePrice>0){
            sourceInfo.setGuidePrice(guidePrice);
        }
        sourceInfo.setConfigRemark(configurationInput.getText().toString());
        sourceInfo.setVinCode(vinCodeInput.getText().toString());
        // Pictures are stored as the grid's JSON string, the same form fillFromSourceInfo reads
        // back from getPicsString.
        sourceInfo.setPicsString(uploadGrid.getPicsJson());
        return sourceInfo;
    }

    @Override
    protected void initListener() {
        // Many input views forward their clicks to the surrounding layout through performClick, so
        // tapping the field or its row runs the same handler.
        carCategoryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In batch mode the model is fixed, because the caller supplied it and expects it
                // back unchanged.
                if(batchPublish){
                    ToastHelper.getInstance().showCustomToast("车型不可修改！");
                }else {
                    CarBrandListActivity.startForResult(PublishObraVikActivity.this, 2,
                            1);
                }
            }
        });
        carCategoryInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                carCategoryLayout.performClick();
            }
        });
        carColorLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Colours need a model first. A hand-typed model has no id, so 999999 is passed as
                // the model id instead.
                if (carCategory == null && TextUtils.isEmpty(customModel)) {
                    ToastHelper.getInstance().showCustomToast("你还没有选择车型");
                } else {
                    Intent intent = new Intent(PublishObraVikActivity.this, ColorSelectActivity.class);
                    intent.putExtra("",false);
                    if (carCategory != null)
                        intent.putExtra("moudleid", carCategory.getId());
                    else
                        intent.putExtra("moudleid", 999999);
                    startActivityForResult(intent, requestCarColor);
                }
            }
        });
        carColorInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                carColorLayout.performClick();
            }
        });

        // Back saves the draft before finishing. Submit validates and returns the listing in batch
        // mode, and publishes otherwise.
        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                //草稿保存
                saveDraft();
                finish();
            }

            @Override
            public void onRightClick() {
                if (batchPublish) {
                    if (validateForm()) {
                        Intent intent = new Intent();
                        intent.putExtra("cSourceInfo", buildSourceInfo());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }else {
                    submitObraVik();
                }
            }
        });
        statusLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showListDialog(PublishObraVikActivity.this, "", new String[]{"", ""},
                        new DialogUtils.ListItemListener() {
                            @Override
                            public void onItemClick(String result, int which) {
                                // Item 0 sets carStatus 0 and item 1 sets carStatus 1. The view
                                // text is set alongside so it matches fillFromSourceInfo.
                                switch (which) {
                                    case 0:
                                        statusInput.setText("");
                                        carStatus = 0;
                                        break;
                                    case 1:
                                        statusInput.setText("");
                                        carStatus = 1;
                                        break;
                                }
                            }
                            @Override
                            public void onCancel3() {}
                        });
            }
        });

        regionInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                regionLayout.performClick();
            }
        });

        //所在地
        regionLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //调用popup选择所在地
                AddressInitTask addressInitTask = (AddressInitTask) new AddressInitTask(
                PublishObraVikActivity.this, true,"area1.json")
                .execute("","");
                // The task loads area data from a bundled JSON asset and reports a region id, a
                // province name and a city id. Regions 1 to 4 show the province and region 5 a
                // fixed text. The city id becomes provinceId and the region id becomes carRegion.
                addressInitTask.setOnSubmit1(new AddressInitTask.OnSubmit1() {
                    @Override
                    public void submit(long regionId, String province, long cityId) {
                        switch ((int)regionId){
                            case 1:
                                regionInput.setText(""+province);
                                break;
                            case 2:
                                regionInput.setText(""+province);
                                break;
                            case 3:
                                regionInput.setText(""+province);
                                break;
                            case 4:
                                regionInput.setText(""+province);
                                break;
                            case 5:
                                regionInput.setText("");
                                break;
                        }
                        provinceId = cityId;
                        carRegion = (int)regionId;
                    }

                });
            }
        });

        statusInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                statusLayout.performClick();
            }
        });
        pickupPeriodLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPickupPeriod(pickupPeriodInput);
            }
        });
        pickupPeriodInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickupPeriodLayout.performClick();
            }
        });
        invoicePeriodLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectInvoicePeriod(invoicePeriodInput);
            }
        });
        invoicePeriodInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                invoicePeriodLayout.performClick();
            }
        });
        availablePeriodLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAvailablePeriod(availablePeriodInput);
            }
        });
        availablePeriodInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                availablePeriodLayout.performClick();
            }
        });
        uploadGrid.setUploadGridLayoutListener(new UploadGridLayout.UploadGridLayoutListener() {
            @Override
            public void onPhotoRequest() {
                // Creates a fresh file path for each capture and keeps its URI in capturedUri for
                // the camera result.
                String savePath = ImageFileUtils.newImageFilePath();
                capturedUri = Uri.fromFile(new File(savePath));
                startActivityForResult(IntentUtils.getCaptureIntent(capturedUri),
                        requestConfigImage);
            }

            @Override
            public void onPhotoChoice(int choiceType) {
                // A retry from the album opens a single-image gallery pick. Any other choice opens
                // the multi-select screen, capped at maximum minus current children plus one. For
                // example, a maximum of 9 with 4 children allows 6.
                if (choiceType == UploadView.SOURCE_ALBUM_RETRY) {
                    startActivityForResult(IntentUtils.getPickIntentWithGallery(),
                            requestGalleryImage);
                } else {
                    ImgSelConfig config = new ImgSelConfig
                            .Builder(context, ImageSelectorConfig.createImageLoader())
                            .multiSelect(true)
                            .rememberSelected(false)
                            .maxNum( uploadGrid.getMaxNumber()-uploadGrid.getChildCount()+1)
                            .needCamera(false)
                            .build();
                    ImgSelActivity.startActivity(context, config, requestMultiImage);
                }
            }
        });
        uploadGrid.setUploadSuccessCountListenter(new UploadGridLayout.UploadSuccessCountListener() {
            @Override
            public void onSuccessCountChanged(int count) {
                // Shows the uploaded count as (count/max), for example (3/9), grey at zero and
                // dark otherwise.
                if (count == 0) {
                    uploadImgCount.setTextColor(ContextCompat.getColor(PublishObraVikActivity.this, R.color.color_999999));
                } else {
                    uploadImgCount.setTextColor(ContextCompat.getColor(PublishObraVikActivity.this, R.color.color_333333));
                }
                uploadImgCount.setText("(" + count + "/" + uploadGrid.getMaxNumber() + ")");
            }
        });
        configurationLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is taken from the text inputs before the 500-character input dialog opens.
                // The dialog's result then replaces the configuration text.
                vinCodeInput.clearFocus();
                areaRemarkInput.clearFocus();
                remarkInput.clearFocus();
                configDialog = DialogUtils.showInputDialog(PublishObraVikActivity.this,"",
                        configurationInput.getHint().toString(),
                        configurationInput.getText().toString(), 500, new DialogUtils.InputListener() {
                            @Override
                            public void onInput(String result) {
                                configurationInput.setText(result);
                            }
                        });
            }
        });
        configurationInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                configurationLayout.performClick();
            }
        });
        configurationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Opens the price editor. A configured model needs its configuration price first, and that
        // price times 10000 is passed as the base. Another picked model with a guide price passes
        // that price. Without one, and for a hand-typed model, the editor opens with no base. The
        // result comes back under request code 1 with result code 30.
        discountLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                areaRemarkInput.clearFocus();
                remarkInput.clearFocus();
                if (configPriceLayout.getVisibility() == View.VISIBLE
                        && TextUtils.isEmpty(configPriceInput.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("");
                } else if (carCategory == null && TextUtils.isEmpty(customModel)) {
                    ToastHelper.getInstance().showCustomToast("你还没有选择车型");
                } else {
                    if (carCategory != null) {
                        //配置车型
                        if (carCategory.getIsConfigCar() == 1) {
                            int config_price = (int)(Float.valueOf(configPriceInput.getText()
                                .toString())*10000);
                            EdPriceActivity.startForCarCategoryPrice(PublishObraVikActivity.this,
                                    config_price
                                    , 1, priceSetting);
                        } else if (carCategory.getPrice() > 0) {
                            EdPriceActivity.startForCarCategoryPrice(PublishObraVikActivity.this,
                                    carCategory.getPrice(), 1, priceSetting);
                        } else {
                            EdPriceActivity.startForResultOnly(PublishObraVikActivity.this
                                    , 1, priceSetting);
                        }
                    } else if (!TextUtils.isEmpty(customModel)) {
                        EdPriceActivity.startForResultOnly(PublishObraVikActivity.this
                                , 1, priceSetting);
                    }
                }
            }
        });
        carPriceInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The naked-price field is filled only through the price editor, so tapping it
                // opens the editor.
                discountLayout.performClick();
            }
        });
        configPriceInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With a decimal point the field allows 9 characters and two decimals: 12.345 has
                // three digits after the point and is cut to 12.34, with the cursor moved to the
                // end. Without a point the limit is 6 characters.
                if (s.toString().contains(".")) {
                    configPriceInput.setFilters(new InputFilter[] {
                            new InputFilter.LengthFilter(9)
                    });
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        configPriceInput.setText(s);
                        configPriceInput.setSelection(s.length());
                    }
                } else {
                    configPriceInput.setFilters(new InputFilter[] {
                            new InputFilter.LengthFilter(6)
                    });
                }

                // When the text is only a point, it is rewritten and the cursor set to index 2.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "" + s;
                    configPriceInput.setText(s);
                    configPriceInput.setSelection(2);
                }

                // A leading zero not followed by a point is collapsed, so 05 becomes 0, while 0.5
                // is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        configPriceInput.setText(s.subSequence(0, 1));
                        configPriceInput.setSelection(1);
                    }
                }
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                // Resizes the field to its text width at 12sp, as fillFromSourceInfo does, so the
                // unit label stays next to the number.
                if (s.length() > 0) {
                    TextPaint paintTwo = new TextPaint();
                    paintTwo.setTextSize(DensityUtils2.spToPx(context, 12.0F));
                    configPriceInput.setWidth((int) paintTwo.measureText(s.toString()));
                } else {
                    TextPaint paintTwo = new TextPaint();
                    paintTwo.setTextSize(DensityUtils2.spToPx(context, 12.0F));
                    configPriceInput.setWidth((int) paintTwo.measureText(""));
                }
                // Any change to the configuration price invalidates the discount and naked price
                // derived from it, so both are cleared and priceSetting is dropped. Programmatic
                // setText, as in fillFromSourceInfo, also triggers this once the watcher is
                // registered.
                discountText.setVisibility(View.GONE);
                carPriceInput.setText("");
                priceSetting = null;
            }
        });

        areaRemarkLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vinCodeInput.clearFocus();
                areaRemarkInput.clearFocus();
                remarkInput.clearFocus();
                // The area remark is edited in a 500-character input dialog that starts with the
                // current text and writes the result back into the field.
                DialogUtils.showInputDialog(PublishObraVikActivity.this,"",
                        areaRemarkInput.getHint().toString(),
                        areaRemarkInput.getText().toString(), 500, new DialogUtils.InputListener() {
                            @Override
                            public void onInput(String result) {
                                areaRemarkInput.setText(result);
                            }
                        });
            }
        });
        areaRemarkInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                areaRemarkLayout.performClick();
            }
        });
        remarkLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                vinCodeInput.clearFocus();
                areaRemarkInput.clearFocus();
                remarkInput.clearFocus();
                // The remark is edited the same way, with focus cleared first so the dialog's
                // result is not overwritten by a focused field.
                DialogUtils.showInputDialog(PublishObraVikActivity.this,"",
                        remarkInput.getHint().toString(), remarkInput.getText().toString(), 500,
                        new DialogUtils.InputListener() {
                            @Override
                            public void onInput(String result) {
                                remarkInput.setText(result);
                            }
                        });
            }
        });
        remarkInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkLayout.performClick();
            }
        });
        vinCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key also saves the draft, then falls through to the default handling,
        // which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveDraft();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void saveDraft(){
        //草稿保存
        if (!TextUtils.isEmpty(carName)){
            SpUtils.getInstance().put(getBaseContext(),CAR_NAME_FIELD,carName);
        } else {
            SpUtils.getInstance().put(getBaseContext(),CAR_NAME_FIELD,(String)null);
        }
        if(carSeries != null){
            SpUtils.getInstance().put(getBaseContext(),CAR_SERIES_FIELD,carSeries);
        }else{
            SpUtils.getInstance().put(getBaseContext(),CAR_SERIES_FIELD,(Object)null);
        }
        if (carCategory != null) {
            if (carCategory.getIsConfigCar() == 1) {
                if(!TextUtils.isEmpty(configPriceInput.getText().toString())){
                    SpUtils.getInstance().put(getBaseContext(),CONFIGURATION_PRICE,configPriceInput.getText().toString());
                }else{
                    SpUtils.getInstance().put(getBaseContext(),CONFIGURATION_PRICE,(String)null);
                }
            } else {
                SpUtils.getInstance().put(getBaseContext(),CONFIGURATION_PRICE,(String)null);
            }
            SpUtils.getInstance().put(getBaseContext(),CAR_CATEGORY_FIELD,carCategory);
        }else{
            SpUtils.getInstance().put(getBaseContext(),CAR_CATEGORY_FIELD,(Object)null);
        }
        if(availablePeriod != 0){
            SpUtils.getInstance().put(getBaseContext(),AVAILABLE_FIELD,availablePeriod);
        }

    }

    private void selectPickupPeriod(final EditText view) {
        // The chosen item's text is shown in the field, and pickupPeriod is derived from that text
        // through split and Integer.valueOf. An item whose leading part is not numeric would throw
        // NumberFormatException.
        DialogUtils.showListDialog(this, "",
                new String[]{"", "", "",
                        "", ""},
                new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String result, int which) {
                        view.setText(result);
                        pickupPeriod = Integer.valueOf(result.split("")[0]);
                    }

                    @Override
                    public void onCancel3() {
                    }
                });
    }

    private void selectInvoicePeriod(final EditText view) {
        DialogUtils.showListDialog(this, "",
                new String[]{"", "", "",
                        "", "", ""},
                new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String result, int which) {
                        view.setText(result);
                        // The first invoice item maps to period 0. The others are parsed from
                        // their text like the pickup period.
                        if(which ==0){
                            invoicePeriod = 0;
                        }else{
                            invoicePeriod = Integer.valueOf(result.split("")[0]);
                        }
                    }

                    @Override
                    public void onCancel3() {
                    }
                });
    }

    private void selectAvailablePeriod(final EditText view) {
        DialogUtils.showListDialog(this, "", new String[]{"", "", ""},
                new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String result, int which) {
                        view.setText(result);
                        // availablePeriod is parsed from the item's text as in the other period
                        // pickers. saveDraft keeps it for the next blank form.
                        availablePeriod = Integer.valueOf(result.split("")[0]);
                    }

                    @Override
                    public void onCancel3() {
                    }
                });
    }

    private void selectRegion() {
        DialogUtils.showListDialog(this, "", new String[]{"", "",
                        "", "", ""},
                new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String result, int which) {
                        regionInput.setText(result);
                        // Maps the item index to carRegion, so the first item gives region 1 and
                        // the fifth gives region 5.
                        carRegion = which+1;
                    }
                    @Override
                    public void onCancel3() {
                    }
                });
    }


    private long previousBack;
    /**
     * 0 means no region chosen yet. The picker sets values from 1 to 5.
     */
    private int carRegion = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled child screens change nothing. Otherwise result code RESULT_OK is handled by
        // request code, and result code 30 carries the price settings.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case requestCarCategory:
                    //车型
                    if(data !=null){
                        carSeries = (CarSeries) data.getSerializableExtra("carseries");
                        carCategory = (CarCategory) data.getSerializableExtra("carcategory");
                        // A new model clears the colour, configuration and naked prices, the
                        // discount and priceSetting, since all of them belonged to the previous
                        // model.
                        customModel = data.getStringExtra("custommodel");
                        carCategoryInput.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                        carColorInput.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                        carColorInput.setText("");
                        quoteDown = 1;
                        quoteType =0;

                        configPriceLayout.setVisibility(View.GONE);
                        configurationLayout.setVisibility(View.GONE);
                        configPriceInput.setText("");
                        carPriceInput.setText("");
                        discountText.setVisibility(View.GONE);
                        discountText.setText("");
                        priceSetting = null;

                        // With a series object, the result is either a picked model, or a
                        // hand-typed model in custommodel when carcategory is absent.
                        if(carSeries!=null){
                            StringBuffer sb = new StringBuffer(carSeries.getName());
                            sb.append("\n");
                            //选择的是车型
                            if(carCategory!=null){

                                sb.append(carCategory.getName());
                                if (carCategory.getIsConfigCar() == 1) {
                                    configPriceLayout.setVisibility(View.VISIBLE);
                                    configurationLayout.setVisibility(View.VISIBLE);
                                } else if (carCategory.getPrice() > 0) {
                                    sb.append("\n");
                                    sb.append(""+PriceDisplayUtils.formatPriceInWan(carCategory.getPrice()));
                                } else {
                                    quoteType = 2;
                                }
                                carName = carCategory.getName();
                                inputCarFlag = 0;
                                categoryId = carCategory.getId();
                            }else{
                                sb.append(customModel);
                                carName = customModel;
                                inputCarFlag = 1;
                                categoryId = 0;
                                quoteType = 2;
                            }
                            carCategoryInput.setText(sb.toString());
                        }else{
                            // Without a series object the model comes as separate extras. A
                            // CarSeries and a CarCategory are built from them, with the name made
                            // of model plus category name, so carCategory is non-null from here on
                            // and inputCarFlag is 0.
                            String carSeriesName = data.getStringExtra("carSeriesName");
                            String carCategoryName = data.getStringExtra("carCategoryName");
                            String carModel = data.getStringExtra("carModel");
                            int carPrice = data.getIntExtra("carPrice", 0);
                            categoryId = data.getLongExtra("carCategoryId", 0);
                            long carSeriesId = data.getLongExtra("",0);
                            quoteDown = 1;
                            quoteType =0;
                            configPriceLayout.setVisibility(View.GONE);
                            configPriceInput.setText("");
                            carPriceInput.setText("");
                            discountText.setVisibility(View.GONE);
                            discountText.setText("");
                            carName = carModel + carCategoryName;
                            carSeries = new CarSeries();
                            carCategory = new CarCategory();
                            carSeries.setId(carSeriesId);
                            carSeries.setName(carSeriesName);
                            // The model text is stored only when it is non-empty and not the
                            // literal string null.
                            if(!TextUtils.isEmpty(carModel) && !carModel.equals("null")){
                                carCategory.setModel(carModel);
                            }
                            carCategory.setName(carName);
                            carCategory.setId(categoryId);
                            carCategory.setPrice(carPrice);
                            StringBuilder sb =new StringBuilder(carSeriesName);
                            sb.append("\n");
                            sb.append(carName);
                            if(carCategory.getIsConfigCar() ==1){
                                configPriceLayout.setVisibility(View.VISIBLE);
                                configurationLayout.setVisibility(View.VISIBLE);
                            }else if(carCategory.getPrice()>0){
                                sb.append("\n");
                                sb.append(""+PriceDisplayUtils.formatPriceInWan(carCategory.getPrice()));
                            }else{
                                quoteType = 2;
                            }
                            inputCarFlag = 0;
                            carCategoryInput.setText(sb.toString());
                        }
                    }
                    break;
                case requestCarColor:
                    //颜色
                    innerColor = data.getStringExtra("inner");
                    outColor = data.getStringExtra("out");
                    carColorInput.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                    carColorInput.setText(outColor+"/"+innerColor);
                    break;
                case requestConfigImage:
                    try {
                        // Camera result. The path is resolved from capturedUri. An upload-again
                        // position of -1 means append, and any other position replaces the picture
                        // being retried.
                        String picturePath = TUriParse.getFilePathWithUri(capturedUri, this);
                        if (uploadGrid.getUploadAgainPos() == -1) {
                            uploadGrid.addImage(picturePath);
                        } else {
                            uploadGrid.replaceImage(picturePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case requestGalleryImage:
                    if (data != null) {
                        try {
                            // Gallery result, handled like the camera except that the URI comes
                            // from the returned intent.
                            String picturePath = TUriParse.getFilePathWithUri(data.getData(),
                                    this);
                            if (uploadGrid.getUploadAgainPos() == -1) {
                                uploadGrid.addImage(picturePath);
                            } else {
                                uploadGrid.replaceImage(picturePath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case requestMultiImage:
                    if (data != null) {
                        // Multi-select result. Each returned path is appended as a new picture.
                        List<String> dataList = data.getStringArrayListExtra("result");
                        if (dataList != null && dataList.size() > 0) {
                            for (int i = 0; i < dataList.size(); i++) {
                                uploadGrid.addImage(dataList.get(i));
                            }
                        }
                    }
                    break;
            }
        }else if(resultCode == 30){
            if (requestCode == 1){
                // Price editor result. quoteType and quoteDown follow the editor. The naked price
                // comes back as an integer string and is reformatted for display. Kinds 0 and 1
                // show the discount label, and any other kind hides it, so no discount is sent.
                priceSetting = (SettingPriceResult) data.getSerializableExtra("settingPriceResult");
                quoteType = priceSetting.getQuoteType();
                carPriceInput.setText(""+ PriceDisplayUtils.formatPriceInWan(Integer.parseInt(priceSetting.getNakedCarPrice())));
                quoteDown = priceSetting.getQuoteIsDown();
                if(quoteType ==0){
                    discountText.setVisibility(View.VISIBLE);
                    PriceDisplayUtils.showQuoteMoney(discountText, priceSetting.getQuoteIsDown() == 1, Integer.parseInt(priceSetting.getQuoteMoney()));
                }else if(quoteType ==1){
                    discountText.setVisibility(View.VISIBLE);
                    PriceDisplayUtils.showQuotePointText(discountText,priceSetting.getQuoteIsDown()==1,priceSetting.getQuotePoint());
                }else {
                    discountText.setVisibility(View.GONE);
                }
            }
        }
    }

    public void showPublishSuccess(String content) {
        // A confirm does nothing, and cancelling finishes the activity. Both dialogs follow this
        // pattern.
        DialogUtils.showSelectDialogWithColor(this, "车源发布成功", content, "",
                "", Gravity.CENTER, "", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel2() {
                        finish();
                    }

                });
    }

    public void showUpdateSuccess(String content) {
        // Same dialog as after a new publish, with left-aligned content, shown when an identical
        // listing was updated.
        DialogUtils.showSelectDialogWithColor(this, "车源更新成功", content, "",
                "", Gravity.LEFT, "", new DialogUtils.DialogClickListener() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel2() {
                        finish();
                    }
                });
    }

    public void submitObraVik() {
        // Validates, derives the request values and publishes. The special user must enter a car
        // count and a deposit, parsed with valueOf, which throws on text that is not a number. The
        // remaining checks follow validateForm's order and stop at the first failure with a toast.
        if(isSpecialUser){
            if(TextUtils.isEmpty(carNumInput.getText().toString())){
                ToastHelper.getInstance().showCustomToast("");
                return;
            }
            carNum = Integer.valueOf(carNumInput.getText().toString());
            if(TextUtils.isEmpty(buyerDepositInput.getText().toString())){
                ToastHelper.getInstance().showCustomToast("");
                return;
            }
            buyerDeposit = Long.valueOf(buyerDepositInput.getText().toString());
        }
        if("".equals(carCategoryInput.getText().toString())){
            ToastHelper.getInstance().showCustomToast("");
            return;
        }
        // A tracking event with series name, car name and category id is sent once a model is
        // present, before the remaining checks run.
        Map<String,String> map = new HashMap<>();
        map.put("seriesName",carSeries.getName());
        map.put("categoryName",carName);
        map.put("categoryId",String.valueOf(categoryId));
        submitBury(ResultCodes.CODE_1002,map);
        if("".equals(carColorInput.getText().toString())){
            ToastHelper.getInstance().showCustomToast("");
            return;
        }

        if (configPriceLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(configPriceInput.getText().toString())) {
                ToastHelper.getInstance().showCustomToast("");
                return;
            }
            if("0".equals(configPriceInput.getText().toString())){
                ToastHelper.getInstance().showCustomToast("配置价不能为0!");
                return;
            }
        }

        // The naked price is sent as a string of an integer. It comes from the price field minus
        // its last character times 10000, or, when that field is empty, from the configuration
        // price or the guide price.
        String nakedCarPrice = "";
        if (TextUtils.isEmpty(carPriceInput.getText().toString())) {
            if (carCategory != null) {
                //配置车型
                if (carCategory.getIsConfigCar() == 1) {
                    nakedCarPrice = (int)(Float.valueOf(configPriceInput.getText()
                            .toString())*10000) + "";
                } else if (carCategory.getPrice() > 0) {
                    nakedCarPrice = carCategory.getPrice() + "";
                }else {
                    ToastHelper.getInstance().showCustomToast("");
                    return;
                }
            }else{
                ToastHelper.getInstance().showCustomToast("");
                return;
            }
        } else {
            if("0".equals(carPriceInput.getText().toString())){
                ToastHelper.getInstance().showCustomToast("裸车价不能为0!");
                return;
            }
            nakedCarPrice = (int) (Float.valueOf(carPriceInput.getText()
                    .toString().substring(0, carPriceInput.getText().toString().length()-1))*10000) + "";
        }
        if(TextUtils.isEmpty(regionInput.getText().toString())){
            ToastHelper.getInstance().showCustomToast("请选择车源所在地区!");
            return;
        }
        if (!uploadGrid.isAllUploaded()) {
            ToastHelper.getInstance().showCustomToast("请确保所有图片上传成功后再提交！");
            return;
        }
        // Discount and guide price are derived as in buildSourceInfo, but as strings that stay
        // empty when there is nothing to send.
        String priceMoney = "";
        if (discountText.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(discountText.getText().toString())) {
                if (quoteType == 1) {
                    //优惠点
                    priceMoney = discountText.getText().toString()
                            .substring(0, discountText.getText().toString().length()-1);
                } else if (quoteType == 0) {
                    priceMoney = (int) (Float.valueOf(discountText.getText().toString()
                            .substring(0, discountText.getText().toString().length()-1))*10000)+"";
                }
            }
        }
        String guidePrice = "";
        if (configPriceLayout.getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(configPriceInput.getText().toString())) {
                guidePrice =  (int) (Float.valueOf(configPriceInput.getText()
                        .toString().substring(0, configPriceInput.getText().toString().length()))
                        *10000)+"";
            }
        }
        if (inputCarFlag == 1) {
            quoteType = 2;
        }

        String pics = uploadGrid.getPicsJson();
        // Submit is disabled and the loading view shown until onFinished, so a second tap cannot
        // start a parallel request.
        titleBar.getRightView().setEnabled(false);
        statusView.showLoading();
        // priceMoney is passed in two argument positions together with quoteType, along with every
        // form value.
        ApiRequests.publishObraVik(isSpecialUser, carNum, buyerDeposit, carName, outColor, innerColor, carSeries.getId(),
                inputCarFlag, categoryId, quoteDown, quoteType, priceMoney,priceMoney,
                nakedCarPrice,
                carRegion, availablePeriod, carStatus, pickupPeriod, invoicePeriod,
                areaRemarkInput.getText().toString(), remarkInput.getText().toString(),
                guidePrice, pics, configurationInput.getText().toString(), vinCodeInput.getText().toString(),
                provinceId,
                new HttpCallback() {
                    @Override
                    public void onSuccess(String str) {
                        // The response is a list of outcomes, and the draft is saved first.
                        // Operation 0 is a new listing, which posts PublishObraVikEvent. Operation
                        // 1 means an identical listing was updated, which posts CSourceEvent with
                        // its uid. Dialogs appear only while the activity is not finishing.
                        saveDraft();
                        Gson gson = new Gson();
                        List<PublishObraVikInfo> infos = gson.fromJson(str,
                                new TypeToken<List<PublishObraVikInfo>>() {
                                }.getType());
                        if (infos != null && !infos.isEmpty()) {
                            for (PublishObraVikInfo dataInfo : infos) {
                                if (dataInfo.getOperation() != null && dataInfo.getOperation() == 0) {
                                    EventBus.getDefault().post(new PublishObraVikEvent());
                                    if (!PublishObraVikActivity.this.isFinishing()) {
                                        showPublishSuccess("是否继续发布车源？");
                                    }
                                } else if (dataInfo.getOperation() != null
                                        && dataInfo.getOperation() == 1) {
                                    String uid = dataInfo.getUid();
                                    EventBus.getDefault().post(new CSourceEvent(uid,
                                            CSourceEvent.ACTION.updateSingleData));
                                    if (!PublishObraVikActivity.this.isFinishing()) {
                                        showUpdateSuccess("系统检查到您之前也发过一条相同的车源，已经更新原有车源。");
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Runs after success or error. It restores the content view and re-enables
                        // submit unless the activity is finishing.
                        statusView.showContent();
                        if (!PublishObraVikActivity.this.isFinishing()) {
                            titleBar.getRightView().setEnabled(true);
                        }
                    }
                });
    }

    public void loadObraVikDetail() {
        // Fetches the listing by uid. On success it replaces sourceInfo with the parsed response
        // and fills the form through the sourceInfo branch of fillFromSourceInfo.
        statusView.showLoading();
        ApiRequests.getObraVikDetail(obraVikUid, new HttpCallback() {

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                Gson gson = new Gson();
                sourceInfo = gson.fromJson(str, CSourceInfo.class);
                fillFromSourceInfo();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                statusView.showContent();
            }

            @Override
            public void onError(Throwable throwable, boolean isRequestTimeOut) {
                super.onError(throwable, isRequestTimeOut);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void permissionGranted() {
        super.permissionGranted();
        // Once permission is granted, pending grid uploads are started.
        uploadGrid.triggerUpload();
    }

    /**
     * 根据主键ID查询车源完整信息
     */
    public static void startByUid(Context context, String uid) {
        // Opens edit-by-uid only when UserCertHelper allows the current user to publish. Otherwise
        // nothing is started here.
        User User = BaseApplication.getCurrentUser();
        if (UserCertHelper.checkCanPublishObraVik(context, User)) {
            Intent intent = new Intent(context, PublishObraVikActivity.class);
            intent.putExtra("uid", uid);
            context.startActivity(intent);
        }
    }

    /**
     * 根据传递的车源数据进行批量发车源
     */
    public static void startForBatch(Context context, CSourceInfo info) {
        // Same permission gate. The context is cast to Activity to start for result with request
        // code 1, so it must be an Activity. The caller then receives RESULT_OK with cSourceInfo
        // from the submit action.
        User User = BaseApplication.getCurrentUser();
        if (UserCertHelper.checkCanPublishObraVik(context, User)) {
            Intent intent = new Intent(context, PublishObraVikActivity.class);
            intent.putExtra("cSourceInfo", info);
            intent.putExtra("batchPublish", true);
            ((Activity)context).startActivityForResult(intent, 1);
        }
    }
}
