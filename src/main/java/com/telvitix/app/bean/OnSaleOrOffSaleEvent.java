package com.telvitix.app.bean;

/**
 * 上架/下架 事件定义
 * 
 */
public class OnSaleOrOffSaleEvent {
}
