/*
 * Two Robolectric tests of the flash-sale flow. The first checks an upcoming sale's disabled
 * button, countdown format and spec price. It then places one order for another sale directly
 * through server calls and opens that sale in the app. There, buying needs specs first, the
 * captcha leads to FlashOrderConfirmActivity, and paying is refused because the member already
 * bought. The second test starts the order confirm screen with no reachable server and checks that
 * the default-address loading dialog closes and the add-address row shows.
 */
package com.alroza.jmall.activities.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.FlashOrderConfirmActivity;
import com.alroza.jmall.activities.order.Shopper;
import com.alroza.jmall.views.fragments.FlashWareFragment;
import com.alroza.jmall.ware.M_SingleSelectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FlashRulesTest {

    @Test
    public void upcomingSalesWaitSpecsComeFirstAndEachMemberBuysOnce() throws Exception {
        Shopper s = new Shopper("13761000005");
        AppDriver app = s.d;
        app.start(FlashOrderTest.flash(1002));
        assertTrue(app.await(() -> app.text("tv_buy").equals("即将开始")));
        assertFalse(app.view("tv_buy").isEnabled());
        // The countdown must read zero days, zero hours and 00 to 19 minutes.
        assertTrue(app.text("tv_time").matches("00天00时[01]\\d分\\d\\d秒"));
        Specs upcoming = new Specs(app, FlashWareFragment.class);
        // Index 1 of the first single-select picker must set the current price to ￥429.00.
        upcoming.choose(upcoming.picker(M_SingleSelectFragment.class, 0), R.id.item_viewpager, 1);   // 玫瑰金
        assertEquals("￥429.00", upcoming.text(R.id.tv_current_price));

        // one earlier order of this sale, placed as the screens place it
        JSONObject k = (JSONObject) s.call("jm_imall_prfront/flashRun/getCaptcha", new JSONObject().fluentPut("topicId", 1005));
        // The question is read as space-separated tokens, and the first and third are added;
        // tokens "3", any middle token and "4" give "7".
        String[] q = k.getString("question").split(" ");
        String answer = String.valueOf(Integer.parseInt(q[0]) + Integer.parseInt(q[2]));
        JSONObject check = new JSONObject().fluentPut("topicId", 1005).fluentPut("captchaId", k.getIntValue("captchaId")).fluentPut("answer", answer);
        // check is reused below as the submit body, so the order carries the same topic, captcha
        // id and answer.
        s.call("jm_imall_prfront/flashRun/checkCaptcha", check);
        // The account's default address id becomes the order's consigneeId.
        int address = ((JSONObject) s.call("jm_imall_mbrfront/address/default", new JSONObject())).getIntValue("id");
        JSONArray skus = JSONArray.parseArray("[{\"infoSpuId\":0,\"skuList\":[{\"skuCode\":\"K1005-1\",\"cusText\":\"\",\"index\":1}]}]");
        s.call("jm_imall_ordfront/topicOrd/flashOrderSubmit", check.fluentPut("cartMultiSkuList", skus).fluentPut("consigneeId", address));

        app.start(FlashOrderTest.flash(1005));
        // Buy is enabled for sale 1005 even though an order exists; the one-per-member rule only
        // shows at payment.
        assertTrue(app.await(() -> app.view("tv_buy").isEnabled()));
        app.click("tv_buy");
        assertEquals("请选择商品规格", Specs.toast());
        // No question is fetched when specs are missing, so the captcha panel stays hidden.
        assertEquals(View.GONE, app.view("ll_captcha").getVisibility());

        Specs specs = new Specs(app, FlashWareFragment.class);
        specs.choose(specs.picker(M_SingleSelectFragment.class, 0), R.id.item_viewpager, 0);
        app.click("tv_buy");
        app.type("et_captcha", FlashOrderTest.answer(app));
        app.click("tv_captcha_ok");
        assertTrue(app.await(() -> app.current() instanceof FlashOrderConfirmActivity && app.text("tv_name").contains("王小明")));
        app.click("tv_go_pay");
        assertEquals("每人限购一件", Specs.toast());
        assertTrue(app.current() instanceof FlashOrderConfirmActivity);
        // Still exactly one order on the server: the refused payment added none.
        assertEquals(1, AppDriver.server().user(s.mobile).getJSONArray("orders").size());
    }

    @Test
    public void aFailedAddressLookupClosesItsLoadingDialog() throws Exception {
        AppDriver app = new AppDriver();
        String shop = AppDriver.server().baseUrl();
        System.setProperty("jmall.server", "http://localhost:1/");   // no server answers
        try {
            app.start(new Intent(RuntimeEnvironment.getApplication(), FlashOrderConfirmActivity.class).putExtra("price", "429")
                    .putExtra("topicId", 1005).putExtra("skuArray", "[]").putExtra("ware", "[]"));
        } finally {
            // Restored in finally, so later tests reach the test server even if starting the
            // screen throws.
            System.setProperty("jmall.server", shop);
        }
        FlashOrderConfirmActivity screen = (FlashOrderConfirmActivity) app.current();
        // The dialog tagged address_default must close even though the lookup failed, and the
        // add-address row must be visible.
        assertTrue(app.await(() -> screen.getSupportFragmentManager().findFragmentByTag("address_default") == null));
        assertEquals(View.VISIBLE, app.view("ll_add_address").getVisibility());
    }
}
