package com.telvitix.app.event;

/**
 * 取消搜索事件
 */
public class CancelSearchEvent {
}
