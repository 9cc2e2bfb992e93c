/*
 * Holds the result of a pricing screen: which kind of quote was chosen, the amount or points as
 * text, the bare car price, and which option row was selected. The four int constants, 1 through
 * 4, are the values quoteType takes.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

public class SettingPriceResult implements Serializable {
	
	/**
	 *  正数为下降
	 */
	public static final int DOWN_WANYUAN = 1;
	/**
	 *  正数为上调
	 */
	public static final int UP_WANYUAN = 2;
	/**
	 * 负数按点
	 */
	public static final int DOWN_PPOINT = 3;
	/**
	 * 直接给出
	 */
	public static final int DERICT_QUOTE = 4;
	
	private int quoteIsDown;
	private int quoteType;  // 取值见 DOWN_WANYUAN、UP_WANYUAN、DOWN_PPOINT、DERICT_QUOTE
	/**
	 * Money, points and bare price are kept as strings, so no numeric parsing or range check
	 * happens here.
	 */
	private String quoteMoney;
	private String quotePoint;
	private String nakedCarPrice;
	// 增添第几个被选中的  在 新定价界面的 选中的是哪个
	private int selectEdPriceWay ;

	@Override
	public String toString() {
		// Prints quoteIsDown, quoteType and the three strings, with the strings in single quotes;
		// a null string prints as null. For example, quoteType 4 with quoteMoney "12" and the rest
		// unset gives SettingPriceResult{quoteIsDown=0, quoteType=4, quoteMoney='12',
		// quotePoint='null', nakedCarPrice='null'}.
		return "SettingPriceResult{quoteIsDown=" + quoteIsDown
				+ ", quoteType=" + quoteType + ", quoteMoney='" + quoteMoney
				+ "', quotePoint='" + quotePoint + "', nakedCarPrice='"
				+ nakedCarPrice + "'}";
	}
	public int getSelectEdPriceWay() {
		return selectEdPriceWay;
	}

	public void setSelectEdPriceWay(int selectEdPriceWay) {
		this.selectEdPriceWay = selectEdPriceWay;
	}

	public int getQuoteIsDown() {
		return quoteIsDown;
	}

	public void setQuoteIsDown(int quoteIsDown) {
		this.quoteIsDown = quoteIsDown;
	}

	public int getQuoteType() {
		return quoteType;
	}

	public void setQuoteType(int quoteType) {
		this.quoteType = quoteType;
	}

	public String getQuoteMoney() {
		return quoteMoney;
	}

	public void setQuoteMoney(String quoteMoney) {
		this.quoteMoney = quoteMoney;
	}

	public String getQuotePoint() {
		return quotePoint;
	}

	public void setQuotePoint(String quotePoint) {
		this.quotePoint = quotePoint;
	}

	public String getNakedCarPrice() {
		return nakedCarPrice;
	}

	public void setNakedCarPrice(String nakedCarPrice) {
		this.nakedCarPrice = nakedCarPrice;
	}

}
