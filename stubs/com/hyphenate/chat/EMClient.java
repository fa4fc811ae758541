// Stand-in for the Hyphenate (Easemob) chat SDK 3.x (not served by Maven Central): an in-process client with no server: any account with a name and password logs in.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;

public class EMClient {
    private static final EMClient instance = new EMClient();

    String currentUser;
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();

    public static EMClient getInstance() {
        return instance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public boolean isConnected() {
        return currentUser != null;
    }

    /** The account is logged in at once; the callback follows on the main thread. */
    public void login(String user, String pwd, final EMCallBack callback) {
        final boolean ok = !TextUtils.isEmpty(user) && !TextUtils.isEmpty(pwd);
        if (ok) currentUser = user;
        // The callback runs on the main thread here, while the library uses a worker thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) callback.onSuccess();
                else callback.onError(202, "invalid user or password");
            }
        });
    }

    public void logout(boolean unbindToken) {
        currentUser = null;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
