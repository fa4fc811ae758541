/*
 * Serves the app's order screens from each member's in-memory JSON: normal orders in "orders" and
 * one-to-one custom orders in "customOrders". Each command finds its order by orderNo or
 * orderCode, checks the current status against the statuses it allows, and then changes that same
 * object in place. List and detail answers are built from listView, which works on a JSON copy, so
 * fields added for display never reach the stored order. The pay command found in the map when
 * register runs is wrapped: bizType "2", or no earlier pay command, goes to payFee. payFee only
 * finds fees that obo/fee has already added to an order's "fees".
 */
package shopserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.Map;

/**
 * Order commands: my orders by time and by status with paging, details, cancel, delete, confirm
 * receipt, refund request, tracking, reviews; and the one-to-one (custom) orders: list, detail,
 * drafts/renders, status changes, fees (deposit, balance, tip), progress, address and invoice.
 * <p>
 * Orders live in the member's "orders" array (put there by checkout), newest first, as the order
 * screens read them: {orderCode, orderNo, orderType ("11" normal, "12" flash, "13" crowdfunding, "14" finding), orderStatus
 * ("20"/"120" unpaid, "50" to ship, "60" shipped, "70" received, "71" refund asked, "80" closed,
 * "0" cancelled), platform, totalAmount, totalQty, isCertification/isRemitConfirm ("Y"/"N"),
 * isReturn (answered: a received order, until a refund is asked for), createDate, couponDiscount,
 * coinDiscount, consignee{name, mobile, provinceName, cityName, countyName, address}, itemLine[{orderLineNo, commentRecord, itemInfo{imgUrl, itemCode,
 * itemName, qty, unitPrice, selectGroupList[{valueType, selectGroupName, selectGroupValues}]}}]
 * (type 14: acutionItemLine[{sellerCode, sellerName, coverImage, itemName, itemCode, qty, price,
 * orderLineNo, commentRecord}]), receipt{type, title, ...}, express{companyName, packageNo},
 * logisticsStatusList[{state, statusTime}], payTime, deliveryTime, finishTime, closeTime}.
 * Custom orders live in "customOrders" (made on the shop's PC side): {orderNo, orderCode,
 * orderStatus (OTO codes "10".."130"), designerName, designerCode, designerPicPath, picFilePath,
 * itemName, remark, feeList[{feeType, feeTypeValue, payAmount}], consignee, receipt{titleType,
 * title}, express, statusList[{statusValue, orderStatus, createDate, remark}],
 * files[{fileCategory, filePath}]}; the fees asked for are kept in its "fees".
 */
final class OrderCmds {
    private static final String ORD = "jm_imall_ordfront/order/";
    private static final String OBO = "jm_imall_ordfront/obo/";
    private static final String PAY = "pay/pay/toPay";
    private static final String[] OTO_CODES = {"10", "20", "30", "35", "40", "50", "60", "70", "80", "85", "90", "100", "110", "120", "130"};
    private static final String[] OTO_NAMES = {"待付定金", "设计中", "等待确认手稿", "设计中", "设计中", "设计中", "等待确认效果图",
            "设计完成", "设计完成", "加工中", "加工中", "加工完成", "待收货", "定制完成", "交易关闭"};

