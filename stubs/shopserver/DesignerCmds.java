package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Findings and designers: a finding's detail (with its specs), buying a finding, a designer's info,
 * follow/unfollow, works lists, designer search, the area list (CitySelectActivity), applying to be a
 * designer, and the picture upload (ApiDataDesigner.uploadPic). Followed designers are the member's
 * "attentionDesigners" [memberCode]; an application is the member's "designerApply"; uploaded files
 * are kept in Store.uploads under their "img/upload/..." path and served from there.
 */
final class DesignerCmds {
    private static final String MBR = "jm_imall_mbrfront/";

    static void register(Map<String, ShopServer.Cmd> c) {
        // FindingDetailActivity: the finding with its designer card, wish flag and specList
        c.put("jm_imall_prfront/acution/getAcutionItemInfo", r -> {
            JSONObject m = r.member();
            JSONObject f = finding(r, r.need("topicId", "缺少商品编号"));
            JSONObject d = designer(r, f.getString("designerCode"));
            JSONObject res = f.clone();
            boolean wish = false;
            JSONArray wishes = m.getJSONArray("wishList");
            for (Object o : wishes == null ? new JSONArray() : wishes) wish |= f.getString("itemCode").equals(((JSONObject) o).getString("itemCode"));
            return res.fluentPut("memberCode", d.getString("memberCode")).fluentPut("memberName", d.getString("nickname"))
                    .fluentPut("avatarPath", d.getString("avatarPath")).fluentPut("resume", d.getString("resume"))
                    .fluentPut("attentionQty", followers(r, d)).fluentPut("workNum", workNum(r, d))
                    .fluentPut("wish", wish);
        });
        // FindOrderConfirmActivity: {data: orderCode}; built by checkout's order code, then made a finding order ("14")
        c.put("jm_imall_ordfront/acutionOrder/toBuy", r -> {
            JSONObject f = finding(r, r.need("topicId", "缺少商品编号"));
            JSONObject spec = null;
            for (Object o : f.getJSONArray("specList")) if (((JSONObject) o).getString("skuCode").equals(r.str("skuCode"))) spec = (JSONObject) o;
            if (spec == null) throw new ShopServer.Fail("请选择商品规格");
            int qty = r.num("count", 0);
            if (qty < 1) throw new ShopServer.Fail("购买数量至少为1");
            JSONObject d = designer(r, f.getString("designerCode"));
            String unit = new String[]{"", "cm", "g", "号", ""}[Math.max(0, Math.min(4, spec.getIntValue("type")))];
            JSONArray chosen = new JSONArray().fluentAdd(new JSONObject(true).fluentPut("valueType", "N")
                    .fluentPut("selectGroupName", spec.getString("attributeDesc")).fluentPut("selectGroupValues", spec.getString("value") + unit));
            JSONObject line = new JSONObject(true).fluentPut("topicId", f.get("topicId")).fluentPut("designerCode", d.getString("memberCode"))
                    .fluentPut("itemCode", f.getString("itemCode")).fluentPut("itemName", f.getString("itemName"))
                    .fluentPut("imgUrl", f.getString("image")).fluentPut("skuCode", spec.getString("skuCode")).fluentPut("qty", qty)
                    .fluentPut("currentPrice", spec.getBigDecimal("price")).fluentPut("selectGroupInfos", chosen);
            JSONObject receipt = !Boolean.parseBoolean(r.str("isReceipt")) ? null : new JSONObject(true)
                    .fluentPut("titleType", r.str("receiptTitleType")).fluentPut("title", r.need("receiptTitle", "请填写发票抬头"));
            JSONObject p = new JSONObject(true).fluentPut("consigneeId", r.p.get("consigneeId"));
            JSONObject res = CheckoutCmds.order(new Req(r.cmd, r.token, p, r.store, r.base), new JSONArray().fluentAdd(line));
            JSONObject o = r.member().getJSONArray("orders").getJSONObject(0);
            o.fluentPut("orderType", "14").fluentPut("receipt", receipt);
            o.put("acutionItemLine", new JSONArray().fluentAdd(spec.clone().fluentPut("orderLineNo", "1").fluentPut("commentRecord", false)
                    .fluentPut("sellerCode", d.getString("memberCode")).fluentPut("sellerName", d.getString("nickname"))
                    .fluentPut("coverImage", f.getString("coverImage")).fluentPut("itemName", f.getString("itemName"))
                    .fluentPut("itemCode", f.getString("itemCode")).fluentPut("qty", qty)));
            return res;
        });
        // DesignerHomeActivity header: {memberCode, nickname, avatarPath, resume, attention, attentionQty, workNum}
        c.put(MBR + "designer/getDesignerMsg", r -> info(r, designer(r, r.need("memberCode", "缺少设计师编号"))));
        // DesignerHomeActivity: follows or unfollows (whichever the member is not yet), answers the new state
        c.put(MBR + "myAttention/attentionDesigner", r -> {
            JSONObject m = r.member();
            JSONObject d = designer(r, r.need("memberCode", "缺少设计师编号"));
            JSONArray follows = m.getJSONArray("attentionDesigners");
            if (follows == null) m.put("attentionDesigners", follows = new JSONArray());
            if (!follows.remove(d.getString("memberCode"))) follows.add(d.getString("memberCode"));
            return info(r, d);
        });
        // DesignerHomeAdapter works: {list[{topicId, itemName, image, type}], hasNextPage, nextPage}; type 5 = a finding
        c.put("jm_imall_prfront/designer/designerItemPic", r -> workPage(r, "topics"));
        c.put("jm_imall_prfront/designer/designerAcutionItemPic", r -> workPage(r, "findings"));
        // SearchDesignerActivity: designers whose nickname holds "search"
        c.put(MBR + "solr/designer", r -> {
            String q = r.str("search");
            JSONArray hits = new JSONArray();
            for (Object o : r.store.seed.getJSONArray("designers")) {
                JSONObject d = (JSONObject) o;
                if (q != null && !d.getString("nickname").contains(q)) continue;
                hits.add(new JSONObject(true).fluentPut("designerCode", d.getString("memberCode"))
                        .fluentPut("designerName", d.getString("nickname")).fluentPut("designerPicPath", d.getString("avatarPath"))
                        .fluentPut("praiseCount", followers(r, d)).fluentPut("itemCount", workNum(r, d)));
            }
            return Store.page(hits, r.num("startPage", 1), r.num("pageSize", 10));
        });
        // CitySelectActivity (raw string): the areas under parentCode (0 = provinces), [] below the last level
        c.put("jm_imall_basefront/area/list", r -> {
            int parent = r.num("parentCode", 0);
            JSONArray out = new JSONArray();
            for (Object o : r.store.seed.getJSONArray("areas")) {
                JSONObject a = (JSONObject) o;
                if (a.getIntValue("parentCode") == parent) {
                    out.add(new JSONObject(true).fluentPut("id", a.get("id")).fluentPut("code", a.get("code")).fluentPut("name", a.get("name")));
                }
            }
            return out;
        });
        // (no caller in the tree) the state of the application made with this phone: status 0 none, 1 under review
        c.put(MBR + "member/beDesignerCheckMobile", r -> {
            r.member();
            String mobile = r.need("mobile", "请输入手机号");
            JSONObject apply = null;
            for (JSONObject x : r.store.members.values()) {
                JSONObject a = x.getJSONObject("designerApply");
                if (a != null && mobile.equals(a.getString("mobile"))) apply = a;
            }
            return new JSONObject(true).fluentPut("mobile", mobile).fluentPut("status", apply == null ? 0 : apply.getIntValue("status"));
        });
        // BeingDesignerActivity (raw string, error checked): every field, 2 ID pictures, 3-5 work pictures uploaded here
        c.put(MBR + "member/beDesigner", r -> {
            JSONObject m = r.member();
            if (m.getJSONObject("designerApply") != null) throw new ShopServer.Fail("您已提交过申请，请耐心等待审核");
            JSONObject a = new JSONObject(true);
            a.put("realName", r.need("realName", "请输入真实姓名"));
            a.put("email", r.need("email", "请输入电子邮箱"));
            String city = r.need("cityCode", "请选择所在城市");
            String cityName = null;
            for (Object o : r.store.seed.getJSONArray("areas")) if (city.equals(((JSONObject) o).getString("code"))) cityName = ((JSONObject) o).getString("name");
            if (cityName == null) throw new ShopServer.Fail("城市不存在");
            a.fluentPut("cityCode", city).fluentPut("cityName", cityName);
            a.put("resume", r.need("resume", "请输入个人简介"));
            a.put("certNo", r.need("certNo", "请输入身份证号"));
            a.put("mobile", r.need("mobile", "请输入手机号"));
            JSONArray files = r.p.getJSONArray("fileList");
            int ids = 0, works = 0;
            for (Object o : files == null ? new JSONArray() : files) {
                JSONObject f = (JSONObject) o;
                String path = f.getString("filePath");
                int at = path == null ? -1 : path.indexOf("img/upload/");
                if (at < 0 || !r.store.uploads.containsKey(path.substring(at))) throw new ShopServer.Fail("图片未上传: " + path);
                if ("1".equals(f.getString("fileType"))) ids++;
                else if ("2".equals(f.getString("fileType"))) works++;
            }
            if (ids != 2) throw new ShopServer.Fail("请上传身份证正反面照片");
            if (works < 3 || works > 5) throw new ShopServer.Fail("请上传3-5张作品图片");
            a.fluentPut("fileList", files).fluentPut("status", 1).fluentPut("applyTime", Store.now());
            m.put("designerApply", a);
            return new JSONObject(true).fluentPut("status", 1).fluentPut("message", "提交成功");
        });
    }

