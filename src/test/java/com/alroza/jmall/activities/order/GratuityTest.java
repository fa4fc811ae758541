/*
 * Tips the designer of a finished custom order. The path runs from the list to the detail, where
 * the 打赏 button is enabled, and on to GratuityActivity. An invalid amount is refused with a toast
 * before any payment starts. A coin button then changes the amount, and pressing the pay option
 * records a fee on the stored order. The test checks the fee's type, its amount, and that the
 * order's feeList holds two entries.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class GratuityTest {

    @Test
    public void tipsTheDesignerOfAFinishedOrder() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000015", "pass15");
        JSONObject done = Orders.custom("120");
        Orders.add("13777000015", done);
        RecyclerView list = CustomOrderListTest.customOrders(app, 1);
        ListRows.row(list, 0).findViewById(R.id.ll_product).performClick();
        app.settle();
        assertTrue(app.await(() -> app.text("btn3").equals("打赏")));
        assertTrue(app.view("btn3").isEnabled());
        app.click("btn3");
        assertTrue(app.current() instanceof GratuityActivity);
        // The amount field opens prefilled with 52.00.
        assertEquals("52.00", app.text("et_money"));
        app.type("et_money", ".");   // not an amount: refused before any payment
        app.click("layout_baidu_pay");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the user on the tip screen.
        assertTrue(app.current() instanceof GratuityActivity);
        app.click("img_coin_right");
        // The right coin button sets the amount to 131.40.
        assertEquals("131.40", app.text("et_money"));

        app.click("layout_baidu_pay");
        // The fees array is null-checked before its first entry is read, so the poll does not
        // throw while the fee is still missing.
        assertTrue(app.await(() -> Orders.held("13777000015", done.getString("orderNo")).getJSONArray("fees") != null
                && "baiduPayApp".equals(Orders.held("13777000015", done.getString("orderNo")).getJSONArray("fees").getJSONObject(0).getString("payGateway"))));
        JSONObject fee = Orders.held("13777000015", done.getString("orderNo")).getJSONArray("fees").getJSONObject(0);
        assertEquals("3", fee.getString("feeType"));
        // A 0.001 tolerance is used because payAmount is compared as a double.
        assertEquals(131.4, fee.getDoubleValue("payAmount"), 0.001);
        assertEquals(2, Orders.held("13777000015", done.getString("orderNo")).getJSONArray("feeList").size());
    }
}
