/*
 * Runs a one-to-one chat screen on the Hyphenate chat SDK. onCreate reads the chat partner and the
 * saved token, logs in to the chat server when no session is connected, and binds the
 * conversation's messages to a RecyclerView. The shared messages list feeds the adapter: outgoing
 * messages are appended by sendMessage, incoming ones arrive as a MessageEvent on EventBus, and
 * older history is prepended when the user pulls to refresh, through the handler. Each send first
 * passes through sendExtMessage, which attaches the sender's profile and any product or order
 * number. Sending needs a non-empty stored token, and a product bundle in the intent is sent as a
 * card message when the screen opens.
 */
package com.alroza.jmall.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.alroza.jmall.MyApplication;
import com.alroza.jmall.R;
import com.alroza.jmall.adapters.EaseMessageAdapter;
import com.alroza.jmall.entities.event.MessageEvent;
import com.alroza.jmall.entities.event.PictureEvent;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.ChatInputMenu;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * Implements OnLayoutChangeListener so that resizes of the root layout, as when the soft keyboard
 * opens or closes, can keep the newest message in view.
 */
public class ChatActivity extends BaseActivity implements View.OnLayoutChangeListener {
    private RecyclerView mRecyclerView;
    private ChatInputMenu input_menu;
    private SwipeRefreshLayout chat_swipe_loading;
    private RelativeLayout root_layout;
    private EaseMessageAdapter messageAdapter;
    /**
     * initData replaces this list with the one from conversation.getAllMessages() and builds the
     * adapter over that same reference. Later code adds to it and then notifies the adapter.
     */
    private List<EMMessage> messages = new ArrayList<>();
    private LoadingDialog loadingDialog = new LoadingDialog();
    /**
     * Chat-server login name and password, read from shared preferences in connectHXService.
     */
    private String hx_name, hx_pwd;
    private EMConversation conversation;
    /**
     * Empty means the user is not logged in. Text, image and product-card sends are all skipped in
     * that case.
     */
    private String userToken = "";  // token
    private String chatTo_name;
    /**
     * Each value is taken from the WAREINFO bundle only when it is non-empty. A value left null is
     * simply left out of the card JSON.
     */
    private String produce_name, price, picture_url; // 传递的商品信息
    public static final String CHATTO_NAME = "chatTo_name";
    /**
     * Partner name of the service account. That chat gets a fixed title and skips the nickname
     * lookup.
     */
    public static final String SERVICE_NAME = "user_diaoyi";
    public static final String WAREINFO = "wareInfo";
    public static final String WARE_NAME = "ware_name";
    public static final String PRICE = "price";
    public static final String PICTURE_URL = "picture_url";
    public static final String PRODUCT_NO = "productno";
    public static final String ORDER_NO = "orderno";
    public static final String DESIGNER_NAME = "designer_name";
    private String productNo, orderNo;
    private String designerUserName;
    /**
     * keyHeight is set in initView to a third of the screen height. For example, a 1920 px screen
     * gives 640, so a change of more than 640 px in the root layout's bottom edge counts as the
     * keyboard opening or closing.
     */
    private int screenHeight = 0;
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    private String nickName;
    private String headerPath, phone;
    private String designerAvatarPath;
    /**
     * Path of the last image picked through a PictureEvent.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_chat);
        // Stays registered for the life of the activity and is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        // Must run first: chatTo_name addresses the conversation in initData and every outgoing
        // message.
        getUserName();
        getAvatarPath();
        connectHXService();
        // initView has to come before initData, which attaches the layout manager and adapter to
        // the views found here.
        initView();
        initData();
    }

    private void connectHXService() {
        // Without a token there is no login attempt, and the screen still loads the local
        // conversation.
        if(TextUtils.isEmpty(userToken)){
            Toast.makeText(this, "亲，请先登录", Toast.LENGTH_SHORT).show();
        } else {
            // A login starts only when the SDK has no earlier session or is currently
            // disconnected. Otherwise the existing session is reused.
            if (!EMClient.getInstance().isLoggedInBefore() || !EMClient.getInstance().isConnected()) {
                loadingDialog.show(getSupportFragmentManager(), "chat");
                hx_name = SharePrefUtil.getString(this, "hx_name", "");
                hx_pwd = SharePrefUtil.getString(this, "he_pwd", "");
                Log.d("ChatActivity", hx_name);
                // Missing credentials close the dialog at once. When credentials are present, the
                // dialog stays up until hx_login's callback closes it.
                if (!TextUtils.isEmpty(hx_name) && !TextUtils.isEmpty(hx_pwd)) {
                    hx_login(hx_name, hx_pwd);
                } else {
                    loadingDialog.dismiss();
                }
            }
        }
    }

    /**
     * 登录环信
     */
    private void hx_login(String hx_name, String hx_pwd) {
        // The SDK reports back asynchronously, and both the success and error paths close the
        // loading dialog.
        EMClient.getInstance().login(hx_name, hx_pwd, new EMCallBack() {
            @Override
            public void onSuccess() {
                // After a successful login, groups and conversations are loaded into the SDK's
                // memory.
                EMClient.getInstance().groupManager().loadAllGroups();
                EMClient.getInstance().chatManager().loadAllConversations();

                LogUtil.i("登录环信 --->> 登录聊天服务器成功！");
                loadingDialog.dismiss();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                LogUtil.i("登录环信 --->> 登录聊天服务器失败！" + message);
                handler.sendEmptyMessage(3);
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * 获取聊天记录
     */
    private void initData() {
        LogUtil.i("EM to user name : " + chatTo_name);
        // The final true asks the SDK to create the conversation if none exists for chatTo_name
        // yet.
        conversation = EMClient.getInstance().chatManager().getConversation(chatTo_name, EMConversation.EMConversationType.Chat, true);
        messages = conversation.getAllMessages();
        LogUtil.i("EM All Msg Count: " + conversation.getAllMsgCount());
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(manager);
        messageAdapter = new EaseMessageAdapter(this, messages, conversation);
        mRecyclerView.setAdapter(messageAdapter);
        // The list opens scrolled to the newest message.
        mRecyclerView.scrollToPosition(messages.size() - 1);

        /**
         * 将所有消息都设置为已读
         */
        conversation.markAllMessagesAsRead();

        /*********************************** 传递的产品图片、标题、描述、type *****************************/
        // 产品编号
        if (!TextUtils.isEmpty(getIntent().getStringExtra(PRODUCT_NO))) {
            // Product and order numbers are kept for sendExtMessage, which attaches them to every
            // outgoing message.
            productNo = getIntent().getStringExtra(PRODUCT_NO);
        }
        // 订单编号
        if (!TextUtils.isEmpty(getIntent().getStringExtra(ORDER_NO))) {
            orderNo = getIntent().getStringExtra(ORDER_NO);
        }
        // 发送订单信息
        Bundle bundle = getIntent().getBundleExtra(WAREINFO);
        // A product card is sent only when the intent carries a WAREINFO bundle and the user is
        // logged in.
        if (bundle != null) {
            if (!TextUtils.isEmpty(userToken)) {
                if (!TextUtils.isEmpty(bundle.getString(WARE_NAME))) {
                    produce_name = bundle.getString(WARE_NAME);
                }
                if (!TextUtils.isEmpty(bundle.getString(PRICE))) {
                    price = bundle.getString(PRICE);
                }
                if (!TextUtils.isEmpty(bundle.getString(PICTURE_URL))) {
                    picture_url = bundle.getString(PICTURE_URL);
                }
                sendPictureTxtMessage(produce_name, price, picture_url);
            }
        }
    }

    /**
     * Delegates to the adapter. The refresh listener reads position 0 as the oldest loaded message
     * and pages further back from it.
     */
    public EMMessage getItem(int position) {
        return messageAdapter.getItem(position);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.message_list);
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        input_menu = (ChatInputMenu) findViewById(R.id.input_menu);
        chat_swipe_loading = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_loading);
        chat_swipe_loading.setColorSchemeResources(R.color.green, R.color.yellow, R.color.red, R.color.text_blue);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

        chat_swipe_loading.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no first message or no message id, there is no anchor to page from, so the
                // spinner stops at once.
                if (getItem(0) == null || TextUtils.isEmpty(getItem(0).getMsgId())) {
                    chat_swipe_loading.setRefreshing(false);
                    Toast.makeText(ChatActivity.this, "暂无消息", Toast.LENGTH_SHORT).show();
                } else {
                    // Loads up to 20 messages older than the current first one from the local
                    // database.
                    List<EMMessage> more_messages = conversation.loadMoreMsgFromDB(getItem(0).getMsgId(), 20);
                    LogUtil.i("EM onRefresh getAllMsgCount : " + conversation.getAllMsgCount());
                    LogUtil.i("EM getAllMessages : " + conversation.getAllMessages().size());

                    // The page is delivered to the handler as what 2 one second later, so the
                    // spinner stays visible for a moment and the list changes on the handler's
                    // thread.
                    Message message = new Message();
                    message.obj = more_messages;
                    message.what = 2;
                    handler.sendMessageDelayed(message, 1000);
                }
            }
        });