    static void register(Map<String, ShopServer.Cmd> c) {
        // fred OrderController.getOrderAll / OrderAllLoadFragment: a JSON array, newest first, created before startTime
        c.put(ORD + "queryOrderByTime", r -> {
            LocalDateTime before = time(r.str("startTime"));
            JSONArray hits = new JSONArray();
            for (Object x : newestFirst(r.member())) {
                JSONObject o = (JSONObject) x;
                if (before == null || LocalDateTime.parse(o.getString("createDate"), Store.TIME).isBefore(before)) hits.add(listView(o));
                if (hits.size() == r.num("pageSize", 10)) break;
            }
            return hits;
        });
        // wait-pay lists read the status as soOrderStatus: {list, hasNextPage, nextPage}
        c.put(ORD + "obligationOrderList", r -> {
            JSONArray hits = byStatus(r.member(), "20", "120");
            for (Object o : hits) ((JSONObject) o).put("soOrderStatus", ((JSONObject) o).get("orderStatus"));
            return Store.page(hits, r.num("startPage", 1), r.num("pageSize", 10));
        });
        c.put(ORD + "findOrderByStatusList", r -> {
            String s = r.need("orderStatus", "缺少订单状态");
            JSONArray hits;
            switch (s) {
                case "DELIVERY": hits = byStatus(r.member(), "50"); break;
                case "RECEIPT": hits = byStatus(r.member(), "60"); break;
                case "FINISH": hits = byStatus(r.member(), "70", "71"); break;
                default: throw new ShopServer.Fail("订单状态不正确");
            }
            return Store.page(hits, r.num("startPage", 1), r.num("pageSize", 10));
        });
        c.put(ORD + "appRefundOrderList", r -> Store.page(byStatus(r.member(), "71"), r.num("startPage", 1), r.num("pageSize", 10)));
        c.put(ORD + "detail", r -> detailView(order(r)));
        c.put(ORD + "obligationOrderDetail", r -> detailView(order(r)));
        c.put(ORD + "cancelOrder", r -> {
            JSONObject o = order(r);
            need(o, "订单已不能取消", "20", "120");
            o.put("orderStatus", "0");
            o.put("closeTime", Store.now());
            return done(o);
        });
        c.put(ORD + "delOrder", r -> {
            JSONObject o = order(r);
            need(o, "该订单不能删除", "0", "70", "80", "81");
            r.member().getJSONArray("orders").remove(o);
            return done(o);
        });
        c.put(ORD + "affirmGoodOrder", r -> {
            JSONObject o = order(r);
            need(o, "订单不是待收货状态", "60");
            o.put("orderStatus", "70");
            o.put("finishTime", Store.now());
            return done(o);
        });
        // OrderReceiptInfoActivity / OrderAllInfoActivity: {success}
        c.put("jm_imall_ordfront/acutionOrder/applyRefund", r -> {
            JSONObject o = order(r);
            need(o, "该订单不能申请退款", "60", "70");
            double amount = Double.parseDouble(r.need("refundAmount", "请输入退款金额"));
            if (amount <= 0 || amount > o.getDoubleValue("totalAmount")) throw new ShopServer.Fail("退款金额不正确");
            o.put("orderStatus", "71");
            o.put("refundAmount", amount);
            o.put("refundReason", r.need("refundReason", "请输入退款理由"));
            o.put("refundTime", Store.now());
            for (Object l : lines(o, "acutionItemLine")) ((JSONObject) l).put("refundAmount", amount);
            return new JSONObject(true).fluentPut("success", true).fluentPut("orderNo", o.get("orderNo"));
        });
        // ProcessActivity (ACTIONNORMAL): {express, logisticsStatusList[{state, statusTime}]}
        c.put(ORD + "planDetailOrder", r -> {
            JSONObject o = order(r);
            return new JSONObject(true).fluentPut("express", o.get("express"))
                    .fluentPut("logisticsStatusList", lines(o, "logisticsStatusList"));
        });
        // CommentActivity: commentList[{itemCode, orderLineNo, content, fileList[{imageUrl}]}]; once per line, not empty
        c.put("jm_imall_prfront/itemComment/addOrderComment", r -> {
            JSONObject m = r.member(), o = order(r);
            need(o, "订单未完成，不能评价", "70");
            JSONArray in = r.p.getJSONArray("commentList"), made = new JSONArray();
            JSONArray comments = r.store.seed.getJSONArray("comments");
            for (int i = 0; in != null && i < in.size(); i++) {
                JSONObject k = in.getJSONObject(i);
                JSONArray pics = new JSONArray();
                for (Object f : lines(k, "fileList")) {
                    String url = ((JSONObject) f).getString("imageUrl");
                    if (url != null && !url.isEmpty()) pics.add(new JSONObject().fluentPut("path", url));
                }
                String text = k.getString("content");
                if ((text == null || text.trim().isEmpty()) && pics.isEmpty()) continue;
                JSONObject line = line(o, k.getString("orderLineNo"));
                if (line.getBooleanValue("commentRecord")) throw new ShopServer.Fail("该商品已评价");
                line.put("commentRecord", true);
                JSONObject topic = topic(r, k.getString("itemCode"));
                JSONObject c2 = new JSONObject(true).fluentPut("commentId", comments.size() + 1)
                        .fluentPut("topicId", topic == null ? null : topic.get("topicId")).fluentPut("itemCode", k.get("itemCode"))
                        .fluentPut("memberName", m.getString("nickName")).fluentPut("menberIcon", m.getString("avatarPath"))
                        .fluentPut("commentTime", Store.now()).fluentPut("commentContent", text == null ? "" : text.trim())
                        .fluentPut("praiseCount", 0).fluentPut("filePath", pics).fluentPut("replies", new JSONArray());
                comments.add(c2);
                made.add(c2.getIntValue("commentId"));
            }
            if (made.isEmpty()) throw new ShopServer.Fail("请填写评价内容");
            return new JSONObject(true).fluentPut("success", true).fluentPut("commentIds", made);
        });
        custom(c);
        // the cashier (PayModeOneActivity, GratuityActivity) pays a custom order's fee with bizType "2";
        // orders (bizType "1") stay with the checkout's command
        ShopServer.Cmd shop = c.get(PAY);
        c.put(PAY, r -> "2".equals(r.str("bizType")) || shop == null ? payFee(r) : shop.run(r));
    }

