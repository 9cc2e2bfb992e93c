/*
 * Shows goods entries as car cards with series, model name, selling price and a picture, plus
 * delete, detail and share areas. getView binds the entry at the given position from the inherited
 * items list. Each tap area passes that same entry object to one ItemOperateListener. The listener
 * is a public field that can be set directly or through setItemOperateListener, and taps are
 * ignored while it is null.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.GoodsListInfo;

import imageloader.ImageLoader;

import java.util.List;

public class GoodsListAdapter extends DataListAdapter<GoodsListInfo> {
    /**
     * The context supplied by the caller, used only for image loading.
     */
    private Context context;

    public GoodsListAdapter(Context mContext, List<GoodsListInfo> datas) {
        super(datas);
        context = mContext;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsViewHolder holder;
        // Logs every bound position at error level, so this runs once per row bound while
        // scrolling.
        Log.e("position", "" + position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_smile_showcar_manage, null);
            holder = new GoodsViewHolder();
            holder.seriesText = (TextView) convertView.findViewById(R.id.tv_car_series);
            holder.categoryText = (TextView) convertView.findViewById(R.id.tv_car_category);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_naked_car_price);
            holder.carImage = (ImageView) convertView.findViewById(R.id.iv_show_car);
            holder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_delete);
            holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_detail);
            holder.shareLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_share);

            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }
        // Declared final so the three click handlers below capture this exact entry. A recycled
        // row gets new handlers on its next bind, so taps always refer to the item currently
        // shown.
        final GoodsListInfo goodsListInfo = items.get(position);
        holder.seriesText.setText(goodsListInfo.getCarSeriesName());
        holder.categoryText.setText(goodsListInfo.getCarName());
        holder.priceText.setText(goodsListInfo.getSellPrice());
        // The default car image is shown while the picture loads and when loading fails.
        ImageLoader.with(context)
                .load(goodsListInfo.getCarPicUrl())
                .placeholder(R.mipmap.default_sell_car)
                .error(R.mipmap.default_sell_car)
                .into(holder.carImage);
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onDelete(goodsListInfo);
                }
            }
        });
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onDetail(goodsListInfo);
                }
            }
        });
        holder.shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onShare(goodsListInfo);
                }
            }
        });
        return convertView;
    }

    public void setItemOperateListener(ItemOperateListener itemOperateListener) {
        this.itemListener = itemOperateListener;
    }


    class GoodsViewHolder {
        TextView seriesText;
        TextView categoryText;
        TextView priceText;
        ImageView carImage;
        RelativeLayout deleteLayout;
        RelativeLayout detailLayout;
        RelativeLayout shareLayout;
    }

    /**
     * Each callback receives the full entry rather than an id or a position.
     */
    public interface ItemOperateListener {
        void onDelete(GoodsListInfo goodsListInfo);

        void onDetail(GoodsListInfo goodsListInfo);

        void onShare(GoodsListInfo goodsListInfo);

    }

    /**
     * Read at tap time inside the handlers, so it may be assigned after rows are bound.
     */
    public ItemOperateListener itemListener;

}
