/*
 * Opens the mall screen on its door tab and checks the tab's first product. It then switches to
 * all products, scrolls to load a second page, and switches to the filtered tab to open a product.
 * PAGE_SIZE is lowered during the test to force paging.
 */
package com.alroza.jmall.fred.ui.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.product.ProductDetailActivity;
import com.alroza.jmall.utils.BaseApiData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseMallTest {

    /**
     * PAGE_SIZE is a static field seen by every test, so it is put back to 10 after this one.
     */
    @After
    public void pageSize() {
        BaseApiData.PAGE_SIZE = 10;
    }

    @Test
    public void opensOnItsTabSwitchesFiltersAndPages() throws Exception {
        AppDriver.server();
        BaseApiData.PAGE_SIZE = 4; // the seed's six products then fill two pages
        AppDriver app = new AppDriver();
        app.start(new Intent(RuntimeEnvironment.getApplication(), MallActivity.class).putExtra(MallActivity.EXTRA_KEY_TYPE, MallActivity.DOOR));
        RadioGroup tabs = (RadioGroup) app.view("mall_type_rg");
        RecyclerView grid = (RecyclerView) app.view("mall_commodity_rcv");
        // the door tab is the channel's first category
        assertTrue(app.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1));
        assertEquals(R.id.mall_type_door_rb, tabs.getCheckedRadioButtonId());
        assertEquals("山居实木门", ListRows.text(grid, 0, R.id.commodity_item_title_tv));
        assertEquals("¥2600.0起", ListRows.text(grid, 0, R.id.commodity_item_price_tv));

        app.click("mall_type_all_rb");
        assertTrue(app.await(() -> grid.getAdapter().getItemCount() == 4));
        // Scrolling past the end of the first page of 4 loads the second page of 2, for the six
        // seeded products.
        grid.scrollBy(0, 3000);
        assertTrue(app.await(() -> grid.getAdapter().getItemCount() == 6));
        assertEquals("竹编台灯", ListRows.text(grid, 5, R.id.commodity_item_title_tv));

        app.click("mall_type_screen_rb");
        // The filter tab shows two products; row 1 is product 1006.
        assertTrue(app.await(() -> grid.getAdapter().getItemCount() == 2));
        assertEquals("青瓷茶杯", ListRows.text(grid, 0, R.id.commodity_item_title_tv));
        ListRows.row(grid, 1).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1006", next.getStringExtra("topicIdKey"));
    }
}
