/*
 * Fills each recycled item_car_source_list row from an ObraVik, using the same ViewHolder and tag
 * reuse as the other list adapters. Series and brand data come through the item's nested car
 * series object rather than flat fields. Compared with CSourceListAdapter, this adapter draws no
 * company name and no certification badges.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.ObraVik;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.TextViewUtils;

import java.util.List;

import imageloader.ImageLoader;

/**
 * Binds ObraVik beans into the same item_car_source_list layout used by CSourceListAdapter.
 */
public class ObraVikAdapter2 extends DataListAdapter<ObraVik> {

    /**
     * The list goes to DataListAdapter, whose items field supplies every row.
     */
    public ObraVikAdapter2(List<ObraVik> datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views are looked up once for each inflated row and kept in its tag, so recycled rows
        // reuse them.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_source_list, null);
            holder = new ViewHolder();
            holder.brandImage = (ImageView) convertView.findViewById(R.id.iv_car_brand);
            holder.seriesText = (TextView) convertView.findViewById(R.id.tv_car_series);
            holder.categoryText = (TextView) convertView.findViewById(R.id.tv_car_category);
            holder.priceText = (TextView) convertView.findViewById(R.id.tv_car_price);
            holder.guidePriceText = (TextView) convertView.findViewById(R.id.tv_guide_price);
            holder.colorText = (TextView) convertView.findViewById(R.id.tv_color);
            holder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
            holder.certStatusImage = (ImageView) convertView.findViewById(R.id.iv_cert_status);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            holder.favorablePriceText = (TextView) convertView.findViewById(R.id.tv_favorable_price);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position indexes items directly, so it must be below the list size.
        ObraVik item = items.get(position);

        // The logo URL is reached through the car series and then its brand, so both must be
        // non-null for every item. The image is center-cropped, with default_diagram as both
        // placeholder and error image.
        ImageLoader.with(parent.getContext()).load(item.getCarSeries().getCarBrand().getPicUrl()).centerCrop().placeholder(R.mipmap.default_diagram)
                .error(R
                        .mipmap.default_diagram).into(holder.brandImage);
        // The series name is read from the same nested series object as the logo.
        TextViewUtils.setTextSafe(holder.seriesText, item.getCarSeries().getName());
        TextViewUtils.setTextSafe(holder.categoryText, item.getCarName());
        // Colours read outer/inner, for example 白/黑.
        TextViewUtils.setTextSafe(holder.colorText, item.getOutColor() + "/" + item.getInnerColor());
        // Same price binding as the list adapters, but using the ObraVik variant.
        PriceDisplayUtils.bindObraVikPrices(holder.guidePriceText,
                holder.favorablePriceText, holder.priceText, item);
        // The region label is set only when the item has a user. Without one, addressText is
        // left empty.
        holder.addressText.setText("");
        if (item.getUser() != null) {
            // Region codes 1 to 5 map to these labels. Any other code leaves addressText
            // empty.
            switch (item.getCarRegion()) {
                case 1:
                    holder.addressText.setText(" | 东区");
                    break;
                case 2:
                    holder.addressText.setText(" | 南区");
                    break;
                case 3:
                    holder.addressText.setText(" | 西区");
                    break;
                case 4:
                    holder.addressText.setText(" | 北区");
                    break;
                case 5:
                    holder.addressText.setText(" | 全国");
                    break;
                default:
                    break;
            }

        }

        //刷新时间
        TextViewUtils.setTextSafe(holder.timeText, DateUtils2.formatRelativeTime(item.getUpdateTime()));
        return convertView;
    }

    /**
     * Holds one row's views between getView calls.
     */
    class ViewHolder {
        ImageView brandImage;
        TextView seriesText;
        TextView categoryText;
        TextView priceText;
        TextView guidePriceText;
        TextView colorText;
        TextView addressText;
        ImageView certStatusImage;
        TextView timeText;
        TextView favorablePriceText;
    }
}
