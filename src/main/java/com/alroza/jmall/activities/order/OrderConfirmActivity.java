/*
 * Runs the order confirmation screen for one purchase described by intent extras: quantity, unit
 * price, SKU, ware and edit-info JSON. On start it loads the default address, then the coin
 * balance and, once that request ends, the coin rule. The address, invoice and coupon are chosen
 * in other activities, which report back through EventBus handlers. setCouponCoinMoney recomputes
 * the payable amount from the chosen coupon, coinRuleObj, coinsNum and the checkbox state.
 * generateOrder sends the shared address, coupon, invoice and coin values, then opens the payment
 * screen.
 */
package com.alroza.jmall.activities.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import org.xutils.common.util.LogUtil;

public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_current_price, tv_coin_discount,
            tv_invoice, tv_go_pay, tv_coins, tv_coupon_content;

    private Context context;
    private LinearLayout ll_add_address, ll_address, ll_bill, ll_coins, ll_ware;
    private CheckBox cb_sale_coins;
    /**
     * Coin balance from getCoinCount; it stays 0 until that request succeeds and is checked
     * against the rule's minimumQty.
     */
    private int coinsNum;
    /**
     * Coins per one unit of money, set only inside setCouponCoinMoney when the rule has
     * exchangeRate; generateOrder multiplies the shown coin discount by it, so it is 0 until that
     * happens.
     */
    private int exchangeRate;
    /**
     * Last coupon event received, null until one arrives; reused when the coin checkbox is toggled
     * so the total can be recomputed.
     */
    private CouponEvent couponSelect;
    private TextView tv_ll_coupon_text;
    /**
     * Coupon number sent with the order; stays empty unless a used coupon arrives.
     */
    private String couponNum = "";
    private JSONArray selectSkuArray;

    private Bundle bundle;
    /**
     * -1 means no address yet, and the pay button refuses to submit while it holds that value.
     */
    private int addressId = -1;
    private TextView tv_order_price;
    /**
     * Null until an InvoiceEvent arrives; it is also passed to InvoiceActivity so the current
     * choice can be shown there.
     */
    private String invoiceId;
    private LinearLayout llCoupon;
    private int count;
    private float price;
    private JSONArray wareArray;
    private int topicId, topicType;
    private JSONObject editInfoObj;

    /**
     * Starts as an empty object so optString and optInt return defaults before the rule loads;
     * getCoinRule replaces it.
     */
    private JSONObject coinRuleObj = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered before any request starts so address, invoice and coupon events are received
        // while this screen lives.
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_order_confirm);
        initView();
        bundle = getIntent().getExtras();
        if (bundle != null) {
            count = bundle.getInt("count");
            // Price arrives as a string extra and is parsed here; count × price is the base amount
            // for every later total.
            price = Float.valueOf(bundle.getString("price"));
            topicId = bundle.getInt("topicId");
            topicType = bundle.getInt("topicType");
            // The three JSON extras are parsed in this order, and a parse error is only printed.
            try {
                selectSkuArray = new JSONArray(bundle.getString("skuArray"));
                wareArray = new JSONArray(bundle.getString("ware"));
                editInfoObj = new JSONObject(bundle.getString("itemSizeCusInfoDto"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs after the extras are read because it uses count, price and wareArray.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    private void initView() {
        setTitle("确认订单");
        tv_current_price = (TextView) findViewById(R.id.tv_current_price);
        tv_coins = (TextView) findViewById(R.id.tv_coin);
        // coinsNum is still 0 here, so this text is a placeholder that getCoinRule rewrites with
        // the rule's minimum.
        tv_coins.setText("共" + coinsNum + "个兽币，满1000兽币可用");
        tv_coin_discount = (TextView) findViewById(R.id.tv_coin_discount);
        tv_go_pay = (TextView) findViewById(R.id.tv_go_pay);
        tv_go_pay.setOnClickListener(this);
        ll_add_address = (LinearLayout) findViewById(R.id.ll_add_address);
        ll_add_address.setOnClickListener(this);
        ll_address = (LinearLayout) findViewById(R.id.ll_address_detail);
        ll_address.setOnClickListener(this);
        ll_bill = (LinearLayout) findViewById(R.id.ll_bill);
        ll_bill.setOnClickListener(this);
        tv_invoice = (TextView) findViewById(R.id.tv_invoice);

        llCoupon = (LinearLayout) findViewById(R.id.ll_coupon);
        llCoupon.setOnClickListener(this);
        tv_ll_coupon_text = (TextView) findViewById(R.id.tv_ll_coupon_text);
        tv_coupon_content = (TextView) findViewById(R.id.tv_coupon_content);

        ll_coins = (LinearLayout) findViewById(R.id.ll_coins);
        ll_coins.setOnClickListener(this);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        cb_sale_coins = (CheckBox) findViewById(R.id.cb_sale_coins);
        // Checking passes the loaded rule so coins are deducted; unchecking passes null, which
        // skips the coin step and leaves only the coupon deduction in the total.
        cb_sale_coins.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    setCouponCoinMoney(couponSelect, coinRuleObj);
                } else {
                    tv_coin_discount.setText("不使用");
                    tv_coin_discount.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
                    setCouponCoinMoney(couponSelect, null);
                }
            }
        });
        ll_ware = (LinearLayout) findViewById(R.id.ll_ware);
    }

    private void initData() {
        // Both requests are asynchronous; getCoinCount in turn starts getCoinRule when it
        // finishes.
        getDefaultAddress(); //地址信息
        getCoinCount();

        // Both totals start at count × price, for example 2 × 49.5 = 99, until a coupon or coins
        // change the payable one.
        tv_current_price.setText(FormatMoneyUtils.getDecimalFormat(count * price));
        tv_order_price.setText(FormatMoneyUtils.getDecimalFormat(count * price));
        // Adds one OrderWareFragment to ll_ware for each ware entry, passing the entry as a JSON
        // string.
        for (int i = 0; i < wareArray.length(); i++) {
            JSONObject object = wareArray.optJSONObject(i);
            OrderWareFragment fragment = OrderWareFragment.newInstance(object.toString());
            getSupportFragmentManager().beginTransaction().add(R.id.ll_ware, fragment).commit();
        }
    }


    private void getCoinRule() {
        LoadingDialog loading = new LoadingDialog();
        loading.show(getSupportFragmentManager(), "coin_rule");
        ApiDataHomeBase.getInstance().getCoinRuleHttp(new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {

                LogUtil.i("订单确认  兽币使用规则  result : " + result.toString());

                // Kept for later use by the checkbox, coupon recalculation and the rule dialog.
                coinRuleObj = result;

                if (!coinRuleObj.isNull("minimumQty")) {
                    tv_coins.setText("共" + coinsNum + "个兽币，满" + coinRuleObj.optInt("minimumQty") + "兽币可用");
                }
                // This check uses the undiscounted total; for example, with minimumAmount 100 and
                // a total of 99, the box is disabled. setCouponCoinMoney checks again against the
                // discounted amount.
                if (price * count < coinRuleObj.optDouble("minimumAmount") || coinsNum < coinRuleObj.optInt("minimumQty")) {
                    cb_sale_coins.setEnabled(false);
                } else {
                    cb_sale_coins.setEnabled(true);
                }
            }

            @Override
            public void onFail(JSONObject error) {
                // Coins cannot be used without a rule, so the box is both disabled and unchecked.
                cb_sale_coins.setEnabled(false);
                cb_sale_coins.setChecked(false);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loading.dismiss();
            }
        });
    }

    private void getDefaultAddress() {
        LoadingDialog loading = new LoadingDialog();
        loading.show(getSupportFragmentManager(), "address_default");
        String token = SharePrefUtil.getString(context, "token", "");
        ApiDataMemberAndItem.getInstance().addressDefaultHttp(token, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject responseObj = new JSONObject(result);
                    // The address view is filled only when there is no error and a response object
                    // exists; otherwise the add-address row stays in place.
                    if (responseObj.isNull("error")) {
                        if (!responseObj.isNull("response")) {
                            setAddressViewData(responseObj.optJSONObject("response"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinished() {
                super.onFinished();
                loading.dismiss();
            }
        });
    }

    /**
     * Shared by the default-address load and the address-selection event. It swaps the add row for
     * the detail row and stores the id that generateOrder sends.
     */
    private void setAddressViewData(JSONObject addressObj) {
        ll_add_address.setVisibility(View.GONE);
        ll_address.setVisibility(View.VISIBLE);
        TextView tv_name = (TextView) ll_address.findViewById(R.id.tv_name);
        tv_name.setText("收货人: " + addressObj.optString("name"));
        TextView tv_mobile = (TextView) ll_address.findViewById(R.id.tv_mobile);
        tv_mobile.setText(addressObj.optString("mobile"));
        TextView tv_address = (TextView) ll_address.findViewById(R.id.tv_address);
        tv_address.setText("收货地址: " + addressObj.optString("province") + addressObj.optString("city") + addressObj.optString("country") +
                addressObj.optString("address"));
        addressId = addressObj.optInt("id");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add_address:
            case R.id.ll_address_detail:
                // The action tells the address manager that it is picking an address; the result
                // returns through onAddressSelectEvent.
                Intent intent = new Intent(this, AddressManageActivity.class);
                intent.setAction("action_sel_address");
                startActivity(intent);
                break;
            case R.id.ll_bill:
                // The chosen invoice comes back through onInvoiceEvent.
                InvoiceActivity.start(this, invoiceId);
                break;
            case R.id.tv_go_pay:
                //生成订单
                if (addressId == -1) {
                    ToastUtils.showToast(context, "请选择收货地址");
                } else {
                    generateOrder();
                }
                break;
            case R.id.ll_coupon:
                Intent couponIntent = new Intent(this, CouponUseActivity.class);

                //将当前金额传过去，勾选之后的优惠券再到订单确认界面塞过来
                JSONArray array = new JSONArray();
                JSONObject object = new JSONObject();
                try {
                    object.put("itemCode", bundle.getString("itemCode"));
                    object.put("amount", count * price);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(object);

                couponIntent.putExtra("list", array.toString());

                startActivity(couponIntent);
                break;
            case R.id.ll_coins:

                // Shows the rule's remark, which is an empty string if the rule has not loaded.
                CoinsRuleDialog coinsRuleDialog = CoinsRuleDialog.newInstance("兽币使用规则", coinRuleObj.optString("remark"));
                coinsRuleDialog.show(getSupportFragmentManager(), "coins dialog");

                break;
        }
    }

    //订单确认界面 返回选定地址事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelectEvent(AddressSelEvent event) {
        JSONObject address = event.getData();
        LogUtil.i("selectAddress >>>>>> " + address.toString());
        setAddressViewData(address);
    }

    //订单确认界面 返回选定发票
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvoiceEvent(InvoiceEvent event) {
        // The invoice title text also decides isInvoice in generateOrder: non-empty text means an
        // invoice is requested.
        tv_invoice.setText(event.getTitle());
        invoiceId = event.getInvoiceId();
    }

    //优惠券event
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponEvent(CouponEvent event) {
        // Stored so a later checkbox toggle can reapply the same coupon.
        couponSelect = event;
        if (cb_sale_coins.isChecked()) {
            setCouponCoinMoney(event, coinRuleObj);
        } else {
            setCouponCoinMoney(event, null);
        }
    }

    /**
     * Starts from count × price and applies the coupon first, then coins when a rule with
     * exchangeRate is given, and writes the result to tv_order_price. Type "1" subtracts a fixed
     * amount, floored at 0. Type "2" multiplies by the rate; for example, 200 × 0.8 = 160, shown
     * as "-￥40". A null or unused event clears the coupon labels.
     */
    private void setCouponCoinMoney(CouponEvent event, JSONObject coinRuleObj) {
        Log.d("OrderConfirmActivity", "event -> " + JSON.toJSONString(event));
        double couponPrice = count * price;
        if (event != null && event.isUseCoupon()) {
            couponNum = event.getCouponNo();
            if (event.getType().equals("1")) {
                double couponMinPrice = event.getDiscountAmount();
                couponPrice = couponPrice - couponMinPrice;
                if (couponPrice <= 0) {
                    couponPrice = 0;
                    // When the coupon covers the whole amount, the shown deduction is the full
                    // total rather than the coupon value.
                    tv_coupon_content.setText("-￥" + FormatMoneyUtils.getDecimalFormat(count * price));
                } else {
                    tv_coupon_content.setText("-￥" + FormatMoneyUtils.getDecimalFormat(couponMinPrice));
                }
                tv_coupon_content.setTextColor(ContextCompat.getColor(context, R.color.color_c9bc89));
                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                tv_ll_coupon_text.setText("满" + decimalFormat.format(event.getMinAmount()) + "减" + decimalFormat.format(couponMinPrice));
            } else if (event.getType().equals("2")) {
                String discountRate = event.getDiscountRate();
                float rate = Float.valueOf(discountRate);
                couponPrice = couponPrice * rate;
                tv_coupon_content.setText("-￥" + FormatMoneyUtils.getDecimalFormat(count * price - couponPrice));
                tv_coupon_content.setTextColor(ContextCompat.getColor(context, R.color.color_c9bc89));
                // The rate times 10 gives the label number; for example, 0.8 becomes "8.0折".
                tv_ll_coupon_text.setText("满" + event.getMinAmount() + "元全单" + Float.parseFloat(discountRate) * 10 + "折");
            }
        } else {
            tv_ll_coupon_text.setText("");
            tv_coupon_content.setText("");
        }
        if (coinRuleObj != null && !coinRuleObj.isNull("exchangeRate")) {
            double minimumAmount = coinRuleObj.optDouble("minimumAmount");
            int minimumQty = coinRuleObj.optInt("minimumQty");
            exchangeRate = coinRuleObj.optInt("exchangeRate");
            // Checked against the discounted amount, so a coupon can push the order below the coin
            // minimum; in that case the box is disabled and unchecked.
            if (couponPrice < minimumAmount || coinsNum < minimumQty) {
                cb_sale_coins.setEnabled(false);
                cb_sale_coins.setChecked(false);
                tv_coin_discount.setText("不使用");
                tv_coin_discount.setTextColor(ContextCompat.getColor(context, R.color.color_b3b3b3));
            } else {
                // Integer division gives the money value of the balance, and it is capped at half
                // the payable amount. For example, 2500 coins at rate 100 give 25; with 41.6
                // payable, (int) 41.6 / 2 = 20, so 20 is deducted and 21.6 is left.
                int coinMaxNum = coinsNum / exchangeRate;
                if (coinMaxNum > couponPrice / 2) {
                    coinMaxNum = (int) couponPrice / 2;
                }
                couponPrice = couponPrice - coinMaxNum;
                tv_coin_discount.setText("-￥" + FormatMoneyUtils.getDecimalFormat(coinMaxNum));
                tv_coin_discount.setTextColor(ContextCompat.getColor(context, R.color.color_c9bc89));
            }
        }
        tv_order_price.setText(FormatMoneyUtils.getDecimalFormat(couponPrice));
    }

    //生成订单
    private void generateOrder() {
        LoadingDialog dialog = new LoadingDialog();
        dialog.show(getSupportFragmentManager(), "generate_order");
        String token = SharePrefUtil.getString(context, "token", "");
        // Sends 1 when an invoice title is shown, otherwise 0.
        int isInvoice = TextUtils.isEmpty(tv_invoice.getText().toString()) ? 0 : 1;
        boolean useCoin = cb_sale_coins.isChecked();
        // Coins spent are derived from the displayed coin discount; for example, "-￥20.00" at rate
        // 100 gives 2000, so the count follows whatever setCouponCoinMoney last showed.
        int coinsNumUser = !useCoin ? 0 : (int) (Float.parseFloat(tv_coin_discount.getText().toString().replace("-￥", "").trim()) * exchangeRate);
        ApiDataHomeBase.getInstance().generateLimitOrder(selectSkuArray, coinsNumUser, addressId, count, couponNum, isInvoice,
                invoiceId, topicId, topicType,
                price, useCoin, token, editInfoObj, new HttpCallBack() {
                    @Override
                    public void onOk(JSONObject result) throws JSONException {
                        LogUtil.d("生成订单成功>>>>" + result);
                        int retCode = result.optInt("code");
                        // Code 1 carries the order code in data. The payment screen also gets the
                        // displayed payable amount, and this screen closes. Code 0 shows the
                        // server message, and any other code does nothing.
                        if (1 == retCode) {
                            String orderCode = result.optString("data");
                            Intent intent = new Intent(context, PayModeOneActivity.class);
                            intent.putExtra("title_payMoney", "PAY_SOPPING");
                            intent.putExtra("code", orderCode);                    //orderCode
                            intent.putExtra("amount", tv_order_price.getText()); //实付款
                            startActivity(intent);
                            finish();
                        } else if (0 == retCode) {
                            ToastUtils.showToast(context, result.optString("msg"));
                        }
                    }

                    @Override
                    public void onFail(JSONObject error) {
                        // Shows the error's errorInfo text.
                        Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 用户可用的兽币个数
     */
    private void getCoinCount() {
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(getSupportFragmentManager(), "getCoinCount");

        String userToken = SharePrefUtil.getString(context, "token", "");
        ApiDataHomeBase.getInstance().getCoinCount(userToken, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                LogUtil.i("getCoinCount: " + result.toString());

                // Balance used by the rule checks and the coin deduction.
                coinsNum = result.optInt("unicornCoinQty");
            }

            @Override
            public void onFail(JSONObject error) {
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingDialog.dismiss();
                // Runs after success or failure, so the rule is always fetched and its check sees
                // whatever balance was loaded.
                getCoinRule();
            }
        });
    }
}
