/*
 * Reads a named asset file into a String using DensityUtils2.readStreamToString, and returns an
 * empty string if opening or reading throws.
 */
package com.telvitix.app.utils;

import android.content.Context;

public class AssetReader {

    public static String readAssetFile(Context context, String fileName) {
        String str = "";
        try {
            str = DensityUtils2.readStreamToString(context.getAssets().open(fileName));
        } catch (Exception e) {
        }
        return str;
    }
}
