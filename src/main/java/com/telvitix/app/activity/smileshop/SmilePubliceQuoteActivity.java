/*
 * Builds and publishes one car price quote. The user picks a car model through
 * CarBrandListActivity and colors through ColorSelectActivity, types a bare car price in units of
 * ten thousand, fills four fee fields, and adds free-form option rows to three layouts. Any change
 * to a price input calls updateTotalPrice, which sums everything into the integer shown in
 * totalPriceView. submitQuote checks the required fields, copies them into one AddQuoteBean and
 * three option lists, and sends them with ApiRequests.addQuota; on success it posts
 * UpDataSmileQuoteListEvent and closes. initListener walks taxEditList, which initView creates, so
 * initView has to run first.
 */
package com.telvitix.app.activity.smileshop;

import android.app.Activity;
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

import com.telvitix.app.R;
import com.telvitix.app.activity.CarBrandListActivity;
import com.telvitix.app.activity.ColorSelectActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.AddQuoteBean;
import com.telvitix.app.bean.CarBrand;
import com.telvitix.app.bean.CarCategory;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.bean.ObraVik;
import com.telvitix.app.bean.QuotaOptionInfo;
import com.telvitix.app.event.UpDataSmileQuoteListEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.CSourceInfo;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.CustomAddView;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.WrapEdittext;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布报价单
 */
@ContentView(R.layout.activity_smile_ediet_quote)
public class SmilePubliceQuoteActivity extends BaseActivity {

    /**
     * Longest text the input dialog accepts for configuration1Edit; the dialog for
     * configurationEdit is given a limit of 30 instead.
     */
    private final static int MAX_INPUT_LENGTH = 10; //输入框的最大长度

    @ViewInject(R.id.tv_publice_color)
    private TextView colorView;

    @ViewInject(R.id.et_demand)
    private EditText demandEdit;

    /**
     * Set only in the onActivityResult branch where no CarSeries comes back; fillCarInfo writes
     * the series name straight to seriesNameView and leaves this field alone.
     */
    private String seriesName;
    /**
     * Car name sent on submit. In the no-series result branch, a non-empty customModel is put in
     * front of it, so model "X" plus category "Y" becomes "XY".
     */
    private String carName;
    private String customModel;
    /**
     * Sent on submit only when isInputCar is 0, so a value left from an earlier selection stays in
     * quoteBean for input cars.
     */
    private int guidePrice;
    private long seriesId;
    private CarBrand carBrand;
    private CarCategory carCategory;
    private CarSeries carSeries;
    /**
     * Inner and outer colors are cleared on every brand result and set again only by a color
     * result or by the prefilled source. submitQuote refuses to send while outColor is empty.
     */
    private String innerColor;
    private String outColor;
    private String customModelName;
    /**
     * The four fee fields; their text is summed into the total, and their focus is cleared before
     * any configuration dialog opens.
     */
    private List<WrapEdittext> taxEditList;
    /**
     * One instance is created in initView and reused by every submit attempt, so fields written
     * before a failed check stay on it.
     */
    private AddQuoteBean quoteBean;
    /**
     * Emptied and rebuilt from the child rows of the three layouts each time submitQuote runs,
     * keeping the rows' on-screen order.
     */
    private List<QuotaOptionInfo> individuationOptions; //自定义
    private List<QuotaOptionInfo> registOptions;        //登记
    private List<QuotaOptionInfo> mortgageOptions;      //抵押
    /**
     * Comes from the "obraVik" extra; it is null when the activity was opened with start(), and
     * then the form starts empty.
     */
    private CSourceInfo obraVikInfo;
    /**
     * 1 when the prefilled source reports an input car, otherwise 0; onActivityResult never
     * changes it.
     */
    private int isInputCar;

    @ViewInject(R.id.ll_main_zz)
    private LinearLayout mainLayout;

    @ViewInject(R.id.tv_total_price)
    private TextView totalPriceView;

    @ViewInject(R.id.wet_example)
    private WrapEdittext exampleEdit;

    @ViewInject(R.id.wet_purchase_tax)
    private WrapEdittext purchaseTaxEdit;

    @ViewInject(R.id.et_naked_car_price)
    private EditText nakedCarPriceEdit;

