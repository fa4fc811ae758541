package shopserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.Map;

/**
 * Catalogue lists: search hot keys and product search (sold or liked counts), the mall's channel
 * categories and item pages, the non-custom category list and per-category / per-series product
 * pages, and the findings categories with their date-cursor pages. All read the seed catalogue; sales
 * are counted from the members' orders (itemLine[].itemInfo{itemCode, qty}).
 */
final class CatalogueCmds {
    private static final String PR = "jm_imall_prfront/";

    static void register(Map<String, ShopServer.Cmd> c) {
        // SearchActivity hot keys: {list[{name}]}
        c.put("jm_imall_basefront/label/list", r -> new JSONObject(true).fluentPut("list", r.store.seed.getJSONArray("labels")));
        // ProductSearchFragment: topics whose name, title or category holds "search"; sort "sale" or "praise"
        c.put(PR + "solr/items", r -> {
            String q = r.need("search", "请输入搜索内容");
            boolean praise = "praise".equals(r.str("sort"));
            JSONArray hits = new JSONArray();
            for (Object o : r.store.seed.getJSONArray("topics")) {
                JSONObject t = (JSONObject) o;
                JSONObject cat = byKey(r.store.seed.getJSONArray("categories"), "categoryCode", t.getString("categoryCode"));
                if (!(t.getString("itemName") + t.getString("itemTitle") + (cat == null ? "" : cat.getString("categoryName"))).contains(q)) continue;
                hits.add(new JSONObject(true).fluentPut("id", t.getIntValue("topicId")).fluentPut("type", t.getIntValue("topicType"))
                        .fluentPut("image", t.getString("picFilePath")).fluentPut("itemPicPath", t.getString("picFilePath"))
                        .fluentPut("itemName", t.getString("itemName")).fluentPut("subtitle", t.getString("itemTitle"))
                        .fluentPut("unitPrice", t.getDoubleValue("unitPrice"))
                        .fluentPut("num", praise ? t.getIntValue("praiseCount") : sold(r, t.getString("itemCode"))));
            }
            hits.sort(Comparator.comparingInt(o -> -((JSONObject) o).getIntValue("num")));
            return Store.page(hits, r.num("startPage", 1), r.num("pageSize", 10));
        });
        // MallActivity tabs: the channel's categories [{categoryCode, categoryName, imgUrl}]
        c.put(PR + "channelApp/getCategoryByChannelId", r -> {
            JSONObject ch = byKey(r.store.seed.getJSONArray("channels"), "channelId", r.need("channelId", "缺少频道"));
            if (ch == null) throw new ShopServer.Fail("频道不存在");
            JSONArray cats = new JSONArray();
            for (Object code : ch.getJSONArray("categories")) cats.add(category(r, (String) code));
            return cats;
        });
        // MallActivity grid: every topic, or those of categoryCode ("type" is always 1); {list, hasNextPage, nextPage}
        c.put(PR + "topic/getItemList", r -> {
            String code = r.str("categoryCode");
            if (code != null) category(r, code);
            return Store.page(topics(r, 0, "categoryCode", code), r.num("startPage", 1), r.num("pageSize", 10));
        });
        // NoCustomActivity header: the categories that hold non-limited (topicType 2) topics
        c.put(PR + "topic/getCategoryList", r -> {
            JSONArray cats = new JSONArray();
            for (Object o : r.store.seed.getJSONArray("categories")) {
                JSONObject cat = (JSONObject) o;
                if (!topics(r, 2, "categoryCode", cat.getString("categoryCode")).isEmpty()) cats.add(cat);
            }
            return new JSONObject(true).fluentPut("list", cats);
        });
        // ProductListActivity (NoLimit_Limit): non-limited topics of a category
        c.put(PR + "topic/getUnlimitedList", r -> {
            String code = r.need("categoryCode", "缺少分类");
            category(r, code);
            return Store.page(topics(r, 2, "categoryCode", code), r.num("startPage", 1), r.num("pageSize", 10));
        });
        // ProductListActivity (Limit_List): limited (topicType 1) topics of a series
        c.put(PR + "topic/getLimitedList", r -> {
            String id = r.need("seriesId", "缺少系列");
            if (byKey(r.store.seed.getJSONArray("series"), "seriesId", id) == null) throw new ShopServer.Fail("系列不存在");
            return Store.page(topics(r, 1, "seriesId", id), r.num("startPage", 1), r.num("pageSize", 10));
        });
        // FindingsFragment tabs: {list[{categoryCode, categoryName}]}
        c.put(PR + "acution/getAcutionCategory", r -> new JSONObject(true).fluentPut("list", r.store.seed.getJSONArray("findingCategories")));
        // FindingsTabFragment: a category's findings audited before "date" ("0" = newest first page), pageSize of them
        c.put(PR + "acution/acutionList", r -> {
            String code = r.need("categoryCode", "缺少分类");
            if (byKey(r.store.seed.getJSONArray("findingCategories"), "categoryCode", code) == null) throw new ShopServer.Fail("分类不存在");
            String date = r.str("date");
            JSONArray hits = new JSONArray();
            for (Object o : r.store.seed.getJSONArray("findings")) {
                JSONObject f = (JSONObject) o;
                if (!code.equals(f.getString("categoryCode"))) continue;
                if (date != null && !"0".equals(date) && f.getString("auditDate").compareTo(date) >= 0) continue;
                hits.add(new JSONObject(true).fluentPut("topicId", f.getIntValue("topicId")).fluentPut("itemName", f.getString("itemName"))
                        .fluentPut("coverImage", f.getString("coverImage")).fluentPut("praiseCount", f.getIntValue("praiseCount"))
                        .fluentPut("auditDate", f.getString("auditDate")));
            }
            hits.sort(Comparator.comparing(o -> ((JSONObject) o).getString("auditDate"), Comparator.reverseOrder()));
            return new JSONObject(true).fluentPut("list", new JSONArray(hits.subList(0, Math.min(hits.size(), r.num("pageSize", 10)))));
        });
    }

