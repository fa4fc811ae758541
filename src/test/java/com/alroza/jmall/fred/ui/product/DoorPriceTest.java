/*
 * Picks a colour and types length and width into the two size groups of product 1003, then checks
 * the shown price and the buy intent's price and size extras.
 */
package com.alroza.jmall.fred.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alroza.jmall.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A door's price is its SKU's price per m² times the typed area, on the screen and on the server. */
@RunWith(RobolectricTestRunner.class)
public class DoorPriceTest {

    @Test
    public void pricesTheDoorByItsSize() throws Exception {
        AppDriver d = new AppDriver();
        ProductPage.open(d, "1003");
        ProductPage.choose(d, 0, "胡桃色");
        // 2000 by 1000 millimetres is 2 m², so the expected ¥5800.00 means the chosen SKU costs
        // 2900 per m².
        ProductPage.size(d, 1, "2000");
        ProductPage.size(d, 2, "1000");
        assertTrue(d.await(() -> d.text("product_detail_unit_price_tv").equals("¥5800.00")));

        Intent buy = ProductPage.tapForIntent(d, "product_buy_tv");
        assertEquals("5800.00", buy.getStringExtra("price"));
        // The size travels as a JSON string, and the typed values stay strings, not numbers.
        JSONObject size = new JSONObject(buy.getStringExtra("itemSizeCusInfoDto"));
        assertEquals("2000", size.getString("length"));
        assertEquals("1000", size.getString("width"));
    }
}
