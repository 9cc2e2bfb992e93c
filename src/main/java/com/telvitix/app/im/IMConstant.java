/*
 * Holds the ids, display names and string keys of the three fixed system channels.
 * IMConversationListAdapter finds these ids in the conversation list so it can pin those channels
 * at the top.
 */
package com.telvitix.app.im;

public class IMConstant {
    /**
     *     固定三个频道id
     */
    public static final String SYSTEM_NOTIFICATION_ID = "10001";//系统通知
    public static final String ORDER_STATE_ID = "10002";//订单动态
    public static final String BUSINESS_PUSH_ID = "10003";//商机推送


    /**
     *     固定的三个频道名称
     */
    public static final String SYSTEM_NOTIFICATION = "系统通知";
    public static final String ORDER_STATE = "订单动态";
    public static final String BUSINESS_PUSH = "商机推送";

    public static final String KEY_SYSTEM_NOTIFICATION = "key_system_notification";
    public static final String KEY_ORDER_STATE = "key_order_state";
    public static final String KEY_BUSINESS_PUSH = "key_business_push";
}
