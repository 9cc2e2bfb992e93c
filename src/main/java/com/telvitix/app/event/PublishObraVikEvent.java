package com.telvitix.app.event;

/**
 * 发布车源事件
 */
public class PublishObraVikEvent {
}
