/*
 * Binds a list of browse records to rows that show an avatar, a name line with identity and
 * company views, and a time. getView reuses a recycled row through a ViewHolder stored as the
 * view's tag. It then fills that row from the record at that position, or blanks it when the entry
 * is null. The constructor's list is kept both by DataListAdapter and in items, so both read the
 * same entries.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.telvitix.app.R;
import com.telvitix.app.base.DataListAdapter;
import com.telvitix.app.newbean.CSourceBrowseRecordListInfo;
import com.telvitix.app.utils.AppPrefs;
import com.telvitix.app.utils.DateUtils2;
import com.telvitix.app.utils.DensityUtils2;
import com.telvitix.app.utils.RoundedCornersTransform;
import com.telvitix.app.utils.UserCertHelper;

import java.util.List;

public class CSourceBrowseAdapter extends DataListAdapter {

	/**
	 * Context used for Glide loads and the name helper; the inflater uses the application context
	 * instead.
	 */
	private Context context;

	private LayoutInflater inflater;

	private List<CSourceBrowseRecordListInfo> items;

	/**
	 * Keeps the caller's list itself, so later changes to that list show up on the next getView.
	 */
	public CSourceBrowseAdapter(List<CSourceBrowseRecordListInfo> datas,Context context) {
		super(datas);
		this.context=context;
		inflater = LayoutInflater.from(AppPrefs.getAppContext());
		items = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_csource_browse_list,
					parent, false);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_user_avatar);
			viewHolder.userName = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.identityIcon = (TextView) convertView.findViewById(R.id.tv_identity_icon);
			viewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CSourceBrowseRecordListInfo info = items.get(position);
		// A null entry still produces a row. Clearing Glide cancels any load the recycled view had
		// started, so a late image cannot replace the placeholder, and each text field is emptied
		// so the previous record's data does not linger.
		if (info == null) {
			Glide.clear(viewHolder.avatar);
			viewHolder.avatar.setImageResource(R.mipmap.user_btn_photo2);
			viewHolder.userName.setText("");
			viewHolder.identityIcon.setText("");
			viewHolder.timeText.setText("");
			viewHolder.companyName.setText("");
		} else {
			// The corner radius is 3dp converted to pixels for the current screen; the same
			// resource serves as placeholder and as error image.
			Glide.with(context)
					.load(info.getUserPicUrl())
					.transform(new BitmapTransformation[] { new RoundedCornersTransform(
							context, DensityUtils2.dpToPx(context, 3f)) })
					.placeholder(R.mipmap.user_btn_photo2)
					.error(R.mipmap.user_btn_photo2).crossFade().into(viewHolder.avatar);
			// One helper call fills the name, identity icon and company views together from the
			// vip and certification fields.
			UserCertHelper.showNameWithVipAndCompany(context,info.getUserName(),info.getCompanyName(),info.getVip(),info.getUserCertStatus(),info.getCompanyCertStatus(),viewHolder.userName,viewHolder.identityIcon,viewHolder.companyName);
			viewHolder.timeText.setText(DateUtils2.formatMonthDayTime(info.getCreateTime()));
		}
		
		return convertView;
	}

	/**
	 * Caches the row's subviews once at inflation so that rebinding a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		private ImageView avatar;
		private TextView userName;
		private TextView identityIcon;
		private TextView timeText;
		private TextView companyName;
	}

}
