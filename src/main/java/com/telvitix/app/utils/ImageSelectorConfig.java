/*
 * Supplies the imgsel image selector with a loader that hands each path to Glide, which loads it
 * into the given ImageView.
 */
package com.telvitix.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageSelectorConfig {

    /**
     * 创建imgsel加载图片的loader
     *
     * @return loader
     */
    public static com.yuyh.library.imgsel.ImageLoader createImageLoader() {
        return new com.yuyh.library.imgsel.ImageLoader() {
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                // Glide is bound to the passed context, so each load follows that context's
                // lifecycle.
                Glide.with(context).load(path).into(imageView);
            }
        };
    }
}
