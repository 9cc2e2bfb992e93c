/*
 * Carries one goods-list entry for a car: an id, series and car names, a picture URL and a preview
 * URL, a sell price and a uuid. Each field has a plain getter and setter, with no checks or
 * conversion.
 */
package com.telvitix.app.bean;

public class GoodsListInfo {
	private Long id;
	private String carSeriesName ;
	private String carPicUrl ;
	/**
	 * The price is kept as text, so no number formatting or parsing happens here and any string
	 * set is returned unchanged; id is a boxed Long and reads null until set.
	 */
	private String sellPrice ;
	private String carName ;
	private String uuid ;
	private String previewUrl ;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getCarSeriesName() {
		return carSeriesName;
	}

	public void setCarSeriesName(String carSeriesName) {
		this.carSeriesName = carSeriesName;
	}

	public String getCarPicUrl() {
		return carPicUrl;
	}

	public void setCarPicUrl(String carPicUrl) {
		this.carPicUrl = carPicUrl;
	}

	public String getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

}
