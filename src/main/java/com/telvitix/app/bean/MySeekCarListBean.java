/*
 * Pairs one car search record with a quote count. The count is set on its own, is not derived from
 * carSearch, and defaults to 0.
 */
package com.telvitix.app.bean;

import com.telvitix.app.newbean.CSearchInfo;

public class MySeekCarListBean {
	private CSearchInfo carSearch;
	private int quoteCount;
	public int getQuoteCount() {
		return quoteCount;
	}
	public void setQuoteCount(int quoteCount) {
		this.quoteCount = quoteCount;
	}
	public CSearchInfo getCarSearch() {
		return carSearch;
	}
	public void setCarSearch(CSearchInfo carSearch) {
		this.carSearch = carSearch;
	}

}
