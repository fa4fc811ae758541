/*
 * Logs in and, on product 1002, likes it once and then toggles its wish state on and off. Each
 * step is checked on both the screen and the test server's data. The like count is read from the
 * seed topics on the server, and the wish state from the drawable resource the wish button shows
 * on top.
 */
package com.alroza.jmall.fred.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeWishTest {
    private static final String MOBILE = "13788000001";

    /**
     * Index 1 of the seed topics is the entry compared with product 1002; the count is read fresh
     * on each call.
     */
    private static int praise() {
        return ((JSONObject) AppDriver.server().seed().getJSONArray("topics").get(1)).getIntValue("praiseCount");
    }

    private static int wishIcon(AppDriver d) {
        // Slot 1 of the relative compound drawables is the top one; Robolectric's shadow reports
        // the resource id it was created from, so icons are compared by id.
        return shadowOf(((TextView) d.view("product_wish_tv")).getCompoundDrawablesRelative()[1]).getCreatedFromResId();
    }

    @Test
    public void likesAndWishesTheProductOnTheServer() throws Exception {
        AppDriver d = new AppDriver();
        d.logIn(MOBILE, "pass11");
        ProductPage.open(d, "1002");
        int before = praise();
        d.click("product_detail_liked_tv");
        assertTrue(d.await(() -> d.text("product_detail_liked_tv").equals(String.valueOf(before + 1))));
        assertEquals(before + 1, praise());
        // The like button is disabled after one tap, so the count can rise only once from this
        // page.
        assertFalse(d.view("product_detail_liked_tv").isEnabled());

        assertEquals(R.mipmap.icon_wish_normal, wishIcon(d));
        d.click("product_wish_tv");
        assertTrue(d.await(() -> wishIcon(d) == R.mipmap.icon_wish_select));
        JSONArray wishes = AppDriver.server().user(MOBILE).getJSONArray("wishList");
        assertEquals("I1002", wishes.getJSONObject(0).getString("itemCode"));

        // Reopening the page shows that the wish state is loaded back from the server, not only
        // kept in the earlier screen.
        ProductPage.open(d, "1002");
        assertEquals(R.mipmap.icon_wish_select, wishIcon(d));
        d.click("product_wish_tv");
        assertTrue(d.await(() -> wishIcon(d) == R.mipmap.icon_wish_normal));
        // Toggling off removes the entry from the server's wish list entirely.
        assertTrue(AppDriver.server().user(MOBILE).getJSONArray("wishList").isEmpty());
    }
}
