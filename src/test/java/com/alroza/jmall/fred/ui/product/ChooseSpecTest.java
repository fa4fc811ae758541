/*
 * Checks that the shown unit price follows the SKU chosen across two spec groups and changes when
 * one group's value changes. It also checks that plus and minus keep the quantity in step in two
 * views.
 */
package com.alroza.jmall.fred.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChooseSpecTest {

    @Test
    public void showsTheServersPriceOfTheChosenSkuAndCountsTheQuantity() throws Exception {
        AppDriver d = new AppDriver();
        ProductPage.open(d, "1001");
        ProductPage.choose(d, 0, "铂金");
        ProductPage.choose(d, 1, "14号");
        // The price comes from the server after the choice, so it is awaited rather than read at
        // once.
        assertTrue(d.await(() -> d.text("product_detail_unit_price_tv").equals("¥1720.00")));
        assertEquals("铂金", ProductPage.group(d, 0).<TextView>findViewById(R.id.spec_sel_tv).getText().toString());

        ProductPage.choose(d, 0, "18K金");
        assertTrue(d.await(() -> d.text("product_detail_unit_price_tv").equals("¥1320.00")));

        d.click("iv_add");
        d.click("iv_add");
        // The count starts at 1: two taps up give 3, one tap down gives 2.
        d.click("iv_minus");
        assertEquals("2", d.text("tv_count"));
        assertEquals("2", d.text("tv_expand_select"));
    }
}
