/*
 * Lists users who can receive a signet, showing avatar, name, phone and a checkbox, so that after
 * a tap only one user stays checked. Each item wraps user info with a checked flag. The checkbox's
 * click listener clears the flag on every item, sets it on the tapped one and asks the list to
 * redraw. getView then copies each item's flag into its checkbox, so the model, not the widget,
 * holds the choice.
 */
package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import imageloader.ImageLoader;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseApplication;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.CheckedSignetUserListInfo;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.RoundedCornersTransform;

import java.util.List;

public class SignetUserSingleChoiceAdapter extends DataListAdapter {

    public SignetUserSingleChoiceAdapter(List<CheckedSignetUserListInfo> datas) {
        super(datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("position", position + "");
        SignetUserHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_signature, null);
            holder = new SignetUserHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_user_phone);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        } else {
            holder = (SignetUserHolder) convertView.getTag();
        }

        final CheckedSignetUserListInfo item = (CheckedSignetUserListInfo) items.get(position);
        // Avatar corners are rounded by 15 dp in pixels, and the default picture is shown while
        // loading and on error.
        ImageLoader.with(convertView.getContext())
                .load(item.getSignetUserListInfo().getPicUrl())
                .transform(new RoundedCornersTransform(BaseApplication.appContext, DensityUtils2.dp(BaseApplication.appContext, 15.0F)))
                .placeholder(R.mipmap.user_btn_photo2)       //占位图
                .error(R.mipmap.user_btn_photo2)           //错误图
                .centerCrop()
                .into(holder.avatar);
        holder.name.setText(item.getSignetUserListInfo().getName());
        holder.phone.setText(item.getSignetUserListInfo().getPhone());
        // The listener captures this call's position and is replaced on every bind, so a recycled
        // checkbox selects the row it now shows.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < items.size(); i++) {
                    ((CheckedSignetUserListInfo) items.get(i)).setChecked(false);
                }
                ((CheckedSignetUserListInfo) items.get(position)).setChecked(true);
                // The redraw is what unticks the previously checked row; without it, only the
                // tapped checkbox would change on screen.
                notifyDataSetChanged();
            }
        });
        // The checkbox is set on every bind because a recycled row would otherwise keep the last
        // state of whatever item it showed before.
        if (item.isChecked()) {
            holder.check.setChecked(true);
        } else {
            holder.check.setChecked(false);
        }

        return convertView;
    }


    class SignetUserHolder {
        ImageView avatar;
        TextView name;
        TextView phone;
        CheckBox check;
    }
}