        input_menu.setChatInputMenuListener(new ChatInputMenu.myChatInputListener() {
            @Override
            public void onSendBtnClicked(String content) {
                // Text is sent only for a logged-in user.
                if(!TextUtils.isEmpty(userToken)){
                    sendTextMessage(content);
                } else {
                    Toast.makeText(ChatActivity.this, "亲，请先登录", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onSendImageClicked() {

            }
        });
    }

    /**
     * 获取聊天对象的用户名
     */
    public void getUserName() {
        // The title is chosen in one of three ways. The service account gets a string resource, a
        // DESIGNER_NAME extra is shown as it is, and any other partner is looked up by
        // setNickNameHeadUrl, which sets the title later.
        chatTo_name = getIntent().getStringExtra(CHATTO_NAME);
        if(!TextUtils.isEmpty(chatTo_name) && chatTo_name.equals(SERVICE_NAME)) {
            setTitle(R.string.online_service);
        } else if(getIntent().hasExtra(DESIGNER_NAME)) {
            designerUserName = getIntent().getStringExtra(DESIGNER_NAME);
            setTitle(designerUserName);
        } else {
            setNickNameHeadUrl(chatTo_name);
        }
    }

    /**
     * 获取头像，nickname
     */
    public void getAvatarPath() {
        // userToken is set here, before connectHXService and initData, which both test it to
        // decide whether the user is logged in.
        userToken = SharePrefUtil.getString(this, "token", "");
        // The callback fills headerPath and nickName later. Messages sent before it returns carry
        // neither, because sendExtMessage skips empty values.
        ApiDataMemberAndItem.getInstance().memberInfoHttp(userToken, new HttpCallBack() {

            @Override
            public void onOk(JSONObject result) {
                if (!result.isNull("avatarPath")) {
                    headerPath = result.optString("avatarPath");
                }
                // headerPath may still be null here. The default header icon resource is passed
                // along with it.
                setRightImage(R.mipmap.icon_header_default, headerPath);
                if (!result.isNull("nickName")) {
                    nickName = result.optString("nickName");
                }
            }

            @Override
            public void onFail(JSONObject error) {
            }
        });
    }

    /**
     * 1：刷新列表并滚动到最后一条；2：插入加载到的历史消息
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshSelectLast();
                    break;
                case 2:
                    chat_swipe_loading.setRefreshing(false);
                    // msg.obj holds the older-message list posted by the refresh listener.
                    List<EMMessage> more_messages = (List<EMMessage>) msg.obj;

                    if (more_messages.size() > 0) {
                        // Inserting at 0 and notifying only that range keeps the existing rows in
                        // place. For example, 20 older messages become positions 0 to 19, and the
                        // former first row moves to 20.
                        messages.addAll(0, more_messages);
                        messageAdapter.notifyItemRangeInserted(0, more_messages.size());
                    } else {
                        Toast.makeText(ChatActivity.this, "已经没有消息了", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // showNotifyFlag is cleared while this screen is in front and set again in onPause.
        MyApplication.getInstance().showNotifyFlag = false;
        // Starts the keyboard-detection callback on the root layout.
        root_layout.addOnLayoutChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.getInstance().showNotifyFlag = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        root_layout.removeOnLayoutChangeListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void headerIconEvent(PictureEvent event) {
        // Only the first path in the picked list is sent, as an image message. A null or empty
        // list is ignored.
        if (event.getPicList() != null && event.getPicList().size() > 0) {
            if (!TextUtils.isEmpty(userToken)) {
                path = event.getPicList().get(0);
                sendImageMessage(path);
            } else {
                Toast.makeText(this, "亲，请先登录", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getReceivedMessage(MessageEvent event) {
        if (event.getMessages() != null && event.getMessages().size() > 0) {
            for (EMMessage msg : event.getMessages()) {
                // Only messages from the current partner are added. Other senders in the same
                // batch are skipped.
                if (msg.getFrom().equals(chatTo_name)) {
                    messages.add(msg);
                }
            }
            // The refresh is posted as what 1 after 500 ms for any non-empty batch, even when no
            // message in it matched.
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * 刷新RecyclerView并滚动到最后一条
     */
    private void refreshSelectLast() {
        // Scrolls to size - 1 only when the list has messages; an empty list is just refreshed.
        if (messageAdapter == null) {
            // Builds an adapter over messages if none exists yet.
            messageAdapter = new EaseMessageAdapter(this, messages, conversation);
        }
        messageAdapter.notifyDataSetChanged();
        if (messages.size() > 0) {
            mRecyclerView.smoothScrollToPosition(messages.size() - 1);
        }
        conversation.markAllMessagesAsRead(); // 设置为已读
    }


    /**
     * 发送文字消息
     */
    private void sendTextMessage(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Empty text is dropped without sending.
            EMMessage message = EMMessage.createTxtSendMessage(content, chatTo_name);
            sendMessage(message);
        }
    }


    /**
     * 发送图片消息
     */
    private void sendImageMessage(String imagePath) {
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, chatTo_name);
        sendMessage(message);
    }

