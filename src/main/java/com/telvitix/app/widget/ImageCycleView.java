/*
 * Shows a list of image URLs in a ViewPager that seems to loop without end, with a row of dot
 * indicators and an automatic advance every 3 seconds. setImageList builds one dot per URL,
 * installs a CycleAdapter that maps every page position back to an image by modulo, and starts the
 * timer. The page change listener highlights the matching dot and restarts the timer each time
 * scrolling settles, and touching the pager stops it until the finger lifts. Loading images and
 * handling clicks are left to the caller's ImageCycleListener. The touch overrides stop a given
 * parent view from taking over gestures.
 */
package com.telvitix.app.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvitix.app.R;
import com.telvitix.app.utils.DensityUtils2;

import java.util.ArrayList;

/**
 * 无限循环图片轮换自定义控件
 */
public class ImageCycleView extends LinearLayout {

	/**
	 * Used to build the dots and the adapter's image views.
	 */
	private Context context;

	/** 滚动图片 */
	private ViewPager						advPager					= null;
	/** 图片轮播指示器控件 */
	private ViewGroup								pointGroup;

	/**
	 * Only a loop variable in setImageList; it ends up holding the last dot.
	 */
	private ImageView								currentDot					= null;
	private ImageView[]								dots						= null;
	/** 图片滚动当前图片下标 */
	private int										currentIndex				= 0;

	private ViewGroup								parentView;

	/**
	 * Once set, any touch event other than ACTION_UP asks this parent not to intercept, so the
	 * parent cannot steal a horizontal swipe.
	 */
	public void setParentView(ViewGroup view)
	{
		parentView = view;
	}

	/** 轮播适配器 */
	private CycleAdapter adapter;
	public ViewPager getmAdvPager() {
		return advPager;
	}

	/**
	 * loadImage may receive a recycled ImageView that still shows an older picture; onItemClick
	 * gets the real list index, not the pager position.
	 */
	public interface ImageCycleListener {
		/** 载入轮播图片 */
		public void loadImage(String imageURL, ImageView imageView);

		public void onItemClick(int position, View imageView);
	}

