/*
 * Holds the badge counts for four home icons: source matching and quotes awaiting a price, orders
 * waiting to be grabbed, and orders in progress.
 */
package com.telvitix.app.bean;

public class HomeIconNumber {
	/**
	 * Counts are int and start at 0, so an unset count reads the same as an empty one. The setters
	 * store any int unchecked, including 0 and negatives.
	 */
	private int obraVikMatching;//车源匹配：待报价：报价模块，报价模式是亏损定价、保本定价、有账期（含保证金、不含保证金）四种定价，并且数量>=1
	private int carSearchQuote;//待报价 ：报价模块，报价模式仅包含拉手下单、抽号下单、普通展示、有账期（不含保证金）、有账期斩单这五种定价，且数量>=1
	private int myQuote;//待抢单：换报价方式模块，且数量>=1
	private int orderBuyOngoing;//进行中：等待应答代表，拍照验车，检测排队，检测中，摇号竞价，待支付定金，待支付尾款，待提车，待收货
	
	public int getCarSearchQuote() {
		return carSearchQuote;
	}
	public void setCarSearchQuote(int carSearchQuote) {
		this.carSearchQuote = carSearchQuote;
	}
	public int getObraVikMatching() {
		return obraVikMatching;
	}
	public void setObraVikMatching(int obraVikMatching) {
		this.obraVikMatching = obraVikMatching;
	}
	public int getMyQuote() {
		return myQuote;
	}
	public void setMyQuote(int myQuote) {
		this.myQuote = myQuote;
	}
	public int getOrderBuyOngoing() {
		return orderBuyOngoing;
	}
	public void setOrderBuyOngoing(int orderBuyOngoing) {
		this.orderBuyOngoing = orderBuyOngoing;
	}
	

}
