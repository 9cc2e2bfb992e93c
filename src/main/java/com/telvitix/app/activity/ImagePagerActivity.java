/*
 * Shows a full-screen, zoomable gallery of images passed in through the intent, opening at a
 * chosen position. getIntentData reads the list, start index and title; initView sets the counter
 * and title bar; initData fills photoViews with one placeholder per image and attaches
 * ImagePagerAdapter. The adapter inflates one page layout per position and records its PhotoView
 * in photoViews, which the page-change listener uses to reset zoom and update the "n/total"
 * counter. List items may be web URLs, local file paths or drawable resource ids.
 */
package com.telvitix.app.activity;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.signature.StringSignature;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.utils.EmptyCheckUtils;
import com.telvitix.app.view.HackyViewPager;
import com.telvitix.app.view.TobView;
import com.telvitix.app.view.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;

@ContentView(R.layout.activity_image_pager)
public class ImagePagerActivity extends BaseActivity{

    /**
     * Mixed list: String entries are URLs or file paths, other entries are cast to Integer
     * resource ids.
     */
    private ArrayList<Object> images;

    @ViewInject(R.id.tob_view)
    TobView titleBar;

    @ViewInject(R.id.hacky_viewpager)
    HackyViewPager viewPager;

    @ViewInject(R.id.tv_pic_position)
    TextView positionText;

    /**
     * Shared by the adapter, which replaces slots with live PhotoViews, and the page listener,
     * which reads them by position.
     */
    private List<PhotoView> photoViews = new ArrayList<>();

    private int initialPosition = 0;

    private String title = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // initView and initData call images.size(), so the "image_list" extra has to be
            // present.
            images = (ArrayList) bundle.getParcelableArrayList("image_list");
            // Zero-based start page; defaults to 0 when absent.
            initialPosition = bundle.getInt("image_position",0);
            title = bundle.getString("title");
        }
    }

    @Override
    protected void initView() {
        // A lone image needs no counter, so it is hidden, though its text is still set.
        if (images.size() == 1){
            positionText.setVisibility(View.GONE);
        }
        // Shown one-based: start index 0 of 3 images reads "1/3".
        positionText.setText(initialPosition+1+"/"+images.size());
        titleBar.getBackView().setImageResource(R.mipmap.nav_return_c);
        if (!TextUtils.isEmpty(title)){
            titleBar.setTitle(title);
        } else {
            titleBar.setTitle("图片");
        }
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Keeps up to two pages on each side of the current one alive, so neighbouring images stay
        // loaded while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ImagePagerAdapter(images));
        // Sizes photoViews to images.size() so instantiateItem's set(position, ...) always has a
        // slot to replace.
        for (int i = 0; i < images.size(); i++) {
            photoViews.add(new PhotoView(this));
        }
        viewPager.setCurrentItem(initialPosition);
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Returns the page's live PhotoView if it was instantiated, otherwise the
                // placeholder.
                final PhotoView photoView = photoViews.get(position);
                // Returns the newly shown page to unzoomed scale with animation; position 2 then
                // shows "3/" plus the total.
                photoView.setScale(1f, true);
                positionText.setText(position + 1+"/"+images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    private class ImagePagerAdapter extends PagerAdapter {
        private ArrayList<Object> images;
        private LayoutInflater inflater;

        ImagePagerAdapter(ArrayList<Object> images) {
            this.images = images;
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only a page whose image view is found has its Glide request cleared and is removed
            // from the container.
            ImageView imageView = (PhotoView) ((View) object).findViewById(R.id.image);
            if (imageView != null) {
                Glide.clear(imageView);
                container.removeView((View) object);
            }
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            // Inflated without attaching so the page can be added explicitly at index 0 below.
            View imageLayout = inflater.inflate(R.layout.item_image_pager, view, false);

            final PhotoView mPhotoView = (PhotoView) imageLayout.findViewById(R.id.image);
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
            // Overwrites the placeholder so later zoom resets target the visible view.
            photoViews.set(position, mPhotoView);

            Object o = images.get(position);
            if (o  instanceof String) {
                // The spinner is shown only for String sources loaded by Glide; both listeners
                // hide it on success or failure.
                spinner.setVisibility(View.VISIBLE);
                // Entries starting with "http" are fetched as URLs with disk caching off; all
                // other strings are treated as local file paths.
                if (((String) images.get(position)).startsWith("http")) {
                    Glide.with(ImagePagerActivity.this)
                            .load((String) images.get(position))
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    spinner.setVisibility(View.GONE);
                                    // Returning false lets Glide carry on with its default
                                    // handling of the failure.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    spinner.setVisibility(View.GONE);
                                    // Returning false lets Glide set the drawable into the
                                    // PhotoView itself.
                                    return false;
                                }
                            })
                            .into(mPhotoView);
                } else {
                    // 本地文件以修改时间作为缓存签名
                    Glide.with(ImagePagerActivity.this)
                            .load((String) images.get(position))
                            .signature(new StringSignature(String.valueOf(new File((String) images.get(position)).lastModified())))
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    spinner.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    spinner.setVisibility(View.GONE);
                                    return false;
                                }
                            })
                            .into(mPhotoView);
                }
            } else {
                // Non-String entries that pass the emptiness check are used directly as drawable
                // resource ids.
                if (!EmptyCheckUtils.isEmptyObject(images.get(position))) {
                    mPhotoView.setImageResource((Integer) images.get(position));
                }
            }
            view.addView(imageLayout, 0);
            // The inflated layout is the page key, which isViewFromObject compares by identity.
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press closes the gallery and consumes the event; other keys return false
        // without reaching the superclass handler.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return false;
    }
}
