/*
 * Lists invited users with avatar, name, certification icon, company and invite date, and opens an
 * image viewer when an avatar is tapped. The constructor passes the list to the base class and
 * also keeps its own reference, and getView reads items from that reference rather than from the
 * base class's items. Each row's children are looked up once and cached in a holder stored as the
 * row's tag.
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

public class InviteUserAdapter2 extends DataListAdapter {
    private LayoutInflater inflater;
    private List<InviteUserInfo> invites;

    public InviteUserAdapter2(List<InviteUserInfo> datas) {
        super(datas);
        inflater = LayoutInflater.from(AppPrefs.getAppContext());
        this.invites = datas;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        InviteUserHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new InviteUserHolder();
            // Inflating against the parent without attaching lets the row take layout params
            // suited to the list.
            convertView = inflater.inflate(R.layout.item_invite_user, parent, false);
            viewHolder.avatar = (ImageView) convertView
                    .findViewById(R.id.iv_user_avatar);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.tv_user_name);
            viewHolder.certStatus = (ImageView) convertView.findViewById(R.id.iv_cert_status);
            viewHolder.inviteTime = (TextView) convertView.findViewById(R.id.tv_invite_time);
            viewHolder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (InviteUserHolder) convertView.getTag();
        }

        final InviteUserInfo inviteUserInfo = invites.get(position);
        // The avatar gets corners rounded by 15 dp converted to pixels. The default user picture
        // is shown while the image loads and again if the load fails.
        ImageLoader.with(convertView.getContext())
                .load(inviteUserInfo.getPicUrl())
                .transform(new RoundedCornersTransform(BaseApplication.appContext, DensityUtils2.dp(BaseApplication.appContext, 15.0F)))
                .placeholder(R.mipmap.user_btn_photo2)       //占位图
                .error(R.mipmap.user_btn_photo2)           //错误图
                .centerCrop()
                .into(viewHolder.avatar);

        viewHolder.name.setText(inviteUserInfo.getName());
        // The helper picks the certification icon from the user type.
        UserCertHelper.showCertStatusIcon(inviteUserInfo.getUserType(), viewHolder.certStatus);
        viewHolder.companyName.setText(inviteUserInfo.getCompanyName());
        viewHolder.inviteTime.setText(DateUtils2.formatDate(inviteUserInfo.getCreateTime()));
        // A new listener is set on every bind, so a recycled row opens the avatar of the user it
        // now shows, not the one it was first built for.
        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user with no picture URL opens nothing. Otherwise the viewer receives a
                // one-element list under "image_list" and the title "头像" (avatar), and is started
                // from the list's context.
                if (!TextUtils.isEmpty(inviteUserInfo.getPicUrl())) {
                    Intent intent = new Intent(parent.getContext(), ImagePagerActivity.class);
                    final ArrayList<String> imageList = new ArrayList<>();
                    imageList.add(inviteUserInfo.getPicUrl());
                    intent.putStringArrayListExtra("image_list", imageList);
                    intent.putExtra("title", "头像");
                    parent.getContext().startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class InviteUserHolder {
        private ImageView avatar;
        private TextView name;
        private ImageView certStatus;
        private TextView inviteTime;
        private TextView companyName;
    }
}
