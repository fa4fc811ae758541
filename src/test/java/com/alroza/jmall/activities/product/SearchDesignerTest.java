/*
 * Searches designers by a name fragment passed as the screen's content extra, checks the single
 * match's row and where tapping it leads, then checks that an unmatched name yields an empty list.
 */
package com.alroza.jmall.activities.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alroza.jmall.AppDriver;
import com.alroza.jmall.activities.DesignerHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchDesignerTest {

    @Test
    public void findsDesignersByNameAndOpensOne() throws Exception {
        AppDriver app = new AppDriver();
        AppDriver.server();
        app.start(new Intent(RuntimeEnvironment.getApplication(), SearchDesignerActivity.class).putExtra("content", "陈"));
        RecyclerView list = (RecyclerView) app.view("rv_designer");
        // Waits for the asynchronous search to fill the list with its one match.
        assertTrue(app.await(() -> list.getAdapter().getItemCount() == 1));
        assertEquals("陈白", app.text("designer_name"));
        // The counts follow their labels with no separator.
        assertEquals("关注数5", app.text("attention"));
        assertEquals("作品数4", app.text("production"));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle();
        assertEquals("D003", ((DesignerHomeActivity) app.current()).getIntent().getStringExtra("code"));

        app.start(new Intent(RuntimeEnvironment.getApplication(), SearchDesignerActivity.class).putExtra("content", "无此人"));
        RecyclerView none = (RecyclerView) app.view("rv_designer");
        // An await on a count of 0 could pass before the search returns, so the test settles and
        // then checks.
        app.settle();
        assertEquals(0, none.getAdapter().getItemCount());
    }
}
