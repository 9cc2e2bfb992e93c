/*
 * Pairs a car brand name with a picture URL. It is Serializable, so it can be passed whole through
 * Java serialization.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

public class HotBrand implements Serializable{
	private String carBrandName ;
	private String carBrandPicUrl ;
	public String getCarBrandName() {
		return carBrandName;
	}
	public void setCarBrandName(String carBrandName) {
		this.carBrandName = carBrandName;
	}
	public String getCarBrandPicUrl() {
		return carBrandPicUrl;
	}
	public void setCarBrandPicUrl(String carBrandPicUrl) {
		this.carBrandPicUrl = carBrandPicUrl;
	}
}
