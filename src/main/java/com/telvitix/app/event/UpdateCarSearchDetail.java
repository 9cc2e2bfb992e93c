package com.telvitix.app.event;

/**
 * 刷新求购详情事件
 */
public class UpdateCarSearchDetail {
}
