/*
 * List adapter that shows one coupon image per row. Each coupon's picture URL is loaded into the
 * row's image view, with the coupon drawable as both placeholder and error image.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.UserCouponInfo;
import com.telvitix.app.utils.AppPrefs;

import java.util.List;

import imageloader.ImageLoader;

public class CouponAdapter extends DataListAdapter {

    /**
     * Inflater is bound to the application context from AppPrefs and is created once per adapter.
     */
    private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());
    private List<UserCouponInfo> coupons;

    public CouponAdapter(List<UserCouponInfo> datas) {
        super(datas);
        this.coupons = datas;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new CouponViewHolder();
            convertView = inflater.inflate(R.layout.item_coupan, parent, false);
            // The image view is looked up by the id tv_search in the coupon row layout.
            viewHolder.couponView = (ImageView) convertView.findViewById(R.id.tv_search);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CouponViewHolder) convertView.getTag();
        }
        // Each bind issues a new load into the reused view for the coupon now at this position.
        ImageLoader.with(convertView.getContext())
                .load(coupons.get(position).getPicUrl())
                .placeholder(R.mipmap.coupon)
                .error(R.mipmap.coupon)
                .applyDefaultOptions()
                .into(viewHolder.couponView);

        return convertView;
    }


    class CouponViewHolder {
        private ImageView couponView;
    }
}
