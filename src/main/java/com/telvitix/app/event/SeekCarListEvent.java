package com.telvitix.app.event;

/**
 * 刷新求购列表事件
 */
public class SeekCarListEvent {
}
