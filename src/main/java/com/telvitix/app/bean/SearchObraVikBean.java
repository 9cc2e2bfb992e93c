/*
 * Carries one search response: three filter option lists by brand, mode and region, the matching
 * ObraVik results, and a total count. Each is a plain field with a getter and setter, so nothing
 * is computed or checked here.
 */
package com.telvitix.app.bean;

import java.util.List;

public class SearchObraVikBean {
	/**
	 * The filter lists and obraVikList are null until set, so a caller should check for null
	 * before iterating them.
	 */
	private List<FuzzySearchFilterMoudle> carBrandCategory;
	private List<FuzzySearchFilterMoudle> modeCategory;
	private List<FuzzySearchFilterMoudle> carRegionCategory;
	/**
	 * total is set apart from obraVikList, so it need not equal obraVikList.size(). An unset
	 * total reads 0.
	 */
	private int total ;
	private List<ObraVik> obraVikList;
	public List<FuzzySearchFilterMoudle> getCarBrandCategory() {
		return carBrandCategory;
	}
	public void setCarBrandCategory(List<FuzzySearchFilterMoudle> carBrandCategory) {
		this.carBrandCategory = carBrandCategory;
	}
	public List<FuzzySearchFilterMoudle> getModeCategory() {
		return modeCategory;
	}
	public void setModeCategory(List<FuzzySearchFilterMoudle> modeCategory) {
		this.modeCategory = modeCategory;
	}
	public List<FuzzySearchFilterMoudle> getCarRegionCategory() {
		return carRegionCategory;
	}
	public void setCarRegionCategory(List<FuzzySearchFilterMoudle> carRegionCategory) {
		this.carRegionCategory = carRegionCategory;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public List<ObraVik> getObraVikList() {
		return obraVikList;
	}
	public void setObraVikList(List<ObraVik> obraVikList) {
		this.obraVikList = obraVikList;
	}
	
	

}
