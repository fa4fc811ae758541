/*
 * Checks that the preview screen for custom orders shows one page when opened from the list's
 * render button and two when opened from the detail's 查看手稿 button. pages waits for the pager to
 * fill and checks that the indicator radio group has one button per page.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.Orders;
import com.alroza.jmall.R;
import com.alroza.jmall.views.fragments.CustomOrderListTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomPreviewTest {

    /**
     * The await's result is not asserted, so on a timeout the count may be 0 and still equal an
     * empty radio group.
     */
    static int pages(AppDriver app) {
        ViewPager pager = (ViewPager) app.view("id_vp");
        app.await(() -> pager.getAdapter().getCount() > 0);
        assertEquals(pager.getAdapter().getCount(), ((RadioGroup) app.view("id_group")).getChildCount());
        return pager.getAdapter().getCount();
    }

    @Test
    public void showsTheDraftsAndTheRenders() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000012", "pass12");
        Orders.add("13777000012", Orders.custom("30"), Orders.custom("60"));
        RecyclerView list = CustomOrderListTest.customOrders(app, 2);

        assertEquals("查看渲染图", ListRows.text(list, 0, R.id.oto_btn1));
        ListRows.row(list, 0).findViewById(R.id.oto_btn1).performClick();
        app.settle();
        assertTrue(app.current() instanceof CustomPreviewActivity);
        assertEquals(1, pages(app));
        // The preview is finished so the list is on top again for the second row.
        app.current().finish();

        ListRows.row(list, 1).findViewById(R.id.ll_product).performClick();
        app.settle();
        assertTrue(app.await(() -> app.text("btn2").equals("查看手稿")));
        app.click("btn2");
        assertTrue(app.current() instanceof CustomPreviewActivity);
        assertEquals(2, pages(app));
    }
}
