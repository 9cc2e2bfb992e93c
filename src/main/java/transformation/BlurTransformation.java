/*
 * Copies the bitmap into an int array, blurs rows then columns three times with boxBlur, and
 * writes the result into a bitmap of the source size; outWidth and outHeight are not used.
 */
package transformation;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import imagetransform.ImageTransformation;

/**
 * 高斯模糊背景：三次盒式模糊（横向、纵向各三遍）近似高斯模糊，radius 为模糊半径（像素）。
 */
public class BlurTransformation extends ImageTransformation {

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // One ARGB int per pixel, row by row, so pixel (x, y) is at y * width + x.
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            // Rows go from pixels into buffer, then columns go from buffer back into pixels, so
            // after each pass the image is in pixels again.
            boxBlur(pixels, buffer, width, height, 1, width);
            boxBlur(buffer, pixels, height, width, width, 1);
        }
        // setPixels writes every pixel, so a pooled bitmap's old contents never show.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One box-blur pass along lines of length {@code length}; {@code step} moves along a line and
     * {@code lineStep} to the next line, so the same code blurs rows and columns. Each pixel becomes
     * the mean of the pixels within radius of it on its line, edges clamped.
     */
    private void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            // Sum of the window around the first pixel, with indices before the line start clamped
            // to it.
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Sliding window: write the mean, then add the pixel entering on the right and
                // drop the one leaving on the left. For example, radius 1 and values 0, 30, 60
                // give sums 30, 90, 120 and means 10, 30, 40; division rounds down.
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int add = in[start + clamp(i + radius + 1, length) * step];
                int remove = in[start + clamp(i - radius, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }

    @Override
    public String getId() {
        // The radius is part of the id, so results with different radii are cached apart; radius 5
        // appends 5.
        return super.getId() + radius;
    }
}