    /**
     * ApiDataDesigner.uploadPic: form field "param" = {fileName, serviceId "fileUpload64", uploadFile (base64)};
     * the reply is read raw: {success, picUrl}.
     */
    static String upload(Store store, String body, String base) {
        JSONObject res = new JSONObject(true);
        try {
            String param = null;
            for (String pair : body.split("&")) {
                if (pair.startsWith("param=")) param = URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
            }
            JSONObject p = param == null ? null : JSON.parseObject(param);
            if (p == null || !"fileUpload64".equals(p.getString("serviceId"))) throw new IllegalArgumentException("不支持的上传");
            byte[] bytes = Base64.getMimeDecoder().decode(p.getString("uploadFile"));
            if (bytes.length == 0) throw new IllegalArgumentException("文件为空");
            String name = p.getString("fileName");
            String key;
            synchronized (store) {
                key = "img/upload/" + store.nextId() + "-" + (name == null ? "pic" : name.replaceAll("[^\\w.-]", "_"));
            }
            store.uploads.put(key, bytes);
            res.fluentPut("success", true).fluentPut("picUrl", base + key);
        } catch (RuntimeException e) {
            res.fluentPut("success", false).fluentPut("msg", e.getMessage());
        }
        return res.toJSONString();
    }

    private static JSONObject info(Req r, JSONObject d) {
        JSONObject m = r.guest();
        JSONArray follows = m == null ? null : m.getJSONArray("attentionDesigners");
        return new JSONObject(true).fluentPut("memberCode", d.getString("memberCode")).fluentPut("nickname", d.getString("nickname"))
                .fluentPut("avatarPath", d.getString("avatarPath")).fluentPut("resume", d.getString("resume"))
                .fluentPut("attention", follows != null && follows.contains(d.getString("memberCode")))
                .fluentPut("attentionQty", followers(r, d))
                .fluentPut("workNum", workNum(r, d));
    }

