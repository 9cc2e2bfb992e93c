/*
 * Read-only result of publishing a car listing: an operation code and a uid.
 */
package com.telvitix.app.newbean;

/**
 * 发布车源结果
 */
public class PublishObraVikInfo {

    /**
     * Boxed, so the code is null when it is absent, while an int field would read 0.
     */
    private Integer operation;//0:新增 1:合并到已有车源
    private String uid;

    public Integer getOperation() {
        return operation;
    }

    public String getUid() {
        return uid;
    }
}
