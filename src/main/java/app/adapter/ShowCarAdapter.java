/*
 * Lists cars offered for display, one row per item with series name, model name, sell price and a
 * picture loaded from the item's URL. Rows come from the base adapter's items list and images load
 * through the context passed to the constructor, with a default car image shown while loading or
 * on failure.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.GoodsListInfo;

import java.util.List;

import imageloader.ImageLoader;

public class ShowCarAdapter extends DataListAdapter<GoodsListInfo> {
    private Context context;

    public ShowCarAdapter(Context mContext, List<GoodsListInfo> datas) {
        super(datas);
        this.context = mContext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Logs every bound position at error level on each getView call.
        Log.e("position", "" + position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the row does not take layout parameters from the list.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_show_car, null);
            holder = new ViewHolder();
            holder.seriesView = (TextView) convertView.findViewById(R.id.tv_car_series);
            holder.categoryView = (TextView) convertView.findViewById(R.id.tv_car_category);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_naked_car_price);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_show_car);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder is rebound with the item at this position every time, so a recycled row shows
        // nothing from its previous item.
        GoodsListInfo goodsListInfo = items.get(position);
        holder.seriesView.setText(goodsListInfo.getCarSeriesName());
        holder.categoryView.setText(goodsListInfo.getCarName());
        holder.priceView.setText(goodsListInfo.getSellPrice());
        ImageLoader.with(context).load(goodsListInfo.getCarPicUrl()).error(R.mipmap.default_sell_car).placeholder(R.mipmap.default_sell_car).into(holder.imageView);
        return convertView;
    }

    class ViewHolder {
        TextView seriesView;
        TextView categoryView;
        TextView priceView;
        ImageView imageView;
    }
}
