// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): group chats; the app has none.
package com.hyphenate.chat;

public class EMGroupManager {
    public void loadAllGroups() {
    }
}
