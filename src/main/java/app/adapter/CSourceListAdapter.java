/*
 * Renders each CSourceListInfo entry of a car-source list into a recycled item_car_source_list
 * row. getView reuses the row's ViewHolder from its tag, then fills in the brand image, series,
 * model, colours, prices, region label, company name, badges and update time. Price formatting and
 * badge rules are handed to PriceDisplayUtils and UserCertHelper. The obraVikType value set
 * through setObraVikType is read by every later getView call and decides whether badges are drawn
 * at all.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.CSourceListInfo;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.TextViewUtils;
import com.telvitix.app.utils.UserCertHelper;

import java.util.List;

import imageloader.ImageLoader;

public class CSourceListAdapter extends DataListAdapter<CSourceListInfo> {
    /**
     * 车源类型，为2时不显示认证标识
     */
    private int obraVikType;
    /**
     * The list goes to DataListAdapter, and getView reads rows by position from that base class's
     * items field.
     */
    public CSourceListAdapter(List<CSourceListInfo> datas) {
        super(datas);
    }

    /**
     * Only rows bound after this call see the new value. The method does not call
     * notifyDataSetChanged, so rows already on screen keep their badges until the list redraws
     * them.
     */
    public void setObraVikType(int obraVikType){
        this.obraVikType=obraVikType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated and its views are looked up only once. Storing the holder as the
        // row's tag lets recycled rows skip findViewById entirely.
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
            holder.identityIconText = (TextView) convertView.findViewById(R.id.tv_identity_icon);
            holder.identityIcon2Text = (TextView) convertView.findViewById(R.id.tv_identity_icon2);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            //当前优惠价格
            holder.favorablePriceText = (TextView) convertView.findViewById(R.id.tv_favorable_price);
            //企业名称
            holder.companyText =  (TextView) convertView.findViewById(R.id.tv_company);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CSourceListInfo item = items.get(position);
        // The brand logo is center-cropped, and default_diagram is passed as both the placeholder
        // and the error image.
        ImageLoader.with(parent.getContext()).load(item.getBrandPicUrl()).centerCrop().placeholder(R.mipmap.default_diagram).error(R.mipmap
                .default_diagram)
                .into(holder.brandImage);
        TextViewUtils.setTextSafe(holder.seriesText, item.getSeriesName());
        TextViewUtils.setTextSafe(holder.categoryText, item.getCarName());
        // Colours are joined as outer/inner, so outer 白 and inner 黑 give 白/黑.
        TextViewUtils.setTextSafe(holder.colorText, item.getOutColor() + "/" + item.getInnerColor());
        PriceDisplayUtils.bindCSourceListPrices(holder.guidePriceText,
                holder.favorablePriceText, holder.priceText, item);

        // Region codes 1 to 5 map to these labels. Any other code leaves addressText empty.
        holder.addressText.setText("");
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


        // The company name is shown only for company certification status 3. Other statuses clear
        // the text and collapse the view, so a recycled row does not keep the previous item's
        // name.
        if (item.getCompanyCertStatus() == 3) {
            holder.companyText.setVisibility(View.VISIBLE);
            holder.companyText.setText(item.getCompanyName());
        } else {
            holder.companyText.setText("");
            holder.companyText.setVisibility(View.GONE);
        }
        // When obraVikType is 2, identityIconText is not touched here. For any other value,
        // including the default 0, UserCertHelper draws badges from the VIP flag, the user and
        // company certification statuses and the company id.
        if (obraVikType!=2) {
            UserCertHelper.showVipAndCertBadgesForCompany(
                            convertView.getContext(),
                            item.getVip(),
                            item.getUserCertStatus(),
                            item.getCompanyCertStatus(),
                            holder.identityIconText,
                            item.getCompanyId());
        }
        //刷新时间
        TextViewUtils.setTextSafe(holder.timeText, DateUtils2.formatRelativeTime(item.getUpdateTime()));
        return convertView;
    }

    /**
     * Holds one row's views between getView calls; it lives in the row's tag.
     */
    class ViewHolder {
        ImageView brandImage;
        TextView seriesText;
        TextView categoryText;
        TextView priceText;
        TextView guidePriceText;
        TextView colorText;
        TextView addressText;
        TextView identityIconText;
        TextView identityIcon2Text;
        TextView timeText;
        TextView favorablePriceText;
        TextView companyText;
    }
}
