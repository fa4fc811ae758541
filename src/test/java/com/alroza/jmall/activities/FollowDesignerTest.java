/*
 * Tests the designer home screen: reaching it from a finding's designer avatar, following and
 * unfollowing with the result written to the member on the server, opening a work from the list,
 * and the guards for a guest and for an unknown designer code. The h2000dp qualifier gives a tall
 * screen so that every row can be laid out at once. names reads row 0 as the header and the other
 * rows as works.
 */
package com.alroza.jmall.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.product.FindingDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FollowDesignerTest {

    @Test
    public void opensTheDesignerFromAFindingFollowsAndBrowsesTheWorks() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13714140011", "pass11");
        app.start(new Intent(RuntimeEnvironment.getApplication(), FindingDetailActivity.class).putExtra("topicId", 2003));
        // Waits for the finding with topicId 2003 to load its designer before tapping the avatar.
        assertTrue(app.await(() -> app.text("tv_designer_name").equals("周木")));
        app.click("iv_designer_header");

        DesignerHomeActivity home = (DesignerHomeActivity) app.current();
        RecyclerView list = home.findViewById(R.id.rv_designer_home);
        // Three rows: the header and two works. Rows that aren't laid out are skipped, so the test
        // waits for the size.
        assertTrue(app.await(() -> names(list).size() == 3));
        assertEquals("周木", app.text("tv_nickname"));
        // the designer's product first, then their finding
        assertEquals("[周木, 山居实木门, 榫卯小凳]", names(list).toString());

        app.click("rl_focus");
        assertTrue(((CheckBox) app.view("cb_focus")).isChecked());
        // Each tap toggles the designer code in the member's attentionDesigners, stored as JSON
        // array text: ["D002"] after following and [] after unfollowing.
        assertEquals("[\"D002\"]", AppDriver.server().user("13714140011").getString("attentionDesigners"));
        app.click("rl_focus");
        assertFalse(((CheckBox) app.view("cb_focus")).isChecked());
        assertEquals("[]", AppDriver.server().user("13714140011").getString("attentionDesigners"));
        app.click("rl_focus");  // followed again, and kept (checked below)

        // Position 2 is the finding, the last work. Its click opens FindingDetailActivity for the
        // same topicId 2003 the test started from.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        app.settle();
        FindingDetailActivity work = (FindingDetailActivity) app.current();
        assertEquals(2003, work.getIntent().getIntExtra("topicId", 0));
        // the follow is kept: a new visit shows it
        app.start(new Intent(RuntimeEnvironment.getApplication(), DesignerHomeActivity.class).putExtra("code", "D002"));
        assertTrue(app.await(() -> ((CheckBox) app.view("cb_focus")).isChecked()));
    }

    @Test
    public void needsALoginToFollowAndAKnownDesigner() throws Exception {
        // Starts the server without any login, so the screen opens as a guest.
        AppDriver.server();
        AppDriver app = new AppDriver();
        DesignerHomeActivity home = (DesignerHomeActivity) app.start(
                new Intent(RuntimeEnvironment.getApplication(), DesignerHomeActivity.class).putExtra("code", "D001"));
        assertTrue(app.await(() -> app.text("tv_nickname").equals("林一")));
        app.click("rl_focus");
        assertEquals("亲, 请登录", toast());
        assertFalse(((CheckBox) app.view("cb_focus")).isChecked());

        app.start(new Intent(RuntimeEnvironment.getApplication(), DesignerHomeActivity.class).putExtra("code", "D999"));
        // The unknown code "D999" closes the new screen with a toast, which leaves the earlier
        // home on top.
        assertTrue(app.await(() -> app.current() == home));
        assertEquals("设计师不存在", toast());
    }

    /** The header's name, then each work's name, as the list shows them. */
    static List<String> names(RecyclerView list) {
        // Row 0 is read through tv_nickname and every later row through tv_name. Positions with no
        // view holder are left out, so the result can be shorter than the adapter's count.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null) out.add(((TextView) h.itemView.findViewById(i == 0 ? R.id.tv_nickname : R.id.tv_name)).getText().toString());
        }
        return out;
    }

    /** The text of the app's last toast (a custom view). */
    static String toast() {
        // The app's toast uses a custom view, so its text is read from that view's id_content.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.id_content)).getText().toString();
    }
}
