/*
 * Deletes a finished order from its detail screen, opened from list tab 4. It checks that the test
 * lands back on the same list instance, that the stored order is gone and that the tab no longer
 * shows it.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class DeleteOrderTest {

    @Test
    public void deletesAFinishedOrderFromItsDetail() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000004", "pass04");
        JSONObject done = Orders.order("70", 10);
        Orders.add("13777000004", done);
        OrderManagerActivity list = CancelOrderTest.orders(app, 4);
        RecyclerView received = Orders.tab(list, 4);
        assertTrue(app.await(() -> Orders.rows(received) == 1));

        ListRows.row(received, 0).findViewById(R.id.linlay_product_container).performClick();
        app.settle();
        assertTrue(app.current() instanceof OrderAllInfoActivity);
        // Waits for the detail's status label, so the buttons are bound before btn1 is read.
        assertTrue(app.await(() -> app.text("id_status").equals("交易成功")));
        assertEquals("删除订单", app.text("btn1"));
        app.click("btn1");
        Orders.confirm(app, null);

        assertTrue(app.await(() -> app.current() == list));
        // assertNull: deletion removes the stored order entirely rather than flagging it.
        assertNull(Orders.held("13777000004", done.getString("orderNo")));
        assertTrue(app.await(() -> Orders.rows(received) == 0));
    }
}
