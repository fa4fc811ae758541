/*
 * Walks the buy-now confirmation screen through address, coupon and invoice choices, then checks
 * both the screen and the order the server stores. buyRing builds the extras the screen reads.
 * Each choice opens its own activity, and the test waits until control returns to
 * OrderConfirmActivity before checking the updated labels. Pressing pay must reach the cashier
 * with the discounted amount. The server order must carry the chosen consignee, receipt, SKU and
 * discount, and the coupon must be marked used.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.personal.AddressManageActivity;
import com.alroza.jmall.activities.product.CouponUseActivity;
import com.alroza.jmall.fred.ui.product.invoice.InvoiceActivity;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderTest {

    /** The order screen as the product page opens it for "buy now": one 铂金 12号 ring. */
    static Intent buyRing() {
        // One unit of SKU K1001-3 at 1680.00. The skuArray code is what the server order's
        // itemLine is later expected to carry, and the ware JSON supplies the 材质 and 尺寸 rows shown
        // on screen.
        Bundle b = new Bundle();
        b.putInt("count", 1);
        b.putString("price", "1680.00");
        b.putString("itemCode", "I1001");
        b.putInt("topicId", 1001);
        b.putInt("topicType", 1);
        b.putString("skuArray", "[{\"infoSpuId\":\"S1001\",\"skuList\":[{\"skuCode\":\"K1001-3\",\"index\":1}]}]");
        b.putString("ware", "[{\"ware\":[{\"title\":\"材质\",\"type\":1,\"value\":[\"铂金\"]},{\"title\":\"尺寸\",\"type\":1,\"value\":[\"12号\"]}],"
                + "\"name\":\"星河对戒\",\"price\":\"1680.00\",\"image\":\"\",\"count\":1}]");
        b.putString("itemSizeCusInfoDto", "{}");
        return new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class).putExtras(b);
    }

    @Test
    public void confirmsWithChosenAddressCouponAndCompanyInvoice() throws Exception {
        Shopper s = new Shopper("13900000103");
        // A second address is added before the screen opens so the address picker has another
        // entry to choose.
        s.call("jm_imall_mbrfront/address/addAddress", new JSONObject().fluentPut("name", "李华").fluentPut("mobile", "13900000999")
                .fluentPut("address", "科技园路1号").fluentPut("provinceId", 5).fluentPut("cityId", 6).fluentPut("countryId", 7));
        AppDriver d = s.d;
        d.start(buyRing());
        d.await(() -> d.text("tv_name").contains("王小明"));
        assertEquals("1680.00", d.text("tv_order_price"));

        d.click("ll_address_detail");
        d.await(() -> d.current() instanceof AddressManageActivity && ((RecyclerView) d.view("id_recyclerview")).getAdapter() != null);
        // Row 1, the second entry, is picked; the next assertion shows it is the added address.
        ListRows.row((RecyclerView) d.view("id_recyclerview"), 1).performClick();
        d.await(() -> d.current() instanceof OrderConfirmActivity);
        assertEquals("收货人: 李华", d.text("tv_name"));

        d.click("ll_coupon");
        d.await(() -> d.current() instanceof CouponUseActivity && ((ViewGroup) d.view("ll_coupon_list")).getChildCount() > 0);
        ViewGroup coupons = (ViewGroup) d.view("ll_coupon_list");
        // Every row whose name is 新人立减50 is clicked; the loop does not break after a match.
        for (int i = 0; i < coupons.getChildCount(); i++) {
            if (((TextView) coupons.getChildAt(i).findViewById(R.id.tv_coupon_name)).getText().toString().equals("新人立减50")) {
                coupons.getChildAt(i).performClick();
            }
        }
        d.await(() -> d.current() instanceof OrderConfirmActivity);
        assertEquals("-￥50.00", d.text("tv_coupon_content"));
        // 1680.00 minus the 50.00 coupon gives 1630.00.
        assertEquals("1630.00", d.text("tv_order_price"));

        d.click("ll_bill");
        d.await(() -> d.current() instanceof InvoiceActivity);
        // Chooses the normal invoice type, then fills in the title and taxpayer number and saves.
        d.click("invoice_normal_rb");
        d.type("invoice_title_et", "杭州雕艺科技有限公司");
        d.type("invoice_distinguish_code_et", "91330100MA2AXXXX1X");
        d.click("invoice_save_tv");
        d.await(() -> d.current() instanceof OrderConfirmActivity);
        assertEquals("杭州雕艺科技有限公司", d.text("tv_invoice"));

        d.click("tv_go_pay");
        d.await(() -> d.current() instanceof PayModeOneActivity);
        // The cashier shows the same discounted total, 1630.00, with a currency sign.
        assertEquals("￥1630.00", d.text("tv_money_payMode"));
        JSONObject order = AppDriver.server().user(s.mobile).getJSONArray("orders").getJSONObject(0);
        // compareTo is used because BigDecimal.equals also compares scale, so 1630 and 1630.00
        // would differ.
        assertEquals(0, order.getBigDecimal("totalAmount").compareTo(new BigDecimal("1630")));
        assertEquals(0, order.getBigDecimal("couponDiscount").compareTo(new BigDecimal("50")));
        assertEquals("李华", order.getJSONObject("consignee").getString("name"));
        assertEquals("杭州雕艺科技有限公司", order.getJSONObject("receipt").getString("title"));
        assertEquals("91330100MA2AXXXX1X", order.getJSONObject("receipt").getString("taxpayerNumber"));
        assertEquals("K1001-3", order.getJSONArray("itemLine").getJSONObject(0).getJSONObject("itemInfo").getString("skuCode"));
        // The coupon's usedStatus must read 1 once the order is placed.
        assertEquals(1, AppDriver.server().user(s.mobile).getJSONArray("coupons").getJSONObject(0).getIntValue("usedStatus"));
    }
}
