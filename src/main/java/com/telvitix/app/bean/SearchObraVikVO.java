/*
 * Carries the criteria of an ObraVik search: brand, category and series as id and name pairs, plus
 * a title, a source flag, a uid, a price, a producer and a model. It is Serializable, so it can be
 * passed whole, and every field is a plain getter/setter pair.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

public class SearchObraVikVO implements Serializable {
	/**
	 * The ids are Long, so an unset id reads null and can be told apart from any real id. Price is
	 * int, however, and reads 0 when unset, which looks the same as an explicit zero.
	 */
	private Long carBrandId;
	private String carBrandName;
	private Long carCategoryId;
	private String carCategoryName;
	private Long carSeriesId;
	private String carSeriesName;
	private String title ;
	/**
	 * source starts at 0, so a search built without calling setSource counts as the buy side under
	 * the value mapping beside it.
	 */
	private int source = 0 ;  //0买车 1卖车粗
	private String uid ;

	private int price;
	private String producer;
	private String model;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public Long getCarBrandId() {
		return carBrandId;
	}

	public void setCarBrandId(Long carBrandId) {
		this.carBrandId = carBrandId;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Long getCarSeriesId() {
		return carSeriesId;
	}

	public void setCarSeriesId(Long carSeriesId) {
		this.carSeriesId = carSeriesId;
	}

	public Long getCarCategoryId() {
		return carCategoryId;
	}

	public void setCarCategoryId(Long carCategoryId) {
		this.carCategoryId = carCategoryId;
	}

	public String getCarBrandName() {
		return carBrandName;
	}

	public void setCarBrandName(String carBrandName) {
		this.carBrandName = carBrandName;
	}

	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public String getCarSeriesName() {
		return carSeriesName;
	}

	public void setCarSeriesName(String carSeriesName) {
		this.carSeriesName = carSeriesName;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getCarCategoryName() {
		return carCategoryName;
	}

	public void setCarCategoryName(String carCategoryName) {
		this.carCategoryName = carCategoryName;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
