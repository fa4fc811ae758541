/*
 * Checks three ways a shop payment must leave the order as it was. Paying with an amount that
 * differs from the order fails. A WeChat payment cancelled in WeChat itself returns to the cashier
 * with the order unchanged. Submitting a transfer voucher without choosing a picture sends
 * nothing. Each check is made on the toast and on the order as the server holds it.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.fred.ui.product.pay.UploadVoucherActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentRulesTest {

    /**
     * Clears the WeChat test result after each test, because this test sets it to -2 and the
     * setting is shared.
     */
    @After
    public void weChatAbsentAgain() {
        WXAPIFactory.setTestResult(null);
    }

    @Test
    public void cancelledOrMismatchedPaymentsLeaveTheOrderUnpaid() throws Exception {
        Shopper s = new Shopper("13900000109");
        String code = s.order(s.addToCart(1004, "S1004", "K1004-1", 2));   // 336
        AppDriver d = s.d;

        // the amount the cashier is opened with must be the order's
        s.cashier(code, "1.00");
        // The cashier was opened with "1.00" for an order of 336, so the wallet answer is a
        // failure toast.
        s.pay("百度钱包");
        d.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // WeChat installed, the user cancels in it: its answer comes back to WXPayEntryActivity
        WXAPIFactory.setTestResult(-2);
        // Reopens the cashier with the order's real amount, so only the cancellation makes this
        // payment fail.
        s.cashier(code, "336.00");
        s.pay("微信支付");
        d.await(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        // The order code is still saved under "orderCode" after the cancel.
        assertEquals(code, com.alroza.jmall.utils.SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "orderCode", ""));
        assertEquals(PayModeOneActivity.class, d.current().getClass());
        // The server still holds status "20", so the cancel did not change the order.
        assertEquals("20", s.serverOrder(code).getString("orderStatus"));

        // no voucher chosen: nothing is uploaded
        UploadVoucherActivity.start(d.current(), code, "336.0");
        d.settle();
        d.click("upload_voucher_submit_tv");
        assertEquals("请选择转账凭证", ShadowToast.getTextOfLatestToast());
        // The order's isCertification stays "N" on the server, so no voucher reached it.
        assertEquals("N", s.serverOrder(code).getString("isCertification"));
    }
}
