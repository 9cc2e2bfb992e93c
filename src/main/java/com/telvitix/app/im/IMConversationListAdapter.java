/*
 * Keeps the three fixed system channels pinned at the top of RongCloud's conversation list. On
 * each notifyDataSetChanged it finds each channel by SYSTEM type and id. A channel with no message
 * gets placeholder content and time zero, and each channel is then moved to index 0, 1 or 2 before
 * the base adapter redraws. The placeholders are created once in the constructor and reused on
 * every call.
 */
package com.telvitix.app.im;

import android.content.Context;
import android.text.Spannable;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

public class IMConversationListAdapter extends ConversationListAdapter {

    /**
     * Placeholder message and preview text for each channel, shown until that channel has a real
     * message.
     */
    private TextMessage systemNotificationTextMessage;
    private Spannable systemNotificationSpannable;

    private TextMessage orderStateTextMessage;
    private Spannable orderStateSpannable;

    private TextMessage businessPushTextMessage;
    private Spannable businessPushSpannable;

    public IMConversationListAdapter(Context context) {
        super(context);
        systemNotificationTextMessage = TextMessage.obtain("暂无最新消息");
        systemNotificationSpannable = Spannable.Factory.getInstance().newSpannable("暂无最新消息");

        orderStateTextMessage = TextMessage.obtain("订单动态了如指掌");
        orderStateSpannable = Spannable.Factory.getInstance().newSpannable("订单动态了如指掌");

        businessPushTextMessage = TextMessage.obtain("实时掌握最新商机");
        businessPushSpannable = Spannable.Factory.getInstance().newSpannable("实时掌握最新商机");
    }

    @Override
    public void notifyDataSetChanged() {
        //系统通知
        int systemNotificationPosition = this.findPosition(Conversation.ConversationType.SYSTEM, IMConstant.SYSTEM_NOTIFICATION_ID);
        if (systemNotificationPosition >= 0) {
            UIConversation uiConversation = getItem(systemNotificationPosition);
            // The latest content is cast to TextMessage, so these channels are expected to carry
            // text messages; null means the channel has none yet.
            TextMessage textMessage = (TextMessage) uiConversation.getMessageContent();
            if (textMessage == null) {
                uiConversation.setMessageContent(systemNotificationTextMessage);
                uiConversation.setConversationContent(systemNotificationSpannable);
                uiConversation.setUIConversationTime(0);
            }

            // Remove, then re-add at a fixed index, running the channels in order 0, 1, 2. If the
            // system channel is absent, order state still goes to index 1, behind whatever is at
            // index 0, or to the end of a shorter list.
            remove(systemNotificationPosition);
            add(uiConversation,0);
        }

        //订单动态
        int orderStatePosition = this.findPosition(Conversation.ConversationType.SYSTEM, IMConstant.ORDER_STATE_ID);
        if (orderStatePosition >= 0) {
            UIConversation uiConversation = getItem(orderStatePosition);
            TextMessage textMessage = (TextMessage) uiConversation.getMessageContent();
            if (textMessage == null) {
                uiConversation.setMessageContent(orderStateTextMessage);
                uiConversation.setConversationContent(orderStateSpannable);
                uiConversation.setUIConversationTime(0);
            }

            remove(orderStatePosition);
            // Math.min keeps the index within the list. For example, if order state is the only
            // entry, the count after removal is 0 and it goes back in at 0.
            add(uiConversation, Math.min(1, getCount()));

        }

        //商机推送
        int businessPushIdPosition = this.findPosition(Conversation.ConversationType.SYSTEM, IMConstant.BUSINESS_PUSH_ID);
        if (businessPushIdPosition >= 0) {
            UIConversation uiConversation = getItem(businessPushIdPosition);
            TextMessage textMessage = (TextMessage) uiConversation.getMessageContent();
            if (textMessage == null) {
                uiConversation.setMessageContent(businessPushTextMessage);
                uiConversation.setConversationContent(businessPushSpannable);
                uiConversation.setUIConversationTime(0);
            }

            remove(businessPushIdPosition);
            // The same clamp applies here: with only order state and business push present, the
            // count after removal is 1, so business push lands at index 1 behind order state.
            add(uiConversation, Math.min(2, getCount()));
        }
        // The base redraw runs after all the moves, so the list shows the pinned order.
        super.notifyDataSetChanged();
    }
}
