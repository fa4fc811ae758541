/*
 * Checks order rules on two sides. Three tests cancel or delete a row in the older order lists and
 * expect only that order to drop out. The fourth sends commands straight through Shopper.call and
 * expects each to be refused with a specific message. refused wraps a call that must throw
 * IllegalStateException with the given text. The comment cases also fix an order of checks: an
 * unpaid order is refused as unfinished even when the content is empty. A comment already posted
 * is refused a second time.
 */
package com.alroza.jmall.activities.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;
import com.alroza.jmall.ListRows;
import com.alroza.jmall.Orders;
import com.alroza.jmall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    static void refused(Shopper s, String cmd, JSONObject params, String why) throws Exception {
        try {
            s.call(cmd, params);
            // fail throws AssertionError, which the catch below does not take, so a command that
            // goes through fails the test.
            fail(cmd + " was taken");
        } catch (IllegalStateException e) {
            // The server message doubles as the assertion message, so an unexpected refusal shows
            // its actual text.
            assertTrue(e.getMessage(), e.getMessage().contains(why));
        }
    }

    @Test
    public void cancellingInTheOlderUnpaidListDropsTheCancelledOrder() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000021", "pass21");
        // The newer order gets a distinct total, 2560, so the row that remains can be identified
        // after the other goes.
        JSONObject older = Orders.order("20", 30), newer = Orders.order("20", 10).fluentPut("totalAmount", 2560);
        Orders.add("13777000021", older, newer);
        RefundTest.oldOrders(app, 1);
        assertTrue(app.await(() -> RefundTest.shown(app) != null && RefundTest.shown(app).getAdapter().getItemCount() == 2));
        RecyclerView unpaid = RefundTest.shown(app);
        // Row 1 is the order acted on; the remaining row's 2560 total shows it was the older one.
        ListRows.row(unpaid, 1).findViewById(R.id.linlay_product_container).performClick();
        app.settle();
        assertTrue(app.await(() -> app.text("id_status").equals("待付款")));
        app.click("btn2");
        Orders.confirm(app, null);
        assertTrue(app.await(() -> unpaid.getAdapter().getItemCount() == 1));
        assertEquals("合计:￥2560.00", ListRows.text(unpaid, 0, R.id.tv_total_money));
        // Cancelling moves the older order's stored status from "20" to "0".
        assertEquals("0", Orders.held("13777000021", older.getString("orderNo")).getString("orderStatus"));
    }

    @Test
    public void deletingFromTheOlderListDropsTheDeletedOrder() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000025", "pass25");
        JSONObject older = Orders.order("70", 30), newer = Orders.order("70", 10).fluentPut("totalAmount", 2560);
        Orders.add("13777000025", older, newer);
        RefundTest.oldOrders(app, 0);
        assertTrue(app.await(() -> RefundTest.shown(app) != null && RefundTest.shown(app).getAdapter().getItemCount() == 2));
        RecyclerView all = RefundTest.shown(app);
        ListRows.row(all, 1).findViewById(R.id.linlay_product_container).performClick();
        app.settle();
        assertTrue(app.await(() -> app.text("btn1").equals("删除订单")));
        app.click("btn1");
        Orders.confirm(app, null);
        assertTrue(app.await(() -> all.getAdapter().getItemCount() == 1));
        assertEquals("合计:￥2560.00", ListRows.text(all, 0, R.id.tv_total_money));
    }

    @Test
    public void anOrderThatMissedItsTargetIsDeletedFromTheOlderList() throws Exception {
        AppDriver app = new AppDriver();
        app.logIn("13777000026", "pass26");
        // A status "81" order gets 删除订单 directly on its list row, with no detail screen in
        // between.
        JSONObject unmet = Orders.order("81", 10);
        Orders.add("13777000026", unmet);
        RefundTest.oldOrders(app, 0);
        assertTrue(app.await(() -> RefundTest.shown(app) != null && RefundTest.shown(app).getAdapter().getItemCount() == 1));
        RecyclerView all = RefundTest.shown(app);
        assertEquals("删除订单", ListRows.text(all, 0, R.id.btn_order_right));
        ListRows.row(all, 0).findViewById(R.id.btn_order_right).performClick();
        app.settle();
        Orders.confirm(app, null);
        // The stored order must disappear, not merely change status.
        assertTrue(app.await(() -> Orders.held("13777000026", unmet.getString("orderNo")) == null));
    }

    @Test
    public void aRefundBeyondTheTotalAndStepsTheStatusForbidsAreRefused() throws Exception {
        Shopper s = new Shopper("13777000022");
        JSONObject finding = Orders.finding("60"), unpaid = Orders.order("20", 20), done = Orders.order("70", 30);
        Orders.add(s.mobile, finding, unpaid, done);
        s.d.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), OrderReceiptInfoActivity.class)
                .putExtra("order_no", finding.getString("orderNo")));
        assertTrue(s.d.await(() -> s.d.text("btn1").equals("申请退款")));
        s.d.click("btn1");
        // Typing 700 into the refund prompt is refused on the device with a toast, and the stored
        // status stays "60".
        Orders.confirm(s.d, "700");
        assertEquals("亲，请输入正确的退款金额", ShadowToast.getTextOfLatestToast());
        assertEquals("60", Orders.held(s.mobile, finding.getString("orderNo")).getString("orderStatus"));

        JSONObject no = new JSONObject().fluentPut("orderNo", finding.getString("orderNo"));
        // The server also refuses the same amount when it is sent directly.
        refused(s, "jm_imall_ordfront/acutionOrder/applyRefund", no.clone().fluentPut("refundAmount", 700).fluentPut("refundReason", "x"), "退款金额不正确");
        refused(s, "jm_imall_ordfront/order/cancelOrder", new JSONObject().fluentPut("orderCode", finding.getString("orderCode")), "订单已不能取消");
        refused(s, "jm_imall_ordfront/order/delOrder", new JSONObject().fluentPut("orderNo", unpaid.getString("orderNo")), "该订单不能删除");
        refused(s, "jm_imall_ordfront/order/affirmGoodOrder", new JSONObject().fluentPut("orderNo", unpaid.getString("orderNo")), "订单不是待收货状态");
        // A single comment line with empty content and no files; it is reused, then changed in
        // place at the later steps.
        JSONArray empty = JSONArray.parseArray("[{\"itemCode\":\"I1006\",\"orderLineNo\":\"1\",\"content\":\"\",\"fileList\":[]}]");
        refused(s, "jm_imall_prfront/itemComment/addOrderComment", new JSONObject().fluentPut("orderNo", done.getString("orderNo")).fluentPut("commentList", empty), "请填写评价内容");
        // The same empty content on an unpaid order yields 订单未完成, so the order-state check runs
        // before the content check.
        refused(s, "jm_imall_prfront/itemComment/addOrderComment", new JSONObject().fluentPut("orderNo", unpaid.getString("orderNo")).fluentPut("commentList", empty), "订单未完成");
        empty.getJSONObject(0).put("content", "好");
        s.call("jm_imall_prfront/itemComment/addOrderComment", new JSONObject().fluentPut("orderNo", done.getString("orderNo")).fluentPut("commentList", empty));
        // The identical comment, now accepted once, is refused as a duplicate.
        refused(s, "jm_imall_prfront/itemComment/addOrderComment", new JSONObject().fluentPut("orderNo", done.getString("orderNo")).fluentPut("commentList", empty), "该商品已评价");
    }
}
