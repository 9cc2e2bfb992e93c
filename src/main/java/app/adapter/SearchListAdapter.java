/*
 * Shows car search listings, one row each. A row holds series, deal status, region, relative
 * creation time, exterior and interior colors, search code, car name, guide price, brand logo and
 * the poster's VIP and certification badges. getView binds the item at the given position into a
 * reused view holder. It delegates status, time, price and badge formatting to helper classes. The
 * inflater and list come from the constructor and are stored in fields declared at the end of the
 * class.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.CSearchListInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.CarSearchStatusUtils;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.UserCertHelper;

import imageloader.ImageLoader;

import java.util.List;

public class SearchListAdapter extends DataListAdapter<CSearchListInfo> {
    /**
     * Passed to the badge helper. The inflater uses the application context instead.
     */
    private Context context;

    public SearchListAdapter(List<CSearchListInfo> datas, Context context) {
        super(datas);
        this.context = context;
        inflater = LayoutInflater.from(AppPrefs.getAppContext());
        items5 = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new SearchViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_lv_information,
                    parent, false);
            // 所有控件对象初始化
            viewHolder.timeText = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewHolder.provinceText = (TextView) convertView
                    .findViewById(R.id.tv_province);
            viewHolder.cityText = (TextView) convertView
                    .findViewById(R.id.tv_city);
            viewHolder.guidePriceText = (TextView) convertView
                    .findViewById(R.id.tv_guide_price);
            viewHolder.seriesText = (TextView) convertView
                    .findViewById(R.id.tv_brand);
            viewHolder.modelText = (TextView) convertView
                    .findViewById(R.id.tv_car_modle);
            viewHolder.brandImage = (ImageView) convertView
                    .findViewById(R.id.iv_brand);
            viewHolder.colorText = (TextView) convertView
                    .findViewById(R.id.tv_text_color);
            viewHolder.extraText = (TextView) convertView
                    .findViewById(R.id.textView3);
            viewHolder.identityIcon = (TextView) convertView
                    .findViewById(R.id.tv_identity_icon);
            viewHolder.statusText = (TextView) convertView
                    .findViewById(R.id.iv_quote_status);
            viewHolder.searchCodeText = (TextView) convertView.findViewById(R.id.tv_search_carid);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SearchViewHolder) convertView.getTag();
        }
        // currentItem is shared across calls and holds only the most recently bound item.
        currentItem = items5.get(position);
        viewHolder.seriesText.setText(currentItem.getSeriesName());
        CarSearchStatusUtils.bindDealStatus(currentItem.getStatus(), viewHolder.statusText);
        // The province is shown after the character 卖, so a province value P becomes 卖P.
        viewHolder.provinceText.setText("卖" + currentItem.getProvince());
        viewHolder.cityText.setText(currentItem.getCity());
        viewHolder.timeText.setText(DateUtils2.formatRelativeTime(currentItem.getCreateTime()));
        // Colors are joined as exterior/interior, so red and black give red/black.
        viewHolder.colorText.setText(currentItem.getOutColor() + "/" + currentItem.getInnerColor());
        viewHolder.searchCodeText.setText(currentItem.getCarSearchCode());
        // Two trailing spaces are appended after the car name.
        viewHolder.modelText.setText(currentItem.getCarName() + "  ");
        // Only a positive category price is formatted by PriceDisplayUtils. Zero or a negative
        // value shows 无, meaning none.
        if (currentItem.getCategoryPrice() > 0) {
            viewHolder.guidePriceText.setText(PriceDisplayUtils.formatPriceInWan(currentItem.getCategoryPrice()));
        } else {
            viewHolder.guidePriceText.setText("无");
        }

        // The default diagram image is shown while the brand logo loads and on failure,
        // center-cropped into the view.
        ImageLoader.with(convertView.getContext())
                .load(currentItem
                        .getBrandPicUrl())
                .error(R.mipmap.default_diagram)
                .placeholder(R.mipmap.default_diagram)
                .centerCrop()
                .into(viewHolder.brandImage);

        // The VIP flag and both certification statuses are handed to the helper together with the
        // single identity view it renders into.
        UserCertHelper.showVipAndCertBadges(context, currentItem.getVip(), currentItem.getUserCertStatus(),
                currentItem.getCompanyCertStatus(),
                viewHolder.identityIcon);
        return convertView;
    }

    class SearchViewHolder {
        private TextView seriesText;
        private TextView colorText;
        private TextView guidePriceText;
        private TextView provinceText;
        private TextView cityText;
        private TextView timeText;
        private TextView modelText;
        private ImageView brandImage;
        private TextView statusText;
        private TextView extraText;
        private TextView identityIcon;
        private TextView searchCodeText;
    }

    /**
     * Set in the constructor from the application context and reused for every newly inflated row.
     */
    private LayoutInflater inflater;
    private List<CSearchListInfo> items5;
    private CSearchListInfo currentItem;
}
