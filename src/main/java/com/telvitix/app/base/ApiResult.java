/*
 * Carries one API call's outcome as an int status, an error message and a data string, all set and
 * read through plain accessors that neither check nor convert anything.
 */
package com.telvitix.app.base;

/**
 * api接口返回的结果实例
 */
public class ApiResult {

    /**
     * Five fixed status values; setStatus accepts any int, and nothing in this class compares
     * status against them.
     */
    public final static int CODE_100 = 100;
    public final static int CODE_101 = 101;
    public final static int CODE_102 = 102;
    public final static int CODE_103 = 103;
    public final static int CODE_104 = 104;

    private int status;

    /**
     * 错误信息
     */
    private String errorMsg;

    /**
     * Result data
     */
    private String data;


    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
