/*
 * Small stand-in for the image selector library (com.yuyh.library.imgsel), written from the
 * app's calls to it. ImgSelConfig: what ImgSelActivity offers: one or several images, at most
 * maxNum, whether the last choice is checked again, the status bar colour, and the loader that
 * draws the thumbnails. The stand-in has no camera entry (needCamera is kept, callers pass false).
 */
package com.yuyh.library.imgsel;

import android.content.Context;

import java.io.Serializable;

public class ImgSelConfig implements Serializable {

    boolean multiSelect = true;
    boolean rememberSelected = true;
    int maxNum = 9;
    boolean needCamera = true;
    int statusBarColor;
    ImageLoader loader;

    public static class Builder {

        private final ImgSelConfig config = new ImgSelConfig();

        public Builder(Context context, ImageLoader loader) {
            config.loader = loader;
        }

        public Builder multiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            config.rememberSelected = rememberSelected;
            return this;
        }

        public Builder maxNum(int maxNum) {
            config.maxNum = maxNum;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            config.needCamera = needCamera;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            config.statusBarColor = statusBarColor;
            return this;
        }

        public ImgSelConfig build() {
            return config;
        }
    }
}
