/*
 * Shows two radio groups that turn push and SMS notifications on or off. On entry it fetches the
 * current settings, checks the matching buttons and only then shows the groups. Each later change
 * disables both groups, sends one switch request and re-enables the groups when the request
 * finishes. The isFirstLoad flag keeps the programmatic checks made while loading from being sent
 * back as changes.
 */
package com.telvitix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.telvitix.app.R;
import com.telvitix.app.base.BaseActivity;
import com.telvitix.app.bean.UserNoticeSettingInfo;
import com.telvitix.app.http.ApiRequests;
import com.telvitix.app.http.HttpCallback;
import com.telvitix.app.utils.ToastHelper;
import com.telvitix.app.view.LoadingDialog;
import com.telvitix.app.view.TobView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_advice)
public class AdviceSetting extends BaseActivity {

	@ViewInject(R.id.advice_tobview)
	private TobView titleView;

	@ViewInject(R.id.rb_no2)
	private RadioButton pushNoButton;
	@ViewInject(R.id.rb_yes2)
	private RadioButton pushYesButton;
	@ViewInject(R.id.rb_no3)
	private RadioButton smsNoButton;
	@ViewInject(R.id.rb_yes3)
	private RadioButton smsYesButton;

	@ViewInject(R.id.rg_advice_push)
	private RadioGroup pushGroup;
	@ViewInject(R.id.rg_advice_message)
	private RadioGroup smsGroup;

	/**
	 * Stays true until a non-empty settings response has been applied. While it is true,
	 * updateNoticeSetting sends nothing.
	 */
	private boolean isFirstLoad = true;

	@Override
	protected void initView() {
		titleView.setTitle("通知设置");
		titleView.getBackView().setImageResource(R.mipmap.nav_return_c);

		loadNoticeSettings();

	}

	@Override
	protected void initData() {

	}

	private void loadNoticeSettings() {
		LoadingDialog.showLoading(this);
		ApiRequests.getNoticeSettings(new HttpCallback() {

			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				// On an empty response the groups stay as the layout left them, and isFirstLoad
				// stays true, so later taps send no request.
				if (!TextUtils.isEmpty(s)) {
					Gson gson = new Gson();
					UserNoticeSettingInfo userNoticeSettingInfo = gson
							.fromJson(s, UserNoticeSettingInfo.class);
					// A value of 1 means off, so the "no" button is checked; any other value
					// checks "yes".
					if (userNoticeSettingInfo.getOffPush() == 1) {
						pushNoButton.setChecked(true);
					} else {
						pushYesButton.setChecked(true);
					}

					if (userNoticeSettingInfo.getOffSms() == 1) {
						smsNoButton.setChecked(true);
					} else {
						smsYesButton.setChecked(true);
					}

					// If the group listeners are already registered, the setChecked calls above
					// fire them while isFirstLoad is still true, so no switch request goes out for
					// the loaded state.
					pushGroup.setVisibility(View.VISIBLE);
					smsGroup.setVisibility(View.VISIBLE);
					isFirstLoad = false;
				}
			}

			@Override
			public void onFinished() {
				super.onFinished();
			}
		});
	}

	@Override
	protected void initListener() {
		titleView.setLeftOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdviceSetting.this.finish();
			}
		});

		pushGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Both groups are disabled so that no second change starts while one request runs;
				// updateNoticeSetting re-enables them.
				smsGroup.setEnabled(false);
				pushGroup.setEnabled(false);
				switch (checkedId) {
				case R.id.rb_no2:
					// Type 2 is push and onoff 0 is off; for example, rb_no2 leads to the toast
					// "推送通知已关闭".
					updateNoticeSetting(2, 0);
					break;
				case R.id.rb_yes2:
					updateNoticeSetting(2, 1);
					break;
				}

			}
		});

		smsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				smsGroup.setEnabled(false);
				pushGroup.setEnabled(false);
				switch (checkedId) {
				case R.id.rb_no3:
					// Type 1 is SMS; rb_yes3 sends (1, 1) and shows "短信通知已开启".
					updateNoticeSetting(1, 0);
					break;
				case R.id.rb_yes3:
					updateNoticeSetting(1, 1);
					break;
				}

			}
		});
	}

	/**
	 * Sends one switch change and toasts the new state on success. While the initial load has
	 * not been applied it sends nothing and only re-enables the groups.
	 */
	private void updateNoticeSetting(final int type, final int onoff) {
		if (!isFirstLoad) {
			LoadingDialog.showLoading(this);
			ApiRequests.setNoticeSwitch(type, onoff, new HttpCallback() {
				@Override
				public void onSuccess(String s) {
					// Only type 1 counts as SMS here; any other type gets the push wording.
					if (type == 1) {
						if (onoff == 1) {
							ToastHelper.getInstance().showCustomToast("短信通知已开启");
						} else {
							ToastHelper.getInstance().showCustomToast("短信通知已关闭");
						}
					} else {
						if (onoff == 1) {
							ToastHelper.getInstance().showCustomToast("推送通知已开启");
						} else {
							ToastHelper.getInstance().showCustomToast("推送通知已关闭");
						}
					}

					super.onSuccess(s);
				}

				@Override
				public void onFinished() {
					// Re-enables the groups that the checked-change listeners disabled before the
					// request.
					smsGroup.setEnabled(true);
					pushGroup.setEnabled(true);
					super.onFinished();
				}
			});
		} else {
			smsGroup.setEnabled(true);
			pushGroup.setEnabled(true);
		}
	}
	

	/**
	 * Opens this screen from any context without extras.
	 */
	public static void start(Context context) {
		Intent intent = new Intent(context, AdviceSetting.class);
		context.startActivity(intent);
	}

}
