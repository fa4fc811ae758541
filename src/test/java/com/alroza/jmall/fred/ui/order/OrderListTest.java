/*
 * Checks the order manager screen against twelve orders seeded on the test server for one
 * logged-in user. The all-orders tab shows a first page, then loads the rest after a scroll. Tabs
 * 1 to 4 each show only their matching statuses. Rows are compared as one space-joined string
 * built by statuses(), so a single assertion checks both row order and row count.
 */
package com.alroza.jmall.fred.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.Orders;
import com.alroza.jmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    /**
     * Status codes of the twelve seeded orders, in the order they are added; index i also gives
     * the order's second argument, 10 * i + 1, so the values run 1, 11, 21, up to 111.
     */
    private static final String[] STATUS = {"20", "50", "60", "70", "20", "50", "60", "70", "0", "80", "71", "120"};

    /** The status texts of the list's rows, top to bottom. */
    static String statuses(RecyclerView list) {
        StringBuilder b = new StringBuilder();
        // The separator goes before every row but the first, so three rows give "a b c" with no
        // trailing space; an empty adapter gives an empty string.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) b.append(i == 0 ? "" : " ").append(ListRows.text(list, i, R.id.txt_status));
        return b.toString();
    }

    @Test
    public void listsEachStatusTabAndPages() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000001", "pass01");
        for (int i = 0; i < STATUS.length; i++) Orders.add("13777000001", Orders.order(STATUS[i], 10 * i + 1));
        OrderManagerActivity a = (OrderManagerActivity) app.start(OrderManagerActivity.class);
        RecyclerView all = Orders.tab(a, 0);
        // The first load shows 10 of the 12 orders; the other two arrive only after scrolling.
        assertTrue(app.await(() -> all.getAdapter().getItemCount() == 10));
        assertEquals("合计:￥1280.00", ListRows.text(all, 0, R.id.tv_total_money));
        assertEquals("竹编台灯", ((android.widget.TextView) ListRows.row(all, 0).findViewById(R.id.id_item_name)).getText().toString());
        // Scrolling by 1 << 20 (1,048,576) pixels passes the end of the list and triggers the next
        // page.
        all.scrollBy(0, 1 << 20);
        assertTrue(app.await(() -> all.getAdapter().getItemCount() == 12));
        assertEquals("待付款 待发货 待收货 交易成功 待付款 待发货 待收货 交易成功 已取消 交易关闭 申请退款 待付款", statuses(all));

        // Index 0 is null because the all tab was checked above, and the loop starts at tab 1.
        // Each expected count comes from splitting on spaces, so "待发货 待发货" waits for 2 rows.
        String[] expect = {null, "待付款 待付款 待付款", "待发货 待发货", "待收货 待收货", "交易成功 交易成功 申请退款"};
        ViewGroup tabs = (ViewGroup) app.view("indicator");
        for (int t = 1; t <= 4; t++) {
            tabs.getChildAt(t).performClick();
            RecyclerView list = Orders.tab(a, t);
            String want = expect[t];
            assertTrue(want, app.await(() -> list.getAdapter().getItemCount() == want.split(" ").length));
            assertEquals(want, statuses(list));
        }
    }
}
