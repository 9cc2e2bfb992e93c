/*
 * Binds buy-request rows from a MyCSearchListInfo list: series, colours, car name, guide price or
 * "无", target province and city, remaining time or an ended label, quote count, brand image and
 * request code. Views are inflated once per recycled row and cached in a ViewHolder tag, and
 * currentSeek holds the row bound by the latest getView call. Time calculations go to DateUtils2
 * and image loading to ImageLoader.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.MyCSearchListInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;

import imageloader.ImageLoader;

import java.util.List;

/**
 * 求购列表项的适配器
 */
public class SeekCarListAdapter extends DataListAdapter {

    private LayoutInflater inflater;
    private List<MyCSearchListInfo> seeks;
    private MyCSearchListInfo currentSeek;

    public SeekCarListAdapter(List<MyCSearchListInfo> datas) {
        super(datas);
        inflater = LayoutInflater.from(AppPrefs.getAppContext());
        seeks = datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_my_seekcar, parent, false);
            vh.timeText = (TextView) convertView.findViewById(R.id.tv_time);//时间
            vh.provinceText = (TextView) convertView.findViewById(R.id.tv_province);//省
            vh.cityText = (TextView) convertView.findViewById(R.id.tv_city);//城市
            vh.guidePriceText = (TextView) convertView.findViewById(R.id.tv_guide_price);//指导价
            vh.brandText = (TextView) convertView.findViewById(R.id.tv_brand);//品牌
            vh.carModelText = (TextView) convertView.findViewById(R.id.tv_car_modle);//车型
            vh.carColorText = (TextView) convertView.findViewById(R.id.tv_car_color);//车型颜色
            vh.feverQuoteText = (TextView) convertView.findViewById(R.id.tv_fever_people_quote);
            vh.haveGuideLayout = (LinearLayout) convertView.findViewById(R.id.ll_have_guide);
            vh.carImage = (ImageView) convertView.findViewById(R.id.iv_car_image);
            vh.numberText = (TextView) convertView.findViewById(R.id.tv_number);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        currentSeek = seeks.get(position);

        vh.brandText.setText(currentSeek.getSeriesName());
        vh.carColorText.setText(currentSeek.getOutColor() + "/" + currentSeek.getInnerColor());
        vh.carModelText.setText(currentSeek.getCarName());
        // A non-positive category price is treated as no guide price and shown as "无".
        if(currentSeek.getCategoryPrice()>0){
            vh.guidePriceText.setText(PriceDisplayUtils.formatPrice(currentSeek.getCategoryPrice()));
        }else{
            vh.guidePriceText.setText("无");
        }

        vh.provinceText.setText("卖到" + currentSeek.getProvince() );
        vh.cityText.setText(currentSeek.getCity());
        // An expired request shows "已结束"; otherwise the remaining hours until the expire time are
        // formatted behind "剩余", so the text is computed at bind time and only changes when the
        // row is bound again.
        if (DateUtils2.isExpired(seeks.get(position).getExpireTime())) {
            vh.timeText.setText("已结束");
        } else {

            vh.timeText.setText("剩余" + DateUtils2.formatHours(DateUtils2.remainingHours(seeks.get(position).getExpireTime())));
        }

        vh.feverQuoteText.setText(seeks.get(position).getQuoteCount() + "个报价");
        // The loader uses the parent's context and the brand picture URL, showing the default
        // diagram both while loading and when loading fails.
        ImageLoader.with(parent.getContext())
                .load(currentSeek.getBrandPicUrl())
                .prepare().placeholder(R.mipmap.default_diagram)
                .error(R.mipmap.default_diagram)
                .into(vh.carImage);
        // The request code is shown behind the "寻车ID：" label, which ends in a full-width colon.
        vh.numberText.setText("寻车ID："+currentSeek.getCarSearchCode());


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
        private TextView feverQuoteText;//人气报价
        private TextView numberText;//编号
        private ImageView carImage;//车图片
        private LinearLayout haveGuideLayout;
    }
}
