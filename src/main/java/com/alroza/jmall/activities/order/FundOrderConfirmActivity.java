/*
 * Shows an order confirmation screen for a topic purchase built from intent extras (count, unit
 * price, SKU array, ware array, topic id and type), loads the user's default delivery address and
 * submits the order. Address and invoice choices made on other screens arrive as EventBus events
 * that update the views and the addressId and invoiceType fields. addressId starts at -1, and the
 * pay button refuses to submit until some address has set it. When the server accepts the order,
 * the payment screen opens with the returned order code and the displayed total, and this screen
 * finishes.
 */
package com.alroza.jmall.activities.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.personal.AddressManageActivity;
import com.alroza.jmall.entities.event.AddressSelEvent;
import com.alroza.jmall.entities.event.InvoiceEvent;
import com.alroza.jmall.utils.ApiDataHomeBase;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;
import com.alroza.jmall.views.fragments.OrderWareFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

public class FundOrderConfirmActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_current_price, tv_go_pay, tv_invoice;
    private TextView tv_order_price;
    private LinearLayout ll_add_address, ll_address, ll_bill, ll_ware;
    private Context context;


    /**
     * -1 means no address chosen yet; setAddressViewData replaces it with the address "id" and the
     * pay button checks for -1.
     */
    private int addressId = -1;

    private Bundle bundle;
    private int count;//订单数量
    private float price;//单价
    private JSONArray selectSkuArray;//生成多个sku的订单
    private JSONArray wareArray;//商品信息

    /**
     * Written only by onInvoiceEvent, so it stays 0 until an invoice event arrives.
     */
    private int invoiceType;//账单类型//0：无需发票//1：个人//2：企业
    private int topicId;//主题ID
    private int topicType;//主题类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered before any address or invoice event can be posted and unregistered in
        // onDestroy, so the subscriber methods run only while this activity exists.
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_fund_order_confirm);
        initView();
        bundle = getIntent().getExtras();
        if (bundle != null) {
            count = bundle.getInt("count");
            // price arrives as a string extra; Float.valueOf throws if it is absent or not
            // numeric.
            price = Float.valueOf(bundle.getString("price"));
            topicId = bundle.getInt("topicId");
            topicType = bundle.getInt("topicType");
            // A parse failure is only logged, and any array not yet assigned stays null; initData
            // and the invoice click both iterate wareArray.
            try {
                selectSkuArray = new JSONArray(bundle.getString("skuArray"));
                wareArray = new JSONArray(bundle.getString("ware"));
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
        tv_go_pay = (TextView) findViewById(R.id.tv_go_pay);
        tv_go_pay.setOnClickListener(this);
        ll_add_address = (LinearLayout) findViewById(R.id.ll_add_address);
        ll_add_address.setOnClickListener(this);
        ll_address = (LinearLayout) findViewById(R.id.ll_address_detail);
        ll_address.setOnClickListener(this);
        ll_bill = (LinearLayout) findViewById(R.id.ll_bill);
        ll_bill.setOnClickListener(this);
        tv_invoice = (TextView) findViewById(R.id.tv_invoice);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        ll_ware = (LinearLayout) findViewById(R.id.ll_ware);
    }

    private void initData() {
        getDefaultAddress();
        // The total is count times the float unit price, e.g. 3 × 9.9 = 29.7, formatted by
        // FormatMoneyUtils; tv_order_price's text is later sent to the payment screen as "amount".
        tv_current_price.setText(FormatMoneyUtils.getDecimalFormat(count * price));
        tv_order_price.setText(FormatMoneyUtils.getDecimalFormat(count * price));
        // One OrderWareFragment is added to the ll_ware container for each ware item, in array
        // order, each in its own committed transaction.
        for (int i = 0; i < wareArray.length(); i++) {
            JSONObject object = wareArray.optJSONObject(i);
            OrderWareFragment fragment = OrderWareFragment.newInstance(object.toString());
            getSupportFragmentManager().beginTransaction().add(R.id.ll_ware, fragment).commit();
        }
    }

    /**
     * The loading dialog is dismissed in onFinished. The address is filled in only when the reply
     * has no "error" value (absent or JSON null) and a non-null "response"; otherwise the
     * add-address row stays visible and addressId stays -1.
     */
    private void getDefaultAddress() {
        final LoadingDialog loading = new LoadingDialog();
        loading.show(getSupportFragmentManager(), "address_default");
        String token = SharePrefUtil.getString(context, "token", "");
        ApiDataMemberAndItem.getInstance().addressDefaultHttp(token, new HttpBackString() {
            @Override
            public void onSuccess(String ret) {
                JSONObject responseObj = null;
                try {
                    responseObj = new JSONObject(ret);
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
     * Swaps the add-address placeholder for the detail row. The address line joins province, city,
     * country and address with no separators. optInt returns 0 when "id" is missing, which still
     * passes the -1 check.
     */
    private void setAddressViewData(JSONObject object) {
        ll_add_address.setVisibility(View.GONE);
        ll_address.setVisibility(View.VISIBLE);
        TextView tv_name = (TextView) ll_address.findViewById(R.id.tv_name);
        tv_name.setText("收货人: " + object.optString("name"));
        TextView tv_mobile = (TextView) ll_address.findViewById(R.id.tv_mobile);
        tv_mobile.setText(object.optString("mobile"));

        TextView tv_address = (TextView) ll_address.findViewById(R.id.tv_address);
        tv_address.setText("收货地址: " + object.optString("province") + object.optString("city")
                + object.optString("country") + object.optString("address"));
        addressId = object.optInt("id");
    }

    @Override
    public void onClick(View view) {
        // Both address rows open AddressManageActivity in selection mode; the chosen address comes
        // back through AddressSelEvent, not an activity result.
        switch (view.getId()) {
            case R.id.ll_add_address:
            case R.id.ll_address_detail:
                Intent intent = new Intent(this, AddressManageActivity.class);
                intent.setAction("action_sel_address");
                startActivity(intent);
                break;
            case R.id.ll_bill:
                Intent invoice = new Intent(this, InvoiceActivity.class);
                // Collects each ware's "name" into a JSON array string, which InvoiceActivity
                // receives as the "name" extra.
                JSONArray nameArray = new JSONArray();
                for (int i = 0; i < wareArray.length(); i++) {
                    nameArray.put(wareArray.optJSONObject(i).optString("name"));
                }

                invoice.putExtra("name", nameArray.toString());
                startActivity(invoice);
                break;
            case R.id.tv_go_pay:
                if (addressId == -1) {
                    ToastUtils.showToast(context, "请选择收货地址");
                    return;
                }
                generateOrder();
                break;
        }
    }

    /**
     * MAIN thread mode keeps the view updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelectEvent(AddressSelEvent event) {
        JSONObject address = event.getData();
        LogUtil.i("selectAddress >>>>>> " + address.toString());
        setAddressViewData(address);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvoiceEvent(InvoiceEvent event) {
        // Type 1 shows the title, type 2 the company and type 0 the title again; any other type
        // leaves both the label and invoiceType unchanged.
        if (event.getType() == 1) {
            tv_invoice.setText(event.getTitle());
            invoiceType = 1;
        } else if (event.getType() == 2) {
            tv_invoice.setText(event.getCompany());
            invoiceType = 2;
        } else if (event.getType() == 0) {
            tv_invoice.setText(event.getTitle());
            invoiceType = 0;
        }
    }

    private void generateOrder() {
        String token = SharePrefUtil.getString(context, "token", "");
        //发票抬头为空时为0，否则为1
        int isInvoice = TextUtils.isEmpty(tv_invoice.getText().toString()) ? 0 : 1;
        // isInvoice is 1 whenever the invoice label has any text, independent of invoiceType; the
        // label text itself is sent as the invoice title.
        ApiDataHomeBase.getInstance().generateFundOrder(selectSkuArray, addressId, count, isInvoice, tv_invoice.getText().toString(), invoiceType, topicId, topicType, price, token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                LogUtil.d("生成订单成功>>>>" + result);
                // Code 1 carries the new order code in "data", code 0 carries a message in "msg",
                // and any other code does nothing.
                int retCode = result.optInt("code");
                if (retCode == 1) {
                    String orderCode = result.optString("data");
                    Intent intentPay = new Intent(context, PayModeOneActivity.class);
                    intentPay.putExtra("title_payMoney", "PAY_SOPPING");
                    intentPay.putExtra("code", orderCode);
                    // The amount is the formatted total text, passed as a CharSequence extra;
                    // finish() then closes the confirmation screen.
                    intentPay.putExtra("amount", tv_order_price.getText());
                    startActivity(intentPay);
                    finish();
                } else if (retCode == 0) {
                    ToastUtils.showToast(context, result.optString("msg"));
                }
            }

            @Override
            public void onFail(JSONObject error) {
                Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
            }
        });

    }
}
