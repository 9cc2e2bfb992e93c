package com.telvitix.app.event;

/**
 * 主营品牌修改事件
 */
public class MainBrandEvent {
}