    @ViewInject(R.id.wet_car_and_vessel_tax)
    private WrapEdittext carAndVesselTaxEdit;

    @ViewInject(R.id.wet_compulsory_tax)
    private WrapEdittext compulsoryTaxEdit;

    @ViewInject(R.id.wet_commercial_tax)
    private WrapEdittext commercialTaxEdit;

    @ViewInject(R.id.ll_individuation)
    private LinearLayout individuationLayout;

    @ViewInject(R.id.iv_add)
    private ImageView addIndividuationButton;

    @ViewInject(R.id.ll_regist)
    private LinearLayout registLayout;

    @ViewInject(R.id.iv_add_mortgage)
    private ImageView addMortgageButton;

    @ViewInject(R.id.ll_mortgage)
    private LinearLayout mortgageLayout;

    @ViewInject(R.id.iv_add_rigst)
    private ImageView addRegistButton;

    /**
     * Holds the most recent customization dialog; each add or edit tap replaces the reference.
     */
    private Dialog dialog;

    @ViewInject(R.id.tobview_smile)
    private TobView titleBar;

    @ViewInject(R.id.rlyt_configuration)
    private RelativeLayout configurationLayout;

    @ViewInject(R.id.et_configuration)
    private EditText configurationEdit;

    @ViewInject(R.id.rlyt_configuration1)
    private RelativeLayout configuration1Layout;

    @ViewInject(R.id.et_configuration1)
    private EditText configuration1Edit;

    private Dialog configDialog;

    @ViewInject(R.id.rl_car_moudle)
    private RelativeLayout carModelLayout;

    @ViewInject(R.id.rl_car_color)
    private RelativeLayout carColorLayout;

    @ViewInject(R.id.tv_carmoudle01)
    private TextView seriesNameView;

    @ViewInject(R.id.tv_carmoudle02)
    private TextView carNameView;

    @ViewInject(R.id.tv_carmoudle03)
    private TextView guidePriceView;

    /**
     * 0 means no catalogue category is known. The color click handler sends this id as "moudleid"
     * only when it is non-zero; otherwise it sends the fixed value 999999.
     */
    private long categoryId = 0;
    /**
     * Request codes that onActivityResult uses to tell a car-model result from a color result.
     */
    private int brandRequestCode = 1;
    private int colorRequestCode = 2;
    /**
     * Becomes true once a car is known, either from the prefilled source or from a brand-list
     * result; the color picker stays blocked until then.
     */
    private boolean hasObraVik = false;

    /**
     * Whole-yuan sum rebuilt from zero on every updateTotalPrice call; submitQuote reads the
     * displayed text rather than this field.
     */
    private int totalPrice = 0;

