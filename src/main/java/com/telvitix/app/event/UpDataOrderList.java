package com.telvitix.app.event;

/**
 * 刷新订单列表事件
 */
public class UpDataOrderList {
}
