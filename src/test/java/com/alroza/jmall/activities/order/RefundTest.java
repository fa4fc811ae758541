/*
 * Drives a refund request on the older order screens. A finding in status "60" is added to the
 * member's orders, the 待收货 tab is opened and the test follows the order's only row into
 * OrderReceiptInfoActivity. From there a non-numeric amount is refused. A valid amount and a
 * reason are then confirmed through two dialogs. The test checks both the screen and the server
 * record.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.Orders;
import com.alroza.jmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RefundTest {

    /** The older order screen, opened on a tab (3 待收货, 5 一对一). */
    static OrderManageActivity oldOrders(AppDriver app, int tab) throws ClassNotFoundException {
        // Opens OrderManageActivity through the driver and passes the tab number as the
        // KEY_ORDER_TYPE extra.
        return (OrderManageActivity) app.start(new Intent(RuntimeEnvironment.getApplication(), OrderManageActivity.class)
                .putExtra(OrderManageActivity.KEY_ORDER_TYPE, tab));
    }

    @Test
    public void asksForARefundOfAShippedFinding() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000006", "pass06");
        JSONObject finding = Orders.finding("60");
        Orders.add("13777000006", finding);
        oldOrders(app, 3);
        // shown() is null until a visible fragment has its view, so the null check keeps the wait
        // from failing before the tab is ready.
        assertTrue(app.await(() -> shown(app) != null && shown(app).getAdapter().getItemCount() == 1));
        assertEquals("银杏耳坠", ListRows.text(shown(app), 0, R.id.id_item_name));
        // The click goes to the product container inside the row, not the row itself, and this
        // opens the receipt screen.
        ListRows.row(shown(app), 0).findViewById(R.id.linlay_product_container).performClick();
        app.settle();
        assertTrue(app.current() instanceof OrderReceiptInfoActivity);
        assertTrue(app.await(() -> app.text("btn1").equals("申请退款")));

        app.click("btn1");   // an amount that is no number is refused, and the screen stays
        // Orders.confirm answers the open dialog with "abc", which is not a number.
        Orders.confirm(app, "abc");
        assertEquals("亲，请输入正确的退款金额", ShadowToast.getTextOfLatestToast());
        // After the refused amount the server still holds status "60".
        assertEquals("60", Orders.held("13777000006", finding.getString("orderNo")).getString("orderStatus"));
        app.click("btn1");
        // The second attempt takes two dialogs in a row: first the amount, then the reason.
        Orders.confirm(app, "100");
        Orders.confirm(app, "尺寸不合适");
        // The amount 100 is shown as "退款:￥100.00", with two decimals.
        assertTrue(app.await(() -> app.text("id_status").equals("退款:￥100.00")));
        assertEquals(View.GONE, app.view("ll_btn").getVisibility());
        JSONObject held = Orders.held("13777000006", finding.getString("orderNo"));
        // After the request the server record moves from "60" to "71" and keeps the reason as
        // typed.
        assertEquals("71", held.getString("orderStatus"));
        assertEquals("尺寸不合适", held.getString("refundReason"));
    }

    /** The list of the tab on screen. */
    static RecyclerView shown(AppDriver app) {
        // Takes the first fragment that is marked visible to the user and has a view. If none
        // qualifies the result is null, and callers wait for that to change.
        OrderManageActivity screen = (OrderManageActivity) app.current();
        android.support.v4.app.Fragment f = screen.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x.getUserVisibleHint() && x.getView() != null).findFirst().orElse(null);
        return f == null ? null : f.getView().findViewById(R.id.id_recyclerview);
    }
}
