/*
 * Buys from a flash sale end to end. A Shopper opens the sale detail and picks the second size,
 * which changes the current price. The arithmetic captcha is failed once, with no order placed,
 * and passed the second time, which leads to the confirm and pay screens. The test then checks the
 * stored order's amount, type, item and chosen size, and expects the sale's sold count to rise by
 * one.
 */
package com.alroza.jmall.activities.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.FlashOrderConfirmActivity;
import com.alroza.jmall.activities.order.PayModeOneActivity;
import com.alroza.jmall.activities.order.Shopper;
import com.alroza.jmall.views.fragments.FlashWareFragment;
import com.alroza.jmall.ware.M_SingleSelectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashOrderTest {

    /**
     * The detail screen reads the sale id from flash_id; endDate is passed as a fixed label.
     */
    static Intent flash(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), FlashDetailActivity.class).putExtra("flash_id", id).putExtra("endDate", "今天");
    }

    /** The answer to the captcha the screen shows ("a + b = ?"). */
    static String answer(AppDriver app) {
        // The captcha text is split on spaces, so for "3 + 4 = ?" q[0] is 3 and q[2] is 4, which
        // gives "7"; any other layout breaks the parse.
        String[] q = app.text("tv_captcha").split(" ");
        return String.valueOf(Integer.parseInt(q[0]) + Integer.parseInt(q[2]));
    }

    @Test
    public void choosesASizePassesTheCaptchaAndOrders() throws Exception {
        Shopper s = new Shopper("13761000002");
        AppDriver app = s.d;
        // Read before buying so that the increase can be checked at the end.
        int sold = sold();
        app.start(flash(1005));
        assertTrue(app.await(() -> app.view("tv_buy").isEnabled()));
        assertEquals("立即抢购", app.text("tv_buy"));
        Specs specs = new Specs(app, FlashWareFragment.class);
        assertEquals("流星尾戒", specs.text(R.id.title));
        assertEquals("￥599.00", specs.text(R.id.tv_old_price));
        View size = specs.picker(M_SingleSelectFragment.class, 0);
        specs.choose(size, R.id.item_viewpager, 1);
        assertEquals("6号", ((android.widget.TextView) size.findViewById(R.id.tv_expand_select)).getText().toString());
        assertEquals("￥399.00", specs.text(R.id.tv_current_price));

        app.click("tv_buy");
        assertTrue(app.await(() -> app.view("ll_captcha").getVisibility() == View.VISIBLE));
        // Typing the answer plus one is sure to give a wrong answer.
        app.type("et_captcha", String.valueOf(Integer.parseInt(answer(app)) + 1));
        app.click("tv_captcha_ok");
        assertEquals("验证码错误", Specs.toast());
        assertTrue(app.current() instanceof FlashDetailActivity);
        assertTrue(AppDriver.server().user(s.mobile).getJSONArray("orders").isEmpty());

        app.type("et_captcha", answer(app));
        app.click("tv_captcha_ok");
        assertTrue(app.await(() -> app.current() instanceof FlashOrderConfirmActivity && app.text("tv_name").contains("王小明")));
        assertEquals("399.00", app.text("tv_order_price"));
        app.click("tv_go_pay");
        assertTrue(app.await(() -> app.current() instanceof PayModeOneActivity));

        JSONObject order = AppDriver.server().user(s.mobile).getJSONArray("orders").getJSONObject(0);
        // assertEquals on BigDecimal compares scale too, so the server must return the amount with
        // two decimals, as 399.00 and not as 399.
        assertEquals(new java.math.BigDecimal("399.00"), order.getBigDecimal("totalAmount"));
        assertEquals("12", order.getString("orderType"));   // OrderType.FLASH
        JSONObject line = order.getJSONArray("itemLine").getJSONObject(0);
        assertEquals("流星尾戒", line.getJSONObject("itemInfo").getString("itemName"));
        JSONArray chosen = line.getJSONArray("selectGroupList");
        assertEquals("尺寸", chosen.getJSONObject(0).getString("selectGroupName"));
        assertEquals("6号", chosen.getJSONObject(0).getString("selectGroupValues"));
        assertEquals(sold + 1, sold());
    }

    private static int sold() {
        // Reads salesCount of the first seeded flash sale; the final assertion holds only if that
        // is the sale this test buys from.
        return AppDriver.server().seed().getJSONArray("flashSales").getJSONObject(0).getIntValue("salesCount");
    }
}
