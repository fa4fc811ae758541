/*
 * Checks which flash-sale session the list screen shows. While one is running, it is listed with
 * an enabled buy button. The test then ends that sale by rewriting its end time in the server's
 * seed and reopens the screen. The screen must now show the coming session with its start time, a
 * ticking countdown, a disabled buy button, and a reminder that can be set and cancelled on the
 * server.
 */
package com.alroza.jmall.activities.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.R;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class FlashListReminderTest {

    @Test
    public void showsTheRunningSessionElseTheComingOneWithAReminder() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13761000001", "abc12345");
        app.start(FlashPurchaseActivity.class);
        RecyclerView running = (RecyclerView) app.view("id_recyclerview");
        assertTrue(app.await(() -> running.getAdapter().getItemCount() == 1));
        // the running session first, though another starts soon: 流星尾戒 can be bought
        assertEquals("抢购中", app.text("tv_state_title"));
        assertTrue(ListRows.row(running, 0).findViewById(R.id.id_buy).isEnabled());

        // once it has ended, the next session: 月牙项链 starts in about 20 minutes
        end(1005);
        // The screen is finished and started again so that it reloads the sessions after the
        // change.
        app.current().finish();
        app.start(FlashPurchaseActivity.class);
        RecyclerView list = (RecyclerView) app.view("id_recyclerview");
        assertTrue(app.await(() -> list.getAdapter().getItemCount() == 1));
        JSONObject sale = AppDriver.server().seed().getJSONArray("flashSales").getJSONObject(1);
        assertEquals("即将开始", app.text("tv_state_title"));
        String start = sale.getString("startTime");
        // The title shows the hour and minute of the seed's "yyyy-MM-dd HH:mm:ss" start time;
        // parseInt drops a leading zero, so 09:05 shows as 9:05.
        assertEquals(Integer.parseInt(start.substring(11, 13)) + ":" + start.substring(14, 16), app.text("tv_time_title"));
        // The pattern accepts 00 to 19 minutes left, since the sale starts about 20 minutes away
        // and some time has already passed; on failure, the assertion message is the text that was
        // shown.
        assertTrue(app.text("tv_time"), app.text("tv_time").matches("距开始 00天00时[01]\\d分\\d\\d秒"));
        String before = app.text("tv_time");
        app.settle();
        // After settling, the countdown text must differ, which shows that it ticks.
        assertFalse(before.equals(app.text("tv_time")));
        assertEquals("共20件", ListRows.text(list, 0, R.id.id_remnant));
        TextView buy = ListRows.row(list, 0).findViewById(R.id.id_buy);
        assertFalse(buy.isEnabled());

        app.click("tv_remind_me");
        assertTrue(app.await(() -> app.text("tv_remind_me").equals("取消提醒")));
        assertEquals("已设置，将提前10分钟提醒您！", Specs.toast());
        JSONArray reminds = AppDriver.server().user("13761000001").getJSONArray("flashReminds");
        assertEquals(1002, reminds.getJSONObject(0).getIntValue("topicId"));

        app.click("tv_remind_me");
        assertTrue(app.await(() -> app.text("tv_remind_me").equals("提醒我")));
        assertTrue(AppDriver.server().user("13761000001").getJSONArray("flashReminds").isEmpty());
    }

    /** Ends a sale in the server's state, as time would. */
    private static void end(int topicId) throws Exception {
        // Reaches the server's private store and its seed by reflection, then moves the matching
        // sale's end time to one minute ago, in the seed's own format. A topic id that matches no
        // sale changes nothing.
        Field store = ShopServer.class.getDeclaredField("store");
        store.setAccessible(true);
        Object state = store.get(AppDriver.server());
        Field seed = state.getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        for (Object o : ((JSONObject) seed.get(state)).getJSONArray("flashSales")) {
            JSONObject sale = (JSONObject) o;
            if (sale.getIntValue("topicId") == topicId) {
                sale.put("endTime", LocalDateTime.now().minusMinutes(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            }
        }
    }
}
