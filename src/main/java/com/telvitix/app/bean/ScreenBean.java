package com.telvitix.app.bean;

/**
 * 求购筛选条件
 */
public class ScreenBean {
}
