/*
 * Lists the user's own quotes, one row per quote. Each row shows series, model, guide price,
 * colours, selling region, relative time, the quote as an amount or in points, the brand picture,
 * and VIP/certification badges. The constructor keeps the caller's list and a context used for the
 * badges. getView inflates a row only when nothing is recycled, caches its children in a holder
 * set as the tag, and rebinds every field from the quote at the position.
 */
package app.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import imageloader.ImageLoader;
import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.MyQuoteListInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.SpanUtil;
import com.telvitix.app.utils.UserCertHelper;

import java.util.List;

public class MyQuoteAdapter extends DataListAdapter {
    private LayoutInflater inflater;
    private List<MyQuoteListInfo> quotes;
    /**
     * Overwritten on every getView call, so it holds whichever quote was bound last, not a
     * selected one.
     */
    private MyQuoteListInfo currentQuote;
    /**
     * The caller's context is passed only to the badge helper; other lookups use the row's context
     * or the application context.
     */
    private Context context;

    public MyQuoteAdapter(List<MyQuoteListInfo> datas, Context context) {
        super(datas);
        this.context = context;
        inflater = LayoutInflater.from(AppPrefs.getAppContext());
        this.quotes = datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyQuoteHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new MyQuoteHolder();
            convertView = inflater.inflate(R.layout.item_lv_already_quote, parent, false);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewHolder.province = (TextView) convertView
                    .findViewById(R.id.tv_province);
            viewHolder.city = (TextView) convertView
                    .findViewById(R.id.tv_city);
            viewHolder.guidePrice = (TextView) convertView
                    .findViewById(R.id.tv_guide_price);
            viewHolder.brand = (TextView) convertView
                    .findViewById(R.id.tv_brand);
            viewHolder.carModel = (TextView) convertView
                    .findViewById(R.id.tv_car_modle);
            viewHolder.brandIcon = (ImageView) convertView
                    .findViewById(R.id.iv_brand);
            viewHolder.textColor = (TextView) convertView.findViewById(R.id.tv_text_color);
            viewHolder.label = (TextView) convertView.findViewById(R.id.textView3);
            viewHolder.identityIcon = (TextView) convertView.findViewById(R.id.tv_identity_icon);
            viewHolder.quoteStatus = (TextView) convertView.findViewById(R.id.iv_quote_status);
            viewHolder.searchCarId = (TextView) convertView.findViewById(R.id.tv_search_carid);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyQuoteHolder) convertView.getTag();
        }

        currentQuote = quotes.get(position);

        viewHolder.brand.setText(currentQuote.getSeriesName());

        // The status view shows the label "报价" in dark grey, followed by the formatted naked-car
        // price in orange, built as one styled text.
        viewHolder.quoteStatus.setText(SpanUtil.of("报价").setForegroundColor(ContextCompat.getColor(convertView.getContext(), R.color.color_333333))
                .append((CharSequence) PriceDisplayUtils.formatPrice(currentQuote.getNakedCarPrice())).setForegroundColor(ContextCompat.getColor(convertView.getContext(), R.color.color_ff6c00)).create());
        viewHolder.brand.setText(currentQuote.getSeriesName());
        // The province is prefixed with "卖" (sell); for example, the province "Hebei" becomes
        // "卖Hebei".
        viewHolder.province.setText("卖" + currentQuote.getProvince());
        viewHolder.city.setText(currentQuote.getCity());
        viewHolder.time.setText(DateUtils2.formatRelativeTime(currentQuote.getCreateTime()));
        viewHolder.textColor.setText(currentQuote.getOutColor() + "/" + currentQuote.getInnerColor());
        // Quote type 0 shows the quote as a money amount and any other type shows it in points. In
        // both cases the isDown flag is handed to the helper along with the value.
        if (currentQuote.getQuoteType() == 0) {
            PriceDisplayUtils.showQuoteMoney(viewHolder.searchCarId, currentQuote.getQuoteIsDown(), currentQuote.getQuoteMoney());
        } else {
            PriceDisplayUtils.showQuotePoint(viewHolder.searchCarId, currentQuote.getQuoteIsDown(), currentQuote.getQuotePoint());
        }
        // A category price of zero or less shows "无" (none) as the guide price. The model name
        // gets two trailing spaces in both branches.
        if (currentQuote.getCategoryPrice() > 0) {
            viewHolder.carModel.setText(currentQuote.getCarName() + "  ");
            viewHolder.guidePrice.setText(PriceDisplayUtils.formatPrice(currentQuote.getCategoryPrice()));
        } else {
            viewHolder.carModel.setText(currentQuote.getCarName() + "  ");
            viewHolder.guidePrice.setText("无");
        }
        ImageLoader.with(convertView.getContext())
                .load(currentQuote.getBrandPicUrl())
                .placeholder(R.mipmap.default_diagram)       //占位图
                .error(R.mipmap.default_diagram)           //错误图
                .centerCrop()
                .into(viewHolder.brandIcon);
        // The VIP flag together with the personal and company certification statuses decides which
        // badges appear in the identity view.
        UserCertHelper.showVipAndCertBadges(context, currentQuote.getVip(), currentQuote.getUserCertStatus(), currentQuote.getCompanyCertStatus(), viewHolder.identityIcon);
        return convertView;
    }

    class MyQuoteHolder {
        private TextView searchCarId;
        private TextView quoteStatus;
        private TextView label;
        private TextView time;
        private TextView province;
        private TextView city;
        private TextView guidePrice;
        private TextView brand;
        private TextView carModel;
        private TextView textColor;
        private TextView identityIcon;
        private ImageView brandIcon;
    }
}
