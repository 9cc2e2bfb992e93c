/*
 * Lets a user fill in and publish a car-seeking request: vehicle model, exterior and interior
 * color, sale city, validity in days, free-text demand and quote visibility. Click listeners and
 * onActivityResult collect the values into instance fields from dialogs, the brand list and the
 * color screen. submitForm checks the required fields, and submitSeekCar sends everything through
 * ApiRequests.publishCarSearch. Colors can only be picked after a model, and picking a new model
 * clears them. On success it posts two EventBus events, opens RadarActivity with the response and
 * closes; the publish button stays disabled while the request runs.
 */
package com.telvitix.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.telvitix.app.R;
import com.telvitix.app.ResultCodes;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.bean.CarCategory;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.event.PubliceCarSearchEvent;
import com.telvitix.app.event.UpDateQuoteEvent;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.other.AddressInitTask;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.utils.KeyboardHelper;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.utils.UserCertHelper;
import com.telvitix.app.view.DialogUtils;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;

import de.greenrobot.event.EventBus;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布找车
 */
@ContentView(R.layout.activity_publish_seek_car)
public class PublishSeekCarActivity extends BaseActivity {

	/**
	 * Title bar whose right view acts as the publish button; its right click calls submitForm and
	 * its back click finishes the activity.
	 */
	@ViewInject(R.id.cus_public_car)
	private TobView titleBar;

	// 车型
	@ViewInject(R.id.rl_car_moudle)
	private RelativeLayout carModelLayout;
	/**
	 * Request code for the brand/model list; onActivityResult compares against it, so it must stay
	 * different from colorRequestCode.
	 */
	private int brandRequestCode = 1;


	// 颜色
	@ViewInject(R.id.rl_car_color)
	private RelativeLayout colorLayout;
	private int colorRequestCode = 2;

	@ViewInject(R.id.rl_sell_address)
	private RelativeLayout sellAddressLayout;

	// 有效时长
	@ViewInject(R.id.rl_effect_time)
	private LinearLayout effectTimeLayout;

	@ViewInject(R.id.tv_publice_color)
	private TextView colorText;
	@ViewInject(R.id.et_demand)
	private TextView demandText;

	private String carSeriesName;

	private String carCategoryName;

	@ViewInject(R.id.tv_carmoudle01)
	private TextView seriesText;

	@ViewInject(R.id.tv_carmoudle02)
	private TextView categoryText;

	@ViewInject(R.id.tv_carmoudle03)
	private TextView priceText;

	@ViewInject(R.id.tv_sell_address)
	private TextView sellAddressText;

	@ViewInject(R.id.rl_contact)
	private RelativeLayout contactLayout;
	@ViewInject(R.id.tv_contact)
	private TextView contactText;

	/**
	 * Filled from the serializable extras of the brand-list result; when carSeries comes back
	 * null, the plain string and number extras are read instead.
	 */
	private CarCategory carCategory;
	private CarSeries carSeries;
	private long carSeriesId;

	@ViewInject(R.id.ed_validity)
	//有效期
	private EditText validityEdit;

	@ViewInject(R.id.tv_validity)
	private TextView validityUnitText;

	/**
	 * The sale location; an empty provinceName blocks submitForm, and cityId is what gets sent as
	 * the address id.
	 */
	private String provinceName = "";
	private String cityName = "";
	private long provinceId = 0;
	private long cityId = 0;

	/**
	 * Day count as text, taken from the field or its hint in submitForm and parsed with
	 * Long.valueOf there.
	 */
	private String validityDays;

	private String innerColor;
	private String outColor;
	/**
	 * Zero means no catalogue category was chosen, so submitForm sends the custom model name with
	 * isCustom set to 1.
	 */
	private long carCategoryId = 0;

	/**
	 * Guide price from the plain-extras result; a negative value hides the price line.
	 */
	private int carPrice;


	/**
	 * Values sent as quoteVisibility with the publish request; showVisibilityPicker maps list
	 * index 0 to VISIBLE and 1 to HIDDEN.
	 */
	public static final int VISIBILITY_VISIBLE = 0;
	public static final int VISIBILITY_HIDDEN = 1;

	private int quoteVisibility = VISIBILITY_VISIBLE;



	/**
	 * Does not launch the screen itself; it hands the context and current user to
	 * UserCertHelper.publishSeekCarGated.
	 */
	public static void start(Context context) {
		UserCertHelper.publishSeekCarGated(context, BaseApplication.getCurrentUser());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle("发布寻车");
		titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);

