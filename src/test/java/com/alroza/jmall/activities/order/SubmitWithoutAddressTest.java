/*
 * Checks that tapping pay on the order-confirm screen, for a member with no saved address, shows
 * the address toast, stays on OrderConfirmActivity and leaves the server's order list empty.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alroza.jmall.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubmitWithoutAddressTest {

    @Test
    public void refusesAnOrderWithoutAnAddress() throws Exception {
        AppDriver d = new AppDriver();
        d.logIn("13900000104", "abc12345");
        d.start(ConfirmOrderTest.buyRing());
        // Waits until the coin line no longer starts with "共0", so the screen has its data before
        // pay is tapped.
        d.await(() -> !d.text("tv_coin").startsWith("共0"));

        d.click("tv_go_pay");
        assertEquals("请选择收货地址", Shopper.toast());
        assertTrue(d.current() instanceof OrderConfirmActivity);
        assertTrue(AppDriver.server().user("13900000104").getJSONArray("orders").isEmpty());
    }
}
