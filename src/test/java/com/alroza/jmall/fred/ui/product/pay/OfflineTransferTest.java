/*
 * Runs a whole offline bank-transfer payment. A Shopper helper puts SKU K1004-2 of product 1004 in
 * the cart, places the order, opens the cashier at 188.00 and chooses the 企业汇款 option. On the
 * transfer screen the test sends the remittance code to the phone and checks that the server
 * recorded the mobile. It then uploads two voucher files from the cache directory and submits. The
 * server's order must end certified, with status 20 and two voucher URLs whose fetched bytes are
 * the two different files.
 */
package com.alroza.jmall.fred.ui.product.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.activities.order.PaySuccessActivity;
import com.alroza.jmall.activities.order.Shopper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineTransferTest {

    @Test
    public void sendsTheRemittanceCodeAndSubmitsTwoVouchers() throws Exception {
        Shopper s = new Shopper("13900000108");
        // Quantity 1 of this SKU; the returned order code is the remittance code the transfer
        // screen shows later.
        String code = s.order(s.addToCart(1004, "S1004", "K1004-2", 1));   // 188
        AppDriver d = s.d;
        s.cashier(code, "188.00");
        s.pay("企业汇款");

        d.await(() -> d.current() instanceof OutlinePayActivity);
        assertEquals("汇款识别码：" + code, d.text("outline_pay_dy_order_tv"));
        d.click("outline_send_distinguish_code_tv");
        d.await(() -> d.view("outline_send_distinguish_result_tv").getVisibility() == View.VISIBLE);
        assertEquals("汇款信息已发送到手机13900000108", d.text("outline_send_distinguish_result_tv"));
        assertEquals("13900000108", s.serverOrder(code).getJSONArray("remitMessages").getJSONObject(0).getString("mobile"));

        d.click("pay_over_upload_voucher_tv");
        d.await(() -> d.current() instanceof UploadVoucherActivity);
        // This screen prints the amount with one decimal, 188.0, unlike the cashier's 188.00.
        assertEquals("汇款金额：￥188.0", d.text("upload_voucher_amount_tv"));
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File a = new File(dir, "voucher-a.png"), b = new File(dir, "voucher-b.png");
        // The two files get different contents so the fetched vouchers can be told apart; both
        // share the "bank slip" prefix checked below.
        Files.write(a.toPath(), "bank slip one".getBytes());
        Files.write(b.toPath(), "bank slip two".getBytes());
        ViewGroup vouchers = (ViewGroup) d.view("upload_voucher_img_ll");
        // Before any picture is added, child 0 is the add tile; its click opens the picker that
        // d.pick answers with both paths.
        vouchers.getChildAt(0).performClick();
        d.settle();
        d.pick(a.getPath(), b.getPath());
        assertEquals(3, vouchers.getChildCount());   // two pictures and the add tile

        d.click("upload_voucher_submit_tv");
        d.await(() -> d.current() instanceof PaySuccessActivity);
        // The await above is not asserted, so this line is the one that fails if the success
        // screen never opened.
        assertTrue(d.current() instanceof PaySuccessActivity);
        JSONObject order = s.serverOrder(code);
        assertEquals("Y", order.getString("isCertification"));
        assertEquals("20", order.getString("orderStatus"));
        JSONArray urls = order.getJSONArray("vouchers");
        assertEquals(2, urls.size());
        // Fetching each URL shows that the server stored the uploaded bytes, and the inequality
        // shows that it did not store one file twice.
        byte[] first = fetch(urls.getString(0)), second = fetch(urls.getString(1));
        assertTrue(new String(first).startsWith("bank slip") && new String(second).startsWith("bank slip"));
        assertNotEquals(new String(first), new String(second));
    }

    /**
     * Reads the whole body with InputStream.readAllBytes; try-with-resources closes the stream on
     * success or failure.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
