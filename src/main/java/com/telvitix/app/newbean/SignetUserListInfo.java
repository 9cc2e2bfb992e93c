/*
 * Read-only, serializable user entry for seal authorization: uuid, name, phone, picture url and an
 * authorization flag.
 */
package com.telvitix.app.newbean;

import java.io.Serializable;

/**
 * 印章授权用户
 */
public class SignetUserListInfo implements Serializable {

    private String uuid;
    private String name;
    private String phone;
    private String picUrl;
    /**
     * Boxed and possibly null, so check for null before unboxing it, because unboxing null throws
     * NullPointerException.
     */
    private Integer isAuthSign;//1:已授权

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public Integer getIsAuthSign() {
        return isAuthSign;
    }
}
