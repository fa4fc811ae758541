/*
 * Checks the message centre against messages the server generates. The test places an unpaid order
 * through raw gateway calls, opens the centre, and expects the order and coupon notices with
 * unread markers. It opens the order list and taps its row, then reopens the centre to find only
 * the system marker left. Messages are also kept in a local xUtils database, which is emptied
 * before each test.
 */
package com.alroza.jmall.activities.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.MyApplication;
import com.alroza.jmall.R;
import com.alroza.jmall.entities.dbbean.AppMessage;
import com.alroza.jmall.entities.dbbean.OrderMessage;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    /** The message DB outlives a test in this JVM: each test starts from an empty one, as a new install does. */
    @Before
    public void emptyDb() throws Exception {
        // Both message tables are cleared before every test; rows left over from an earlier test
        // would change the counts and the unread markers.
        x.getDb(MyApplication.getInstance().getDaoConfig()).delete(OrderMessage.class);
        x.getDb(MyApplication.getInstance().getDaoConfig()).delete(AppMessage.class);
    }

    @Test
    public void showsTheOrderAndSystemMessagesTheServerSendsAndMarksThemRead() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13770000091", "pwd111");
        // The order is placed before the centre opens, so its creation notice is already waiting
        // on the server.
        String order = placeOrder(AppDriver.server().token("13770000091"));

        app.start(MessageActivity.class);
        assertTrue(app.await(() -> app.text("order_content").equals("您的订单" + order + "已创建，请尽快付款")));
        assertEquals(View.VISIBLE, app.view("un_read_orders").getVisibility());
        assertTrue(app.text("sys_content").startsWith("您获得优惠券「"));
        assertEquals(View.VISIBLE, app.view("un_read_sys").getVisibility());
        // handed over: nothing left unread on the server (the home badge)
        assertFalse(AppDriver.server().user("13770000091").getJSONArray("messages").toString().contains("\"unRead\":true"));

        app.click("ll_order_msg");
        RecyclerView list = (RecyclerView) app.view("recycler_message");
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("订单已经创建", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        row.performClick();
        app.settle();
        // Tapping the row marks the copy in the local database as read; findFirst is enough
        // because the table holds only this one message.
        OrderMessage kept = x.getDb(MyApplication.getInstance().getDaoConfig()).selector(OrderMessage.class).findFirst();
        assertFalse(kept.isUnRead());

        app.start(MessageActivity.class);
        // Reopening reads the read flag back from the database, so the order marker is hidden
        // while the untouched system marker stays visible.
        assertEquals(View.GONE, app.view("un_read_orders").getVisibility());
        assertEquals(View.VISIBLE, app.view("un_read_sys").getVisibility());
    }

    /** An unpaid order placed the way the app's "buy now" does (an address first). */
    static String placeOrder(String token) throws Exception {
        // Adds an address and keeps its id, which the order submit needs as consigneeId.
        int address = post("jm_imall_mbrfront/address/addAddress", token,
                "{name:'张三',mobile:'13770000091',address:'望京1号',provinceId:1,cityId:2,countryId:3}").getIntValue("id");
        // Submits one unit of topic 1002 with SKU K1002-1 and returns the response's data field,
        // which is the order number the notice quotes.
        return post("jm_imall_ordfront/topicOrd/limitedOrderSubmit", token, "{count:1,topicId:1002,consigneeId:" + address
                + ",cartMultiSkuList:[{infoSpuId:'S1002',skuList:[{skuCode:'K1002-1'}]}]}").getString("data");
    }

    /** One gateway call; its response. */
    static JSONObject post(String cmd, String token, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server().baseUrl() + "cgi").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The envelope is built as a string with single-quoted values, so cmd and token must
            // not contain a single quote.
            out.write(("{cmd:'" + cmd + "',userToken:'" + token + "',parameters:" + params + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Unlike the helper in BuyFindingTest, this one returns the response object inside the
        // reply, or null when the reply has none.
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("response");
    }
}
