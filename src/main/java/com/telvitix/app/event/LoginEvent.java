package com.telvitix.app.event;

/**
 * 登录事件
 */
public class LoginEvent {
}
