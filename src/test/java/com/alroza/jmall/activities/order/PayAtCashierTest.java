/*
 * Opens the cashier for a freshly placed cart order and tries each offered payment way, none of
 * which completes. The first payment way fails with a toast but still records its gateway on the
 * order. The second opens a not-installed dialog, which is cancelled. The third ends in a cancel
 * toast. Afterwards the cashier is still on top and the order's status is still "20".
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayAtCashierTest {

    @Test
    public void eachWayToPayAnswersUnpaid() throws Exception {
        Shopper s = new Shopper("13900000106");
        String code = s.order(s.addToCart(1001, "S1001", "K1001-1", 1));
        AppDriver d = s.d;
        s.cashier(code, "1280.00");
        assertEquals("￥1280.00", d.text("tv_money_payMode"));
        // The cashier lists four pay modes for this order.
        assertEquals(4, ((android.support.v7.widget.RecyclerView) d.view("pay_mode_rv")).getAdapter().getItemCount());

        s.pay("支付宝");
        d.await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // The gateway is stored on the order even though payment failed.
        assertEquals("aliPayApp", s.serverOrder(code).getString("payGateway"));

        s.pay("微信支付");
        d.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("您还没有安装微信客户端", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message_dialog)).getText().toString());
        // The dialog is cancelled so the next pay attempt starts from the cashier.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn_dialog).performClick();

        s.pay("百度钱包");
        d.await(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());

        assertEquals(PayModeOneActivity.class, d.current().getClass());
        assertEquals("20", s.serverOrder(code).getString("orderStatus"));
    }
}
