/*
 * Walks from a product's detail page to its comments tab and checks the first comment's author and
 * text. It opens one of that comment's pictures, then follows the reply count into the reply
 * screen, where a new reply is posted. Expected counts and the posted reply are read from the
 * server's seed comments, so the test follows whatever replies the seed holds.
 */
package com.alroza.jmall.activities.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.R;
import com.alroza.jmall.fred.ui.product.ProductDetailActivity;
import com.alroza.jmall.views.fragments.LimitWareCommentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentReplyTest {

    /**
     * Returns the replies of comment 1 in the server's seed, or null when the seed has no such
     * comment. The test calls it before posting to count the replies and after posting to read the
     * new one.
     */
    private static JSONArray replies() {
        for (Object o : AppDriver.server().seed().getJSONArray("comments")) {
            if (((JSONObject) o).getIntValue("commentId") == 1) return ((JSONObject) o).getJSONArray("replies");
        }
        return null;
    }

    /**
     * Finds a child view of the row at the given position in the named RecyclerView; the row must
     * already be laid out, or findViewHolderForAdapterPosition returns null.
     */
    private static View row(AppDriver d, String list, int position, int id) {
        RecyclerView rv = (RecyclerView) d.view(list);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void readsCommentsAndRepliesAndPostsAReply() throws Exception {
        AppDriver d = new AppDriver();
        d.logIn("13788000003", "pass33");
        d.start(new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("topicIdKey", "1001"));
        ProductDetailActivity page = (ProductDetailActivity) d.current();
        // The indicator fills once the page data arrives; two tabs are expected, and the second is
        // the comments tab.
        assertTrue(d.await(() -> ((ViewGroup) d.view("product_detail_vpi")).getChildCount() == 2));
        TextView commentsTab = (TextView) ((ViewGroup) d.view("product_detail_vpi")).getChildAt(1);
        assertEquals("评论", commentsTab.getText().toString());
        commentsTab.performClick();
        assertTrue(d.await(() -> ((RecyclerView) d.view("recycler_view")).getAdapter().getItemCount() >= 2));
        // The item count can be reached before the rows are laid out; settling first lets the row
        // lookups below find their view holders.
        d.settle();
        assertEquals("小满", ((TextView) row(d, "recycler_view", 0, R.id.id_name)).getText().toString());
        assertEquals("做工很细，星河纹在灯下很好看。", ((TextView) row(d, "recycler_view", 0, R.id.id_comment)).getText().toString());

        RecyclerView pics = (RecyclerView) row(d, "recycler_view", 0, R.id.comment_recycler);
        pics.findViewHolderForAdapterPosition(0).itemView.performClick();
        d.settle();
        Fragment tab = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (f instanceof LimitWareCommentFragment) tab = f;
        // Tapping a picture adds a fragment tagged "show pic" to the comments tab's child fragment
        // manager; the loop keeps the last LimitWareCommentFragment it finds.
        assertNotNull(tab.getChildFragmentManager().findFragmentByTag("show pic"));

        int replies = replies().size();
        // The row shows the seed's reply total as text, so 3 replies show as "3".
        assertEquals(String.valueOf(replies), ((TextView) row(d, "recycler_view", 0, R.id.id_reply_cnt)).getText().toString());
        row(d, "recycler_view", 0, R.id.id_reply_cnt).performClick();
        d.settle();
        assertTrue(d.current() instanceof ReplyActivity);
        assertTrue(d.await(() -> ((RecyclerView) d.view("id_recyclerview")).getAdapter().getItemCount() == replies));
        d.type("et_edit", "七天左右就好");
        d.click("btn_submit");
        assertTrue(d.await(() -> ((RecyclerView) d.view("id_recyclerview")).getAdapter().getItemCount() == replies + 1));
        assertEquals("发表评论成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.id_content)).getText().toString());
        // The new reply is appended, so it sits at the old count's index: with n replies before
        // posting, it is element n.
        JSONObject mine = replies().getJSONObject(replies);
        assertEquals("七天左右就好", mine.getString("commentContent"));
        assertEquals(AppDriver.server().user("13788000003").getString("nickName"), mine.getString("memberName"));
        // A successful post also clears the input box.
        assertEquals("", d.text("et_edit"));
    }
}
