/*
 * Pairs one SignetUserListInfo with a selection flag so a seal-picking list can mark which entries
 * are chosen.
 */
package com.telvitix.app.newbean;

import java.io.Serializable;

/**
 * 选择求购印章
 *
 */
public class CheckedSignetUserListInfo implements Serializable {
    private SignetUserListInfo signetUserListInfo;
    private boolean isChecked;

    public CheckedSignetUserListInfo() {
    }

    /**
     * Leaves isChecked false; use the two-argument constructor to start an entry already selected.
     */
    public CheckedSignetUserListInfo(SignetUserListInfo signetUserListInfo) {
        this.signetUserListInfo = signetUserListInfo;
    }

    public CheckedSignetUserListInfo(SignetUserListInfo signetUserListInfo, boolean isChecked) {
        this.signetUserListInfo = signetUserListInfo;
        this.isChecked = isChecked;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public SignetUserListInfo getSignetUserListInfo() {
        return signetUserListInfo;
    }

    /**
     * Replacing the wrapped entry keeps the current checked state.
     */
    public void setSignetUserListInfo(SignetUserListInfo signetUserListInfo) {
        this.signetUserListInfo = signetUserListInfo;
    }

}
