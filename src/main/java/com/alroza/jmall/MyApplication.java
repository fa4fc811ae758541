/*
 * Sets up process-wide services once at start: xUtils, a shared typeface, the message database
 * config, and a chat listener that rebroadcasts incoming messages on EventBus. The instance is
 * stored in a static field in onCreate, so getInstance returns null before that. The Qiniu upload
 * manager is built lazily on first request from the configured server path.
 */
package com.alroza.jmall;

import android.graphics.Typeface;

import com.alroza.jmall.entities.event.MessageEvent;
import com.alroza.jmall.fred.BaseApplication;
import com.alroza.jmall.fred.client.config.CommonConfig;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageListener;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.net.URI;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.x;

public class MyApplication extends BaseApplication {
    private static MyApplication instance;

    public static Typeface pingfangTypeface;

    /**
     * 聊天页面在前台时为 false
     */
    public boolean showNotifyFlag = true;

    private DbManager.DaoConfig daoConfig;
    private UploadManager uploadManager;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getInstance works for any code reached from the rest of this setup.
        instance = this;
        x.Ext.init(this);
        pingfangTypeface = Typeface.createFromAsset(getAssets(), "font/pingfang_medium.ttf");
        //消息数据库(订单消息, 系统消息)
        daoConfig = new DbManager.DaoConfig().setDbName("jmall_message.db").setDbVersion(1);
        //收到的环信消息交给聊天和消息页面
        EMClient.getInstance().chatManager().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                // Each received batch becomes one MessageEvent, and any subscriber such as
                // ConversationActivity reacts to it.
                EventBus.getDefault().post(new MessageEvent(messages));
            }
        });
    }

    public DbManager.DaoConfig getDaoConfig() {
        return daoConfig;
    }

    /**
     * 七牛上传, 上传地址取服务器设置(CommonConfig)的主机和端口.
     */
    public UploadManager getUploadManager() {
        // Built once and then reused; the server path is read only on the first call, so a later
        // change to it does not reach an existing manager.
        if (uploadManager == null) {
            // For a server path with scheme https and authority host:8080, host:8080 becomes the
            // single upload host and HTTPS is turned on; any other scheme uses plain HTTP.
            URI server = URI.create(CommonConfig.getServerPath());
            uploadManager = new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{server.getAuthority()}))
                    .useHttps("https".equals(server.getScheme()))
                    .build());
        }
        return uploadManager;
    }
}