    /** List cards of the topics of this topicType (0 = any) whose key equals value (any for null). */
    private static JSONArray topics(Req r, int type, String key, String value) {
        JSONArray cards = new JSONArray();
        for (Object o : r.store.seed.getJSONArray("topics")) {
            JSONObject t = (JSONObject) o;
            if (type != 0 && t.getIntValue("topicType") != type || value != null && !value.equals(t.getString(key))) continue;
            JSONObject d = byKey(r.store.seed.getJSONArray("designers"), "memberCode", t.getString("designerCode"));
            cards.add(new JSONObject(true).fluentPut("topicId", t.getIntValue("topicId")).fluentPut("itemCode", t.getString("itemCode"))
                    .fluentPut("itemName", t.getString("itemName")).fluentPut("price", t.getDoubleValue("unitPrice"))
                    .fluentPut("praiseCount", t.getIntValue("praiseCount")).fluentPut("picFilePath", t.getString("picFilePath"))
                    .fluentPut("designerCode", t.getString("designerCode")).fluentPut("designerPicPath", d == null ? null : d.getString("avatarPath")));
        }
        return cards;
    }

    private static JSONObject category(Req r, String code) {
        JSONObject cat = byKey(r.store.seed.getJSONArray("categories"), "categoryCode", code);
        if (cat == null) throw new ShopServer.Fail("分类不存在");
        return cat;
    }

    /** Pieces of this item in all members' orders. */
    private static int sold(Req r, String itemCode) {
        int n = 0;
        for (JSONObject m : r.store.members.values()) {
            for (Object o : m.getJSONArray("orders")) {
                JSONArray lines = ((JSONObject) o).getJSONArray("itemLine");
                for (Object l : lines == null ? new JSONArray() : lines) {
                    JSONObject info = ((JSONObject) l).getJSONObject("itemInfo");
                    if (info != null && itemCode.equals(info.getString("itemCode"))) n += info.getIntValue("qty");
                }
            }
        }
        return n;
    }

    private static JSONObject byKey(JSONArray all, String key, String value) {
        for (Object o : all) if (value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }
}
