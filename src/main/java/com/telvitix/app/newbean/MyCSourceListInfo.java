/*
 * Carries the short form of one of the current user's listings and builds it from an ObraVik
 * entity via convert, which copies the fields across and adds a match count given by the caller.
 * After convert, the instance is a plain bean whose accessors each read or write one field without
 * checks.
 */
package com.telvitix.app.newbean;

import com.telvitix.app.bean.ObraVik;

import java.io.Serializable;

/**
 * Serializable, as CheckMyCSourceListInfo, which wraps it, is.
 */
public class MyCSourceListInfo implements Serializable {
	private String uid;
	private String carName;
	private String outColor;
	private String innerColor;
	/**
	 * Boxed, so both stay null when convert finds no series or category on the entity.
	 */
	private Long seriesId;
	private Long categoryId;
	private String seriesName;
	//是否已识别车型
	private int isConfigCar;
	private boolean isInputCar;
	private int guidePrice;
	private boolean quoteIsDown;
	private int quoteType;//0元  1点
	private int quoteMoney;//裸车价（元）
	private double quotePoint;//裸车价（点数）
	private int nakedCarPrice;
	private int carRegion;
	private int availablePeriod;
	private Integer matchCount;//匹配求购人数
	private long createTime;
	private long updateTime;
	/**
	 * convert does not set offSaleTime or browseCount, so after conversion they read 0 and null
	 * until their setters are called.
	 */
	private long offSaleTime;
	private Integer browseCount;//浏览量

	/**
	 * Returns null when cs is null, so mapping a list yields a null entry for each null entity.
	 * The series and category objects are read only after a null check, and when one is missing
	 * its fields keep their defaults: seriesId and seriesName null, or categoryId null and
	 * isConfigCar 0. For example, an entity with a series but no category yields a seriesId and
	 * seriesName, with categoryId null and isConfigCar 0. matchCount is stored as given and may be
	 * null.
	 */
	public static MyCSourceListInfo convert(ObraVik cs, Integer matchCount){
		// Starts null so the method returns without building anything when cs is null.
		MyCSourceListInfo dto = null;
		if(cs != null){
			dto = new MyCSourceListInfo();
			dto.setUid(cs.getUuid());
			dto.setCarName(cs.getCarName());
			dto.setOutColor(cs.getOutColor());
			dto.setInnerColor(cs.getInnerColor());
			if(cs.getCarSeries() != null){
                dto.setSeriesId(cs.getCarSeries().getId());
				dto.setSeriesName(cs.getCarSeries().getName());
            }
			if(cs.getCarCategory() != null){
				dto.setCategoryId(cs.getCarCategory().getId());
				dto.setIsConfigCar(cs.getCarCategory().getIsConfigCar());
			}
            // Price, quote and period values are copied as they are; convert does not reconcile
            // quoteType with quoteMoney or quotePoint.
            dto.setIsInputCar(cs.getIsInputCar());
			dto.setGuidePrice(cs.getGuidePrice());
			dto.setQuoteIsDown(cs.isQuoteIsDown());
			dto.setQuoteType(cs.getQuoteType());
			dto.setQuoteMoney(cs.getQuoteMoney());
			dto.setQuotePoint(cs.getQuotePoint());
			dto.setNakedCarPrice(cs.getNakedCarPrice());
			dto.setCarRegion(cs.getCarRegion());
			dto.setAvailablePeriod(cs.getAvailablePeriod());
			dto.setCreateTime(cs.getCreateTime());
			dto.setUpdateTime(cs.getUpdateTime());
			// The count comes from the caller, not from cs, so the same entity converted with
			// different counts gives different matchCount values.
			dto.setMatchCount(matchCount);
		}
		return dto;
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

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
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

	public int getAvailablePeriod() {
		return availablePeriod;
	}

	public void setAvailablePeriod(int availablePeriod) {
		this.availablePeriod = availablePeriod;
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

	/**
	 * May be null when convert was given a null count.
	 */
	public Integer getMatchCount() {
		return matchCount;
	}

	public void setMatchCount(Integer matchCount) {
		this.matchCount = matchCount;
	}

	public int getIsConfigCar() {
		return isConfigCar;
	}

	public void setIsConfigCar(int isConfigCar) {
		this.isConfigCar = isConfigCar;
	}

	public Long getSeriesId() {
		return seriesId;
	}

	public void setSeriesId(Long seriesId) {
		this.seriesId = seriesId;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public long getOffSaleTime() {
		return offSaleTime;
	}

	public void setOffSaleTime(long offSaleTime) {
		this.offSaleTime = offSaleTime;
	}

	public void setBrowseCount(Integer browseCount) {
		this.browseCount = browseCount;
	}

	public Integer getBrowseCount() {
		return browseCount;
	}
}
