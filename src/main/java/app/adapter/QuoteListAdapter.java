/*
 * Binds quote rows from a MyQuoteListInfo list: series, own naked-car quote, province and city, a
 * relative creation time, car name and colours. When a guide price exists, the guide-price line
 * joins it with the quote offset, either a money amount or a point count marked as down or add,
 * and colours the offset with SpanUtil.highlight; otherwise the input layout is hidden and "无" is
 * shown. The currentQuote and priceText fields are rewritten on each getView call and describe
 * only the row being bound.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.MyQuoteListInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.SpanUtil;

import java.util.List;

/**
 * 报价列表项的适配器
 */
public class QuoteListAdapter extends DataListAdapter {

    private LayoutInflater inflater;
    private List<MyQuoteListInfo> quotes;
    private MyQuoteListInfo currentQuote;
    /**
     * Scratch text for the guide-price line; every branch that shows it assigns it first, so an
     * earlier row's value never reaches the screen.
     */
    private String priceText = "";

    public QuoteListAdapter(List<MyQuoteListInfo> datas) {
        super(datas);
        inflater = LayoutInflater.from(AppPrefs.getAppContext());
        quotes = datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_my_quote, parent, false);
            vh.timeText = (TextView) convertView.findViewById(R.id.tv_time);//时间
            vh.provinceText = (TextView) convertView.findViewById(R.id.tv_province);//省
            vh.cityText = (TextView) convertView.findViewById(R.id.tv_city);//城市
            vh.guidePriceText = (TextView) convertView.findViewById(R.id.tv_guide_price);//指导价
            vh.brandText = (TextView) convertView.findViewById(R.id.tv_brand);//品牌
            vh.carModelText = (TextView) convertView.findViewById(R.id.tv_car_modle);//车型
            vh.myQuoteText = (TextView) convertView.findViewById(R.id.tv_my_quote);
            vh.inputLayout = (LinearLayout) convertView.findViewById(R.id.ll_is_input);
            vh.carColorText = (TextView) convertView.findViewById(R.id.tv_car_color);//车型颜色
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        currentQuote = quotes.get(position);

        vh.brandText.setText(currentQuote.getSeriesName());
        vh.myQuoteText.setText(PriceDisplayUtils.formatPrice(currentQuote.getNakedCarPrice()));
        vh.provinceText.setText("卖" + currentQuote.getProvince());
        vh.cityText.setText(currentQuote.getCity());
        vh.timeText.setText(DateUtils2.formatRelativeTime(currentQuote.getCreateTime()));

        // The guide-price line and the input layout are shown only for a positive category price;
        // both branches set the layout's visibility because rows are recycled.
        if (currentQuote.getCategoryPrice() > 0) {
            vh.inputLayout.setVisibility(View.VISIBLE);
            vh.carModelText.setText(currentQuote.getCarName() + "|");
            // getQuoteIsDown chooses the "/下" marker over "/加", and quote type 0 chooses a
            // formatted money amount over a point count followed by "点".
            if (currentQuote.getQuoteIsDown()) {
                if (quotes.get(position).getQuoteType() == 0) {
                    priceText = PriceDisplayUtils.formatPrice(currentQuote.getCategoryPrice()) + "/下" + PriceDisplayUtils.formatPrice(currentQuote.getQuoteMoney());
                    // The highlight starts just after the first "/", so the marker and offset turn
                    // #ff2a2a while the guide price keeps its colour; for "ABC/下XY" indexOf gives
                    // 3 and the span covers indices 4 to 7, that is "下XY".
                    vh.guidePriceText.setText(SpanUtil.highlight(priceText, "#ff2a2a", priceText.indexOf("/") + 1, priceText.length(), convertView.getContext()));
                } else {
                    priceText = PriceDisplayUtils.formatPrice(currentQuote.getCategoryPrice()) + "/下" + currentQuote.getQuotePoint() + "点";
                    vh.guidePriceText.setText(SpanUtil.highlight(priceText,"#ff2a2a", priceText.indexOf("/") + 1, priceText.length(), convertView.getContext()));
                }
            } else {
                if (quotes.get(position).getQuoteType() == 0) {
                    priceText = PriceDisplayUtils.formatPrice(currentQuote.getCategoryPrice()) + "/加" + PriceDisplayUtils.formatPrice(currentQuote.getQuoteMoney());
                    vh.guidePriceText.setText(SpanUtil.highlight(priceText, "#ff2a2a", priceText.indexOf("/") + 1, priceText.length(), convertView.getContext()));
                } else {
                    priceText = PriceDisplayUtils.formatPrice(currentQuote.getCategoryPrice()) + "/加" + currentQuote.getQuotePoint() + "点";
                    vh.guidePriceText.setText(SpanUtil.highlight(priceText,"#ff2a2a", priceText.indexOf("/") + 1, priceText.length(), convertView.getContext()));
                }

            }
        } else {
            // Without a guide price the separator is written with spaces, " | ", whereas the
            // branch above appends a bare "|".
            vh.inputLayout.setVisibility(View.GONE);
            vh.guidePriceText.setText("无");
            vh.carModelText.setText(currentQuote.getCarName() + " | ");
        }
        vh.carColorText.setText(currentQuote.getOutColor() + "/" + currentQuote.getInnerColor());
        return convertView;
    }

    class ViewHolder {
        private TextView timeText;//时间
        private TextView provinceText;//省
        private TextView cityText;//城市
        private TextView guidePriceText;//指导价
        private TextView brandText;//品牌
        private TextView carModelText;//车型
        private TextView carColorText;//车型颜色
        private TextView myQuoteText;
        private LinearLayout inputLayout;
    }
}
