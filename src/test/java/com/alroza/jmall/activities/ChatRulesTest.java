/*
 * Checks the chat's rules against the chat SDK client running in the same process: a guest can't
 * send, a reply stays unread until its chat is opened, an emoji is listed as a placeholder but
 * arrives as its character, a conversation can be deleted, and a text to another account leaves an
 * open empty chat alone. Each test logs the chat client out first, so it starts with no chat
 * account signed in. Member screens go through AppDriver, and the service side is played by
 * signing the same client into ChatActivity.SERVICE_NAME with login.
 */
package com.alroza.jmall.activities;

import static com.alroza.jmall.activities.ChatWithServiceTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.product.MessageActivity;
import com.alroza.jmall.utils.SharePrefUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {

    @Test
    public void withoutLoginNothingIsSent() throws Exception {
        EMClient.getInstance().logout(true);
        AppDriver app = new AppDriver();
        // No member logs in here, so this call only makes sure the shop server is up before the
        // chat opens.
        AppDriver.server();
        app.start(ChatWithServiceTest.toService());
        assertEquals("亲，请先登录", ShadowToast.getTextOfLatestToast());
        // Opening the chat already showed the login toast; clearing it proves that the send itself
        // raised the toast again.
        ShadowToast.reset();
        app.type("et_sendmessage", "在吗");
        app.click("btn_send");
        assertEquals("亲，请先登录", ShadowToast.getTextOfLatestToast());
        // The typed text was never added as a message, so the list stays empty.
        assertEquals(0, ((RecyclerView) app.view("message_list")).getAdapter().getItemCount());
    }

    @Test
    public void aReplyFromTheServiceIsUnreadUntilTheChatIsOpened() throws Exception {
        EMClient.getInstance().logout(true);
        AppDriver app = new AppDriver();
        app.logIn("13790000021", "pwd111");
        // The member's chat account name is stored under "hx_name". The reply is staged from the
        // service side by logging in as the service, sending to that name and logging out again
        // before the member's screens open.
        String me = SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "hx_name", "");
        login(ChatActivity.SERVICE_NAME);
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("您好，请问有什么可以帮您", me));
        EMClient.getInstance().logout(true);

        app.start(MessageActivity.class);
        // Polls until the message screen's summary reports the unread service message.
        assertTrue(app.await(() -> app.text("chat_content").equals("您有客服发来的未读消息")));
        assertEquals(View.VISIBLE, app.view("un_read_messages").getVisibility());
        app.click("ll_chat_msg");
        RecyclerView list = (RecyclerView) app.view("recycler_message");
        // The badge counts the single staged reply.
        assertEquals("1", row(list, 0, R.id.un_read_messages).getText().toString());
        assertEquals("您好，请问有什么可以帮您", row(list, 0, R.id.message).getText().toString());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle();
        RecyclerView chat = (RecyclerView) app.view("message_list");
        assertEquals("您好，请问有什么可以帮您", row(chat, 0, R.id.tv_chatfromcontent).getText().toString());
        // Opening the chat marks the reply read, so the SDK's unread total drops to zero.
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMsgsCount());
    }

    @Test
    public void anEmojiShowsAsItsPictureAndAConversationCanBeDeleted() throws Exception {
        EMClient.getInstance().logout(true);
        AppDriver app = new AppDriver();
        app.logIn("13790000022", "pwd111");
        String me = SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "hx_name", "");
        app.start(ChatWithServiceTest.toService());
        app.click("iv_face");
        ((ViewGroup) app.view("ll_face")).getChildAt(5).performClick();
        app.settle();

        app.start(ConversationActivity.class);
        RecyclerView list = (RecyclerView) app.view("recycler_message");
        // The conversation list shows the placeholder text for the emoji, not the emoji itself.
        assertEquals("[表情]", row(list, 0, R.id.message).getText().toString());
        // A long press reveals the row's delete bar, and its delete icon removes the conversation
        // from both the list and the SDK.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        app.settle();
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_del).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_del).performClick();
        app.settle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("亲,还没有人与你聊天", app.text("tv_prompt"));
        assertNull(EMClient.getInstance().chatManager().getConversation(ChatActivity.SERVICE_NAME));

        // the service receives the emoji as its picture
        login(ChatActivity.SERVICE_NAME);
        // Signed in as the service, this opens a chat with the member's chat name to see what
        // actually arrived.
        app.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra(ChatActivity.CHATTO_NAME, me));
        RecyclerView chat = (RecyclerView) app.view("message_list");
        // The received text is the single character built from code point 0x1F44D, not the
        // placeholder.
        assertEquals(new String(Character.toChars(0x1F44D)), row(chat, 0, R.id.tv_chatfromcontent).getText().toString());
    }

    @Test
    public void aTextForAnotherChatLeavesAnEmptyChatAsItIs() throws Exception {
        EMClient.getInstance().logout(true);
        AppDriver app = new AppDriver();
        app.logIn("13790000031", "pwd111");
        // The chat account name is stored only after login finishes, so the test waits for it
        // before reading it.
        assertTrue(app.await(() -> !SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "hx_name", "").isEmpty()));
        String me = SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "hx_name", "");
        app.start(ChatWithServiceTest.toService());
        // a text to the user's own account arrives while the chat with the service has no messages
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("备忘", me));
        app.settle();
        // The incoming text belongs to another conversation, so the service chat still shows no
        // rows.
        assertEquals(0, ((RecyclerView) app.view("message_list")).getAdapter().getItemCount());
    }

    /**
     * Signs the shared chat client into this account with the password "pwd". The callbacks are
     * empty, so a failed login is silent, and only the caller's later assertions show that it
     * worked.
     */
    static void login(String account) {
        EMClient.getInstance().login(account, "pwd", new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
            }

            public void onProgress(int progress, String status) {
            }
        });
    }
}
