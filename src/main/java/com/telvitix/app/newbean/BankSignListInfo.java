/*
 * Holds one bank name for the account-opening bank picker.
 */
package com.telvitix.app.newbean;

/**
 * 开户银行
 */
public class BankSignListInfo {

    private String name;

    public String getName() {
        return name;
    }
}
