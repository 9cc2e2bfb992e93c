/*
 * Wraps one MyCSourceListInfo with a checked flag so a list can track which of the user's listings
 * are selected; the flag starts false with either constructor.
 */
package com.telvitix.app.newbean;

import java.io.Serializable;

public class CheckMyCSourceListInfo implements Serializable {
	private MyCSourceListInfo myCSourceListInfo;
	private boolean isChecked;

	public CheckMyCSourceListInfo() {
	}

	public CheckMyCSourceListInfo(MyCSourceListInfo myCSourceListInfo) {
		// The wrapped object is shared, not copied.
		this.myCSourceListInfo = myCSourceListInfo;
	}

	public MyCSourceListInfo getMyCSourceListInfo() {
		return myCSourceListInfo;
	}

	public void setMyCSourceListInfo(MyCSourceListInfo myCSourceListInfo) {
		this.myCSourceListInfo = myCSourceListInfo;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean checked) {
		isChecked = checked;
	}
}
