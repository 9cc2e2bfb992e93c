/*
 * Holds flags for whether a red dot shows on each of four home icons, plus a first-login flag.
 */
package com.telvitix.app.bean;

public class HomeRedIconIsShow {
	private boolean isShowRedcarSourceMatching;//待报价红圈
	private boolean isShowRedcarSearchQuote;
	private boolean isShowRedmyQuote;//待抢单
	private boolean isShowRedorderBuyOngoing;
	/**
	 * All flags default to false, so a new object shows no red dots and reports not-first.
	 */
	private boolean isFrist;//判断是否第一次登陆孔雀计划功能
	/**
	 * The accessors drop the field's "is" prefix, so under JavaBeans naming the property is
	 * showRedcarSourceMatching, not isShowRedcarSourceMatching. The same holds for each flag here,
	 * which matters when mapping to JSON or beans by name.
	 */
	public boolean isShowRedcarSourceMatching() {
		return isShowRedcarSourceMatching;
	}
	public void setShowRedcarSourceMatching(boolean isShowRedcarSourceMatching) {
		this.isShowRedcarSourceMatching = isShowRedcarSourceMatching;
	}
	public boolean isShowRedcarSearchQuote() {
		return isShowRedcarSearchQuote;
	}
	public void setShowRedcarSearchQuote(boolean isShowRedcarSearchQuote) {
		this.isShowRedcarSearchQuote = isShowRedcarSearchQuote;
	}
	public boolean isShowRedmyQuote() {
		return isShowRedmyQuote;
	}
	public void setShowRedmyQuote(boolean isShowRedmyQuote) {
		this.isShowRedmyQuote = isShowRedmyQuote;
	}
	public boolean isShowRedorderBuyOngoing() {
		return isShowRedorderBuyOngoing;
	}
	public void setShowRedorderBuyOngoing( boolean isShowRedorderBuyOngoing) {
		this.isShowRedorderBuyOngoing = isShowRedorderBuyOngoing;
	}
	public boolean isFrist() {
		return isFrist;
	}
	public void setFrist(boolean isFrist) {
		this.isFrist = isFrist;
	}
	

}
