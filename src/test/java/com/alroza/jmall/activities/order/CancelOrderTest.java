/*
 * Cancels an unpaid order from its detail screen, then checks the server and the unpaid tab. Two
 * status "20" orders are seeded, 30 and 10 minutes old. The newer one costs 2560 and lists first.
 * Cancelling it sets its server status to "0" and leaves only the 1280 order.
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
public class CancelOrderTest {

    /**
     * Opens the order screen on this tab; the test uses 1 for the unpaid tab.
     */
    static OrderManagerActivity orders(AppDriver app, int type) throws ClassNotFoundException {
        return (OrderManagerActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), OrderManagerActivity.class)
                .putExtra(OrderManagerActivity.KEY_ORDER_TYPE, type));
    }

    @Test
    public void cancelsAnUnpaidOrderFromItsDetail() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000002", "pass02");
        JSONObject older = Orders.order("20", 30), newer = Orders.order("20", 10).fluentPut("totalAmount", 2560);
        Orders.add("13777000002", older, newer);
        OrderManagerActivity list = orders(app, 1);
        RecyclerView unpaid = Orders.tab(list, 1);
        assertTrue(app.await(() -> unpaid.getAdapter().getItemCount() == 2));
        // The newer order sits in row 0, so its 2560 total shows as 合计:￥2560.00.
        assertEquals("合计:￥2560.00", ListRows.text(unpaid, 0, R.id.tv_total_money));

        ListRows.row(unpaid, 0).findViewById(R.id.linlay_product_container).performClick();
        app.settle();
        assertTrue(app.current() instanceof OrderPaymentInfoActivity);
        assertTrue(app.await(() -> app.text("id_status").equals("待付款")));
        assertEquals("订单号：" + newer.getString("orderCode"), app.text("id_orderno"));
        // isShown also requires every ancestor to be visible, so it checks the bar the user
        // actually sees.
        assertTrue(app.view("btn2").isShown());   // the bar the user sees
        assertEquals("取消订单", app.text("btn2"));
        app.click("btn2");
        // A null text presses the dialog's confirm button without typing anything.
        Orders.confirm(app, null);

        assertTrue(app.await(() -> app.current() == list));
        assertEquals("0", Orders.held("13777000002", newer.getString("orderNo")).getString("orderStatus"));
        assertTrue(app.await(() -> unpaid.getAdapter().getItemCount() == 1));
        // Only the older order remains, with its 1280 total.
        assertEquals("合计:￥1280.00", ListRows.text(unpaid, 0, R.id.tv_total_money));
    }
}
