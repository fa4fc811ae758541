package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * Flash sales (FlashPurchaseActivity, FlashDetailActivity, FlashOrderConfirmActivity), crowdfunding
 * (CrowdFundingActivity, CrowdDetailActivity, FundOrderConfirmActivity) and the price of a spec
 * choice on the ware pages (Flash/Crowd/LimitWareFragment).
 * A flash sale's id is its topicId; its times are fixed from the seed's offsets when first asked.
 * The list shows one session, the one a user can act on: the running one, else the next to start
 * (with its reminder), else the first. Member state: "flashReminds" [{id, topicId, startTime}],
 * "flashCaptcha" (the last captcha asked for), "flashBought" [topicId]. Orders are made by CheckoutCmds.order from lines priced
 * here (sum of the chosen SKUs' prices).
 */
final class FlashCmds {
    private static final String PR = "jm_imall_prfront/";
    private static final String ORD = "jm_imall_ordfront/topicOrd/";
    private static final String UPCOMING = "即将开始", RUNNING = "抢购中", ENDED = "已结束";
    private static final String FUNDING = "众筹中";

    static void register(Map<String, ShopServer.Cmd> c) {
        // FlashPurchaseActivity: {status, startTime, endTime, hms, remind, list[{id, image, totalAmount, salesCount}]}
        c.put(PR + "flash/list", r -> {
            JSONObject m = r.member();
            JSONObject current = null;
            for (Object o : sales(r)) {
                JSONObject s = (JSONObject) o;
                int order = rank(s) - (current == null ? 3 : rank(current));
                if (order < 0 || order == 0 && UPCOMING.equals(status(s)) && time(s, "startTime").isBefore(time(current, "startTime"))) current = s;
            }
            JSONArray list = new JSONArray();
            for (Object o : sales(r)) {
                JSONObject s = (JSONObject) o;
                if (!s.getString("startTime").equals(current.getString("startTime"))) continue;
                list.add(new JSONObject(true).fluentPut("id", s.getIntValue("topicId")).fluentPut("image", s.getString("image"))
                        .fluentPut("totalAmount", s.getIntValue("totalAmount")).fluentPut("salesCount", s.getIntValue("salesCount")));
            }
            JSONObject remind = byKey(list(m, "flashReminds"), "topicId", current.getIntValue("topicId"));
            return new JSONObject(true).fluentPut("status", status(current)).fluentPut("startTime", current.getString("startTime"))
                    .fluentPut("endTime", current.getString("endTime")).fluentPut("hms", hms(current))
                    .fluentPut("remind", remind == null ? 0 : remind.getIntValue("id")).fluentPut("list", list);
        });
        // remind {topicId}: {result success, remind id} or {result fail, failReason}
        c.put(PR + "flash/remind", r -> {
            JSONObject m = r.member(), s = sale(r, r.num("topicId", -1));
            String fail = !UPCOMING.equals(status(s)) ? "活动已开始" : byKey(list(m, "flashReminds"), "topicId", s.getIntValue("topicId")) != null ? "已设置提醒" : null;
            if (fail != null) return new JSONObject(true).fluentPut("result", "fail").fluentPut("failReason", fail);
            int id = r.store.nextId();
            list(m, "flashReminds").add(new JSONObject(true).fluentPut("id", id).fluentPut("topicId", s.getIntValue("topicId"))
                    .fluentPut("startTime", s.getString("startTime")));
            return new JSONObject(true).fluentPut("result", "success").fluentPut("remind", id);
        });
        // unremind {id}: response "SUCCESS" (read raw)
        c.put(PR + "flash/unremind", r -> {
            JSONObject k = byKey(list(r.member(), "flashReminds"), "id", r.num("id", -1));
            if (k == null) throw new ShopServer.Fail("提醒不存在");
            list(r.member(), "flashReminds").remove(k);
            return "SUCCESS";
        });
        // FlashDetailActivity / FlashWareFragment {id}: the sale with hms and the item page
        c.put(PR + "flash/detail", r -> {
            JSONObject s = sale(r, r.num("id", -1));
            return new JSONObject(true).fluentPut("id", s.getIntValue("topicId")).fluentPut("status", status(s))
                    .fluentPut("startTime", s.getString("startTime")).fluentPut("endTime", s.getString("endTime")).fluentPut("hms", hms(s))
                    .fluentPut("totalAmount", s.getIntValue("totalAmount")).fluentPut("salesCount", s.getIntValue("salesCount"))
                    .fluentPut("leftAmount", s.getIntValue("totalAmount") - s.getIntValue("salesCount"))
                    .fluentPut("itemInfo", item(c, r, s.get("topicId")));
        });
        // getFlashVerifyCode {topicId}: a sum to work out, {captchaId, question}
        c.put(PR + "flashRun/getCaptcha", r -> {
            JSONObject m = r.member(), s = sale(r, r.num("topicId", -1));
            running(s);
            int a = 1 + r.store.random.nextInt(9), b = 1 + r.store.random.nextInt(9), id = r.store.nextId();
            m.put("flashCaptcha", new JSONObject(true).fluentPut("captchaId", id).fluentPut("topicId", s.getIntValue("topicId"))
                    .fluentPut("answer", String.valueOf(a + b)).fluentPut("passed", false));
            return new JSONObject(true).fluentPut("captchaId", id).fluentPut("question", a + " + " + b + " = ?");
        });
        // verifyFlashCode {topicId, captchaId, answer}: a wrong answer uses the captcha up
        c.put(PR + "flashRun/checkCaptcha", r -> {
            JSONObject m = r.member(), k = captcha(r);
            if (!k.getString("answer").equals(r.str("answer"))) {
                m.remove("flashCaptcha");
                throw new ShopServer.Fail("验证码错误");
            }
            k.put("passed", true);
            return new JSONObject(true).fluentPut("result", true);
        });
        // FlashOrderConfirmActivity: one item per member, after a passed captcha; {code 1, data} or {code 0} when sold out
        c.put(ORD + "flashOrderSubmit", r -> {
            JSONObject m = r.member(), k = captcha(r);
            if (!k.getBooleanValue("passed") || !k.getString("answer").equals(r.str("answer"))) throw new ShopServer.Fail("请先通过验证码");
            JSONObject s = sale(r, r.num("topicId", -1));
            running(s);
            if (list(m, "flashBought").contains(s.getIntValue("topicId"))) throw new ShopServer.Fail("每人限购一件");
            if (s.getIntValue("salesCount") >= s.getIntValue("totalAmount")) return new JSONObject(true).fluentPut("code", 0).fluentPut("msg", "已抢光");
            JSONObject res = order(r, s.getIntValue("topicId"), 1, "12");
            s.put("salesCount", s.getIntValue("salesCount") + 1);
            list(m, "flashBought").add(s.getIntValue("topicId"));
            m.remove("flashCaptcha");
            return res;
        });
        // Flash/Crowd/LimitWareFragment {groupSkuCodes[{infoSpuId, skuCode}], topicId}: the chosen SKUs' prices added up
        c.put(PR + "topic/getPrice", r -> {
            JSONObject t = topic(r, r.num("topicId", -1));
            BigDecimal sum = BigDecimal.ZERO;
            JSONArray codes = r.p.getJSONArray("groupSkuCodes");
            for (Object o : codes == null ? new JSONArray() : codes) sum = sum.add(sku(t, ((JSONObject) o).getString("skuCode")).getBigDecimal("price"));
            sum = sum.setScale(2);
            return new JSONObject(true).fluentPut("topicId", t.getIntValue("topicId")).fluentPut("price", sum).fluentPut("promotionPrice", sum);
        });
        // CrowdFundingActivity (raw string): response [{topicId, imgUrl, percentage, number, sum, content}]
        c.put(PR + "crowdFunding/getCrowdFundingList", r -> {
            JSONArray out = new JSONArray();
            for (Object o : crowds(r)) {
                JSONObject f = (JSONObject) o;
                out.add(new JSONObject(true).fluentPut("topicId", f.getIntValue("topicId")).fluentPut("imgUrl", f.getString("imgUrl"))
                        .fluentPut("percentage", percent(f)).fluentPut("number", f.getIntValue("salesCount"))
                        .fluentPut("sum", f.getIntValue("totalPrice")).fluentPut("content", f.getString("subtitle")));
            }
            return out;
        });
        // CrowdFundingFragment, CrowdDetailActivity/CrowdWareFragment {topicId}: {crowdfundingInfo, itemInfo}
        c.put(PR + "crowdFunding/getCrowdFundingInfo", r -> {
            JSONObject f = crowd(r, r.num("topicId", -1));
            long left = Math.max(0, Duration.between(LocalDateTime.now(), time(f, "endTime")).toMillis());
            JSONObject info = new JSONObject(true).fluentPut("topicId", f.getIntValue("topicId")).fluentPut("itemName", f.getString("itemName"))
                    .fluentPut("subtitle", f.getString("subtitle")).fluentPut("status", left > 0 ? FUNDING : ENDED)
                    .fluentPut("salesCount", f.getIntValue("salesCount")).fluentPut("totalPrice", f.getBigDecimal("totalPrice"))
                    .fluentPut("goal", f.getIntValue("goal")).fluentPut("percent", percent(f)).fluentPut("nextStatusMil", left);
            return new JSONObject(true).fluentPut("crowdfundingInfo", info).fluentPut("itemInfo", item(c, r, f.get("topicId")));
        });
        // FundOrderConfirmActivity: count shares of the chosen SKUs while funding; the project counts one more supporter
        c.put(ORD + "crowdfundingOrderSubmit", r -> {
            JSONObject f = crowd(r, r.num("topicId", -1));
            if (!time(f, "endTime").isAfter(LocalDateTime.now())) throw new ShopServer.Fail("众筹已结束");
            int count = r.num("count", 0);
            if (count < 1 || count > 99) throw new ShopServer.Fail("支持份数应为1-99");
            JSONObject res = order(r, f.getIntValue("topicId"), count, "13");
            JSONObject o = r.member().getJSONArray("orders").getJSONObject(0);
            f.put("salesCount", f.getIntValue("salesCount") + 1);
            f.put("totalPrice", f.getBigDecimal("totalPrice").add(o.getBigDecimal("goodsAmount")));
            return res;
        });
    }

    /** The seed's flash sales, their start/end times fixed on first use. */
    private static JSONArray sales(Req r) {
        JSONArray all = r.store.seed.getJSONArray("flashSales");
        for (Object o : all) {
            JSONObject s = (JSONObject) o;
            if (s.containsKey("startTime")) continue;
            LocalDateTime start = LocalDateTime.now().plusMinutes(s.getIntValue("startOffsetMinutes"));
            s.put("startTime", start.format(Store.TIME));
            s.put("endTime", start.plusMinutes(s.getIntValue("durationMinutes")).format(Store.TIME));
        }
        return all;
    }

    private static JSONObject sale(Req r, int topicId) {
        JSONObject s = byKey(sales(r), "topicId", topicId);
        if (s == null) throw new ShopServer.Fail("闪购不存在");
        return s;
    }

    private static String status(JSONObject s) {
        LocalDateTime now = LocalDateTime.now();
        return now.isBefore(time(s, "startTime")) ? UPCOMING : now.isBefore(time(s, "endTime")) ? RUNNING : ENDED;
    }

    /** Running sessions come first, then upcoming ones, then ended ones. */
    private static int rank(JSONObject s) {
        return java.util.Arrays.asList(RUNNING, UPCOMING, ENDED).indexOf(status(s));
    }

    /** Milliseconds to the next change: to the start, to the end, or 0 once ended. */
    private static long hms(JSONObject s) {
        String st = status(s);
        return st.equals(ENDED) ? 0 : Duration.between(LocalDateTime.now(), time(s, st.equals(UPCOMING) ? "startTime" : "endTime")).toMillis();
    }

    private static void running(JSONObject s) {
        String st = status(s);
        if (!st.equals(RUNNING)) throw new ShopServer.Fail(st.equals(UPCOMING) ? "活动未开始" : "活动已结束");
    }

    /** The member's captcha, when it is the one the request names. */
    private static JSONObject captcha(Req r) {
        JSONObject k = r.member().getJSONObject("flashCaptcha");
        if (k == null || k.getIntValue("captchaId") != r.num("captchaId", -1) || k.getIntValue("topicId") != r.num("topicId", -1)) {
            throw new ShopServer.Fail("验证码已失效，请重新获取");
        }
        return k;
    }

    /** The seed's crowdfunding projects, their end fixed on first use. */
    private static JSONArray crowds(Req r) {
        JSONArray all = r.store.seed.getJSONArray("crowdfunding");
        for (Object o : all) {
            JSONObject f = (JSONObject) o;
            if (!f.containsKey("endTime")) f.put("endTime", LocalDateTime.now().plusDays(f.getIntValue("daysLeft")).format(Store.TIME));
        }
        return all;
    }

    private static JSONObject crowd(Req r, int topicId) {
        JSONObject f = byKey(crowds(r), "topicId", topicId);
        if (f == null) throw new ShopServer.Fail("众筹不存在");
        return f;
    }

    private static String percent(JSONObject f) {
        return f.getIntValue("salesCount") * 100 / f.getIntValue("goal") + "%";
    }

    /** The item page of a topic, as ProductCmds answers it. */
    private static JSONObject item(Map<String, ShopServer.Cmd> c, Req r, Object topicId) {
        return (JSONObject) c.get(PR + "topic/getItemPageInfo").run(new Req(r.cmd, r.token, new JSONObject().fluentPut("topicId", topicId), r.store, r.base));
    }

    private static JSONObject topic(Req r, int topicId) {
        JSONObject t = byKey(r.store.seed.getJSONArray("topics"), "topicId", topicId);
        if (t == null) throw new ShopServer.Fail("商品不存在");
        return t;
    }

    /** The SKU of the topic with its group and spu: {group, spu, sku}. */
    private static JSONObject find(JSONObject t, String skuCode) {
        for (Object g : t.getJSONArray("selectGroupList")) {
            for (Object u : ((JSONObject) g).getJSONArray("spuList")) {
                JSONObject s = byKey(((JSONObject) u).getJSONArray("skuList"), "skuCode", skuCode);
                if (s != null) return new JSONObject().fluentPut("group", g).fluentPut("spu", u).fluentPut("sku", s);
            }
        }
        throw new ShopServer.Fail("商品规格不存在");
    }

    private static JSONObject sku(JSONObject t, String skuCode) {
        return find(t, skuCode).getJSONObject("sku");
    }

    /**
     * An order of count of the request's cartMultiSkuList [{infoSpuId, skuList[{skuCode, cusText}]}] of this
     * topic: one line priced at the chosen SKUs' sum, each required group chosen, carving within its length.
     * The order carries its type (flash "12", crowdfunding "13"); the invoice title of the old invoice
     * screen is kept as a normal invoice.
     */
    private static JSONObject order(Req r, int topicId, int count, String orderType) {
        JSONObject t = topic(r, topicId);
        JSONArray chosen = new JSONArray();
        BigDecimal price = BigDecimal.ZERO;
        JSONArray groups = r.p.getJSONArray("cartMultiSkuList");
        for (Object o : groups == null ? new JSONArray() : groups) {
            for (Object k : ((JSONObject) o).getJSONArray("skuList")) {
                JSONObject f = find(t, ((JSONObject) k).getString("skuCode")), g = f.getJSONObject("group"), u = f.getJSONObject("spu");
                JSONObject spec = u.getJSONArray("specList").getJSONObject(0);
                String text = ((JSONObject) k).getString("cusText");
                boolean carve = spec.getIntValue("valueType") == 2;
                if (carve && (text == null || text.isEmpty() || text.length() > g.getIntValue("qty"))) throw new ShopServer.Fail("请填写刻字");
                String value = carve ? text : u.containsKey("spuName") ? u.getString("spuName") : detailNames(spec, f.getJSONObject("sku"));
                chosen.add(new JSONObject(true).fluentPut("group", g).fluentPut("valueType", "N")
                        .fluentPut("selectGroupName", g.containsKey("groupName") ? g.getString("groupName") : spec.getString("specName"))
                        .fluentPut("selectGroupValues", value));
                price = price.add(f.getJSONObject("sku").getBigDecimal("price"));
            }
        }
        if (chosen.isEmpty()) throw new ShopServer.Fail("请选择商品规格");
        for (Object g : t.getJSONArray("selectGroupList")) {
            boolean picked = false;
            for (Object k : chosen) picked |= ((JSONObject) k).get("group") == g;
            if ("Y".equals(((JSONObject) g).getString("isRequired")) && !picked) throw new ShopServer.Fail("请选择商品规格");
        }
        StringBuilder codes = new StringBuilder();
        for (Object o : groups) for (Object k : ((JSONObject) o).getJSONArray("skuList")) codes.append(codes.length() > 0 ? "," : "").append(((JSONObject) k).getString("skuCode"));
        for (Object k : chosen) ((JSONObject) k).remove("group");
        JSONObject line = new JSONObject(true).fluentPut("topicId", topicId).fluentPut("itemCode", t.getString("itemCode"))
                .fluentPut("itemName", t.getString("itemName")).fluentPut("imgUrl", t.getString("picFilePath"))
                .fluentPut("currentPrice", price).fluentPut("qty", count).fluentPut("skuCode", codes.toString()).fluentPut("selectGroupInfos", chosen);
        JSONObject p = r.p.clone();
        p.remove("isReceipt");
        JSONObject res = CheckoutCmds.order(new Req(r.cmd, r.token, p, r.store, r.base), new JSONArray().fluentAdd(line));
        JSONObject o = r.member().getJSONArray("orders").getJSONObject(0).fluentPut("orderType", orderType);
        if (r.num("isReceipt", 0) == 1) {
            o.put("receipt", new JSONObject(true).fluentPut("type", 3)
                    .fluentPut("title", r.need("receiptTitle", "请填写发票抬头")).fluentPut("titleType", r.num("receiptTitleType", 1)));
        }
        return res;
    }

    /** The value names of the SKU's spec details, joined. */
    private static String detailNames(JSONObject spec, JSONObject sku) {
        StringBuilder sb = new StringBuilder();
        for (Object gl : spec.getJSONArray("groupList")) {
            for (Object d : ((JSONObject) gl).getJSONArray("detailList")) {
                if (("#" + sku.getString("specDetailIdStr") + "#").contains("#" + ((JSONObject) d).getString("specDetailId") + "#")) {
                    sb.append(((JSONObject) d).getString("valueName"));
                }
            }
        }
        return sb.toString();
    }

    private static JSONObject byKey(JSONArray all, String key, Object value) {
        for (Object o : all) if (String.valueOf(value).equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }

    private static JSONArray list(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    private static LocalDateTime time(JSONObject o, String key) {
        return LocalDateTime.parse(o.getString(key), Store.TIME);
    }
}
