/*
 * Gives the app's own Glide transformations a default cache id, the class name, which is enough
 * only for subclasses without settings.
 */
package imagetransform;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Base of the app's own bitmap transformations for Glide (circle crop, blur). Glide caches the
 * transformed result under getId(), so each subclass must give an id that changes with its
 * settings.
 */
public abstract class ImageTransformation extends BitmapTransformation {

    public ImageTransformation(Context context) {
        super(context);
    }

    @Override
    public String getId() {
        // For example, transformation.CircleCropTransform for CircleCropTransform.
        return getClass().getName();
    }
}