    /**
     * Copies the prefilled source into the car fields and views. categoryId is read only for
     * non-input cars, so an input car keeps 0 and the color picker takes its fallback branch.
     */
    private void fillCarInfo() {
        if (obraVikInfo.getIsInputCar()) {
            isInputCar = 1;
        } else {
            isInputCar = 0;
            categoryId = obraVikInfo.getCategoryId();
        }
        seriesId = obraVikInfo.getSeriesId();
        carName = obraVikInfo.getCarName();
        outColor = obraVikInfo.getOutColor();
        innerColor = obraVikInfo.getInnerColor();

        colorView.setTextColor(ContextCompat.getColor(SmilePubliceQuoteActivity.this, R.color.back));
        seriesNameView.setTextColor(ContextCompat.getColor(SmilePubliceQuoteActivity.this, R.color.back));
        seriesNameView.setText(obraVikInfo.getSeriesName());
        carNameView.setText(obraVikInfo.getCarName());
        carNameView.setVisibility(View.VISIBLE);
        // Colors are shown as "outer/inner", the same format the color result writes.
        colorView.setText(outColor + "/" + innerColor);

        // The guide price is shown and stored only when positive; otherwise the view is hidden and
        // guidePrice keeps its default of 0.
        if (obraVikInfo.getGuidePrice() > 0) {
            guidePriceView.setText("" + PriceDisplayUtils.formatPriceInWan(obraVikInfo.getGuidePrice()));
            guidePrice = obraVikInfo.getGuidePrice();
            guidePriceView.setVisibility(View.VISIBLE);
        } else {
            guidePriceView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // The same "obraVik" key is filled by both startWithObraVik and startWithSourceInfo, and
        // the value is read back as a CSourceInfo.
        if (getIntent() != null) {
            obraVikInfo = (CSourceInfo) getIntent().getSerializableExtra("obraVik");
        }
    }

    @Override
    protected void initView() {
        // Bounds must be set by hand because setCompoundDrawables draws with the drawable's
        // current bounds; without them the submit icon would have zero size.
        exampleEdit.getTvProgressQuote().setEnabled(false);
        quoteBean = new AddQuoteBean();
        titleBar.setTitle("");
        titleBar.getRightView().setText("");
        titleBar.getRightView().setVisibility(View.VISIBLE);
        titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.white1));
        Drawable mydraw = ContextCompat.getDrawable(this, R.mipmap.icon_submit);
        mydraw.setBounds(0, 0, mydraw.getMinimumWidth(), mydraw.getMinimumHeight());
        titleBar.getRightView().setCompoundDrawables(mydraw, null, null, null);
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);

        // Built before initListener runs, because that method attaches a change listener to each
        // entry and updateTotalPrice sums their text.
        taxEditList = new ArrayList<>();
        taxEditList.add(carAndVesselTaxEdit);
        taxEditList.add(commercialTaxEdit);
        taxEditList.add(compulsoryTaxEdit);
        taxEditList.add(purchaseTaxEdit);

        individuationOptions = new ArrayList<>();
        registOptions = new ArrayList<>();
        mortgageOptions = new ArrayList<>();

        // Prefilling marks the car as known, which unlocks the color picker without a trip through
        // the brand list.
        if (obraVikInfo != null) {
            fillCarInfo();
            hasObraVik = true;
        }

        mainLayout.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initData() {

    }

    /**
     * The result comes back to onActivityResult under brandRequestCode.
     */
    protected void openCarBrandList() {
        CarBrandListActivity.startForResult(SmilePubliceQuoteActivity.this, 2, brandRequestCode);
    }

    @Override
    protected void initListener() {
        // Keeps the bare price as at most two decimals and allows 5 characters without a point or
        // 8 with one. For example, "12.345" has three digits after the point, so it is cut to
        // "12.34"; "05" becomes "0", while "0.5" is kept. Calling setText inside onTextChanged
        // runs this watcher again, and the repeat stops because the shortened text no longer meets
        // the condition that changed it.
        nakedCarPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.toString().contains(".")) {
                    nakedCarPriceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});

                    // s.length() - 1 - indexOf(".") counts the digits after the point. Cutting at
                    // indexOf(".") + 3 keeps the point and two digits.
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        nakedCarPriceEdit.setText(s);
                        nakedCarPriceEdit.setSelection(s.length());
                    }
                } else {
                    nakedCarPriceEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                }
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "" + s;
                    nakedCarPriceEdit.setText(s);
                    nakedCarPriceEdit.setSelection(2);
                }

                // A leading zero followed by anything other than a point is reduced to the single
                // "0", so whole-number prices cannot start with zero.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        nakedCarPriceEdit.setText(s
                                .subSequence(0, 1));
                        nakedCarPriceEdit.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the setText calls above, so the total always
                // matches the visible price.
                updateTotalPrice();
            }
        });

        // Every fee field recomputes the total on each text change.
        for (int i = 0; i < taxEditList.size(); i++) {
            taxEditList.get(i).setEditextChangeListener(new WrapEdittext.TextChangeListener() {
                @Override
                public void onTextChanged(String newString) {
                    updateTotalPrice();
                }
            });
        }

        // Opens a blank customization dialog. Its result becomes a CustomAddView row in
        // individuationLayout and the total is recomputed. Tapping a row opens a list dialog; its
        // first branch reopens the customization dialog filled with the row's current name and
        // quote and writes the edits back. Quotes are parsed with Integer.valueOf, so each row's
        // quote must be a whole number.
        addIndividuationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog = DialogUtils.showCustomizationDialog(SmilePubliceQuoteActivity.this, "", "", "", new DialogUtils.CustomizationListener() {
                    @Override
                    public void onCustomize(String prgressName, final String progressQuote) {
                        final CustomAddView customAddView = new CustomAddView(SmilePubliceQuoteActivity.this);
                        customAddView.setProgressName(prgressName);
                        customAddView.setProgressQuote(progressQuote);
                        customAddView.setCustomAddViewListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.showListDialog(SmilePubliceQuoteActivity.this, "", new String[]{"", ""}, new DialogUtils.ListItemListener() {
                                    @Override
                                    public void onItemClick(String name, int pos) {
                                        if ("".equals(name)) {
                                            dialog = DialogUtils.showCustomizationDialog(SmilePubliceQuoteActivity.this, "", customAddView.getProgressName(), customAddView.getProgressQuote(), new DialogUtils.CustomizationListener() {
                                                @Override
                                                public void onCustomize(String prgressName, String progressQuote) {
                                                    customAddView.setProgressName(prgressName);
                                                    customAddView.setProgressQuote(progressQuote);
                                                    updateTotalPrice();
                                                }
                                            });
                                        } else if ("".equals(name)) {
                                            // The branch that removes the row also recomputes the
                                            // total, so the removed quote drops out of the sum.
                                            individuationLayout.removeView(customAddView);
                                            updateTotalPrice();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        });
                        // The row is added before updateTotalPrice runs, so its quote is counted
                        // at once and the example row is hidden.
                        individuationLayout.addView(customAddView);
                        updateTotalPrice();
                    }
                });
            }
        });

        // Works like the individuation button, but rows go into mortgageLayout and end up in
        // mortgageOptions on submit.
        addMortgageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = DialogUtils.showCustomizationDialog(SmilePubliceQuoteActivity.this, "", "", "", new DialogUtils.CustomizationListener() {
                    @Override
                    public void onCustomize(String prgressName, String progressQuote) {
                        final CustomAddView customAddView = new CustomAddView(SmilePubliceQuoteActivity.this);
                        customAddView.setProgressName(prgressName);
                        customAddView.setProgressQuote(progressQuote);
                        customAddView.setCustomAddViewListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.showListDialog(SmilePubliceQuoteActivity.this, "", new String[]{"", ""}, new DialogUtils.ListItemListener() {
                                    @Override
                                    public void onItemClick(String name, int pos) {
                                        if ("".equals(name)) {
                                            dialog = DialogUtils.showCustomizationDialog(SmilePubliceQuoteActivity.this, "", customAddView.getProgressName(), customAddView.getProgressQuote(), new DialogUtils.CustomizationListener() {
                                                @Override
                                                public void onCustomize(String prgressName, String progressQuote) {
                                                    customAddView.setProgressName(prgressName);
                                                    customAddView.setProgressQuote(progressQuote);
                                                    updateTotalPrice();
                                                }
                                            });
                                        } else if ("".equals(name)) {
                                            mortgageLayout.removeView(customAddView);
                                            updateTotalPrice();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        });
                        mortgageLayout.addView(customAddView);
                        updateTotalPrice();
                    }
                });
            }
        });

        // Works like the individuation button, but rows go into registLayout and end up in
        // registOptions on submit.
        addRegistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = DialogUtils.showCustomizationDialog(SmilePubliceQuoteActivity.this, "", "", "", new DialogUtils.CustomizationListener() {
                    @Override
                    public void onCustomize(String prgressName, String progressQuote) {
                        final CustomAddView customAddView = new CustomAddView(SmilePubliceQuoteActivity.this);
                        customAddView.setProgressName(prgressName);
                        customAddView.setProgressQuote(progressQuote);
                        customAddView.setCustomAddViewListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtils.showListDialog(SmilePubliceQuoteActivity.this, "", new String[]{"", ""}, new DialogUtils.ListItemListener() {
                                    @Override
                                    public void onItemClick(String name, int pos) {
                                        if ("".equals(name)) {
                                            dialog = DialogUtils.showCustomizationDialog(SmilePubliceQuoteActivity.this, "", customAddView.getProgressName(), customAddView.getProgressQuote(), new DialogUtils.CustomizationListener() {
                                                @Override
                                                public void onCustomize(String prgressName, String progressQuote) {
                                                    customAddView.setProgressName(prgressName);
                                                    customAddView.setProgressQuote(progressQuote);
                                                    updateTotalPrice();
                                                }
                                            });
                                        } else if ("".equals(name)) {
                                            registLayout.removeView(customAddView);
                                            updateTotalPrice();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                            }
                        });
                        registLayout.addView(customAddView);
                        updateTotalPrice();
                    }
                });
            }
        });

        carModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCarBrandList();
            }
        });

        // Needs a known car first. Without a category id the picker gets the fixed module id
        // instead of categoryId, and either way the result comes back under colorRequestCode.
        carColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!hasObraVik) {
                    ToastHelper.getInstance().showCustomToast("");
                } else if (categoryId != 0) {
                    Intent intent = new Intent(SmilePubliceQuoteActivity.this, ColorSelectActivity.class);
                    intent.putExtra("moudleid", categoryId);
                    intent.putExtra("", true);
                    startActivityForResult(intent, colorRequestCode);
                } else {
                    Intent intent = new Intent(SmilePubliceQuoteActivity.this, ColorSelectActivity.class);
                    intent.putExtra("", true);
                    intent.putExtra("moudleid", 999999);
                    startActivityForResult(intent, colorRequestCode);
                }
            }
        });

        // The quote name is edited only through an input dialog capped at 30 characters and filled
        // with the current text. Focus is taken off the fee fields first.
        configurationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEditFocus();
                configDialog = DialogUtils.showInputDialog(SmilePubliceQuoteActivity.this, "", "", configurationEdit.getText().toString(), 30, new DialogUtils.InputListener() {
                    @Override
                    public void onInput(String configuration) {
                        configurationEdit.setText(configuration);
                    }
                });
            }
        });

        // Tapping the text field itself opens the same dialog as tapping its row.
        configurationEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEditFocus();
                configDialog = DialogUtils.showInputDialog(SmilePubliceQuoteActivity.this, "", "", configurationEdit.getText().toString(), 30, new DialogUtils.InputListener() {
                    @Override
                    public void onInput(String configuration) {
                        configurationEdit.setText(configuration);
                    }
                });
            }
        });

        // The customer field's dialog reuses the field's hint as its hint and is capped at
        // MAX_INPUT_LENGTH.
        configuration1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEditFocus();
                configDialog = DialogUtils.showInputDialog(SmilePubliceQuoteActivity.this, "", configuration1Edit.getHint().toString(), configuration1Edit.getText().toString(), MAX_INPUT_LENGTH, new DialogUtils.InputListener() {
                    @Override
                    public void onInput(String configuration) {
                        configuration1Edit.setText(configuration);
                    }
                });
            }
        });

        configuration1Edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearEditFocus();
                configDialog = DialogUtils.showInputDialog(SmilePubliceQuoteActivity.this, "", configuration1Edit.getHint().toString(), configuration1Edit.getText().toString(), MAX_INPUT_LENGTH, new DialogUtils.InputListener() {
                    @Override
                    public void onInput(String configuration) {
                        configuration1Edit.setText(configuration);
                    }
                });
            }
        });

        // Back asks for confirmation if anything has been entered: a positive total, a quote name,
        // a customer name, a car name or a demand text. Only a fully empty form closes at once.
        // The colors are not part of this check.
        titleBar.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                if (Integer.valueOf(totalPriceView.getText().toString()) > 0 ) {
                    confirmExit();
                } else if (!EmptyCheckUtils.isEmptyObject(configurationEdit.getText().toString())){
                    confirmExit();
                } else if (!EmptyCheckUtils.isEmptyObject(configuration1Edit.getText().toString())){
                    confirmExit();
                } else if (!EmptyCheckUtils.isEmptyObject(carNameView.getText().toString())){
                    confirmExit();
                } else if (!EmptyCheckUtils.isEmptyObject(demandEdit.getText().toString())){
                    confirmExit();
                } else {
                    finish();
                }
            }

            @Override
            public void onRightClick() {
                // The title bar's right-hand submit icon sends the quote.
                submitQuote();
            }
        });
    }

    /**
     * Only the confirm button closes the screen; cancel leaves the form untouched.
     */
    public void confirmExit() {
        DialogUtils.showSelectConfirmDialog(this, "您的报价单还没发布，确认要退出吗？", "", "", 3, new DialogUtils.DialogClickListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Clears focus only on the four fee fields; the price, demand and option rows are left as they
     * are.
     */
    private void clearEditFocus() {
        for (int i = 0; i < taxEditList.size(); i++) {
            WrapEdittext wrapEdittext = taxEditList.get(i);
            wrapEdittext.clearFocus();
        }
    }

    /**
     * Starts with no extra, so obraVikInfo is null and the car must be chosen through the brand
     * list.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SmilePubliceQuoteActivity.class);
        context.startActivity(intent);
    }

    /**
     * Stores the object under the same "obraVik" key that getIntentData reads.
     */
    public static void startWithObraVik(Context context, ObraVik obraVik) {
        Intent intent = new Intent(context, SmilePubliceQuoteActivity.class);
        intent.putExtra("obraVik", obraVik);
        context.startActivity(intent);
    }

    public static void startWithSourceInfo(Context context,
                                           CSourceInfo obraVik) {
        Intent intent = new Intent(context, SmilePubliceQuoteActivity.class);
        intent.putExtra("obraVik", obraVik);
        context.startActivity(intent);
    }

    /**
     * Runs only for RESULT_OK. A brand result replaces the car and clears both colors, because
     * colors belong to a model; the color view goes back to its grey placeholder until a new color
     * result arrives. The total is recomputed first; it does not depend on any car field.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == brandRequestCode && data != null) {
                updateTotalPrice();
                hasObraVik = true;
                carCategory = null;
                carSeries = null;
                carBrand = (CarBrand) data.getSerializableExtra("carbrand");
                carSeries = (CarSeries) data.getSerializableExtra("carseries");
                carCategory = (CarCategory) data.getSerializableExtra("carcategory");
                customModelName = data.getStringExtra("custommodel");
                carName = customModelName;
                innerColor = "";
                outColor = "";

                colorView.setText("");
                colorView.setTextColor(ContextCompat.getColor(BaseApplication.appContext, R.color.color_dddddd));

                // No CarSeries came back, so every car value is read from separate extras. A
                // CarCategory holding the guide price is built here. In this branch the guide
                // price is hidden only when negative, so 0 is shown.
                if (carSeries == null) {
                    carName = data.getStringExtra("carCategoryName");
                    seriesName = data.getStringExtra("carSeriesName");
                    guidePrice = data.getIntExtra("carPrice", 0);
                    categoryId = data.getLongExtra("carCategoryId", 0);
                    seriesId = data.getLongExtra("", 0);
                    customModel = data.getStringExtra("carModel");

                    seriesNameView.setText(seriesName);
                    carCategory = new CarCategory();
                    carCategory.setPrice(guidePrice);
                    // The literal text "null" is treated like an empty model, so no prefix is
                    // added.
                    if (!TextUtils.isEmpty(customModel) && !customModel.equals("null")) {
                        carNameView.setText(customModel + carName);
                        carName = customModel + carName;
                    } else {
                        carNameView.setText(carName);
                    }
                    guidePriceView.setText("" + PriceDisplayUtils.formatPriceInWan(guidePrice));
                    if (guidePrice < 0) {
                        guidePriceView.setVisibility(View.GONE);
                    } else {
                        guidePriceView.setVisibility(View.VISIBLE);
                    }
                    seriesNameView.setTextColor(getResources().getColor(R.color.back));
                    carNameView.setTextColor(getResources().getColor(R.color.back));
                    guidePriceView.setTextColor(getResources().getColor(R.color.back));
                    carNameView.setVisibility(View.VISIBLE);
                } else {
                    // A catalogue category gives the series id, category id and guide price. The
                    // price is shown only when positive.
                    if (carCategory != null) {
                        carName = carCategory.getName();
                        seriesId = carSeries.getId();
                        categoryId = carCategory.getId();
                        seriesNameView.setText(carSeries.getName());
                        carNameView.setText(carName);
                        guidePrice = carCategory.getPrice();
                        if (carCategory.getPrice() > 0) {
                            guidePriceView.setText("" + PriceDisplayUtils.formatPriceInWan(carCategory.getPrice()));
                            guidePriceView.setVisibility(View.VISIBLE);
                        } else {
                            guidePriceView.setVisibility(View.GONE);
                        }
                        carNameView.setVisibility(View.VISIBLE);
                        seriesNameView.setTextColor(getResources().getColor(R.color.back));
                        carNameView.setTextColor(getResources().getColor(R.color.back));
                        guidePriceView.setTextColor(getResources().getColor(R.color.back));
                    } else {
                        // A series without a category is a custom model: categoryId goes back to
                        // 0, the custom model name is shown, the price is hidden, and a zero-price
                        // CarCategory is kept.
                        categoryId = 0;
                        seriesId = carSeries.getId();
                        seriesNameView.setText(carSeries.getName());
                        carNameView.setText(customModelName);
                        carNameView.setVisibility(View.VISIBLE);
                        guidePriceView.setVisibility(View.GONE);
                        seriesNameView.setTextColor(getResources().getColor(R.color.back));
                        carNameView.setTextColor(getResources().getColor(R.color.back));
                        guidePriceView.setTextColor(getResources().getColor(R.color.back));
                        carCategory = new CarCategory();
                        carCategory.setPrice(0);
                    }
                }
            }

            // Stores the picked colors and shows them as "outer/inner" in the normal text color.
            if (requestCode == colorRequestCode) {
                innerColor = data.getStringExtra("inner");
                outColor = data.getStringExtra("out");
                colorView.setText(outColor + "/" + innerColor);
                colorView.setTextColor(getResources().getColor(R.color.back));
            }
        }
    }

    /**
     * Recomputes the total in whole yuan. Integer fee text, the three layouts' integer row quotes
     * and the bare price times 10000 are added, and empty fields are skipped. Fees 3000 and 500
     * plus a bare price "12.5" give 3000 + 500 + 125000 = 128500. The longest allowed price,
     * "99999.99", becomes 999999900, which still fits in an int.
     */
    private void updateTotalPrice() {
        // Once any option row exists the example field is hidden; nothing here shows it again.
        if (individuationLayout.getChildCount() > 0 || mortgageLayout.getChildCount() > 0 || registLayout.getChildCount() > 0) {
            exampleEdit.setVisibility(View.GONE);
        }

        totalPrice = 0;
        for (int i = 0; i < taxEditList.size(); i++) {
            if (!TextUtils.isEmpty(taxEditList.get(i).getEditText().getText().toString())) {
                totalPrice += Integer.valueOf(taxEditList.get(i).getEditText().getText().toString());
            }
        }

        for (int i = 0; i < individuationLayout.getChildCount(); i++) {
            if (!TextUtils.isEmpty(((CustomAddView) individuationLayout.getChildAt(i)).getProgressQuote())) {
                totalPrice += Integer.valueOf(((CustomAddView) individuationLayout.getChildAt(i)).getProgressQuote());
            }
        }

        for (int i = 0; i < registLayout.getChildCount(); i++) {
            if (!TextUtils.isEmpty(((CustomAddView) registLayout.getChildAt(i)).getProgressQuote())) {
                totalPrice += Integer.valueOf(((CustomAddView) registLayout.getChildAt(i)).getProgressQuote());
            }
        }

        for (int i = 0; i < mortgageLayout.getChildCount(); i++) {
            if (!TextUtils.isEmpty(((CustomAddView) mortgageLayout.getChildAt(i)).getProgressQuote())) {
                totalPrice += Integer.valueOf(((CustomAddView) mortgageLayout.getChildAt(i)).getProgressQuote());
            }
        }

        if (!TextUtils.isEmpty(nakedCarPriceEdit.getText().toString())) {
            // 裸车价以万元输入，换算为元
            totalPrice += (int) (Float.valueOf(nakedCarPriceEdit.getText().toString()) * 10000);
        }
        totalPriceView.setText(totalPrice + "");
    }

    /**
     * Checks the fields in this order: quote name, car name, outer color, bare price. Each failure
     * shows a toast and returns before any request. The customer name and demand text are optional
     * and sent as empty strings when blank.
     */
    private void submitQuote() {

         if (TextUtils.isEmpty(configurationEdit.getText())) {
            ToastHelper.getInstance().showCustomToast("报价单名称为空");
            return;
        } else {
            quoteBean.setName(configurationEdit.getText().toString());
        }

        if (TextUtils.isEmpty(configuration1Edit.getText())) {
            quoteBean.setCustomerName("");
        } else {
            quoteBean.setCustomerName(configuration1Edit.getText().toString());
        }

        if (TextUtils.isEmpty(carNameView.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("");
            return;
        } else {
            quoteBean.setCarSeriesId(seriesId);
            quoteBean.setCarCategoryId(categoryId);
            quoteBean.setCarName(carName);
            quoteBean.setIsInputCar(isInputCar);
            // The guide price is sent only for catalogue cars, that is when isInputCar is 0.
            if (isInputCar == 0) {
                quoteBean.setGuidePrice(guidePrice);
            }
        }
        if (TextUtils.isEmpty(outColor)) {
            ToastHelper.getInstance().showCustomToast("");
            return;
        } else {
            quoteBean.setOutColor(outColor);
            quoteBean.setInnerColor(innerColor);
        }

        if (TextUtils.isEmpty(nakedCarPriceEdit.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("");
            return;
        } else {
            // Uses the same ten-thousand-to-yuan conversion as updateTotalPrice, so the bare price
            // agrees with the total.
            quoteBean.setNakedCarPrice((int) (Float.valueOf(nakedCarPriceEdit.getText().toString()) * 10000));
        }
           // The fees are sent through WrapEdittext.getPrice, while updateTotalPrice parses the
           // same fields' raw text.
           quoteBean.setPurchasePrice(purchaseTaxEdit.getPrice());
           quoteBean.setTravelPrice(carAndVesselTaxEdit.getPrice());
           quoteBean.setSaliPrice(compulsoryTaxEdit.getPrice());
           quoteBean.setBusinessPrice(commercialTaxEdit.getPrice());

        if (!TextUtils.isEmpty(demandEdit.getText().toString())) {
            quoteBean.setInsureExplain(demandEdit.getText().toString());
        } else {
            quoteBean.setInsureExplain("");
        }

        individuationOptions.clear();
        registOptions.clear();
        mortgageOptions.clear();

        // Rows with an empty quote are left out, so only priced options are sent; each name is
        // sent with its quote unchanged.
        for (int i = 0; i < individuationLayout.getChildCount(); i++) {
            if (!TextUtils.isEmpty(((CustomAddView) individuationLayout.getChildAt(i)).getProgressQuote())) {
                QuotaOptionInfo quotaOptionInfo = new QuotaOptionInfo();
                quotaOptionInfo.setName(((CustomAddView) individuationLayout.getChildAt(i)).getProgressName());
                quotaOptionInfo.setValue(((CustomAddView) individuationLayout.getChildAt(i)).getProgressQuote());
                individuationOptions.add(quotaOptionInfo);
            }
        }

        for (int i = 0; i < registLayout.getChildCount(); i++) {
            if (!TextUtils.isEmpty(((CustomAddView) registLayout.getChildAt(i)).getProgressQuote())) {
                QuotaOptionInfo quotaOptionInfo = new QuotaOptionInfo();
                quotaOptionInfo.setName(((CustomAddView) registLayout.getChildAt(i)).getProgressName());
                quotaOptionInfo.setValue(((CustomAddView) registLayout.getChildAt(i)).getProgressQuote());
                registOptions.add(quotaOptionInfo);
            }
        }

        for (int i = 0; i < mortgageLayout.getChildCount(); i++) {
            if (!TextUtils.isEmpty(((CustomAddView) mortgageLayout.getChildAt(i)).getProgressQuote())) {
                QuotaOptionInfo quotaOptionInfo = new QuotaOptionInfo();
                quotaOptionInfo.setName(((CustomAddView) mortgageLayout.getChildAt(i)).getProgressName());
                quotaOptionInfo.setValue(((CustomAddView) mortgageLayout.getChildAt(i)).getProgressQuote());
                mortgageOptions.add(quotaOptionInfo);
            }
        }

        // The total is read from the displayed text, which updateTotalPrice writes after every
        // change, so it matches what the user sees.
        quoteBean.setTotalPrice(Integer.valueOf(totalPriceView.getText().toString()));
        LoadingDialog.showLoading(this);
        ApiRequests.addQuota(quoteBean, individuationOptions, registOptions, mortgageOptions, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                ToastHelper.getInstance().showCustomToast("您的报价单提交成功");
                // Posting the event lets list screens reload before this screen closes. The error
                // and finish callbacks only call through to HttpCallback.
                EventBus.getDefault().post(new UpDataSmileQuoteListEvent());
                finish();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }
}
