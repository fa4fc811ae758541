package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cart, checkout and payment commands: cart lines (ShoppingCartActivity, CartItemAdapter), usable
 * coupons, coins and their rule, invoices (fred InvoiceActivity), orders from the cart and from
 * "buy now", the cashier (gateways, order info for Alipay/WeChat/Baidu, which never pays by itself),
 * the success page, the offline transfer (remittance SMS, vouchers) and the qiniu upload host.
 * Orders go to the member's "orders" in the shape the order screens read: {orderCode, orderNo,
 * orderType "11", orderStatus "20" (unpaid), createDate, orderDate, platform, totalQty, goodsAmount,
 * couponDiscount, coinDiscount, totalAmount, couponNo, coinQty, isCertification/isRemitConfirm "Y"/"N",
 * consignee{name,mobile,provinceName,cityName,countyName,address}, receipt (the chosen
 * invoice or null), itemLine[{orderLineNo, commentRecord, selectGroupList, itemInfo{imgUrl, itemCode,
 * itemName, unitPrice, qty, topicId, skuCode, selectGroupList}}], vouchers[]}.
 */
final class CheckoutCmds {
    private static final String ORD = "jm_imall_ordfront/";
    private static final String MBR = "jm_imall_mbrfront/";
    /** Secret of the upload tokens this server signs (a stand-in for the storage account's key). */
    private static final byte[] UPLOAD_SECRET = "jmall-upload".getBytes(StandardCharsets.UTF_8);

