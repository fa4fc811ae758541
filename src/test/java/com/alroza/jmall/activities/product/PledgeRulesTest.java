/*
 * Checks the refusals on the crowdfunding detail page: an unknown project closes with a toast, and
 * a pledge with any required spec missing stays on the page with a prompt. It also checks that a
 * project with a single spec group reaches order confirmation once that one spec is chosen.
 */
package com.alroza.jmall.activities.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.FundOrderConfirmActivity;
import com.alroza.jmall.views.fragments.CrowdWareFragment;
import com.alroza.jmall.views.fragments.SkuSingleFragment;
import com.alroza.jmall.ware.M_MultiSelectFragment;
import com.alroza.jmall.ware.M_SingleSelectFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PledgeRulesTest {

    /**
     * Builds the detail intent for a project id; the activity reads the id from the fundingId
     * extra.
     */
    static Intent project(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), CrowdDetailActivity.class).putExtra("fundingId", id);
    }

    @Test
    public void aPledgeNeedsEveryRequiredSpecAndAKnownProject() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13761000006", "abc12345");
        app.start(project(9999));
        // For an unknown id the activity finishes itself, so no screen remains current and only
        // the toast is left.
        assertTrue(app.await(() -> app.current() == null));
        assertEquals("众筹不存在", ShadowToast.getTextOfLatestToast());

        app.start(project(1006));
        assertTrue(app.await(() -> app.view("tv_support").isEnabled()));
        Specs specs = new Specs(app, CrowdWareFragment.class);
        specs.choose(specs.picker(M_SingleSelectFragment.class, 0), R.id.item_viewpager, 0);
        specs.choose(specs.picker(SkuSingleFragment.class, 0), R.id.expand_viewpager, 0);
        specs.tap(specs.picker(M_MultiSelectFragment.class, 0), 0);   // one of the two patterns, and no carving
        app.click("tv_support");
        // Specs.toast reads the app's custom toast view when it has one, where the refusal text
        // appears.
        assertEquals("请选择商品规格", Specs.toast());
        assertTrue(app.current() instanceof CrowdDetailActivity);
        // Both patterns are now chosen, but the carving text is still empty, so the same refusal
        // follows.
        specs.tap(specs.picker(M_MultiSelectFragment.class, 0), 1);
        app.click("tv_support");
        assertEquals("请选择商品规格", Specs.toast());
        assertTrue(app.current() instanceof CrowdDetailActivity);

        // a project of one spec group (青瓷茶杯, its goal reached, still funding) is pledged with that spec
        app.current().finish();
        // The previous detail page was finished first, so the new one is the only current screen.
        app.start(project(1004));
        assertTrue(app.await(() -> app.view("tv_support").isEnabled()));
        Specs cup = new Specs(app, CrowdWareFragment.class);
        cup.choose(cup.picker(M_SingleSelectFragment.class, 0), R.id.item_viewpager, 1);   // 粉青 188
        app.click("tv_support");
        assertTrue(app.await(() -> app.current() instanceof FundOrderConfirmActivity));
        // The total is the chosen 粉青 price of 188 at the default quantity of 1.
        assertEquals("188.00", app.text("tv_order_price"));
    }
}
