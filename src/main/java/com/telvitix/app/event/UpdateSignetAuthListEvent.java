package com.telvitix.app.event;

/**
 * 刷新印章授权列表事件
 */
public class UpdateSignetAuthListEvent {
}