    /** The one-to-one orders (CustomOrderFragment, CustomOrderDetailActivity, PayMoneyActivity, GratuityActivity). */
    private static void custom(Map<String, ShopServer.Cmd> c) {
        c.put(OBO + "list", r -> {
            JSONArray all = new JSONArray();
            JSONArray mine = customs(r.member());
            for (int i = mine.size() - 1; i >= 0; i--) all.add(mine.get(i));
            return Store.page(all, r.num("startPage", 1), r.num("pageSize", 20));
        });
        c.put(OBO + "detail", r -> {
            JSONObject o = custom(r);
            return new JSONObject(true).fluentPut("orderNo", o.get("orderNo")).fluentPut("orderCode", o.get("orderCode"))
                    .fluentPut("orderStatus", o.get("orderStatus")).fluentPut("consignee", o.get("consignee"))
                    .fluentPut("express", o.get("express")).fluentPut("itemInfo", itemInfo(o))
                    .fluentPut("feeList", o.get("feeList")).fluentPut("receipt", o.get("receipt"))
                    .fluentPut("statusList", lines(o, "statusList"));
        });
        // CustomPreviewActivity: fileCategory 1 drafts, 2 renders -> {list[{filePath}]}
        c.put(OBO + "files", r -> {
            String category = r.need("fileCategory", "缺少文件类型");
            JSONArray hits = new JSONArray();
            for (Object f : lines(custom(r), "files")) {
                if (category.equals(((JSONObject) f).getString("fileCategory"))) hits.add(f);
            }
            return new JSONObject(true).fluentPut("list", hits);
        });
        c.put(OBO + "status", r -> {
            JSONObject o = custom(r);
            String option = r.need("option", "缺少操作"), s = o.getString("orderStatus"), to;
            switch (option + ":" + s) {
                case "CANCEL:10": to = "130"; break;
                case "CONFIRM_SG:30": to = "35"; break;
                case "MODIFY:30": to = "20"; break;
                case "CONFIRM_XRT:60": to = "70"; break;
                case "MODIFY:60": to = "50"; break;
                case "CONFIRM_SH:110": to = "120"; break;
                default: throw new ShopServer.Fail("订单当前状态不能进行该操作");
            }
            if (option.equals("MODIFY") && r.str("remark") == null) throw new ShopServer.Fail("请描述您的修改需求");
            o.put("orderStatus", to);
            lines(o, "statusList").add(new JSONObject(true).fluentPut("statusValue", otoName(to)).fluentPut("orderStatus", to)
                    .fluentPut("createDate", Store.now()).fluentPut("remark", r.str("remark")));
            return new JSONObject(true).fluentPut("orderNo", o.get("orderNo")).fluentPut("orderStatus", to);
        });
        c.put(OBO + "delete", r -> {
            JSONObject o = custom(r);
            if (!"130".equals(o.getString("orderStatus"))) throw new ShopServer.Fail("该订单不能删除");
            customs(r.member()).remove(o);
            return new JSONObject(true).fluentPut("orderNo", o.get("orderNo")).fluentPut("deleted", true);
        });
        // PayMoneyActivity (1 deposit, 2 balance), GratuityActivity (3 tip): {feeNo} for the cashier
        c.put(OBO + "fee", r -> {
            JSONObject o = custom(r);
            String type = r.need("feeType", "缺少费用类型"), s = o.getString("orderStatus");
            double amount = Double.parseDouble(r.need("payAmount", "缺少金额"));
            JSONObject due = fee(o, type);
            if (type.equals("1") || type.equals("2")) {
                if (!s.equals(type.equals("1") ? "10" : "80")) throw new ShopServer.Fail("订单当前不需要支付该费用");
                if (due == null || Math.abs(due.getDoubleValue("payAmount") - amount) > 0.005) throw new ShopServer.Fail("支付金额不正确");
            } else if (type.equals("3")) {
                if (!s.equals("120")) throw new ShopServer.Fail("订单完成后才能打赏");
                if (due != null) throw new ShopServer.Fail("您已打赏过了");
                if (amount <= 0) throw new ShopServer.Fail("打赏金额不正确");
            } else {
                throw new ShopServer.Fail("费用类型不正确");
            }
            JSONObject f = new JSONObject(true).fluentPut("feeNo", "FEE" + (100000 + r.store.nextId())).fluentPut("feeType", type)
                    .fluentPut("payAmount", amount).fluentPut("orderNo", o.get("orderNo")).fluentPut("createDate", Store.now());
            lines(o, "fees").add(f);
            return f;
        });
        // ProcessActivity (PROCESS): {express, progressList[{orderStatus, createDate, remark, fileList}]}
        c.put(OBO + "progress", r -> {
            JSONObject o = custom(r);
            JSONObject express = o.getJSONObject("express");
            return new JSONObject(true).fluentPut("express", express == null ? new JSONObject() : express)
                    .fluentPut("progressList", lines(o, "statusList"));
        });
        c.put(OBO + "initPayRest", r -> {
            JSONObject o = custom(r);
            if (!"80".equals(o.getString("orderStatus"))) throw new ShopServer.Fail("订单当前不需要支付尾款");
            return new JSONObject(true).fluentPut("orderNo", o.get("orderNo")).fluentPut("consignee", o.get("consignee"))
                    .fluentPut("itemInfo", itemInfo(o)).fluentPut("receipt", o.get("receipt")).fluentPut("feeList", o.get("feeList"));
        });
        // PayMoneyActivity: the member's address consigneeId becomes the order's consignee
        c.put(OBO + "updateConsigneeInfo", r -> {
            JSONObject o = custom(r);
            int id = r.num("consigneeId", -1);
            for (Object x : r.member().getJSONArray("addresses")) {
                JSONObject a = (JSONObject) x;
                if (a.getIntValue("id") != id) continue;
                o.put("consignee", new JSONObject(true).fluentPut("name", a.get("name")).fluentPut("mobile", a.get("mobile"))
                        .fluentPut("provinceName", a.get("province")).fluentPut("cityName", a.get("city"))
                        .fluentPut("countyName", a.get("country")).fluentPut("address", a.get("address")));
                return o.getJSONObject("consignee");
            }
            throw new ShopServer.Fail("地址不存在");
        });
        c.put(OBO + "updateReceiptInfo", r -> {
            JSONObject o = custom(r);
            boolean none = r.num("isReceipt", 0) == 0;
            o.put("receipt", new JSONObject(true).fluentPut("titleType", none ? 0 : r.num("receiptTitleType", 1))
                    .fluentPut("title", none ? null : r.need("receiptTitle", "请输入发票抬头")));
            return true;
        });
    }

