package com.telvitix.app.event;

/**
 * 刷新贷款详情事件
 */
public class UpdateLoanDetailEvent {
}
