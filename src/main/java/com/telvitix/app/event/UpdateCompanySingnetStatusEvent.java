package com.telvitix.app.event;

/**
 * 企业印章状态更新事件
 */
public class UpdateCompanySingnetStatusEvent {
}