    // ---- normal orders ----

    /** The member's order named by orderNo or orderCode; refused when there is none. */
    private static JSONObject order(Req r) {
        String no = r.str("orderNo"), code = r.str("orderCode");
        for (Object x : r.member().getJSONArray("orders")) {
            JSONObject o = (JSONObject) x;
            if ((no != null && no.equals(o.getString("orderNo"))) || (code != null && code.equals(o.getString("orderCode")))) return o;
        }
        throw new ShopServer.Fail(no == null && code == null ? "缺少订单号" : "订单不存在");
    }

    private static void need(JSONObject o, String message, String... statuses) {
        for (String s : statuses) if (s.equals(o.getString("orderStatus"))) return;
        throw new ShopServer.Fail(message);
    }

    private static JSONObject done(JSONObject o) {
        return new JSONObject(true).fluentPut("orderCode", o.get("orderCode")).fluentPut("orderNo", o.get("orderNo"))
                .fluentPut("orderStatus", o.get("orderStatus"));
    }

    private static JSONArray newestFirst(JSONObject m) {
        JSONArray all = new JSONArray(m.getJSONArray("orders"));
        all.sort((a, b) -> ((JSONObject) b).getString("createDate").compareTo(((JSONObject) a).getString("createDate")));
        return all;
    }

