/*
 * Holds a user's SMS and push notification settings as 1/0 flags.
 */
package com.telvitix.app.bean;

public class UserNoticeSettingInfo {
	public static final int OFFSMS_YES = 1;
	public static final int OFFSMS_NO = 0;
	public static final int OFFPUSH_YES = 1;
	public static final int OFFPUSH_NO = 0;

	/**
	 * These Integer fields are null until set, a third state beside the two constants, so compare
	 * them with equals or check for null before unboxing.
	 */
	private Integer offSms;//短信  取值 OFFSMS_YES / OFFSMS_NO
	private Integer offPush;//通知  (屏幕状态栏的消息通知) 取值 OFFPUSH_YES / OFFPUSH_NO
	
	public Integer getOffSms() {
		return offSms;
	}
	public void setOffSms(Integer offSms) {
		this.offSms = offSms;
	}
	public Integer getOffPush() {
		return offPush;
	}
	public void setOffPush(Integer offPush) {
		this.offPush = offPush;
	}

}
