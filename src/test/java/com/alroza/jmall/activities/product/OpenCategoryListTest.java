/*
 * Opens the custom-topics screen, checks the category header and promoted topics loaded from the
 * seed data, then follows a category into its product list. From there it checks which activity
 * and extra each of the two tap targets on a product row starts.
 */
package com.alroza.jmall.activities.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.DesignerHomeActivity;
import com.alroza.jmall.fred.ui.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenCategoryListTest {

    @Test
    public void opensAProductListByCategory() throws Exception {
        AppDriver.server();
        AppDriver app = new AppDriver();
        app.start(NoCustomActivity.class);
        RecyclerView topics = (RecyclerView) app.view("id_recyclerView");
        // the category header, then the two promoted topics
        assertTrue(app.await(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 3));
        assertEquals("青瓷茶杯", ListRows.text(topics, 2, R.id.tv_title));
        // The header row holds its own nested RecyclerView of categories, found by id inside row
        // 0.
        RecyclerView categories = (RecyclerView) ListRows.row(topics, 0).findViewById(R.id.id_header);
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals("礼品", ListRows.text(categories, 1, R.id.id_text));

        // Index 1 is the 礼品 category; tapping its image opens ProductListActivity titled with the
        // category name.
        ListRows.row(categories, 1).findViewById(R.id.id_image).performClick();
        app.settle();
        ProductListActivity list = (ProductListActivity) app.current();
        assertEquals("礼品", list.getTitle().toString());
        RecyclerView products = (RecyclerView) app.view("recycler_activity_limitcustom");
        // only the gift category's non-limited product
        assertTrue(app.await(() -> products.getAdapter().getItemCount() == 1));
        assertEquals("青瓷茶杯", ListRows.text(products, 0, R.id.id_title));
        assertEquals("9", ListRows.text(products, 0, R.id.id_like));

        ListRows.row(products, 0).performClick();
        // getNextStartedActivity removes the intent it returns, so each check reads only the
        // intent of the click just before it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1004", next.getStringExtra("topicIdKey"));
        ListRows.row(products, 0).findViewById(R.id.id_avatar).performClick();
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DesignerHomeActivity.class.getName(), next.getComponent().getClassName());
        // The avatar has its own click target: it opens the designer's home page with the designer
        // code, not the product.
        assertEquals("D003", next.getStringExtra("code"));
    }
}
