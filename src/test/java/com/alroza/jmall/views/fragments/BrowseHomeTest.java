/*
 * Starts the main screen as a guest and checks the home tab: three banners, a header plus four
 * activity rows, and where each entry point leads. Every tap is judged by the intent Robolectric
 * recorded as started, read through clicked() and started(). These helpers take the intent off the
 * record, so each tap reads only its own intent.
 */
package com.alroza.jmall.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.MainActivity;
import com.alroza.jmall.activities.WebViewActivity;
import com.alroza.jmall.activities.product.SearchActivity;
import com.alroza.jmall.activities.product.ShoppingCartActivity;
import com.alroza.jmall.fred.ui.index.MallActivity;
import com.alroza.jmall.fred.ui.login.LoginActivity;
import com.alroza.jmall.fred.ui.product.ProductDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrowseHomeTest {

    @Test
    public void showsBannersAndActivitiesAndLeadsOn() throws Exception {
        AppDriver.server();
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        ViewPager banner = (ViewPager) app.view("viewpager");
        RecyclerView list = (RecyclerView) app.view("recycler_view");
        // three banners; the header then the four home activities
        assertTrue(app.await(() -> banner.getAdapter().getCount() == 3));
        // Five items: row 0 is the header and rows 1 to 4 are the activities, so
        // ListRows.row(list, 1) below is the first activity.
        assertTrue(app.await(() -> list.getAdapter().getItemCount() == 5));
        // the two channel entries open the mall on the door and on the gift tab
        assertEquals(MallActivity.DOOR, clicked(app, "ll_limit").getIntExtra(MallActivity.EXTRA_KEY_TYPE, -1));
        assertEquals(MallActivity.GIFT, clicked(app, "ll_no_custom").getIntExtra(MallActivity.EXTRA_KEY_TYPE, -1));

        // The first activity links a product; its id reaches the detail page as a string extra.
        ListRows.row(list, 1).findViewById(R.id.img).performClick();
        Intent next = started();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("topicIdKey"));
        // a page link opens in the web view
        ListRows.row(list, 3).findViewById(R.id.img).performClick();
        next = started();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The expected link is the test server's base URL followed by the activity's page path.
        assertEquals(AppDriver.server().baseUrl() + "page/103", next.getStringExtra("page"));

        assertEquals(SearchActivity.class.getName(), clicked(app, "rl_search").getComponent().getClassName());
        assertEquals(ShoppingCartActivity.class.getName(), clicked(app, "shopping_cart").getComponent().getClassName());
        // messages need a login
        assertEquals(LoginActivity.class.getName(), clicked(app, "msg").getComponent().getClassName());
    }

    /**
     * Taps the view and returns the intent that tap started, or null if it started none.
     */
    private static Intent clicked(AppDriver app, String id) {
        app.view(id).performClick();
        return started();
    }

    /**
     * Removes and returns the next recorded started intent from Robolectric's list; returns null
     * when nothing was started.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
