package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;

/**
 * Message commands: the pushes the app pulls into its message DB (MessageActivity via getJpushList)
 * and the paged message list (msgListHttp, no caller in the tree). The member's "messages" (the
 * store HomeCmds counts for the home badge) are {id, typeCode, title, content, date (ms), unRead,
 * ref}: order messages (typeCode 01...) follow each order status the member's orders reach, system
 * messages (02...) each coupon received. A pull hands over the unread ones and marks them read.
 */
final class MessageCmds {
    private static final String BASE = "jm_imall_basefront/";
    /** Order status -> typeCode, title, content (%s = order code), time field of that status. */
    private static final String[][] ORDER_MSG = {
            {"20", "010101", "订单已经创建", "您的订单%s已创建，请尽快付款", "createDate"},
            {"120", "010101", "订单已经创建", "您的订单%s已创建，请尽快付款", "createDate"},
            {"50", "010102", "收款通知", "您的订单%s已付款，等待发货", "payTime"},
            {"60", "010103", "发货提醒", "您的订单%s已发货", "deliveryTime"},
            {"70", "010302", "收货提醒", "您的订单%s已确认收货，交易成功", "finishTime"},
            {"71", "010203", "申请退款", "您的订单%s已申请退款，请等待处理", "refundTime"}};

    static void register(Map<String, ShopServer.Cmd> c) {
        // MessageActivity.getPushMessages: {list: [{id, typeCode, title, content, date}]} sent to app C up to time, not yet pulled
        c.put(BASE + "appPush/list", r -> {
            JSONObject m = r.member();
            if (!"DOONE_C".equals(r.str("destinationApp"))) throw new ShopServer.Fail("推送应用不存在");
            long until = millis(r.need("time", "缺少截止时间")) + 999;
            JSONArray list = new JSONArray();
            for (Object o : sync(r.store, m)) {
                JSONObject msg = (JSONObject) o;
                if (msg.getBooleanValue("unRead") && msg.getLongValue("date") <= until) {
                    msg.put("unRead", false);
                    list.add(view(msg));
                }
            }
            return new JSONObject(true).fluentPut("list", list);
        });
        // msgListHttp (no caller): {list, hasNextPage, nextPage, total}, newest first
        c.put(BASE + "msg/list", r -> {
            JSONArray all = new JSONArray();
            for (Object o : sync(r.store, r.member())) all.add(view((JSONObject) o));
            all.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("date"), ((JSONObject) a).getLongValue("date")));
            return Store.page(all, r.num("startPage", 1), r.num("pageSize", 10));
        });
        // the home badge (pushNum) counts what was sent since the last pull
        ShopServer.Cmd home = c.get(BASE + "index/info");
        c.put(BASE + "index/info", r -> {
            if (r.guest() != null) sync(r.store, r.guest());
            return home.run(r);
        });
    }

    /** Adds a message for each order status and coupon not yet told of; returns the member's messages, oldest first. */
    private static JSONArray sync(Store store, JSONObject m) {
        JSONArray msgs = m.getJSONArray("messages");
        for (Object o : m.getJSONArray("orders")) {
            JSONObject order = (JSONObject) o;
            for (String[] t : ORDER_MSG) {
                if (t[0].equals(order.getString("orderStatus"))) {
                    String code = order.getString("orderCode");
                    send(store, msgs, "order:" + code + ":" + t[0], t[1], t[2], String.format(t[3], code), order.getString(t[4]));
                }
            }
        }
        for (Object o : m.getJSONArray("coupons")) {
            JSONObject mine = (JSONObject) o;
            for (Object k : store.seed.getJSONArray("coupons")) {
                JSONObject coupon = (JSONObject) k;
                if (coupon.getString("couponNo").equals(mine.getString("couponNo"))) {
                    send(store, msgs, "coupon:" + mine.getString("couponNo") + ":" + mine.getString("getTime"), "020201", "优惠券到账",
                            "您获得优惠券「" + coupon.getString("couponName") + "」，" + coupon.getIntValue("validDays") + "天内有效", mine.getString("getTime"));
                }
            }
        }
        return msgs;
    }

    private static void send(Store store, JSONArray msgs, String ref, String typeCode, String title, String content, String time) {
        for (Object o : msgs) if (ref.equals(((JSONObject) o).getString("ref"))) return;
        msgs.add(new JSONObject(true).fluentPut("id", store.nextId()).fluentPut("typeCode", typeCode).fluentPut("title", title)
                .fluentPut("content", content).fluentPut("date", time == null ? System.currentTimeMillis() : millis(time))
                .fluentPut("unRead", true).fluentPut("ref", ref));
    }

    private static JSONObject view(JSONObject msg) {
        JSONObject v = new JSONObject(true);
        for (String k : new String[]{"id", "typeCode", "title", "content", "date"}) v.put(k, msg.get(k));
        return v;
    }

    private static long millis(String time) {
        try {
            return LocalDateTime.parse(time, Store.TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw new ShopServer.Fail("时间格式应为yyyy-MM-dd HH:mm:ss");
        }
    }
}
