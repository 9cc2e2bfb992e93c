/*
 * Supplies a pager with one new ImagePageFragment per entry of a URL array; the page count is the
 * array length.
 */
package com.telvitix.app.view.verticalviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class PhotoPagerAdapter extends FragmentPagerAdapter {
	
	private String[] picUrls;

	public PhotoPagerAdapter(FragmentManager fm,String[] picList) {
		super(fm);
		// The array is stored as passed, not copied.
		picUrls = picList;
	}

	@Override
	public Fragment getItem(int position) {
		return ImagePageFragment.newInstance(picUrls[position]);
	}

	@Override
	public int getCount() {
		return picUrls.length;
	}
}
