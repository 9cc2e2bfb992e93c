/*
 * Fills rows from a list of paired items, and every row is inflated from a single layout that
 * holds both a source panel and a search panel. One flag, set in the constructor or through
 * setObraVik, decides for every row which part of the pair is read. The source panel shows the
 * brand icon, series, car name, colours, guide price with an icon, a quote chosen by quote type,
 * the naked price, the region and the update time. The search panel is filled the same way as the
 * car-search list rows. Views for both panels are looked up once per inflated row and kept in one
 * holder.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import imageloader.ImageLoader;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.CarSearch;
import com.telvitix.app.bean.ObraVik;
import com.telvitix.app.bean.CarsourcAndCarsearch;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.CarSearchStatusUtils;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.TextViewUtils;

import java.util.List;

/**
 * Renders either the car-source half or the car-search half of each CarsourcAndCarsearch item. The
 * obraVik flag makes that choice for the whole list. Both halves live in one layout, and the
 * unused half is hidden.
 */
public class ObraVikAndSearchAdapter extends DataListAdapter {
    private Context context;
    /**
     * True reads getObraVik into the source panel, and false reads getCarSearch into the search
     * panel.
     */
    private boolean obraVik;
    private LayoutInflater inflater;
    /**
     * Assigned on each search-panel bind, whereas the source panel binds through a local variable.
     */
    private CarSearch searchItem;
    private ObraVik sourceItem;
    /**
     * The same list handed to the superclass; each entry must carry a non-null part for the
     * current mode, because getView dereferences it without checking.
     */
    private List<CarsourcAndCarsearch> items4;


    /**
     * Notifies after the switch so that every visible row rebinds in the new mode.
     */
    public void setObraVik(boolean obraVik) {
        this.obraVik = obraVik;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public boolean getObraVik2() {
        return obraVik;
    }

    public ObraVikAndSearchAdapter(List<CarsourcAndCarsearch> datas, Context context, boolean obraVik) {
        super(datas);
        this.context = context;
        this.obraVik = obraVik;
        // Kept from the application context, although getView inflates new rows from the parent's
        // context.
        inflater = LayoutInflater.from(AppPrefs.getAppContext());
        items4 = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            // Inflated with no parent, so the layout parameters declared on the XML root are not
            // applied; the views of both panels are then looked up in this one tree.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_car_source_and_source, null);
            viewHolder = new ViewHolder();
            viewHolder.carBrandImage = (ImageView) convertView.findViewById(R.id.iv_car_brand);
            viewHolder.seriesView = (TextView) convertView.findViewById(R.id.tv_car_series);
            viewHolder.categoryView = (TextView) convertView.findViewById(R.id.tv_car_category);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_car_price);
            viewHolder.sourceGuidePriceView = (TextView) convertView.findViewById(R.id.tv_guide_price);
            viewHolder.sourceColorView = (TextView) convertView.findViewById(R.id.tv_color);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
            viewHolder.certImage = (ImageView) convertView.findViewById(R.id.iv_cert_status);
            viewHolder.updateTimeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.favorableView = (TextView) convertView.findViewById(R.id.tv_favorable_price);
            viewHolder.sourceLayout = (RelativeLayout) convertView.findViewById(R.id.rl_obravik);

            viewHolder.createTimeView = (TextView) convertView.findViewById(R.id.tv_time1);
            viewHolder.provinceView = (TextView) convertView.findViewById(R.id.tv_province);
            viewHolder.cityView = (TextView) convertView.findViewById(R.id.tv_city);
            viewHolder.guidePriceView = (TextView) convertView.findViewById(R.id.guide_price);
            viewHolder.brandView = (TextView) convertView.findViewById(R.id.tv_brand);
            viewHolder.modelView = (TextView) convertView.findViewById(R.id.tv_car_modle);
            viewHolder.brandImage = (ImageView) convertView.findViewById(R.id.iv_brand);
            viewHolder.colorView = (TextView) convertView.findViewById(R.id.tv_text_color);
            viewHolder.labelView = (TextView) convertView.findViewById(R.id.textView3);
            // This second lookup overwrites certImage, so the holder keeps the search panel's
            // icon.
            viewHolder.certImage = (ImageView) convertView.findViewById(R.id.iv_cert_status1);
            viewHolder.quoteStatusView = (TextView) convertView.findViewById(R.id.iv_quote_status);
            viewHolder.carIdView = (TextView) convertView.findViewById(R.id.tv_search_carid);
            viewHolder.searchLayout = (LinearLayout) convertView.findViewById(R.id.ll_carsearch);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both panels have their visibility set on every bind, because a recycled row may last
        // have shown the other mode.
        if (obraVik) {
            viewHolder.sourceLayout.setVisibility(View.VISIBLE);
            viewHolder.searchLayout.setVisibility(View.GONE);
            ObraVik item = items4.get(position).getObraVik();
            ImageLoader.with(parent.getContext()).load(item.getCarSeries().getCarBrand().getPicUrl()).crossFade()
                    .placeholder(R.mipmap.default_diagram).error(R.mipmap.default_diagram).into(viewHolder.carBrandImage);
            TextViewUtils.setText(viewHolder.seriesView, item.getCarSeries().getName());
            TextViewUtils.setText(viewHolder.categoryView, item.getCarName());
            TextViewUtils.setText(viewHolder.sourceColorView, item.getOutColor() + "/" + item.getInnerColor());
            // The price icon is reset on every bind before the configure check, so a recycled row
            // that last showed a configured car does not keep the configure icon.
            Drawable drawable = ContextCompat.getDrawable(convertView.getContext(), R.mipmap.icon_price);
            // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to
            // its minimum size first; without them the icon has no visible area.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.sourceGuidePriceView.setCompoundDrawables(drawable, null, null, null);
            // The price colour is also reset on every bind, before any quote helper receives the
            // view.
            viewHolder.priceView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.color_1c65c8));

