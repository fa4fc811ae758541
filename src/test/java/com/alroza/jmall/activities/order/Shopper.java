package com.alroza.jmall.activities.order;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.AppDriver;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A logged-in member with a default address, and what the product screens would have done for them
 * before checkout (cart lines, a placed order), sent to the shop server as the app sends it.
 */
public final class Shopper {
    public final String mobile;
    public final AppDriver d = new AppDriver();

    /**
     * Every member uses password abc12345 and gets this one address. order() looks up
     * address/default and relies on it.
     */
    public Shopper(String mobile) throws Exception {
        this.mobile = mobile;
        d.logIn(mobile, "abc12345");
        call("jm_imall_mbrfront/address/addAddress", new JSONObject().fluentPut("name", "王小明").fluentPut("mobile", mobile)
                .fluentPut("address", "望京街10号").fluentPut("provinceId", 1).fluentPut("cityId", 2).fluentPut("countryId", 3));
    }

    /** The reply's "response" of one gateway call with this member's token; fails on an error reply. */
    public Object call(String cmd, JSONObject params) throws Exception {
        // setDoOutput turns the request into a POST to the server's cgi path.
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.server().baseUrl() + "cgi").openConnection();
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            // The body is {cmd, userToken, parameters}, encoded as UTF-8 because names and
            // addresses are Chinese.
            os.write(new JSONObject().fluentPut("cmd", cmd).fluentPut("userToken", AppDriver.server().token(mobile))
                    .fluentPut("parameters", params).toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so only a successful HTTP reply reaches
        // the error check.
        JSONObject reply = JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // An error object in the body becomes IllegalStateException prefixed with the command;
        // OrderRulesTest.refused matches against this message.
        if (reply.get("error") != null) throw new IllegalStateException(cmd + ": " + reply.getJSONObject("error"));
        return reply.get("response");
    }

    /** Adds qty of a SKU to the cart as the product page does; gives the cart line id. */
    public int addToCart(int topicId, String spu, String sku, int qty) throws Exception {
        // One SKU at index 1 under its SPU; qty applies to that whole add.
        JSONArray skus = new JSONArray().fluentAdd(new JSONObject().fluentPut("infoSpuId", spu)
                .fluentPut("skuList", new JSONArray().fluentAdd(new JSONObject().fluentPut("skuCode", sku).fluentPut("index", 1))));
        return ((JSONObject) call("jm_imall_ordfront/cart/addIntoCart", new JSONObject().fluentPut("qty", qty)
                .fluentPut("topicId", topicId).fluentPut("cartGroupSkuList", skus))).getIntValue("id");
    }

    /** Orders the cart line to the default address (no coupon, coins or invoice); gives the order code. */
    public String order(int cartLineId) throws Exception {
        int address = ((JSONObject) call("jm_imall_mbrfront/address/default", new JSONObject())).getIntValue("id");
        // The new order's code comes back in the reply's "data".
        return ((JSONObject) call("jm_imall_ordfront/commonOrd/submit", new JSONObject().fluentPut("consigneeId", address)
                .fluentPut("cartLineIds", new JSONArray().fluentAdd(cartLineId)))).getString("data");
    }

    /** The cashier for this order, as the order screens open it, once its ways to pay are listed. */
    public PayModeOneActivity cashier(String code, String amount) throws Exception {
        // Extras mirror the order screens: title PAY_SOPPING, code and amount as text. The amount
        // is never checked against the order, which lets PaymentRulesTest pass a wrong one.
        d.start(new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), PayModeOneActivity.class)
                .putExtra("title_payMoney", "PAY_SOPPING").putExtra("code", code).putExtra("amount", amount));
        // The await's result is unchecked; the activity is returned even if its list never filled.
        d.await(() -> ((android.support.v7.widget.RecyclerView) d.view("pay_mode_rv")).getAdapter() != null);
        return (PayModeOneActivity) d.current();
    }

    /** Taps the cashier's row with this name (企业汇款, 支付宝, 微信支付, 百度钱包). */
    public void pay(String name) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) d.view("pay_mode_rv");
        // Every row with a matching name is tapped, not just the first. An unknown name taps
        // nothing, and settle still runs.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            android.widget.TextView tv = com.alroza.jmall.ListRows.row(list, i).findViewById(com.alroza.jmall.R.id.pay_mode_name_tv);
            // The click goes to the name's parent, the row layout.
            if (tv.getText().toString().equals(name)) ((android.view.View) tv.getParent()).performClick();
        }
        d.settle();
    }

    /** The text of the last toast, also of the app's own toasts (ToastUtils: a view with id_content). */
    public static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        // Null when no toast has been shown. A toast with its own view is read from id_content,
        // and that view must exist.
        return t == null ? null : t.getView() == null ? org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
                : ((android.widget.TextView) t.getView().findViewById(com.alroza.jmall.R.id.id_content)).getText().toString();
    }

    /** The member's order with this code as the server holds it. */
    public JSONObject serverOrder(String code) {
        // A linear scan of the server's orders for this member; null when no order has this code.
        for (Object o : AppDriver.server().user(mobile).getJSONArray("orders")) {
            if (code.equals(((JSONObject) o).getString("orderCode"))) return (JSONObject) o;
        }
        return null;
    }
}
