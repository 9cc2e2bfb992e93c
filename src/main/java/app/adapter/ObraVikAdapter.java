/*
 * Lists car-source listings; each row shows series, naked-car price, model, guide price with the
 * quote, colours, region and update time. getView inflates the row only when no recycled view is
 * passed, caches its text views in a holder kept as the tag, and fills each view from the item at
 * the position.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.bean.ObraVik;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.utils.TextViewUtils;

import java.util.List;

public class ObraVikAdapter extends DataListAdapter {
    public ObraVikAdapter(List<ObraVik> datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ObraVikHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_source, null);
            holder = new ObraVikHolder();
            holder.series = (TextView) convertView.findViewById(R.id.tv_car_series);
            holder.matchCarNum = (TextView) convertView.findViewById(R.id.tv_match_car_num);
            holder.category = (TextView) convertView.findViewById(R.id.tv_car_category);
            holder.color = (TextView) convertView.findViewById(R.id.tv_color);
            holder.address = (TextView) convertView.findViewById(R.id.tv_address);
            holder.guidePrice = (TextView) convertView.findViewById(R.id.tv_guide_price);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ObraVikHolder) convertView.getTag();
        }

        ObraVik item = (ObraVik) items.get(position);
        TextViewUtils.setText(holder.series, item.getCarSeries().getName());
        // This view receives the formatted naked-car price.
        TextViewUtils.setText(holder.matchCarNum, PriceDisplayUtils.formatPrice(item.getNakedCarPrice()));
        TextViewUtils.setText(holder.category, item.getCarName());
        // Input cars, and categories without a positive price, show "无" (none) instead of a guide
        // price; only otherwise is the quote added.
        if (item.getIsInputCar() || !(item.getCarCategory().getPrice() > 0)) {
            TextViewUtils.setText(holder.guidePrice, "无");
        } else {
            // Quote type 0 formats the guide price with a money quote, and other types use a point
            // quote. In both cases the text from one past the first "/" to the end is coloured
            // red. If there is no slash, indexOf gives -1, so the red span starts at 0 and covers
            // the whole string.
            if (item.getQuoteType() == 0) {
                String mGuidePrice = PriceDisplayUtils.formatGuideAndQuote(item.getCarCategory().getPrice(), item.isQuoteIsDown(), item.getQuoteMoney());
                holder.guidePrice.setText(SpanUtil.colorize(mGuidePrice, "#ff2a2a", (mGuidePrice.indexOf("/") + 1), mGuidePrice.length(), convertView.getContext()));
            } else {
                String mGuidePrice = PriceDisplayUtils.formatGuideAndQuotePoint(item.getCarCategory().getPrice(), item.isQuoteIsDown(), item.getQuotePoint());
                holder.guidePrice.setText(SpanUtil.colorize(mGuidePrice, "#ff2a2a", (mGuidePrice.indexOf("/") + 1), mGuidePrice.length(), convertView.getContext()));
            }
        }
        TextViewUtils.setText(holder.color, item.getOutColor() + "/" + item.getInnerColor());
        // Clearing the region first means a recycled row shows nothing for region codes outside 1
        // to 5.
        holder.address.setText("");
        // Codes 1 to 5 map to east, south, west, north and nationwide, each with a " | " prefix.
        switch (item.getCarRegion()) {
            case 1:
                holder.address.setText(" | 东区");
                break;
            case 2:
                holder.address.setText(" | 南区");
                break;
            case 3:
                holder.address.setText(" | 西区");
                break;
            case 4:
                holder.address.setText(" | 北区");
                break;
            case 5:
                holder.address.setText(" | 全国");
        }
        // Shows the update time, not the creation time, relative to now.
        TextViewUtils.setText(holder.time, DateUtils2.formatRelativeTime(item.getUpdateTime()));
        return convertView;
    }

    class ObraVikHolder {
        TextView series;
        TextView matchCarNum;
        TextView category;
        TextView color;
        TextView address;
        TextView guidePrice;
        TextView time;
    }
}
