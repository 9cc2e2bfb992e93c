package com.telvitix.app.event;

/**
 * 刷新线上订单列表事件
 */
public class RefreshOnlineOrderListEvent {
}
