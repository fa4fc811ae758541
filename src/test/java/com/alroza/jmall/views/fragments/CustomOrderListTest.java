/*
 * Robolectric test of the custom-order list. It logs an account in, adds three custom orders
 * through Orders, and gets the CustomOrderFragment's RecyclerView from customOrders once the list
 * holds the expected rows. It then checks row texts, opens row 1's detail screen and checks its
 * fields, and finally taps a button on row 0 to check a one-row step list. The list reference from
 * the first screen is still used after the detail screen is finished.
 */
package com.alroza.jmall.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.Orders;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.CustomOrderDetailActivity;
import com.alroza.jmall.activities.order.OrderManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomOrderListTest {

    /** The one-to-one tab of the older order screen, once its orders are listed. */
    public static RecyclerView customOrders(AppDriver app, int count) throws ClassNotFoundException {
        // The cast on the next line needs this start to leave OrderManageActivity as the current
        // activity; otherwise it fails with ClassCastException.
        app.start(new Intent(RuntimeEnvironment.getApplication(), OrderManageActivity.class).putExtra(OrderManageActivity.KEY_ORDER_TYPE, 5));
        OrderManageActivity screen = (OrderManageActivity) app.current();
        // Only the first CustomOrderFragment found is used, and its view must already exist, since
        // getView() is dereferenced without a check.
        for (android.support.v4.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomOrderFragment) {
                RecyclerView list = f.getView().findViewById(R.id.id_recyclerview);
                // The row count must equal count exactly for the assert to pass, so callers pass
                // the number of orders they added.
                assertTrue(app.await(() -> list.getAdapter().getItemCount() == count));
                return list;
            }
        }
        throw new AssertionError("no one-to-one tab");
    }

    @Test
    public void listsCustomOrdersAndOpensOne() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000011", "pass11");
        JSONObject deposit = Orders.custom("10"), draft = Orders.custom("30"), done = Orders.custom("120");
        Orders.add("13777000011", deposit, draft, done);
        RecyclerView list = customOrders(app, 3);
        assertEquals(android.view.View.GONE, app.view("lay_noData").getVisibility());   // no "no orders" banner over them
        // Rows run opposite to the order of adding: row 0 is done, row 1 is draft and row 2 is
        // deposit. The later checks of row 1's name, and of the name shown after row 0's button is
        // tapped, rely on this.
        assertEquals("定制完成", ListRows.text(list, 0, R.id.txt_status));
        assertEquals("等待确认手稿", ListRows.text(list, 1, R.id.txt_status));
        assertEquals(draft.getString("itemName"), ListRows.text(list, 1, R.id.txt_name_oto));
        assertEquals("林一", ListRows.text(list, 1, R.id.tv_name));
        assertEquals("2000.00", ListRows.text(list, 0, R.id.txt_total));
        assertEquals("付定金", ListRows.text(list, 2, R.id.oto_btn3));

        ListRows.row(list, 1).findViewById(R.id.ll_product).performClick();
        app.settle();
        assertTrue(app.current() instanceof CustomOrderDetailActivity);
        // Only the product name is awaited, and the fields below are read at once, so the same
        // load must have filled them.
        assertTrue(app.await(() -> app.text("tv_product_name").equals(draft.getString("itemName"))));
        assertEquals("等待确认手稿", app.text("tv_status"));
        assertEquals("订单号:" + draft.getString("orderNo"), app.text("tv_orderNo"));
        assertEquals("刻两人名字缩写", app.text("tv_desc_oto"));
        assertEquals("￥500.00", app.text("tv_total_oto"));
        assertEquals("个人", app.text("tv_invoice_oto"));
        assertEquals("广东深圳南山科技园1号", app.text("tv_address_allStr"));
        assertEquals("待付定金:2024-06-01 10:00:00", ((TextView) ((LinearLayout) app.view("ll_time_container")).getChildAt(0)).getText().toString());
        assertEquals("确认手稿", app.text("btn3"));

        app.current().finish();
        // The list still belongs to the order screen under the finished detail screen, and row 0
        // holds the done order, whose name the step screen must show.
        ListRows.row(list, 0).findViewById(R.id.oto_btn2).performClick();
        app.settle();
        RecyclerView steps = (RecyclerView) app.view("id_recycler_view");
        // The adapter may still be null when first polled, so it is checked before its count is
        // read, and the screen must list exactly one step.
        assertTrue(app.await(() -> steps.getAdapter() != null && steps.getAdapter().getItemCount() == 1));
        assertEquals(done.getString("itemName"), app.text("tv_name_product"));
        assertEquals("待付定金", ListRows.text(steps, 0, R.id.tv_title));
    }
}