		titleBar.getRightView().setText("发布");
		titleBar.getRightView().setVisibility(View.VISIBLE);
		titleBar.getRightView().setTextColor(ContextCompat.getColor(this, R.color.color_f2f4f5));
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
		// first or the icon would not show.
		Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.icon_release);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		titleBar.getRightView().setCompoundDrawables(drawable, null, null, null);
		// 寻车打点
		submitBury(ResultCodes.CODE_1004);

	}

	@Override
	protected void initView() {
		setupViews();
	}

	private void setupViews() {

	}

	@Override
	protected void initData() {
		// 读取保存的筛选城市
		if (AppPrefs.getSearchCityName() != null) {

			// Restores the city that the sell-address callback saved to AppPrefs; only the city id
			// and the two names are read back, so provinceId stays 0 here.
			cityId = AppPrefs.getSearchCityId();
			provinceName = AppPrefs.getSearchProvinceName();
			cityName = AppPrefs.getSearchCityName();
			sellAddressText.setText(provinceName + " " + cityName);
			sellAddressText.setTextColor(ContextCompat.getColor(BaseApplication.appContext, R.color.back));
		}
	}

	@Override
	protected void initListener() {
		demandText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens the input dialog prefilled with the current demand text; whatever is
				// confirmed replaces it.
				DialogUtils.showInputDialog(PublishSeekCarActivity.this, "备注", "请输入其他要求", demandText.getText().toString(), 200, new DialogUtils.InputListener() {
					@Override
					public void onInput(String configuration) {
						demandText.setText(configuration);
					}
				});
			}
		});
		contactLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The picker writes the chosen label into contactText and updates quoteVisibility.
				showVisibilityPicker(contactText);
			}
		});
		titleBar.setClickCallback(new TobView.ClickCallback() {
			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onRightClick() {
				submitForm();
			}
		});

		carModelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openCarBrandList();
			}
		});

		colorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hasCarSelected is set only when a brand-list result arrives; a known category id
				// is passed to the color screen, otherwise the fixed id 999999 is sent.
				if (!hasCarSelected) {
					//用户未选择完成
					ToastHelper.getInstance().showCustomToast("请先选择车型");
				} else
				if (carCategoryId != 0) {
					Intent intent = new Intent(PublishSeekCarActivity.this, ColorSelectActivity.class);
					intent.putExtra("moudleid", carCategoryId);
					intent.putExtra("isCarSearch", true);
					startActivityForResult(intent, colorRequestCode);
				} else {
					Intent intent = new Intent(PublishSeekCarActivity.this, ColorSelectActivity.class);
					intent.putExtra("isCarSearch", true);
					intent.putExtra("moudleid", 999999);
					startActivityForResult(intent, colorRequestCode);
				}
			}
		});

		// 销售地址
		sellAddressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The task gets the current names; its submit callback stores the new names and
				// ids and also saves them to AppPrefs, which initData reads on the next visit.
				AddressInitTask task = new AddressInitTask(PublishSeekCarActivity.this);
				task.execute(provinceName, cityName);
				task.setOnSubmit(new AddressInitTask.OnSubmit() {
					@Override
					public void submit(String province, String city, long ProvinceId, long CityId) {

						provinceName = province;
						cityName = city;

						provinceId = ProvinceId;
						cityId = CityId;

						// 保存筛选的值
						AppPrefs.saveSearchCityId(CityId);
						AppPrefs.saveSearchCityName(city);
						AppPrefs.saveSearchProvinceName(province);
						// For "不限" the label is left untouched, although the fields and prefs
						// above were already updated.
						if (!province.equals("不限")) {
							if (!TextUtils.isEmpty(provinceName)) {
								sellAddressText.setText(provinceName + " " + cityName);
								sellAddressText.setTextColor(BaseApplication.appContext.getResources().getColor(R.color.back));
							} else {
								sellAddressText.setText("不限");
							}
						}
					}
				});
			}
		});

		//有效期
		effectTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping anywhere on the row focuses the day field and raises the keyboard.
				validityEdit.requestFocus();
				KeyboardHelper.showKeyboard(PublishSeekCarActivity.this, validityEdit);
			}
		});

		validityEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Sizes the field to its own text measured at 12sp so the "天" unit sits right
				// after the digits; empty text falls back to the width of "2天" and hides the unit.
				if (s.length() > 0) {
					TextPaint textPaint = new TextPaint();
					textPaint.setTextSize(DensityUtils2.spToPx(context, 12.0F));
					validityEdit.setWidth((int) textPaint.measureText(s.toString()));

					validityUnitText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
					validityUnitText.setVisibility(View.VISIBLE);
					validityUnitText.setText("天");
				} else {
					TextPaint textPaint = new TextPaint();
					textPaint.setTextSize(DensityUtils2.spToPx(context, 12.0F));
					validityEdit.setWidth((int) textPaint.measureText("2天"));

					validityUnitText.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
					validityUnitText.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Shows a loading dialog, then sends every form value plus the current quoteVisibility;
	 * isCustom is 1 for a custom model and 0 for a catalogue one.
	 */
	private void submitSeekCar(String carName, String outColor, String intColor, long carSeries, long addressId, long validity, long isCustom, long carCategoryId, String demand) {
		LoadingDialog.showLoading(this);
		ApiRequests.publishCarSearch(carName, outColor, intColor, carSeries, addressId, validity, isCustom, carCategoryId, demand, quoteVisibility,
				new HttpCallback() {
					@Override
					public void onSuccess(String data) {
						try {
							// Both events go out before RadarActivity opens with the response text
							// as its id, and the form then closes.
							EventBus.getDefault().post(new PubliceCarSearchEvent());
							EventBus.getDefault().post(new UpDateQuoteEvent());
							RadarActivity.startFromId(PublishSeekCarActivity.this, data);
							finish();
						} catch (JsonSyntaxException e) {
							ToastHelper.getInstance().showCustomToast("");
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						ToastHelper.getInstance().showCustomToast("发布失败，请重试");
					}

					@Override
					public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

					}

					@Override
					public void onFinished() {
						// Re-enables the publish button disabled in submitForm, but not after a
						// successful publish, because finish() was already called.
						if (!isFinishing()) {
							titleBar.getRightView().setEnabled(true);
						}
						super.onFinished();
					}
				});
	}

	protected void openCarBrandList() {
		// Passes 2 plus brandRequestCode; the result is handled in onActivityResult.
		CarBrandListActivity.startForResult(this, 2, brandRequestCode);
	}

	private String carModelName;

	private String custommodel;
	private boolean hasCarSelected = false;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker keeps every earlier value.
		if (resultCode == Activity.RESULT_OK) {

			// A brand result comes in three shapes: no series object (plain extras), series with
			// category (catalogue model), or series only (custom model name with category id 0).
			if (requestCode == brandRequestCode && data != null) {
				hasCarSelected = true;
				carSeries = (CarSeries) data.getSerializableExtra("carseries");
				carCategory = (CarCategory) data.getSerializableExtra("carcategory");
				custommodel = data.getStringExtra("custommodel");
				// Colors depend on the model, so they are wiped; submitForm then refuses to
				// publish until a color is picked again.
				outColor = "";
				innerColor = "";
				// 清除选择的颜色
				colorText.setText("请选择颜色");
				colorText.setTextColor(ContextCompat.getColor(BaseApplication.appContext, R.color.color_dddddd));
				if (carSeries == null) {
					carCategoryName = data.getStringExtra("carCategoryName");
					custommodel = carCategoryName;
					carSeriesName = data.getStringExtra("carSeriesName");

					carPrice = data.getIntExtra("carPrice", 0);
					carCategoryId = data.getLongExtra("carCategoryId", 0L);
					carSeriesId = data.getLongExtra("carSeriesId", 0L);
					carModelName = data.getStringExtra("carModel");


					seriesText.setText(carSeriesName);

					// The literal text "null" is treated like a missing model name.
					if (!TextUtils.isEmpty(carModelName) && !carModelName.equals("null")) {
						categoryText.setText(carModelName + carCategoryName);
					} else {
						categoryText.setText(carCategoryName);
					}
					// The text is set first and then hidden when the price is negative, so a price
					// of -1 shows nothing.
					priceText.setText("指导价" + PriceDisplayUtils.formatPriceInWan(carPrice));
					if (carPrice < 0) {
						priceText.setVisibility(View.GONE);
					} else {
						priceText.setVisibility(View.VISIBLE);
					}
					seriesText.setTextColor(getResources().getColor(R.color.back));
					categoryText.setTextColor(getResources().getColor(R.color.back));
					priceText.setTextColor(getResources().getColor(R.color.back));
					categoryText.setVisibility(View.VISIBLE);

				} else if (carCategory != null) {
					carCategoryName = carCategory.getName();
					carSeriesId = carSeries.getId();
					carCategoryId = carCategory.getId();
					seriesText.setText(carSeries.getName());
					categoryText.setText(carCategoryName);
					// A price of zero or less hides the guide-price line instead of showing a zero
					// price.
					if (carCategory.getPrice() > 0) {
						priceText.setText("指导价" + PriceDisplayUtils.formatPriceInWan(carCategory.getPrice()));
						priceText.setVisibility(View.VISIBLE);
					} else {
						priceText.setVisibility(View.GONE);
					}
					categoryText.setVisibility(View.VISIBLE);
					seriesText.setTextColor(getResources().getColor(R.color.back));
					categoryText.setTextColor(getResources().getColor(R.color.back));
					priceText.setTextColor(getResources().getColor(R.color.back));
				} else {
					// Category id 0 makes submitForm send custommodel as the name with isCustom 1.
					carCategoryId = 0L;
					carSeriesId = carSeries.getId();
					seriesText.setText(carSeries.getName());
					categoryText.setText(custommodel);
					categoryText.setVisibility(View.VISIBLE);
					priceText.setVisibility(View.GONE);
					seriesText.setTextColor(getResources().getColor(R.color.back));
					categoryText.setTextColor(getResources().getColor(R.color.back));
					priceText.setTextColor(getResources().getColor(R.color.back));
				}
			}

			// 颜色 选择结果
			if (requestCode == colorRequestCode) {

				// The color screen returns "inner" and "out"; the label reads out/inner, e.g.
				// "white/black".
				innerColor = data.getStringExtra("inner");
				outColor = data.getStringExtra("out");
				colorText.setText(outColor + "/" + innerColor);
				colorText.setTextColor(getResources().getColor(R.color.back));
			}
		}
	}

	private long savedCarId;


	private long savedSeriesId;

	/**
	 * Checks run in order (model, exterior color, province) and only the first failure shows a
	 * toast; seriesText stays empty until a model result arrives.
	 */
	private void submitForm() {
		//必填 车型、外观颜色、销售地址
		if (TextUtils.isEmpty(seriesText.getText().toString())) {
			ToastHelper.getInstance().showCustomToast("还没选择车型");
		} else if (TextUtils.isEmpty(outColor)) {
			ToastHelper.getInstance().showCustomToast("外观颜色为空");
		} else if (TextUtils.isEmpty(provinceName)) {
			ToastHelper.getInstance().showCustomToast("销售地址为空");
		} else {
			//有效期 没有输入时取提示中的天数
			if (EmptyCheckUtils.isEmptyObject(validityEdit.getText().toString())) {
				// With nothing typed, the hint supplies the days, e.g. a hint of "7天" becomes "7"
				// and is sent as 7.
				validityDays = validityEdit.getHint().toString().replace("天", "");
			} else {
				validityDays = validityEdit.getText().toString().replace("", "");
			}

			// Disabled before sending so a second tap cannot publish twice; onFinished turns it
			// back on.
			titleBar.getRightView().setEnabled(false);
			// 点击发送按钮
			submitBury(ResultCodes.CODE_1003);
			//isCustom 是否自定义
			if (carCategoryId == 0) {
				submitSeekCar(custommodel, outColor, innerColor, carSeriesId,
						cityId, Long.valueOf(validityDays), 1, 0, demandText.getText().toString());
			} else {
				submitSeekCar(carCategoryName, outColor, innerColor, carSeriesId,
						cityId, Long.valueOf(validityDays), 0, carCategoryId, demandText.getText().toString());
			}
		}
	}

	private void showVisibilityPicker(final TextView view) {
		// Item order must match the constants, since the click index picks the visibility value.
		String[] strings = new String[]{"报价后可见", "不公开"};
		DialogUtils.showListDialog(PublishSeekCarActivity.this, "", strings, new DialogUtils.ListItemListener() {
			@Override
			public void onItemClick(String result, int whichButton) {
				switch (whichButton) {
					case 0:
						quoteVisibility = VISIBILITY_VISIBLE;
						break;
					case 1:
						quoteVisibility = VISIBILITY_HIDDEN;
						break;
				}
				view.setText("" + result);
				view.setTextColor(ContextCompat.getColor(PublishSeekCarActivity.this, R.color.color_333333));
			}

			@Override
			public void onCancel3() {

			}
		});
	}
}
