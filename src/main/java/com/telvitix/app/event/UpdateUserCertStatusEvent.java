package com.telvitix.app.event;

/**
 * 认证状态更新事件
 */
public class UpdateUserCertStatusEvent {
}