	public ImageCycleView(Context context) {
		super(context);
		init(context);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化相关data
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.view_cycle_ad, this);
		advPager = (ViewPager) findViewById(R.id.adv_pager);
		advPager.addOnPageChangeListener(new PageChangeListener());
		// Every event except ACTION_UP stops the timer, and ACTION_UP restarts it; returning false
		// lets the ViewPager still handle the swipe.
		advPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// 开始图片滚动
						restartAutoScroll();
						break;
					default:
						// 停止图片滚动
						stopAutoScroll();
						break;
				}

				return false;
			}
		});

		// 滚动图片右下指示器视图
		pointGroup = (ViewGroup) findViewById(R.id.viewGroup);
	}

	/**
	 * 装填图片数据
	 * @param imageUrlList
	 *            图片地址列表
	 * @param imageCycleViewListener
	 *            轮播接口
	 */
	public void setImageList(ArrayList<String> imageUrlList,ImageCycleListener imageCycleViewListener) {
		// A null or empty list returns early and leaves any earlier dots and adapter in place.
		if (imageUrlList == null || imageUrlList.size() == 0) {
			return;
		}
		// 清除所有子视图
		pointGroup.removeAllViews();
		// 图片广告数量
		final int imageCount = imageUrlList.size();
		dots = new ImageView[imageCount];
		for (int i = 0; i < imageCount; i++) {
			currentDot = new ImageView(context);
			// Each dot is a 2dp square, and every dot after the first gets a 6dp left gap.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils2.dip2px(context, 2),DensityUtils2.dip2px(context, 2));
			
			if(i > 0)
				params.leftMargin=DensityUtils2.dip2px(context, 6);
			currentDot.setScaleType(ImageView.ScaleType.CENTER_CROP);
			currentDot.setLayoutParams(params);
			dots[i] = currentDot;
			if (i == 0) {
				// 默认选中的是第一张图片，此时第一个小圆点是选中状态，其他不是
				dots[i].setBackgroundResource(R.drawable.dot_select);
			} else {
				dots[i].setBackgroundResource(R.drawable.dot_default);
			}
			pointGroup.addView(dots[i]);
		}
		// A new adapter is made on each call, so its pool of recycled views starts empty.
		adapter = new CycleAdapter(context, imageUrlList,imageCycleViewListener);
		advPager.setAdapter(adapter);
		restartAutoScroll();
	}

	/**
	 * 开始轮播(手动控制自动轮播与否，便于资源控制)
	 */
	public void startAutoScroll() {
		restartAutoScroll();
	}

	/**
	 * 暂停轮播(手动控制自动轮播与否，便于资源控制)
	 */
	public void pauseAutoScroll() {
		stopAutoScroll();
	}

	/**
	 * 重新开始轮播图
	 */
	private void restartAutoScroll() {
		stopAutoScroll();
		// Removing first in stopAutoScroll keeps at most one pending advance in the handler.
		handler.postDelayed(scrollRunnable, 3000);
	}
	
	/**
	 * The Handler is bound to the thread that creates the view, so the runnable runs there and may
	 * touch the ViewPager.
	 */
	private Handler						handler						= new Handler();
	/** 图片自动轮播Task */

	private Runnable						scrollRunnable				= new Runnable() {
																		@Override
																		public void run() {
																			// dots is null until setImageList has run, and in
																			// that case the runnable does nothing and posts
																			// nothing.
																			if(dots!=null)
																			{
																			// Moving to the next page ends in SCROLL_STATE_IDLE,
																			// and the listener then calls restartAutoScroll,
																			// which schedules the next advance.
																			advPager.setCurrentItem(advPager.getCurrentItem() + 1);
																			if(!stopped)
																			{
			                                                                     handler.postDelayed(scrollRunnable,3000);
																			}
																			}
																		}
																	};
	/**
	 * 停止轮播图切换
	 */
	private void stopAutoScroll() {
		stopped = true;
	
		handler.removeCallbacks(scrollRunnable);
	}
	
	private boolean stopped;

	private final class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// state的状态有三个，0表示什么都没做，1正在拖动，2自动滑向最终位置
			if (state == ViewPager.SCROLL_STATE_IDLE) {
						// This is what keeps the carousel going, both after an automatic step and
						// after a manual swipe.
						restartAutoScroll();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
				// Maps the pager position to an image, e.g. position 7 with 3 images gives dot 1.
				int newPosition = pos % dots.length;
				currentIndex = newPosition;
				// 设置图片滚动指示器背景

				dots[newPosition].setBackgroundResource(R.drawable.dot_select);
				for (int i = 0; i < dots.length; i++) {
					if (newPosition != i) {
						dots[i].setBackgroundResource(R.drawable.dot_default);
					}
				}
		}
	}

	/**
	 * Views removed in destroyItem go into recycledViews and are taken out again in
	 * instantiateItem, so only a few ImageViews are ever created.
	 */
	private class CycleAdapter extends PagerAdapter {
		private ArrayList<String>	imageUrls	= new ArrayList<String>();
		private Context					context;
		private ArrayList<ImageView> recycledViews;
		private ImageCycleListener listener;

		public CycleAdapter(Context context, ArrayList<String> adList, ImageCycleListener imageCycleViewListener) {
			this.context = context;
			this.imageUrls = adList;
			listener = imageCycleViewListener;
			recycledViews = new ArrayList<ImageView>();
		}

		@Override
		public int getCount() {
			// With two or more URLs the count is Integer.MAX_VALUE so the pager can keep moving
			// forward; one URL gives a single page, which does not loop.
			return imageUrls.size() > 1 ? Integer.MAX_VALUE : imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// E.g. position 5 with 3 URLs loads the URL at index 2.
			String imageUrl = imageUrls.get(position % imageUrls.size());
			final ImageView imageView;
			if (recycledViews.isEmpty()) {
				imageView = new ImageView(context);
				// New views fill the width at a fixed 202.5dp height and stretch the picture with
				// FIT_XY.
				imageView.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils2.dip2px(context, 202.5f)));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else
				imageView = recycledViews.remove(0);

			// 为imageview设置单击事件
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the list index, e.g. pager position 4 with 3 URLs gives 1.
					listener.onItemClick( position % imageUrls.size(),v);
				}
			});

			container.addView(imageView);
			// Called after the view is added, so the caller loads into a view that is already
			// attached.
			listener.loadImage(imageUrl, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			ImageView view = (ImageView) object;
			recycledViews.add(view);
			// The view is removed from advPager, which is the same ViewPager passed in as
			// container.
			advPager.removeView(view);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This and the two overrides below run the same check at three stages of touch handling
		// and then defer to LinearLayout.
		if (parentView != null && ev.getAction() != MotionEvent.ACTION_UP) {
			parentView.requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (parentView != null && ev.getAction() != MotionEvent.ACTION_UP) {
			parentView.requestDisallowInterceptTouchEvent(true);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (parentView != null && ev.getAction() != MotionEvent.ACTION_UP) {
			parentView.requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
