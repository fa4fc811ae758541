// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): told of messages that reach the logged-in account.
package com.hyphenate.chat;

import java.util.List;

public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);
}