    /** The seed's followers of the designer plus the members following them here. */
    static int followers(Req r, JSONObject d) {
        int n = d.getIntValue("attentionQty");
        for (JSONObject m : r.store.members.values()) {
            JSONArray follows = m.getJSONArray("attentionDesigners");
            if (follows != null && follows.contains(d.getString("memberCode"))) n++;
        }
        return n;
    }

    /** How many works (topics and findings) the designer has. */
    static int workNum(Req r, JSONObject d) {
        return works(r, d, "topics").size() + works(r, d, "findings").size();
    }

    /** The designer's topics or findings as work items. */
    private static JSONArray works(Req r, JSONObject d, String kind) {
        JSONArray out = new JSONArray();
        for (Object o : r.store.seed.getJSONArray(kind)) {
            JSONObject t = (JSONObject) o;
            if (!d.getString("memberCode").equals(t.getString("designerCode"))) continue;
            boolean finding = kind.equals("findings");
            out.add(new JSONObject(true).fluentPut("topicId", t.get("topicId")).fluentPut("itemName", t.getString("itemName"))
                    .fluentPut("image", t.getString(finding ? "coverImage" : "picFilePath")).fluentPut("type", finding ? 5 : t.getIntValue("topicType")));
        }
        return out;
    }

    private static JSONObject workPage(Req r, String kind) {
        return Store.page(works(r, designer(r, r.need("memberCode", "缺少设计师编号")), kind), r.num("startPage", 1), r.num("pageSize", 10));
    }

    private static JSONObject designer(Req r, String code) {
        for (Object o : r.store.seed.getJSONArray("designers")) {
            if (((JSONObject) o).getString("memberCode").equals(code)) return (JSONObject) o;
        }
        throw new ShopServer.Fail("设计师不存在");
    }

    private static JSONObject finding(Req r, String topicId) {
        for (Object o : r.store.seed.getJSONArray("findings")) {
            if (((JSONObject) o).getString("topicId").equals(topicId)) return (JSONObject) o;
        }
        throw new ShopServer.Fail("商品不存在");
    }
}
