/*
 * Small stand-in for the image selector library (com.yuyh.library.imgsel), written from the
 * app's calls to it. ImageLoader: the caller's way of drawing an image file into a view; it
 * travels inside ImgSelConfig in the Intent, hence Serializable.
 */
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    void displayImage(Context context, String path, ImageView imageView);
}
