/*
 * Builds a Glide request step by step: with makes a loader, load starts the request, the option
 * methods update it, and into sends it. Scaling and the other transformations are only stored
 * until into. There applyTransformations joins them into one transform call with the scale first.
 */
package imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * 图片加载：Glide 的一层薄封装。
 * ImageLoader.with(context).load(url).placeholder(..).error(..).centerCrop().into(imageView)
 * <p>
 * Unlike plain Glide, centerCrop()/fitCenter() do not replace the transformations given to
 * transform(): the picture is first scaled, then rounded, circled or blurred, whatever the order
 * of the calls.
 */
public class ImageLoader {

    private final Context context;
    /**
     * Created by load; every option method and into use it, so load must be called before them.
     */
    private DrawableRequestBuilder<?> request;
    /**
     * The scaling chosen by centerCrop or fitCenter; a later call replaces an earlier one.
     */
    private BitmapTransformation scale;
    /**
     * Empty rather than null, so applyTransformations can read its length when transform was never
     * called.
     */
    private BitmapTransformation[] transformations = new BitmapTransformation[0];

    private ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * Glide picks the lifecycle from the context: an Activity ties the request to that screen,
     * the application context to the whole app.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public ImageLoader load(String url) {
        request = Glide.with(context).load(url);
        return this;
    }

    public ImageLoader load(File file) {
        request = Glide.with(context).load(file);
        return this;
    }

    public ImageLoader placeholder(int resourceId) {
        request = request.placeholder(resourceId);
        return this;
    }

    public ImageLoader error(int resourceId) {
        request = request.error(resourceId);
        return this;
    }

    public ImageLoader centerCrop() {
        scale = new CenterCrop(context);
        return this;
    }

    public ImageLoader fitCenter() {
        scale = new FitCenter(context);
        return this;
    }

    /**
     * Replaces the whole list each time, so transform(a) then transform(b) keeps only b.
     */
    public ImageLoader transform(BitmapTransformation... transformations) {
        this.transformations = transformations;
        return this;
    }

    public ImageLoader dontAnimate() {
        request = request.dontAnimate();
        return this;
    }

    public ImageLoader crossFade() {
        request = request.crossFade();
        return this;
    }

    public ImageLoader diskCacheStrategy(DiskCacheStrategy strategy) {
        request = request.diskCacheStrategy(strategy);
        return this;
    }

    /**
     * 默认的淡入动画（crossFade）。applyDefaults、applyOptions、applyDefaultOptions 和 prepare 都是它。
     */
    public ImageLoader applyDefaults() {
        return crossFade();
    }

    public ImageLoader applyOptions() {
        return crossFade();
    }

    public ImageLoader applyDefaultOptions() {
        return crossFade();
    }

    public ImageLoader prepare() {
        return crossFade();
    }

    public void into(ImageView imageView) {
        // Transformations are joined only at this point, so their calls may come in any order
        // before into.
        applyTransformations().into(imageView);
    }

    public void into(Target<GlideDrawable> target) {
        applyTransformations().into(target);
    }

    private DrawableRequestBuilder<?> applyTransformations() {
        // With nothing to add, the request goes out without a transform call.
        if (scale == null && transformations.length == 0) {
            return request;
        }
        // For example, centerCrop plus transform(circle, blur) makes all hold [CenterCrop, circle,
        // blur]; the copy starts at 3 - 2 = 1, behind the scale, or at 0 when there is no scale.
        BitmapTransformation[] all = new BitmapTransformation[transformations.length + (scale == null ? 0 : 1)];
        if (scale != null) {
            all[0] = scale;
        }
        System.arraycopy(transformations, 0, all, all.length - transformations.length, transformations.length);
        return request.transform(all);
    }
}
