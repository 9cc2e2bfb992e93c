/*
 * Renders quote rows with the quoter's avatar, name, company and certification marks, a price line
 * and a status marker, and opens the avatar full-size when tapped. The price line depends on two
 * adapter-wide settings, inputCar and categoryPrice, set in the constructor and replaced by
 * updateQuotes, which also appends new quotes and refreshes the list. Name and badge layout is
 * handed to UserCertHelper and status visibility to CarSearchStatusUtils.
 */
package app.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.QuoteListInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.CarSearchStatusUtils;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.PriceDisplayUtils;
import com.telvitix.app.utils.RoundedCornersTransform;
import com.telvitix.app.utils.UserCertHelper;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;

public class QuoteListAdapter2 extends DataListAdapter {
    private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());
    /**
     * Holds whichever item getView bound last; it is overwritten on every call, so it says nothing
     * about a particular row outside getView.
     */
    private QuoteListInfo currentItem;
    private boolean inputCar;//是否为录车
    private int categoryPrice;
    private List<QuoteListInfo> dates;

    /**
     * The new settings apply to every row, old and new, since getView reads them fresh on each
     * bind.
     */
    public void updateQuotes(List<QuoteListInfo> dates, int categoryPrice, boolean inputCar) {
        this.categoryPrice = categoryPrice;
        this.inputCar = inputCar;
        this.dates.addAll(dates);
        notifyDataSetChanged();
    }

    public QuoteListAdapter2(List<QuoteListInfo> datas, boolean inputCar, int categoryPrice) {
        super(datas);
        this.inputCar = inputCar;
        this.categoryPrice = categoryPrice;
        this.dates=datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_seek_details, parent, false);// 填充布局.
            viewHolder.companyView = (TextView) convertView.findViewById(R.id.tv_header_company);
            viewHolder.identityIconView = (TextView) convertView.findViewById(R.id.tv_identity_icon);
            viewHolder.guidePriceView = (TextView) convertView.findViewById(R.id.tv_guide_price);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_header_name);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_header);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.iv_quote_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        currentItem = dates.get(position);
        // Captured as a final local so the click listener below opens this row's picture even
        // after currentItem moves on to another row.
        final String headerPic = currentItem.getUserPicUrl();
        UserCertHelper.showNameWithVipAndCompany(convertView.getContext(), currentItem.getUserName(), currentItem.getUserCompany(), currentItem.getVip(), currentItem.getUserCertStatus(), currentItem.getCompanyCertStatus(), viewHolder.nameView, viewHolder.identityIconView, viewHolder.companyView);

        // A zero naked price is masked with asterisks regardless of the other settings.
        if (currentItem.getNakedCarPrice() == 0) {
            viewHolder.guidePriceView.setText("********");
        } else if (!inputCar && categoryPrice > 0) {
            if (currentItem.getQuoteIsDown()) {
                if (currentItem.getQuoteType() == 0) {
                    viewHolder.guidePriceView.setText(PriceDisplayUtils.formatPrice(currentItem.getNakedCarPrice()) + "/下" + PriceDisplayUtils.formatPrice(currentItem.getQuoteMoney()));
                } else {
                    viewHolder.guidePriceView.setText(PriceDisplayUtils.formatPrice(currentItem.getNakedCarPrice()) + "/下" + currentItem.getQuotePoint() + "点");
                }
            } else {
                if (currentItem.getQuoteType() == 0) {
                    viewHolder.guidePriceView.setText(PriceDisplayUtils.formatPrice(currentItem.getNakedCarPrice()) + "/加" + PriceDisplayUtils.formatPrice(currentItem.getQuoteMoney()));
                } else {
                    viewHolder.guidePriceView.setText(PriceDisplayUtils.formatPrice(currentItem.getNakedCarPrice()) + "/加" + currentItem.getQuotePoint() + "点");
                }
            }
        } else {
            viewHolder.guidePriceView.setText(PriceDisplayUtils.formatPrice(currentItem.getNakedCarPrice()));
        }
        CarSearchStatusUtils.bindQuoteStatusVisibility(currentItem.getStatus(), viewHolder.statusView);
        ImageLoader.with(convertView.getContext()).load(currentItem.getUserPicUrl())
                .transform(new RoundedCornersTransform(BaseApplication.appContext, DensityUtils2.dpToPx(BaseApplication.appContext, 15f)))
                .placeholder(R.mipmap.user_btn_photo2)
                .error(R.mipmap.user_btn_photo2)
                .crossFade()
                .into(viewHolder.avatarView);
        // A new listener is set on each bind, replacing the one from the row this view showed
        // before.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a picture URL the tap does nothing; otherwise the single URL goes to
                // ImagePagerActivity as a one-item image_list with a title extra.
                if (!TextUtils.isEmpty(headerPic)) {
                    Intent intent = new Intent(parent.getContext(), ImagePagerActivity.class);
                    ArrayList<String> reflection = new ArrayList<>();
                    reflection.add(headerPic);
                    intent.putStringArrayListExtra("image_list", reflection);
                    intent.putExtra("title", "头像");
                    parent.getContext().startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView identityIconView;
        private TextView companyView;
        private TextView guidePriceView;
        private TextView nameView;
        private ImageView avatarView;
        private TextView statusView;
    }

}
