package com.telvitix.app.event;

/**
 * 提现成功事件
 */
public class WithdrawSuccessEvent {
}
