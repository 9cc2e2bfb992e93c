package com.telvitix.app.bean;

/**
 * 省份（地址选择器数据）
 */
public class Province {
}
