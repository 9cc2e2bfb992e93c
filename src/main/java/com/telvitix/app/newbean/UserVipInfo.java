/*
 * Read-only membership state: a level code and an expiry string.
 */
package com.telvitix.app.newbean;

/**
 * 会员信息
 * <p>
 * expireTime is shown as received, so it is a formatted date string.
 */
public class UserVipInfo {

    /**
     * An unset level also reads 0, which is the non-member value.
     */
    private int level;//0:非会员
    private String expireTime;

    public int getLevel() {
        return level;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
