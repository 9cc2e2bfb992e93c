/*
 * Lets the user edit a saved car price quote and send it back to the server. The quote id and a
 * role value arrive as intent extras; initData fetches the quote detail as JSON, Gson turns it
 * into a QuotaInfo, and fillQuota copies it into the form and into fields that submit reads later.
 * The four tax fields, the bare car price field and three lists of user-built option rows all feed
 * updateTotalPrice, which writes the sum into totalPriceText. Car and color pickers return through
 * onActivityResult. submit checks the required fields, packs everything into an AddQuoteBean plus
 * three option lists, and either adds or modifies the quote depending on role.
 */
package com.telvitix.app.activity.smileshop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.activity.CarBrandListActivity;
import com.telvitix.app.activity.ColorSelectActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.AddQuoteBean;
import com.telvitix.app.bean.CarBrand;
import com.telvitix.app.bean.CarCategory;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.bean.QuotaInfo;
import com.telvitix.app.bean.QuotaOptionInfo;
import com.telvitix.app.event.UpDataSmileQuoteListEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.view.CustomAddView;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.WrapEdittext;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The screen's state lives in two places: the views hold the prices and option rows, and the
 * fields hold the car selection. Both must agree when submit builds the request.
 */
@ContentView(R.layout.activity_smile_ediet_quote) public class SmileEditQuoteActivity extends BaseActivity{

    @ViewInject(R.id.ll_main_zz) private LinearLayout mainLayout;
    /**
     * The sample row shown while there are no option rows; updateTotalPrice hides it as soon as
     * any option layout has a child, and nothing here shows it again.
     */
    @ViewInject(R.id.wet_example) private WrapEdittext exampleEdit;
    @ViewInject(R.id.tv_total_price) private TextView totalPriceText;
    @ViewInject(R.id.wet_purchase_tax) private WrapEdittext purchaseTaxEdit;
    /**
     * Bare car price, typed in units of 10000; updateTotalPrice and submit both multiply it by
     * 10000 before use.
     */
    @ViewInject(R.id.et_naked_car_price) private EditText nakedPriceEdit;
    @ViewInject(R.id.wet_car_and_vessel_tax) private WrapEdittext travelTaxEdit;
    @ViewInject(R.id.wet_compulsory_tax) private WrapEdittext compulsoryTaxEdit;
    @ViewInject(R.id.wet_commercial_tax) private WrapEdittext commercialTaxEdit;
    /**
     * Each of the three option layouts holds only CustomAddView children, because updateTotalPrice
     * and submit cast every child to CustomAddView.
     */
    @ViewInject(R.id.ll_individuation) private LinearLayout personalOptionLayout;
    @ViewInject(R.id.iv_add) private ImageView addPersonalButton;
    @ViewInject(R.id.ll_regist) private LinearLayout plateOptionLayout;
    @ViewInject(R.id.iv_add_mortgage) private ImageView addMortgageButton;
    @ViewInject(R.id.ll_mortgage) private LinearLayout mortgageOptionLayout;
    @ViewInject(R.id.iv_add_rigst) private ImageView addPlateButton;
    @ViewInject(R.id.et_demand) private EditText insureExplainEdit;
    /**
     * Receives each customization dialog as it is shown; the code here only assigns it.
     */
    private Dialog dialog;
    /**
     * The role value compared against literal 1 and 2 below; 2 turns on car re-selection and makes
     * submit call addQuota instead of modifyQuota.
     */
    public static final int ROLE_OWNER = 1;
    public static final int ROLE_AGENT = 2;
    @ViewInject(R.id.tobview_smile) private TobView titleBar;
    @ViewInject(R.id.rlyt_configuration) private RelativeLayout configLayout;
    @ViewInject(R.id.et_configuration) private EditText configEdit;
    @ViewInject(R.id.rlyt_configuration1) private RelativeLayout configLayout1;
    @ViewInject(R.id.et_configuration1) private EditText configEdit1;
    private Dialog inputDialog;
    @ViewInject(R.id.rl_car_moudle) private RelativeLayout carModelLayout;
    @ViewInject(R.id.rl_car_color) private RelativeLayout carColorLayout;
    @ViewInject(R.id.tv_carmoudle01) private TextView carSeriesNameText;
    @ViewInject(R.id.tv_carmoudle02) private TextView carNameText;
    @ViewInject(R.id.tv_carmoudle03) private TextView guidePriceText;
    @ViewInject(R.id.tv_publice_color) private TextView colorText;
    private String seriesName;
    private String carName;
    private String carModel;
    /**
     * Guide price of the chosen car, sent by submit only when inputCarFlag is 0.
     */
    private int guidePrice;
    private long carSeriesId;
    /**
     * Stays 0 when the loaded quote has no category id or a custom car is entered; the color
     * picker click branches on this being 0.
     */
    private long carCategoryId = 0;
    private CarBrand carBrand;
    private CarCategory carCategory;
    private CarSeries carSeries;
    private String innerColor;
    /**
     * Read from the "beHaver" extra and 0 when it is absent, which falls into the else branches
     * wherever role is tested.
     */
    private int role;
    private String outColor;
    private long quotaId;
    /**
     * 1 when the car name was typed in by hand rather than picked from a category, 0 otherwise;
     * sent as the quote's input-car flag.
     */
    private int inputCarFlag;
    /**
     * Free-text model name returned by the brand picker, shown as the car name when a series is
     * picked without a category.
     */
    private String customModel;
    /**
     * Rebuilt from the option layouts on every submit; they are not kept in step with the views
     * between submits.
     */
    private List<QuotaOptionInfo> personalOptions;
    private List<QuotaOptionInfo> plateOptions;
    private List<QuotaOptionInfo> mortgageOptions;
    /**
     * One bean is created in initView and refilled on each submit, so a retry after a failed
     * request overwrites every field it sets.
     */
    private AddQuoteBean quoteBean;
    /**
     * Request codes that let onActivityResult tell the brand picker result from the color picker
     * result.
     */
    private int brandRequestCode = 1;
    private int colorRequestCode = 2;
    /**
     * When false, the color picker click only shows a toast; onActivityResult sets it back to true
     * after a car is chosen.
     */
    private boolean carSelectable = true;
    /**
     * Scratch sum reset to 0 at the start of each updateTotalPrice; totalPriceText holds the value
     * other methods read.
     */
    private int totalPrice = 0;
    private static final int DEFAULT_MAX_LENGTH = 10;
    /**
     * The four tax fields, collected so updateTotalPrice and initListener can loop over them;
     * initView must fill it before initListener runs.
     */
    private List<WrapEdittext> taxEdits;
    /**
     * Set by edits that do not always move the total (names, colors, new rows); the back button
     * also sets it when the total has changed.
     */
    private boolean dataChanged = false;
    /**
     * Total right after loading, used by the back button to spot price edits that never touched
     * dataChanged.
     */
    private int originalTotalPrice;


