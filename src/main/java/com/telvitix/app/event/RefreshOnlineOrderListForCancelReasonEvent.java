package com.telvitix.app.event;

/**
 * 取消订单后刷新线上订单列表事件
 */
public class RefreshOnlineOrderListForCancelReasonEvent {
}
