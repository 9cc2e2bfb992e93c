/*
 * Lets the user edit an existing car quote that is passed in through the intent, then resubmit it.
 * getIntentData reads the QuoteInfo that start puts under the "quote" key. initView then copies
 * the quote's price terms into a SettingPriceResult and fills the form, so the quote must be set
 * before the view is built. Tapping either price row opens EdPriceActivity with those terms, and
 * an accepted result replaces them and redraws the rows. Submitting validates the fields, strips
 * the display suffixes back to plain numbers, sends everything through ApiRequests.editQuote and,
 * on success, posts three EventBus events before closing.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.SettingPriceResult;
import com.telvitix.app.event.QuoteEvent;
import com.telvitix.app.event.UpDateQuoteEvent;
import com.telvitix.app.event.UpdateCarSearchDetail;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.newbean.QuoteInfo;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改报价
 */
@ContentView(R.layout.activity_edit_seek_car_quote)
public class EditSeekCarQuoteActivity extends BaseActivity {
    private boolean dirty = false;
    /**
     * Request code for both EdPriceActivity entry points; onActivityResult only accepts results
     * that carry it.
     */
    private static final int REQUEST_CODE_PRICE =10;
    @ViewInject(R.id.cus_quote_car)
    private TobView tobView;
    @ViewInject(R.id.rl_discount)
    private RelativeLayout discountLayout;
    @ViewInject(R.id.rl_trastation_price)
    private RelativeLayout trastationPriceLayout;
    @ViewInject(R.id.tv_discout)
    private TextView discountLabel;
    @ViewInject(R.id.ed_discout)
    private TextView discountValue;
    @ViewInject(R.id.et_demand)
    private EditText demandEdit;
    @ViewInject(R.id.ed_trastation_price)
    private TextView trastationPriceText;
    @ViewInject(R.id.ll_custom_car)
    private LinearLayout customCarLayout;
    @ViewInject(R.id.rl_bring_car)
    private RelativeLayout bringCarLayout;
    @ViewInject(R.id.ed_bring_car)
    private EditText bringCarEdit;
    @ViewInject(R.id.rl_procedure_time)
    private RelativeLayout procedureTimeLayout;
    @ViewInject(R.id.ed_procedure_time)
    private EditText procedureTimeEdit;
    @ViewInject(R.id.rl_validity)
    private RelativeLayout validityLayout;
    @ViewInject(R.id.ed_validity)
    private EditText validityEdit;
    @ViewInject(R.id.rl_freight)
    private RelativeLayout freightLayout;
    @ViewInject(R.id.el_freight)
    private EditText freightEdit;

    private String pickupPeriod;
    private String invoicePeriod;
    private String availablePeriod;
    private QuoteInfo quoteInfo;
    @ViewInject(R.id.rl_discount)
    private RelativeLayout discountRowLayout;

    /**
     * Working copy of the quote's price terms. fillSettingPrice builds it, a result from
     * EdPriceActivity replaces it, and the submit handler reads it field by field.
     */
    private SettingPriceResult settingPriceResult;

    private int priceRequestCode = REQUEST_CODE_PRICE;


    private int pickIndex = 0;
    private int pickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // Must run before showSettingPrice below, which reads settingPriceResult. This is also the
        // first use of quoteInfo, so getIntentData must have set it by now.
        fillSettingPrice(quoteInfo);

        tobView.setTitle("修改报价");
        tobView.getBackView().setImageResource(R.mipmap.nav_return_c);
        tobView.getRightView().setVisibility(View.VISIBLE);
        tobView.getRightView().setText("提交");
        tobView.getRightView().setTextColor(ContextCompat.getColor(EditSeekCarQuoteActivity.this, R.color.white1));

        // The icon gets explicit bounds from its minimum size because setCompoundDrawables, unlike
        // the WithIntrinsicBounds variant, draws nothing for a drawable without bounds.
        Drawable drawable_right_second = ContextCompat.getDrawable(EditSeekCarQuoteActivity.this, R.mipmap.icon_submit);
        drawable_right_second.setBounds(0, 0, drawable_right_second.getMinimumWidth(),
                drawable_right_second.getMinimumHeight());
        tobView.getRightView().setCompoundDrawables(drawable_right_second, null, null, null);
        showSettingPrice(settingPriceResult);
        // A quote without a positive category price has no discount or markup to show, so the row
        // is hidden; showSettingPrice also skips that label in this case.
        if (quoteInfo.getCategoryPrice() <= 0) {
            discountRowLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(quoteInfo.getRemark())) {
            demandEdit.setText(quoteInfo.getRemark());
        }
        // The pickup period is shown with the days suffix, so 7 becomes "7天以内"; the submit handler
        // strips the same suffix to get "7" back.
        bringCarEdit.setText(quoteInfo.getPickupPeriod() + "天以内");

