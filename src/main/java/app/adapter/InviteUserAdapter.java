/*
 * Lists invited users, showing a rounded avatar, name, certification icon, company and invitation
 * date in each row. Rows are reused through a holder kept in the view's tag. Tapping an avatar
 * that has a non-empty picture URL opens an image pager holding just that picture.
 */
package app.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import imageloader.ImageLoader;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telvitix.app.R;
import com.telvitix.app.activity.ImagePagerActivity;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.bean.InviteUserInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.RoundedCornersTransform;
import com.telvitix.app.utils.UserCertHelper;

import java.util.ArrayList;
import java.util.List;

public class InviteUserAdapter extends DataListAdapter {
    /**
     * Built from the application context and used only to inflate new rows.
     */
    private LayoutInflater inflater = LayoutInflater.from(AppPrefs.getAppContext());
    private List<InviteUserInfo> invitees;

    public InviteUserAdapter(List<InviteUserInfo> images) {
        super(images);
        invitees = images;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // With no row to recycle, one is inflated and its five child views are cached in a tagged
        // holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_invite_user, parent, false);
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolder.certImage = (ImageView) convertView.findViewById(R.id.iv_cert_status);
            viewHolder.inviteTimeView = (TextView) convertView.findViewById(R.id.tv_invite_time);
            viewHolder.companyView = (TextView) convertView.findViewById(R.id.tv_company_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Final so that the click listener below can capture this position's item.
        final InviteUserInfo inviteUserInfo = invitees.get(position);
        // The corner radius is 15 dp converted to pixels for the screen density and applied as a
        // Glide BitmapTransformation; the same default photo shows while loading and on error.
        ImageLoader.with(convertView.getContext()).load(inviteUserInfo.getPicUrl())
                .transform(new BitmapTransformation[]{new RoundedCornersTransform(BaseApplication.appContext,
                        DensityUtils2.dpToPx(BaseApplication.appContext, 15.0F))})
                .placeholder(R.mipmap.user_btn_photo2).error(R.mipmap.user_btn_photo2).crossFade()
                .into(viewHolder.avatarView);
        viewHolder.nameView.setText(inviteUserInfo.getName());
        // The user type goes with the icon view to UserCertHelper, which picks the icon.
        UserCertHelper.showCertStatusIcon(inviteUserInfo.getUserType(), viewHolder.certImage);
        viewHolder.companyView.setText(inviteUserInfo.getCompanyName());
        // The creation time is shown as a formatted date, not as a relative time.
        viewHolder.inviteTimeView.setText(DateUtils2.formatDate(inviteUserInfo.getCreateTime()));
        // Replaced on each bind so that a recycled row's avatar opens the new user's picture and
        // not the previous one.
        viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty picture URL makes the tap do nothing.
                if (!TextUtils.isEmpty(inviteUserInfo.getPicUrl())) {
                    // Started from the parent's context, not the application context used for
                    // inflating; the intent carries the one-item list under image_list and 头像
                    // ("avatar") under title.
                    Intent intent = new Intent(parent.getContext(), ImagePagerActivity.class);
                    ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(inviteUserInfo.getPicUrl());
                    intent.putStringArrayListExtra("image_list", imageList);
                    intent.putExtra("title", "头像");
                    parent.getContext().startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView inviteTimeView;
        private TextView companyView;
        private ImageView certImage;
    }

}
