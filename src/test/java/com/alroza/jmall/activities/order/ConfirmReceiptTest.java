/*
 * Confirms receipt of a shipped order from the to-receive tab and checks that the list and the
 * stored status follow. A status "60" order is seeded. The test opens the list on tab 3, taps the
 * row to reach OrderReceiptInfoActivity, presses 确认收货 and answers the confirm step. It then
 * expects to land back on the same list instance, with the stored status moved to "70" and the tab
 * emptied.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.Orders;
import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.order.OrderManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfirmReceiptTest {

    @Test
    public void confirmsReceiptOfAShippedOrder() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000003", "pass03");
        JSONObject shipped = Orders.order("60", 10);
        Orders.add("13777000003", shipped);
        OrderManagerActivity list = CancelOrderTest.orders(app, 3);
        RecyclerView toReceive = Orders.tab(list, 3);
        // The await covers both the row count and the status label, since the adapter can fill
        // before the row binds.
        assertTrue(app.await(() -> toReceive.getAdapter().getItemCount() == 1 && ListRows.text(toReceive, 0, R.id.txt_status).equals("待收货")));

        ListRows.row(toReceive, 0).findViewById(R.id.linlay_product_container).performClick();
        app.settle();
        assertTrue(app.current() instanceof OrderReceiptInfoActivity);
        assertTrue(app.await(() -> app.text("btn3").equals("确认收货")));
        // The latest logistics line is shown on the receipt detail.
        assertEquals("到达深圳转运中心", app.text("id_process_status"));
        app.click("btn3");
        // null is passed as no text is typed into the confirm step; the refund test passes an
        // amount here.
        Orders.confirm(app, null);

        // Identity comparison: the same list activity must come back, not a new one.
        assertTrue(app.await(() -> app.current() == list));
        assertEquals("70", Orders.held("13777000003", shipped.getString("orderNo")).getString("orderStatus"));
        assertTrue(app.await(() -> Orders.rows(toReceive) == 0));

        // received: the detail offers a refund, until one is asked for
        app.start(new Intent(RuntimeEnvironment.getApplication(), OrderAllInfoActivity.class).putExtra("order_no", shipped.getString("orderNo"))
                .putExtra("order_code", shipped.getString("orderCode")).putExtra("order_status", "70"));
        assertTrue(app.await(() -> app.text("btn3").equals("评论")));
        // A received order still offers a refund on its detail.
        assertTrue(app.view("申请退款").isShown());
    }
}
