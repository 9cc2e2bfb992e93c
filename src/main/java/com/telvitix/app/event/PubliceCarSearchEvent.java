package com.telvitix.app.event;

/**
 * 发布求购事件
 */
public class PubliceCarSearchEvent {
}
