/*
 * Read-only payout account, either a bank card or an Alipay account as type says. It holds the
 * holder name, account number, bank id and name, branch, and logo URL, and is Serializable so it
 * can be written out whole.
 */
package com.telvitix.app.bean;

import java.io.Serializable;

/**
 * 收款账户（银行卡/支付宝）
 */
public class UserBankCardListInfo implements Serializable {

    private Long id;
    private int type;//1:银行卡 2:支付宝
    private String name;
    private String account;
    /**
     * id and bankId are boxed Longs and can be null; unboxing either one then throws
     * NullPointerException.
     */
    private Long bankId;
    private String bank;
    private String subBank;
    private String logoUrl;

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAccount() {
        return account;
    }

    public Long getBankId() {
        return bankId;
    }

    public String getBank() {
        return bank;
    }

    public String getSubBank() {
        return subBank;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
