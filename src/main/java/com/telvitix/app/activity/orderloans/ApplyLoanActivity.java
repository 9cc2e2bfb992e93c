/*
 * Collects a loan application for a joint-purchase amount and a car, checks it, and sends it
 * through ApiRequests.addBmsLoan. Car model and color come back from two child screens through
 * onActivityResult, which copies the chosen brand, series, category or custom model into fields.
 * The pickup region comes from an AddressInitTask callback. Choosing a model clears the color, so
 * color has to be picked after model, and the color screen will not open until a model exists. On
 * success the screen posts an OrderLoanEvent and closes.
 */
package com.telvitix.app.activity.orderloans;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.activity.CarBrandListActivity;
import com.telvitix.app.activity.ColorSelectActivity;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.CarBrand;
import com.telvitix.app.bean.CarCategory;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.event.OrderLoanEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.other.AddressInitTask;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.utils.PhoneUtils;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.MultipleStatusView;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import java.util.regex.Pattern;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 作用：申请贷款的申请页面
 */
@ContentView(R.layout.activity_apply_loan)
public class ApplyLoanActivity extends BaseActivity {

    private long lastId = 0;

    //头部区
    @ViewInject(R.id.tob_view)
    private TobView titleBar;

    //页面状态管理
    @ViewInject(R.id.multiple_status_view)
    private MultipleStatusView statusView;

    
    //联合采购金额文本框
    @ViewInject(R.id.edt_contract_amount)
    private EditText contractAmountEdit;

    //备注文本框
    @ViewInject(R.id.edt_remark)
    private EditText remarkEdit;

    //下一步按钮
    @ViewInject(R.id.btn_next)
    private Button nextButton;


    //车辆信息区
    //车辆类型按钮
    @ViewInject(R.id.rlyt_select_car_category)
	private RelativeLayout carCategoryLayout;
    //车辆类型提示·文本框
	@ViewInject(R.id.tv_car_category_tip)
	private TextView carCategoryTip;
	//车辆类型文本框
	@ViewInject(R.id.et_car_category)
	private TextView carCategoryText;

	//车辆颜色按钮
    @ViewInject(R.id.rlyt_select_car_color)
	private RelativeLayout carColorLayout;
    //车辆颜色提示文本框
	@ViewInject(R.id.tv_car_color_tip)
	private TextView carColorTip;
	//车辆颜色文本框
	@ViewInject(R.id.et_car_color)
	private TextView carColorText;

	//车辆价格文本框
    @ViewInject(R.id.et_car_price)
	private EditText carPriceEdit;

	//车辆VIN码文本框
    @ViewInject(R.id.et_vin_code)
    private EditText vinCodeEdit;

    //提车地按钮
    @ViewInject(R.id.rlyt_pickup_region)
    private RelativeLayout pickupRegionLayout;
    //提车地文本框
    @ViewInject(R.id.tv_pickup_region)
    private TextView pickupRegionText;


    //选择车型 请求码
    private final int carBrandRequestCode = 1;
    //选择车颜色 请求码
    private final int  colorRequestCode = 2;
	
	/**
	 * This stays null when the model screen returned a custom model instead of a category.
	 * Together with customModel, it decides whether the color screen may open.
	 */
	private CarCategory carCategory = null;
	private String customModel;
	/**
	 * Only written in onActivityResult, when a model result carries no category.
	 */
	private int customModelType = 0;//0：非自定车型，1：自定车型
	//车辆信息
	private long brandId;
	private String brandName;
	private String brandPicUrl;
	private String outColor;
	private String innerColor;
	private long seriesId;
	private String seriesName;
	private long categoryId;
	private String categoryName;
	private String carModel;
	private long provinceId;
	private long cityId;
	/**
	 * Holds the chosen category's price. It is 0 when that category is a config car, has no
	 * positive price, or the model is custom. It is sent alongside the typed price text.
	 */
	private int carPrice;
	private CarBrand carBrand;
	private CarSeries carSeries;
	/**
	 * Province and city joined by a single space for the request; the on-screen label uses wider
	 * spacing.
	 */
	private String pickupRegion;

