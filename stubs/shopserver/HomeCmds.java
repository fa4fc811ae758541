package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Map;

/**
 * Start, home and personal tab commands: banners with cart/message counts, the home activity list,
 * the member summary with order counts, daily sign-in, and the config texts/pages (WebViewActivity,
 * CallPhoneUtil).
 */
final class HomeCmds {
    private static final String BASE = "jm_imall_basefront/";

    static void register(Map<String, ShopServer.Cmd> c) {
        // HomeFragment.initBanner/getCartNum: adList[{picture,actionType,goalType,topicId,pageLink}], cartNum, pushNum
        c.put(BASE + "index/info", r -> {
            JSONObject m = r.guest();
            int unread = 0;
            if (m != null) {
                for (Object o : m.getJSONArray("messages")) if (((JSONObject) o).getBooleanValue("unRead")) unread++;
            }
            return new JSONObject(true).fluentPut("adList", r.store.seed.getJSONArray("banners"))
                    .fluentPut("cartNum", m == null ? 0 : m.getJSONArray("cart").size())
                    .fluentPut("pushNum", unread);
        });
        // HomeFragment.getListData (location "2"), NoCustomActivity ("3"): {list, hasNextPage, nextPage}
        c.put(BASE + "popularize/list", r -> {
            String location = r.str("location");
            JSONArray hits = new JSONArray();
            for (Object o : r.store.seed.getJSONArray("popularize")) {
                if (location == null || location.equals(((JSONObject) o).getString("location"))) hits.add(o);
            }
            return Store.page(hits, r.num("startPage", 1), r.num("pageSize", 10));
        });
        // PersonalFragment.refreshData: avatarPath, nickName and order counts by status
        c.put("jm_imall_mbrfront/member/index", r -> {
            JSONObject m = r.member();
            int pay = 0, send = 0, receive = 0, refund = 0;
            for (Object o : m.getJSONArray("orders")) {
                switch (String.valueOf(((JSONObject) o).getString("orderStatus"))) {
                    case "20": case "120": pay++; break;
                    case "50": send++; break;
                    case "60": receive++; break;
                    case "71": refund++; break;
                    default: break;
                }
            }
            // "finish" is the count the screen shows on its refund entry
            return AccountCmds.view(m).fluentPut("pendingPayment", pay).fluentPut("pendingSend", send)
                    .fluentPut("pendingReceive", receive).fluentPut("finish", refund)
                    .fluentPut("couponCount", m.getJSONArray("coupons").size());
        });
        // HomeFragment.getSignInfo -> SignInDialog: status (1 signed today), days, nowDayCoin, tomorrowCoin, unicornCoinQty
        c.put("jm_imall_mbrfront/registration/getRegistrationInfo", r -> {
            JSONObject m = r.member();
            boolean signed = signedToday(m);
            int days = streak(m);
            return new JSONObject(true).fluentPut("status", signed ? 1 : 0).fluentPut("days", days)
                    .fluentPut("nowDayCoin", coin(r, signed ? days : days + 1))
                    .fluentPut("tomorrowCoin", coin(r, signed ? days + 1 : days + 2))
                    .fluentPut("unicornCoinQty", m.getIntValue("unicornCoinQty"));
        });
        // SignInDialog.signIn: status 1 on success; the coins are the server's, not the client's coinRise
        c.put("jm_imall_mbrfront/registration/register", r -> {
            JSONObject m = r.member();
            if (signedToday(m)) throw new ShopServer.Fail("今日已签到");
            int days = streak(m) + 1, coins = coin(r, days);
            m.put("signDays", days);
            m.put("lastSignDate", LocalDate.now().toString());
            m.put("unicornCoinQty", m.getIntValue("unicornCoinQty") + coins);
            return new JSONObject(true).fluentPut("status", 1).fluentPut("days", days)
                    .fluentPut("coinRise", coins).fluentPut("unicornCoinQty", m.getIntValue("unicornCoinQty"));
        });
        // WebViewActivity (url keys): value = a page on this server
        c.put(BASE + "other/config", r -> {
            String key = r.need("key", "缺少配置项");
            config(r, key);
            return new JSONObject(true).fluentPut("key", key).fluentPut("value", r.base + "page/" + key);
        });
        // WebViewActivity (html keys): content = the HTML; CallPhoneUtil (code 201): content = the phone number
        c.put(BASE + "config/getConfigContent", r -> {
            String code = r.need("constantCode", "缺少配置项");
            return new JSONObject(true).fluentPut("constantCode", code).fluentPut("content", config(r, code));
        });
    }

    private static String config(Req r, String key) {
        String v = r.store.seed.getJSONObject("config").getString(key);
        if (v == null) throw new ShopServer.Fail("配置不存在: " + key);
        return v;
    }

    private static boolean signedToday(JSONObject m) {
        return LocalDate.now().toString().equals(m.getString("lastSignDate"));
    }

    /** Days signed in a row up to today or yesterday; 0 when the run is broken. */
    private static int streak(JSONObject m) {
        String last = m.getString("lastSignDate");
        boolean alive = signedToday(m) || LocalDate.now().minusDays(1).toString().equals(last);
        return alive ? m.getIntValue("signDays") : 0;
    }

    /** Coins for the n-th day in a row: base per day, growing up to maxDays. */
    private static int coin(Req r, int day) {
        JSONObject rule = r.store.seed.getJSONObject("signCoin");
        return rule.getIntValue("base") * Math.max(1, Math.min(day, rule.getIntValue("maxDays")));
    }
}
