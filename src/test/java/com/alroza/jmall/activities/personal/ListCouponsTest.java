/*
 * Checks that the coupon screen counts the member's coupons per tab, as unused, expired and used,
 * after the server's list is changed, and that tv_right opens the rules page with key "101".
 */
package com.alroza.jmall.activities.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.WebViewActivity;

import java.util.function.IntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListCouponsTest {

    @Test
    public void listsCouponsByStatusAndOpensTheRules() throws Exception {
        String mobile = "13790000006";
        AppDriver app = new AppDriver();
        app.logIn(mobile, "pass06");
        // the gift CP01 stays unused; CP02 was used on an order; CP03 was got long ago (60 valid days)
        JSONArray coupons = PersonalSteps.liveMember(mobile).getJSONArray("coupons");
        // The second coupon in the member's list is marked used with usedStatus 1.
        coupons.getJSONObject(1).put("usedStatus", 1);
        // CP03 is unused but got long ago, so it is counted under expired, not unused.
        coupons.add(new JSONObject().fluentPut("couponNo", "CP03").fluentPut("usedStatus", 0).fluentPut("getTime", "2020-01-01 00:00:00"));

        CouponActivity screen = (CouponActivity) app.start(CouponActivity.class);
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.indicator);
        // Reads the indicator's tab titles by position: 0 unused, 1 expired, 2 used.
        IntFunction<String> tab = i -> ((TextView) tabs.getChildAt(i)).getText().toString();
        // The counts are loaded after the screen opens, so the test waits until each tab shows one
        // coupon.
        assertTrue(app.await(() -> "未使用(1)".equals(tab.apply(0)) && "已过期(1)".equals(tab.apply(1)) && "已使用(1)".equals(tab.apply(2))));

        app.click("tv_right");
        assertEquals("101", ((WebViewActivity) app.current()).getIntent().getStringExtra("key"));
    }
}
