// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): result callback of login and of sending a message.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
