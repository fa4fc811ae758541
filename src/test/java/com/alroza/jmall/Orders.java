package com.alroza.jmall;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.robolectric.shadows.ShadowDialog;

/**
 * Orders put into the server's state as checkout (normal and finding orders) and the shop's PC side
 * (one-to-one orders) leave them, and the app's confirm dialogs answered as a user does.
 */
public final class Orders {
    /**
     * Shared by order() and custom(), so order numbers never repeat within one JVM. For example, a
     * first order() gives SO71/NO71, and a following custom() gives OTO72.
     */
    private static int next = 1;

    private Orders() {
    }

    /** A normal order of one lamp in this status, created minutesAgo before now; shipped ones carry tracking. */
    public static JSONObject order(String status, int minutesAgo) {
        int n = next++;
        JSONObject info = new JSONObject(true).fluentPut("imgUrl", "img/item-1006.png").fluentPut("itemCode", "I1006")
                .fluentPut("itemName", "竹编台灯").fluentPut("qty", 1).fluentPut("unitPrice", 1280)
                .fluentPut("selectGroupList", JSONArray.parseArray("[{\"valueType\":\"N\",\"selectGroupName\":\"材质\",\"selectGroupValues\":\"18K金\"}]"));
        JSONObject o = new JSONObject(true).fluentPut("orderCode", "SO7" + n).fluentPut("orderNo", "NO7" + n)
                .fluentPut("orderType", "11").fluentPut("orderStatus", status).fluentPut("platform", "林一")
                .fluentPut("totalAmount", 1280).fluentPut("totalQty", 1).fluentPut("isCertification", "N")
                .fluentPut("isRemitConfirm", "N")
                .fluentPut("createDate", LocalDateTime.now().minusMinutes(minutesAgo).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .fluentPut("consignee", JSONObject.parseObject("{\"name\":\"林小\",\"mobile\":\"13800001111\",\"provinceName\":\"广东\",\"cityName\":\"深圳\",\"countyName\":\"南山\",\"address\":\"科技园1号\"}"))
                .fluentPut("itemLine", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("orderLineNo", "1")
                        .fluentPut("commentRecord", false).fluentPut("itemInfo", info)));
        // Only statuses 60 and 70 get a carrier, a package number and two logistics steps.
        if (status.equals("60") || status.equals("70")) {
            o.fluentPut("express", JSONObject.parseObject("{\"companyName\":\"顺丰速运\",\"packageNo\":\"SF100" + n + "\"}"))
                    .fluentPut("logisticsStatusList", JSONArray.parseArray("[{\"state\":\"已揽件\",\"statusTime\":\"2024-06-01 10:00:00\"},"
                            + "{\"state\":\"到达深圳转运中心\",\"statusTime\":\"2024-06-02 08:30:00\"}]"));
        }
        return o;
    }

    /** A finding (auction) order, type "14", of one piece sold by a designer. */
    public static JSONObject finding(String status) {
        // Goes through order(), so it uses up a number too. Its item line is then swapped for
        // "acutionItemLine".
        JSONObject o = order(status, 5).fluentPut("orderType", "14").fluentPut("totalAmount", 640);
        o.remove("itemLine");
        return o.fluentPut("acutionItemLine", JSONArray.parseArray("[{\"sellerCode\":\"D001\",\"sellerName\":\"林一\","
                + "\"coverImage\":\"img/finding-2001.png\",\"itemName\":\"银杏耳坠\",\"itemCode\":\"A2001\",\"qty\":2,\"price\":320,"
                + "\"orderLineNo\":\"1\",\"commentRecord\":false,\"type\":\"1\",\"value\":\"5\"}]"));
    }

