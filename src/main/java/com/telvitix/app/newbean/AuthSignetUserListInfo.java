/*
 * Carries one entry of the seals granted to the current user: who granted it and an int flag for
 * whether it is authorized.
 */
package com.telvitix.app.newbean;

import java.io.Serializable;

/**
 * 已授权给我的印章
 *
 */
public class AuthSignetUserListInfo implements Serializable {
    private String userUuid;//授权给我的用户uid
    private int isAuth;// 是否已授权

    /**
     * Leaves userUuid null and isAuth 0 until the setters run.
     */
    public AuthSignetUserListInfo() {
    }

    public AuthSignetUserListInfo(String userUuid, int isAuth) {
        this.userUuid = userUuid;
        this.isAuth = isAuth;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public int getIsAuth() {
        return isAuth;
    }

    public void setIsAuth(int isAuth) {
        this.isAuth = isAuth;
    }
}
