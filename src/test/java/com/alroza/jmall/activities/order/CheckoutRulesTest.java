/*
 * Opens the single-item confirm screen directly with a Bundle for one 168.00 cup. It checks coins
 * and coupons together: the member's 100 coins reach the 100 minimum and take 1.00 off, and only
 * the 9.0折 coupon is offered. The saved order must record both discounts.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.product.CouponUseActivity;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckoutRulesTest {

    /** A 168.00 cup: under the 300 minimum of the 50-off coupon, over the 100 minimum for coins. */
    @Test
    public void offersOnlyReachableCouponsAndTakesCoinsUpToTheRule() throws Exception {
        Shopper s = new Shopper("13900000105");
        Bundle b = new Bundle();
        b.putInt("count", 1);
        b.putString("price", "168.00");
        b.putString("itemCode", "I1004");
        b.putInt("topicId", 1004);
        b.putInt("topicType", 1);
        // skuArray and ware are passed as JSON text for the screen to parse.
        b.putString("skuArray", "[{\"infoSpuId\":\"S1004\",\"skuList\":[{\"skuCode\":\"K1004-1\",\"index\":1}]}]");
        b.putString("ware", "[{\"ware\":[],\"name\":\"青瓷茶杯\",\"price\":\"168.00\",\"image\":\"\",\"count\":1}]");
        b.putString("itemSizeCusInfoDto", "{}");
        AppDriver d = s.d;
        d.start(new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtras(b));
        d.await(() -> d.text("tv_coin").contains("满100"));
        assertEquals("共100个兽币，满100兽币可用", d.text("tv_coin"));
        assertTrue(d.view("cb_sale_coins").isEnabled());
        d.click("cb_sale_coins");
        // All 100 coins are taken for 1.00, which is 100 coins to the yuan.
        assertEquals("-￥1.00", d.text("tv_coin_discount"));

        d.click("ll_coupon");
        d.await(() -> d.current() instanceof CouponUseActivity && ((ViewGroup) d.view("ll_coupon_list")).getChildCount() > 0);
        ViewGroup coupons = (ViewGroup) d.view("ll_coupon_list");
        // The 50-off coupon needs 300, more than 168.00, so only one coupon is listed.
        assertEquals(1, coupons.getChildCount());
        assertEquals("全单9.0折", ((TextView) coupons.getChildAt(0).findViewById(R.id.tv_coupon_rule)).getText().toString());
        coupons.getChildAt(0).performClick();
        d.await(() -> d.current() instanceof OrderConfirmActivity);
        // The 9.0折 coupon takes 10% of 168.00, which is 16.80, worked out on the price before the
        // coins.
        assertEquals("-￥16.80", d.text("tv_coupon_content"));
        // 168.00 − 16.80 − 1.00 = 150.20.
        assertEquals("150.20", d.text("tv_order_price"));

        d.click("tv_go_pay");
        d.await(() -> d.current() instanceof PayModeOneActivity);
        JSONObject member = AppDriver.server().user(s.mobile);
        JSONObject order = member.getJSONArray("orders").getJSONObject(0);
        assertEquals(0, order.getBigDecimal("totalAmount").compareTo(new BigDecimal("150.20")));
        assertEquals(0, order.getBigDecimal("coinDiscount").compareTo(BigDecimal.ONE));
        assertEquals("CP02", order.getString("couponNo"));
        // All of the member's 100 coins are spent by the order.
        assertEquals(0, member.getIntValue("unicornCoinQty"));
    }
}
