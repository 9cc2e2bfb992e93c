/*
 * Lists users who have signed, each row showing a rounded avatar, the user's name and phone
 * number. Items come from the base adapter's list; rows are inflated once and reused through a
 * tagged holder.
 */
package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.SignetUserListInfo;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.RoundedCornersTransform;

import java.util.List;

import imageloader.ImageLoader;

/**
 * 签约用户适配器
 */
public class SignedUserAdapter extends DataListAdapter<SignetUserListInfo> {

    public SignedUserAdapter(List<SignetUserListInfo> datas) {
        super(datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Logs each position at error level as rows are bound.
        Log.e("position", "" + position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent view, so the root's layout parameters from the XML are not
            // applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signature_has_authed, null);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_user_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SignetUserListInfo signUserListInfo = items.get(position);
        // The avatar gets corners rounded at 15 dp converted to pixels using the application
        // context, with the default user photo as placeholder and error image and a cross-fade
        // when it arrives.
        ImageLoader.with(convertView.getContext()).load(signUserListInfo.getPicUrl()).transform(new RoundedCornersTransform(BaseApplication.appContext, DensityUtils2.dpToPx(BaseApplication.appContext, 15f))).placeholder(R.mipmap.user_btn_photo2).error(R.mipmap.user_btn_photo2).crossFade().into(holder.avatarView);
        holder.nameView.setText(signUserListInfo.getName());
        holder.phoneView.setText(signUserListInfo.getPhone());
        return convertView;
    }

    class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView phoneView;
    }
}
