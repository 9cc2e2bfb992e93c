package com.telvitix.app.event;

/**
 * 滚动到顶部事件
 */
public class ScollowToTop {
}
