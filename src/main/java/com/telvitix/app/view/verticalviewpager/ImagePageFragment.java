package com.telvitix.app.view.verticalviewpager;

import ag.l_2;

import am.c_2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import aw.b_2;

import be.f_2;

import bg.m_2;

import bh.d_2;

import com.telvitix.app.R;
import com.telvitix.app.view.photoview.PhotoView;

import java.io.File;

public class ImagePageFragment extends Fragment {

	private static final String PHOTO_VIEW_LIST = "photo_view_list";
	/**
	 * Stores picUrl in the fragment arguments, which the framework keeps when it recreates the
	 * fragment; onCreateView reads it back from there.
	 */
	public static ImagePageFragment newInstance(String picUrl) {
		final ImagePageFragment f = new ImagePageFragment();
		final Bundle args = new Bundle();
		args.putString("picUrl", picUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View imageLayout = inflater.inflate(R.layout.item_image_pager, container, false);
		PhotoView mPhotoView = (PhotoView) imageLayout.findViewById(R.id.image);
		    
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		// Assumes the fragment was built by newInstance; otherwise getArguments() is null.
		String picUrl = getArguments().getString("picUrl");
		spinner.setVisibility(View.VISIBLE);
		// The value given to d_2 is the file's last-modified time as text. File.lastModified
		// returns 0 for a path that is not an existing local file, so all such picUrls produce the
		// same value.
		l_2.c(container.getContext()).a(picUrl).a(new d_2(String.valueOf(new File(picUrl).lastModified())))
	        .f().a(c_2.NONE).a(new f_2<String, b_2>() {
				// Both the failure and the success callback hide the spinner.
				@Override
				public boolean a(Exception e, String model, m_2<b_2> target,
						boolean isFirstResource) {
					spinner.setVisibility(View.GONE);
					return false;//不加return false不会显示图片
				}

				@Override
				public boolean a(b_2 resource, String model,
						m_2<b_2> target,
						boolean isFromMemoryCache, boolean isFirstResource) {
					spinner.setVisibility(View.GONE);//不加return false图片显示不出来
					return  false;
				}
			}).a(mPhotoView);
		
		return imageLayout;
	}

}
