package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Product detail commands (fred ProductDetailActivity, LimitApiUtils, ApiDataTopic): the item page,
 * the price of a SKU (doors by area), likes, the wish list, adding to the cart, comments and replies.
 * The wish list is the member's "wishList" [{itemCode, itemType, topicId, addTime}]; cart lines go to
 * the member's "cart" in the shape CartItemAdapter reads; comments live in the seed's "comments".
 */
final class ProductCmds {
    private static final String PR = "jm_imall_prfront/";

    static void register(Map<String, ShopServer.Cmd> c) {
        // ProductDetailController.getProductDetail: the topic, with isWish and the designer's name/avatar
        c.put(PR + "topic/getItemPageInfo", r -> {
            JSONObject t = topic(r, r.need("topicId", "缺少商品编号"));
            JSONObject res = t.clone();
            JSONObject m = r.guest();
            res.put("isWish", m != null && wish(m, t.getString("itemCode")) != null);
            JSONObject d = find(r.store.seed.getJSONArray("designers"), "memberCode", t.getString("designerCode"));
            if (d != null) res.fluentPut("designerNickname", d.getString("nickname")).fluentPut("designerAvatarPath", d.getString("avatarPath"));
            return res;
        });
        // ProductDetailActivity.BuyAction reads the raw "response" as the price text
        c.put(PR + "topic/getItemPrice", r -> {
            String spu = r.need("infoSpuId", "缺少商品规格"), sku = r.need("skuCode", "请选择商品规格");
            for (Object o : r.store.seed.getJSONArray("topics")) {
                JSONObject s = sku((JSONObject) o, spu, sku);
                if (s != null) return price((JSONObject) o, s, r.p);
            }
            throw new ShopServer.Fail("商品规格不存在");
        });
        // praiseLikeHttp: type 1 a topic, 2 a finding; the reply is read only as "no error"
        c.put(PR + "topic/praiseLike", r -> {
            String id = r.need("topicId", "缺少商品编号");
            JSONObject t = r.num("type", 1) == 2 ? find(r.store.seed.getJSONArray("findings"), "topicId", id) : topic(r, id);
            if (t == null) throw new ShopServer.Fail("商品不存在");
            t.put("praiseCount", t.getIntValue("praiseCount") + 1);
            return new JSONObject(true).fluentPut("topicId", t.get("topicId")).fluentPut("praiseCount", t.getIntValue("praiseCount"));
        });
        c.put("jm_imall_mbrfront/wishlist/add", r -> {
            JSONObject m = r.member();
            String code = r.need("itemCode", "缺少商品编号");
            JSONObject item = find(r.store.seed.getJSONArray("topics"), "itemCode", code);
            if (item == null) item = find(r.store.seed.getJSONArray("findings"), "itemCode", code);
            if (item == null) throw new ShopServer.Fail("商品不存在");
            if (wish(m, code) == null) {
                list(m, "wishList").add(new JSONObject(true).fluentPut("itemCode", code).fluentPut("itemType", r.num("itemType", 1))
                        .fluentPut("topicId", item.get("topicId")).fluentPut("addTime", Store.now()));
            }
            return new JSONObject(true).fluentPut("itemCode", code).fluentPut("isWish", true);
        });
        // removeList [{itemCode}]
        c.put("jm_imall_mbrfront/myAttention/cancelitem", r -> {
            JSONObject m = r.member();
            JSONArray remove = r.p.getJSONArray("removeList");
            if (remove == null || remove.isEmpty()) throw new ShopServer.Fail("请选择要取消的商品");
            int n = 0;
            for (Object o : remove) {
                JSONObject w = wish(m, ((JSONObject) o).getString("itemCode"));
                if (w != null && list(m, "wishList").remove(w)) n++;
            }
            return new JSONObject(true).fluentPut("removed", n);
        });
        // LimitApiUtils.addCart (raw string, error checked): {qty, topicId, cartGroupSkuList, itemSizeCusInfoDto}
        c.put("jm_imall_ordfront/cart/addIntoCart", r -> {
            JSONObject m = r.member();
            JSONObject t = topic(r, r.need("topicId", "缺少商品编号"));
            int qty = r.num("qty", 0);
            if (qty < 1 || qty > 99) throw new ShopServer.Fail("购买数量应为1-99");
            JSONArray groups = r.p.getJSONArray("cartGroupSkuList");
            JSONObject g = groups == null || groups.isEmpty() ? null : groups.getJSONObject(0);
            JSONArray skus = g == null ? null : g.getJSONArray("skuList");
            JSONObject s = skus == null || skus.isEmpty() ? null : sku(t, g.getString("infoSpuId"), skus.getJSONObject(0).getString("skuCode"));
            if (s == null) throw new ShopServer.Fail("请选择商品规格");
            JSONObject size = r.p.getJSONObject("itemSizeCusInfoDto");
            JSONObject sizes = size == null ? new JSONObject() : size;
            JSONArray cart = m.getJSONArray("cart");
            for (Object o : cart) {
                JSONObject l = (JSONObject) o;
                if (s.getString("skuCode").equals(l.getString("skuCode")) && sizes.equals(l.getJSONObject("itemSizeCusInfoDto"))) {
                    if (l.getIntValue("qty") + qty > t.getIntValue("stock")) throw new ShopServer.Fail("库存不足");
                    l.put("qty", l.getIntValue("qty") + qty);
                    return l;
                }
            }
            if (qty > t.getIntValue("stock")) throw new ShopServer.Fail("库存不足");
            JSONObject l = new JSONObject(true).fluentPut("id", r.store.nextId()).fluentPut("topicId", t.get("topicId"))
                    .fluentPut("itemCode", t.getString("itemCode")).fluentPut("itemName", t.getString("itemName"))
                    .fluentPut("imgUrl", t.getString("picFilePath")).fluentPut("infoSpuId", g.getString("infoSpuId"))
                    .fluentPut("skuCode", s.getString("skuCode")).fluentPut("qty", qty)
                    .fluentPut("currentPrice", price(t, s, sizes)).fluentPut("itemStatus", 1).fluentPut("stock", 0)
                    .fluentPut("checked", false).fluentPut("selectGroupInfos", chosen(t, s, sizes))
                    .fluentPut("itemSizeCusInfoDto", sizes).fluentPut("addTime", Store.now());
            cart.add(l);
            return l;
        });
        // LimitWareCommentFragment: {list[{commentId, memberName, commentTime, commentContent, menberIcon,
        // repliesCount, praiseCount, filePath[{path}]}], hasNextPage, nextPage}
        c.put(PR + "itemComment/getCommentByCode", r -> {
            String id = r.need("topicId", "缺少商品编号");
            JSONArray hits = new JSONArray();
            for (Object o : comments(r)) {
                JSONObject k = (JSONObject) o;
                if (!id.equals(k.getString("topicId"))) continue;
                JSONObject v = k.clone();
                v.remove("replies");
                hits.add(v.fluentPut("repliesCount", list(k, "replies").size()));
            }
            return Store.page(hits, r.num("startPage", 1), r.num("pageSize", 10));
        });
        c.put(PR + "topic/commentPraiseLike", r -> {
            JSONObject k = comment(r, r.need("commentId", "缺少评论编号"));
            k.put("praiseCount", k.getIntValue("praiseCount") + 1);
            return new JSONObject(true).fluentPut("commentId", k.get("commentId")).fluentPut("praiseCount", k.getIntValue("praiseCount"));
        });
        // ReplyActivity: {list[{menberIcon, memberName, commentTime, commentContent}], hasNextPage, nextPage}
        c.put(PR + "itemComment/getRepliedComment", r -> Store.page(list(comment(r, r.need("commentId", "缺少评论编号")), "replies"),
                r.num("startPage", 1), r.num("pageSize", 10)));
        // ReplyActivity.postComment: {success}
        c.put(PR + "itemComment/replyItemComment", r -> {
            JSONObject m = r.member();
            JSONObject k = comment(r, r.need("parentId", "缺少评论编号"));
            list(k, "replies").add(new JSONObject(true).fluentPut("memberName", m.getString("nickName"))
                    .fluentPut("menberIcon", m.getString("avatarPath")).fluentPut("commentTime", Store.now())
                    .fluentPut("commentContent", r.need("comment", "请输入回复内容")));
            return new JSONObject(true).fluentPut("success", true).fluentPut("repliesCount", list(k, "replies").size());
        });
    }

