/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * UIConversation: a conversation as the conversation list shows it: title (the other side's
 * name once the user info provider knows it, else its id), latest body, its one-line summary and
 * its time.
 */
package io.rong.imkit.model;

import android.text.Spannable;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class UIConversation {

    private Conversation.ConversationType conversationType;
    private String conversationTargetId;
    private MessageContent messageContent;
    private Spannable conversationContent;
    private long uiConversationTime;

    @SuppressWarnings("unchecked")
    public static UIConversation obtain(Conversation conversation) {
        UIConversation uiConversation = new UIConversation();
        uiConversation.conversationType = conversation.getConversationType();
        uiConversation.conversationTargetId = conversation.getTargetId();
        if (conversation.getLatestMessage() != null) {
            MessageContent content = conversation.getLatestMessage().getContent();
            uiConversation.messageContent = content;
            uiConversation.uiConversationTime = conversation.getLatestMessage().getSentTime();
            IContainerItemProvider.MessageProvider provider = RongContext.getInstance().getMessageTemplate(content.getClass());
            if (provider != null) {
                uiConversation.conversationContent = provider.getContentSummary(content);
            }
        }
        return uiConversation;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return conversationTargetId;
    }

    public String getUIConversationTitle() {
        UserInfo userInfo = RongContext.getInstance().getUserInfo(conversationTargetId);
        return userInfo != null ? userInfo.getName() : conversationTargetId;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(MessageContent messageContent) {
        this.messageContent = messageContent;
    }

    public Spannable getConversationContent() {
        return conversationContent;
    }

    public void setConversationContent(Spannable conversationContent) {
        this.conversationContent = conversationContent;
    }

    public long getUIConversationTime() {
        return uiConversationTime;
    }

    public void setUIConversationTime(long uiConversationTime) {
        this.uiConversationTime = uiConversationTime;
    }
}
