package com.telvitix.app.event;

/**
 * 用户信息更新事件
 */
public class UpdateUserInfoEvent {
}
