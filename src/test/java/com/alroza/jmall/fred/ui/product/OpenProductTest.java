/*
 * Opens product 1001 as a guest and checks what the detail page renders from the server's data.
 * This covers the name, the price, the like count from the seed topic, the banner picture count,
 * the spec groups and the description HTML. Finally, a tap on the spec's picture link must open
 * the picture viewer at position 1 of 1.
 */
package com.alroza.jmall.fred.ui.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.common.ShowPicActivity;
import com.alroza.jmall.views.fragments.LimitWareDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OpenProductTest {

    @Test
    public void showsNamePicturesPriceAndDescription() throws Exception {
        AppDriver d = new AppDriver();
        ProductDetailActivity page = ProductPage.open(d, "1001");
        // Index 0 of the seed topics supplies the like count that product 1001's page must show.
        JSONObject topic = (JSONObject) AppDriver.server().seed().getJSONArray("topics").get(0);

        assertEquals("星河对戒", d.text("product_detail_name_tv"));
        assertEquals("¥1280.00", d.text("product_detail_unit_price_tv"));
        assertEquals(topic.getString("praiseCount"), d.text("product_detail_liked_tv"));
        // The banner view wraps its pager one level down, so the pager is child 0 of child 0.
        ViewGroup banner = (ViewGroup) ((ViewGroup) d.view("product_detail_bn")).getChildAt(0);
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        ViewGroup specs = (ViewGroup) d.view("product_spec_ll");
        assertEquals(2, specs.getChildCount());
        assertEquals("材质", ProductPage.group(d, 0).<TextView>findViewById(R.id.spec_name_tv).getText().toString());

        // The loop keeps the last LimitWareDetailFragment among the activity's fragments; that
        // fragment's root view is the WebView.
        WebView description = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof LimitWareDetailFragment) description = (WebView) f.getView();
        }
        // Robolectric records the HTML passed to loadDataWithBaseURL, so the description text is
        // checked without rendering it.
        assertTrue(shadowOf(description).getLastLoadDataWithBaseURL().data.contains("刻字定制"));

        d.click("spec_view_img_tv");
        assertTrue(d.current() instanceof ShowPicActivity);
        assertEquals("1/1", d.text("show_pos_tv"));
    }
}