        //手续时间
        if (quoteInfo.getInvoicePeriod() == 0) {
            // An invoice period of 0 is shown as "手续随车", the first option of showProcedurePicker,
            // and the submit handler maps that text back to "0". Any other value, such as 15,
            // becomes "15天以内".
            procedureTimeEdit.setText("手续随车");
        } else {
            procedureTimeEdit.setText(quoteInfo.getInvoicePeriod() + "天以内");
        }
        //有效期
        validityEdit.setText("" + quoteInfo.getAvailablePeriod());
        freightEdit.setText("" + quoteInfo.getShippingFee());
    }//end of initview

    /**
     * Builds a fresh SettingPriceResult, the type passed to and read back from EdPriceActivity.
     * The boolean down flag becomes 1 for a discount and 0 otherwise, and the amounts are stored
     * as strings, so a quote money of 2000 becomes "2000".
     */
    private void fillSettingPrice(QuoteInfo quote) {
        settingPriceResult = null;
        settingPriceResult = new SettingPriceResult();
        settingPriceResult.setQuoteType(quote.getQuoteType());
        if (quote.getQuoteIsDown()) {
            settingPriceResult.setQuoteIsDown(1);
        } else {
            settingPriceResult.setQuoteIsDown(0);
        }
        settingPriceResult.setQuoteMoney("" + quote.getQuoteMoney());
        settingPriceResult.setQuotePoint("" + quote.getQuotePoint());
        settingPriceResult.setNakedCarPrice("" + quote.getNakedCarPrice());
    }

    /**
     * Redraws the price rows from the given terms and adopts them as settingPriceResult. The naked
     * price and the quote money are parsed with Integer.valueOf, so they must hold integer
     * strings. With a positive category price, the labels follow the flags: down flag 1 with type
     * 0 shows a money discount; down flag 1 with type 1 shows points, such as "3点"; any other down
     * flag shows the money as a markup.
     */
    private void showSettingPrice(SettingPriceResult settingPriceResult) {
        trastationPriceText.setText(PriceDisplayUtils.formatPriceInWan(Integer.valueOf(settingPriceResult.getNakedCarPrice()).intValue()));
        this.settingPriceResult = settingPriceResult;
        if (quoteInfo.getCategoryPrice() > 0) {
            if (settingPriceResult.getQuoteIsDown() == 1) {
                if (settingPriceResult.getQuoteType() == 0) {
                    discountLabel.setText("优    惠（元）");
                    discountValue.setText(PriceDisplayUtils.formatPriceInWan(Integer.valueOf(settingPriceResult.getQuoteMoney()).intValue()));

                } else if (settingPriceResult.getQuoteType() == 1) {
                    discountLabel.setText("优    惠");
                    discountValue.setText(settingPriceResult.getQuotePoint() + "点");
                }
            } else {
                discountLabel.setText("加    价（元）");
                discountValue.setText(PriceDisplayUtils.formatPriceInWan(Integer.valueOf(settingPriceResult.getQuoteMoney()).intValue()));
            }
        }
    }

    /**
     * Picks the EdPriceActivity entry point: with a positive category price that price is passed
     * too, otherwise only the current terms are sent.
     */
    private void openPriceSetting(){
        if (quoteInfo.getCategoryPrice() > 0) {
            EdPriceActivity.startForCarCategoryPrice(EditSeekCarQuoteActivity.this, quoteInfo.getCategoryPrice(),REQUEST_CODE_PRICE, settingPriceResult);
        } else {
            EdPriceActivity.startForResultOnly(EditSeekCarQuoteActivity.this, REQUEST_CODE_PRICE, settingPriceResult);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 30 under REQUEST_CODE_PRICE is applied, and data must then carry the
        // "settingPriceResult" extra; any other result leaves the current terms untouched.
        if ((requestCode == REQUEST_CODE_PRICE) && (resultCode == 30)) {
            settingPriceResult = (SettingPriceResult) data.getSerializableExtra("settingPriceResult");
            showSettingPrice(settingPriceResult);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {

        discountRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPriceSetting();
            }
        });
        trastationPriceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPriceSetting();
            }
        });
        tobView.setClickCallback(new TobView.ClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                // The price text is rejected if it still shows its placeholder or is empty. The
                // fields are checked in this order, and the first failure shows a toast and stops
                // the submit.
                if (trastationPriceText.getText().toString().equals("请输入成交价格")) {
                    ToastHelper.getInstance().showCustomToast("成交价格为空");
                    return;
                }
                if (TextUtils.isEmpty(trastationPriceText.getText())) {
                    ToastHelper.getInstance().showCustomToast("成交价格为空");
                    return;
                }
                if (TextUtils.isEmpty(bringCarEdit.getText())) {
                    ToastHelper.getInstance().showCustomToast("提车时间为空");
                    return;
                }
                if (TextUtils.isEmpty(procedureTimeEdit.getText())) {
                    ToastHelper.getInstance().showCustomToast("手续时间");
                    return;
                }
                if (TextUtils.isEmpty(validityEdit.getText())) {
                    ToastHelper.getInstance().showCustomToast("有效期");
                    return;
                }
                if (TextUtils.isEmpty(freightEdit.getText())) {
                    ToastHelper.getInstance().showCustomToast("运费估算");
                    return;
                }

                // Turns display text back into the numbers the API takes: "10天以内" becomes "10",
                // and the "手续随车" option becomes an invoice period of "0".
                pickupPeriod = bringCarEdit.getText().toString().replace("天以内", "");
                if (procedureTimeEdit.getText().toString().equals("手续随车")) {
                    invoicePeriod = "0";
                } else {
                    invoicePeriod = procedureTimeEdit.getText().toString().replace("天以内", "");
                }
                availablePeriod = validityEdit.getText().toString();

                LoadingDialog.showLoading(EditSeekCarQuoteActivity.this);
                // The price terms come from settingPriceResult, so they reflect the latest
                // accepted EdPriceActivity result, if there was one.
                int quoteIsDown = settingPriceResult.getQuoteIsDown();
                int quoteType = settingPriceResult.getQuoteType();
                String quoteMoney = settingPriceResult.getQuoteMoney();
                String quotePoint = settingPriceResult.getQuotePoint();
                String nakedCarPrice = settingPriceResult.getNakedCarPrice();
                ApiRequests.editQuote(quoteInfo.getUid(), quoteIsDown, quoteType, quoteMoney, quotePoint, nakedCarPrice,
                        pickupPeriod, invoicePeriod, freightEdit.getText().toString(), "" + availablePeriod, demandEdit.getText().toString(), new HttpCallback() {

                    @Override
                    public void onSuccess(String s) {
                        // The QuoteEvent carries this quote's uid with the modify action. All
                        // three events are posted before the toast and finish.
                        EventBus.getDefault().post(new UpdateCarSearchDetail());
                        EventBus.getDefault().post(new QuoteEvent(quoteInfo.getUid(), QuoteEvent.ACTION.modify));
                        EventBus.getDefault().post(new UpDateQuoteEvent());
                        ToastHelper.getInstance().showCustomToast("修改成功");
                        finish();
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        // On failure only a toast is shown, and the screen stays open with the
                        // entered values.
                        ToastHelper.getInstance().showCustomToast("修改失败");
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                    }
                });

            }
        });
        // The row and the field itself both open the picker, so either tap works; the invoice
        // period below uses the same pairing.
        bringCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showValidityPicker(bringCarEdit);
            }
        });
        bringCarEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showValidityPicker(bringCarEdit);
            }
        });
        procedureTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProcedurePicker(procedureTimeEdit);
            }
        });
        procedureTimeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProcedurePicker(procedureTimeEdit);
            }
        });
    }

    /**
     * Offers five fixed pickup periods and writes the chosen label into the given field. The
     * labels already carry the days suffix that the submit handler strips. Cancelling leaves the
     * field as it was.
     */
    private void showValidityPicker(final EditText view) {
        DialogUtils.showListDialog(this, "", new String[]{"3天以内", "7天以内", "10天以内", "15天以内", "30天以内"}, new DialogUtils.ListItemListener() {

            @Override
            public void onItemClick(final String result, int which) {
                view.setText("" + result);
            }

            @Override
            public void onCancel() {
            }
        });


    }

    /**
     * Like showValidityPicker, but with "手续随车" as an extra first option, which is submitted as an
     * invoice period of 0.
     */
    private void showProcedurePicker(final EditText view) {
        DialogUtils.showListDialog(this, "", new String[]{"手续随车", "3天以内", "7天以内", "10天以内", "15天以内", "30天以内"}, new DialogUtils.ListItemListener() {

            @Override
            public void onItemClick(final String result, int which) {
                view.setText("" + result);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        if (getIntent() != null) {
            quoteInfo = (QuoteInfo) getIntent().getSerializableExtra("quote");
        }
    }

    /**
     * Opens the editor for the given quote under the "quote" extra that getIntentData reads back.
     */
    public static void start(Context context, QuoteInfo quoteInfo) {
        Intent intent = new Intent(context, EditSeekCarQuoteActivity.class);
        intent.putExtra("quote", quoteInfo);
        context.startActivity(intent);
    }
}
