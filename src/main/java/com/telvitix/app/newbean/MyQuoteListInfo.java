/*
 * Holds one quote entry with the car, location, timing and certification values shown alongside
 * it. It is a plain mutable bean whose getters and setters read and write private fields with no
 * checks or conversion. Each value is exactly what the last setter stored, and unset fields keep
 * Java defaults: null for strings, 0 for numbers and false for booleans. Unlike the other two
 * beans in this package, it does not implement Serializable.
 */
package com.telvitix.app.newbean;

public class MyQuoteListInfo{
	private String uid;
	private String carName;
	private String outColor;
	private String innerColor;
	private String brandPicUrl;
	private String seriesName;
	private String categoryName;
	/**
	 * categoryPrice and nakedCarPrice are ints while quotePoint is a double, so the price fields
	 * hold whole numbers only and a caller must convert any fractional amount before calling the
	 * setter.
	 */
	private int categoryPrice;
	/**
	 * The field keeps its "is" prefix and its accessors are getIsInputCar/setIsInputCar, so bean
	 * introspection names this property "isInputCar", not "inputCar".
	 */
	private boolean isInputCar;
	private String province;
	private String city;
	/**
	 * Both timestamps are raw longs that are stored and returned unchanged; this class applies no
	 * unit, time zone or ordering check between createTime and updateTime.
	 */
	private long createTime;
	private long updateTime;
	/**
	 * vip and the two certification statuses are ints with no constants or range checks here, so
	 * any int a caller passes is stored.
	 */
	private int vip;
	private int quoteType;
	private int quoteMoney;
	private double quotePoint;
	private int nakedCarPrice;
	private boolean quoteIsDown;
	private int userCertStatus;
	private int companyCertStatus;
	
	
	/**
	 * This boolean getter uses the get prefix rather than is; JavaBeans introspection accepts
	 * either form, so the property is still named quoteIsDown.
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
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCarName() {
		return carName;
	}
	public void setCarName(String carName) {
		this.carName = carName;
	}
	public String getOutColor() {
		return outColor;
	}
	public void setOutColor(String outColor) {
		this.outColor = outColor;
	}
	public String getInnerColor() {
		return innerColor;
	}
	public void setInnerColor(String innerColor) {
		this.innerColor = innerColor;
	}
	public String getBrandPicUrl() {
		return brandPicUrl;
	}
	public void setBrandPicUrl(String brandPicUrl) {
		this.brandPicUrl = brandPicUrl;
	}
	public String getSeriesName() {
		return seriesName;
	}
	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public int getCategoryPrice() {
		return categoryPrice;
	}
	public void setCategoryPrice(int categoryPrice) {
		this.categoryPrice = categoryPrice;
	}
	public boolean getIsInputCar() {
		return isInputCar;
	}
	public void setIsInputCar(boolean isInputCar) {
		this.isInputCar = isInputCar;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public long getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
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
