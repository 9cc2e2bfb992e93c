package com.telvitix.app.event;

/**
 * 贷款申请事件
 */
public class LoanApplyEvent {
}
