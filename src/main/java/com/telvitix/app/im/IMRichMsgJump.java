/*
 * Serializable holder that pairs a rich-message jump code, one of the three JUMP constants, with
 * the message uid. It only stores the pair and opens no screen itself.
 */
package com.telvitix.app.im;

import java.io.Serializable;

/**
 * Description:富文本跳转对类，是一个Serializable类，用来实现界面的跳转二次封装
 */
public class IMRichMsgJump implements Serializable {

    /** 界面跳转标志位 **/
    private int targetView = 0;

    /** 消息对唯一的UID **/
    private String uid;

    /** 车源详情 **/
    public static final int JUMP_CAR_SOURCE_DETAIL = 1;

    /** 找车详情 **/
    public static final int JUMP_CAR_SEARCH_DETAIL = 2;

    /** 报价详情 **/
    public static final int JUMP_QUOTE_DETAIL = 3;

    /**
     * Leaves targetView at 0, which equals none of the JUMP constants, and uid null until set.
     */
    public IMRichMsgJump() {
    }

    public IMRichMsgJump(int targetView, String uid) {
        this.targetView = targetView;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTargetView() {
        return targetView;
    }

    public void setTargetView(int targetView) {
        this.targetView = targetView;
    }
}
