/*
 * Shows one picture from a URL in a zoomable PhotoView with a loading spinner. newInstance stores
 * the URL in the arguments bundle under "picUrl", and onCreateView reads it back under the same
 * key, shows the spinner and starts a Glide request with disk caching turned off. The request
 * listener hides the spinner whether the load succeeds or fails. It returns false in both cases,
 * so Glide still handles the target itself.
 */
package com.telvitix.app.view.verticalviewpager;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.signature.StringSignature;

import com.telvitix.app.R;
import com.telvitix.app.view.photoview.PhotoView;

import java.io.File;

public class ImagePageFragment extends Fragment {

	private static final String PHOTO_VIEW_LIST = "photo_view_list";
	public static ImagePageFragment newInstance(String picUrl) {
		final ImagePageFragment f = new ImagePageFragment();
		final Bundle args = new Bundle();
		// The key must match the one read in onCreateView; the bundle is how the URL survives when
		// the fragment is recreated.
		args.putString("picUrl", picUrl);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View imageLayout = inflater.inflate(R.layout.item_image_pager, container, false);
		PhotoView mPhotoView = (PhotoView) imageLayout.findViewById(R.id.image);
		    
		final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
		String picUrl = getArguments().getString("picUrl");
		// The spinner is shown before the request starts and hidden only from the listener
		// callbacks below.
		spinner.setVisibility(View.VISIBLE);
		// The value given to StringSignature is the file's last-modified time as text. File.lastModified
		// returns 0 for a path that is not an existing local file, so all such picUrls produce the
		// same value.
		Glide.with(container.getContext()).load(picUrl).signature(new StringSignature(String.valueOf(new File(picUrl).lastModified())))
	        .crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).listener(new RequestListener<String, GlideDrawable>() {
				@Override
				public boolean onException(Exception e, String model, Target<GlideDrawable> target,
						boolean isFirstResource) {
					spinner.setVisibility(View.GONE);
					return false;//不加return false不会显示图片
				}

				@Override
				public boolean onResourceReady(GlideDrawable resource, String model,
						Target<GlideDrawable> target,
						boolean isFromMemoryCache, boolean isFirstResource) {
					spinner.setVisibility(View.GONE);//不加return false图片显示不出来
					return  false;
				}
			}).into(mPhotoView);
		
		// The request is bound to the container's context rather than the fragment.
		return imageLayout;
	}

}