    /**
     * Opens the form with no extras; this screen reads nothing from its Intent.
     */
    public static void start(Context context){
        Intent intent=new Intent(context,ApplyLoanActivity.class);
        context.startActivity(intent);
    }

    /**
     * 页面初始化，涉及UI操作
     */
    @Override
    protected void initView() {
        //备注编辑框先获得焦点
        remarkEdit.requestFocus();
        //延迟弹出联合代采金额编辑框的软键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler is created on the main thread, so this runs on the UI thread about
                // 500 ms after initView. It raises the keyboard for the amount field even though
                // the remark field took focus first.
                KeyboardHelper.showKeyboard(ApplyLoanActivity.this, contractAmountEdit);
            }
        }, 500);
    }

    @Override
    protected void initData() {

    }

    /**
     * 设置监听事件
     */
    @Override
    protected void initListener() {

        //页面右侧按钮
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.dialServiceHotline(ApplyLoanActivity.this);
            }
        });

        //页面左侧返回按钮
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * 联合代采金额输入文本框
         */
        contractAmountEdit.addTextChangedListener(new TextWatcher() {
                                                      @Override
                                                      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                                      }

                                                      @Override
                                                      public void onTextChanged(CharSequence s, int start, int before, int count) {
                                                          //是否包含.
                                                        if (s.toString().contains(".")) {
                                                            // A decimal point raises the length limit from 8 to
                                                            // 9 characters. For example, "12345678" fits without
                                                            // a point, and "123456.78" fits with one.
                                                            contractAmountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
                                                            //小数位数
                                                            int size = s.length() - 1 - s.toString().indexOf(".");
                                                            // size counts the digits after the point. For
                                                            // "12.345", size is 6-1-2 = 3, so the text is cut to
                                                            // indexOf+3 = 5 characters, giving "12.34". setText
                                                            // fires this watcher again; on that pass size is 2,
                                                            // so the recursion stops.
                                                            if (size > 2) {
                                                                s = s.toString()
                                                                        .subSequence(0,
                                                                                s.toString().indexOf(".") + 3);
                                                                contractAmountEdit.setText(s);
                                                                contractAmountEdit.setSelection(s.length());
                                                            }
                                                        } else {
                                                            contractAmountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                                                        }
                                                          /*首位输入小数点时，在小数点前加上0；*/
                                                        if (s.toString().trim().substring(0).equals(".")) {
                                                            // This branch runs only when the whole text is a
                                                            // lone point. "." becomes "0.", with the cursor
                                                            // placed after the point.
                                                            s = "0" + s;
                                                            contractAmountEdit.setText(s);
                                                            contractAmountEdit.setSelection(2);
                                                        }
                                                          /*当数字非小数，输入数字，限制：此时第一位为0，长度大于1，第二位不为小数点，即小数点前后都不为0
                                                        * 直接显示第一位数，输入第二个数是小数点，显示2个数*/
                                                        if (s.toString().startsWith("0")
                                                                && s.toString().trim().length() > 1) {
                                                            // A leading zero may be followed only by a point.
                                                            // "05" is cut back to "0", while "0.5" is kept. The
                                                            // return ends this pass after the nested setText has
                                                            // already run the watcher again.
                                                            if (!s.toString().substring(1, 2).equals(".")) {
                                                                contractAmountEdit.setText(s.subSequence(0, 1));
                                                                contractAmountEdit.setSelection(1);
                                                                return;
                                                            }
                                                        }

                                                      }

                                                      @Override
                                                      public void afterTextChanged(Editable s) {

                                                      }
                                                  }
        );

        //备注输入框
        remarkEdit.addTextChangedListener(new TextWatcher() {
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

        //下一步按钮
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //申请贷款事件
                submitLoanApplication();
            }
        });

        //选择车辆类型按钮
        carCategoryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //根据requestCode onActivityResult()方法能知道是哪个Activity来了
				CarBrandListActivity.startForResult(ApplyLoanActivity.this, 4, carBrandRequestCode);

            }
        });

        //点击车型文本同样选择车型
        carCategoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text reuses the row's listener, so both open the model list and
                // return under carBrandRequestCode.
                carCategoryLayout.performClick();
            }
        });

        //选择车辆颜色按钮
        carColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The color screen needs either a chosen category or a custom model, and only the
                // model result sets either one.
                if(carCategory == null && TextUtils.isEmpty(customModel)) {
                    ToastHelper.getInstance().showCustomToast("\u4f60\u8fd8\u6ca1\u6709\u9009\u62e9\u8f66\u578b");//"你还没有选择车型"
                } else {
                    Intent intent = new Intent(ApplyLoanActivity.this, ColorSelectActivity.class);
                    intent.putExtra("", false);
                    // A chosen category sends its own id as moudleid; a custom model sends the
                    // fixed value 999999 instead.
                    if (carCategory != null) {
                        intent.putExtra("moudleid", carCategory.getId());
                    } else {
                        intent.putExtra("moudleid", 999999);
                    }
                    startActivityForResult(intent, colorRequestCode);
                }
            }
        });

        //点击颜色文本同样选择颜色
        carColorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carColorLayout.performClick();
            }
        });

        //提车地
        pickupRegionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OnSubmit callback stores the province and city ids and pickupRegion, which
                // is sent with the application. It also sets the visible label and darkens it to
                // show a region was picked.
                AddressInitTask task = (AddressInitTask) new AddressInitTask(ApplyLoanActivity.this).execute(
                        "", "");
                task.setOnSubmit(new AddressInitTask.OnSubmit() {

                    @Override
                    public void submit(String province, String city, long provinceId, long cityId) {
                        ApplyLoanActivity.this.provinceId = provinceId;
                        ApplyLoanActivity.this.cityId = cityId;
                        pickupRegion = province + " " + city;
                        pickupRegionText.setText(province + "     " + city);
						pickupRegionText.setTextColor(ContextCompat.getColor(ApplyLoanActivity.this, R.color.color_333333));
					}

                });

            }
        });

    }


    /**
     * 发起申请贷款请求，先判断输入有效性
     * 1.联合代采金额不能为空  大于0
     * 2.车辆类型不能为空
     * 3.车辆颜色不能为空
     * 4.VIN码 正则表达式
     * 5.车辆价格 大于0
     * 6.申请备注不能为空
     */
    private void submitLoanApplication() {
        // The checks run in the order listed, and each failure shows a toast and returns, so at
        // most one message appears and nothing is sent until all checks pass. A lone "." was
        // already turned into "0." by the amount watcher, so it parses to 0.0 and fails the check
        // that the amount is above 0.
        if(TextUtils.isEmpty(contractAmountEdit.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("\u8054\u5408\u4ee3\u91c7\u91d1\u989d\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return;
        } else if(Double.valueOf(contractAmountEdit.getText().toString()) <= 0) {
            ToastHelper.getInstance().showCustomToast("\u8054\u5408\u4ee3\u91c7\u91d1\u989d\u5fc5\u987b\u5927\u4e8e0\u5143!");
            return;
        }
        // Model and color are checked by their displayed text. A new model clears the color text,
        // so a color picked for an earlier model fails this check.
        if("".equals(carCategoryText.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("");
            return;
        }
        if("".equals(carColorText.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("");
            return;
        }

        String vinVerticalRegex = "";
        // VIN is optional; the pattern is applied only when something was entered.
        if(!TextUtils.isEmpty(vinCodeEdit.getText().toString()) && !Pattern.matches(vinVerticalRegex, vinCodeEdit.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("");
            return;
        }

        // Price is optional too; when entered, it must parse to more than 0.
        if(!TextUtils.isEmpty(carPriceEdit.getText().toString()) && Double.valueOf(carPriceEdit.getText().toString()) <= 0) {
            ToastHelper.getInstance().showCustomToast("\u6c7d\u8f66\u4ef7\u683c\u5fc5\u987b\u5927\u4e8e0\u5143!");
            return;
        }

        // The remark is the one free-text field that must not be empty.
        if(TextUtils.isEmpty(remarkEdit.getText().toString())) {
            ToastHelper.getInstance().showCustomToast("\u7533\u8bf7\u5907\u6ce8\u4e0d\u80fd\u4e3a\u7a7a\uff01");
            return;
        }

        // The loading view stays until onFinished, which runs after success or failure.
        statusView.showLoading();
        // Sends the amount and remark as typed text, the car fields stored by onActivityResult,
        // and both the category price carPrice and the typed price text.
        ApiRequests.addBmsLoan(contractAmountEdit.getText().toString(),
                remarkEdit.getText().toString(),
                brandPicUrl,
                brandId,
                brandName,
                seriesId,
                seriesName,
                categoryId,
                categoryName,
                carPrice,
                outColor,
                innerColor,
                carModel, vinCodeEdit.getText().toString(),
                pickupRegion,
                carPriceEdit.getText().toString(),
                new HttpCallback() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        //发送一个信号
                        EventBus.getDefault().post(new OrderLoanEvent(OrderLoanEvent.ACTION.add));
                        // Subscribers to OrderLoanEvent are told a loan was added before this
                        // screen closes.
                        finish();

                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Also runs after a failure, clearing the loading state so the form can be
                        // submitted again.
                        statusView.showContent();
                    }
                });
    }

    /**
     * 界面结果处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results change any field; cancelled and other result codes are ignored.
        if(resultCode != RESULT_CANCELED) {
            if(resultCode==RESULT_OK) {
                switch(requestCode) {
                    case carBrandRequestCode:
                        if(data != null) {
                            // All four extras are read before any checks. A custom model comes
                            // back with no category, so carCategory becomes null.
                            carBrand = (CarBrand) data.getSerializableExtra("carbrand");
                            carSeries = (CarSeries) data.getSerializableExtra("carseries");
                            carCategory = (CarCategory) data.getSerializableExtra("carcategory");
                            customModel = data.getStringExtra("custommodel");
							// Picking a new model darkens the model text and clears the color in a
							// lighter shade, so a color must be chosen again for this model.
							carCategoryText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));//有选择车型了就把颜色调成深色
							carColorText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));//颜色文本变浅
							carColorText.setText("");
                            // Brand fields are overwritten only when a brand came back; otherwise
                            // the previous brand values stay.
                            if(carBrand != null) {
                                brandPicUrl = carBrand.getPicUrl();//获得车品牌图片URL方便后边传给后台
                                brandId = carBrand.getId();//得到品牌ID
                                brandName = carBrand.getName();
                            }
                            // Without a series, the model text and the category fields keep their
                            // earlier values.
                            if(carSeries != null) {
                                seriesId = carSeries.getId();
                                seriesName = carSeries.getName();
                                StringBuffer carCategoryTexts = new StringBuffer(carSeries.getName());
								carCategoryTexts.append("\n");
                                // Price and model are reset first so that values from an earlier
                                // category do not carry over when the new one has none.
                                carPrice = 0;
                                carModel = null;
								if(carCategory != null) {
									carCategoryTexts.append(carCategory.getName());

									// The price line is added only for non-config cars with a
									// positive price. For example, series "A", category "B" and
									// price 100 give the lines "A", "B" and the formatted price,
									// and carPrice becomes 100.
									if (carCategory.getIsConfigCar() != 1 && carCategory.getPrice() > 0) {

										carCategoryTexts.append("\n");
										carCategoryTexts.append("" + PriceDisplayUtils.formatPrice(carCategory.getPrice()));
                                        carPrice = carCategory.getPrice();
                                    }
									carModel = carCategory.getModel();
                                    categoryName = carCategory.getName();//车辆类型名称
                                    categoryId = carCategory.getId();//车辆类型的ID，也是方便后边为后台请求而准备的
                                } else {
									// For a custom model, its text stands in for the category name
									// and categoryId is set to 0.
									carCategoryTexts.append(customModel);
									categoryName = customModel;
									customModelType = 1;//1：自定车型
									categoryId = 0;//也是方便后边为后台请求而准备的
								}

								carCategoryText.setText(carCategoryTexts.toString());
							}
                        }
                        break;
                    case colorRequestCode:
                        // The color result supplies an inner and an outer color, shown as
                        // "outer/inner" in dark text.
                        innerColor = data.getStringExtra("inner");
						outColor = data.getStringExtra("out");
						carColorText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
						carColorText.setText(outColor + "/" + innerColor);
                        break;
                }
            }
        }
    }

    /**
     * Opens the form the same way as start, with no extras.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, ApplyLoanActivity.class);
        context.startActivity(intent);
    }

}
