package com.telvitix.app.event;

/**
 * 印章已启用事件
 */
public class SignetHasEnabledEvent {
}
