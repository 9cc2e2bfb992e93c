/*
 * Lays out car brands as grid cells that each show a logo and a name, reusing cell views through a
 * holder kept in the view tag. The logo loads with the same placeholder and error image. Each cell
 * is forced to a square whose side is the screen width split across columnCount columns.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.CarBrand;
import com.telvitix.app.utils.DensityUtils2;

import imageloader.ImageLoader;

import java.util.List;

public class HotBrandAdapter extends DataListAdapter<CarBrand> {
	
    /**
     * Divisor for the cell width in getView, so changing it resizes every cell.
     */
    private int columnCount = 5;

    public HotBrandAdapter(List<CarBrand> datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Context context = parent.getContext();

    	Log.e("position",position+"");

        BrandViewHolder holder;
        // A holder is created only when a new cell is inflated, and recycled cells reuse the one
        // in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_brand, null);
            holder = new BrandViewHolder();
            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_car_brand);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_car_brand);
            convertView.setTag(holder);
        } else {
            holder = (BrandViewHolder) convertView.getTag();
        }

        CarBrand item = items.get(position);
        
        ImageLoader.with(context).load(item.getPicUrl())
				.placeholder(R.mipmap.default_diagram_car)
				.error(R.mipmap.default_diagram_car)
				.into(holder.logoView);
        holder.nameView.setText(item.getName());
        // Square cells: screen width shared across the columns
        int itemWidth = (DensityUtils2.getScreenWidth((Activity) context) - (columnCount - 1)) / columnCount;
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(itemWidth, itemWidth);
        convertView.setLayoutParams(lp);
        return convertView;
    }
    
    class BrandViewHolder {
        ImageView logoView;
        TextView nameView;
    }

}
