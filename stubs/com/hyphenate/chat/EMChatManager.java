// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): the conversations of each account, in memory; a message sent to another account lands in that account's conversations too, unread.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {
    private final Map<String, Map<String, EMConversation>> accounts = new HashMap<>();
    private final List<EMMessageListener> listeners = new ArrayList<>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    private Map<String, EMConversation> conversations(String user) {
        Map<String, EMConversation> map = accounts.get(user);
        if (map == null) accounts.put(user, map = new LinkedHashMap<>());
        return map;
    }

    private EMConversation conversation(String user, String id) {
        EMConversation c = conversations(user).get(id);
        if (c == null) conversations(user).put(id, c = new EMConversation(id));
        return c;
    }

    /** Everything is already in memory. */
    public void loadAllConversations() {
    }

    public Map<String, EMConversation> getAllConversations() {
        return conversations(EMClient.getInstance().currentUser);
    }

    public EMConversation getConversation(String id) {
        return getAllConversations().get(id);
    }

    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        return createIfNotExists ? conversation(EMClient.getInstance().currentUser, id) : getConversation(id);
    }

    /** The conversation leaves the list, its messages with it. */
    public boolean deleteConversation(String id, boolean deleteMessages) {
        // deleteMessages is ignored here, while the library keeps the stored messages when it is
        // false.
        return getAllConversations().remove(id) != null;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation c : getAllConversations().values()) {
            count += c.getUnreadMsgCount();
        }
        return count;
    }

    /** Stored at once; the status and callback follow on the main thread: SUCCESS, or FAIL when no account is logged in. */
    public void sendMessage(final EMMessage message) {
        final String user = EMClient.getInstance().currentUser;
        message.from = user;
        message.status = EMMessage.Status.INPROGRESS;
        conversation(user, message.to).messages.add(message);
        if (user != null && !user.equals(message.to)) {
            conversation(message.to, user).messages.add(message.received());
        } else if (user != null) {
            // a message to the logged-in account itself arrives as a received one
            EMMessage in = message.received();
            conversation(user, user).messages.add(in);
            for (EMMessageListener l : listeners) l.onMessageReceived(Collections.singletonList(in));
        }
        // The callback runs on the main thread here, while the library calls it on its own thread.
        EMClient.post(new Runnable() {
            @Override
            public void run() {
                message.status = user != null ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
                if (message.callback == null) return;
                if (user != null) message.callback.onSuccess();
                else message.callback.onError(201, "not logged in");
            }
        });
    }

    /** Thumbnails are the local pictures themselves: nothing to fetch. */
    public void downloadThumbnail(EMMessage message) {
    }
}