            // A guide price of 0 or below skips the quote entirely: it shows 无 ("none") and hides
            // the discount view.
            if (item.getGuidePrice() > 0) {
                // A configured car, with isConfigCar equal to 1, swaps in the configure icon; a
                // null category keeps the price icon.
                if (item.getCarCategory() != null && item.getCarCategory().getIsConfigCar() == 1) {
                    drawable = ContextCompat.getDrawable(convertView.getContext(), R.mipmap.icon_configure);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.sourceGuidePriceView.setCompoundDrawables(drawable, null, null, null);
                }
                viewHolder.sourceGuidePriceView.setText(PriceDisplayUtils.formatPrice(item.getGuidePrice()));

                // Quote type 0 goes to showNakedQuoteMoney with the quote money, and 1 goes to
                // showNakedQuotePoint with the quote point. Any other value calls neither helper.
                if (item.getQuoteType() == 0) {
                    PriceDisplayUtils.showNakedQuoteMoney(viewHolder.favorableView, viewHolder.priceView,
                            item.isQuoteIsDown(), item.getQuoteMoney());
                } else if (item.getQuoteType() == 1) {
                    PriceDisplayUtils.showNakedQuotePoint(viewHolder.favorableView, viewHolder.priceView,
                            item.isQuoteIsDown(), item.getQuotePoint());
                }
            } else {
                viewHolder.sourceGuidePriceView.setText("无");
                viewHolder.favorableView.setVisibility(View.GONE);
            }

