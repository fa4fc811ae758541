/*
 * Drives a delivered order from its detail screen to a posted review with typed text and one album
 * photo. The review screen's commit button stays disabled until text is entered, and picking a
 * photo reveals the next photo slot. After commit, the test checks three things: the success
 * toast, the order line's commentRecord flag and the last entry in the server's comments.
 * Reopening the detail then shows delete in place of the review button.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.Orders;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.PictureSelectActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /** Presses the item with this text in the dialog on top (the photo source sheet). */
    static void choose(View v, String text) {
        // Depth-first walk that clicks every TextView whose text matches exactly, not only the
        // first one, and keeps descending after a click. A view that is not a ViewGroup ends that
        // branch, and a null view matches neither check, so nothing happens.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) choose(((ViewGroup) v).getChildAt(i), text);
    }

    @Test
    public void reviewsAReceivedRingWithTextAndAPhoto() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000007", "pass07");
        JSONObject done = Orders.order("70", 10);
        Orders.add("13777000007", done);
        app.start(new Intent(RuntimeEnvironment.getApplication(), OrderAllInfoActivity.class)
                .putExtra("order_no", done.getString("orderNo")).putExtra("order_code", done.getString("orderCode")).putExtra("order_status", "70"));
        assertTrue(app.await(() -> app.text("btn3").equals("评论")));
        app.click("btn3");
        assertTrue(app.current() instanceof CommentActivity);
        // Commit starts disabled; typing into row 0's comment field at the next step is what
        // enables it.
        assertFalse(app.view("commit").isEnabled());

        RecyclerView items = (RecyclerView) app.view("recyclerView");
        ((EditText) ListRows.row(items, 0).findViewById(R.id.add_comment)).setText("戒指很好看");
        assertTrue(app.view("commit").isEnabled());
        // The read permission is granted before the photo slot is tapped; the test then expects
        // the album choice to open PictureSelectActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ListRows.row(items, 0).findViewById(R.id.img_one).performClick();
        // The source sheet is the latest dialog, so its whole decor view is searched for the album
        // option.
        choose(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        app.settle();
        assertTrue(app.current() instanceof PictureSelectActivity);
        // An 8×8 RGB PNG is written into the cache dir so the picker is handed a real image file.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ring.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        app.pick(photo.getPath());
        // Picking into the first slot makes the second slot visible, which shows the photo was
        // accepted.
        assertEquals(View.VISIBLE, ListRows.row(items, 0).findViewById(R.id.img_two).getVisibility());

        app.click("commit");
        assertTrue(app.await(() -> "亲，商品评论已成功提交.".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(Orders.held("13777000007", done.getString("orderNo")).getJSONArray("itemLine").getJSONObject(0).getBooleanValue("commentRecord"));
        JSONArray comments = AppDriver.server().seed().getJSONArray("comments");
        // The newest comment is taken to be the last element of the array.
        JSONObject mine = comments.getJSONObject(comments.size() - 1);
        assertEquals("戒指很好看", mine.getString("commentContent"));
        assertEquals(1006, mine.getIntValue("topicId"));
        // Exactly one path is expected, matching the single picked photo.
        assertEquals(1, mine.getJSONArray("filePath").size());

        app.start(new Intent(RuntimeEnvironment.getApplication(), OrderAllInfoActivity.class)
                .putExtra("order_no", done.getString("orderNo")).putExtra("order_code", done.getString("orderCode")).putExtra("order_status", "70"));
        // Once reviewed, the detail offers 删除订单 on btn1 and hides btn3 entirely (GONE, not just
        // disabled).
        assertTrue(app.await(() -> app.text("btn1").equals("删除订单")));
        assertEquals(View.GONE, app.view("btn3").getVisibility());
    }
}
