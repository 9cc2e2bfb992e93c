/*
 * Carries the short form of a vehicle listing for list views: naming, price and quote figures,
 * publisher certification and company, plus display flags and counters. Each accessor reads or
 * writes one field with no checks, so primitive fields read as 0 or false until set, and boxed
 * ones read as null.
 */
package com.telvitix.app.newbean;

import java.io.Serializable;

public class CSourceListInfo implements Serializable{
	private String uid;
	private String carName;
	private String outColor;
	private String innerColor;
	private String seriesName;
	//车型
	private String categoryName;
	/**
	 * Read through getIsInputCar, while showPublisPic uses isShowPublisPic, so JavaBeans tools see
	 * the properties "isInputCar" and "showPublisPic".
	 */
	private boolean isInputCar;
	private int guidePrice;
	private boolean quoteIsDown;
	/**
	 * quoteMoney and quotePoint are both kept whatever quoteType says; nothing here clears the
	 * unused one or checks that quoteType is 0 or 1.
	 */
	private int quoteType;//0元  1点
	private int quoteMoney;//裸车价（元）
	private double quotePoint;//裸车价（点数）
	private int nakedCarPrice;
	private int carRegion;
	/**
	 * createTime and updateTime are raw longs with no unit conversion, and neither is filled in
	 * automatically.
	 */
	private long createTime;
	private long updateTime;
	/**
	 * Both certification fields stay 0, the not-submitted value, when never set.
	 */
	private int userCertStatus;//个人认证状态  0：未提交  1：审核中  2：已认证  3：认证失败
	private int companyCertStatus;//企业认证状态  0：未提交  1：审核中  2：已认证  3：认证失败
	private int isConfigCar;
	/**
	 * The explicit false matches the field default, so the initializer only documents the starting
	 * value.
	 */
	private boolean showPublisPic=false;
	private Integer isProxy;//是否是代理车源
	private String brandPicUrl;
	/**
	 * Boxed counts read null until set; unboxing one into an int without a null check throws
	 * NullPointerException.
	 */
	private Integer browseCount;//浏览量
	private Integer commentCount;//评论条数
	/**
	 * An int flag rather than a boolean, and not derived from any picture data; it holds whatever
	 * the caller sets.
	 */
	private int hasPic;//是否有车源照片
	/**
	 * companyName and companyId are set separately, so they can refer to different companies if a
	 * caller updates only one.
	 */
	private String companyName;
	private long companyId;
	private int vip;//vip

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public long getCompanyId() {
		return companyId;
	}

	public void setCompanyId(long companyId) {
		this.companyId = companyId;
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


	public boolean getIsInputCar() {
		return isInputCar;
	}

	public void setIsInputCar(boolean isInputCar) {
		this.isInputCar = isInputCar;
	}

	public int getGuidePrice() {
		return guidePrice;
	}

	public void setGuidePrice(int guidePrice) {
		this.guidePrice = guidePrice;
	}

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

	public int getCarRegion() {
		return carRegion;
	}

	public void setCarRegion(int carRegion) {
		this.carRegion = carRegion;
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
	/**
	 * isConfigCar is an int, so it can carry more than two values; nothing restricts it to 0 and
	 * 1.
	 */
	public int getIsConfigCar() {
		return isConfigCar;
	}
	public void setIsConfigCar(int isConfigCar) {
		this.isConfigCar = isConfigCar;
	}

	public Integer getIsProxy() {
		return isProxy;
	}

	public void setIsProxy(Integer isProxy) {
		this.isProxy = isProxy;
	}

	public Integer getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(Integer browseCount) {
		this.browseCount = browseCount;
	}

	public Integer getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}

	public int getHasPic() {
		return hasPic;
	}

	public void setHasPic(int hasPic) {
		this.hasPic = hasPic;
	}

	public boolean isShowPublisPic() {
		return showPublisPic;
	}

	public void setShowPublisPic(boolean showPublisPic) {
		this.showPublisPic = showPublisPic;
	}

	public int getVip() {
		return vip;
	}

	public void setVip(int vip) {
		this.vip = vip;
	}
}
