/*
 * Lists the car categories of one series, loaded from the server, and returns the chosen one to
 * the caller. The series and brand come in through intent extras; every result intent carries them
 * back, and a category is added when a list row is picked. Mode 0 adds a "不限" title button that
 * returns without a category. Other modes add a "自定义车型" footer that opens CustomModelActivity, and
 * a RESULT_OK from there is passed straight through as this screen's result.
 */
package com.telvitix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.adapter.CarCategoryAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.CarBrand;
import com.telvitix.app.bean.CarCategory;
import com.telvitix.app.bean.CarSeries;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;
import com.telvitix.app.widget.stickylistheaders.StickyListHeadersListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_car_category_list)
public class CarCategoryListActivity extends BaseActivity {

	@ViewInject(R.id.tobview)
	TobView titleBar;

	@ViewInject(R.id.lv_car_category)
	StickyListHeadersListView categoryListView;

	/**
	 * Must be present in the intent: initData calls getId() on it without a null check.
	 */
	private CarSeries carSeries;
	private CarCategoryAdapter categoryAdapter;
	/**
	 * Replaced by the parsed server list on success; item clicks index into it by position.
	 */
	private List<CarCategory> categories = new ArrayList<CarCategory>();
	private boolean needsRefresh = false;
	/**
	 * -1 when the extra is missing; only 0 is treated specially, so any other value gets the
	 * custom-model footer.
	 */
	private int mode = -1;
	private boolean hideCustomModel = false;
	private CarBrand carBrand;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void getIntentData() {
		super.getIntentData();
		if (null != getIntent()) {
			// 是否隐藏自定义车型
			hideCustomModel = getIntent().getBooleanExtra("hideCustomModel",
					false);
			mode = getIntent().getIntExtra("mode", -1);
			carBrand = (CarBrand) getIntent().getSerializableExtra("carbrand");
			carSeries = (CarSeries) getIntent().getSerializableExtra(
					"carseries");
		}
	}

	@Override
	protected void initView() {
		// The title is only set for a series with a non-empty name; otherwise the layout's title
		// stays.
		if (null != carSeries && !TextUtils.isEmpty(carSeries.getName())) {
			titleBar.setTitle(carSeries.getName());
		}

		titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);

		// 自定义车型
		if (!hideCustomModel) {
			if (mode == 0) {
				TextView btnRight = titleBar.getRightView();
				btnRight.setVisibility(View.VISIBLE);
				btnRight.setText("不限");
			} else {
				// The footer is a 40dp text row above a 1dp divider with 15dp side margins.
				LinearLayout footerParent = new LinearLayout(this);
				footerParent.setOrientation(LinearLayout.VERTICAL);

				TextView tv = new TextView(this);
				tv.setText("自定义车型");
				tv.setTextSize(14);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(ContextCompat.getColor(this, R.color.light_grey_3));
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(CarCategoryListActivity.this,
								CustomModelActivity.class);
						intent.putExtra("mode", mode);
						intent.putExtra("carseries", carSeries);
						intent.putExtra("carbrand", carBrand);
						// Request code 1, but onActivityResult reacts to RESULT_OK from any
						// request.
						startActivityForResult(intent, 1);
					}
				});
				tv.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils2
								.dpToPx(40f)));
				footerParent.addView(tv);

				View view = new View(this);
				view.setBackgroundColor(ContextCompat.getColor(this,
						R.color.light_grey));
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils2
								.dpToPx(1f));
				lp.leftMargin = DensityUtils2.dpToPx(15f);
				lp.rightMargin = DensityUtils2.dpToPx(15f);
				view.setLayoutParams(lp);
				footerParent.addView(view);

				categoryListView.addFooterView(footerParent);
			}
		}

	}

	@Override
	protected void initData() {
		categoryAdapter = new CarCategoryAdapter(this);
		categoryListView.setDrawingListUnderStickyHeader(true);
		categoryListView.setAreHeadersSticky(true);
		categoryListView.setAdapter(categoryAdapter);

		LoadingDialog.showLoading(this);
		// Server response JSON is parsed into the category list and handed to the adapter.
		ApiRequests.getCarTypes(carSeries.getId(), new HttpCallback() {

			@Override
			public void onSuccess(String s) {
				Gson gson = new Gson();
				// A TypeToken subclass is needed because List.class alone would lose the element
				// type CarCategory.
				categories = gson.fromJson(s,
						new TypeToken<List<CarCategory>>() {
						}.getType());
				bindCategories();
			}

			// Errors are swallowed without calling super, so the list just stays empty.
			@Override
			public void onError(Throwable error, boolean isOnCallback) {
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}
		});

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
				// Outside mode 0 the screen closes without setting a result, so the caller gets
				// RESULT_CANCELED.
				if (mode == 0) {
					Intent intent = new Intent();
					intent.putExtra("carseries", carSeries);
					intent.putExtra("carbrand", carBrand);
					setResult(RESULT_OK, intent);
				}
				finish();
			}
		});

		categoryListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						intent.putExtra("carseries", carSeries);
						intent.putExtra("carbrand", carBrand);

						// The series is recorded through AppPrefs on every item click, before the
						// result is built.
						AppPrefs.addCommenCar(carSeries);

						// A position outside the list, such as 5 with 5 categories, returns series
						// and brand with no category.
						if (categories.size() > position) {
							intent.putExtra("carcategory",
									(Serializable) categories.get(position));
						}
						setResult(RESULT_OK, intent);
						finish();
					}
				});
	}

	/**
	 * Hands the current list to the adapter and asks for a redraw; it must run after categories is
	 * reassigned.
	 */
	private void bindCategories() {
		categoryAdapter.setCategories(categories);
		categoryAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the child's data intent on unchanged, so a custom model chosen there reaches this
		// screen's caller directly.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
