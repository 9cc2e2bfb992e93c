/*
 * Holds the four amounts a mortgage calculator returns, as boxed Integers.
 */
package com.telvitix.app.bean;

/**
 * 按揭计算器返回的信息
 * 
 */
public class PriceQueryInfo {

	/**
	 * Boxed types mean a missing amount reads as null rather than 0, so unboxing an unset field
	 * into an int throws NullPointerException.
	 */
	private Integer deposit; //首付
	private Integer insurance; //保险费
	private Integer marketPrice; // 裸车价
	private Integer totalBill; // 月账款

	public Integer getTotalBill() {
		return totalBill;
	}

	public void setTotalBill(Integer totalBill) {
		this.totalBill = totalBill;
	}

	public Integer getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(Integer marketPrice) {
		this.marketPrice = marketPrice;
	}

	public Integer getInsurance() {
		return insurance;
	}

	public void setInsurance(Integer insurance) {
		this.insurance = insurance;
	}

	public Integer getDeposit() {
		return deposit;
	}

	public void setDeposit(Integer deposit) {
		this.deposit = deposit;
	}
}
