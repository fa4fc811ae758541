/*
 * Pays a custom order's deposit and then another order's balance, each through the payment step
 * and on to the cashier. toCashier presses 去支付 and returns the cashier's intent, so the test can
 * check its title, amount and code extras against the fee the server created. Cancelling at the
 * cashier records the gateway and leaves the deposit order at status "10". The balance page shows
 * the earnest and the remaining sum, and it keeps the order's own consignee.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.Orders;
import com.alroza.jmall.R;
import com.alroza.jmall.views.fragments.CustomOrderListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayCustomOrderTest {

    /** Presses 去支付 on the payment step and gives the cashier's intent. */
    static Intent toCashier(AppDriver d) {
        d.click("btn_toPay");
        // The await is wrapped in assertTrue so a cashier that never opens fails here rather than
        // at a later cast.
        assertTrue(d.await(() -> d.current() instanceof PayModeOneActivity));
        return d.current().getIntent();
    }

    @Test
    public void paysTheDepositThenTheBalanceAtTheCashier() throws Exception {
        Shopper s = new Shopper("13777000014");
        AppDriver d = s.d;
        JSONObject deposit = Orders.custom("10"), balance = Orders.custom("80");
        Orders.add(s.mobile, deposit, balance);
        RecyclerView list = CustomOrderListTest.customOrders(d, 2);

        // Row 1 holds the deposit order here, as the 500.00 total and the fee read back afterwards
        // show.
        ListRows.row(list, 1).findViewById(R.id.oto_btn3).performClick();
        d.settle();
        assertTrue(d.current() instanceof PayMoneyActivity);
        assertTrue(d.await(() -> d.text("tv_name").equals("收货人: 王小明")));
        assertEquals("￥500.00", d.text("tv_money_all"));
        Intent cashier = toCashier(d);
        JSONObject fee = Orders.held(s.mobile, deposit.getString("orderNo")).getJSONArray("fees").getJSONObject(0);
        assertEquals("FRONT_MONEY", cashier.getStringExtra("title_payMoney"));
        // The amount extra carries "500.0", a different format from the screen's ￥500.00.
        assertEquals("500.0", cashier.getStringExtra("amount"));
        // The cashier's code is the fee number the server just created, not the order code.
        assertEquals(fee.getString("feeNo"), cashier.getStringExtra("code"));
        // The deposit takes the default consignee shown on the payment screen.
        assertEquals("王小明", Orders.held(s.mobile, deposit.getString("orderNo")).getJSONObject("consignee").getString("name"));
        assertTrue(d.await(() -> ((RecyclerView) d.view("pay_mode_rv")).getAdapter() != null));
        s.pay("百度钱包");
        assertTrue(d.await(() -> "支付取消".equals(ShadowToast.getTextOfLatestToast())));
        JSONObject held = Orders.held(s.mobile, deposit.getString("orderNo"));
        assertEquals("baiduPayApp", held.getJSONArray("fees").getJSONObject(0).getString("payGateway"));
        // A cancelled payment leaves the deposit order at status "10".
        assertEquals("10", held.getString("orderStatus"));

        // The cashier is finished so the list is back on top for the balance order.
        d.current().finish();
        ListRows.row(list, 0).findViewById(R.id.ll_product).performClick();
        d.settle();
        assertTrue(d.await(() -> d.text("btn3").equals("付尾款")));
        d.click("btn3");
        assertTrue(d.current() instanceof PayMoneyActivity);
        // 1500.00 is due on top of the 500.00 already shown as earnest.
        assertTrue(d.await(() -> d.text("tv_money_rest").equals("￥1500.00")));
        assertEquals("￥500.00", d.text("tv_money_earnest"));
        d.settle();   // the balance keeps the order's own consignee
        assertEquals("收货人: 林小", d.text("tv_name"));
        assertEquals("林小", Orders.held(s.mobile, balance.getString("orderNo")).getJSONObject("consignee").getString("name"));
        cashier = toCashier(d);
        assertEquals("FINAL_PAYMENT", cashier.getStringExtra("title_payMoney"));
        assertEquals("1500.0", cashier.getStringExtra("amount"));
        // For the balance, order_code_base carries the order's own code.
        assertEquals(balance.getString("orderCode"), cashier.getStringExtra("order_code_base"));
        // The balance creates a fee of type "2"; the deposit fee above is checked only by its
        // number.
        assertEquals("2", Orders.held(s.mobile, balance.getString("orderNo")).getJSONArray("fees").getJSONObject(0).getString("feeType"));
    }
}
