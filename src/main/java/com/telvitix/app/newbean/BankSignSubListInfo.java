/*
 * Holds one branch of a bank: its name and its cnapsCode.
 */
package com.telvitix.app.newbean;

/**
 * 开户支行
 */
public class BankSignSubListInfo {

    private String name;
    private String cnapsCode;//联行号

    public String getName() {
        return name;
    }

    public String getCnapsCode() {
        return cnapsCode;
    }
}
