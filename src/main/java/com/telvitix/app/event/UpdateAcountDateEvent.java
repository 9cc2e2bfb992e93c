package com.telvitix.app.event;

/**
 * 收款账户更新事件
 */
public class UpdateAcountDateEvent {
}
