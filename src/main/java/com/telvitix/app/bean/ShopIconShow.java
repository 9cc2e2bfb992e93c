/*
 * Holds one flag for whether a customer icon shows in a shop, false by default.
 */
package com.telvitix.app.bean;

public class ShopIconShow {
	private boolean isIconCustmenrShow;

	public boolean isIconCustmenrShow() {
		return isIconCustmenrShow;
	}
	public void setIconCustmenrShow(boolean isIconCustmenrShow) {
		this.isIconCustmenrShow = isIconCustmenrShow;
	}

}
