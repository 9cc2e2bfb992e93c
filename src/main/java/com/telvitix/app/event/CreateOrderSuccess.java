package com.telvitix.app.event;

/**
 * 创建订单成功事件
 */
public class CreateOrderSuccess {
}
