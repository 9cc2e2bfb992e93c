package com.telvitix.app.event;

/**
 * 刷新报价单列表事件
 */
public class UpDataSmileQuoteListEvent {
}
