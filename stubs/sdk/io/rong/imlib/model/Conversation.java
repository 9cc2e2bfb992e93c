/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * Conversation: one entry of the connected user's conversation list (type, other side, latest
 * message), built by RongIMClient from that user's message box.
 */
package io.rong.imlib.model;

public class Conversation {

    public enum ConversationType {
        PRIVATE, SYSTEM
    }

    private ConversationType conversationType;
    private String targetId;
    private Message latestMessage;

    public Conversation(ConversationType conversationType, String targetId, Message latestMessage) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.latestMessage = latestMessage;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * The SDK's getLatestMessage gives only the body (MessageContent), not the whole Message as
     * here.
     */
    public Message getLatestMessage() {
        return latestMessage;
    }
}
