/*
 * Serializable coupon holder that exposes only its picture URL.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

/**
 * 优惠券
 */
public class UserCouponInfo implements Serializable {

    private String picUrl;

    public String getPicUrl() {
        return picUrl;
    }
}
