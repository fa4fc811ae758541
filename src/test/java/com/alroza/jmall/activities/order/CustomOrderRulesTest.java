/*
 * Exercises custom orders held by the test server and shown in the custom order list. The first
 * test checks that the server refuses the fee, tip, status and delete requests an open order's
 * status forbids. It then cancels through the list, expects held status "130" and a delete button,
 * and deletes the order. The second test seeds a tip fee and checks that the list, the detail
 * screen and the server all treat the order as already tipped.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.Orders;
import com.alroza.jmall.R;
import com.alroza.jmall.views.fragments.CustomOrderListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomOrderRulesTest {

    @Test
    public void cancelsThenDeletesAndRefusesStepsTheStatusForbids() throws Exception {
        Shopper s = new Shopper("13777000023");
        JSONObject open = Orders.custom("10");
        Orders.add(s.mobile, open);
        RecyclerView list = CustomOrderListTest.customOrders(s.d, 1);
        String no = open.getString("orderNo");
        JSONObject byNo = new JSONObject().fluentPut("orderNo", no);

        // Each refusal names the endpoint, the body and the error text the server must return.
        // clone keeps byNo free of the added fields, since the delete call below sends it bare.
        OrderRulesTest.refused(s, "jm_imall_ordfront/obo/fee", byNo.clone().fluentPut("feeType", "1").fluentPut("payAmount", 50), "支付金额不正确");
        OrderRulesTest.refused(s, "jm_imall_ordfront/obo/fee", byNo.clone().fluentPut("feeType", "3").fluentPut("payAmount", 50), "订单完成后才能打赏");
        OrderRulesTest.refused(s, "jm_imall_ordfront/obo/status", byNo.clone().fluentPut("option", "CONFIRM_SG"), "不能进行该操作");
        OrderRulesTest.refused(s, "jm_imall_ordfront/obo/delete", byNo, "该订单不能删除");

        // oto_btn2 on the open order's row starts the cancel, and the next call answers its
        // confirm prompt.
        ListRows.row(list, 0).findViewById(R.id.oto_btn2).performClick();
        Orders.confirm(s.d, null);
        assertTrue(s.d.await(() -> ListRows.text(list, 0, R.id.txt_status).equals("交易关闭")));
        assertEquals("130", Orders.held(s.mobile, no).getString("orderStatus"));
        // After the cancel the third button turns into delete.
        assertEquals("删除订单", ListRows.text(list, 0, R.id.oto_btn3));
        ListRows.row(list, 0).findViewById(R.id.oto_btn3).performClick();
        Orders.confirm(s.d, null);
        // The list empties and the server no longer holds the order.
        assertTrue(s.d.await(() -> list.getAdapter().getItemCount() == 0));
        assertNull(Orders.held(s.mobile, no));
    }

    @Test
    public void aTippedOrderShowsItIsTippedAndTakesNoSecondTip() throws Exception {
        Shopper s = new Shopper("13777000024");
        JSONObject tipped = Orders.custom("120");
        // The tip entry is inserted at index 1 of feeList, so the order already carries a 52.00
        // tip before the list loads.
        tipped.getJSONArray("feeList").add(1, JSONObject.parseObject("{\"feeType\":\"3\",\"feeTypeValue\":\"打赏\",\"payAmount\":\"52.00\"}"));
        Orders.add(s.mobile, tipped);
        RecyclerView list = CustomOrderListTest.customOrders(s.d, 1);
        assertEquals("已打赏", ListRows.text(list, 0, R.id.oto_btn3));
        ListRows.row(list, 0).findViewById(R.id.ll_product).performClick();
        s.d.settle();
        // The detail screen opened from the product row must show this total, and its third button
        // must read 已打赏 and be disabled.
        assertTrue(s.d.await(() -> s.d.text("tv_total_oto").equals("￥2052.00")));
        assertEquals("已打赏", s.d.text("btn3"));
        assertFalse(s.d.view("btn3").isEnabled());
        // A second tip, here 8.8, is refused by the server as well, not only by the disabled
        // button.
        OrderRulesTest.refused(s, "jm_imall_ordfront/obo/fee", new JSONObject().fluentPut("orderNo", tipped.getString("orderNo"))
                .fluentPut("feeType", "3").fluentPut("payAmount", 8.8), "您已打赏过了");
    }
}
