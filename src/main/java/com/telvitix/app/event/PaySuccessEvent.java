/*
 * Payment success event recording which method paid: Alipay, balance or remittance. The method is
 * fixed at construction.
 */
package com.telvitix.app.event;

/**
 * 支付成功事件
 */
public class PaySuccessEvent {

    public enum PAY_TYPE {
        ALIPAY, BALANCE, REMITTANCE
    }

    private PAY_TYPE payType;

    public PaySuccessEvent(PAY_TYPE payType) {
        this.payType = payType;
    }

    public PAY_TYPE getPayType() {
        return payType;
    }
}
