/*
 * Holds the buy-side home screen data: a count of quotes awaiting a price, a count of orders in
 * progress, and two banner lists for separate ad spots.
 */
package com.telvitix.app.bean;

import java.util.List;

public class HomeBuyCar {
	
	/**
	 * These counts are long, while HomeIconNumber holds the same two counts as int, so copying
	 * values across needs a narrowing cast.
	 */
	private long carSearchQuote;//待报价 
	private long orderBuyOngoing;//进行中：等待应答代表，拍照验车，检测排队，检测中，摇号竞价，待支付定金，待支付尾款，待提车，待收货
	private List<Banner> bannerList;//猜你喜欢里的广告图
	private List<Banner> secBanners;//首页图标下的广告图

	public long getCarSearchQuote() {
		return carSearchQuote;
	}

	public void setCarSearchQuote(long carSearchQuote) {
		this.carSearchQuote = carSearchQuote;
	}

	public long getOrderBuyOngoing() {
		return orderBuyOngoing;
	}

	public void setOrderBuyOngoing(long orderBuyOngoing) {
		this.orderBuyOngoing = orderBuyOngoing;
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
