/*
 * Holds one IM user's id, display name, avatar URL and token, as received from the server.
 */
package com.telvitix.app.newbean;

/**
 * 融云用户信息
 */
public class IMUserInfo {

    private String uuid;
    private String name;
    private String picUrl;
    private String token;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getToken() {
        return token;
    }
}