    /**
     * Copies a loaded quote into the form: car ids and names into fields and labels, prices into
     * the tax and bare price fields, and each saved option into a new row. It ends by computing
     * the total and saving it as the baseline for the back button check.
     */
    private void fillQuota(QuotaInfo quotaInfo){

        mainLayout.setVisibility(View.VISIBLE);
        carSeriesId = (quotaInfo.getCarSeriesId());
        // Without an id the field keeps its default 0, which later sends the color picker down its
        // no-category branch.
        if(!EmptyCheckUtils.isEmptyObject(quotaInfo.getCarCategoryId())){
            carCategoryId = (quotaInfo.getCarCategoryId()) ;
        }
        carName = (quotaInfo.getCarName());
        // Turns the boolean from the server into the 0/1 flag that submit sends back.
        if(quotaInfo.getIsInputCar()){
            inputCarFlag = 1;
        }else{
            inputCarFlag = 0;
        }
        if(!TextUtils.isEmpty(quotaInfo.getInsureExplain())){
            insureExplainEdit.setText(quotaInfo.getInsureExplain());
        }
        configEdit.setText(quotaInfo.getName());
        configEdit1.setText(quotaInfo.getCustomerName());
        carSeriesNameText.setText(quotaInfo.getCarSeriesName());
        carNameText.setText(quotaInfo.getCarName());
        guidePrice = quotaInfo.getGuidePrice();
        // A zero or negative guide price hides the label instead of showing a formatted value.
        if(quotaInfo.getGuidePrice() > 0) {
            guidePriceText.setText(""+ PriceDisplayUtils.formatPriceInWan(quotaInfo.getGuidePrice()));
            guidePriceText.setVisibility(View.VISIBLE);
        } else {
            guidePriceText.setVisibility(View.GONE);
        }
        carNameText.setVisibility(View.VISIBLE);
        // Shown as outside color, a slash, then inside color; both parts are also kept in fields
        // because submit requires outColor to be non-empty.
        colorText.setText(quotaInfo.getOutColor()+"/"+quotaInfo.getInnerColor());
        this.outColor = quotaInfo.getOutColor();
        this.innerColor = quotaInfo.getInnerColor();
        colorText.setTextColor(ContextCompat.getColor(this, R.color.back));
        carSeriesNameText.setTextColor(ContextCompat.getColor(this, R.color.back));

        // The tax fields are set through setProgressQuote; their text change listeners (added in
        // initListener) may recompute the total as each one is filled.
        purchaseTaxEdit.setProgressQuote(""+quotaInfo.getPurchasePrice());
        travelTaxEdit.setProgressQuote(""+quotaInfo.getTravelPrice());
        commercialTaxEdit.setProgressQuote(""+quotaInfo.getBusinessPrice());
        compulsoryTaxEdit.setProgressQuote(""+quotaInfo.getSaliPrice());
        // The stored bare price is an integer string parsed with Integer.valueOf, then formatted
        // for the field that submit multiplies back by 10000.
        nakedPriceEdit.setText(PriceDisplayUtils.formatPriceWanCompact(Integer.valueOf(quotaInfo.getNakedCarPrice())));

        // Each option list is added only when present; tags 1, 2 and 3 mark the personal, plate
        // and mortgage layouts, and all three tags get the same edit behaviour in addOptionView.
        if(!EmptyCheckUtils.isEmptyObject((Object) quotaInfo.getPersonalOpts())){
            for(int i =0; i < quotaInfo.getPersonalOpts().size(); i++){
                addOptionView(quotaInfo.getPersonalOpts().get(i).getName(), quotaInfo.getPersonalOpts().get(i).getValue(), personalOptionLayout, 1);
            }
        }
        if(!EmptyCheckUtils.isEmptyObject((Object) quotaInfo.getPlateOpts())){
            for(int i =0; i < quotaInfo.getPlateOpts().size(); i++){
                addOptionView(quotaInfo.getPlateOpts().get(i).getName(), quotaInfo.getPlateOpts().get(i).getValue(), plateOptionLayout, 2);
            }
        }
        if(!EmptyCheckUtils.isEmptyObject((Object) quotaInfo.getMortgageOpts())){
            for(int i =0; i < quotaInfo.getMortgageOpts().size(); i++){
                addOptionView(quotaInfo.getMortgageOpts().get(i).getName(), quotaInfo.getMortgageOpts().get(i).getValue(), mortgageOptionLayout, 3);
            }
        }
        // Computed after every row is in place so the total covers taxes, bare price and all
        // loaded options.
        updateTotalPrice();
        // Reads back the text just written by updateTotalPrice; for example a loaded total of
        // 215000 becomes the baseline, and the back button later compares the live total with it.
        originalTotalPrice = Integer.valueOf(totalPriceText.getText().toString());
    }

