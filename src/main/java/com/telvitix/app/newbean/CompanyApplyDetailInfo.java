/*
 * Holds one company seal application: its id and its progress code.
 */
package com.telvitix.app.newbean;

/**
 * 企业印章申请
 */
public class CompanyApplyDetailInfo {

    private int id;
    private int processStatus;//申请进度

    public int getId() {
        return id;
    }

    public int getProcessStatus() {
        return processStatus;
    }
}
