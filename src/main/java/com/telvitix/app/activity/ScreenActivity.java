/*
 * Lets the user narrow a car search by brand, series, category and sale region, then opens the
 * search results with the chosen ids. Selections start from the launching Intent and are changed
 * by three picker activities, whose results come back through onActivityResult, or by an address
 * task callback. All handlers share the id, name and bean fields. Brand, series and category form
 * a chain: a deeper level needs the ones above it, and resetting a level resets every level below
 * it.
 */
package com.telvitix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.CarBrand;
import com.telvitix.app.bean.CarCategory;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.bean.ScreenBean;
import com.telvitix.app.other.AddressInitTask;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_screen)
public class ScreenActivity extends BaseActivity {
	@ViewInject(R.id.cus_public_car)
	private TobView titleBar;
	@ViewInject(R.id.rl_brand)
	private RelativeLayout brandLayout;
	@ViewInject(R.id.rl_car_system)
	private RelativeLayout systemLayout;
	@ViewInject(R.id.rl_car_moudle)
	private RelativeLayout moduleLayout;
	@ViewInject(R.id.rl_sell_address)
	private RelativeLayout addressLayout;
	@ViewInject(R.id.tv_brand)
	private TextView brandText;
	@ViewInject(R.id.tv_car_system)
	private TextView systemText;
	@ViewInject(R.id.tv_car_moudle)
	private TextView moduleText;
	@ViewInject(R.id.tv_sell_address)
	private TextView addressText;
	@ViewInject(R.id.btn_sure_screen)
	private Button sureButton;
	@ViewInject(R.id.btn_empty_screen)
	private Button emptyButton;

