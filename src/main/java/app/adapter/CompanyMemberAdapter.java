/*
 * List adapter for company members that inflates one row per member and caches the row's views in
 * a holder stored as the view tag, so recycled rows skip the lookups. Each bind fills in the name,
 * phone, a role or join-status label and the avatar. It also wires an avatar click that opens the
 * image pager on that single picture. The member list is the same list handed to the parent
 * adapter, so rows show whatever that list holds at bind time.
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
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.CompanyMemberInfo;
import com.telvitix.app.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader;

public class CompanyMemberAdapter extends DataListAdapter {

    /**
     * Inflates with the application context from AppPrefs instead of the parent's context, and is
     * created once per adapter.
     */
    private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());
    private List<CompanyMemberInfo> members;

    public CompanyMemberAdapter(List<CompanyMemberInfo> dates) {
        super(dates);
        this.members = dates;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MemberViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new MemberViewHolder();
            convertView = inflater.inflate(R.layout.item_company_member, parent, false);
            viewHolder.addressView = (TextView) convertView.findViewById(R.id.tv_header_address);
            viewHolder.priceView = (TextView) convertView.findViewById(R.id.tv_guide_price);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_header_name);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_header);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MemberViewHolder) convertView.getTag();
        }
        // 设置数据
        viewHolder.nameView.setText(members.get(position).getUserName());
        // The view held as addressView shows the member's phone number.
        viewHolder.addressView.setText(members.get(position).getPhone());
        // An admin gets the admin label whatever its status. Otherwise status 0 and 1 map to
        // pending and joined labels, and any other status sets no text, so the view keeps what it
        // held.
        if (members.get(position).getIsAdmin()) {
            viewHolder.priceView.setText("管理员");
        } else {
            switch (members.get(position).getStatus()) {
                case 0:
                    viewHolder.priceView.setText("待加入");
                    break;
                case 1:
                    viewHolder.priceView.setText("已加入");
                    break;
            }
        }
        viewHolder.nameView.setText(members.get(position).getUserName());
        ImageLoader.with(convertView.getContext()).load(members.get(position).getPicUrl()).placeholder(R.mipmap.user_btn_photo2)
                .error(R.mipmap.user_btn_photo2).applyDefaultOptions().into(viewHolder.avatarView);
        // A new listener is set on each bind and captures this position, so a recycled avatar
        // opens the picture of the member it now shows.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null or empty picture URL makes the click do nothing. Otherwise the one URL
                // goes in a list under the key image_list, together with a title extra.
                if (!TextUtils.isEmpty(members.get(position).getPicUrl())) {
                    Intent intent = new Intent(parent.getContext(), ImagePagerActivity.class);
                    ArrayList<String> list = new ArrayList<>();
                    list.add(members.get(position).getPicUrl());
                    intent.putStringArrayListExtra("image_list", list);
                    intent.putExtra("title", "头像");
                    parent.getContext().startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class MemberViewHolder {
        private TextView nameView;
        private TextView addressView;
        private TextView priceView;
        private ImageView avatarView;
    }
}
