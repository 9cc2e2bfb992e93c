/*
 * Binds user search results into rows that show a name line with a status icon, a secondary text
 * and a rounded avatar. The same list object goes to the DataListAdapter parent and is kept here
 * for getView to read.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.SearchUserListInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.RoundedCornersTransform;
import com.telvitix.app.utils.UserCertHelper;

import imageloader.ImageLoader;

import java.util.List;

public class DealerSearchAdapter extends DataListAdapter {
    private List<SearchUserListInfo> dataList;
    /**
     * A single inflater built from the application context serves every row.
     */
    private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());
    /**
     * Overwritten on each getView call with the row being bound, so it holds only the entry bound
     * most recently.
     */
    private SearchUserListInfo selectedInfo;


    public DealerSearchAdapter(List<SearchUserListInfo> dates) {
        super(dates);
        this.dataList = dates;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DealerSearchAdapter.DealerViewHolder viewHolder = null;
        // A fresh row inflates the layout and keeps its four views in a holder set as the tag; a
        // recycled row reads the holder back.
        if (convertView == null) {
            viewHolder = new DealerSearchAdapter.DealerViewHolder();
            convertView = inflater.inflate(R.layout.item_car_dealer_rusult, parent, false);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_header_address);
            viewHolder.identityIconView = (TextView) convertView.findViewById(R.id.tv_identity_icon);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_header_name);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_header);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DealerViewHolder) convertView.getTag();
        }
        selectedInfo = dataList.get(position);
        // UserCertHelper fills the name, identity icon and address views from the name, company,
        // VIP value and both certification statuses.
        UserCertHelper.showNameWithVipAndCompany(convertView.getContext(), selectedInfo.getName(), selectedInfo.getCompanyName(),
                selectedInfo.getVip(), selectedInfo.getUserCertStatus(),
                selectedInfo.getCompanyCertStatus(), viewHolder.nameView,
                viewHolder.identityIconView, viewHolder.addressView);
        // A fixed processing-style query string is appended to the picture URL before loading.
        // Corners are rounded by 15dp converted to pixels for this screen, and one drawable serves
        // as both the loading placeholder and the error image.
        ImageLoader.with(convertView.getContext()).load(dataList.get(position).getPicUrl() + "?x-oss-process=style/zf_200")
                .transform(new RoundedCornersTransform(convertView.getContext(), DensityUtils2.dp2px(convertView.getContext(), 15.0F))).placeholder(R.mipmap.user_btn_photo2).error(R.mipmap.user_btn_photo2)
                .crossFade().into(viewHolder.avatarView);

        return convertView;
    }

    class DealerViewHolder {
        private TextView nameView;
        private TextView addressView;
        private TextView identityIconView;
        private ImageView avatarView;
    }
}
