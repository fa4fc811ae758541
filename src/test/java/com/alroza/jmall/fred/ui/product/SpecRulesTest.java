/*
 * Runs two checks on product 1001. With no spec chosen, or only the first of two groups, buy and
 * add-to-cart show the incomplete-spec toast and start nothing. As a guest with a full spec,
 * add-to-cart and wish come back with the server's expired-login toast. Opening an unknown id
 * leaves the name empty and shows a not-found toast.
 */
package com.alroza.jmall.fred.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alroza.jmall.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buying or adding with an incomplete spec is refused on the screen; the server refuses no login and unknown products. */
@RunWith(RobolectricTestRunner.class)
public class SpecRulesTest {
    private static final String INCOMPLETE = "亲,您选的商品规格不完整哦";

    @Test
    public void refusesAnIncompleteSpec() throws Exception {
        AppDriver d = new AppDriver();
        ProductPage.open(d, "1001");
        // tapForIntent returns null when no activity was started within its wait, so null means
        // buy was refused.
        assertNull(ProductPage.tapForIntent(d, "product_buy_tv"));
        assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());

        ProductPage.choose(d, 0, "铂金");
        // Resetting the toast record makes the next assertion prove that a new toast was shown,
        // not the earlier one.
        ShadowToast.reset();
        d.click("product_add_cart_tv");
        assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        assertNull(ProductPage.tapForIntent(d, "product_buy_tv"));
        assertEquals(INCOMPLETE, ShadowToast.getTextOfLatestToast());
        // Both refused taps left nothing behind in the started-activity record.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void serverRefusesGuestsAndUnknownProducts() throws Exception {
        AppDriver d = new AppDriver();
        ProductPage.open(d, "1001");
        ProductPage.choose(d, 0, "铂金");
        ProductPage.choose(d, 1, "12号");
        d.click("product_add_cart_tv");
        // The server's refusal arrives asynchronously, so the toast is awaited rather than read at
        // once.
        assertTrue(d.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
        ShadowToast.reset();
        d.click("product_wish_tv");
        assertTrue(d.await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));

        // 9999 is an id the test server has no product for.
        ProductPage.open(d, "9999");
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("", d.text("product_detail_name_tv"));
    }
}
