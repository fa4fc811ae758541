/*
 * Checks out two cart lines into one order. Line one is 1320 and line two is 168 × 3 = 504, so the
 * total is 1824 and the quantity 1 + 3 = 4. The server's cart must then be empty and the new
 * unpaid order must hold both lines in cart order.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.activities.product.ShoppingCartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartCheckoutTest {

    @Test
    public void checksOutTwoCartLinesIntoOneOrder() throws Exception {
        Shopper s = new Shopper("13900000102");
        s.addToCart(1001, "S1001", "K1001-2", 1);   // 1320
        s.addToCart(1004, "S1004", "K1004-1", 3);   // 168 x 3
        AppDriver d = s.d;
        d.start(ShoppingCartActivity.class);
        // The title counts cart lines, so (2) means both adds have reached the server.
        d.await(() -> d.text("tv_title").equals("购物车(2)"));
        d.click("cb_selectall");
        d.click("tv_gopay");

        // Waits for the confirm screen to show the consignee's name, which means the address has
        // loaded.
        d.await(() -> d.current() instanceof CartOrderConfirmActivity && d.text("tv_name").contains("王小明"));
        assertEquals("1824.00", d.text("tv_order_price"));
        d.click("tv_go_pay");

        d.await(() -> d.current() instanceof PayModeOneActivity);
        assertEquals("￥1824.00", d.text("tv_money_payMode"));
        JSONObject member = AppDriver.server().user(s.mobile);
        assertTrue(member.getJSONArray("cart").isEmpty());
        JSONObject order = member.getJSONArray("orders").getJSONObject(0);
        assertEquals("20", order.getString("orderStatus"));
        // compareTo ignores scale, so 1824 and 1824.00 compare equal.
        assertEquals(0, order.getBigDecimal("totalAmount").compareTo(new java.math.BigDecimal("1824")));
        assertEquals(4, order.getIntValue("totalQty"));
        JSONArray lines = order.getJSONArray("itemLine");
        assertEquals(2, lines.size());
        assertEquals("星河对戒", lines.getJSONObject(0).getJSONObject("itemInfo").getString("itemName"));
        // The lines keep the order in which they were added to the cart.
        assertEquals("青瓷茶杯", lines.getJSONObject(1).getJSONObject("itemInfo").getString("itemName"));
        assertEquals("王小明", order.getJSONObject("consignee").getString("name"));
    }
}
