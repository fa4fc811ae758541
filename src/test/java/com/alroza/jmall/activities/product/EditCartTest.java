/*
 * Fills a member's cart with two items through a Shopper, then edits it on the cart screen. After
 * each change it checks that the selected total and the server's cart follow: raising the first
 * line's quantity, lowering the second line's, and deleting the first line.
 */
package com.alroza.jmall.activities.product;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.Shopper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditCartTest {

    @Test
    public void changesQuantitiesAndDeletesWithTheTotalFollowing() throws Exception {
        Shopper s = new Shopper("13900000101");
        s.addToCart(1001, "S1001", "K1001-1", 1);   // 1280
        s.addToCart(1002, "S1002", "K1002-1", 2);   // 399 x 2
        AppDriver d = s.d;
        d.start(ShoppingCartActivity.class);
        d.await(() -> d.text("tv_title").equals("购物车(2)"));
        RecyclerView list = (RecyclerView) d.view("id_recyclerview");

        d.click("cb_selectall");
        // Selecting all makes both lines count: 1280 + 399 × 2 = 2078.00.
        assertEquals("2078.00", d.text("tv_total"));

        tap(d, list, 0, R.id.tv_edit);
        tap(d, list, 0, R.id.id_add);
        tap(d, list, 0, R.id.id_add);
        tap(d, list, 0, R.id.id_confirm);
        // Two adds take the first line from 1 to 3, so 1280 × 3 + 798 = 4638.00; the wait covers
        // the round trip to the server after confirming.
        d.await(() -> d.text("tv_total").equals("4638.00"));
        assertEquals("4638.00", d.text("tv_total"));
        assertEquals("3", ListRows.text(list, 0, R.id.id_count));

        tap(d, list, 1, R.id.tv_edit);
        tap(d, list, 1, R.id.id_minus);
        tap(d, list, 1, R.id.id_confirm);
        d.await(() -> d.text("tv_total").equals("4239.00"));
        // One minus takes the second line from 2 to 1, so 3840 + 399 = 4239.00.
        assertEquals("4239.00", d.text("tv_total"));

        tap(d, list, 0, R.id.tv_edit);
        tap(d, list, 0, R.id.id_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn_dialog).performClick();
        d.await(() -> d.text("tv_title").equals("购物车(1)"));
        // Deleting the first line, once the dialog is confirmed, leaves only 399.00.
        assertEquals("399.00", d.text("tv_total"));

        assertEquals(1, AppDriver.server().user(s.mobile).getJSONArray("cart").size());
        assertEquals(1, AppDriver.server().user(s.mobile).getJSONArray("cart").getJSONObject(0).getIntValue("qty"));
    }

    /**
     * Clicks a view inside a row and then settles, so the row is rebound before the next tap looks
     * it up again.
     */
    private static void tap(AppDriver d, RecyclerView list, int position, int id) {
        View v = ListRows.row(list, position).findViewById(id);
        v.performClick();
        d.settle();
    }
}
