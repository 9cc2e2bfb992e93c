/*
 * Read-only personal certification data: the name, the ID card number, the front and back ID card
 * image urls and a business card value. The last three carry the same names as the matching fields
 * in UserProfileInfo.
 */
package com.telvitix.app.newbean;

/**
 * 个人认证信息
 */
public class UserCertInfo2 {

    private String name;
    private String idCardNum;
    private String idCardFaceUrl;
    private String idCardBackUrl;
    private String businessCard;

    public String getName() {
        return name;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public String getIdCardFaceUrl() {
        return idCardFaceUrl;
    }

    public String getIdCardBackUrl() {
        return idCardBackUrl;
    }

    public String getBusinessCard() {
        return businessCard;
    }
}
