package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.util.Map;

/**
 * Personal centre commands: my coupons by status (CouponFragment), my follows (FocusWish/FocusPerson/
 * FocusDiscovery fragments) and un-following designers, and written feedback (ServiceFeedbackActivity).
 * Follows are the member's "wishList" [{itemCode,...}] (ProductCmds: products and findings alike) and
 * "attentionDesigners" [memberCode] (DesignerCmds); feedback goes to the member's "feedbacks".
 */
final class PersonalCmds {
    private static final String MBR = "jm_imall_mbrfront/";

    static void register(Map<String, ShopServer.Cmd> c) {
        // CouponFragment: usedStatus 0 unused, 1 used, 3 expired (unused past its valid days) -> {list[{couponPicUrl,...}], hasNextPage, nextPage}
        c.put(MBR + "coupon/getMemberCouponListByUsedStatus", r -> {
            int status = r.num("usedStatus", -1);
            if (status != 0 && status != 1 && status != 3) throw new ShopServer.Fail("优惠券状态不正确");
            JSONArray hits = new JSONArray();
            for (Object o : r.member().getJSONArray("coupons")) {
                JSONObject mine = (JSONObject) o, k = find(r.store.seed.getJSONArray("coupons"), "couponNo", mine.getString("couponNo"));
                if (k == null) continue;
                LocalDateTime end = LocalDateTime.parse(mine.getString("getTime"), Store.TIME).plusDays(k.getIntValue("validDays"));
                int now = mine.getIntValue("usedStatus") == 1 ? 1 : end.isBefore(LocalDateTime.now()) ? 3 : 0;
                if (now == status) hits.add(k.clone().fluentPut("usedStatus", now).fluentPut("endTime", end.format(Store.TIME)));
            }
            return Store.page(hits, r.num("startPage", 1), r.num("pageSize", 10));
        });
        // FocusWishFragment: wished products {itemCode, itemStatus (1 = off the shelf), picFilePath, itemName, subtitle, price, topicId}
        c.put(MBR + "myAttention/myWishList", r -> {
            JSONArray hits = new JSONArray();
            for (Object o : wishes(r)) {
                JSONObject t = find(r.store.seed.getJSONArray("topics"), "itemCode", ((JSONObject) o).getString("itemCode"));
                if (t == null) continue;
                hits.add(new JSONObject(true).fluentPut("itemCode", t.getString("itemCode")).fluentPut("itemStatus", t.getIntValue("stock") > 0 ? 0 : 1)
                        .fluentPut("picFilePath", t.getString("picFilePath")).fluentPut("itemName", t.getString("itemName"))
                        .fluentPut("subtitle", t.getString("itemTitle")).fluentPut("price", t.containsKey("promotionPrice") ? t.get("promotionPrice") : t.get("unitPrice"))
                        .fluentPut("topicId", t.get("topicId")));
            }
            return Store.page(hits, r.num("startPage", 1), r.num("pageSize", 10));
        });
        // FocusDiscoveryFragment: wished findings {topicId, itemName, coverImage, itemCode}
        c.put(MBR + "myAttention/myAcutionItem", r -> {
            JSONArray hits = new JSONArray();
            for (Object o : wishes(r)) {
                JSONObject f = find(r.store.seed.getJSONArray("findings"), "itemCode", ((JSONObject) o).getString("itemCode"));
                if (f == null) continue;
                hits.add(new JSONObject(true).fluentPut("topicId", f.get("topicId")).fluentPut("itemName", f.getString("itemName"))
                        .fluentPut("coverImage", f.getString("coverImage")).fluentPut("itemCode", f.getString("itemCode")));
            }
            return Store.page(hits, r.num("startPage", 1), r.num("pageSize", 10));
        });
        // FocusPersonFragment: followed designers {memberCode, avatarPath, nickName, attentionQty, workNum}
        c.put(MBR + "myAttention/myDesigner", r -> {
            JSONArray hits = new JSONArray();
            for (Object code : follows(r.member())) {
                JSONObject d = find(r.store.seed.getJSONArray("designers"), "memberCode", (String) code);
                if (d == null) continue;
                hits.add(new JSONObject(true).fluentPut("memberCode", code).fluentPut("avatarPath", d.getString("avatarPath"))
                        .fluentPut("nickName", d.getString("nickname")).fluentPut("attentionQty", DesignerCmds.followers(r, d))
                        .fluentPut("workNum", DesignerCmds.workNum(r, d)));
            }
            return Store.page(hits, r.num("startPage", 1), r.num("pageSize", 10));
        });
        // FocusPersonFragment: cancelAttentionList [{memberCode}]
        c.put(MBR + "myAttention/cancelDesigner", r -> {
            JSONArray list = r.p.getJSONArray("cancelAttentionList");
            if (list == null || list.isEmpty()) throw new ShopServer.Fail("请选择要取消关注的设计师");
            JSONArray mine = follows(r.member());
            int n = 0;
            for (Object o : list) if (mine.remove(((JSONObject) o).getString("memberCode"))) n++;
            return new JSONObject(true).fluentPut("removed", n);
        });
        // ServiceFeedbackActivity (raw string, error checked): content, source
        c.put("jm_imall_basefront/feedback/add", r -> {
            JSONObject m = r.member();
            JSONObject f = new JSONObject(true).fluentPut("id", r.store.nextId()).fluentPut("content", r.need("content", "请输入反馈内容"))
                    .fluentPut("source", r.num("source", 0)).fluentPut("createTime", Store.now());
            if (m.getJSONArray("feedbacks") == null) m.put("feedbacks", new JSONArray());
            m.getJSONArray("feedbacks").add(f);
            return f;
        });
    }

    private static JSONArray wishes(Req r) {
        JSONArray w = r.member().getJSONArray("wishList");
        return w == null ? new JSONArray() : w;
    }

    private static JSONArray follows(JSONObject m) {
        if (m.getJSONArray("attentionDesigners") == null) m.put("attentionDesigners", new JSONArray());
        return m.getJSONArray("attentionDesigners");
    }

    private static JSONObject find(JSONArray all, String key, String value) {
        for (Object o : all) if (((JSONObject) o).getString(key).equals(value)) return (JSONObject) o;
        return null;
    }
}
