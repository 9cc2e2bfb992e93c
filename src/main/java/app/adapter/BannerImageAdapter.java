/*
 * Binds each banner in a list to a row holding one image, reusing recycled rows through a holder
 * stored in the view's tag and loading the banner's picture URL into that image.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import imageloader.ImageLoader;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.Banner;
import com.telvitix.app.utils.AppPrefs;

import java.util.List;

public class BannerImageAdapter extends DataListAdapter {
    /**
     * Built once per adapter from the application context that AppPrefs returns, and used only to
     * inflate new rows.
     */
    private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());
    /**
     * The same list handed to the superclass; getView indexes into it by position.
     */
    private List<Banner> banners;

    public BannerImageAdapter(List<Banner> images) {
        super(images);
        banners = images;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so one is inflated and its image
        // view is cached in a tagged holder, sparing later binds a findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_hoem_image, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_home);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, new or recycled, so a reused row is repointed at this position's
        // URL; one advertisement drawable serves as both placeholder and error image.
        ImageLoader.with(convertView.getContext()).load(banners.get(position).getPicUrl()).placeholder(R.mipmap.default_under_advertisement)
                .error(R.mipmap.default_under_advertisement).crossFade().into(viewHolder.imageView);

        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
    }

}
