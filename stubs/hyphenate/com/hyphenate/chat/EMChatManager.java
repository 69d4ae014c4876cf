// Stand-in for Easemob's (Hyphenate SDK) chat manager. Conversations are kept per account in this process: a message
// sent is stored in the sender's conversation and, as delivered by the service, in the receiver's; the message
// listeners fire when it reaches the signed-in account. deliverMessage plays another account (e.g. the robot)
// sending to the signed-in one.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    /** 服务端保存的会话: 账号 -> (会话 id -> 会话) */
    private static final Map<String, Map<String, EMConversation>> sConversations = new HashMap<>();

    private final EMClient client;
    private final List<EMMessageListener> listeners = new ArrayList<>();

    EMChatManager(EMClient client) {
        this.client = client;
    }

    public synchronized void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    public EMConversation getConversation(String id) {
        String user = client.getCurrentUser();
        if (user == null || id == null) return null;
        synchronized (sConversations) {
            Map<String, EMConversation> map = sConversations.get(user);
            return map == null ? null : map.get(id);
        }
    }

    /** Stores a message in the signed-in account's conversation without sending it. */
    public void saveMessage(EMMessage message) {
        String user = client.getCurrentUser();
        if (user != null) store(user, message.conversationId(), message);
    }

    public void sendMessage(EMMessage message) {
        String user = client.getCurrentUser();
        if (user == null || message.getTo() == null) return;
        message.setFrom(user);
        store(user, message.getTo(), message);
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup group = client.groupManager().getGroup(message.getTo());
            if (group == null) return;
            for (String member : group.getMembers()) {
                if (!member.equals(user)) store(member, message.getTo(), message);
            }
        } else if (!message.getTo().equals(user)) {
            store(message.getTo(), user, message);
        } else {
            notifyReceived(message);
        }
    }

    /** Plays the service delivering a message from another account to the signed-in one. */
    public static void deliverMessage(EMMessage message) {
        EMClient client = EMClient.getInstance();
        String user = client.getCurrentUser();
        if (user == null) return;
        client.chatManager().saveMessage(message);
        client.chatManager().notifyReceived(message);
    }

    private void notifyReceived(EMMessage message) {
        List<EMMessageListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        List<EMMessage> messages = Collections.singletonList(message);
        for (EMMessageListener l : copy) {
            if (message.getType() == EMMessage.Type.CMD) l.onCmdMessageReceived(messages);
            else l.onMessageReceived(messages);
        }
    }

    private static void store(String account, String conversationId, EMMessage message) {
        EMConversation conversation;
        synchronized (sConversations) {
            Map<String, EMConversation> map = sConversations.get(account);
            if (map == null) sConversations.put(account, map = new HashMap<>());
            conversation = map.get(conversationId);
            if (conversation == null) map.put(conversationId, conversation = new EMConversation());
        }
        conversation.insert(message);
    }
}
