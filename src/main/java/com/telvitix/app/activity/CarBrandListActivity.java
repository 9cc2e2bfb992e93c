/*
 * Hosts a CarBrandListFragment inside a FrameLayout and passes it the page type that the caller
 * put in the launch intent. initView enlarges the frame, adds the fragment and builds an upward
 * slide animator. initListener then attaches a redraw listener to that animator, so the two must
 * run in that order. The start helpers put the "pageType" extra that getIntentData reads.
 */
package com.telvitix.app.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.obravik.CarBrandListFragment;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.utils.DensityUtils2;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_car_brand_list)
public class CarBrandListActivity extends BaseActivity {
	private CarBrandListFragment contentFragment;
	@ViewInject(R.id.flyt_content)
	private FrameLayout contentLayout;
	private ObjectAnimator slideAnimator;
	private int pageMode;

	/**
	 * -1 is kept when the intent has no "pageType" extra, and that value then goes to the fragment
	 * unchanged.
	 */
	private int pageType = -1;

	private boolean isVisible = true;

	/**
	 * 获取上一页面传递的参数
	 */
	protected void getIntentData() {
		if (null != getIntent()) {
			pageType = getIntent().getIntExtra("pageType", -1);
		}
	}

	/**
	 * 初始化页面布局
	 */
	protected void initView() {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout
				.getLayoutParams();

		// The height is 1750 plus the same dpToPx(50) offset that the slide animator moves the
		// frame up by.
		layoutParams.height = 1750 + DensityUtils2.dpToPx(this, 50);

		contentLayout.setLayoutParams(layoutParams);

		getResources().getColor(R.color.back);
		// The fragment receives the page type read in getIntentData, so that call must come before
		// this one.
		contentFragment = CarBrandListFragment.newInstance(pageType);

		getSupportFragmentManager().beginTransaction()
				.add(R.id.flyt_content, contentFragment).commit();

		// 向上平移 50dp 的动画
		slideAnimator = ObjectAnimator.ofFloat(contentLayout, "y", 0,
				-DensityUtils2.dpToPx(this, 50));

		// The slide from y 0 to minus dpToPx(50) lasts 1000 ms.
		slideAnimator.setDuration(1000);
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化侦听（动画侦听）
	 */
	protected void initListener() {
		// Redraws the frame on every animation step, so the frame repaints as it moves.
		slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				contentLayout.invalidate();
			}
		});
	}

	/**
	 * 跳转至该页的快捷方法
	 * 
	 * @param context
	 * @param pageType
	 *            页面类型
	 */
	public static void start(Context context, int pageType) {
		Intent intent = new Intent(context, CarBrandListActivity.class);
		intent.putExtra("pageType", pageType);
		context.startActivity(intent);
	}

	/**
	 * 跳转至该页的快捷方法（有返回数据）
	 * 
	 * @param context
	 * @param pageType
	 *            页面类型
	 * @param requestCode
	 *            请求码
	 */
	public static void startForResult(Context context, int pageType,
			int requestCode) {
		// The context is cast to Activity, so a non-Activity context throws ClassCastException.
		Intent intent = new Intent(context, CarBrandListActivity.class);
		intent.putExtra("pageType", pageType);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

}
