package com.telvitix.app.bean;

/**
 * 订单评价成功
 */
public class EvaluateSuccess {
}