	private ScreenBean screenBean;
	/**
	 * Bean copies of the current selection, handed to the series and category pickers so they know
	 * the parent levels.
	 */
	private CarBrand carBrand;
	private CarCategory carCategory;
	private CarSeries carSeries;
	/**
	 * A zero id means that level is not filtered; the click handlers and the confirm button test
	 * these zeros.
	 */
	private long brandId = 0;
	private long seriesId = 0;
	private long categoryId = 0;
	private String province = "";
	private String city = "";
	private long provinceId = 0;
	private long cityId = 0;
	/**
	 * Display names that pair with the ids above and start as the "不限" label.
	 */
	private String brandName = "不限";
	private String categoryName = "不限";
	private String seriesName = "不限";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setTitle("筛选");
		titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		// Fresh beans are built so the pickers always receive an object, and they are filled only
		// for levels whose id is non-zero.
		carBrand = new CarBrand();
		carCategory = new CarCategory();
		carSeries = new CarSeries();
		// An empty province means no region was chosen, so the label falls back to "不限"; city is
		// only shown next to a province.
		if (!TextUtils.isEmpty(province)) {
			addressText.setText(province+" "+city);
		}else {
			addressText.setText("不限");
		}
		if (brandId!=0) {
			carBrand.setId(brandId);
			carBrand.setName(brandName);
		}
		if (seriesId!=0) {
			carSeries.setId(seriesId);
			carSeries.setName(seriesName);
		}
		if (categoryId!=0) {
			carCategory.setId(categoryId);
			carCategory.setName(categoryName);
		}
	}

	@Override
	protected void initListener() {
		titleBar.setClickCallback(new TobView.ClickCallback() {
			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onRightClick() {
				
			}
		});
		
		brandLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openBrandList();
			}
		});
		systemLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A series can't be chosen without a brand, so the brand picker opens first.
				if (brandId == 0) {
					openBrandList();
				} else {
					openSeriesList();
				}
			}
		});
		moduleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Walks down the chain to the first unset level, for example brand set and series
				// zero opens the series picker instead of the category one.
				if (brandId == 0) {
					openBrandList();
				} else if (seriesId == 0) {
					openSeriesList();
				} else {
					openCategoryList();
				}
			}
		});
		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				AddressInitTask task = new AddressInitTask(ScreenActivity.this);
				// The current province and city are passed to the task before the callback is
				// attached; the result arrives through submit below.
				task.execute(province,city);
				task.setOnSubmit(new AddressInitTask.OnSubmit() {
					@Override
					public void submit(String province, String city,
							long provinceId,long cityId) {
						// Qualified names are needed because the callback parameters shadow the
						// activity fields.
						ScreenActivity.this.province = province;
						ScreenActivity.this.city = city;
						ScreenActivity.this.provinceId = provinceId;
						ScreenActivity.this.cityId = cityId;
						if (!TextUtils.isEmpty(ScreenActivity.this.province)) {
							addressText.setText(ScreenActivity.this.province+" "+ScreenActivity.this.city);
						}else {
							addressText.setText("不限");
						}
					}
				});
			}
		});
		//确定
		sureButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no filter at any level, the screen just closes instead of running an
				// unfiltered search.
				if (brandId==0&&seriesId==0&&categoryId==0&&provinceId==0&&cityId==0) {
					finish();
				}else {
					// Only the numeric ids go to the results screen; the province and city names
					// stay here.
					SeekCarSearchResultActivity.start(ScreenActivity.this, brandId, seriesId, categoryId, provinceId, cityId);
				}
			}
		});
		//清空
		emptyButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				brandText.setText("不限");
				moduleText.setText("不限");
				systemText.setText("不限");
				addressText.setText("不限");
				seriesName = "不限";
				brandName = "不限";
				categoryName = "不限";
				brandId = 0;
				seriesId = 0;
				categoryId = 0;
				province = "";
				city = "";
				provinceId = 0;
				cityId = 0;
				// The beans become null, but with brandId at zero the series and category pickers
				// can't be reached until a new brand result rebuilds them.
				carBrand = null;
				carSeries = null;
				carCategory = null;
			}
		});
	}

	protected void openBrandList() {
		// The picked brand comes back through onActivityResult, like the other two pickers.
		CarBrandListActivity.startForResult(this, 0, 1);
	}

	protected void openSeriesList() {
		Intent intent = new Intent(this, CarSeriesListActivity.class);
		intent.putExtra("mode", 0);
		// carBrand must be non-null here, which holds because this is only called when brandId is
		// non-zero.
		intent.putExtra("carbrand", carBrand);
		startActivityForResult(intent,2);
	}

	protected void openCategoryList() {
		Intent intent = new Intent(this, CarCategoryListActivity.class);
		intent.putExtra("mode", 0);
		intent.putExtra("carbrand", carBrand);
		// The category picker needs both parents, so it is only opened once brandId and seriesId
		// are both set.
		intent.putExtra("carseries", carSeries);
		startActivityForResult(intent,3);
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		if (getIntent()!=null) {
			Intent intent = getIntent();
			// Missing long extras default to zero, so any level the caller leaves out stays
			// unfiltered.
			seriesId  = intent.getLongExtra("carSeriesId", 0);
			categoryId  = intent.getLongExtra("carCategoryId", 0);
			brandId = intent.getLongExtra("carBrandId", 0);
			cityId = intent.getLongExtra("cityId", 0);
			provinceId  = intent.getLongExtra("provinceId", 0);
			city = intent.getStringExtra("mCity");
			province = intent.getStringExtra("mProvince");
			brandName = intent.getStringExtra("mCarBrandName");
			categoryName = intent.getStringExtra("mCarCategoryName");
			seriesName = intent.getStringExtra("mCarSeriesName");
			// The labels are taken straight from the extras, while the address label is set later
			// in initData.
			brandText.setText(intent.getStringExtra("mCarBrandName"));
			systemText.setText(intent.getStringExtra("mCarSeriesName"));
			moduleText.setText(intent.getStringExtra("mCarCategoryName"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so results from all three pickers take the same path and
		// each one may carry the whole brand, series and category chain.
		if (resultCode == RESULT_OK && data != null) {
			carBrand = (CarBrand) data.getSerializableExtra("carbrand");
			carSeries = (CarSeries) data.getSerializableExtra("carseries");
			carCategory = (CarCategory) data
					.getSerializableExtra("carcategory");
			// A null brand clears the whole chain, for example a result with no "carbrand" extra
			// sets all three ids to zero even if series was returned.
			if (carBrand == null) {
				brandId = 0;
				seriesId = 0;
				categoryId = 0;
				brandText.setText("不限");
				systemText.setText("不限");
				moduleText.setText("不限");
				brandName = "不限";
				categoryName = "不限";
				seriesName = "不限";
			} else {
				brandId = carBrand.getId();
				brandName = carBrand.getName();
				brandText.setText(carBrand.getName());
				// With a brand but no series, the series and category levels are both reset.
				if (carSeries == null) {
					seriesId = 0;
					categoryId = 0;
					categoryName = "不限";
					seriesName = "不限";
					systemText.setText("不限");
					moduleText.setText("不限");
				} else {
					seriesId = carSeries.getId();
					seriesName = carSeries.getName();
					systemText.setText(carSeries.getName());
					// Only the category level is reset here, since brand and series were already
					// taken from the result.
					if (carCategory == null) {
						categoryId = 0;
						categoryName = "不限";
						moduleText.setText("不限");
					} else {
						categoryId = carCategory.getId();
						categoryName = carCategory.getName();
						moduleText.setText(carCategory.getName());
					}
				}
			}
		}
	}
}
