// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): an image message's body; the thumbnail is the local picture itself.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {
    public EMImageMessageBody(java.io.File imageFile) {
        super(imageFile.getPath());
    }

    public EMDownloadStatus thumbnailDownloadStatus() {
        return EMDownloadStatus.SUCCESSED;
    }

    public String thumbnailLocalPath() {
        return localUrl;
    }
}