    /**
     * 发送商品消息
     */
    private void sendPictureTxtMessage(String produce_name, String price, String picture_url) {
        // The body is fixed text. The card data travels in the msgtype attribute as an object
        // under the key order, which isPictureTxtMessage later recognises.
        EMMessage message = EMMessage.createTxtSendMessage("商品消息", chatTo_name);

        JSONObject jsonMsgType = new JSONObject();
        JSONObject jsonTrack = new JSONObject();
        try {
            if(!TextUtils.isEmpty(produce_name)){
                // The product name fills both title and desc.
                jsonTrack.put("title", produce_name);
                jsonTrack.put("desc", produce_name);
            }
            if (!TextUtils.isEmpty(price)) {
                // The price gets a currency sign in front, so "99" becomes "￥99".
                jsonTrack.put("price", "￥" + price);
            }
            // Both branches set item_url. Only img_url differs, and a fixed image is used when no
            // picture URL was passed.
            if (!TextUtils.isEmpty(picture_url)) {
                jsonTrack.put("img_url", picture_url);
                jsonTrack.put("item_url", "https://www.mall.example/");
            } else {
                jsonTrack.put("img_url", "http://d01.res.meilishuo.net/pic/_o/c2/ae/66d6953740c333d98a8dcb77555a_1200_1200.jpg");
                jsonTrack.put("item_url", "https://www.mall.example/");
            }
            jsonMsgType.put("order", jsonTrack);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        message.setAttribute("msgtype", jsonMsgType);
        sendMessage(message);
    }

    /**
     * 为消息添加扩展属性（用户信息、产品编号、订单编号）
     */
    private void sendExtMessage(EMMessage message) {
        // Changes the message in place and sends nothing itself. user_info is attached even when
        // empty, while productno and orderno are set only when present.
        JSONObject jsonUserName = new JSONObject();
        // The phone number is read again from preferences on each send.
        phone = SharePrefUtil.getString(this, "phone", "");
        try {
            if (!TextUtils.isEmpty(nickName)) {
                jsonUserName.put("username", nickName);
            }
            if (!TextUtils.isEmpty(headerPath)) {
                jsonUserName.put("avatarURLPath", headerPath);
            }
            if (!TextUtils.isEmpty(phone)) {
                jsonUserName.put("account", phone);
            }
            if (!TextUtils.isEmpty(productNo)) {
                message.setAttribute("productno", productNo);
            }
            // 自定义扩展属性
            if (!TextUtils.isEmpty(orderNo)) {
                message.setAttribute("orderno", orderNo);
            }
            message.setAttribute("user_info", jsonUserName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage(EMMessage message) {
        if (message != null) {
            // The order matters. Attributes go on first so that they travel with the message, then
            // the SDK send, then the local list and a scroll to the new last row. No send callback
            // is set, so the row appears whatever the send result.
            sendExtMessage(message);
            EMClient.getInstance().chatManager().sendMessage(message);
            messages.add(message);
            refreshSelectLast();
        }
    }

    /**
     * 判断是否为商品（图文）消息
     */
    public boolean isPictureTxtMessage(EMMessage message) {
        // Returns true when the msgtype attribute is a JSON object holding a track or an order
        // key. A HyphenateException from reading the attribute counts as false.
        boolean result = true;
        try {
            JSONObject jsonObj = message.getJSONObjectAttribute("msgtype");
            if ((jsonObj != null && jsonObj.has("track")) || (jsonObj != null && jsonObj.has("order"))) {
                result = true;
            } else {
                result = false;
            }
        } catch (HyphenateException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 软件盘与recyclerView的逻辑
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Both bottoms must be non-zero, which skips the first layout pass. A drop or a rise of
        // the bottom edge by more than keyHeight scrolls to the last message. With keyHeight 640,
        // a bottom moving from 1920 to 1100 (820 px) triggers the scroll, while a 100 px change
        // does not.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            //输入法弹起
            if (messages.size() > 0) {
                mRecyclerView.smoothScrollToPosition(messages.size() - 1);
            }
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            if (messages.size() > 0) {
                mRecyclerView.smoothScrollToPosition(messages.size() - 1);
            }
        }
    }


    /**
     * 根据环信id，查询nickname，和headpath
     */
    private void setNickNameHeadUrl(final String userName) {
        // Empty names and the service account are skipped. The title falls back to the raw user
        // name when nickName is null or the request fails.
        if (!TextUtils.isEmpty(userName) && !userName.equals(SERVICE_NAME)) {
            ApiDataMemberAndItem.getInstance().getNickNameAndAvatar(userName, new HttpCallBack() {
                @Override
                public void onOk(JSONObject result) throws JSONException {
                    if (!result.isNull("nickName")) {
                        setTitle(result.optString("nickName"));
                    } else {
                        setTitle(userName);
                    }
                    // Redraws the message rows once the lookup returns.
                    messageAdapter.notifyDataSetChanged();
                    LogUtil.i("setNickNameHeadUrl --->>>" + result.toString() + result.optString("nickName"));
                }

                @Override
                public void onFail(JSONObject error) {
                    setTitle(userName);
                }
            });
        }
    }
}
