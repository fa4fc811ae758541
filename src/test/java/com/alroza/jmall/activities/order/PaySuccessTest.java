/*
 * Checks the screen shown after a wallet payment succeeds. A Shopper places an order for two of
 * one SKU, opens the cashier with that order's total and pays through the wallet with a success
 * result. The test then reads the total, the consignee and the product row back from
 * PaySuccessActivity. An @After hook puts the wallet result back so later tests are not affected.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.baidu.wallet.api.BaiduWallet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaySuccessTest {

    /**
     * Runs after each test and sets the shared wallet test result back to 2, so the 0 set below
     * does not carry over into other test classes.
     */
    @After
    public void unpaidAgain() {
        BaiduWallet.setTestResult(2);
    }

    @Test
    public void aPaidAnswerShowsTheOrderFromTheServer() throws Exception {
        Shopper s = new Shopper("13900000107");
        String code = s.order(s.addToCart(1002, "S1002", "K1002-2", 2));   // 429 x 2
        AppDriver d = s.d;
        // The cashier amount must match the order. Here 429 × 2 gives 858, passed as "858.00".
        s.cashier(code, "858.00");

        BaiduWallet.setTestResult(0);
        s.pay("百度钱包");
        // Waits for the product rows as well as the activity, because the rows are filled in
        // later. Reading them as soon as the screen opens could find an empty list.
        d.await(() -> d.current() instanceof PaySuccessActivity && ((ViewGroup) d.view("ll_product")).getChildCount() > 0);

        assertEquals("￥858.00", total((ViewGroup) d.view("lay_Success_order")));
        assertEquals("王小明\t13900000107", d.text("tv_nameAndPhone"));
        assertEquals("北京市北京市朝阳区望京街10号", d.text("tv_address"));
        ViewGroup products = (ViewGroup) d.view("ll_product");
        assertEquals(1, products.getChildCount());
        assertEquals("月牙项链", ((android.widget.TextView) products.getChildAt(0).findViewById(R.id.id_name)).getText().toString());
        assertTrue(((android.widget.TextView) products.getChildAt(0).findViewById(R.id.tv_count)).getText().toString().endsWith("2"));
    }

    /** The order total: the id_price outside the product rows (each row has its own id_price). */
    private static String total(ViewGroup order) {
        // Each direct child is searched through its own subtree, so the id_price can sit anywhere
        // below it. The ll_product child is skipped because each of its rows has its own id_price.
        // The first match is returned, and null when no child has one.
        for (int i = 0; i < order.getChildCount(); i++) {
            android.view.View v = order.getChildAt(i).findViewById(R.id.id_price);
            if (v != null && order.getChildAt(i).getId() != R.id.ll_product) return ((android.widget.TextView) v).getText().toString();
        }
        return null;
    }
}
