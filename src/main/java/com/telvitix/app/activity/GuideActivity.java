/*
 * Runs a swipeable guide shown before the app's main screens, with one full-screen image page per
 * entry in guideImages and a dot indicator. onCreate builds the page ImageViews and the dot list
 * up front. GuidePagerAdapter hands those same views to the ViewPager, and GuidePageChangeListener
 * keeps the selected dot, the enter button and the dot row in step with the current page. Tapping
 * the enter button waits briefly, then opens the login or the main screen depending on whether a
 * token is stored, and closes this screen.
 */
package com.telvitix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvitix.app.MainActivity;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity implements View.OnClickListener {
	// 引导页面图片数组
	private final static int[] guideImages = new int[] { R.mipmap.lanuch_750_1334 };

	@ViewInject(R.id.viewpager)
	ViewPager viewPager;

	@ViewInject(R.id.llyt_dot)
	LinearLayout dotLayout;

	@ViewInject(R.id.btn_enter)
	Button enterButton;

	/**
	 * One indicator view per page, indexed by page position in onPageSelected.
	 */
	private List<View> dotViews;

	private List<ImageView> pageViews;

	private int currentPosition = 0;

	private AlphaAnimation fadeAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each page's ImageView is created once here; the adapter returns these same instances
		// rather than creating views per call.
		pageViews = new ArrayList<ImageView>();
		for (int i = 0; i < guideImages.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(guideImages[i]);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pageViews.add(imageView);
		}
		dotViews = new ArrayList<View>();
		dotViews.add(findViewById(R.id.iv_dot0));

		viewPager.setAdapter(new GuidePagerAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		// Marks the first dot at start, matching page 0 and the listener's initial
		// previousPosition of 0.
		dotViews.get(0).setSelected(true);
		enterButton.setOnClickListener(this);
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {
		// After a 200 ms delay, a null token sends the user to LoginActivity and any other token
		// to MainActivity; both paths run checkVersion, clear the forced fullscreen, start the
		// next screen and finish this one so the guide is left off the back stack.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (AppPrefs.getToken() == null) {
					BaseApplication.checkVersion();
					Intent intent = new Intent(GuideActivity.this, LoginActivity.class);

					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

					GuideActivity.this.startActivity(intent);
					GuideActivity.this.finish();
				}
				else {
					BaseApplication.checkVersion();
					Intent intent = new Intent(GuideActivity.this, MainActivity.class);

					getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

					GuideActivity.this.startActivity(intent);
					GuideActivity.this.finish();
				}
			}
		}, 200);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops view and list references once the activity is destroyed.
		viewPager = null;
		if (pageViews != null) {
			pageViews.clear();
			pageViews = null;
		}
		if (dotViews != null) {
			dotViews.clear();
			dotViews = null;
		}
		dotLayout = null;
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public int getCount() {
			return guideImages.length;
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}

	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Remembers the last selected page so only the old dot and the new dot change state on
		 * each selection.
		 */
		private int previousPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currentPosition = position;

			dotViews.get(previousPosition).setSelected(false);
			dotViews.get(position).setSelected(true);
			previousPosition = position;

			// On the last page the enter button replaces the dot row; with guideImages holding one
			// image that is index 0.
			if (currentPosition == guideImages.length - 1) {
				enterButton.setVisibility(View.VISIBLE);
				dotLayout.setVisibility(View.GONE);
			}
			else {
				// Stops any running fade before hiding the enter button when leaving the last
				// page.
				if (fadeAnimation != null) {
					fadeAnimation.cancel();
				}
				enterButton.setVisibility(View.GONE);
				dotLayout.setVisibility(View.VISIBLE);
			}
		}
	}

}
