/*
 * Supplies banner image views for a list-style widget, inflating one image row per banner and
 * loading its picture URL with a default advertisement image as placeholder and error fallback. It
 * keeps its own banner list beside the base adapter's items, and getView reads only that own list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.Banner;
import com.telvitix.app.utils.AppPrefs;

import java.util.List;

import imageloader.ImageLoader;

public class HomeBannerAdapter2 extends DataListAdapter {
  /**
   * Inflation uses the application context from AppPrefs rather than an activity context.
   */
  private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());
  private List<Banner> banners;

  public HomeBannerAdapter2(List<Banner> dates) {
    super(dates);
    this.banners = dates;
  }

  /**
   * Replaces the banners; getView reads its own list, so both lists are swapped.
   */
  public void setData(List<Banner> list) {
    this.banners = list;
    setItems(list);
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // Recycled rows reuse the holder stored in the view tag, skipping inflation and view lookup.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = inflater.inflate(R.layout.item_hoem_image, parent, false);// 填充布局.
      viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_home);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }
    ImageLoader.with(convertView.getContext()).load(banners.get(position).getPicUrl())
        .placeholder(R.mipmap.default_under_advertisement)
        .error(R.mipmap.default_under_advertisement)
        .crossFade()
        .into(viewHolder.imageView);
    return convertView;
  }

  class ViewHolder {
    private ImageView imageView;
  }
}