    private static JSONArray byStatus(JSONObject m, String... statuses) {
        JSONArray hits = new JSONArray();
        for (Object o : newestFirst(m)) {
            for (String s : statuses) if (s.equals(((JSONObject) o).getString("orderStatus"))) hits.add(listView((JSONObject) o));
        }
        return hits;
    }

    /** The time cursor of the all-orders list; none (first page) when absent, "null" or not before now. */
    private static LocalDateTime time(String s) {
        if (s == null) return null;
        try {
            LocalDateTime t = LocalDateTime.parse(s.trim(), Store.TIME);
            return t.isBefore(LocalDateTime.now().withNano(0)) ? t : null;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** A copy with the line specs both on the line (fred list) and in itemInfo (older lists), and the item count. */
    private static JSONObject listView(JSONObject o) {
        JSONObject v = JSON.parseObject(o.toJSONString());
        int qty = 0;
        for (Object x : lines(v, "itemLine")) {
            JSONObject l = (JSONObject) x, info = l.getJSONObject("itemInfo");
            if (info == null) continue;
            if (l.get("selectGroupList") == null) l.put("selectGroupList", info.get("selectGroupList"));
            if (info.get("selectGroupList") == null) info.put("selectGroupList", l.get("selectGroupList"));
            qty += info.getIntValue("qty");
        }
        for (Object x : lines(v, "acutionItemLine")) qty += ((JSONObject) x).getIntValue("qty");
        if (v.get("totalQty") == null) v.put("totalQty", qty);
        v.put("isReturn", "70".equals(v.getString("orderStatus")));   // received: returnable until a refund is asked for
        return v;
    }

    /** The detail screens read the lines as itemDetailList, the newest logistics state as one object, no invoice as type 0. */
    private static JSONObject detailView(JSONObject o) {
        JSONObject v = listView(o);
        v.put("itemDetailList", v.get("itemLine"));
        if (v.get("orderDate") == null) v.put("orderDate", v.get("createDate"));
        if (v.get("receipt") == null) v.put("receipt", new JSONObject().fluentPut("type", 0));
        JSONArray states = lines(v, "logisticsStatusList");
        v.put("logisticsStatusList", states.isEmpty() ? null : states.get(states.size() - 1));
        return v;
    }

    private static JSONObject line(JSONObject o, String lineNo) {
        for (String key : new String[]{"itemLine", "acutionItemLine"}) {
            for (Object x : lines(o, key)) if (((JSONObject) x).getString("orderLineNo").equals(lineNo)) return (JSONObject) x;
        }
        throw new ShopServer.Fail("订单中没有该商品");
    }

    private static JSONObject topic(Req r, String itemCode) {
        for (Object t : r.store.seed.getJSONArray("topics")) {
            if (((JSONObject) t).getString("itemCode").equals(itemCode)) return (JSONObject) t;
        }
        return null;
    }

    /** The array under key, made empty when absent. */
    private static JSONArray lines(JSONObject o, String key) {
        if (!(o.get(key) instanceof JSONArray)) o.put(key, new JSONArray());
        return o.getJSONArray(key);
    }

    // ---- custom orders ----

    private static JSONArray customs(JSONObject m) {
        return lines(m, "customOrders");
    }

    private static JSONObject custom(Req r) {
        String no = r.need("orderNo", "缺少订单号");
        for (Object x : customs(r.member())) if (no.equals(((JSONObject) x).getString("orderNo"))) return (JSONObject) x;
        throw new ShopServer.Fail("订单不存在");
    }

    private static JSONObject itemInfo(JSONObject o) {
        return new JSONObject(true).fluentPut("imagePath", o.get("picFilePath")).fluentPut("itemName", o.get("itemName"))
                .fluentPut("remark", o.get("remark"));
    }

    /** The order info the gateway's app takes for an asked-for fee; the fee stays unpaid until the gateway says so. */
    private static JSONObject payFee(Req r) {
        String no = r.need("bizNo", "缺少订单号"), gateway = r.need("gateway", "请选择支付方式");
        for (Object x : customs(r.member())) {
            for (Object y : lines((JSONObject) x, "fees")) {
                JSONObject f = (JSONObject) y;
                if (!no.equals(f.getString("feeNo"))) continue;
                String fee = f.getString("payAmount"), ts = String.valueOf(System.currentTimeMillis() / 1000);
                if (Math.abs(Double.parseDouble(r.need("totalfee", "缺少支付金额")) - f.getDoubleValue("payAmount")) > 0.005) {
                    throw new ShopServer.Fail("支付金额与订单不符");
                }
                // The sign is the hex of String.hashCode over bizNo, amount and seconds, and the
                // WeChat noncestr reuses it. Real Alipay and WeChat Pay app parameters instead
                // carry a signature made with the merchant's key, and WeChat's nonce is a separate
                // random string.
                String sign = Integer.toHexString((no + fee + ts).hashCode());
                Object data;
                if ("aliPayApp".equals(gateway)) {
                    data = "app_id=jmall&method=alipay.trade.app.pay&biz_content=" + new JSONObject(true).fluentPut("out_trade_no", no)
                            .fluentPut("total_amount", fee) + "&timestamp=" + ts + "&sign=" + sign;
                } else if ("wxPayApp".equals(gateway)) {
                    data = new JSONObject(true).fluentPut("appid", "jmall").fluentPut("partnerid", "jmall").fluentPut("prepayid", "wx" + no)
                            .fluentPut("noncestr", sign).fluentPut("timestamp", ts).fluentPut("sign", sign);
                } else if ("baiduPayApp".equals(gateway)) {
                    data = new JSONObject(true).fluentPut("orderInfo", "service_code=1&order_no=" + no + "&total_amount=" + fee + "&sign=" + sign);
                } else {
                    throw new ShopServer.Fail("不支持的支付方式");
                }
                f.put("payGateway", gateway);
                return new JSONObject(true).fluentPut("data", data).fluentPut("msg", "");
            }
        }
        throw new ShopServer.Fail("订单不存在");
    }

    /** The fee of this type on the order's fee list, or null. */
    private static JSONObject fee(JSONObject o, String type) {
        for (Object f : lines(o, "feeList")) if (type.equals(((JSONObject) f).getString("feeType"))) return (JSONObject) f;
        return null;
    }

    static String otoName(String code) {
        for (int i = 0; i < OTO_CODES.length; i++) if (OTO_CODES[i].equals(code)) return OTO_NAMES[i];
        return code;
    }
}
