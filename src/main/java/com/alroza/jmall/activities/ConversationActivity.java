/*
 * Lists chat conversations that have at least one message, newest first. The list is rebuilt from
 * the chat client on resume, on each incoming-message event and after a delete. The list object is
 * shared with the adapter and is only cleared and refilled, never replaced, so
 * notifyDataSetChanged sees the new rows. A tap opens the chat with that user, a long press marks
 * a row for deletion, and the adapter's delete callback removes that conversation through the chat
 * manager.
 */
package com.alroza.jmall.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.adapters.ConversationAdapter;
import com.alroza.jmall.entities.event.MessageEvent;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聊天会话列表: 最新消息在前, 点击进入聊天, 长按显示删除
 */
public class ConversationActivity extends BaseActivity {
    private List<EMConversation> conversationList = new ArrayList<>();
    private ConversationAdapter adapter;
    private TextView tv_prompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_recycler_message);
        setTitle("聊天消息");
        // Registered here and unregistered only in onDestroy, so message events still arrive while
        // the screen is in the background.
        EventBus.getDefault().register(this);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ConversationAdapter(this, conversationList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ConversationAdapter.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(ConversationActivity.this, ChatActivity.class);
                // Positions index conversationList directly, which matches the adapter rows
                // because both use the same list.
                intent.putExtra(ChatActivity.CHATTO_NAME, conversationList.get(position).getUserName());
                startActivity(intent);
            }
        });
        adapter.setOnItemLongClickListener(new ConversationAdapter.MyItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int postion) {
                adapter.setDeletePosition(postion);
            }
        });
        adapter.setItemDeleteListener(new ConversationAdapter.ItemDeleteListener() {
            @Override
            public void onItemDelete(int position) {
                // A negative position is ignored rather than used to index the list.
                if (position < 0) return;
                EMClient.getInstance().chatManager().deleteConversation(conversationList.get(position).getUserName(), true);
                refresh();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery lets refresh touch views even though the event is posted from the chat
     * client's listener.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getReceivedMessage(MessageEvent event) {
        refresh();
    }

    /*
    * 重新读取有消息的会话, 按最后一条消息时间倒序
    * */
    private void refresh() {
        conversationList.clear();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations without a last message are skipped; the comparator below relies on
            // this, because it calls getLastMessage on both sides.
            if (conversation.getLastMessage() != null) {
                conversationList.add(conversation);
            }
        }
        Collections.sort(conversationList, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                // Arguments are swapped to sort descending: c1 at time 100 and c2 at time 200 give
                // compare(200, 100) > 0, so the newer c2 comes first.
                return Long.compare(c2.getLastMessage().getMsgTime(), c1.getLastMessage().getMsgTime());
            }
        });
        adapter.notifyDataSetChanged();
        // The prompt shows only when the rebuilt list is empty.
        tv_prompt.setVisibility(conversationList.isEmpty() ? View.VISIBLE : View.GONE);
        tv_prompt.setText("亲,还没有人与你聊天");
    }
}
