/*
 * Builds the order-confirm screen for several cart lines passed as a JSON string, sums their
 * prices, and lets the user choose address, invoice, coupon and coin use before placing the order.
 * Data comes from two sides: network calls (default address, then coin balance followed by coin
 * rule) and EventBus events from the address, invoice and coupon screens. setCouponCoinMoney
 * recomputes the payable amount from the total whenever the coupon or the coin box changes, and
 * generateOrder reads the coin amount back from the shown discount text. A successful order opens
 * the cashier screen and closes this one.
 */
package com.alroza.jmall.activities.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.personal.AddressManageActivity;
import com.alroza.jmall.activities.product.CouponUseActivity;
import com.alroza.jmall.entities.event.AddressSelEvent;
import com.alroza.jmall.entities.event.CouponEvent;
import com.alroza.jmall.fred.event.InvoiceEvent;
import com.alroza.jmall.fred.ui.product.invoice.InvoiceActivity;
import com.alroza.jmall.utils.ApiDataHomeBase;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.custom.customDialog.CoinsRuleDialog;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;
import com.alroza.jmall.views.fragments.OrderWareFragment;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车结算: 选中的购物车商品(extra "array")一起下单. 地址, 优惠券, 兽币, 发票同 OrderConfirmActivity,
 * 下单走 generateCartOrder, 成功后进入收银台.
 */
