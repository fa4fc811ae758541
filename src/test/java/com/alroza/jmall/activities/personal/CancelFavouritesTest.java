/*
 * Covers the follow lists on MyFocusActivity. The first test seeds two wish-list entries and a
 * designer follow through the server, then unticks one row per tab. It checks when each tab sends
 * its cancellations: the designer tab when it is left, the wish tab once its fragment is dropped,
 * and the rest when the screen quits. The second test unfollows a designer behind the screen's
 * back and checks that the tab reloads empty. The helpers read the stored lists from the test
 * server and find each tab's RecyclerView.
 */
package com.alroza.jmall.activities.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.R;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.fragments.FocusDiscoveryFragment;
import com.alroza.jmall.views.fragments.FocusPersonFragment;
import com.alroza.jmall.views.fragments.FocusWishFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CancelFavouritesTest {
    /**
     * Account used by the first test. held reads only this account, so the second test, which logs
     * in with another one, never calls it.
     */
    private static final String MOBILE = "13790000007";

    private static JSONArray held(String list) {
        // A missing list becomes an empty array, so the size and isEmpty checks need no null case.
        JSONArray a = AppDriver.server().user(MOBILE).getJSONArray(list);
        return a == null ? new JSONArray() : a;
    }

    /**
     * Finds the tab's fragment among those the manager currently holds. It returns null while that
     * fragment has no view, as before its first display.
     */
    private static RecyclerView list(MyFocusActivity screen, Class<? extends Fragment> tab) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null) return (RecyclerView) f.getView().findViewById(R.id.id_recyclerview);
        }
        return null;
    }

    /**
     * True only when the list exists, has exactly one item and has its first row bound, and that
     * row's view shows the given text. It is used inside await, so it can be polled while the list
     * loads.
     */
    private static boolean shows(RecyclerView list, int id, String text) {
        return list != null && list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null
                && text.equals(PersonalSteps.text(ListRows.row(list, 0), id));
    }

    @Test
    public void listsAndCancelsFollows() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn(MOBILE, "pass07");
        // followed from the product, finding and designer pages
        String token = SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "token", "");
        // Two wish-list entries with different itemType values, plus one designer follow.
        PersonalSteps.post("jm_imall_mbrfront/wishlist/add", token, new JSONObject().fluentPut("itemCode", "I1001").fluentPut("itemType", 1));
        PersonalSteps.post("jm_imall_mbrfront/wishlist/add", token, new JSONObject().fluentPut("itemCode", "A2001").fluentPut("itemType", 2));
        PersonalSteps.post("jm_imall_mbrfront/myAttention/attentionDesigner", token, new JSONObject().fluentPut("memberCode", "D001"));
        // Both wish entries land in one server list; designer follows are kept apart, in
        // attentionDesigners.
        assertEquals(2, held("wishList").size());

        MyFocusActivity screen = (MyFocusActivity) app.start(MyFocusActivity.class);
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.indicator);
        assertTrue(app.await(() -> shows(list(screen, FocusWishFragment.class), R.id.title_item_product, "星河对戒")));
        // Unticking cb_focus only marks the row; the server keeps the entry until the tab sends
        // the change.
        ListRows.row(list(screen, FocusWishFragment.class), 0).findViewById(R.id.cb_focus).performClick();

        tabs.getChildAt(1).performClick();
        assertTrue(app.await(() -> shows(list(screen, FocusPersonFragment.class), R.id.txt_name_oto, "林一")));
        ListRows.row(list(screen, FocusPersonFragment.class), 0).findViewById(R.id.cb_focus).performClick();

        // the designer tab sends its un-follows when left, the wish tab when it leaves memory (two tabs away)
        tabs.getChildAt(2).performClick();
        // The designer follow is gone once the third tab opens, while the wish list has dropped to
        // one entry.
        assertTrue(app.await(() -> held("attentionDesigners").isEmpty()));
        assertTrue(app.await(() -> held("wishList").size() == 1));
        assertTrue(app.await(() -> shows(list(screen, FocusDiscoveryFragment.class), R.id.id_title, "银杏耳坠")));
        ListRows.row(list(screen, FocusDiscoveryFragment.class), 0).findViewById(R.id.cb_focus).performClick();

        // leaving the screen sends the follows still unticked
        app.quit();
        // Both wish entries are now gone: the one unticked on the third tab is sent on quit.
        assertTrue(app.await(() -> held("wishList").isEmpty()));
    }

    @Test
    public void aDesignerUnfollowedElsewhereLeavesTheTabShownAgain() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13790000073", "pass73");
        String token = SharePrefUtil.getString(RuntimeEnvironment.getApplication(), "token", "");
        // The follow is added before the screen opens, so the person tab first shows it.
        PersonalSteps.post("jm_imall_mbrfront/myAttention/attentionDesigner", token, new JSONObject().fluentPut("memberCode", "D001"));
        MyFocusActivity screen = (MyFocusActivity) app.start(MyFocusActivity.class);
        ViewGroup tabs = (ViewGroup) screen.findViewById(R.id.indicator);
        tabs.getChildAt(1).performClick();
        assertTrue(app.await(() -> shows(list(screen, FocusPersonFragment.class), R.id.txt_name_oto, "林一")));

        // the designer's own page unfollows, then the tab is shown again and finds no follow
        PersonalSteps.post("jm_imall_mbrfront/myAttention/cancelDesigner", token, new JSONObject()
                .fluentPut("cancelAttentionList", JSONArray.parseArray("[{\"memberCode\":\"D001\"}]")));
        // Switching to the first tab and back makes the person tab load again; settle lets each
        // switch finish.
        tabs.getChildAt(0).performClick();
        app.settle();
        tabs.getChildAt(1).performClick();
        app.settle();
        // Zero child views means the reloaded list holds no rows.
        assertEquals(0, list(screen, FocusPersonFragment.class).getChildCount());
    }
}