    /** A one-to-one order in this OTO status with its deposit, and its balance once the design is done. */
    public static JSONObject custom(String status) {
        int n = next++;
        JSONArray fees = JSONArray.parseArray("[{\"feeType\":\"1\",\"feeTypeValue\":\"定金\",\"payAmount\":\"500.00\"}]");
        // status must be numeric, or this throws NumberFormatException. A status of 80 or above,
        // except 130, adds a balance to the deposit. "80" gives two fees; "10" and "130" give the
        // deposit only.
        if (Integer.parseInt(status) >= 80 && !status.equals("130")) {
            fees.add(JSONObject.parseObject("{\"feeType\":\"2\",\"feeTypeValue\":\"尾款\",\"payAmount\":\"1500.00\"}"));
        }
        return new JSONObject(true).fluentPut("orderNo", "OTO7" + n).fluentPut("orderCode", "OC7" + n).fluentPut("orderStatus", status)
                .fluentPut("designerName", "林一").fluentPut("designerCode", "D001").fluentPut("designerPicPath", "img/designer-lin.png")
                .fluentPut("picFilePath", "img/oto-" + n + ".png").fluentPut("itemName", "定制婚戒" + n).fluentPut("remark", "刻两人名字缩写")
                .fluentPut("feeList", fees).fluentPut("receipt", JSONObject.parseObject("{\"titleType\":\"1\"}"))
                .fluentPut("consignee", JSONObject.parseObject("{\"name\":\"林小\",\"mobile\":\"13800001111\",\"provinceName\":\"广东\",\"cityName\":\"深圳\",\"countyName\":\"南山\",\"address\":\"科技园1号\"}"))
                .fluentPut("statusList", JSONArray.parseArray("[{\"statusValue\":\"待付定金\",\"orderStatus\":\"10\",\"createDate\":\"2024-06-01 10:00:00\"}]"))
                .fluentPut("files", JSONArray.parseArray("[{\"fileCategory\":\"1\",\"filePath\":\"img/draft-a.png\"},{\"fileCategory\":\"1\","
                        + "\"filePath\":\"img/draft-b.png\"},{\"fileCategory\":\"2\",\"filePath\":\"img/render-a.png\"}]"));
    }

    /** Puts the orders into the member's state, each where the shop keeps its kind. */
    public static void add(String mobile, JSONObject... orders) {
        // The list is chosen by feeList. custom() always sets it, while order() and finding()
        // never do.
        for (JSONObject o : orders) AppDriver.server().addOrder(mobile, o.containsKey("feeList") ? "customOrders" : "orders", o);
    }

    /** The member's order (or one-to-one order) with this number as the server now holds it, or null. */
    public static JSONObject held(String mobile, String orderNo) {
        JSONObject m = AppDriver.server().user(mobile);
        for (String list : new String[]{"orders", "customOrders"}) {
            JSONArray all = m.getJSONArray(list);
            // A member with no list of that kind is passed over.
            for (int i = 0; all != null && i < all.size(); i++) {
                // The first match wins, and "orders" is searched before "customOrders".
                if (orderNo.equals(all.getJSONObject(i).getString("orderNo"))) return all.getJSONObject(i);
            }
        }
        return null;
    }

    /** The list of the order screen's tab that shows this order type (fred OrderManagerActivity: 0 全部 .. 4 已收货). */
    public static RecyclerView tab(FragmentActivity screen, int type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments are skipped. A fragment whose arguments lack keyType
            // reads as -1.
            if (f.getArguments() != null && f.getArguments().getInt("keyType", -1) == type) return f.getView().findViewById(R.id.order_rv);
        }
        throw new AssertionError("no tab " + type);
    }

    /** How many orders a fred order list holds (its empty view aside). */
    public static int rows(RecyclerView list) {
        // The cast holds only for lists backed by the fred OrderAdapter.
        return ((com.alroza.jmall.fred.ui.order.OrderAdapter) list.getAdapter()).getData().size();
    }

    /** Answers the dialog on top: types into its input when text is given, then presses its confirm button. */
    public static void confirm(AppDriver app, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With null text the dialog is confirmed as it stands.
        if (text != null) {
            EditText small = dialog.findViewById(R.id.edit_small_custom_dialog);
            ((EditText) (small.getVisibility() == android.view.View.VISIBLE ? small : dialog.findViewById(R.id.edit_custom_dialog))).setText(text);
        }
        dialog.findViewById(R.id.confirm_btn_dialog).performClick();
        // Lets the work started by the confirm button run before the caller checks results.
        app.settle();
    }
}
