package com.telvitix.app.event;

/**
 * 印章已转让事件
 */
public class SignetHasTransferedEvent {
}
