package com.alroza.jmall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.product.MessageActivity;
import com.alroza.jmall.utils.SharePrefUtil;
import com.hyphenate.chat.EMClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatWithServiceTest {

    @Test
    public void sendsTwoTextsAndSeesThemInTheChatAndTheConversationList() throws Exception {
        EMClient.getInstance().logout(true);
        AppDriver app = new AppDriver();
        app.logIn("13790000011", "pwd111");
        // the chat account arrives after the login screen has closed; the chat logs in with it
        assertTrue(app.await(() -> !SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "hx_name", "").isEmpty()));
        app.start(toService());
        assertEquals("在线客服", app.text("tv_title"));
        app.type("et_sendmessage", "你好");
        app.click("btn_send");
        app.type("et_sendmessage", "戒指可以刻字吗");
        app.click("btn_send");
        RecyclerView chat = (RecyclerView) app.view("message_list");
        // Each press of send adds one row.
        assertEquals(2, chat.getAdapter().getItemCount());
        assertEquals("你好", row(chat, 0, R.id.tv_chattocontent).getText().toString());
        assertEquals("戒指可以刻字吗", row(chat, 1, R.id.tv_chattocontent).getText().toString());

        // the user's list: the service, its last text, nothing unread (both were sent by the user)
        app.start(MessageActivity.class);
        app.click("ll_chat_msg");
        RecyclerView list = (RecyclerView) app.view("recycler_message");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("客服", row(list, 0, R.id.name).getText().toString());
        assertEquals("戒指可以刻字吗", row(list, 0, R.id.message).getText().toString());
        // Zero unread hides the badge as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row(list, 0, R.id.un_read_messages).getVisibility());

        // the service account's list: the user's two texts unread
        ChatRulesTest.login(ChatActivity.SERVICE_NAME);
        app.start(ConversationActivity.class);
        list = (RecyclerView) app.view("recycler_message");
        // Both texts came from the member, so the service side counts 2 unread.
        assertEquals("2", row(list, 0, R.id.un_read_messages).getText().toString());
        // The expected name ends with the phone's last four digits, 0011. It is polled for because
        // the name arrives later than the row.
        assertTrue(app.await(() -> "用户0011".equals(row((RecyclerView) app.view("recycler_message"), 0, R.id.name).getText().toString())));
    }

    /** The chat with customer service as the code opens it (nothing in the tree starts ChatActivity). */
    static Intent toService() {
        // Sending to SERVICE_NAME opens the customer-service chat.
        return new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.CHATTO_NAME, ChatActivity.SERVICE_NAME);
    }

    /** A view of the row at this position, once the list has laid it out. */
    static TextView row(RecyclerView list, int position, int id) {
        // The result of await is ignored. If the row never appears, the next line throws a
        // NullPointerException.
        new AppDriver().await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
