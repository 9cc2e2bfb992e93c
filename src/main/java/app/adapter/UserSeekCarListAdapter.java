/*
 * Binds rows for a user's buy requests from a list of CarSearch objects, reading nested series,
 * category, province and city objects for their names. When a category with a positive price is
 * present its price and name are shown; otherwise the request's own car name is shown with "无" as
 * guide price. The remaining-time label follows the same expiry rule as the other seek-car list.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.CarSearch;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;

import java.util.List;

/**
 * 用户求购列表
 */
public class UserSeekCarListAdapter extends DataListAdapter {

    private LayoutInflater inflater;
    private List<CarSearch> carSearches;
    private CarSearch currentCarSearch;

    public UserSeekCarListAdapter(List<CarSearch> datas) {
        super(datas);
        inflater = LayoutInflater.from(AppPrefs.getAppContext());
        carSearches = datas;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lv_user_seekcar, parent, false);
            vh.timeText = (TextView) convertView.findViewById(R.id.tv_time);//时间
            vh.provinceText = (TextView) convertView.findViewById(R.id.tv_province);//省
            vh.cityText = (TextView) convertView.findViewById(R.id.tv_city);//城市
            vh.guidePriceText = (TextView) convertView.findViewById(R.id.tv_guide_price);//指导价
            vh.brandText = (TextView) convertView.findViewById(R.id.tv_brand);//品牌
            vh.carModelText = (TextView) convertView.findViewById(R.id.tv_car_modle);//车型
            vh.carColorText = (TextView) convertView.findViewById(R.id.tv_car_color);//车型颜色
            vh.haveGuideLayout = (LinearLayout) convertView.findViewById(R.id.ll_have_guide);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Only the car category is null-checked below; the series, province and city objects are
        // dereferenced directly, so each must be non-null for every item.
        currentCarSearch = carSearches.get(position);

        vh.brandText.setText(currentCarSearch.getCarSeries().getName());
        // The category is used only when it is non-null and priced above zero; a zero price falls
        // back to the request's own car name, so a category without a price never shows its name.
        if(currentCarSearch.getCarCategory() != null && currentCarSearch.getCarCategory().getPrice()>0){
            vh.guidePriceText.setText(PriceDisplayUtils.formatPrice(currentCarSearch.getCarCategory().getPrice()));
            vh.carModelText.setText(currentCarSearch.getCarCategory().getName());
            // Both branches write the same colour text, the out and inner colours after a " | "
            // prefix.
            vh.carColorText.setText(" | "+currentCarSearch.getOutColor() + "/" + currentCarSearch.getInnerColor());
        }else{
            vh.carModelText.setText(currentCarSearch.getCarName());
            vh.carColorText.setText(" | "+currentCarSearch.getOutColor() + "/" + currentCarSearch.getInnerColor());
            vh.guidePriceText.setText("无");
        }

        vh.provinceText.setText(currentCarSearch.getProvince().getName());
        vh.cityText.setText(currentCarSearch.getCity().getName());
        // Expired requests show "已结束"; otherwise the remaining hours are formatted behind "剩余",
        // evaluated once per bind.
        if (DateUtils2.isExpired(currentCarSearch.getExpireTime())) {
            vh.timeText.setText("已结束");
        } else {
            vh.timeText.setText("剩余" + DateUtils2.formatHours(DateUtils2.remainingHours(currentCarSearch.getExpireTime())));
        }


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
        private LinearLayout haveGuideLayout;
    }
}
