/*
 * Walks a shopper through one crowdfunding pledge: browsing the project pager, opening a project,
 * picking options from every spec picker, doubling the quantity and confirming the order. It then
 * checks the order and project that the test server recorded. The prices in the comments add up to
 * the totals asserted on screen and on the server.
 */
package com.alroza.jmall.activities.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.FundOrderConfirmActivity;
import com.alroza.jmall.activities.order.PayModeOneActivity;
import com.alroza.jmall.activities.order.Shopper;
import com.alroza.jmall.views.fragments.AddNumFragment;
import com.alroza.jmall.views.fragments.CrowdWareFragment;
import com.alroza.jmall.views.fragments.SkuCarveTextFragment;
import com.alroza.jmall.views.fragments.SkuSingleFragment;
import com.alroza.jmall.ware.M_MultiSelectFragment;
import com.alroza.jmall.ware.M_SingleSelectFragment;

import java.math.BigDecimal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PledgeCrowdfundingTest {

    @Test
    public void browsesOpensChoosesAPledgeAndConfirmsIt() throws Exception {
        // Shopper wraps a logged-in AppDriver for this mobile; s.d is that driver.
        Shopper s = new Shopper("13761000003");
        AppDriver app = s.d;
        app.start(CrowdFundingActivity.class);
        ViewPager pager = (ViewPager) app.view("vp_funding");
        // The pager's adapter is set only after the projects load, so the null check guards the
        // count.
        assertTrue(app.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2));
        app.settle();
        assertTrue(app.await(() -> app.text("tv_title_funding").equals("竹编台灯")));
        assertEquals("37%", app.text("tv_percent"));
        assertEquals("37", app.text("tv_num_people"));
        assertEquals("100", app.text("tv_num_goal"));
        assertEquals("众筹中", app.text("tv_funding_status"));
        // Either 11 or 12 days is accepted, so the day count may come out either way depending on
        // when the test runs.
        assertTrue(app.text("tv_date").matches("距离结束:1[12]天"));

        ((FragmentActivity) app.current()).getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.tv_support_funding).performClick();
        // The click above hits the support button of the first project fragment, which opens
        // CrowdDetailActivity.
        app.settle();
        // tv_support becomes enabled only once the detail page has loaded, so waiting on it
        // ensures the pickers exist before Specs looks them up.
        assertTrue(app.await(() -> app.current() instanceof CrowdDetailActivity && app.view("tv_support").isEnabled()));
        Specs specs = new Specs(app, CrowdWareFragment.class);
        assertEquals("达成率:37%", specs.text(R.id.tv_percent));
        // 359.00 is the price before any option is chosen.
        assertEquals("￥359.00", specs.text(R.id.tv_current_price));

        specs.choose(specs.picker(M_SingleSelectFragment.class, 0), R.id.item_viewpager, 1);   // 方罩 399
        specs.choose(specs.picker(SkuSingleFragment.class, 0), R.id.expand_viewpager, 1);      // 胡桃木座 60
        specs.tap(specs.picker(M_MultiSelectFragment.class, 0), 0, 2);                          // 人字纹 10, 菱形纹 20
        View carve = specs.picker(SkuCarveTextFragment.class, 0);
        ((EditText) carve.findViewById(R.id.et_carve)).setText("LOVE");                         // 20
        // With 方罩 at 399 in place of the 359 base, the price is 399 + 60 + 10 + 20 + 20 = 509.
        app.settle();
        assertEquals("LOVE", ((TextView) carve.findViewById(R.id.tv_expand_select)).getText().toString());
        assertEquals("￥509.00", specs.text(R.id.tv_current_price));
        // Raises the quantity to 2, so the confirmed order totals 509 × 2 = 1018.00.
        specs.picker(AddNumFragment.class, 0).findViewById(R.id.iv_add).performClick();

        app.click("tv_support");
        assertTrue(app.await(() -> app.current() instanceof FundOrderConfirmActivity && app.text("tv_name").contains("王小明")));
        assertEquals("1018.00", app.text("tv_order_price"));
        app.click("tv_go_pay");
        assertTrue(app.await(() -> app.current() instanceof PayModeOneActivity));

        JSONObject order = AppDriver.server().user(s.mobile).getJSONArray("orders").getJSONObject(0);
        assertEquals(new BigDecimal("1018.00"), order.getBigDecimal("totalAmount"));
        // 13 is the order type the server stores for funding orders.
        assertEquals("13", order.getString("orderType"));   // OrderType.FUNDING
        JSONObject info = order.getJSONArray("itemLine").getJSONObject(0).getJSONObject("itemInfo");
        assertEquals(2, info.getIntValue("qty"));
        JSONArray chosen = info.getJSONArray("selectGroupList");
        // The server lists the values in its own group order, not in the order they were chosen:
        // 胡桃木座 comes first although it was picked second.
        assertEquals("[胡桃木座, 方罩, 人字纹, 菱形纹, LOVE]", values(chosen));
        JSONObject project = AppDriver.server().seed().getJSONArray("crowdfunding").getJSONObject(0);
        // The seed's 37 supporters become 38: one pledge adds one to salesCount even though its
        // quantity is 2.
        assertEquals(38, project.getIntValue("salesCount"));
    }

    /**
     * Collects each entry's selectGroupValues in list order; List.toString gives the "[a, b]" form
     * compared above.
     */
    private static String values(JSONArray chosen) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Object o : chosen) out.add(((JSONObject) o).getString("selectGroupValues"));
        return out.toString();
    }
}
