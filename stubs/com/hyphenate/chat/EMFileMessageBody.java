// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): a file message's body; with no server the file stays where it is on this device.
package com.hyphenate.chat;

public abstract class EMFileMessageBody extends EMMessageBody {
    public enum EMDownloadStatus { DOWNLOADING, SUCCESSED, PENDING }

    final String localUrl;

    EMFileMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /** No server to upload to: the picture is reached at its local path. */
    public String getRemoteUrl() {
        return localUrl;
    }
}