    private static JSONObject topic(Req r, String id) {
        JSONObject t = find(r.store.seed.getJSONArray("topics"), "topicId", id);
        if (t == null) throw new ShopServer.Fail("商品不存在");
        return t;
    }

    private static JSONArray comments(Req r) {
        return list(r.store.seed, "comments");
    }

    private static JSONObject comment(Req r, String id) {
        JSONObject k = find(comments(r), "commentId", id);
        if (k == null) throw new ShopServer.Fail("评论不存在");
        return k;
    }

    private static JSONObject find(JSONArray all, String key, String value) {
        for (Object o : all) if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }

    private static JSONArray list(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    private static JSONObject wish(JSONObject m, String itemCode) {
        return itemCode == null ? null : find(list(m, "wishList"), "itemCode", itemCode);
    }

    /** The SKU skuCode of the topic's spu infoSpuId, or null. */
    private static JSONObject sku(JSONObject t, String spu, String skuCode) {
        for (Object g : t.getJSONArray("selectGroupList")) {
            if (!((JSONObject) g).getString("infoSpuId").equals(spu)) continue;
            for (Object u : ((JSONObject) g).getJSONArray("spuList")) {
                JSONObject s = find(((JSONObject) u).getJSONArray("skuList"), "skuCode", skuCode);
                if (s != null) return s;
            }
        }
        return null;
    }

    /** The topic's spec groups (specList of every spu). */
    private static JSONArray specs(JSONObject t) {
        JSONArray all = new JSONArray();
        for (Object g : t.getJSONArray("selectGroupList")) {
            for (Object u : ((JSONObject) g).getJSONArray("spuList")) all.addAll(((JSONObject) u).getJSONArray("specList"));
        }
        return all;
    }

    /** The SKU price; a product with size groups (valueType 2) is priced by area: (cLength*cWidth + length*width) mm² at the SKU price per m². */
    private static BigDecimal price(JSONObject t, JSONObject s, JSONObject sizes) {
        BigDecimal p = s.getBigDecimal("price");
        boolean bySize = false;
        for (Object o : specs(t)) bySize |= ((JSONObject) o).getIntValue("valueType") == 2;
        if (bySize) {
            long area = (long) sizes.getIntValue("cLength") * sizes.getIntValue("cWidth") + (long) sizes.getIntValue("length") * sizes.getIntValue("width");
            p = p.multiply(BigDecimal.valueOf(area)).movePointLeft(6);
        }
        return p.setScale(2, RoundingMode.HALF_UP);
    }

    /** selectGroupInfos of a cart line: the chosen value of each spec group, the typed size for size groups. */
    private static JSONArray chosen(JSONObject t, JSONObject s, JSONObject sizes) {
        JSONArray out = new JSONArray();
        List<String> ids = Arrays.asList(s.getString("specDetailIdStr").split("#"));
        for (Object o : specs(t)) {
            JSONObject spec = (JSONObject) o;
            String value = null;
            if (spec.getIntValue("valueType") == 2) {
                for (String k : sizes.keySet()) {
                    if (k.endsWith("SpecId") && spec.getString("specId").equals(sizes.getString(k))) value = sizes.getString(k.substring(0, k.length() - 6));
                }
            } else {
                for (Object g : spec.getJSONArray("groupList")) {
                    for (Object d : ((JSONObject) g).getJSONArray("detailList")) {
                        if (ids.contains(((JSONObject) d).getString("specDetailId"))) value = ((JSONObject) d).getString("valueName");
                    }
                }
            }
            if (value != null) {
                out.add(new JSONObject(true).fluentPut("valueType", "N").fluentPut("selectGroupName", spec.getString("specName"))
                        .fluentPut("selectGroupValues", value));
            }
        }
        return out;
    }
}
