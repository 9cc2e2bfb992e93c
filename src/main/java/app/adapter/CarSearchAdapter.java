/*
 * Shows car-search requests as list rows. Each bind fills a new or recycled row with the request's
 * series name, deal status, province and city, relative creation time, colours, search code, model
 * and guide price, plus a brand icon. Child views are looked up once per inflated row and kept in
 * a holder stored as the view's tag. The item being bound is held in a field only for the length
 * of one getView call.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import imageloader.ImageLoader;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.CarSearch;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.CarSearchStatusUtils;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;

import java.util.List;

public class CarSearchAdapter extends DataListAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Overwritten at the start of each bind with the item at that position, so it only ever holds
     * the last bound row's data.
     */
    private CarSearch currentItem;
    /**
     * The same list handed to the superclass; getView reads it directly, so a position must be
     * below its size.
     */
    private List<CarSearch> items3;

    public CarSearchAdapter(List<CarSearch> datas, Context context) {
        super(datas);
        this.context = context;
        inflater = LayoutInflater.from(AppPrefs.getAppContext());
        items3 = datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row caches all twelve child views in the holder, and a recycled row gets that
        // holder back from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_information, parent, false);
            viewHolder.gTimeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.provinceView = (TextView) convertView.findViewById(R.id.tv_province);
            viewHolder.cityView = (TextView) convertView.findViewById(R.id.tv_city);
            viewHolder.guidePriceView = (TextView) convertView.findViewById(R.id.tv_guide_price);
            viewHolder.brandView = (TextView) convertView.findViewById(R.id.tv_brand);
            viewHolder.modelView = (TextView) convertView.findViewById(R.id.tv_car_modle);
            viewHolder.brandImage = (ImageView) convertView.findViewById(R.id.iv_brand);
            viewHolder.colorView = (TextView) convertView.findViewById(R.id.tv_text_color);
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.textView3);
            viewHolder.certImage = (ImageView) convertView.findViewById(R.id.iv_cert_status);
            viewHolder.quoteStatusView = (TextView) convertView.findViewById(R.id.iv_quote_status);
            viewHolder.carIdView = (TextView) convertView.findViewById(R.id.tv_search_carid);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every text view filled below is written on each bind, in both branches of the price
        // check, so a recycled row carries no text over from its previous item.
        currentItem = items3.get(position);
        viewHolder.brandView.setText(currentItem.getCarSeries().getName());
        // The status code goes with the view to CarSearchStatusUtils, which fills in the status
        // display.
        CarSearchStatusUtils.bindDealStatus(currentItem.getStatus(), viewHolder.quoteStatusView);
        // The province name is prefixed with 卖 ("sell"), so a province named X shows as 卖X.
        viewHolder.provinceView.setText("卖" + currentItem.getProvince().getName());
        viewHolder.cityView.setText(currentItem.getCity().getName());
        viewHolder.gTimeView.setText(DateUtils2.formatRelativeTime(currentItem.getCreateTime()));
        // Colours render as exterior/interior, for example white/black.
        viewHolder.colorView.setText(currentItem.getOutColor() + "/" + currentItem.getInnerColor());
        viewHolder.carIdView.setText(currentItem.getCarSearchCode());
        // A category with a positive price supplies the model name and the formatted guide price.
        // A null category, or a price of 0 or below, falls back to the free-text car name and 无
        // ("none"). Both branches append two spaces to the model text.
        if (currentItem.getCarCategory() != null && currentItem.getCarCategory().getPrice() > 0) {
            viewHolder.modelView.setText(currentItem.getCarCategory().getName() + "  ");
            viewHolder.guidePriceView.setText(PriceDisplayUtils.formatPrice(currentItem.getCarCategory().getPrice()));
        } else {
            viewHolder.modelView.setText(currentItem.getCarName() + "  ");
            viewHolder.guidePriceView.setText("无");
        }

        //显示品牌图标
        ImageLoader.with(convertView.getContext()).load(currentItem.getCarSeries().getCarBrand().getPicUrl()).placeholder(R.mipmap.default_diagram)
                .error(R.mipmap.default_diagram).crossFade().into(viewHolder.brandImage);
        return convertView;
    }

    /**
     * Cached in each row's tag, with one field for each child view looked up on inflation.
     */
    class ViewHolder {
        private TextView gTimeView;
        private TextView brandView;
        private TextView modelView;
        private TextView provinceView;
        private TextView colorView;
        private TextView cityView;
        private TextView guidePriceView;
        private ImageView brandImage;
        private TextView labelView;
        private ImageView certImage;
        private TextView quoteStatusView;
        private TextView carIdView;
    }
}
