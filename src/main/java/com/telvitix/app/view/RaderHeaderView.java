/*
 * Header card that shows a user's circular avatar, name and certification badges, and passes the
 * bound user to a listener when tapped. Only the two-argument constructor inflates the layout and
 * shows the default avatar. bindUser then fills in the name through UserCertHelper and loads the
 * avatar.
 */
package com.telvitix.app.view;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitix.app.R;
import com.telvitix.app.newbean.CSearchMatchUserInfo;
import com.telvitix.app.utils.UserCertHelper;
import com.bumptech.glide.load.Transformation;
import transformation.CircleCropTransform;
import com.bumptech.glide.util.Util;

public class RaderHeaderView extends RelativeLayout{
	private Context context;
	private View rootView;
	private ImageView headerView;
	private TextView userNameView;
	private CSearchMatchUserInfo user;
	private TextView identityIconView;

	private OnUserClickListener clickCallListener;
	public interface OnUserClickListener {
		void onUserClick(CSearchMatchUserInfo userInfo);
	}
	public TextView getTvName() {
		return userNameView;
	}

	public ImageView getHeaderView() {
		return headerView;
	}

	/**
	 * Neither this constructor nor the three-argument one inflates the layout, so the getters
	 * return null and bindUser catches the exceptions that follow.
	 */
	public RaderHeaderView(Context context) {
		super(context);
	}

	public RaderHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		rootView=LayoutInflater.from(context).inflate(R.layout.view_rader_header, this,true);
		headerView=(ImageView) rootView.findViewById(R.id.iv_header);
		identityIconView=(TextView) rootView.findViewById(R.id.tv_identity_icon);
		userNameView=(TextView) rootView.findViewById(R.id.tv_user_name);
		// A round default avatar is shown until bindUser loads the real picture.
		Glide.with(context).load(Integer.valueOf(R.mipmap.default_diagram_someone_circular))
				.bitmapTransform(new Transformation[]{new CircleCropTransform(context)})
				.crossFade()
				.into(headerView);
	}

	public RaderHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The badges use the view's own context, and the avatar load uses the context that is passed
	 * in.
	 */
	public void bindUser(CSearchMatchUserInfo user, Context context) {
		// Any exception, for example from a null user, is printed and swallowed, which can leave
		// the header partly bound.
		try {
			this.user = user;
			UserCertHelper.showNameWithCertBadges(getContext(), this.user.getName(), this.user.getCompany(), this.user.getUserCertStatus(), this.user.getCompanyCertStatus(), userNameView, identityIconView);
			// The avatar is loaded only when Util.isOnMainThread() is true; otherwise the default avatar from
			// construction stays.
			if(Util.isOnMainThread()){
				Glide.with(context).load(user.getPicUrl())
						.bitmapTransform(new Transformation[]{new CircleCropTransform(context)})
						.placeholder(R.mipmap.default_diagram_someone_circular)
						.error(R.mipmap.default_diagram_someone_circular)
						.crossFade()
						.into(headerView);
			}
			// The click reads this.user when tapped, so it reports the most recently bound user
			// and not the one captured at the first bind.
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(clickCallListener != null ){
						clickCallListener.onUserClick(RaderHeaderView.this.user);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setClickCallListener(OnUserClickListener clickCallListener) {
		this.clickCallListener = clickCallListener;
	}
}
