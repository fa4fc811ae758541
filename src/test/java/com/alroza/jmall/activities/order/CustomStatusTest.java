/*
 * Confirms a custom order's draft from its detail screen. The stored order must move from status
 * "30" to "35", gain a final statusList step reading 设计中, and show that label on its list row.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.Orders;
import com.alroza.jmall.R;
import com.alroza.jmall.views.fragments.CustomOrderListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomStatusTest {

    @Test
    public void confirmsTheDraftFromTheDetail() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000013", "pass13");
        JSONObject draft = Orders.custom("30");
        Orders.add("13777000013", draft);
        RecyclerView list = CustomOrderListTest.customOrders(app, 1);
        ListRows.row(list, 0).findViewById(R.id.ll_product).performClick();
        app.settle();
        assertTrue(app.current() instanceof CustomOrderDetailActivity);
        assertTrue(app.await(() -> app.text("btn3").equals("确认手稿")));
        app.click("btn3");
        // null is passed because the confirm step needs no input here.
        Orders.confirm(app, null);

        // Any screen other than the detail counts as having left it.
        assertTrue(app.await(() -> !(app.current() instanceof CustomOrderDetailActivity)));
        JSONObject held = Orders.held("13777000013", draft.getString("orderNo"));
        assertEquals("35", held.getString("orderStatus"));
        JSONArray steps = held.getJSONArray("statusList");
        // The newest step is the last element of statusList.
        assertEquals("设计中", steps.getJSONObject(steps.size() - 1).getString("statusValue"));
        assertTrue(app.await(() -> ListRows.text(list, 0, R.id.txt_status).equals("设计中")));
    }
}
