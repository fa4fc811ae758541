/*
 * Browses the findings tab of the main screen. The category indicator gets two tabs; the first
 * lists two findings newest first, and the second lists that category's own findings. As a guest,
 * a tap on a finding's image only shows a login toast. After logging in and restarting the main
 * screen, the same tap starts the detail activity with the finding's topic id. The shown() helper
 * picks out the list on the pager page currently on screen.
 */
package com.alroza.jmall.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.MainActivity;
import com.alroza.jmall.activities.product.FindingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowseFindingsTest {

    @Test
    public void browsesFindingsByCategory() throws Exception {
        AppDriver.server();
        AppDriver app = new AppDriver();
        app.start(MainActivity.class);
        app.click("main_tab_finding");
        ViewGroup tabs = (ViewGroup) app.view("indicator");
        // The category tabs come from the server, so their count is awaited.
        assertTrue(app.await(() -> tabs.getChildCount() == 2));
        assertEquals("家居", ((TextView) tabs.getChildAt(1)).getText().toString());
        // newest first
        assertTrue(app.await(() -> shown(app).getAdapter().getItemCount() == 2));
        assertEquals("银杏耳坠", ListRows.text(shown(app), 0, R.id.tv_find_title));
        assertEquals("黑檀木簪", ListRows.text(shown(app), 1, R.id.tv_find_title));

        // Switching tabs changes which pager page is on screen, so each read calls shown() again
        // instead of keeping the old list.
        tabs.getChildAt(1).performClick();
        assertTrue(app.await(() -> "粗陶花器".equals(ListRows.text(shown(app), 0, R.id.tv_find_title))));
        assertEquals("3", ListRows.text(shown(app), 0, R.id.tv_find_praise_cnt));
        // a finding's detail needs a login
        ListRows.row(shown(app), 1).findViewById(R.id.iv_find_image).performClick();
        // A guest gets only a toast, and the check below confirms that nothing was started.
        assertEquals("亲，请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // After the login the main screen is started again and the second tab reselected, and the
        // same row is awaited before the tap is repeated.
        app.logIn("13790000072", "pass72");
        app.start(MainActivity.class);
        app.click("main_tab_finding");
        assertTrue(app.await(() -> ((ViewGroup) app.view("indicator")).getChildCount() == 2));
        ((ViewGroup) app.view("indicator")).getChildAt(1).performClick();
        // Row 1 of the second category is awaited by its title, so the tap below hits the same
        // finding as the earlier guest tap.
        assertTrue(app.await(() -> "榫卯小凳".equals(ListRows.text(shown(app), 1, R.id.tv_find_title))));
        ListRows.row(shown(app), 1).findViewById(R.id.iv_find_image).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FindingDetailActivity.class.getName(), next.getComponent().getClassName());
        // 0 is only the fallback for a missing extra, so it cannot match the expected id by
        // accident.
        assertEquals(2003, next.getIntExtra("topicId", 0));
    }

    /** The finding list of the selected category tab. */
    private static RecyclerView shown(AppDriver app) {
        ViewPager pager = (ViewPager) app.view("viewPager");
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getCurrentItem() * pager.getWidth()) return (RecyclerView) page.findViewById(R.id.id_recyclerview);
        }
        // Fails instead of returning a list from a page that is not on screen.
        throw new IllegalStateException("no page on screen");
    }
}
