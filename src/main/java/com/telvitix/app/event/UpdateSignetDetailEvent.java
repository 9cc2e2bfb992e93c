package com.telvitix.app.event;

/**
 * 刷新印章详情事件
 */
public class UpdateSignetDetailEvent {
}
