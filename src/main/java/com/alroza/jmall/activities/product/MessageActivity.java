/*
 * Builds the message hub screen, which sums up three feeds in three rows: Hyphenate chat, order
 * notices and system notices. onCreate registers with EventBus, binds the views, logs in to
 * Hyphenate from saved credentials when needed, and opens the xUtils database. Each onResume
 * refreshes the chat row from local conversations and redraws the order and system rows from the
 * database. It then fetches pushed notices from the server, saves them and redraws again. Incoming
 * chat messages arrive as MessageEvent posts and update the chat row on the main thread, and
 * tapping a row opens that feed's own screen.
 */
package com.alroza.jmall.activities.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.alroza.jmall.MyApplication;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.ConversationActivity;
import com.alroza.jmall.entities.Emoji;
import com.alroza.jmall.entities.dbbean.AppMessage;
import com.alroza.jmall.entities.dbbean.OrderMessage;
import com.alroza.jmall.entities.event.MessageEvent;
import com.alroza.jmall.utils.ApiDataHomeBase;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.util.LogUtil;
import org.xutils.ex.DbException;
import org.xutils.x;

public class MessageActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_chat_msg, ll_order_msg, ll_sys_msg;
    /**
     * Chat row views: getEMConversation greys the chat title, time and preview when nothing is
     * unread, but no code here sets them back to a dark color.
     */
    private TextView chat_title, chat_content, chat_time, order_title, order_time, order_content, //订单标题+订单更新时间+订单更新内容
            sys_title, sys_time, sys_content;   //系统消息标题+系统消息更新时间+系统消息更新内容
    private TextView un_read_messages, un_read_orders, un_read_sys;  //未读消息+未读订单消息+未读系统消息标记
    private List<OrderMessage> orderMsgList = new ArrayList<>();
    private List<AppMessage> appMsgList = new ArrayList<>();
    /**
     * Opened in onCreate and reopened by initData if still null; both the push callback and
     * initData write and read through it.
     */
    private DbManager dbManager;//数据库框架
    /**
     * Set to this in onCreate and used only to resolve color resources.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentLayout(R.layout.activity_message);
        // Registration here pairs with unregister in onDestroy, so getReceivedMessage gets events
        // for the whole life of the activity, including while it is paused.
        EventBus.getDefault().register(this);
        initView();
        // connectHXService runs before the database is opened; nothing in it touches dbManager.
        connectHXService();
        //实例化数据库管理器
        dbManager = x.getDb(MyApplication.getInstance().getDaoConfig());

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // All three refreshes run on every resume, so coming back from a feed screen that read or
        // deleted items redraws the rows; initData runs here and again after a successful push
        // fetch.
        getEMConversation();
        initData();
        getPushMessages();
    }

    /*
    * 拉取服务器推送的消息存入数据库(typeCode 01 开头为订单消息, 其它为系统消息), 再刷新页面
    * */
    private void getPushMessages() {
        // Without a saved token no request is made and the rows keep what initData just drew.
        String token = SharePrefUtil.getString(this, "token", "");
        if (TextUtils.isEmpty(token)) return;
        // The current device time, formatted to the second, is sent as the time argument of the
        // push list request.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        ApiDataHomeBase.getInstance().getJpushList(time, token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                JSONArray list = result.getJSONArray("list");
                for (int i = 0; i < list.length(); i++) {
                    // Every fetched notice is stored as unread by adding unRead=true to its JSON
                    // before mapping; for example typeCode "0102" is saved as an OrderMessage,
                    // while "0201" or "1" is saved as an AppMessage.
                    JSONObject msg = list.getJSONObject(i).put("unRead", true);
                    Class<?> table = msg.getString("typeCode").startsWith("01") ? OrderMessage.class : AppMessage.class;
                    try {
                        // fastjson maps the JSON fields onto the chosen entity class; a save that
                        // fails is logged and the loop goes on to the next notice.
                        dbManager.save(com.alibaba.fastjson.JSON.parseObject(msg.toString(), table));
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // Redraws the order and system rows so newly saved unread notices show with their
                // badges.
                initData();
            }

            // A failed fetch is ignored; the rows keep the database contents drawn before it.
            @Override
            public void onFail(JSONObject error) {
            }
        });
    }

    /*
    * 获得最近的一个消息作为聊天界面内容
    * */
    private void getEMConversation() {
        // Loads stored conversations into memory before counting unread messages across all of
        // them.
        EMClient.getInstance().chatManager().loadAllConversations();
        int unReadCnt = EMClient.getInstance().chatManager().getUnreadMsgsCount();     //获取未读消息数
        // With nothing unread the row is greyed with a placeholder, which is then replaced by a
        // preview of the newest message if any conversation has one; chat_time is not set here and
        // keeps its old text.
        if (unReadCnt == 0) {
            chat_title.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
            chat_time.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
            chat_content.setText("亲,还没有人与你聊天");
            chat_content.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
            un_read_messages.setVisibility(View.GONE);

            //查询最新消息所在的会话
            EMConversation conversation = getLatestConversation();
            if (conversation != null) {
                EMMessage lastMessage = conversation.getLastMessage();
                if (lastMessage != null) {
                    switch (lastMessage.getType()) {
                        case TXT:
                            EMTextMessageBody txtBody = (EMTextMessageBody) lastMessage.getBody();
                            // Only a text equal to a whole emoji code shows as [表情]; text that
                            // merely contains one among other characters is shown as is, and types
                            // other than text and image keep the placeholder.
                            if (getEmojiIndex(txtBody.getMessage()) >= 0) {
                                chat_content.setText("[表情]");
                            } else {
                                chat_content.setText(txtBody.getMessage());
                            }
                            break;
                        case IMAGE:
                            chat_content.setText("[图片]");
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (unReadCnt > 0) {
            EMConversation latestConversation = getLatestConversation();
            fillMsgView(latestConversation, unReadCnt);
        }
    }

    /*
    * 判断消息类型是否为表情
    * */
    private int getEmojiIndex(String txt) {
        // Linear scan over Emoji.emojiStr needing an exact whole-string match; returns the first
        // matching index or -1, and the caller only tests for a non-negative result.
        int emoji_num = Emoji.emojiStr.length;
        for (int i = 0; i < emoji_num; i++) {
            if (txt.equals(Emoji.emojiStr[i])) {
                return i;
            }
        }
        return -1;
    }

    /*
    * 获取最新消息所在的会话
    * */
    private EMConversation getLatestConversation() {
        // Keeps the conversation whose last message has the largest timestamp; starting at 0 and
        // comparing with > skips empty conversations, keeps the first one iterated on ties, and
        // returns null when no conversation has a message.
        long lastMsgTime = 0L;
        EMConversation latestConversation = null;
        Map<String, EMConversation> mapConversation = EMClient.getInstance().chatManager().getAllConversations();
        Iterator<String> iterator = mapConversation.keySet().iterator();
        while (iterator.hasNext()) {

            String key = iterator.next();
            EMConversation tempConversation = EMClient.getInstance().chatManager().getConversation(key);

            EMMessage message = tempConversation.getLastMessage();
            if (message != null) {
                if (message.getMsgTime() > lastMsgTime) {
                    lastMsgTime = message.getMsgTime();
                    latestConversation = tempConversation;
                }
            }
        }
        return latestConversation;
    }

    /*
    * 填充消息页面。传入未读来信的环信会话对象——>提取发件人，消息的时间，将这属性赋值到消息页面上
    * */
    private void fillMsgView(EMConversation latestConversation, int unReadCnt) {
        //只显示最新消息的发件人
        if (latestConversation.getUserName().equals("user_diaoyi")) {
            // The conversation and its last message are both dereferenced without checks, so
            // callers pass one holding at least one message; the user_diaoyi account gets a fixed
            // text, any other sender starts an asynchronous nickname lookup that replaces the
            // preview later.
            chat_content.setText("您有客服发来的未读消息");
        } else {
            getNickNameAndAvatar(latestConversation.getUserName());
        }

        //显示消息时间
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The message time is epoch milliseconds, shown with date and time in the device's default
        // time zone.
        Date date = new Date(latestConversation.getLastMessage().getMsgTime());
        chat_time.setText(simpleDateFormat.format(date));
        //显示未读消息标记
        un_read_messages.setVisibility(View.VISIBLE);
    }

    /*
    * 获取最新消息人的昵称和头像
    * */
    private void getNickNameAndAvatar(String user) {
        // The reply arrives later; on failure nothing changes, so the preview keeps its earlier
        // text, and only nickName is read from the result.
        ApiDataMemberAndItem.getInstance().getNickNameAndAvatar(user, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                // isNull is true both for a missing key and for a JSON null, and either falls back
                // to the generic unread text.
                if (!result.isNull("nickName")) {
                    chat_content.setText("您有" + result.optString("nickName") + "发来的未读消息");
                } else {
                    chat_content.setText("您有未读消息");
                }
            }

            @Override
            public void onFail(JSONObject error) {
            }
        });
    }

    /*
    * 接收到消息时，更新聊天消息相关view
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getReceivedMessage(MessageEvent event) {

        // Picks the message with the latest timestamp from the batch and shows the conversation
        // looked up by its sender, passing the batch size as the count; the list must hold at
        // least one message with a positive time, since lastMsg's sender is read without a check.
        long lastTime = 0L;
        EMMessage lastMsg = null;
        List<EMMessage> msgList = event.getMessages();
        for (EMMessage msg : msgList) {
            if (msg.getMsgTime() > lastTime) {
                lastTime = msg.getMsgTime();
                lastMsg = msg;
            }
        }
        EMConversation lastConversation = EMClient.getInstance().chatManager().getConversation(lastMsg.getFrom());

        fillMsgView(lastConversation, msgList.size());
    }

    /**
     * 数据库获取数据
     *
     */
    private void initData() {
        // A DbException anywhere in this block skips every later update, so a failure in the order
        // queries also leaves the system row as it was.
        try {
            if (dbManager == null) {
                dbManager = x.getDb(MyApplication.getInstance().getDaoConfig());
            }
            //日期显示格式：yyyy-MM-dd
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            //订单消息显示
            //查找未读条目第一个显示，都已读取则查找最新的日期订单消息显示
            OrderMessage unReadOrderMsg = dbManager.selector(OrderMessage.class)
                    .where("unRead", "=", true)
                    .orderBy("date", true)
                    .findFirst();
            // orderBy with true sorts date descending, so findFirst gives the newest unread order
            // notice; only when none is unread does the row fall back to the newest notice
            // overall, drawn grey and without the badge.
            if (unReadOrderMsg != null) {
                order_time.setText(sdf.format(unReadOrderMsg.getDate()));
                order_content.setText(unReadOrderMsg.getContent());
                un_read_orders.setVisibility(View.VISIBLE);

                //字体黑色
                order_time.setTextColor(ContextCompat.getColor(context, R.color.color_434343));
                order_title.setTextColor(ContextCompat.getColor(context, R.color.color_434343));
                order_content.setTextColor(ContextCompat.getColor(context, R.color.color_434343));

            } else {
                OrderMessage readOrderMsg = dbManager.selector(OrderMessage.class)
                        .orderBy("date", true)
                        .findFirst();
                un_read_orders.setVisibility(View.GONE);
                if (readOrderMsg != null) {
                    order_time.setText(sdf.format(readOrderMsg.getDate()));
                    order_content.setText(readOrderMsg.getContent());
                } else {
                    // With an empty table the time is cleared and a placeholder is shown.
                    order_time.setText("");
                    order_content.setText("亲,您没有订单消息");
                }
                //字体变灰
                order_time.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
                order_title.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
                order_content.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
            }


            //系统消息显示(未读优先)
            //查找未读条目第一个显示，都已读取则查找最新的日期消息显示
            AppMessage unReadAppMsg = dbManager.selector(AppMessage.class)
                    .where("unRead", "=", true)
                    .orderBy("date", true)
                    .findFirst();
            // Same rule as the order row, applied to AppMessage rows.
            if (unReadAppMsg != null) {
                sys_time.setText(sdf.format(unReadAppMsg.getDate()));
                sys_content.setText(unReadAppMsg.getContent());
                un_read_sys.setVisibility(View.VISIBLE);//显示未读标记

                //字体黑色
                sys_time.setTextColor(ContextCompat.getColor(context, R.color.color_434343));
                sys_title.setTextColor(ContextCompat.getColor(context, R.color.color_434343));
                sys_content.setTextColor(ContextCompat.getColor(context, R.color.color_434343));

            } else {
                un_read_sys.setVisibility(View.GONE);//不显示未读标记

                AppMessage readAppMsg = dbManager.selector(AppMessage.class)
                        .orderBy("date", true)
                        .findFirst();
                if (readAppMsg != null) {
                    sys_time.setText(sdf.format(readAppMsg.getDate()));
                    sys_content.setText(readAppMsg.getContent());
                } else {
                    sys_time.setText("");
                    sys_content.setText("亲,您没有系统消息");
                }
                //字体变灰
                sys_time.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
                sys_title.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
                sys_content.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
            }


        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Binds the views that getEMConversation and initData write into, so it must run before
        // the first onResume.
        setTitle(getString(R.string.message));

        ll_chat_msg = (LinearLayout) findViewById(R.id.ll_chat_msg);
        ll_chat_msg.setOnClickListener(this);
        chat_title = (TextView) findViewById(R.id.chat_title);
        chat_content = (TextView) findViewById(R.id.chat_content);
        chat_time = (TextView) findViewById(R.id.chat_time);
        un_read_messages = (TextView) findViewById(R.id.un_read_messages);

        ll_order_msg = (LinearLayout) findViewById(R.id.ll_order_msg);
        ll_order_msg.setOnClickListener(this);
        order_title = (TextView) findViewById(R.id.order_title);
        order_time = (TextView) findViewById(R.id.order_time);
        order_content = (TextView) findViewById(R.id.order_content);
        un_read_orders = (TextView) findViewById(R.id.un_read_orders);

        ll_sys_msg = (LinearLayout) findViewById(R.id.ll_sys_msg);
        ll_sys_msg.setOnClickListener(this);
        sys_title = (TextView) findViewById(R.id.sys_title);
        sys_time = (TextView) findViewById(R.id.sys_time);
        sys_content = (TextView) findViewById(R.id.sys_content);
        un_read_sys = (TextView) findViewById(R.id.un_read_sys);

    }

    @Override
    public void onClick(View view) {
        // Each row opens its own feed; on return onResume redraws all three rows.
        switch (view.getId()) {
            case R.id.ll_chat_msg:
                startActivity(new Intent(this, ConversationActivity.class));
                break;
            case R.id.ll_order_msg:
                startActivity(new Intent(this, MessageOrderActivity.class));
                break;
            case R.id.ll_sys_msg:
                startActivity(new Intent(this, MessageSysActivity.class));
                break;
        }
    }

    /*
    * 检查环信登录状态，未登录或未连接时用本地保存的账号登录
    * */
    private void connectHXService() {

        //判断是否登录环信以及是否连接环信
        if (!EMClient.getInstance().isLoggedInBefore() || !EMClient.getInstance().isConnected()) {
            //获取环信账号及密码
            String hx_name = SharePrefUtil.getString(this, "hx_name", "");
            String hx_pwd = SharePrefUtil.getString(this, "he_pwd", "");
            // The name is read from key hx_name and the password from key he_pwd; login is tried
            // only when both are non-empty.
            if (!TextUtils.isEmpty(hx_name) && !TextUtils.isEmpty(hx_pwd)) {
                //hx登录
                hx_login(hx_name, hx_pwd);
            }
        }

    }

    /*
    * 环信服务:登录账号
    * @param hx_name   环信账号
    * @param hx_pwd    环信密码
    * */
    private void hx_login(String hx_name, String hx_pwd) {
        // Login is asynchronous; on success it loads groups and conversations but does not redraw
        // the chat row, which updates on the next resume or MessageEvent, while errors are only
        // logged and progress is ignored.
        EMClient.getInstance().login(hx_name, hx_pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                //同步加载聊天组表
                EMClient.getInstance().groupManager().loadAllGroups();
                //同步加载会话列表
                EMClient.getInstance().chatManager().loadAllConversations();
                LogUtil.i("登录环信 --->> 登录聊天服务器成功！");
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                //登录失败
                LogUtil.i("登录环信 --->> 登录聊天服务器失败！" + message);
            }
        });
    }

}
