/*
 * Describes one quote in a list together with its author's identity, company, certification values
 * and a lifecycle status. It is a Serializable bean of private fields with direct getters and
 * setters. No setter validates or converts its input, and status is tied to the STATUS_ constants
 * only by value.
 */
package com.telvitix.app.newbean;

import java.io.Serializable;

/**
 * Without a serialVersionUID, the JVM derives the stream version from the class's members, so any
 * field change breaks reading back older serialized instances.
 */
@SuppressWarnings("serial")
public class QuoteListInfo implements Serializable {
	/**
	 * Because STATUS_ONGOING is 0, an object whose status was never set reads as ongoing.
	 * setStatus stores any other int, such as 5, unchanged even though it matches no constant.
	 */
	public static final int STATUS_ONGOING = 0;
	public static final int STATUS_EXPIRED = 1;
	public static final int STATUS_DEAL = 2;
	private int status;
	/**
	 * The quote's uid and the author's userUid are separate strings, and nothing here relates one
	 * to the other.
	 */
	private String uid;
	private int quoteType;
	private int quoteMoney;
	private double quotePoint;
	private int nakedCarPrice;
	private String userUid;
	private String userName;
	private String userPicUrl;
	private String userCompany;
	private boolean quoteIsDown;
	private int userCertStatus;
	private int companyCertStatus;
	private int vip;
	
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * This boolean getter uses get instead of is; introspection still names the property
	 * quoteIsDown.
	 */
	public boolean getQuoteIsDown() {
		return quoteIsDown;
	}
	public void setQuoteIsDown(boolean quoteIsDown) {
		this.quoteIsDown = quoteIsDown;
	}
	public int getQuoteType() {
		return quoteType;
	}
	public void setQuoteType(int quoteType) {
		this.quoteType = quoteType;
	}
	public int getQuoteMoney() {
		return quoteMoney;
	}
	public void setQuoteMoney(int quoteMoney) {
		this.quoteMoney = quoteMoney;
	}
	public double getQuotePoint() {
		return quotePoint;
	}
	public void setQuotePoint(double quotePoint) {
		this.quotePoint = quotePoint;
	}
	public int getNakedCarPrice() {
		return nakedCarPrice;
	}
	public void setNakedCarPrice(int nakedCarPrice) {
		this.nakedCarPrice = nakedCarPrice;
	}
	public String getUserUid() {
		return userUid;
	}
	public void setUserUid(String userUid) {
		this.userUid = userUid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserPicUrl() {
		return userPicUrl;
	}
	public void setUserPicUrl(String userPicUrl) {
		this.userPicUrl = userPicUrl;
	}
	public String getUserCompany() {
		return userCompany;
	}
	public void setUserCompany(String userCompany) {
		this.userCompany = userCompany;
	}
	public int getUserCertStatus() {
		return userCertStatus;
	}
	public void setUserCertStatus(int userCertStatus) {
		this.userCertStatus = userCertStatus;
	}
	public int getCompanyCertStatus() {
		return companyCertStatus;
	}
	public void setCompanyCertStatus(int companyCertStatus) {
		this.companyCertStatus = companyCertStatus;
	}
	public int getVip() {
		return vip;
	}
	public void setVip(int vip) {
		this.vip = vip;
	}

}