    /**
     * 返回时提示用户
     */
    public void showExitConfirm() {
        // Confirm closes the screen and drops the edits; cancel leaves the screen and its edits as
        // they are.
        DialogUtils.showSelectConfirmDialog(this, "您的修改还没保存，确认要退出吗？", "", "",
                3, new DialogUtils.DialogClickListener() {

                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel2() {

                    }

                });
    }

    /**
     * Builds one option row for a loaded option and appends it to the given layout. Tapping the
     * row opens a list dialog whose result either reopens the customization dialog with the row's
     * current name and price, or removes the row; either way the total is recomputed.
     */
    private void addOptionView(String name, String value, final LinearLayout viewHoulder, final int tag) {
        final CustomAddView customAddView = new CustomAddView(this);
        customAddView.setProgressName(name);
        customAddView.setProgressQuote(value);
        customAddView.setCustomAddViewListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The list dialog items and the compared content strings are literals; which
                // branch runs depends only on the chosen item's text.
                String [] strings = {"",""};
                DialogUtils.showListDialog(SmileEditQuoteActivity.this, "", strings, new DialogUtils.ListItemListener() {

                    @Override
                    public void onItemClick(String content, final int position) {

                        // Editing here updates the row and the total but does not set dataChanged;
                        // a price change is still caught by the back button's total comparison.
                        if("".equals(content)){

                            // All three cases open the same dialog and apply the result the same
                            // way, so the tag does not change behaviour.
                            switch (tag) {
                                case 1:

                                    dialog = DialogUtils.showCustomizationDialog(SmileEditQuoteActivity.this, "", customAddView.getProgressName(), customAddView.getProgressQuote(), new DialogUtils.CustomizationListener() {

                                        @Override
                                        public void onCustomize(String prgressName, String progressQuote) {
                                            customAddView.setProgressName(prgressName);
                                            customAddView.setProgressQuote(progressQuote);
                                            updateTotalPrice();
                                        }

                                    });
                                    break;
                                case 2:

                                    dialog = DialogUtils.showCustomizationDialog(SmileEditQuoteActivity.this, "", customAddView.getProgressName(), customAddView.getProgressQuote(), new DialogUtils.CustomizationListener() {

                                        @Override
                                        public void onCustomize(String prgressName, String progressQuote) {
                                            customAddView.setProgressName(prgressName);
                                            customAddView.setProgressQuote(progressQuote);
                                            updateTotalPrice();
                                        }

                                    }) ;
                                    break;
                                case 3:

                                    dialog = DialogUtils.showCustomizationDialog(SmileEditQuoteActivity.this, "", customAddView.getProgressName(), customAddView.getProgressQuote(), new DialogUtils.CustomizationListener() {

                                        @Override
                                        public void onCustomize(String prgressName, String progressQuote) {
                                            customAddView.setProgressName(prgressName);
                                            customAddView.setProgressQuote(progressQuote);
                                            updateTotalPrice();
                                        }

                                    });
                                    break;
                            }

                        } else if("".equals(content)){
                            // Removal takes the row out of its layout, so both the next total and
                            // the next submit leave it out.
                            viewHoulder.removeView(customAddView);
                            updateTotalPrice();

                        }
                    }

                    @Override
                    public void onCancel3() {
                    }
                });
            }
        });

        // The row joins the layout right away, before any tap, so updateTotalPrice counts it.
        viewHoulder.addView(customAddView);

    }

    /**
     * Reads the quote id and role passed by start; missing extras leave both at 0.
     */
    @Override protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            role = getIntent().getIntExtra("beHaver", 0);
            quotaId = getIntent().getLongExtra("quotaid", 0);
        }
    }

    /**
     * Sets up the title bar and builds the lists that later steps depend on: taxEdits for the
     * listeners and totals, and the three option lists for submit.
     */
    @Override protected void initView() {
        // The sample row's price view is disabled so it cannot be edited.
        exampleEdit.getTvProgressQuote().setEnabled(false);
        quoteBean = new AddQuoteBean();
        if(role == 1) {
            titleBar.setTitle("");
        } else {
            titleBar.setTitle("");
        }
        titleBar.getRightView().setText("");
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
        Drawable drawable= ContextCompat.getDrawable(this,R.mipmap.icon_submit);;
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(drawable,null,null,null);
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);

        // Order in this list does not affect the total because updateTotalPrice only adds the
        // values.
        taxEdits = new ArrayList<>();
        taxEdits.add(travelTaxEdit);
        taxEdits.add(commercialTaxEdit);
        taxEdits.add(compulsoryTaxEdit);
        taxEdits.add(purchaseTaxEdit);

        personalOptions = new ArrayList<>();
        plateOptions = new ArrayList<>();
        mortgageOptions = new ArrayList<>();
    }

    /**
     * Shows the loading dialog and requests the quote detail by quotaId; the success callback
     * parses the JSON body into QuotaInfo and fills the form.
     */
    @Override protected void initData() {
        LoadingDialog.showLoading(SmileEditQuoteActivity.this);
        ApiRequests.getQuotaDetail(quotaId, new HttpCallback() {
            @Override public void onSuccess(String s) {
                super.onSuccess(s);

                Gson gson = new Gson();
                QuotaInfo quotaInfo = gson.fromJson(s, QuotaInfo.class);
                // The form stays hidden until fillQuota makes mainLayout visible, so a failed
                // request leaves the main layout unshown.
                fillQuota(quotaInfo);
            }

            // The error callback adds nothing beyond the base HttpCallback behaviour.
            @Override public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);

            }

            @Override public void onFinished() {
                super.onFinished();
            }
        });
    }

    /**
     * Opens the brand list for a result under brandRequestCode, which onActivityResult handles.
     */
    protected void selectCarBrand() {
        CarBrandListActivity.startForResult(this, 2, brandRequestCode);
    }

    /**
     * Wires every input to the total and to the change tracking: price fields recompute the total,
     * the add buttons create rows, pickers open other activities, and the title bar handles back
     * and submit.
     */
    @Override protected void initListener() {
        nakedPriceEdit.addTextChangedListener(new TextWatcher() {

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With a decimal point the field allows 8 characters and at most two decimals; for
                // example "12.345" has three digits after the point at index 2, so it is cut to
                // "12.34" and the cursor moves to the end.
                if (s.toString().contains(".")) {
                    nakedPriceEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
                    // setText inside the watcher fires the watcher again; the second pass finds
                    // two decimals and makes no further change.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        nakedPriceEdit.setText(s);
                        nakedPriceEdit.setSelection(s.length());
                    }
                } else {
                    // Without a decimal point the field is limited to 5 characters, so the largest
                    // whole entry is 99999.
                    nakedPriceEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(5) });
                }

                if (s.toString().trim().substring(0).equals(".")) {
                    s = "" + s;
                    nakedPriceEdit.setText(s);
                    nakedPriceEdit.setSelection(2);
                }

                // A leading zero followed by anything other than a point is cut back to "0"; for
                // example "05" becomes "0" while "0.5" is kept.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        nakedPriceEdit.setText(s.subSequence(0, 1));
                        nakedPriceEdit.setSelection(1);
                    }
                }

            }

            // Recomputed after every change so totalPriceText always reflects the current bare
            // price.
            @Override public void afterTextChanged(Editable s) {
                updateTotalPrice();
            }
        });
        // Each tax field gets its own listener that recomputes the total on any text change.
        for (int i = 0; i < taxEdits.size(); i++) {
            taxEdits.get(i).setEditextChangeListener(new WrapEdittext.TextChangeListener() {
                @Override public void onTextChanged(String message) {
                    updateTotalPrice();
                }
            });
        }
        // Adding a personal option opens a blank customization dialog; only on confirm is a new
        // row built, given the same edit/remove menu as loaded rows, appended, and the total
        // recomputed.
        addPersonalButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View arg0) {

                dialog = DialogUtils.showCustomizationDialog(SmileEditQuoteActivity.this, "", "", "", new DialogUtils.CustomizationListener() {

                    @Override public void onCustomize(String prgressName, String progressQuote) {
                        final CustomAddView customAddView = new CustomAddView(SmileEditQuoteActivity.this);
                        customAddView.setProgressName(prgressName);
                        customAddView.setProgressQuote(progressQuote);
                        customAddView.setCustomAddViewListener(new View.OnClickListener() {

                            @Override public void onClick(View arg0) {

                                String [] strings = {"",""};
                                DialogUtils.showListDialog(SmileEditQuoteActivity.this, "", strings, new DialogUtils.ListItemListener() {

                                    @Override public void onItemClick(String content, final int position) {
                                        if("".equals(content)){
                                            dialog = DialogUtils.showCustomizationDialog(SmileEditQuoteActivity.this, "", customAddView.getProgressName(), customAddView.getProgressQuote(), new DialogUtils.CustomizationListener() {

                                                @Override public void onCustomize(String prgressName, String progressQuote) {
                                                    // Editing a row created here does set dataChanged,
                                                    // unlike rows created by addOptionView.
                                                    dataChanged = true;
                                                    customAddView.setProgressName(prgressName);
                                                    customAddView.setProgressQuote(progressQuote);
                                                    updateTotalPrice();
                                                }

                                            }) ;
                                        } else if("".equals(content)){
                                            // Removing recomputes the total; dataChanged is not
                                            // set here, so only a changed total marks the removal
                                            // as unsaved.
                                            personalOptionLayout.removeView(customAddView);
                                            updateTotalPrice();
                                        }
                                    }

                                    @Override public void onCancel3() {
                                    }
                                });
                            }
                        });
                        personalOptionLayout.addView(customAddView);
                        // A new row counts as an unsaved change even when its price is empty or
                        // zero.
                        dataChanged = true;
                        updateTotalPrice();
                    }
                });
            }
        });
        // Same flow as the personal button, but rows go into the mortgage layout.
        addMortgageButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View arg0) {
                dialog = DialogUtils.showCustomizationDialog(SmileEditQuoteActivity.this, "", "", "", new DialogUtils.CustomizationListener() {

                    @Override public void onCustomize(String prgressName, String progressQuote) {
                        final CustomAddView customAddView = new CustomAddView(SmileEditQuoteActivity.this);
                        customAddView.setProgressName(prgressName);
                        customAddView.setProgressQuote(progressQuote);
                        customAddView.setCustomAddViewListener(new View.OnClickListener() {

                            @Override public void onClick(View arg0) {

                                String [] strings = {"",""};
                                DialogUtils.showListDialog(SmileEditQuoteActivity.this, "", strings, new DialogUtils.ListItemListener() {

                                    @Override public void onItemClick(String content, final int position) {

                                        if("".equals(content)){
                                            dialog = DialogUtils.showCustomizationDialog(SmileEditQuoteActivity.this, "", customAddView.getProgressName(), customAddView.getProgressQuote(), new DialogUtils.CustomizationListener() {

                                                @Override public void onCustomize(String prgressName, String progressQuote) {
                                                    customAddView.setProgressName(prgressName);
                                                    customAddView.setProgressQuote(progressQuote);
                                                    dataChanged = true;
                                                    updateTotalPrice();
                                                }

                                            }) ;
                                        } else if("".equals(content)){
                                            mortgageOptionLayout.removeView(customAddView);
                                            updateTotalPrice();
                                        }

                                    }

                                    @Override public void onCancel3() {
                                    }
                                });
                            }
                        });
                        // Appended before the total is recomputed so updateTotalPrice sees the new
                        // child.
                        mortgageOptionLayout.addView(customAddView);
                        dataChanged = true;
                        updateTotalPrice();
                    }
                });
            }
        });
        // Same flow as the personal button, but rows go into the plate layout.
        addPlateButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View arg0) {

                dialog = DialogUtils.showCustomizationDialog(SmileEditQuoteActivity.this, "", "", "", new DialogUtils.CustomizationListener() {

                    @Override public void onCustomize(String prgressName, String progressQuote) {
                        final CustomAddView customAddView = new CustomAddView(SmileEditQuoteActivity.this);
                        customAddView.setProgressName(prgressName);
                        customAddView.setProgressQuote(progressQuote);
                        customAddView.setCustomAddViewListener(new View.OnClickListener() {

                            @Override public void onClick(View arg0) {

                                String [] strings = {"",""};
                                DialogUtils.showListDialog(SmileEditQuoteActivity.this, "", strings, new DialogUtils.ListItemListener() {

                                    @Override public void onItemClick(String content, final int position) {

                                        if("".equals(content)){

                                            dialog = DialogUtils.showCustomizationDialog(SmileEditQuoteActivity.this, "", customAddView.getProgressName(), customAddView.getProgressQuote(), new DialogUtils.CustomizationListener() {

                                                @Override public void onCustomize(String prgressName, String progressQuote) {
                                                    customAddView.setProgressName(prgressName);
                                                    customAddView.setProgressQuote(progressQuote);
                                                    updateTotalPrice();
                                                    dataChanged = true;
                                                }

                                            }) ;
                                        } else if("".equals(content)){
                                            plateOptionLayout.removeView(customAddView);
                                            updateTotalPrice();
                                        }
                                    }

                                    @Override public void onCancel3() {
                                    }
                                });
                            }
                        });
                        // The row is added before updateTotalPrice, so the sum includes it.
                        plateOptionLayout.addView(customAddView);
                        updateTotalPrice();
                        dataChanged = true;
                    }
                });
            }
        });
        // The car model row only becomes clickable for role 2; for other roles the loaded car
        // cannot be changed here.
        if(role == 2) {
            carModelLayout.setOnClickListener(new View.OnClickListener() {

                @Override public void onClick(View arg0) {
                    selectCarBrand();
                }
            });
        }
        // Opens the color picker for a result under colorRequestCode, passing the current category
        // id when one is known.
        carColorLayout.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View arg0) {
                if(!carSelectable){
                    ToastHelper.getInstance().showCustomToast("");
                }else {
                    // The branch depends on whether a category id is set, which fillQuota and
                    // onActivityResult decide.
                    if (carCategoryId != 0) {
                        final Intent intent = new Intent(SmileEditQuoteActivity.this, ColorSelectActivity.class);
                        intent.putExtra("moudleid", carCategoryId);
                        intent.putExtra("", true);
                        startActivityForResult(intent, colorRequestCode);
                    } else {
                        final Intent intent = new Intent(SmileEditQuoteActivity.this, ColorSelectActivity.class);
                        intent.putExtra("", true);
                        intent.putExtra("moudleid", 999999);
                        startActivityForResult(intent, colorRequestCode);
                    }
                }
            }
        });
        // The row and the field itself both open the same input dialog, seeded with the field's
        // hint and current text, with 30 passed as the dialog's numeric argument; confirming
        // writes the text back and marks the form changed.
        configLayout.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View arg0) {

                inputDialog =  DialogUtils.showInputDialog(SmileEditQuoteActivity.this, "", configEdit.getHint().toString(), configEdit.getText().toString(), 30, new DialogUtils.InputListener() {

                    @Override public void onInput(String configuration) {

                        dataChanged = true;
                        configEdit.setText(configuration);
                    }
                });
            }
        });
        configEdit.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                inputDialog =  DialogUtils.showInputDialog(SmileEditQuoteActivity.this, "", configEdit.getHint().toString(), configEdit.getText().toString(), 30, new DialogUtils.InputListener() {

                    @Override public void onInput(String configuration) {
                        dataChanged = true;
                        configEdit.setText(configuration);
                    }
                });
            }
        });
        configLayout1.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View arg0) {

                // The second field works the same way, but passes 10 as the dialog's numeric
                // argument.
                inputDialog =  DialogUtils.showInputDialog(SmileEditQuoteActivity.this, "", configEdit1.getHint().toString(), configEdit1.getText().toString(), 10, new DialogUtils.InputListener() {

                    @Override public void onInput(String configuration) {
                        dataChanged = true;
                        configEdit1.setText(configuration);
                    }
                });
            }
        });
        configEdit1.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                inputDialog =  DialogUtils.showInputDialog(SmileEditQuoteActivity.this, "", configEdit1.getHint().toString(), configEdit1.getText().toString(), 10, new DialogUtils.InputListener() {

                    @Override public void onInput(String configuration) {
                        dataChanged = true;
                        configEdit1.setText(configuration);
                    }
                });
            }
        });

        // Back asks for confirmation only when there are unsaved changes; the right title button
        // sends the quote.
        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                // Catches price edits that never set dataChanged; for example a baseline of 215000
                // against a current 217000 counts as changed.
                if(originalTotalPrice != Integer.valueOf(totalPriceText.getText().toString())){
                    dataChanged = true;
                }
                if(dataChanged){
                    showExitConfirm();
                }else {
                    finish();
                }
            }

            @Override
            public void onRightClick() {
                submit();
            }
        });
    }

    /**
     * Starts this screen with the extras that getIntentData reads back, under the same keys.
     */
    public static void start(Context context, long quotaId, int beHaver) {
        final Intent intent = new Intent(context, SmileEditQuoteActivity.class);
        intent.putExtra("quotaid", quotaId);
        intent.putExtra("beHaver", beHaver);
        context.startActivity(intent);
    }

    /**
     * Handles the brand and color pickers; any OK result marks the form changed, and a cancelled
     * picker leaves everything as it was.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            dataChanged = true;
            // A brand result is only handled when data is present.
            if (requestCode == brandRequestCode && data != null) {
                // 车型选择
                updateTotalPrice();
                dataChanged = true;
                carSelectable = true;
                // The old selection is cleared before the new extras are read, so no value from
                // the previous car survives into submit.
                carCategory = null;
                carSeries = null;
                carBrand = (CarBrand)data.getSerializableExtra("carbrand");
                carSeries = (CarSeries)data.getSerializableExtra("carseries");
                carCategory = (CarCategory)data.getSerializableExtra("carcategory");
                customModel = data.getStringExtra("custommodel");
                carName = customModel;
                // A new car clears both colors and greys the label, so submit refuses to send
                // until a color is picked again.
                innerColor =  "";
                outColor = "";
                colorText.setText("");
                colorText.setTextColor(ContextCompat.getColor(BaseApplication.appContext, R.color.color_dddddd));

                // With no series object the picker returned plain extras instead; names, ids,
                // price and model are read from those.
                if (carSeries == null) {
                    inputCarFlag = 0;
                    carName = data.getStringExtra("carCategoryName");
                    seriesName = data.getStringExtra("carSeriesName");
                    guidePrice = data.getIntExtra("carPrice", 0);
                    carCategoryId = data.getLongExtra("carCategoryId", 0l);
                    carSeriesId = data.getLongExtra("", 0l);
                    carModel = data.getStringExtra("carModel");

                    carSeriesNameText.setText(seriesName);
                    carCategory = new CarCategory();
                    carCategory.setPrice(guidePrice);
                    // The model name is put in front of the car name unless it is empty or the
                    // literal text "null"; for example model "A" and name "B" show and submit
                    // "AB".
                    if (TextUtils.isEmpty(carModel) || carModel.equals("null")) {
                        carNameText.setText(carName);
                    } else {
                        carNameText.setText(carModel + carName);
                        carName = carModel + carName;
                    }
                    guidePriceText.setText(""
                            + PriceDisplayUtils.formatPriceInWan(guidePrice));
                    // Only a negative guide price hides the label here, so 0 is still shown.
                    if (guidePrice < 0 ) {
                        guidePriceText.setVisibility(View.GONE);
                    } else {
                        guidePriceText.setVisibility(View.VISIBLE);
                    }
                    carSeriesNameText.setTextColor(getResources().getColor(
                            R.color.back));
                    carNameText.setTextColor(getResources().getColor(
                            R.color.back));
                    guidePriceText.setTextColor(getResources().getColor(
                            R.color.back));
                    carNameText.setVisibility(View.VISIBLE);
                } else {
                    inputCarFlag = 0;
                    // Both objects present: a listed car, so ids, name and guide price come from
                    // the category and series.
                    if (carCategory != null) {
                        carName = carCategory.getName();
                        carSeriesId = carSeries.getId();
                        carCategoryId = carCategory.getId();
                        carSeriesNameText.setText(carSeries.getName());
                        carNameText.setText(carName);
                        guidePrice = carCategory.getPrice();
                        if(carCategory.getPrice() > 0) {
                            guidePriceText.setText(""+ PriceDisplayUtils.formatPriceInWan(carCategory.getPrice()));
                            guidePriceText.setVisibility(View.VISIBLE);
                        } else {
                            guidePriceText.setVisibility(View.GONE);
                        }
                        carNameText.setVisibility(View.VISIBLE);
                        carSeriesNameText.setTextColor(getResources().getColor(
                                R.color.back));
                        carNameText.setTextColor(getResources().getColor(
                                R.color.back));
                        guidePriceText.setTextColor(getResources().getColor(
                                R.color.back));
                    } else {
                        // A series without a category means a typed-in car: the flag becomes 1,
                        // the category id is cleared, the typed model is shown, and the guide
                        // price is hidden and not sent.
                        inputCarFlag = 1;
                        carCategoryId = 0;
                        carSeriesId = carSeries.getId();
                        carSeriesNameText.setText(carSeries.getName());
                        carNameText.setText(customModel);
                        carNameText.setVisibility(View.VISIBLE);
                        guidePriceText.setVisibility(View.GONE);
                        carSeriesNameText.setTextColor(getResources().getColor(
                                R.color.back));
                        carNameText.setTextColor(getResources().getColor(
                                R.color.back));
                        guidePriceText.setTextColor(getResources().getColor(
                                R.color.back));
                        // A placeholder category with price 0 keeps carCategory non-null after
                        // this branch.
                        carCategory = new CarCategory();
                        carCategory.setPrice(0);
                    }
                }

            }
            // The color picker returns the inside and outside colors as separate extras, shown as
            // outside/inside.
            if (requestCode == colorRequestCode) {
                innerColor =  data.getStringExtra("inner");
                outColor = data.getStringExtra("out");
                colorText.setText( outColor+"/"+innerColor);
                colorText.setTextColor(getResources().getColor(
                        R.color.back));
            }
        }
    }

    /**
     * Adds the four tax fields, every option row's price and the bare price into one integer and
     * writes it to totalPriceText. Empty fields are skipped; every non-empty tax and option value
     * must parse as an int for Integer.valueOf.
     */
    private void updateTotalPrice(){
        if(personalOptionLayout.getChildCount() > 0 || mortgageOptionLayout.getChildCount() > 0 || plateOptionLayout.getChildCount() > 0){
            exampleEdit.setVisibility(View.GONE);
        }
        // The sum starts from zero each time, so calling this repeatedly never double-counts.
        totalPrice = 0;
        for(int i = 0; i < taxEdits.size(); i++ ){
            // An empty tax field adds nothing instead of failing to parse.
            if(TextUtils.isEmpty(taxEdits.get(i).getEditText().getText().toString())){

            }else {
                totalPrice = totalPrice + Integer.valueOf(taxEdits.get(i).getEditText().getText().toString());
            }
        }
        // All three option layouts are walked the same way, and a row with an empty price adds
        // nothing.
        for(int i = 0; i < personalOptionLayout.getChildCount(); i++ ){
            if(TextUtils.isEmpty(((CustomAddView)personalOptionLayout.getChildAt(i)).getProgressQuote())){

            }else {
                totalPrice = totalPrice + Integer.valueOf(((CustomAddView)personalOptionLayout.getChildAt(i)).getProgressQuote());
            }
        }
        for(int i = 0; i < plateOptionLayout.getChildCount(); i++ ){
            if(TextUtils.isEmpty(((CustomAddView)plateOptionLayout.getChildAt(i)).getProgressQuote())){

            }else {
                totalPrice = totalPrice + Integer.valueOf(((CustomAddView)plateOptionLayout.getChildAt(i)).getProgressQuote());
            }
        }
        for(int i = 0; i < mortgageOptionLayout.getChildCount(); i++ ){
            if(TextUtils.isEmpty(((CustomAddView)mortgageOptionLayout.getChildAt(i)).getProgressQuote())){

            }else {
                totalPrice = totalPrice + Integer.valueOf(((CustomAddView)mortgageOptionLayout.getChildAt(i)).getProgressQuote());
            }
        }

        // 裸车价以万为单位输入
        if(!TextUtils.isEmpty(nakedPriceEdit.getText().toString())){
            // The float is multiplied and then truncated to int; for example "12.5" adds 125000,
            // and with taxes 1000, 500, 950 and 3000 and no options the total is 130450.
            totalPrice = totalPrice + (int) (Float.valueOf(nakedPriceEdit.getText().toString()) * 10000);
        }
        // Written as plain digits so the back button and submit can read it back with
        // Integer.valueOf.
        totalPriceText.setText(""+totalPrice);
    }

    /**
     * Checks the required fields in order and stops at the first missing one with a toast: quote
     * name, car, outside color, bare price. Only when all pass does it fill quoteBean, rebuild the
     * option lists and send the request.
     */
    private void submit(){
        if(TextUtils.isEmpty(configEdit.getText())){
            ToastHelper.getInstance().showCustomToast("报价单名称为空");
        }else {
            quoteBean.setName(configEdit.getText().toString());
            // The customer name is optional and is sent as a literal string when left blank.
            if(TextUtils.isEmpty(configEdit1.getText())){
                quoteBean.setCustomerName("");
            }else {
                quoteBean.setCustomerName(configEdit1.getText().toString());
            }
            // The car check reads the label rather than the carName field.
            if(TextUtils.isEmpty(carNameText.getText().toString())){
                ToastHelper.getInstance().showCustomToast("");
            }else{
                quoteBean.setCarSeriesId(carSeriesId);
                quoteBean.setCarCategoryId(carCategoryId);
                quoteBean.setCarName(carName);
                quoteBean.setIsInputCar(inputCarFlag);
                // The guide price is set only for a listed car; for a typed-in car the bean keeps
                // whatever price it already held.
                if(inputCarFlag == 0) {
                    quoteBean.setGuidePrice(guidePrice);
                }
                if(TextUtils.isEmpty(outColor)){
                    ToastHelper.getInstance().showCustomToast("");
                }else {
                    quoteBean.setOutColor(outColor);
                    quoteBean.setInnerColor(innerColor);
                    // Here a blank bare price blocks the submit, while updateTotalPrice simply
                    // skips it.
                    if(TextUtils.isEmpty(nakedPriceEdit.getText().toString())){
                        ToastHelper.getInstance().showCustomToast("");
                    }else{
                        // Uses the same conversion as updateTotalPrice, so the submitted bare
                        // price matches its share of the total.
                        quoteBean.setNakedCarPrice((int) (Float.valueOf(nakedPriceEdit.getText().toString()) * 10000));
                        quoteBean.setPurchasePrice(purchaseTaxEdit.getPrice());
                        quoteBean.setTravelPrice(travelTaxEdit.getPrice());
                        quoteBean.setSaliPrice(compulsoryTaxEdit.getPrice());
                        quoteBean.setBusinessPrice(commercialTaxEdit.getPrice());
                        if(!TextUtils.isEmpty(insureExplainEdit.getText().toString())){
                            quoteBean.setInsureExplain(insureExplainEdit.getText().toString());
                        }else {
                            quoteBean.setInsureExplain("");
                        }
                        // Cleared first so a second submit after a failed request does not send
                        // rows twice.
                        personalOptions.clear();
                        plateOptions.clear();
                        mortgageOptions.clear();
                        // Rows with an empty price are left out of the request, in line with
                        // updateTotalPrice skipping them.
                        for(int i = 0; i < personalOptionLayout.getChildCount(); i++ ){
                            if(TextUtils.isEmpty(((CustomAddView)personalOptionLayout.getChildAt(i)).getProgressQuote())){

                            }else {
                                QuotaOptionInfo quotaOptionInfo = new QuotaOptionInfo();
                                quotaOptionInfo.setName(((CustomAddView)personalOptionLayout.getChildAt(i)).getProgressName());
                                quotaOptionInfo.setValue(((CustomAddView)personalOptionLayout.getChildAt(i)).getProgressQuote());
                                personalOptions.add(quotaOptionInfo);
                            }
                        }
                        for(int i = 0; i < plateOptionLayout.getChildCount(); i++ ){
                            if(TextUtils.isEmpty(((CustomAddView)plateOptionLayout.getChildAt(i)).getProgressQuote())){

                            }else {
                                QuotaOptionInfo quotaOptionInfo = new QuotaOptionInfo();
                                quotaOptionInfo.setName(((CustomAddView)plateOptionLayout.getChildAt(i)).getProgressName());
                                quotaOptionInfo.setValue(((CustomAddView)plateOptionLayout.getChildAt(i)).getProgressQuote());
                                plateOptions.add(quotaOptionInfo);
                            }
                        }
                        for(int i = 0; i < mortgageOptionLayout.getChildCount(); i++ ){
                            if(TextUtils.isEmpty(((CustomAddView)mortgageOptionLayout.getChildAt(i)).getProgressQuote())){

                            }else {
                                QuotaOptionInfo quotaOptionInfo = new QuotaOptionInfo();
                                quotaOptionInfo.setName(((CustomAddView)mortgageOptionLayout.getChildAt(i)).getProgressName());
                                quotaOptionInfo.setValue(((CustomAddView)mortgageOptionLayout.getChildAt(i)).getProgressQuote());
                                mortgageOptions.add(quotaOptionInfo);
                            }
                        }
                        // The total is taken from the label, so it is whatever the last
                        // updateTotalPrice call wrote.
                        quoteBean.setTotalPrice(Integer.valueOf(totalPriceText.getText().toString()));

                           LoadingDialog.showLoading(this);
                            // Role 2 creates a new quote without the loaded quotaId; any other
                            // role modifies the loaded quote by its id.
                            if (role == 2) {
                                ApiRequests.addQuota(quoteBean, personalOptions, plateOptions, mortgageOptions,
                                        new HttpCallback() {
                                            @Override public void onSuccess(String s) {
                                                super.onSuccess(s);
                                                ToastHelper.getInstance().showCustomToast("您的报价单提交成功");
                                                // The event lets subscribers to
                                                // UpDataSmileQuoteListEvent refresh their quote
                                                // lists before this screen finishes.
                                                EventBus.getDefault().post(new UpDataSmileQuoteListEvent());
                                                finish();
                                            }

                                            @Override public void onError(Throwable throwable, boolean b) {
                                                super.onError(throwable, b);
                                            }

                                            @Override public void onFinished() {
                                                super.onFinished();
                                            }
                                        });
                            } else {
                                // Same success handling as the add path, with a different toast
                                // message; on error the screen stays open with the user's input
                                // intact.
                                ApiRequests.modifyQuota(quotaId, quoteBean, personalOptions, plateOptions, mortgageOptions,
                                        new HttpCallback() {
                                            @Override public void onSuccess(String s) {
                                                super.onSuccess(s);
                                                ToastHelper.getInstance().showCustomToast("您的报价单修改成功");
                                                EventBus.getDefault().post(new UpDataSmileQuoteListEvent());
                                                finish();
                                            }

                                            @Override public void onError(Throwable throwable, boolean b) {
                                                super.onError(throwable, b);
                                            }

                                            @Override public void onFinished() {
                                                super.onFinished();
                                            }
                                        });
                            }
                    }
                }
            }
        }
    }
}
