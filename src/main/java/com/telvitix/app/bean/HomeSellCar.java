/*
 * Holds the sell-side home screen data: counts for source matching, orders in progress and orders
 * awaiting grab, plus two banner lists.
 */
package com.telvitix.app.bean;

import java.util.List;

public class HomeSellCar {
	/**
	 * These counts are long, while HomeIconNumber keeps obraVikMatching and myQuote as int, so
	 * moving values across needs a narrowing cast.
	 */
	private long obraVikMatching;//车源匹配，待报价
	private long   orderSellOngoing;//进行中
	private long   myQuote;//待抢单
	private List<Banner> bannerList;
	private List<Banner> secBanners;

	public long getObraVikMatching() {
		return obraVikMatching;
	}
	public void setObraVikMatching(long obraVikMatching) {
		this.obraVikMatching = obraVikMatching;
	}
	public long getOrderSellOngoing() {
		return orderSellOngoing;
	}
	public void setOrderSellOngoing(long orderSellOngoing) {
		this.orderSellOngoing = orderSellOngoing;
	}
	public long getMyQuote() {
		return myQuote;
	}
	public void setMyQuote(long myQuote) {
		this.myQuote = myQuote;
	}
	public List<Banner> getBannerList() {
		return bannerList;
	}
	public void setBannerList(List<Banner> bannerList) {
		this.bannerList = bannerList;
	}
	public List<Banner> getSecBanners() {
		return secBanners;
	}
	public void setSecBanners(List<Banner> secBanners) {
		this.secBanners = secBanners;
	}

}
