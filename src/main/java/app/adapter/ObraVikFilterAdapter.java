/*
 * Shows a filtered car-source list in which each CSourceListInfo becomes either a detailed car row
 * or, when its isShowPublisPic flag is set, an entry row. Tapping the entry row's icon opens the
 * publish-seek-car screen. getItemViewType picks the layout for each position, and getView
 * inflates or recycles a row of that type and then binds it. getViewTypeCount tells ListView how
 * many layouts exist and also decides which separator line the entry row shows. Car rows combine
 * the shared price and badge helpers with a browse count, a picture marker, the company name and a
 * region label.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.ResultCodes;
import com.telvitix.app.R;
import com.telvitix.app.activity.PublishSeekCarActivity;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.newbean.CSourceListInfo;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.TextViewUtils;
import com.telvitix.app.utils.UserCertHelper;

import java.util.List;

import imageloader.ImageLoader;

public class ObraVikFilterAdapter extends DataListAdapter<CSourceListInfo> {

    /**
     * 车源Item
     */
    private final int viewTypeItem = 0;

    /**
     * 发布寻车入口Item
     */
    private final int viewTypePic = 1;

    /**
     * Rows are read by position from the items list kept by DataListAdapter.
     */
    public ObraVikFilterAdapter(List<CSourceListInfo> datas) {
        super(datas);
    }


    @Override
    public int getViewTypeCount() {
        //多于一条数据时使用两种类型Item
        if (items==null||items.size()<=1) {
            return 1;
        } else {
            return 2;
        }
    }


    @Override
    public int getItemViewType(int position) {
        CSourceListInfo cSourceListInfo = items.get(position);
        // The per-item flag decides the layout: true gives viewTypePic and false gives
        // viewTypeItem.
        if (cSourceListInfo.isShowPublisPic()) {
            return viewTypePic;
        } else {
            return viewTypeItem;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only the holder that matches the row's type is set; the other stays null and is never
        // read for this row.
        ItemViewHolder holder = null;
        PicViewHolder picViewHolder = null;
        int type = getItemViewType(position);
        // Kept final so the click listener below can start the screen with the same context.
        final Context context = parent.getContext();


        if (convertView == null) {
            switch (type) {
                case viewTypeItem:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_car_source_filter, null);
                    holder = new ItemViewHolder();
                    holder.brandImage = (ImageView) convertView.findViewById(R.id.iv_car_brand);
                    holder.seriesText = (TextView) convertView.findViewById(R.id.tv_car_series);
                    holder.categoryText = (TextView) convertView.findViewById(R.id.tv_car_category);
                    holder.priceText = (TextView) convertView.findViewById(R.id.tv_car_price);
                    holder.guidePriceText = (TextView) convertView.findViewById(R.id.tv_guide_price);
                    holder.colorText = (TextView) convertView.findViewById(R.id.tv_color);
                    holder.addressText = (TextView) convertView
                            .findViewById(R.id.tv_address);
                    holder.verificationImage = (ImageView) convertView
                            .findViewById(R.id.iv_platform_verification);
                    holder.identityIconText = (TextView) convertView
                            .findViewById(R.id.tv_identity_icon);
                    //刷新时间
                    holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
                    //优惠价
                    holder.favorablePriceText = (TextView) convertView.findViewById(R.id.tv_favorable_price);
                    //车源类型标识
                    holder.sourceTypeImage = (ImageView) convertView.findViewById(R.id.iv_csource_type);
                    //浏览次数
                    holder.browseCountText = (TextView) convertView.findViewById(R.id.tv_browse_number);
                    //有图片标识
                    holder.picsMarkImage = (ImageView) convertView.findViewById(R.id.iv_pics_mark);
                    holder.identityIcon2Text = (TextView) convertView.findViewById(R.id.tv_identity_icon2);
                    //公司名称
                    holder.companyText = (TextView) convertView.findViewById(R.id.tv_company);

                    convertView.setTag(holder);
                    break;
                case viewTypePic:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_car_source_filter_pic, null);
                    picViewHolder = new PicViewHolder();
                    picViewHolder.searchIcon = (ImageView) convertView.findViewById(R.id.iv_publish_car_search);
                    picViewHolder.topLine=convertView.findViewById(R.id.line_top);
                    picViewHolder.bottomLine=convertView.findViewById(R.id.line_bottom);
                    convertView.setTag(picViewHolder);
                    break;
                default:
                    break;
            }
        } else {
            // ListView hands back only a recycled row of the same view type, so the tag is cast to
            // that type's holder.
            switch (type) {
                case viewTypeItem:
                    holder = (ItemViewHolder) convertView.getTag();
                    break;
                case viewTypePic:
                    picViewHolder = (PicViewHolder) convertView.getTag();
                    break;
                default:
                    break;
            }
        }

        switch (type) {
            case viewTypeItem:
                CSourceListInfo item = items.get(position);
                // The company name appears only for company certification status 3. Otherwise it
                // is cleared and collapsed, so a recycled row loses the previous name.
                if (item.getCompanyCertStatus() == 3) {
                    holder.companyText.setVisibility(View.VISIBLE);
                    holder.companyText.setText(item.getCompanyName());
                } else {
                    holder.companyText.setText("");
                    holder.companyText.setVisibility(View.GONE);
                }
                // The brand logo is center-cropped, with default_diagram as both placeholder and
                // error image.
                ImageLoader.with(parent.getContext()).load(item.getBrandPicUrl()).centerCrop().placeholder(R.mipmap.default_diagram).error(R
                        .mipmap.default_diagram).into(holder.brandImage);
                TextViewUtils.setTextSafe(holder.seriesText, item.getSeriesName());
                TextViewUtils.setTextSafe(holder.categoryText, item.getCarName());
                TextViewUtils.setTextSafe(holder.colorText, item.getOutColor() + "/" + item.getInnerColor());
                // The guide, discounted and selling price views are filled together by the shared
                // helper.
                PriceDisplayUtils.bindCSourceListPrices(holder.guidePriceText,
                        holder.favorablePriceText, holder.priceText, item);

                // Region codes 1 to 5 map to these labels. Any other code leaves addressText
                // empty.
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
                // A single helper call fills the source-type image, the verification image and the
                // identity badge. It works from the proxy flag, the VIP flag, the user and company
                // certification statuses and the company id.
                UserCertHelper.showObraVikTypeBadges(
                        context,
                        item.getIsProxy(),
                        holder.sourceTypeImage,
                        item.getVip(),
                        item.getUserCertStatus(),
                        item.getCompanyCertStatus(),
                        holder.verificationImage,
                        holder.identityIconText,
                        item.getCompanyId());
                // Browse counts above 99 are capped, so 100 reads 99+ and 42 reads 42. A missing
                // count shows 0.
                if (item.getBrowseCount()!=null) {
                    if (item.getBrowseCount() > 99) {
                        holder.browseCountText.setText("99+");
                    } else {
                        holder.browseCountText.setText("" + item.getBrowseCount());
                    }
                }else{
                    holder.browseCountText.setText("0");
                }
                // The picture marker is shown only when hasPic equals 1; any other value hides it.
                if (item.getHasPic()==1) {
                    holder.picsMarkImage.setVisibility(View.VISIBLE);
                } else {
                    holder.picsMarkImage.setVisibility(View.GONE);
                }
                //刷新时间
                TextViewUtils.setTextSafe(holder.timeText, DateUtils2.formatRelativeTime(item.getUpdateTime()));
                break;
            case viewTypePic:
                // getViewTypeCount returns 1 for a list of at most one item, and then the entry
                // row shows only its top line. In every other case it shows only its bottom line.
                if(getViewTypeCount()==1){
                    //如果只有一个ItemType的时候，只需要显示Topline
                    picViewHolder.topLine.setVisibility(View.VISIBLE);
                    picViewHolder.bottomLine.setVisibility(View.GONE);
                }else{
                    picViewHolder.topLine.setVisibility(View.GONE);
                    picViewHolder.bottomLine.setVisibility(View.VISIBLE);
                }
                // Each bind sets a new listener in place of the old one. A tap first records the
                // PUBLISH_SEEK_CAR_ACTION user action, then starts PublishSeekCarActivity.
                picViewHolder.searchIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApiRequests.addUserAction(ResultCodes.PUBLISH_SEEK_CAR_ACTION, "");
                        PublishSeekCarActivity.start(context);
                    }
                });
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Views of one car row, kept in the row's tag.
     */
    class ItemViewHolder {
        ImageView brandImage;
        TextView seriesText;
        TextView categoryText;
        TextView priceText;
        TextView guidePriceText;
        TextView colorText;
        TextView addressText;
        ImageView verificationImage;

        TextView identityIconText;
        TextView timeText;
        TextView favorablePriceText;
        ImageView sourceTypeImage;
        TextView browseCountText;
        ImageView picsMarkImage;
        TextView companyText;
        TextView identityIcon2Text;
    }

    /**
     * Views of the entry row: the icon that takes the tap, and its two separator lines.
     */
    class PicViewHolder  {
        View topLine;
        View bottomLine;
        ImageView searchIcon;
    }
}
