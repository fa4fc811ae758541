/*
 * Drives the message screen against the shared test server to check two rules. A lapsed token
 * pulls nothing and leaves the server's unread count alone, while a valid token pulls each pending
 * message once. It also checks that system messages can be deleted one at a time or all together,
 * both on screen and in the local xUtils database, which is emptied before each test.
 */
package com.alroza.jmall.activities.product;

import static com.alroza.jmall.activities.product.MessageCentreTest.placeOrder;
import static com.alroza.jmall.activities.product.MessageCentreTest.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.MyApplication;
import com.alroza.jmall.R;
import com.alroza.jmall.entities.dbbean.AppMessage;
import com.alroza.jmall.utils.SharePrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reuses MessageCentreTest's emptyDb so each test starts with no local AppMessage rows; the
     * deletion test's counts of 2, then 1, then 0 depend on this.
     */
    @Before
    public void emptyDb() throws Exception {
        new MessageCentreTest().emptyDb();
    }

    @Test
    public void aLapsedLoginGetsNothingAndTheServerKeepsTheMessages() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13790000031", "pwd111");
        // Replaces the token that logIn saved with one the server never issued, so the screen's
        // message requests carry an unknown token.
        SharePrefUtil.saveString(context, "token", "lapsed");
        app.start(MessageActivity.class);
        assertEquals("亲,您没有订单消息", app.text("order_content"));
        assertEquals("亲,您没有系统消息", app.text("sys_content"));
        assertEquals(View.GONE, app.view("un_read_sys").getVisibility());
        // the two coupon notices are still unread on the server: the home badge shows them
        String token = AppDriver.server().token("13790000031");
        // pushNum from index/info counts the user's unread pushes; it is still 2 here because the
        // failed pull consumed none.
        assertEquals(2, post("jm_imall_basefront/index/info", token, "{}").getIntValue("pushNum"));

        // pulled once, they are not sent again; a new order is
        SharePrefUtil.saveString(context, "token", token);
        app.start(MessageActivity.class);
        // The pull is asynchronous, so the test waits for the system-message badge instead of
        // checking it at once.
        assertTrue(app.await(() -> app.view("un_read_sys").getVisibility() == View.VISIBLE));
        assertEquals(0, post("jm_imall_basefront/index/info", token, "{}").getIntValue("pushNum"));
        placeOrder(token);
        assertEquals(1, post("jm_imall_basefront/index/info", token, "{}").getIntValue("pushNum"));
        // A total of 3 is the two coupon notices plus the new order message: pulling them marked
        // them as sent but did not remove them from the list.
        assertEquals(3, post("jm_imall_basefront/msg/list", token, "{startPage:1,pageSize:10}").getIntValue("total"));
    }

    @Test
    public void systemMessagesCanBeDeletedOneByOneOrAllAtOnce() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13790000032", "pwd111");
        app.start(MessageActivity.class);
        assertTrue(app.await(() -> app.view("un_read_sys").getVisibility() == View.VISIBLE));
        app.click("ll_sys_msg");
        RecyclerView list = (RecyclerView) app.view("recycler_message");
        assertEquals(2, list.getAdapter().getItemCount());
        // The long click comes before the tap on iv_del, and settle lets the row redraw between
        // the two.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        app.settle();
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_del).performClick();
        app.settle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Counts AppMessage rows in the app's own database, showing that the delete reached local
        // storage and not just the adapter.
        assertEquals(1, x.getDb(MyApplication.getInstance().getDaoConfig()).selector(AppMessage.class).count());

        app.click("tv_right");
        // The clear-all button asks for confirmation in a dialog; nothing is deleted until
        // btn_confirm is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        app.settle();
        // This prompt uses a full-width comma, unlike the order and system prompts checked in the
        // first test, and the comparison is exact.
        assertEquals("亲，您没有系统消息", app.text("tv_prompt"));
        assertEquals(0, x.getDb(MyApplication.getInstance().getDaoConfig()).selector(AppMessage.class).count());
    }
}
