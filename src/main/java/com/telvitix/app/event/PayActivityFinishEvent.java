package com.telvitix.app.event;

/**
 * 关闭支付页面事件
 */
public class PayActivityFinishEvent {
}
