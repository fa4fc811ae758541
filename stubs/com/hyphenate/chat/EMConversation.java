// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): one conversation's messages, kept in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat }

    private final String userName;
    final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String userName) {
        this.userName = userName;
    }

    /** The other side of the chat; it is also the conversation id. */
    public String getUserName() {
        return userName;
    }

    /** A copy: callers add to their own list. */
    public List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public int getAllMsgCount() {
        return messages.size();
    }

    public EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage m : messages) {
            if (m.unread) count++;
        }
        return count;
    }

    public void markAllMessagesAsRead() {
        for (EMMessage m : messages) {
            m.unread = false;
        }
    }

    /** Up to pageSize messages just older than startMsgId (all of them are in memory). */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = 0;
        while (end < messages.size() && !messages.get(end).msgId.equals(startMsgId)) end++;
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }
}
