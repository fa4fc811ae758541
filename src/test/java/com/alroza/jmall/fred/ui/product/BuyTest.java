/*
 * Picks a full spec for product 1001 as a guest with quantity 2, taps buy, and checks the intent
 * the page builds for order confirmation without starting it. The extras carry the count, the
 * chosen SKU's price as a two-decimal string, and the item and topic ids. Two JSON arrays,
 * skuArray and ware, are parsed here with org.json.
 */
package com.alroza.jmall.fred.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.activities.order.OrderConfirmActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuyTest {

    @Test
    public void opensOrderConfirmationWithTheChosenProduct() throws Exception {
        AppDriver d = new AppDriver();
        ProductPage.open(d, "1001");
        ProductPage.choose(d, 0, "铂金");
        ProductPage.choose(d, 1, "12号");
        // Raises the quantity from 1 to 2, the value that both the count extra and the ware entry
        // must show.
        d.click("iv_add");

        // No login was done, so getting this intent shows that the page reaches confirmation for a
        // guest.
        Intent buy = ProductPage.tapForIntent(d, "product_buy_tv");
        assertEquals(OrderConfirmActivity.class.getName(), buy.getComponent().getClassName());
        Bundle b = buy.getExtras();
        assertEquals(2, b.getInt("count"));
        assertEquals("1680.00", b.getString("price"));
        assertEquals("I1001", b.getString("itemCode"));
        assertEquals(1001, b.getInt("topicId"));
        assertEquals(1, b.getInt("topicType"));
        JSONObject sku = new JSONArray(b.getString("skuArray")).getJSONObject(0);
        assertEquals("S1001", sku.getString("infoSpuId"));
        assertEquals("K1001-3", sku.getJSONArray("skuList").getJSONObject(0).getString("skuCode"));
        JSONObject ware = new JSONArray(b.getString("ware")).getJSONObject(0);
        assertEquals("星河对戒", ware.getString("name"));
        assertEquals(2, ware.getInt("count"));
        // Only checks that the ware's spec array mentions the chosen material somewhere, not where
        // in its structure.
        assertTrue(ware.getJSONArray("ware").toString().contains("铂金"));
    }
}
