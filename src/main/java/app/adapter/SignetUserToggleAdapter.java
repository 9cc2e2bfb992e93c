/*
 * Lists signet users as a multi-select list: each row shows avatar, name, phone and a checkbox
 * that toggles only its own item. The click listener flips the item's checked flag without
 * redrawing, because a checkbox already changes its own visual state when clicked. getView copies
 * the flag back whenever a row is bound or recycled.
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

public class SignetUserToggleAdapter extends DataListAdapter {

    public SignetUserToggleAdapter(List<CheckedSignetUserListInfo> datas) {
        super(datas);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Log.e("position", position + "");
        SignetUserToggleHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transfer_signature, null);
            holder = new SignetUserToggleHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.phone = (TextView) convertView.findViewById(R.id.tv_user_phone);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        } else {
            holder = (SignetUserToggleHolder) convertView.getTag();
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
        // The listener captures the item rather than the position and is reset on every bind, so a
        // recycled row toggles the item it now displays.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setChecked(!item.isChecked());
            }
        });
        // The box is restored from the model on each bind, because the flag, not the widget,
        // records which users are chosen.
        if (item.isChecked()) {
            holder.check.setChecked(true);
        } else {
            holder.check.setChecked(false);
        }

        return convertView;
    }


    class SignetUserToggleHolder {
        ImageView avatar;
        TextView name;
        TextView phone;
        CheckBox check;
    }
}
