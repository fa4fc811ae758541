/*
 * Checks parcel tracking for an order waiting to be received. An order in status "60" is seeded,
 * the to-receive tab is opened and the row's "查看进度" button is tapped. The test then checks the
 * carrier, the tracking number, the product name and the two tracking steps on ProcessActivity.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.Orders;
import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.order.OrderManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void showsTheParcelsTracking() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000005", "pass05");
        // Seeds the member's orders on the server before the list opens, so the tab loads this
        // order.
        Orders.add("13777000005", Orders.order("60", 10));
        OrderManagerActivity list = CancelOrderTest.orders(app, 3);
        RecyclerView toReceive = Orders.tab(list, 3);
        assertTrue(app.await(() -> Orders.rows(toReceive) == 1));

        ViewGroup buttons = ListRows.row(toReceive, 0).findViewById(R.id.order_oper_ll);
        // The buttons are found by their text, not by id, and each child whose text is "查看进度" is
        // clicked.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (buttons.getChildAt(i) instanceof TextView && ((TextView) buttons.getChildAt(i)).getText().toString().equals("查看进度")) {
                buttons.getChildAt(i).performClick();
            }
        }
        app.settle();
        assertTrue(app.current() instanceof ProcessActivity);
        RecyclerView steps = (RecyclerView) app.view("id_recycler_view");
        // The steps come in after the screen opens, so the test waits for an adapter holding two
        // rows.
        assertTrue(app.await(() -> steps.getAdapter() != null && steps.getAdapter().getItemCount() == 2));
        assertEquals("承运公司 : 顺丰速运", app.text("id_companyName"));
        assertTrue(app.text("id_packageNo").startsWith("物流单号 : SF100"));
        assertEquals("竹编台灯", app.text("tv_name_product"));
        // The title is read from row 1 and the time from row 0, which pins down the order in which
        // the adapter shows the steps.
        assertEquals("到达深圳转运中心", ListRows.text(steps, 1, R.id.tv_title));
        assertEquals("2024-06-01 10:00:00", ListRows.text(steps, 0, R.id.tv_time));
    }
}
