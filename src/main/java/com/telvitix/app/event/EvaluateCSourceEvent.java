package com.telvitix.app.event;

/**
 * 评价车源事件
 */
public class EvaluateCSourceEvent {
}