    static void register(Map<String, ShopServer.Cmd> c) {
        // ShoppingCartActivity (raw string): response [cart line]; stock 0 = more can be added, -1 = none left
        c.put(ORD + "cart/getCartLines", r -> {
            JSONArray out = new JSONArray();
            for (Object o : r.member().getJSONArray("cart")) {
                JSONObject l = (JSONObject) o;
                JSONObject t = topic(r, l.getString("topicId"));
                out.add(l.clone().fluentPut("stock", l.getIntValue("qty") < t.getIntValue("stock") ? 0 : -1));
            }
            return out;
        });
        // CartItemAdapter: {cartLineId, qty} the change, not the new count
        c.put(ORD + "cart/addItemQty", r -> qty(r, r.num("qty", 0)));
        c.put(ORD + "cart/minusItemQty", r -> qty(r, -r.num("qty", 0)));
        c.put(ORD + "cart/cancelItem", r -> {
            JSONObject l = cartLine(r, r.num("cartLineId", -1));
            r.member().getJSONArray("cart").remove(l);
            return new JSONObject(true).fluentPut("id", l.getIntValue("id")).fluentPut("deleted", true);
        });
        // CouponUseActivity: itemList [{itemCode, amount}] -> {list: the member's unused, unexpired coupons the amount reaches}
        c.put(MBR + "coupon/getEnableCouponList", r -> {
            BigDecimal amount = BigDecimal.ZERO;
            JSONArray items = r.p.getJSONArray("itemList");
            if (items == null || items.isEmpty()) throw new ShopServer.Fail("缺少商品信息");
            for (Object o : items) amount = amount.add(((JSONObject) o).getBigDecimal("amount"));
            JSONArray list = new JSONArray();
            for (Object o : r.member().getJSONArray("coupons")) {
                JSONObject k = usable((JSONObject) o, r);
                if (k != null && amount.compareTo(k.getBigDecimal("minAmount")) >= 0) list.add(k);
            }
            return new JSONObject(true).fluentPut("list", list);
        });
        c.put(MBR + "coin/getMemberCoinQty", r -> new JSONObject(true).fluentPut("unicornCoinQty", r.member().getIntValue("unicornCoinQty")));
        c.put("jm_imall_prfront/coinRule/getLatestCoinRule", r -> r.store.seed.getJSONObject("coinRule"));
        // fred InvoiceActivity: type 3 normal (title), 4 special (company, registration, bank, photo); content {id,...}
        c.put(MBR + "mbrReceipt/insertAndUpdateReceipt", r -> {
            int type = r.num("type", 0);
            if (type != 3 && type != 4) throw new ShopServer.Fail("请选择发票类型");
            JSONObject v = new JSONObject(true).fluentPut("id", String.valueOf(r.store.nextId())).fluentPut("type", type)
                    .fluentPut("title", r.need("title", type == 3 ? "请填写发票抬头" : "请填写单位名称"))
                    .fluentPut("taxpayerNumber", r.need("taxpayerNumber", "请填写纳税人识别号"));
            for (String k : new String[]{"regAddress", "regPhone", "bank", "account", "recPhoto"}) {
                v.put(k, type == 4 ? r.need(k, "请填写完整的增值税发票信息") : null);
            }
            list(r.member(), "receipts").add(v);
            return v;
        });
        c.put(MBR + "mbrReceipt/findReceiptDetail", r -> receipt(r, r.need("id", "缺少发票编号")));
        // OrderConfirmActivity ("buy now"): the line is priced and checked as the cart would take it
        c.put(ORD + "topicOrd/limitedOrderSubmit", r -> {
            JSONObject p = new JSONObject(true).fluentPut("qty", r.p.get("count")).fluentPut("topicId", r.p.get("topicId"))
                    .fluentPut("cartGroupSkuList", r.p.get("cartMultiSkuList")).fluentPut("itemSizeCusInfoDto", r.p.get("itemSizeCusInfoDto"));
            JSONObject m = r.member();
            Object cart = m.put("cart", new JSONArray());
            JSONObject line;
            try {
                line = (JSONObject) c.get(ORD + "cart/addIntoCart").run(new Req(r.cmd, r.token, p, r.store, r.base));
            } finally {
                m.put("cart", cart);
            }
            return order(r, new JSONArray().fluentAdd(line));
        });
        // CartOrderConfirmActivity: cartLineIds [id]; the lines leave the cart
        c.put(ORD + "commonOrd/submit", r -> {
            JSONArray ids = r.p.getJSONArray("cartLineIds"), lines = new JSONArray();
            if (ids == null || ids.isEmpty()) throw new ShopServer.Fail("亲,请先选择订单");
            for (Object id : ids) lines.add(cartLine(r, Integer.parseInt(id.toString())));
            JSONObject res = order(r, lines);
            r.member().getJSONArray("cart").removeAll(lines);
            return res;
        });
        // PayModeOneActivity (raw string): response [{gateway, indexNo}] of this client type
        c.put("pay/pay/getGateways", r -> {
            JSONArray out = new JSONArray();
            for (Object o : r.store.seed.getJSONArray("payGateways")) {
                if (((JSONObject) o).getIntValue("type") == r.num("type", 0)) out.add(o);
            }
            return out;
        });
        // PayModeOneActivity: the order info the gateway's app takes; the order stays unpaid until the gateway says otherwise
        c.put("pay/pay/toPay", r -> {
            JSONObject o = order(r, r.need("bizNo", "缺少订单号"));
            if (!"20".equals(o.getString("orderStatus"))) throw new ShopServer.Fail("订单不是待付款状态");
            if (new BigDecimal(r.need("totalfee", "缺少支付金额")).compareTo(o.getBigDecimal("totalAmount")) != 0) {
                throw new ShopServer.Fail("支付金额与订单不符");
            }
            String gateway = r.need("gateway", "请选择支付方式"), no = o.getString("orderCode"), fee = o.getString("totalAmount");
            String nonce = Long.toHexString(r.store.random.nextLong()), ts = String.valueOf(System.currentTimeMillis() / 1000);
            Object data;
            if ("aliPayApp".equals(gateway)) {
                // The Alipay app SDK expects an order string with URL-encoded values, charset,
                // sign_type and version, signed with RSA or RSA2 using the merchant's private key.
                // This string carries only an HMAC-SHA1 of order code, fee and timestamp under
                // this server's key, so a real Alipay client would not accept it.
                data = "app_id=jmall&method=alipay.trade.app.pay&biz_content=" + new JSONObject(true).fluentPut("out_trade_no", no)
                        .fluentPut("total_amount", fee) + "&timestamp=" + ts + "&sign=" + sign(no + fee + ts);
            } else if ("wxPayApp".equals(gateway)) {
                // WeChat's app payment request also needs a package field of "Sign=WXPay" and a
                // sign made over all the sorted fields with the merchant key. Here package is
                // absent, and sign is an HMAC-SHA1 of only order code, nonce and timestamp.
                data = new JSONObject(true).fluentPut("appid", "jmall").fluentPut("partnerid", "jmall").fluentPut("prepayid", "wx" + no)
                        .fluentPut("noncestr", nonce).fluentPut("timestamp", ts).fluentPut("sign", sign(no + nonce + ts));
            } else if ("baiduPayApp".equals(gateway)) {
                data = new JSONObject(true).fluentPut("orderInfo", "service_code=1&order_no=" + no + "&total_amount=" + fee + "&sign=" + sign(no + fee));
            } else {
                throw new ShopServer.Fail("不支持的支付方式");
            }
            o.put("payGateway", gateway);
            return new JSONObject(true).fluentPut("data", data).fluentPut("msg", "");
        });
        // PaySuccessActivity: the order as it stands
        c.put(ORD + "commonOrd/getOrderDetailAfterPay", r -> order(r, r.need("orderCode", "缺少订单号")));
        // OutlinePayActivity: the transfer details go by SMS to the member's phone
        c.put(ORD + "topicOrd/sendRemitMessage", r -> {
            JSONObject o = unpaid(r, r.need("saleOrderCode", "缺少订单号"));
            String mobile = r.member().getString("mobile");
            list(o, "remitMessages").add(new JSONObject(true).fluentPut("mobile", mobile).fluentPut("time", Store.now()));
            if (r.store.printSms) System.out.println("[sms] " + mobile + " <- 汇款识别码 " + o.getString("orderCode") + ", 金额 " + o.getString("totalAmount"));
            return true;
        });
        // UploadVoucherActivity: certificationUrl "url;url" of files on this server; content "true"
        c.put(ORD + "topicOrd/uploadCertification", r -> {
            JSONObject o = unpaid(r, r.need("saleOrderCode", "缺少订单号"));
            JSONArray urls = new JSONArray();
            for (String u : r.need("certificationUrl", "请选择转账凭证").split(";")) {
                int at = u.indexOf("img/qiniu/");
                if (at < 0 || !r.store.uploads.containsKey(u.substring(at))) throw new ShopServer.Fail("凭证未上传");
                urls.add(u);
            }
            o.fluentPut("vouchers", urls).fluentPut("payType", r.num("payType", 0)).fluentPut("isCertification", "Y")
                    .fluentPut("certificationTime", Store.now());
            return true;
        });
        // BaseApiUtils.uploadImg (raw string): response = the upload token; files get "img/qiniu/<bizId>/<hash>" keys
        c.put("support/file/requestUploadToken", r -> {
            String biz = r.need("bizId", "缺少业务编号");
            JSONObject policy = new JSONObject(true).fluentPut("scope", "jmall").fluentPut("deadline", System.currentTimeMillis() / 1000 + 3600)
                    .fluentPut("saveKey", "img/qiniu/" + biz + "/$(etag)").fluentPut("forceSaveKey", true)
                    .fluentPut("returnBody", "{\"key\":\"$(key)\",\"hash\":\"$(etag)\",\"downloadUrl\":\"" + r.base + "$(key)\"}");
            String encoded = b64(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
            return "jmall:" + sign(encoded) + ":" + encoded;
        });
    }

    /** The qiniu upload host: POST / (multipart token, key, file) keeps the file in Store.uploads (served under /img/). */
    static void upload(Store store, HttpExchange ex) throws IOException {
        int status = 200;
        JSONObject res;
        try {
            Map<String, Object> form = multipart(ex);
            String[] t = String.valueOf(form.get("token")).split(":");
            JSONObject policy = t.length == 3 && sign(t[2]).equals(t[1]) ? JSON.parseObject(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8)) : null;
            byte[] file = (byte[]) form.get("file");
            // Only the token's signature and deadline are checked here. The policy's scope and any
            // other limits are ignored, unlike qiniu, which enforces them on each upload.
            if (policy == null || policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
                status = 401;
                res = new JSONObject().fluentPut("error", "bad token");
            } else if (file == null) {
                status = 400;
                res = new JSONObject().fluentPut("error", "file is empty");
            } else {
                String hash = etag(file);
                Object given = form.get("key");
                // Qiniu names a file by its hash when the policy has no saveKey and the form has
                // no key. In that case this host instead gets null from getString, the replace
                // throws, and the request ends as 400.
                String key = policy.getBooleanValue("forceSaveKey") || given == null ? policy.getString("saveKey").replace("$(etag)", hash) : given.toString();
                byte[] had = store.uploads.putIfAbsent(key, file);
                if (had != null && !etag(had).equals(hash)) {
                    status = 614;
                    res = new JSONObject().fluentPut("error", "file exists");
                } else {
                    // Only $(key) and $(etag) are filled in. Qiniu's other magic variables, such
                    // as $(fsize) or $(fname), stay in the reply as literal text here.
                    String body = policy.getString("returnBody");
                    res = body == null ? new JSONObject(true).fluentPut("key", key).fluentPut("hash", hash)
                            : JSON.parseObject(body.replace("$(key)", key).replace("$(etag)", hash));
                }
            }
        } catch (RuntimeException e) {
            status = 400;
            res = new JSONObject().fluentPut("error", "bad request: " + e);
        }
        byte[] out = res.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", Long.toHexString(System.nanoTime()));
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The fields of a multipart/form-data body: text as String, the part with a filename as bytes under "file". */
    private static Map<String, Object> multipart(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] body = ex.getRequestBody().readAllBytes();
        byte[] sep = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Object> form = new HashMap<>();
        int at = find(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2, next = find(body, sep, start);
            if (next < 0) break;
            int split = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, split - start, StandardCharsets.UTF_8);
            int n = head.indexOf("name=\"") + 6;
            String name = head.substring(n, head.indexOf('"', n));
            byte[] value = java.util.Arrays.copyOfRange(body, split + 4, next - 2);
            form.put(name, head.contains("filename=") ? value : new String(value, StandardCharsets.UTF_8));
            at = next;
        }
        return form;
    }

    private static int find(byte[] in, byte[] what, int from) {
        outer:
        for (int i = from; i <= in.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (in[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** qiniu's etag of a small file: url-safe base64 of 0x16 + SHA-1. */
    private static String etag(byte[] data) {
        try {
            // A single SHA-1 with the 0x16 prefix matches qiniu's etag only for files up to 4 MB.
            // Qiniu hashes larger files per 4 MB block and prefixes 0x96, so big uploads get a
            // different hash and key here than qiniu would give them.
            byte[] sha = MessageDigest.getInstance("SHA-1").digest(data), out = new byte[21];
            out[0] = 0x16;
            System.arraycopy(sha, 0, out, 1, 20);
            return b64(out);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(UPLOAD_SECRET, "HmacSHA1"));
            return b64(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    private static JSONArray list(JSONObject o, String key) {
        if (o.getJSONArray(key) == null) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    private static JSONObject topic(Req r, String id) {
        for (Object o : r.store.seed.getJSONArray("topics")) {
            if (((JSONObject) o).getString("topicId").equals(id)) return (JSONObject) o;
        }
        throw new ShopServer.Fail("商品不存在");
    }

    private static JSONObject cartLine(Req r, int id) {
        for (Object o : r.member().getJSONArray("cart")) {
            if (((JSONObject) o).getIntValue("id") == id) return (JSONObject) o;
        }
        throw new ShopServer.Fail("购物车中没有该商品");
    }

    /** Changes a cart line's count by delta; 1 to 99 and within the stock. */
    private static JSONObject qty(Req r, int delta) {
        JSONObject l = cartLine(r, r.num("cartLineId", -1));
        int qty = l.getIntValue("qty") + delta;
        if (delta == 0 || qty < 1 || qty > 99) throw new ShopServer.Fail("商品数量应为1-99");
        if (qty > topic(r, l.getString("topicId")).getIntValue("stock")) throw new ShopServer.Fail("库存不足");
        l.put("qty", qty);
        return l;
    }

    /** The seed coupon of a member coupon when it is unused and within its valid days, else null. */
    private static JSONObject usable(JSONObject mine, Req r) {
        if (mine.getIntValue("usedStatus") != 0) return null;
        for (Object o : r.store.seed.getJSONArray("coupons")) {
            JSONObject k = (JSONObject) o;
            if (!k.getString("couponNo").equals(mine.getString("couponNo"))) continue;
            LocalDateTime end = LocalDateTime.parse(mine.getString("getTime"), Store.TIME).plusDays(k.getIntValue("validDays"));
            return end.isBefore(LocalDateTime.now()) ? null : k.clone().fluentPut("endTime", end.format(Store.TIME));
        }
        return null;
    }

    private static JSONObject receipt(Req r, String id) {
        for (Object o : list(r.member(), "receipts")) {
            if (((JSONObject) o).getString("id").equals(id)) return (JSONObject) o;
        }
        throw new ShopServer.Fail("发票不存在");
    }

    /** The member's order with this code. */
    private static JSONObject order(Req r, String code) {
        for (Object o : r.member().getJSONArray("orders")) {
            if (code.equals(((JSONObject) o).getString("orderCode"))) return (JSONObject) o;
        }
        throw new ShopServer.Fail("订单不存在");
    }

    private static JSONObject unpaid(Req r, String code) {
        JSONObject o = order(r, code);
        if (!"20".equals(o.getString("orderStatus"))) throw new ShopServer.Fail("订单不是待付款状态");
        return o;
    }

    /**
     * Creates an unpaid order of these cart-shaped lines with the request's address, coupon, coins and
     * invoice; the coupon is used up and the coins spent. Reply {code 1, data orderCode, msg}.
     */
    static JSONObject order(Req r, JSONArray lines) {
        JSONObject m = r.member();
        JSONObject address = null;
        for (Object o : m.getJSONArray("addresses")) {
            if (((JSONObject) o).getIntValue("id") == r.num("consigneeId", -1)) address = (JSONObject) o;
        }
        if (address == null) throw new ShopServer.Fail("请选择收货地址");
        BigDecimal goods = BigDecimal.ZERO;
        int count = 0;
        JSONArray items = new JSONArray();
        for (Object o : lines) {
            JSONObject l = (JSONObject) o;
            goods = goods.add(l.getBigDecimal("currentPrice").multiply(BigDecimal.valueOf(l.getIntValue("qty"))));
            count += l.getIntValue("qty");
            JSONObject info = new JSONObject(true).fluentPut("imgUrl", l.getString("imgUrl")).fluentPut("itemCode", l.getString("itemCode"))
                    .fluentPut("itemName", l.getString("itemName")).fluentPut("unitPrice", l.getBigDecimal("currentPrice"))
                    .fluentPut("qty", l.getIntValue("qty")).fluentPut("topicId", l.get("topicId")).fluentPut("skuCode", l.getString("skuCode"))
                    .fluentPut("selectGroupList", JSON.parseArray(JSON.toJSONString(l.getJSONArray("selectGroupInfos"))));
            items.add(new JSONObject(true).fluentPut("orderLineNo", String.valueOf(items.size() + 1)).fluentPut("commentRecord", false)
                    .fluentPut("selectGroupList", JSON.parseArray(JSON.toJSONString(l.getJSONArray("selectGroupInfos")))).fluentPut("itemInfo", info));
        }
        // coupon: one of the member's usable coupons the goods amount reaches
        BigDecimal coupon = BigDecimal.ZERO;
        String couponNo = r.str("couponNo");
        JSONObject mine = null;
        if (couponNo != null) {
            for (Object o : m.getJSONArray("coupons")) if (couponNo.equals(((JSONObject) o).getString("couponNo"))) mine = (JSONObject) o;
            JSONObject k = mine == null ? null : usable(mine, r);
            if (k == null || goods.compareTo(k.getBigDecimal("minAmount")) < 0) throw new ShopServer.Fail("优惠券不可用");
            coupon = "1".equals(k.getString("type")) ? k.getBigDecimal("discountAmount").min(goods)
                    : goods.subtract(goods.multiply(k.getBigDecimal("discountRate"))).setScale(2, RoundingMode.HALF_UP);
        }
        BigDecimal left = goods.subtract(coupon);
        // coins: by the rule, at most half of what is left after the coupon
        int coins = Boolean.parseBoolean(r.str("useCoin")) ? r.num("coinQty", 0) : 0;
        BigDecimal coin = BigDecimal.ZERO;
        if (coins > 0) {
            JSONObject rule = r.store.seed.getJSONObject("coinRule");
            int have = m.getIntValue("unicornCoinQty");
            if (have < rule.getIntValue("minimumQty") || left.compareTo(rule.getBigDecimal("minimumAmount")) < 0) throw new ShopServer.Fail("不满足兽币使用条件");
            if (coins > have) throw new ShopServer.Fail("兽币不足");
            coin = BigDecimal.valueOf(coins).divide(rule.getBigDecimal("exchangeRate"), 2, RoundingMode.DOWN);
            if (coin.multiply(BigDecimal.valueOf(2)).compareTo(left) > 0) throw new ShopServer.Fail("兽币抵扣不能超过订单金额的一半");
        }
        JSONObject receipt = r.num("isReceipt", 0) == 1 ? receipt(r, r.need("receiptId", "请选择发票")).clone() : null;
        int id = r.store.nextId();
        String now = Store.now();
        JSONObject d0 = null;
        for (Object o : r.store.seed.getJSONArray("designers")) {
            JSONObject l0 = lines.getJSONObject(0);   // a finding's line (DesignerCmds) names its designer
            if (((JSONObject) o).getString("memberCode").equals(l0.containsKey("designerCode") ? l0.getString("designerCode") : topic(r, l0.getString("topicId")).getString("designerCode"))) d0 = (JSONObject) o;
        }
        JSONObject consignee = new JSONObject(true).fluentPut("name", address.getString("name")).fluentPut("mobile", address.getString("mobile"))
                .fluentPut("provinceName", address.getString("province")).fluentPut("cityName", address.getString("city"))
                .fluentPut("countyName", address.getString("country")).fluentPut("address", address.getString("address"));
        JSONObject o = new JSONObject(true).fluentPut("orderCode", String.format("SO%08d", id))
                .fluentPut("orderNo", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", id % 10000))
                .fluentPut("orderType", "11").fluentPut("orderStatus", "20").fluentPut("createDate", now).fluentPut("orderDate", now)
                .fluentPut("platform", d0 == null ? null : d0.getString("nickname")).fluentPut("totalQty", count)
                .fluentPut("goodsAmount", goods.setScale(2, RoundingMode.HALF_UP)).fluentPut("couponDiscount", coupon)
                .fluentPut("coinDiscount", coin).fluentPut("totalAmount", left.subtract(coin).setScale(2, RoundingMode.HALF_UP))
                .fluentPut("couponNo", mine == null ? null : couponNo).fluentPut("coinQty", coins)
                .fluentPut("isCertification", "N").fluentPut("isRemitConfirm", "N")
                .fluentPut("consignee", consignee).fluentPut("receipt", receipt).fluentPut("itemLine", items).fluentPut("vouchers", new JSONArray());
        if (mine != null) mine.fluentPut("usedStatus", 1).fluentPut("useTime", now).fluentPut("orderCode", o.getString("orderCode"));
        m.put("unicornCoinQty", m.getIntValue("unicornCoinQty") - coins);
        m.getJSONArray("orders").add(0, o);
        return new JSONObject(true).fluentPut("code", 1).fluentPut("data", o.getString("orderCode")).fluentPut("msg", "下单成功");
    }
}
