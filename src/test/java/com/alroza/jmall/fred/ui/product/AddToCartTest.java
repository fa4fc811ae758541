/*
 * Logs in, picks both spec values of product 1001 with a quantity of 2 and adds it to the cart.
 * The stored line and its spec groups are then read straight from the test server's user record. A
 * second tap on the add button must raise that same line's quantity to 4 rather than create a
 * second line.
 */
package com.alroza.jmall.fred.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddToCartTest {
    private static final String MOBILE = "13788000002";

    /**
     * Reads the cart from the server on every call, so the awaits see updates made by the app's
     * requests.
     */
    private static JSONArray cart() {
        return AppDriver.server().user(MOBILE).getJSONArray("cart");
    }

    @Test
    public void putsTheChosenSkuIntoTheCart() throws Exception {
        AppDriver d = new AppDriver();
        d.logIn(MOBILE, "pass22");
        ProductPage.open(d, "1001");
        ProductPage.choose(d, 0, "18K金");
        ProductPage.choose(d, 1, "12号");
        // One tap on plus takes the quantity from 1 to 2, which both the stored qty and the later
        // doubling to 4 rely on.
        d.click("iv_add");
        d.click("product_add_cart_tv");
        assertTrue(d.await(() -> cart().size() == 1));
        assertEquals("添加成功,请去购物车查看", ShadowToast.getTextOfLatestToast());
        JSONObject line = cart().getJSONObject(0);
        assertEquals("K1001-1", line.getString("skuCode"));
        assertEquals("星河对戒", line.getString("itemName"));
        assertEquals(2, line.getIntValue("qty"));
        assertEquals(1280.0, line.getDoubleValue("currentPrice"), 0.001);
        assertEquals(1, line.getIntValue("itemStatus"));
        JSONArray specs = line.getJSONArray("selectGroupInfos");
        assertEquals("材质", specs.getJSONObject(0).getString("selectGroupName"));
        assertEquals("18K金", specs.getJSONObject(0).getString("selectGroupValues"));
        assertEquals("12号", specs.getJSONObject(1).getString("selectGroupValues"));

        // Without this pause the second tap would be ignored and qty would stay at 2.
        Thread.sleep(600); // the button takes one tap per 500 ms
        d.click("product_add_cart_tv");
        // 2 + 2 = 4 on the same skuCode; the size check below shows that no second line was made.
        assertTrue(d.await(() -> cart().getJSONObject(0).getIntValue("qty") == 4));
        assertEquals(1, cart().size());
    }
}
