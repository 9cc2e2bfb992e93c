package com.telvitix.app.event;

/**
 * 退出登录事件
 */
public class LogoutEvent {
}
