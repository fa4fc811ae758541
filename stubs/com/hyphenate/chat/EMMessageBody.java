// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): base of the message bodies.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