            // The naked price is written after the quote branch, so this text is what priceView
            // shows even when a quote helper was also given that view.
            viewHolder.priceView.setText(PriceDisplayUtils.formatPrice(item.getNakedCarPrice()));
            // The region label is set only when a user is attached. Codes 1 to 5 map to east,
            // south, west, north and nationwide. Other codes, or a null user, leave addressView
            // empty for this bind.
            viewHolder.addressView.setText("");
            if (item.getUser() != null) {
                switch (item.getCarRegion()) {
                    case 1:
                        viewHolder.addressView.setText(" | 东区");
                        break;
                    case 2:
                        viewHolder.addressView.setText(" | 南区");
                        break;
                    case 3:
                        viewHolder.addressView.setText(" | 西区");
                        break;
                    case 4:
                        viewHolder.addressView.setText(" | 北区");
                        break;
                    case 5:
                        viewHolder.addressView.setText(" | 全国");
                        break;
                }
            }

            // The update time is shown as a relative time through TextViewUtils.
            TextViewUtils.setText(viewHolder.updateTimeView, DateUtils2.formatRelativeTime(item.getUpdateTime()));

        } else {
            viewHolder.sourceLayout.setVisibility(View.GONE);
            viewHolder.searchLayout.setVisibility(View.VISIBLE);
            // Each search-panel bind overwrites this field with the pair's search part.
            searchItem = items4.get(position).getCarSearch();
            viewHolder.brandView.setText(searchItem.getCarSeries().getName());
            CarSearchStatusUtils.bindDealStatus(searchItem.getStatus(), viewHolder.quoteStatusView);
            // The province name is prefixed with 卖 ("sell"), and the colours below render as
            // exterior/interior.
            viewHolder.provinceView.setText("卖" + searchItem.getProvince().getName());
            viewHolder.cityView.setText(searchItem.getCity().getName());
            viewHolder.createTimeView.setText(DateUtils2.formatRelativeTime(searchItem.getCreateTime()));
            viewHolder.colorView.setText(searchItem.getOutColor() + "/" + searchItem.getInnerColor());
            viewHolder.carIdView.setText(searchItem.getCarSearchCode());
            // A category priced above 0 supplies the model and guide price; a category priced 0,
            // or a null one, shows the car name with two trailing spaces and 无 as the guide price.
            if (searchItem.getCarCategory() != null && searchItem.getCarCategory().getPrice() > 0) {
                viewHolder.modelView.setText(searchItem.getCarCategory().getName() + "  ");
                viewHolder.guidePriceView.setText(PriceDisplayUtils.formatPrice(searchItem.getCarCategory().getPrice()));
            } else {
                viewHolder.modelView.setText(searchItem.getCarName() + "  ");
                viewHolder.guidePriceView.setText("无");
            }

            //显示品牌图标
            ImageLoader.with(convertView.getContext()).load(searchItem.getCarSeries().getCarBrand().getPicUrl()).placeholder(R.mipmap.default_diagram)
                    .error(R.mipmap.default_diagram).crossFade().into(viewHolder.brandImage);

        }
        return convertView;
    }

    /**
     * A single holder for both panels, filled once per inflated row; any field that getView never
     * looks up stays null.
     */
    class ViewHolder {
        private ImageView carBrandImage;
        private TextView seriesView;
        private TextView categoryView;
        private TextView priceView;
        private TextView sourceGuidePriceView;
        TextView favorableView;
        private TextView sourceColorView;
        private TextView addressView;
        private ImageView certImage;
        private TextView updateTimeView;
        private ImageView placeholderImage;
        private TextView placeholderView;
        private RelativeLayout sourceLayout;

        private TextView provinceView;
        private TextView colorView;
        private TextView cityView;
        private TextView guidePriceView;
        private TextView createTimeView;
        private TextView modelView;
        private TextView brandView;
        private TextView carIdView;
        private TextView labelView;
        private TextView quoteStatusView;
        private ImageView brandImage;
        private LinearLayout searchLayout;
    }

    class ObraVikViewHolder {
        TextView seriesView;
        TextView categoryView;
        TextView priceView;
        TextView guidePriceView;
        TextView favorableView;
        TextView colorView;
        TextView addressView;
        TextView timeView;
        TextView labelView;
        ImageView brandImage;
        ImageView certImage;
    }
}
