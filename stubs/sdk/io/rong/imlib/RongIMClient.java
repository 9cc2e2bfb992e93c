/*
 * Small stand-in for the RongCloud IM SDK (io.rong.*), written from the app's calls to it.
 * RongIMClient: the IM client together with the part of the IM service it talks to, kept in
 * memory in this process. Every user has a message box; sending from A to B puts the message in
 * A's box (as sent) and in B's box (as received). B's received messages reach the receive
 * listener when B is (or next gets) connected, and B's conversation list and conversation show
 * them. A token reads "<userId>@<anything>": the part before the first '@' is the user it was
 * issued for (the app's server hands it out); any other token is incorrect.
 */
package io.rong.imlib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class RongIMClient {

    /**
     * The SDK's ErrorCode has many more codes, each with a numeric value; this stub has only these
     * two.
     */
    public enum ErrorCode {
        /** No user is connected. */
        NOT_CONNECTED,
        /** The message has no target. */
        PARAMETER_ERROR
    }

    public static abstract class ConnectCallback {

        public abstract void onTokenIncorrect();

        /** @param userId the connected user */
        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {

        /** @param left how many received messages are still to come in this delivery */
        boolean onReceived(Message message, int left);
    }

    private static final RongIMClient instance = new RongIMClient();

    /** Every user's messages as that user's side sees them, oldest first. */
    private static final Map<String, List<Message>> boxes = new HashMap<>();
    /** Received messages not yet handed to the receive listener, per user. */
    private static final Map<String, List<Message>> undelivered = new HashMap<>();

    private static OnReceiveMessageListener receiveListener;
    private static String currentUserId;

    public static RongIMClient getInstance() {
        return instance;
    }

    public static void connect(String token, ConnectCallback callback) {
        int separator = token == null ? -1 : token.indexOf('@');
        if (separator <= 0) {
            callback.onTokenIncorrect();
            return;
        }
        currentUserId = token.substring(0, separator);
        callback.onSuccess(currentUserId);
        deliver();
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
        deliver();
    }

    public void disconnect() {
        currentUserId = null;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Unlike the SDK, which sends over the network and calls back later, this stub calls
     * onAttached and onSuccess before sendMessage returns, and onSuccess means only that the
     * receiver's copy is stored here.
     */
    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (currentUserId == null || message.getTargetId() == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            if (callback != null) {
                callback.onError(message, currentUserId == null ? ErrorCode.NOT_CONNECTED : ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        message.setSenderUserId(currentUserId);
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSentTime(System.currentTimeMillis());
        box(boxes, currentUserId).add(message);
        if (callback != null) {
            callback.onAttached(message);
        }

        // The receiver's copy: on that side the conversation is with the sender.
        Message received = Message.obtain(currentUserId, message.getConversationType(), message.getContent());
        received.setSenderUserId(currentUserId);
        received.setMessageDirection(Message.MessageDirection.RECEIVE);
        received.setSentStatus(Message.SentStatus.SENT);
        received.setSentTime(message.getSentTime());
        box(boxes, message.getTargetId()).add(received);
        box(undelivered, message.getTargetId()).add(received);

        message.setSentStatus(Message.SentStatus.SENT);
        if (callback != null) {
            callback.onSuccess(message);
        }
        if (message.getTargetId().equals(currentUserId)) {
            deliver();
        }
    }

    /**
     * The connected user's conversations, latest first.
     */
    public List<Conversation> getConversationList() {
        Map<String, Conversation> latest = new LinkedHashMap<>();
        if (currentUserId != null) {
            for (Message message : box(boxes, currentUserId)) {
                latest.put(message.getConversationType() + "/" + message.getTargetId(),
                        new Conversation(message.getConversationType(), message.getTargetId(), message));
            }
        }
        List<Conversation> list = new ArrayList<>(latest.values());
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getLatestMessage().getSentTime(), a.getLatestMessage().getSentTime());
            }
        });
        return list;
    }

    /**
     * The connected user's messages with targetId, oldest first. Reading a private conversation
     * marks the messages the other side sent to this user as read on the other side.
     */
    public List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = new ArrayList<>();
        if (currentUserId == null) {
            return list;
        }
        for (Message message : box(boxes, currentUserId)) {
            if (message.getConversationType() == type && targetId.equals(message.getTargetId())) {
                list.add(message);
            }
        }
        // In the SDK a sent message turns READ only when the receiver sends a read receipt; here
        // merely fetching the history marks it.
        if (type == Conversation.ConversationType.PRIVATE) {
            for (Message message : box(boxes, targetId)) {
                if (message.getMessageDirection() == Message.MessageDirection.SEND
                        && currentUserId.equals(message.getTargetId())
                        && message.getSentStatus() == Message.SentStatus.SENT) {
                    message.setSentStatus(Message.SentStatus.READ);
                }
            }
        }
        return list;
    }

    /**
     * Hands the connected user's undelivered messages to the receive listener, oldest first.
     */
    private static void deliver() {
        if (currentUserId == null || receiveListener == null) {
            return;
        }
        List<Message> pending = undelivered.remove(currentUserId);
        if (pending == null) {
            return;
        }
        for (int i = 0; i < pending.size(); i++) {
            receiveListener.onReceived(pending.get(i), pending.size() - 1 - i);
        }
    }

    private static List<Message> box(Map<String, List<Message>> boxes, String userId) {
        List<Message> box = boxes.get(userId);
        if (box == null) {
            box = new ArrayList<>();
            boxes.put(userId, box);
        }
        return box;
    }
}
