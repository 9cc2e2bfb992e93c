/*
 * Holds one user review: reviewer, role, car, text, star score, tags, order status and time.
 */
package com.telvitix.app.newbean;

import com.telvitix.app.bean.EvaluateTaglibInfo;

import java.util.List;

/**
 * 用户评价
 */
public class EvaluateInfo {

    private String userName;
    private int isBuyer;//0:卖家 1:买家
    private String carName;
    private String content;
    /**
     * A float, so a score can be fractional, such as 4.5.
     */
    private float star;
    /**
     * The review tags, as EvaluateTaglibInfo entries.
     */
    private List<EvaluateTaglibInfo> evaluateTaglibInfoList;
    /**
     * A raw order status code.
     */
    private int orderStatus;
    private long createTime;

    public String getUserName() {
        return userName;
    }

    public int getIsBuyer() {
        return isBuyer;
    }

    public String getCarName() {
        return carName;
    }

    public String getContent() {
        return content;
    }

    public float getStar() {
        return star;
    }

    public List<EvaluateTaglibInfo> getEvaluateTaglibInfoList() {
        return evaluateTaglibInfoList;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public long getCreateTime() {
        return createTime;
    }
}
