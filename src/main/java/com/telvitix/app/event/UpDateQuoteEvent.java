package com.telvitix.app.event;

/**
 * 报价更新事件
 */
public class UpDateQuoteEvent {
}
