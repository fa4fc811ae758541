/*
 * Exercises the "finding" detail screen against the shop server. The first test logs in, seeds an
 * address through a raw gateway call, picks the second spec and a quantity of two in the price
 * dialog, confirms, and checks the stored order. The second test covers the login redirect,
 * toggling the wish list, opening a consultation, refusing to pay without an address, and an
 * unknown topic id. Both helpers go straight to the server or to the latest toast rather than
 * through screens.
 */
package com.alroza.jmall.activities.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.FindOrderConfirmActivity;
import com.alroza.jmall.activities.order.PayModeOneActivity;
import com.alroza.jmall.fred.ui.login.LoginActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyFindingTest {

    /**
     * Builds the intent that the detail screen reads its topic id from; the tests pass 9999 to
     * reach the not-found case.
     */
    static Intent finding(int topicId) {
        return new Intent(RuntimeEnvironment.getApplication(), FindingDetailActivity.class).putExtra("topicId", topicId);
    }

    @Test
    public void choosesASpecAndConfirmsTheOrder() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13714140001", "pass01");
        // The address is added before the detail screen opens, so the confirm screen has a
        // consignee; without one, paying only toasts, as the second test shows.
        post("jm_imall_mbrfront/address/addAddress", AppDriver.server().token("13714140001"),
                "{\"name\":\"林小\",\"mobile\":\"13714140001\",\"address\":\"科技园1号\",\"provinceId\":5,\"cityId\":6,\"countryId\":7}");
        app.start(finding(2001));
        assertTrue(app.await(() -> app.text("tv_find_name").equals("银杏耳坠")));
        assertEquals("林一", app.text("tv_designer_name"));

        app.click("tv_price");
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView specs = dialog.findViewById(R.id.recycler_view);
        assertEquals("￥260.00", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        // Selecting the second spec row raises the unit price from 260.00 to 320.00.
        specs.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("￥320.00", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        // One tap on the plus button takes the quantity from 1 to 2.
        dialog.findViewById(R.id.iv_add).performClick();
        dialog.findViewById(R.id.tv_buy).performClick();
        app.settle();

        FindOrderConfirmActivity confirm = (FindOrderConfirmActivity) app.current();
        assertTrue(app.await(() -> app.text("tv_name").contains("林小")));
        assertEquals("长度 5cm", app.text("tv_spec_value"));
        // 640.00 is the chosen spec's 320.00 times the quantity of 2.
        assertEquals("640.00", app.text("tv_order_price"));
        app.click("tv_go_pay");
        assertTrue(app.await(() -> app.current() instanceof PayModeOneActivity));
        assertTrue(confirm.isFinishing());

        JSONObject order = AppDriver.server().user("13714140001").getJSONArray("orders").getJSONObject(0);
        assertEquals("14", order.getString("orderType"));
        assertEquals("20", order.getString("orderStatus"));
        // compareTo is used rather than equals, because BigDecimal equals also compares scale, so
        // 640 and 640.00 would not be equal.
        assertEquals(0, order.getBigDecimal("totalAmount").compareTo(new java.math.BigDecimal("640")));
        JSONObject line = order.getJSONArray("acutionItemLine").getJSONObject(0);
        assertEquals("A2001", line.getString("itemCode"));
        assertEquals(2, line.getIntValue("qty"));
        assertEquals("5", line.getString("value"));
        assertEquals("林小", order.getJSONObject("consignee").getString("name"));
    }

    @Test
    public void wishesConsultsAndAsksForLoginAndAnAddress() throws Exception {
        AppDriver.server();
        AppDriver app = new AppDriver();
        app.start(finding(2002));
        // With no member logged in, the detail screen hands over to the login screen instead of
        // loading the item.
        assertTrue(app.current() instanceof LoginActivity);

        app.logIn("13714140002", "pass02");
        app.start(finding(2002));
        assertTrue(app.await(() -> app.text("tv_find_name").equals("黑檀木簪")));
        FindingDetailActivity detail = (FindingDetailActivity) app.current();
        app.click("ll_wish");
        assertTrue(app.await(() -> app.text("tv_wish").equals("已收藏")));
        assertEquals("A2002", AppDriver.server().user("13714140002").getJSONArray("wishList").getJSONObject(0).getString("itemCode"));
        app.click("ll_wish");
        assertTrue(app.await(() -> app.text("tv_wish").equals("愿望清单")));
        assertTrue(AppDriver.server().user("13714140002").getJSONArray("wishList").isEmpty());
        app.click("ll_consult");
        // Consult opens a screen whose intent names the chat partner; finishing that screen must
        // return to the same detail instance.
        assertEquals("d003", app.current().getIntent().getStringExtra("chatTo_name"));
        app.current().finish();
        assertTrue(app.current() == detail);

        app.click("tv_price");
        // No spec is chosen and no quantity is added here; buying straight from the dialog is
        // enough to reach the confirm screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_buy).performClick();
        app.settle();
        app.click("tv_go_pay");
        // This member has no address, so paying is refused with a toast and no order is written.
        assertEquals("请选择收货地址", toast());
        assertTrue(AppDriver.server().user("13714140002").getJSONArray("orders").isEmpty());

        app.start(finding(9999));
        assertEquals("商品不存在", toast());
    }

    /** Sets up server state the way the app's own calls would (here: an address, made default as the member's first). */
    static void post(String cmd, String token, String params) throws Exception {
        // Posts to the server's single cgi endpoint. The envelope is built by string
        // concatenation, so cmd and token must not contain double quotes, and params must already
        // be a JSON object.
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server().baseUrl() + "cgi").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"cmd\":\"" + cmd + "\",\"userToken\":\"" + token + "\",\"parameters\":" + params + "}").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response is what makes HttpURLConnection complete the request; the body
        // itself is discarded.
        c.getInputStream().readAllBytes();
    }

    /** The text of the app's last toast (a custom view). */
    static String toast() {
        // The app's toasts use a custom view, so the text is read from its id_content child rather
        // than taken as the toast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.id_content)).getText().toString();
    }
}
