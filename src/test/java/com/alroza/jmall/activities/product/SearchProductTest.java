/*
 * Exercises product search from the entry screen: hot keywords, refusal of a blank keyword,
 * results split into sales and popularity tabs, and opening a result. It also checks the search
 * history, which is stored in shared preferences under sp_key_history_p, replayed by a tap,
 * cleared, and still empty on a fresh screen.
 */
package com.alroza.jmall.activities.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.product.ProductDetailActivity;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.fragments.ProductSearchFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchProductTest {

    @Test
    public void searchesKeepsAndClearsHistoryAndRefusesAnEmptyKeyword() throws Exception {
        AppDriver.server();
        AppDriver app = new AppDriver();
        app.start(SearchActivity.class);
        ViewGroup hot = (ViewGroup) app.view("flow_layout_hot_key");
        // The four hot keywords arrive asynchronously from the server.
        assertTrue(app.await(() -> hot.getChildCount() == 4));

        app.type("et_search_info", "  ");
        app.click("tv_search");
        assertTrue(app.current() instanceof SearchActivity);
        // A whitespace-only keyword does not open results and saves nothing, so the history key
        // stays unset.
        assertNull(SharePrefUtil.getObj(RuntimeEnvironment.getApplication(), "sp_key_history_p"));

        app.type("et_search_info", "戒");
        app.click("tv_search");
        ProductSearchActivity results = (ProductSearchActivity) app.current();
        assertEquals("戒", results.getIntent().getStringExtra("content"));
        // Tab 0 is the sales list and tab 1 the popularity list, in the order their fragments were
        // added.
        RecyclerView sales = list(results, 0);
        RecyclerView praise = list(results, 1);
        assertTrue(app.await(() -> sales.getAdapter().getItemCount() == 2 && praise.getAdapter().getItemCount() == 2));
        // most liked first on the popularity tab
        assertEquals("流星尾戒", ListRows.text(praise, 0, R.id.tv_title));
        // counts change with what other tests do on the shared server: only their labels are fixed
        assertTrue(ListRows.text(praise, 0, R.id.tv_count).startsWith("点赞 "));
        assertTrue(ListRows.text(sales, 0, R.id.tv_count).startsWith("销量 "));
        ListRows.row(praise, 1).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The second row on the popularity tab is product 1001, passed as topicIdKey.
        assertEquals("1001", next.getStringExtra("topicIdKey"));

        // the history is kept for the next search, and a tap on it searches again
        app.start(SearchActivity.class);
        ViewGroup history = (ViewGroup) app.view("flow_layout_history");
        // Only one entry, for 戒: the blank attempt added none.
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick();
        // A tap on the history entry starts a new search with the same keyword as its content
        // extra.
        assertEquals("戒", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("content"));
        app.click("tv_clean");
        // Clearing empties the shown history at once.
        assertEquals(0, history.getChildCount());
        app.start(SearchActivity.class);
        // A fresh screen also shows none, so clearing removed the stored history too.
        assertEquals(0, ((ViewGroup) app.view("flow_layout_history")).getChildCount());
    }

    /** The result list of the tab at this position. */
    private static RecyclerView list(AppCompatActivity results, int tab) {
        // Only ProductSearchFragment instances are counted, so other fragments held by the manager
        // do not shift the tab index.
        List<Fragment> tabs = new ArrayList<>();
        for (Fragment f : results.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductSearchFragment) tabs.add(f);
        }
        return (RecyclerView) tabs.get(tab).getView().findViewById(R.id.id_recyclerview);
    }
}