public class CartOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView tv_coin_discount, tv_invoice, tv_coins, tv_coupon_content, tv_ll_coupon_text, tv_order_price;
    private LinearLayout ll_add_address, ll_address;
    private CheckBox cb_sale_coins;
    private JSONArray cartArray = new JSONArray();
    /**
     * Sum of currentPrice × qty over all lines, set once in initData; every discount starts again
     * from it.
     */
    private double totalPrice;
    /**
     * -1 means no address yet; ordering is blocked until the default or a picked address sets it.
     */
    private int addressId = -1;
    private String invoiceId;
    /**
     * Empty when no coupon applies; it is sent with the order as it is.
     */
    private String couponNum = "";
    /**
     * Latest coupon event, kept so that toggling coins can recompute with it.
     */
    private CouponEvent couponSelect;
    /**
     * Coin balance, 0 until getCoinCount succeeds.
     */
    private int coinsNum;
    /**
     * Set while computing the coin discount and used in generateOrder to turn that discount back
     * into coins.
     */
    private int exchangeRate;
    /**
     * Empty until the rule loads; an empty object has no exchangeRate, so no coin discount is
     * applied.
     */
    private JSONObject coinRuleObj = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered for address, invoice and coupon events until onDestroy.
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_order_confirm);
        try {
            // If the extra is malformed, the empty array stays and the screen shows no lines and a
            // zero total.
            cartArray = new JSONArray(getIntent().getStringExtra("array"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initView();
        // Runs after initView because it writes to the views found there.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        setTitle("确认订单");
        tv_coins = (TextView) findViewById(R.id.tv_coin);
        tv_coin_discount = (TextView) findViewById(R.id.tv_coin_discount);
        tv_invoice = (TextView) findViewById(R.id.tv_invoice);
        tv_coupon_content = (TextView) findViewById(R.id.tv_coupon_content);
        tv_ll_coupon_text = (TextView) findViewById(R.id.tv_ll_coupon_text);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        ll_add_address = (LinearLayout) findViewById(R.id.ll_add_address);
        ll_address = (LinearLayout) findViewById(R.id.ll_address_detail);
        for (int id : new int[]{R.id.tv_go_pay, R.id.ll_add_address, R.id.ll_address_detail, R.id.ll_bill, R.id.ll_coupon, R.id.ll_coins}) {
            findViewById(id).setOnClickListener(this);
        }
        cb_sale_coins = (CheckBox) findViewById(R.id.cb_sale_coins);
        // Stays disabled until getCoinRule finds that the total and the balance meet the minimums.
        cb_sale_coins.setEnabled(false);
        cb_sale_coins.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Unchecking resets the coin text; passing the rule only when checked decides
                // whether coins are deducted.
                if (!b) {
                    tv_coin_discount.setText("不使用");
                    tv_coin_discount.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
                }
                setCouponCoinMoney(couponSelect, b ? coinRuleObj : null);
            }
        });
    }

    private void initData() {
        getDefaultAddress();
        getCoinCount();
        // 每个购物车商品一个 OrderWareFragment, 规格按 valueType 转成文字(1)或图片(2)
        for (int i = 0; i < cartArray.length(); i++) {
            JSONObject line = cartArray.optJSONObject(i);
            // Price 12.5 with qty 2 adds 25.0 to the total.
            totalPrice += line.optDouble("currentPrice") * line.optInt("qty");
            JSONObject ware = new JSONObject();
            try {
                JSONArray specArray = new JSONArray();
                JSONArray groups = line.optJSONArray("selectGroupInfos");
                for (int k = 0; groups != null && k < groups.length(); k++) {
                    JSONObject group = groups.optJSONObject(k);
                    // valueType "Y" marks picture specs, whose values are split on ';', so "a;b"
                    // gives two entries; other groups keep the whole string as one value.
                    boolean isPic = "Y".equals(group.optString("valueType"));
                    JSONArray value = new JSONArray();
                    for (String v : isPic ? group.optString("selectGroupValues").split(";") : new String[]{group.optString("selectGroupValues")}) {
                        value.put(v);
                    }
                    specArray.put(new JSONObject().put("title", group.optString("selectGroupName")).put("type", isPic ? 2 : 1).put("value", value));
                }
                ware.put("ware", specArray).put("name", line.optString("itemName")).put("price", line.optString("currentPrice"))
                        .put("image", line.optString("imgUrl")).put("count", line.optInt("qty"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // One fragment per line, added in order into the ware container; a JSON error leaves
            // ware partly filled, but the fragment is still added.
            getSupportFragmentManager().beginTransaction().add(R.id.ll_ware, OrderWareFragment.newInstance(ware.toString())).commit();
        }
        ((TextView) findViewById(R.id.tv_current_price)).setText(FormatMoneyUtils.getDecimalFormat(totalPrice));
        tv_order_price.setText(FormatMoneyUtils.getDecimalFormat(totalPrice));
    }

    private void getDefaultAddress() {
        String token = SharePrefUtil.getString(context, "token", "");
        ApiDataMemberAndItem.getInstance().addressDefaultHttp(token, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject responseObj = new JSONObject(result);
                    // Only a reply with no error and a non-null response fills the address;
                    // otherwise the add-address row stays shown.
                    if (responseObj.isNull("error") && !responseObj.isNull("response")) {
                        setAddressViewData(responseObj.optJSONObject("response"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAddressViewData(JSONObject addressObj) {
        ll_add_address.setVisibility(View.GONE);
        ll_address.setVisibility(View.VISIBLE);
        ((TextView) ll_address.findViewById(R.id.tv_name)).setText("收货人: " + addressObj.optString("name"));
        ((TextView) ll_address.findViewById(R.id.tv_mobile)).setText(addressObj.optString("mobile"));
        ((TextView) ll_address.findViewById(R.id.tv_address)).setText("收货地址: " + addressObj.optString("province") + addressObj.optString("city")
                + addressObj.optString("country") + addressObj.optString("address"));
        addressId = addressObj.optInt("id");
    }

    private void getCoinCount() {
        String userToken = SharePrefUtil.getString(context, "token", "");
        ApiDataHomeBase.getInstance().getCoinCount(userToken, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                coinsNum = result.optInt("unicornCoinQty");
            }

            @Override
            public void onFail(JSONObject error) {
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The rule is fetched in onFinished, so it loads whether the balance call succeeds
                // or fails, and the check below uses the loaded balance or 0.
                getCoinRule();
            }
        });
    }

    private void getCoinRule() {
        ApiDataHomeBase.getInstance().getCoinRuleHttp(new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                coinRuleObj = result;
                tv_coins.setText("共" + coinsNum + "个兽币，满" + coinRuleObj.optInt("minimumQty") + "兽币可用");
                // Enabled only if the total reaches minimumAmount and the balance reaches
                // minimumQty; a missing minimumAmount gives NaN, every comparison with NaN is
                // false, and the box stays disabled.
                cb_sale_coins.setEnabled(totalPrice >= coinRuleObj.optDouble("minimumAmount") && coinsNum >= coinRuleObj.optInt("minimumQty"));
            }

            @Override
            public void onFail(JSONObject error) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add_address:
            case R.id.ll_address_detail:
                // Both address rows open the address list with the selection action;
                // onAddressSelectEvent handles the address it posts.
                startActivity(new Intent(this, AddressManageActivity.class).setAction("action_sel_address"));
                break;
            case R.id.ll_bill:
                InvoiceActivity.start(this, invoiceId);
                break;
            case R.id.ll_coupon:
                // 每个商品的编码和金额, 用于取可用的优惠券
                JSONArray array = new JSONArray();
                try {
                    for (int i = 0; i < cartArray.length(); i++) {
                        JSONObject line = cartArray.optJSONObject(i);
                        // Each amount is that line's subtotal, e.g. 12.5 × 2 gives 25.0.
                        array.put(new JSONObject().put("itemCode", line.optString("itemCode")).put("amount", line.optDouble("currentPrice") * line.optInt("qty")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(new Intent(this, CouponUseActivity.class).putExtra("list", array.toString()));
                break;
            case R.id.ll_coins:
                CoinsRuleDialog.newInstance("兽币使用规则", coinRuleObj.optString("remark")).show(getSupportFragmentManager(), "coins dialog");
                break;
            case R.id.tv_go_pay:
                // Ordering is refused until an address id is set.
                if (addressId == -1) {
                    ToastUtils.showToast(context, "请选择收货地址");
                } else {
                    generateOrder();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelectEvent(AddressSelEvent event) {
        // A picked address replaces the default one and its id.
        setAddressViewData(event.getData());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvoiceEvent(InvoiceEvent event) {
        tv_invoice.setText(event.getTitle());
        invoiceId = event.getInvoiceId();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponEvent(CouponEvent event) {
        // Stored before recomputing, so a later coin toggle reuses this coupon.
        couponSelect = event;
        setCouponCoinMoney(event, cb_sale_coins.isChecked() ? coinRuleObj : null);
    }

    /**
     * 同 OrderConfirmActivity: 从商品总价起, 先减优惠券, 再用兽币抵扣(最多剩余金额的一半)
     */
    private void setCouponCoinMoney(CouponEvent event, JSONObject coinRuleObj) {
        // Starts from the full total on every call, so discounts never stack across calls.
        double couponPrice = totalPrice;
        couponNum = "";
        if (event != null && event.isUseCoupon()) {
            couponNum = event.getCouponNo();
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // Type "1" takes a fixed amount off, clamped at 0 (a 50 coupon on 30 leaves 0); any
            // other type multiplies by discountRate, so 200 at rate 0.8 leaves 160 and the label
            // shows 8.0折.
            if ("1".equals(event.getType())) {
                couponPrice = Math.max(0, couponPrice - event.getDiscountAmount());
                tv_ll_coupon_text.setText("满" + decimalFormat.format(event.getMinAmount()) + "减" + decimalFormat.format(event.getDiscountAmount()));
            } else {
                couponPrice = couponPrice * Float.valueOf(event.getDiscountRate());
                tv_ll_coupon_text.setText("满" + event.getMinAmount() + "元全单" + Float.parseFloat(event.getDiscountRate()) * 10 + "折");
            }
            tv_coupon_content.setText("-￥" + FormatMoneyUtils.getDecimalFormat(totalPrice - couponPrice));
            tv_coupon_content.setTextColor(ContextCompat.getColor(context, R.color.color_c9bc89));
        } else {
            tv_ll_coupon_text.setText("");
            tv_coupon_content.setText("");
        }
        // Coins apply only when a rule with exchangeRate is passed, which means the box is checked
        // and the rule has loaded.
        if (coinRuleObj != null && !coinRuleObj.isNull("exchangeRate")) {
            exchangeRate = coinRuleObj.optInt("exchangeRate");
            // If the coupon drops the amount below minimumAmount, the box is disabled and
            // unchecked; unchecking a checked box fires its listener, which calls this method
            // again with no rule.
            if (couponPrice < coinRuleObj.optDouble("minimumAmount") || coinsNum < coinRuleObj.optInt("minimumQty")) {
                cb_sale_coins.setEnabled(false);
                cb_sale_coins.setChecked(false);
            } else {
                // Deducts whole currency units, the smaller of balance / exchangeRate and half the
                // amount: 350 coins at rate 100 give 3, an amount of 5.00 caps at (int)5.0 / 2 =
                // 2, so 2 is taken off.
                int coinMaxNum = Math.min(coinsNum / exchangeRate, (int) couponPrice / 2);
                couponPrice = couponPrice - coinMaxNum;
                tv_coin_discount.setText("-￥" + FormatMoneyUtils.getDecimalFormat(coinMaxNum));
                tv_coin_discount.setTextColor(ContextCompat.getColor(context, R.color.color_c9bc89));
            }
        }
        tv_order_price.setText(FormatMoneyUtils.getDecimalFormat(couponPrice));
    }

    private void generateOrder() {
        final LoadingDialog dialog = new LoadingDialog();
        dialog.show(getSupportFragmentManager(), "generate_cart_order");
        String token = SharePrefUtil.getString(context, "token", "");
        JSONArray cartLineIds = new JSONArray();
        for (int i = 0; i < cartArray.length(); i++) {
            cartLineIds.put(cartArray.optJSONObject(i).optInt("id"));
        }
        // The invoice flag is 1 whenever the invoice label has any text.
        int isInvoice = TextUtils.isEmpty(tv_invoice.getText().toString()) ? 0 : 1;
        boolean useCoin = cb_sale_coins.isChecked();
        // Coins are recovered from the shown discount: a text of "-￥2.00" parses to 2.0, and at
        // rate 100 that sends 200 coins.
        int coinsNumUser = !useCoin ? 0 : (int) (Float.parseFloat(tv_coin_discount.getText().toString().replace("-￥", "").trim()) * exchangeRate);
        ApiDataHomeBase.getInstance().generateCartOrder(token, cartLineIds, coinsNumUser, addressId, couponNum, isInvoice, invoiceId, useCoin, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                // Code 1 opens the cashier with the returned order code and the shown amount, then
                // closes; code 0 shows the server message; any other code does nothing.
                if (1 == result.optInt("code")) {
                    Intent intent = new Intent(context, PayModeOneActivity.class);
                    intent.putExtra("title_payMoney", "PAY_SOPPING");
                    intent.putExtra("code", result.optString("data"));
                    intent.putExtra("amount", tv_order_price.getText().toString());
                    startActivity(intent);
                    finish();
                } else if (0 == result.optInt("code")) {
                    ToastUtils.showToast(context, result.optString("msg"));
                }
            }

            @Override
            public void onFail(JSONObject error) {
                Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The loading dialog is dismissed here whatever the outcome.
                dialog.dismiss();
            }
        });
    }
}
