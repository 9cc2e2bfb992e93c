/*
 * Lets the user edit one existing vehicle listing. getIntentData reads its uid, initData fetches
 * the detail through loadDetail, and fillForm copies the parsed CSourceInfo into the views and
 * into the plain fields that sit beside them. Pickers, input dialogs and child activities then
 * update those fields, and onActivityResult routes their answers by request code and, for pricing,
 * by result code 30. submit2 checks the form, turns the displayed prices back into integer amounts
 * and sends everything to ApiRequests.modifyObraVik, then posts a CSourceEvent and closes. For
 * color, quote mode, region, status and periods, submit2 sends the fields rather than the view
 * text, so each picker must update its field and its label together.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.activity.ColorSelectActivity;
import com.telvitix.app.activity.EdPriceActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.CarCategory;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.bean.ObraVik;
import com.telvitix.app.bean.SettingPriceResult;
import com.telvitix.app.event.CSourceEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceInfo;
import com.telvitix.app.newbean.CSourcePictureInfo;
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
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.UploadGridLayout;
import com.telvitix.app.view.UploadView;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_publish_car_source)
public class EditObraVikActivity extends BaseActivity {

    @ViewInject(R.id.llyt_root)
    private LinearLayout llytRoot;
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView multipleStatusView;
    @ViewInject(R.id.tobView)
    private TobView tobView;
    @ViewInject(R.id.scroll_view)
    private ScrollView scrollView;
    @ViewInject(R.id.rlyt_select_car_category)
    private RelativeLayout rlytSelectCarCategory;
    @ViewInject(R.id.tv_car_category_tip)
    private TextView tvCarCategoryTip;
    /**
     * Shows the chosen series, the model name and, when known, the guide price, each on its own
     * line. It is built in fillForm and in the model branch of onActivityResult.
     */
    @ViewInject(R.id.et_car_category)
    private TextView etCarCategory;
    @ViewInject(R.id.rlyt_select_car_color)
    private RelativeLayout rlytSelectCarColor;
    @ViewInject(R.id.tv_car_color_tip)
    private TextView tvCarColorTip;
    @ViewInject(R.id.et_car_color)
    private TextView etCarColor;
    /**
     * Shows the quote adjustment. submit2 derives the discount it sends from this label's
     * visibility and text, so the label is part of the submitted state, not just display.
     */
    @ViewInject(R.id.tv_discount)
    private TextView tvDiscount;
    /**
     * Holds the naked-car price as prefixed display text rather than a bare number. submit2 strips
     * the prefix and last character and parses the rest.
     */
    @ViewInject(R.id.et_car_price)
    private EditText etCarPrice;
    @ViewInject(R.id.rlyt_car_source_region)
    private RelativeLayout rlytObraVikRegion;
    /**
     * Holds the region label. submit2 only checks that it is non-empty; the region code it sends
     * is carRegion.
     */
    @ViewInject(R.id.et_car_source_region)
    private EditText etObraVikRegion;
    @ViewInject(R.id.rlyt_car_source_status)
    private RelativeLayout rlytObraVikStatus;
    @ViewInject(R.id.et_car_source_status)
    private EditText etObraVikStatus;
    @ViewInject(R.id.et_area_remark)
    private EditText etAreaRemark;
    @ViewInject(R.id.et_remark)
    private EditText etRemark;
    @ViewInject(R.id.et_car_num)
    private EditText etCarNum;
    @ViewInject(R.id.et_buyer_deposit)
    private EditText etBuyerDeposit;

    /**
     * Wraps the stock-count and buyer-deposit inputs. It is shown, and those two values are
     * required by submit2, only when showCompany is true.
     */
    @ViewInject(R.id.ll_company_show)
    private LinearLayout llCompanyShow;

    @ViewInject(R.id.rlyt_pickup_period)
    private RelativeLayout rlytPickupPeriod;
    @ViewInject(R.id.et_pickup_period)
    private EditText etPickupPeriod;
    @ViewInject(R.id.rlyt_invoice_period)
    private RelativeLayout rlytInvoicePeriod;
    @ViewInject(R.id.et_invoice_period)
    private EditText etInvoicePeriod;
    @ViewInject(R.id.rlyt_available_period)
    private RelativeLayout rlytAvailablePeriod;
    @ViewInject(R.id.et_available_period)
    private EditText etAvailablePeriod;

    /**
     * Owns picture picking and uploading. submit2 refuses to send until isAllUploaded() is true,
     * and then sends getPicsJson().
     */
    @ViewInject(R.id.upload_gridlayout)
    private UploadGridLayout uploadGridLayout;

    @ViewInject(R.id.rlyt_configuration)
    private RelativeLayout rlytConfiguration;
    @ViewInject(R.id.et_configuration)
    private EditText etConfiguration;


    /**
     * Its visibility doubles as the "config car" flag: the price row click handler and submit2
     * both test it before reading etConfigurationPrice.
     */
    @ViewInject(R.id.rlyt_configuration_price)
    private RelativeLayout rlytConfigurationPrice;
    /**
     * The number typed here is multiplied by 10000 wherever an integer amount is needed. For
     * example, "25.5" becomes 255000.
     */
    @ViewInject(R.id.et_configuration_price)
    private EditText etConfigurationPrice;

    @ViewInject(R.id.et_vin_code)
    private EditText etVinCode;

    @ViewInject(R.id.rlyt_discount)
    private RelativeLayout rlytDiscount;
    @ViewInject(R.id.tv_configuration_price_tip)
    private TextView tvConfigurationPriceTip;
    @ViewInject(R.id.tv_discount_tip)
    private TextView tvDiscountTip;
    @ViewInject(R.id.tv_car_source_region_tip)
    private TextView tvObraVikRegionTip;
    @ViewInject(R.id.tv_upload_img_tip)
    private TextView tvUploadImgTip;
    @ViewInject(R.id.tv_upload_img_count)
    private TextView tvUploadImgCount;
    @ViewInject(R.id.tv_available_period_tip)
    private TextView tvAvailablePeriodTip;
    @ViewInject(R.id.tv_car_source_status_tip)
    private TextView tvObraVikStatusTip;
    @ViewInject(R.id.tv_pickup_period_tip)
    private TextView tvPickupPeriodTip;
    @ViewInject(R.id.tv_invoice_period_tip)
    private TextView tvInvoicePeriodTip;
    @ViewInject(R.id.tv_vin_code_tip)
    private TextView tvVinCodeTip;
    @ViewInject(R.id.tv_area_remark_tip)
    private TextView tvAreaRemarkTip;
    @ViewInject(R.id.tv_remark_tip)
    private TextView tvRemarkTip;
    @ViewInject(R.id.tv_configuration_tip)
    private TextView tvConfigurationTip;
    @ViewInject(R.id.rlyt_area_remark)
    private RelativeLayout rlytAreaRemark;
    @ViewInject(R.id.rlyt_remark)
    private RelativeLayout rlytRemark;

    /**
     * Request code for the model picker. The pricing screen is also started with 1, and
     * onActivityResult separates the two answers by result code.
     */
    private final int kRequestSelectCarModel = 1;
    private final int kRequestSelectColor = 2;
    private CarSeries carSeries;
    private CarCategory carCategory = null;
    private String carName;
    private int carNum;
    private long buyerDeposit;
    /**
     * Set to 1 when the model is free text with no catalog category. submit2 then forces quoteType
     * to 2.
     */
    private int isInputCar = 0;
    /**
     * Catalog category id sent on submit; 0 marks a custom model.
     */
    private long categoryId = 0;
    /**
     * Stored as 1 or 0. fillForm converts the boolean from the detail, and the pricing screen
     * returns the int directly.
     */
    private int quoteIsDown = 1;
    /**
     * 0 means the adjustment is a money amount and 1 means a point value. 2 is set when there is
     * no guide price or the model is custom.
     */
    private int quoteType = 0;
    /**
     * 0 and 1 match the two entries of the status dialog in initListener and the two labels in
     * fillForm.
     */
    private int carStatus = 1;
    /**
     * Pickup, invoice and availability periods are in days, parsed from the dialog labels. For
     * invoicePeriod, 0 stands for the first, number-free option.
     */
    private int pickupPeriod = 7;
    private int invoicePeriod = 7;
    private int availablePeriod = 7;
    /**
     * Region code 1 to 5, written by the region pickers and by fillForm. 0 until one of them sets
     * it.
     */
    private int carRegion = 0;
    /**
     * Storage keys for saveDraft, which writes the unsent form through SpUtils.
     */
    private String keyCarName = "SAVE_CAR_NAME_FIELD";
    private String keyCarSeries = "SAVE_CAR_SERIES_FIELD";
    private String keyCarCategory = "SAVE_CAR_CATEGORY_FIELD";
    private String keyConfigurationPrice = "SAVE_CONFIGURATION_PRICE";
    private String keyObraVikRegion = "SAVE_CAR_SOURCE_REGION_FIELD";
    private String keySaleArea = "SAVE_SALE_AREA_FIELD";
    private String keyRemark = "SAVE_REMARK_FIELD";
    private String keyAvailable = "SAVE_AVAILABLE_FIELD";
    /**
     * Decided once in initView from the company id. It controls whether stock count and deposit
     * are validated and sent.
     */
    private boolean showCompany;
    /**
     * Pricing state handed to EdPriceActivity and replaced by its result. It is rebuilt by
     * fillForm and set to null when the configuration price changes or a new model is chosen, so a
     * null here means "no quote yet".
     */
    private SettingPriceResult settingPriceResult;
    private final int kRequestSelectRegion = 1;
    /**
     * Request codes for camera capture, single gallery pick and multi-select pick. They are
     * handled as cases 3, 4 and 5 in onActivityResult.
     */
    private final int kRequestCapture = 3;
    private final int kRequestPickPhoto = 4;
    private final int kRequestPickImages = 5;
    /**
     * File Uri given to the camera intent. The camera writes the photo there, and case 3 of
     * onActivityResult reads the same Uri back, so it must survive until the result arrives.
     */
    private Uri captureUri;
    private Dialog inputDialog;
    private String uid;
    /**
     * Null until loadDetail succeeds. Several handlers test it: the color picker refuses to open
     * without it, and back navigation saves a draft only while it is null.
     */
    private CSourceInfo obraVikInfo;
    /**
     * Free-text model name used when there is no catalog category. It comes from fillForm or from
     * the model picker result.
     */
    private String customModel;
    private String innerColor;
    private String outColor;
    /**
     * Province chosen with the region, sent on submit. It is 0 until fillForm or the region picker
     * sets it.
     */
    private long provinceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads the uid that launchWithUid puts on the intent. Without it, initData loads nothing and
     * the form stays empty.
     */
    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            uid = getIntent().getStringExtra("uid");
        }
    }

    @Override
    protected void initView() {
        // Title and a right-hand "submit" action. Tapping the right view calls submit2 through the
        // TobView callback set in initListener.
        tobView.setTitle("修改车源");
        tobView.getBackView().setImageResource(R.mipmap.nav_return_c);
        tobView.getRightView().setVisibility(View.VISIBLE);
        tobView.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
        tobView.getRightView().setText("提交");
        Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_submit);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tobView.getRightView().setCompoundDrawables(drawable, null, null, null);

        // A company id equal to 10000 reveals the stock/deposit block. The same comparison sets
        // showCompany, which submit2 reads.
        if (BaseApplication.getCompanyId() == 10000) {
            llCompanyShow.setVisibility(View.VISIBLE);
            showCompany = true;
        } else {
            llCompanyShow.setVisibility(View.GONE);
            showCompany = false;
        }
    }

    /**
     * Configures the picture grid, then fetches the listing. It fetches only when a uid was passed
     * and no detail is held yet, so a second call does not reload it.
     */
    @Override
    protected void initData() {
        uploadGridLayout.setUploadPath("https://api.autotrade.example/fileupload/obravik");
        uploadGridLayout.setTitle("车源图片");
        if (!TextUtils.isEmpty(uid)) {
            if (obraVikInfo == null)
                loadDetail();
        }
    }

    /**
     * Called from loadDetail once obraVikInfo is parsed; it does nothing while obraVikInfo is
     * null. It fills each view and the matching field from the detail, so a later submit without
     * edits resends the loaded values.
     */
    public void fillForm() {
        if (obraVikInfo != null) {
            etCarNum.setText(obraVikInfo.getCarNum() + "");
            etBuyerDeposit.setText(obraVikInfo.getBuyerDeposit() + "");
            tobView.setTitle("修改车源");
            carName = obraVikInfo.getCarName();
            carSeries = new CarSeries();
            carSeries.setId(obraVikInfo.getSeriesId());
            carSeries.setName(obraVikInfo.getSeriesName());
            // A positive category id means a catalog model, so a CarCategory is rebuilt from the
            // detail. A null or non-positive id falls to the custom-model branch below.
            if (obraVikInfo.getCategoryId() != null && obraVikInfo.getCategoryId() > 0) {
                carCategory = new CarCategory();
                carCategory.setId(obraVikInfo.getCategoryId());
                carCategory.setName(obraVikInfo.getCategoryName());
                carCategory.setPrice(obraVikInfo.getGuidePrice());
                carCategory.setIsConfigCar(obraVikInfo.getIsConfigCar());
            }

            etCarCategory.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            outColor = obraVikInfo.getOutColor();
            innerColor = obraVikInfo.getInnerColor();
            // The detail stores these flags as booleans, but the rest of this class and the
            // pricing screen use 1/0 ints.
            quoteIsDown = obraVikInfo.getQuoteIsDown() ? 1 : 0;
            quoteType = obraVikInfo.getQuoteType();
            isInputCar = obraVikInfo.getIsInputCar() ? 1 : 0;

            // Builds the multi-line model label. For example, a series "S" with model "M" and a
            // positive guide price gives "S", "M" and a guide-price line.
            StringBuilder sb = new StringBuilder("");
            sb.append(carSeries.getName());
            sb.append("\n");
            // Hidden by default; shown below only when the category is marked as a config car
            // (getIsConfigCar() == 1).
            rlytConfigurationPrice.setVisibility(View.GONE);
            if (carCategory != null) {
                sb.append(carName);
                categoryId = carCategory.getId();
                if (carCategory.getIsConfigCar() == 1) {
                    rlytConfigurationPrice.setVisibility(View.VISIBLE);
                    rlytConfiguration.setVisibility(View.VISIBLE);
                    // When the text watcher from initListener is attached, setting this text hides
                    // tvDiscount, clears etCarPrice and nulls settingPriceResult. Those are all
                    // written again later in this method, so the loaded quote survives.
                    etConfigurationPrice.setText(PriceDisplayUtils.formatPriceWanCompact(obraVikInfo.getGuidePrice()));
                } else if (carCategory.getPrice() > 0) {
                    sb.append("\n");
                    sb.append("指导价" + PriceDisplayUtils.formatPriceInWan(carCategory.getPrice()));
                }
            } else {
                // No catalog category, so the stored car name is treated as a custom model and
                // categoryId is sent as 0.
                customModel = carName;
                sb.append(customModel);
                categoryId = 0;
            }
            etCarCategory.setText(sb.toString());
            etCarColor.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            // Same outer/inner format that the color picker result writes in onActivityResult.
            etCarColor.setText(outColor + "/" + innerColor);
            // Recreated so the pricing screen opens with the listing's current quote mode,
            // direction, adjustment and price.
            settingPriceResult = new SettingPriceResult();
            settingPriceResult.setQuoteType(quoteType);
            settingPriceResult.setQuoteIsDown(quoteIsDown);
            // When money or points are positive, the label is shown for quoteType 0 (money) or 1
            // (points). Any other quoteType leaves it hidden, and when neither amount is positive
            // the label keeps whatever visibility it already had.
            if (obraVikInfo.getQuoteMoney() > 0 || obraVikInfo.getQuotePoint() > 0) {
                tvDiscount.setVisibility(View.GONE);
                if (quoteType == 0) {
                    tvDiscount.setVisibility(View.VISIBLE);
                    PriceDisplayUtils.showQuoteMoney(tvDiscount, obraVikInfo.getQuoteIsDown(), obraVikInfo.getQuoteMoney());
                    settingPriceResult.setQuoteMoney(String.valueOf(obraVikInfo.getQuoteMoney()));
                } else if (quoteType == 1) {
                    tvDiscount.setVisibility(View.VISIBLE);
                    PriceDisplayUtils.showQuotePoint(tvDiscount, obraVikInfo.getQuoteIsDown(), obraVikInfo.getQuotePoint());
                    settingPriceResult.setQuotePoint(String.valueOf(obraVikInfo.getQuotePoint()));
                }
            }
            // SettingPriceResult carries prices as strings. The pricing result handler parses this
            // back with Integer.parseInt.
            settingPriceResult.setNakedCarPrice(String.valueOf(obraVikInfo.getNakedCarPrice()));

            // The prefix is four characters long, which is exactly what submit2 skips with
            // substring(4, ...).
            etCarPrice.setText("裸车价：" + PriceDisplayUtils.formatPriceInWan(obraVikInfo.getNakedCarPrice()));

            carRegion = obraVikInfo.getCarRegion();
            provinceId = obraVikInfo.getProvinceId();
            // Codes 1 to 4 show an area label plus the province name when one is present. Code 5
            // shows the nationwide label without a province. Any other code leaves the field
            // empty, and submit2 then rejects the form.
            switch (obraVikInfo.getCarRegion()) {
                case 1:
                    if (EmptyCheckUtils.isEmptyObject(obraVikInfo.getProvinceName()))
                        etObraVikRegion.setText("东区");
                    else
                        etObraVikRegion.setText("东区  " + obraVikInfo.getProvinceName());
                    break;
                case 2:
                    if (EmptyCheckUtils.isEmptyObject(obraVikInfo.getProvinceName()))
                        etObraVikRegion.setText("南区");
                    else
                        etObraVikRegion.setText("南区  " + obraVikInfo.getProvinceName());
                    break;
                case 3:
                    if (EmptyCheckUtils.isEmptyObject(obraVikInfo.getProvinceName()))
                        etObraVikRegion.setText("西区");
                    else
                        etObraVikRegion.setText("西区  " + obraVikInfo.getProvinceName());
                    break;
                case 4:
                    if (EmptyCheckUtils.isEmptyObject(obraVikInfo.getProvinceName()))
                        etObraVikRegion.setText("北区");
                    else
                        etObraVikRegion.setText("北区  " + obraVikInfo.getProvinceName());
                    break;
                case 5:
                    etObraVikRegion.setText("全国");
                    break;
                default:
                    break;
            }

            availablePeriod = obraVikInfo.getAvailablePeriod();
            // The day suffix matches the labels in showAvailablePeriodDialog.
            etAvailablePeriod.setText(availablePeriod + "天");

            carStatus = obraVikInfo.getCarStatus();
            // Only 0 and 1 have labels; another value keeps the field's previous text, but
            // carStatus still holds it.
            switch (carStatus) {
                case 0:
                    etObraVikStatus.setText("期货");
                    break;
                case 1:
                    etObraVikStatus.setText("现车");
                    break;
                default:
                    break;
            }

            pickupPeriod = obraVikInfo.getPickupPeriod();
            // Written in the same "N days or less" form that showPickupPeriodDialog offers, so
            // reopening the dialog shows a matching choice.
            etPickupPeriod.setText(pickupPeriod + "天以内");

            invoicePeriod = obraVikInfo.getInvoicePeriod();
            // 0 shows the first, number-free label of showInvoicePeriodDialog; other values use
            // the "N days or less" form.
            if (invoicePeriod == 0) {
                etInvoicePeriod.setText("手续随车");

            } else {
                etInvoicePeriod.setText(invoicePeriod + "天以内");
            }

            // Text is set only when non-empty, so empty remarks keep the field hints.
            if (!TextUtils.isEmpty(obraVikInfo.getAreaRemark()))
                etAreaRemark.setText(obraVikInfo.getAreaRemark());
            if (!TextUtils.isEmpty(obraVikInfo.getRemark()))
                etRemark.setText(obraVikInfo.getRemark());
            if (!TextUtils.isEmpty(obraVikInfo.getConfigRemark()))
                etConfiguration.setText(obraVikInfo.getConfigRemark());
            if (!TextUtils.isEmpty(obraVikInfo.getVinCode()))
                etVinCode.setText(obraVikInfo.getVinCode());
            // Existing pictures are added to the grid by URL. What submit2 later sends comes from
            // the grid's getPicsJson, not from the detail.
            if (obraVikInfo.getPics() != null && obraVikInfo.getPics().size() > 0) {
                List<CSourcePictureInfo> obraVikPictureList = obraVikInfo.getPics();
                String temp = "";
                for (int i = 0; i < obraVikPictureList.size(); i++) {
                    uploadGridLayout.addNetworkImage(obraVikPictureList.get(i).getUrl());
                    temp += obraVikPictureList.get(i).getUrl() + ",";
                }
            }
        }
    }


    /**
     * Most rows come in pairs: the text field's click calls performClick on its row, so each row's
     * handler is the only place that opens a picker.
     */
    @Override
    protected void initListener() {
        rlytSelectCarCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is fixed when editing, so this row only shows a toast.
                ToastHelper.getInstance().showCustomToast("车型不可修改！");
            }
        });

        etCarCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlytSelectCarCategory.performClick();
            }
        });

        // Needs the loaded detail. It passes the category id to the color screen, or 999999 when
        // there is no positive id, and the result comes back as request 2.
        rlytSelectCarColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (obraVikInfo != null) {
                    Intent intent = new Intent(EditObraVikActivity.this, ColorSelectActivity.class);
                    intent.putExtra("isCarSearch", false);
                    if (obraVikInfo != null && obraVikInfo.getCategoryId() != null && obraVikInfo.getCategoryId() > 0)
                        intent.putExtra("moudleid", obraVikInfo.getCategoryId());
                    else
                        intent.putExtra("moudleid", 999999);
                    startActivityForResult(intent, kRequestSelectColor);
                } else {
                    ToastHelper.getInstance().showCustomToast("你还没有选择车型");
                }
            }
        });

        etCarColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlytSelectCarColor.performClick();
            }
        });

        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                if (obraVikInfo == null)
                    saveDraft();
                finish();
            }

            @Override
            public void onRightClick() {
                submit2();
            }
        });

        rlytObraVikStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog index becomes carStatus directly: index 0 gives 0 and index 1 gives
                // 1. The label and the field are updated together.
                DialogUtils.showListDialog(EditObraVikActivity.this, "",
                        new String[]{"期货", "现车"}, new DialogUtils.ListItemListener() {
                            @Override
                            public void onItemClick(String result, int which) {
                                switch (which) {
                                    case 0:
                                        etObraVikStatus.setText("期货");
                                        carStatus = 0;
                                        break;
                                    case 1:
                                        etObraVikStatus.setText("现车");
                                        carStatus = 1;
                                        break;

                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onCancel3() {

                            }
                        });
            }
        });


        etObraVikRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlytObraVikRegion.performClick();
            }
        });

        rlytObraVikRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddressInitTask reads "area1.json" in the background and calls the submit
                // callback with the chosen area id, area name and province id.
                AddressInitTask task = (AddressInitTask) new AddressInitTask(
                        EditObraVikActivity.this, true, "area1.json").execute("", "");

                task.setOnSubmit1(new AddressInitTask.OnSubmit1() {
                    @Override
                    public void submit(long areaId, String areaName, long provinceId) {
                        // Area ids 1 to 4 prefix the area name with their region label, and 5
                        // shows the nationwide label alone. The id is then stored as carRegion, so
                        // the same 1 to 5 coding as fillForm holds.
                        switch ((int) areaId) {
                            case 1:
                                etObraVikRegion.setText("东区  " + areaName);
                                break;
                            case 2:
                                etObraVikRegion.setText("南区  " + areaName);
                                break;
                            case 3:
                                etObraVikRegion.setText("西区  " + areaName);
                                break;
                            case 4:
                                etObraVikRegion.setText("北区  " + areaName);
                                break;
                            case 5:
                                etObraVikRegion.setText("全国");
                                break;
                            default:
                                break;
                        }
                        // The callback parameter shadows the field of the same name, so the field
                        // is qualified with the outer instance.
                        EditObraVikActivity.this.provinceId = provinceId;
                        carRegion = (int) areaId;
                    }
                });
            }
        });

        etObraVikStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlytObraVikStatus.performClick();
            }
        });

        rlytPickupPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each period row opens its list dialog with the text field to update. The dialog
                // also sets the matching period field.
                showPickupPeriodDialog(etPickupPeriod);
            }
        });

        etPickupPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlytPickupPeriod.performClick();
            }
        });

        rlytInvoicePeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInvoicePeriodDialog(etInvoicePeriod);
            }
        });

        etInvoicePeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlytInvoicePeriod.performClick();
            }
        });

        rlytAvailablePeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAvailablePeriodDialog(etAvailablePeriod);
            }
        });

        etAvailablePeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlytAvailablePeriod.performClick();
            }
        });

        uploadGridLayout.setUploadGridLayoutListener(new UploadGridLayout.UploadGridLayoutListener() {
            @Override
            public void onPhotoRequest() {

                // A fresh file path is created for each capture. The camera writes to captureUri,
                // and case 3 of onActivityResult resolves the same Uri to a file path.
                String savePath = ImageFileUtils.newImageFilePath();
                captureUri = Uri.fromFile(new File(savePath));
                startActivityForResult(IntentUtils.getCaptureIntent(captureUri), kRequestCapture);

            }

            @Override
            public void onPhotoChoice(int choicetype) {

                // A retry on an album slot uses a single gallery pick (request 4), so the result
                // can replace that slot. Otherwise the multi-select picker opens (request 5).
                if (choicetype == UploadView.SOURCE_ALBUM_RETRY) {
                    startActivityForResult(IntentUtils.getPickIntentWithGallery(), kRequestPickPhoto);
                } else {
                    ImgSelConfig config = new ImgSelConfig.Builder(context, ImageSelectorConfig.createImageLoader())
                            .multiSelect(true)
                            .rememberSelected(false)
                            .maxNum(uploadGridLayout.getMaxNumber() - uploadGridLayout.getChildCount() + 1)
                            .needCamera(false)
                            .statusBarColor(Color.parseColor("#3F51B5"))
                            .build();
                    ImgSelActivity.startActivity(context, config, kRequestPickImages);
                }
            }
        });

        uploadGridLayout.setUploadSuccessCountListenter(new UploadGridLayout.UploadSuccessCountListener() {
            @Override
            public void onSuccessCountChanged(int count) {
                // Greys the counter at zero and darkens it otherwise. For example, 3 uploads out
                // of 9 shows "(3/9)".
                if (count == 0) {
                    tvUploadImgCount.setTextColor(ContextCompat.getColor(EditObraVikActivity.this, R.color.color_999999));
                } else {
                    tvUploadImgCount.setTextColor(ContextCompat.getColor(EditObraVikActivity.this, R.color.color_333333));
                }
                tvUploadImgCount.setText("(" + count + "/" + uploadGridLayout.getMaxNumber() + ")");
            }
        });

        rlytConfiguration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is cleared from the inline edit fields before the input dialog opens. The
                // dialog result is written straight into etConfiguration, which submit2 sends as
                // configuration text.
                etVinCode.clearFocus();
                etAreaRemark.clearFocus();
                etRemark.clearFocus();
                inputDialog = DialogUtils.showInputDialog(EditObraVikActivity.this, "配置", etConfiguration.getHint().toString(), etConfiguration.getText().toString(), 500, new DialogUtils.InputListener() {
                    @Override
                    public void onInput(String input) {
                        etConfiguration.setText(input);
                    }
                });
            }
        });

        etConfiguration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlytConfiguration.performClick();
            }
        });

        etConfiguration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        rlytDiscount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etAreaRemark.clearFocus();
                etRemark.clearFocus();
                // The configuration price must be entered first for config cars, because it is the
                // base price given to the pricing screen. A detail must also be loaded; without
                // one, nothing opens.
                if (rlytConfigurationPrice.getVisibility() == View.VISIBLE && TextUtils.isEmpty(etConfigurationPrice.getText().toString())) {
                    ToastHelper.getInstance().showCustomToast("请先输入配置价！");
                } else if (obraVikInfo != null) {
                    if (obraVikInfo.getCategoryId() != null && obraVikInfo.getCategoryId() > 0) {
                        if (obraVikInfo.getIsConfigCar() == 1) {
                            // The base amount is the entered configuration price ×10000, truncated
                            // by the int cast. For example, "25.5" gives 255000. Request code 1 is
                            // used, and the answer arrives in onActivityResult with result code
                            // 30.
                            EdPriceActivity.startForCarCategoryPrice(EditObraVikActivity.this, (int) (Float.valueOf(etConfigurationPrice.getText().toString()) * 10000), 1, settingPriceResult);
                        } else if (obraVikInfo.getGuidePrice() > 0) {
                            // A catalog model with a positive guide price opens the pricing screen
                            // with that price as the base. A model without a guide price, or a
                            // custom model, opens it with no base.
                            EdPriceActivity.startForCarCategoryPrice(EditObraVikActivity.this, obraVikInfo.getGuidePrice(), 1, settingPriceResult);
                        } else {
                            EdPriceActivity.startForResultOnly(EditObraVikActivity.this, 1, settingPriceResult);
                        }
                    } else {
                        EdPriceActivity.startForResultOnly(EditObraVikActivity.this, 1, settingPriceResult);
                    }
                }
            }
        });

        etCarPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlytDiscount.performClick();
            }
        });

        etConfigurationPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 最多保留两位小数
                if (s.toString().contains(".")) {
                    // With a decimal point up to 9 characters are allowed, and without one up to
                    // 6. The filter is replaced on every change, so switching between the two
                    // forms switches the limit.
                    etConfigurationPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                    // Counts the digits after the point. For example, "12.345" has its point at
                    // index 2 and 6 − 1 − 2 = 3 digits, so it is cut to "12.34" and the cursor
                    // goes to the end. setText runs this watcher again on the shortened text.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        etConfigurationPrice.setText(s);
                        etConfigurationPrice.setSelection(s.length());
                    }
                } else {
                    etConfigurationPrice.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                }

                // 以"."开头时补"0"
                if (s.toString().trim().substring(0).equals(".")) {
                    // For example, "." becomes "0." with the cursor after the point.
                    s = "0" + s;
                    etConfigurationPrice.setText(s);
                    etConfigurationPrice.setSelection(2);
                }

                // 以"0"开头且后面不是"."时只保留"0"
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    // For example, "05" becomes "0", while "0.5" is left alone. The early return
                    // stops the rest of this pass after the replacement.
                    if (!s.toString().substring(1, 2).equals(".")) {
                        etConfigurationPrice.setText(s.subSequence(0, 1));
                        etConfigurationPrice.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Resizes the field to the measured width of its text at 12sp, or to the width of
                // the hint-like placeholder when empty, so the field grows with its content.
                if (s.length() > 0) {
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(DensityUtils2.sp2px(context, 12.0F));
                    float length = textPaint.measureText(s.toString());
                    etConfigurationPrice.setWidth((int) length);
                } else {
                    TextPaint textPaint = new TextPaint();
                    textPaint.setTextSize(DensityUtils2.sp2px(context, 12.0F));
                    float length = textPaint.measureText("请输入配置价");
                    etConfigurationPrice.setWidth((int) length);
                }
                // Any change to the configuration price invalidates the quote: the adjustment
                // label is hidden, the naked price is cleared and settingPriceResult is dropped,
                // so the pricing screen must be opened again before submitting.
                tvDiscount.setVisibility(View.GONE);
                etCarPrice.setText("");
                settingPriceResult = null;

            }
        });

        rlytAreaRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etVinCode.clearFocus();
                etAreaRemark.clearFocus();
                etRemark.clearFocus();
                // Same pattern as the configuration dialog: clear focus from the inline fields,
                // then write the dialog's result into the area remark that submit2 sends.
                DialogUtils.showInputDialog(EditObraVikActivity.this, "可销地区", etAreaRemark.getHint().toString(), etAreaRemark.getText().toString(), 500, new DialogUtils.InputListener() {
                    @Override
                    public void onInput(String input) {
                        etAreaRemark.setText(input);
                    }
                });
            }
        });

        etAreaRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlytAreaRemark.performClick();
            }
        });

        rlytRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etVinCode.clearFocus();
                etAreaRemark.clearFocus();
                etRemark.clearFocus();
                // The general remark is edited through a dialog in the same way, and its text is
                // sent as the remark argument.
                DialogUtils.showInputDialog(EditObraVikActivity.this, "备注", etRemark.getHint().toString(), etRemark.getText().toString(), 500, new DialogUtils.InputListener() {
                    @Override
                    public void onInput(String input) {
                        etRemark.setText(input);
                    }
                });
            }
        });

        etRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlytRemark.performClick();
            }
        });

        etVinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
        // The hardware back key follows the same rule as the title-bar back: a draft is saved only
        // while no detail is loaded. Returning super keeps normal back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (obraVikInfo == null)
                saveDraft();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Writes the current model, series, category, configuration price, region and availability to
     * the draft keys. Null is written for missing model values so an older draft entry does not
     * linger under those keys.
     */
    private void saveDraft() {
        if (!TextUtils.isEmpty(carName)) {
            SpUtils.getInstance().put(getBaseContext(), keyCarName, carName);
        } else {
            SpUtils.getInstance().put(getBaseContext(), keyCarName, (String) null);
        }

        if (carSeries != null)
            SpUtils.getInstance().put(getBaseContext(), keyCarSeries, carSeries);
        else
            SpUtils.getInstance().put(getBaseContext(), keyCarSeries, (Object) null);

        if (carCategory != null) {
            // The configuration price is kept only for config cars that have a value typed in;
            // otherwise the key is cleared.
            if (carCategory.getIsConfigCar() == 1 && !TextUtils.isEmpty(etConfigurationPrice.getText().toString()))
                SpUtils.getInstance().put(getBaseContext(), keyConfigurationPrice, etConfigurationPrice.getText().toString());
            else
                SpUtils.getInstance().put(getBaseContext(), keyConfigurationPrice, (String) null);
            SpUtils.getInstance().put(getBaseContext(), keyCarCategory, carCategory);
        } else {
            SpUtils.getInstance().put(getBaseContext(), keyCarCategory, (Object) null);
        }

        if (carRegion != 0)
            SpUtils.getInstance().put(getBaseContext(), keyObraVikRegion, carRegion);
        else
            SpUtils.getInstance().put(getBaseContext(), keyObraVikRegion, 0);

        // A zero availability is not written, so any value stored earlier under this key stays.
        if (availablePeriod != 0)
            SpUtils.getInstance().put(getBaseContext(), keyAvailable, availablePeriod);
    }

    private void showPickupPeriodDialog(final EditText view) {
        DialogUtils.showListDialog(EditObraVikActivity.this, "",
                new String[]{"3天以内", "7天以内", "10天以内", "15天以内", "30天以内"},
                new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String result, int which) {
                        view.setText(result);
                        // Takes the number before the first "天". For example, "15天以内" splits to
                        // "15", so pickupPeriod becomes 15.
                        pickupPeriod = Integer.valueOf(result.split("天")[0]);
                    }

                    @Override
                    public void onCancel3() {

                    }
                });
    }

    private void showInvoicePeriodDialog(final EditText view) {
        DialogUtils.showListDialog(EditObraVikActivity.this, "",
                new String[]{"手续随车", "3天以内", "7天以内", "10天以内", "15天以内", "30天以内"},
                new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String result, int which) {
                        view.setText(result);
                        // Index 0 is the label with no number, so it is mapped to 0 directly.
                        // Parsing it would fail, because the split would not yield digits.
                        if (which == 0)
                            invoicePeriod = 0;
                        else
                            invoicePeriod = Integer.valueOf(result.split("天")[0]);
                    }

                    @Override
                    public void onCancel3() {

                    }
                });
    }

    private void showAvailablePeriodDialog(final EditText view) {
        DialogUtils.showListDialog(EditObraVikActivity.this, "",
                new String[]{"3天", "7天", "15天"},
                new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String result, int which) {
                        view.setText(result);
                        // For example, "7天" splits to "7", so availablePeriod becomes 7. submit2
                        // rejects a value of 0.
                        availablePeriod = Integer.valueOf(result.split("天")[0]);
                    }

                    @Override
                    public void onCancel3() {

                    }
                });
    }

    private void showRegionDialog() {
        DialogUtils.showListDialog(EditObraVikActivity.this, "",
                new String[]{"东区", "南区", "西区", "北区", "全国"},
                new DialogUtils.ListItemListener() {
                    @Override
                    public void onItemClick(String result, int which) {
                        etObraVikRegion.setText(result);
                        // Maps the list position to the 1-based region code. For example, the
                        // fifth entry (index 4) gives 5, the same code AddressInitTask uses for
                        // nationwide.
                        carRegion = which + 1;
                    }

                    @Override
                    public void onCancel3() {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel changes nothing. RESULT_OK carries picker and photo results, selected by
        // request code, and result code 30 carries the pricing screen's answer.
        if (resultCode == Activity.RESULT_CANCELED) {

        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1://车型
                    // The model picker can answer in two shapes: CarSeries/CarCategory objects, or
                    // flat extras when no "carseries" object is present. Both paths reset color
                    // and quote state first, because a new model invalidates them.
                    if (data != null) {
                        carSeries = (CarSeries) data.getSerializableExtra("carseries");
                        carCategory = (CarCategory) data.getSerializableExtra("carcategory");
                        customModel = data.getStringExtra("custommodel");
                        etCarCategory.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                        etCarColor.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                        etCarColor.setText("请选择颜色");
                        quoteIsDown = 1;
                        quoteType = 0;
                        rlytConfigurationPrice.setVisibility(View.GONE);
                        rlytConfiguration.setVisibility(View.GONE);
                        etConfigurationPrice.setText("");
                        etCarPrice.setText("");
                        tvDiscount.setVisibility(View.GONE);
                        tvDiscount.setText("");
                        settingPriceResult = null;

                        if (carSeries != null) {
                            StringBuffer sb = new StringBuffer(carSeries.getName());
                            sb.append("\n");

                            if (carCategory != null) {
                                sb.append(carCategory.getName());
                                if (carCategory.getIsConfigCar() == 1) {
                                    rlytConfigurationPrice.setVisibility(View.VISIBLE);
                                    rlytConfiguration.setVisibility(View.VISIBLE);
                                } else if (carCategory.getPrice() > 0) {
                                    sb.append("\n");
                                    sb.append("指导价" + PriceDisplayUtils.formatPriceInWan(carCategory.getPrice()));
                                } else {
                                    // A catalog model that is neither a config car nor priced has
                                    // no base price, so the quote mode is switched to 2.
                                    quoteType = 2;
                                }
                                carName = carCategory.getName();
                                isInputCar = 0;
                                categoryId = carCategory.getId();
                            } else {
                                // No category means a free-text model: it becomes carName,
                                // isInputCar is 1 and categoryId is 0.
                                sb.append(customModel);
                                carName = customModel;
                                isInputCar = 1;
                                categoryId = 0;
                                quoteType = 2;
                            }
                            etCarCategory.setText(sb.toString());
                        } else {

                            // Flat-extras shape: the series and category are rebuilt from ids,
                            // names and a guide price. The missing numeric extras default to 0.
                            String mCarSeriesName = data.getStringExtra("carSeriesName");
                            String mCarCategoryName = data.getStringExtra("carCategoryName");
                            String mCarModel = data.getStringExtra("carModel");

                            int mPriceGuide = data.getIntExtra("carPrice", 0);

                            categoryId = data.getLongExtra("carCategoryId", 0);

                            long mCarSeriesId = data.getLongExtra("carSeriesId", 0);
                            quoteIsDown = 1;
                            quoteType = 0;
                            rlytConfigurationPrice.setVisibility(View.GONE);
                            etConfigurationPrice.setText("");
                            etCarPrice.setText("");
                            tvDiscount.setVisibility(View.GONE);
                            tvDiscount.setText("");
                            // The name shown and stored is model text followed by category name.
                            // The model is kept on the category only when it is non-empty and not
                            // the literal text "null".
                            carName = mCarModel + mCarCategoryName;
                            carSeries = new CarSeries();
                            carCategory = new CarCategory();
                            carSeries.setId(mCarSeriesId);
                            carSeries.setName(mCarSeriesName);
                            if (!TextUtils.isEmpty(mCarModel) && !mCarModel.equals("null"))
                                carCategory.setModel(mCarModel);
                            carCategory.setName(carName);
                            carCategory.setId(categoryId);
                            carCategory.setPrice(mPriceGuide);
                            StringBuilder sb = new StringBuilder(mCarSeriesName);
                            sb.append("\n");
                            sb.append(carName);
                            if (carCategory.getIsConfigCar() == 1) {
                                rlytConfigurationPrice.setVisibility(View.VISIBLE);
                                rlytConfiguration.setVisibility(View.VISIBLE);
                            } else if (carCategory.getPrice() > 0) {
                                sb.append("\n");
                                sb.append("指导价" + PriceDisplayUtils.formatPriceInWan(carCategory.getPrice()));
                            } else {
                                quoteType = 2;
                            }
                            isInputCar = 0;
                            etCarCategory.setText(sb.toString());
                        }
                    }

                    break;
                case 2://颜色
                    // Writes the outer/inner color fields used by submit2 and shows them in the
                    // same format as fillForm.
                    innerColor = data.getStringExtra("inner");
                    outColor = data.getStringExtra("out");
                    etCarColor.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                    etCarColor.setText(outColor + "/" + innerColor);
                    break;
                case 3:
                    try {
                        String picturePath = TUriParse.getFilePathWithUri(captureUri, this);
                        // -1 means no slot is waiting for a retry, so the photo is added as a new
                        // image; otherwise it replaces the slot being retried. Failures while
                        // resolving the path are printed and the photo is skipped.
                        if (uploadGridLayout.getUploadAgainPos() == -1) {

                            uploadGridLayout.addLocalImage(picturePath);

                        } else {
                            uploadGridLayout.reuploadImage(picturePath);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 4:
                    if (data != null) {
                        try {
                            // The gallery returns a content Uri, which TUriParse resolves to a
                            // file path before it reaches the grid. The same new-or-retry choice
                            // as the camera applies.
                            String picturePath = TUriParse.getFilePathWithUri(data.getData(), this);
                            if (uploadGridLayout.getUploadAgainPos() == -1) {
                                uploadGridLayout.addLocalImage(picturePath);
                            } else {
                                uploadGridLayout.reuploadImage(picturePath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 5:
                    if (data != null) {
                        // The multi-select picker returns its paths under "result". Each one is
                        // added as a new local image.
                        List<String> photos = data.getStringArrayListExtra("result");
                        if (photos != null && photos.size() > 0) {
                            for (int i = 0; i < photos.size(); i++) {
                                uploadGridLayout.addLocalImage(photos.get(i));
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 30) {// 报价返回
            switch (requestCode) {
                case 1:
                    // The pricing screen returns a whole SettingPriceResult. Its fields replace
                    // quoteType and quoteIsDown and redraw the price and adjustment labels.
                    settingPriceResult = (SettingPriceResult) data.getSerializableExtra(
                            "settingPriceResult");
                    quoteType = settingPriceResult.getQuoteType();
                    // The naked price comes back as a string of the integer amount and is parsed
                    // before formatting.
                    etCarPrice.setText("裸车价：" + PriceDisplayUtils.formatPriceInWan(Integer.parseInt(settingPriceResult.getNakedCarPrice())));
                    quoteIsDown = settingPriceResult.getQuoteIsDown();
                    if (quoteType == 0) {
                        tvDiscount.setVisibility(View.VISIBLE);
                        PriceDisplayUtils.showQuoteMoney(tvDiscount, settingPriceResult.getQuoteIsDown() == 1, Integer.parseInt(settingPriceResult.getQuoteMoney()));
                    } else if (quoteType == 1) {
                        tvDiscount.setVisibility(View.VISIBLE);
                        // Points are shown with the text form of the helper, while money uses the
                        // parsed integer amount. Any other quote mode hides the adjustment label.
                        PriceDisplayUtils.showQuotePointText(tvDiscount, settingPriceResult.getQuoteIsDown() == 1, settingPriceResult.getQuotePoint());
                    } else {
                        tvDiscount.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each check shows a toast and returns on the first failure, in this order: company fields,
     * configuration price, naked price, region, availability, uploads. Only after all pass is the
     * request sent.
     */
    public void submit2() {
        if (showCompany) {
            if (TextUtils.isEmpty(etCarNum.getText().toString())) {
                ToastHelper.getInstance().showCustomToast("请输入库存数量");
                return;
            } else {
                // Plain parsing of the typed count and deposit. The view's input type is not set
                // in this class, so these rely on the layout limiting the fields to digits.
                carNum = Integer.valueOf(etCarNum.getText().toString());
            }

            if (TextUtils.isEmpty(etBuyerDeposit.getText().toString())) {
                ToastHelper.getInstance().showCustomToast("请输入担保定金");
                return;
            } else {
                buyerDeposit = Long.valueOf(etBuyerDeposit.getText().toString());
            }
        }

        if (rlytConfigurationPrice.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etConfigurationPrice.getText().toString())) {
                ToastHelper.getInstance().showCustomToast("请输入配置价!");
                return;
            } else if ("0".equals(etConfigurationPrice.getText().toString())) {
                ToastHelper.getInstance().showCustomToast("配置价不能为0!");
                return;
            }
        }

        String carPrice;
        // With no naked price shown, the price is derived from the model: config cars use the
        // configuration price ×10000, and priced catalog models use the guide price. Other cases
        // stop with a toast.
        if (TextUtils.isEmpty(etCarPrice.getText().toString())) {
            if (carCategory == null) {
                ToastHelper.getInstance().showCustomToast("请输入裸车价!");
                return;
            } else {
                if (carCategory.getIsConfigCar() == 1) {
                    carPrice = (int) (Float.valueOf(etConfigurationPrice.getText().toString()) * 10000) + "";
                } else {
                    if (carCategory.getPrice() > 0) {
                        carPrice = carCategory.getPrice() + "";
                    } else {
                        ToastHelper.getInstance().showCustomToast("请输入裸车价!");
                        return;
                    }

                }
            }
        } else {
            if ("0".equals(etCarPrice.getText().toString())) {
                ToastHelper.getInstance().showCustomToast("裸车价不能为0!");
                return;
            }
            // 去掉"裸车价："前缀和末尾单位
            carPrice = (int) (Float.valueOf(etCarPrice.getText().toString().substring(4, etCarPrice.getText().toString().length() - 1)) * 10000) + "";
        }

        if (TextUtils.isEmpty(etObraVikRegion.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("请选择车源地区!");
            return;
        }
        // Availability is a field, not view text, so 0 means no period was chosen or loaded.
        if (availablePeriod == 0) {
            ToastHelper.getInstance().showCustomToast("请选择车源有效期!");
            return;
        }
        if (!uploadGridLayout.isAllUploaded()) {
            ToastHelper.getInstance().showCustomToast("请确保所有图片上传成功后再提交！");
            return;
        }

        // For points (quoteType 1), the label minus its last character is sent as is. For money
        // (quoteType 0), that number ×10000 is sent; for example, "0.5" plus a unit character
        // gives "5000". The same string fills both discount arguments.
        String discount = "";
        if (tvDiscount.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(tvDiscount.getText().toString())) {
            if (quoteType == 1) {
                discount = tvDiscount.getText().toString().substring(0, tvDiscount.getText().toString().length() - 1);
            } else if (quoteType == 0) {
                discount = (int) (Float.valueOf(tvDiscount.getText().toString().substring(0, tvDiscount.getText().toString().length() - 1)) * 10000) + "";
            }
        }

        // A custom model always goes out as quote mode 2, whatever the pricing screen set.
        if (isInputCar == 1)
            quoteType = 2;


        String configPriceStr = "";
        if (rlytConfigurationPrice.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(etConfigurationPrice.getText().toString())) {
            // The whole configuration price text ×10000. For example, "25.5" becomes "255000". It
            // stays empty when the row is hidden.
            configPriceStr = (int) (Float.valueOf(etConfigurationPrice.getText().toString().substring(0, etConfigurationPrice.getText().toString().length())) * 10000) + "";
        }

        String pics = uploadGridLayout.getPicsJson();

        // Shows the loading state; onFinished restores the content view whether the request
        // succeeds or fails.
        multipleStatusView.showLoading();

        // obraVikInfo must be loaded by now. Its uid and seriesId are read here and the uid
        // again in the success callback.
        ApiRequests.modifyObraVik(showCompany, carNum, buyerDeposit, obraVikInfo.getUid(), outColor, innerColor, obraVikInfo.getSeriesId(), isInputCar, categoryId, quoteIsDown
                , quoteType, discount, discount, carPrice, carRegion,
                availablePeriod, carStatus, pickupPeriod, invoicePeriod, etAreaRemark.getText().toString(), etRemark.getText().toString(),
                configPriceStr, pics, etConfiguration.getText().toString(), etVinCode.getText().toString(), provinceId, new HttpCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("modifyObraVik", response);
                        ToastHelper.getInstance().showCustomToast("修改成功");
                        // Notifies EventBus subscribers that this one listing changed, keyed by
                        // its uid, before the screen closes.
                        de.greenrobot.event.EventBus.getDefault().post(new CSourceEvent(obraVikInfo.getUid(), CSourceEvent.ACTION.updateSingleData));
                        EditObraVikActivity.this.finish();
                    }

                    @Override
                    public void onError(Throwable throwable, boolean b) {

                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        multipleStatusView.showContent();
                    }
                });

    }

    /**
     * Fetches the listing by uid. On success the JSON body is parsed with Gson into CSourceInfo
     * and fillForm runs. onFinished hides the loading state either way.
     */
    public void loadDetail() {
        multipleStatusView.showLoading();
        ApiRequests.getObraVikDetail(uid, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                Gson gson = new Gson();
                // Setting obraVikInfo here also enables the color picker and turns off draft
                // saving on back, since those handlers test for null.
                obraVikInfo = gson.fromJson(s, CSourceInfo.class);

                fillForm();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                multipleStatusView.showContent();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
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
        uploadGridLayout.onPermissionGranted();
    }

    /**
     * Starts the screen with no uid, so no detail is loaded.
     */
    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, EditObraVikActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Puts no extras on the intent, so the screen opens the same way as with launch.
     */
    public static void launchWithSource(Context mContext, ObraVik obraVik) {
        Intent intent = new Intent(mContext, EditObraVikActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * The entry point that loads an existing listing: the uid extra is read back in getIntentData.
     */
    public static void launchWithUid(Context mContext, String uid) {
        Intent intent = new Intent(mContext, EditObraVikActivity.class);
        intent.putExtra("uid", uid);
        mContext.startActivity(intent);
    }
}
