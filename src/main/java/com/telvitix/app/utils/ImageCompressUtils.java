/*
 * Re-encodes an image file as JPEG at quality 80, after downsampling it during decode by a factor
 * picked from the source file size.
 */
package com.telvitix.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ImageCompressUtils {

    /**
     * 按文件大小选择采样率，将图片压缩为JPEG保存
     *
     * @param srcPath     源图片路径
     * @param desFilePath 目标文件路径
     */
    public static void compressImage(String srcPath, String desFilePath) {
        try {
            BitmapFactory.Options newOpts = new BitmapFactory.Options();

            // 按照收缩比例收缩图片
            File file = new File(srcPath);
            long size = file.length();
            // Thresholds are in KB: under 100 keeps full size, under 1024 halves width and height,
            // and anything larger quarters them. For example, a 500 KB file gives 512000/1024 =
            // 500, so inSampleSize is 2.
            if (size / 1024 < 100) {
                newOpts.inSampleSize = 1;
            } else if (size / 1024 < 1024) {
                newOpts.inSampleSize = 2;
            } else {
                newOpts.inSampleSize = 4;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(new File(desFilePath)));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
