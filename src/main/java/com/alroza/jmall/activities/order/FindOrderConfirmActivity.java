/*
 * Shows an order confirmation screen for one item. Its image URL, unit price, count, topic id,
 * codes, name and spec arrive as intent extras, and the total is price times count. On start it
 * loads the user's default shipping address. A chosen address and invoice details arrive later as
 * EventBus events on the main thread, and they update the same views and fields. The pay button
 * submits the order only after an address id has been set, then opens the payment screen with the
 * returned order code and the displayed total, and closes itself.
 */
package com.alroza.jmall.activities.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class FindOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_add_address;
    private LinearLayout ll_address;
    private LinearLayout ll_bill;
    private TextView tv_invoice;
    private TextView tv_go_pay;
    /**
     * -1 means no address yet, and onClick refuses to submit while it stays -1. setAddressViewData
     * overwrites it with optInt("id"), which yields 0 when the key is absent.
     */
    private int addressId = -1;
    private Context context;
    private ImageView iv_image;
    private TextView tv_name;
    private TextView tv_price;
    private TextView tv_spec;
    private String url;
    /**
     * Unit price parsed from the "price" string extra; every total on screen is this value
     * multiplied by count.
     */
    private float price;
    private int topicId;
    private String skuCode;
    private String itemCode;
    private String itemName;
    private String specValue;
    private int count;
    private TextView tv_current_price;
    private TextView tv_order_price;
    /**
     * Stays 0 until an InvoiceEvent of type 1 or 2 arrives; it is sent with the order either way.
     */
    private int invoiceType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registered before any other screen can post address or invoice events; the matching
        // unregister in onDestroy stops EventBus from holding on to a destroyed activity.
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_find_order_confirm);
        initView();
        Intent intent = getIntent();
        url=intent.getStringExtra("url");
        // Precondition: the "price" extra must be a numeric string, since Float.valueOf throws on
        // null or non-numeric text.
        price=Float.valueOf(intent.getStringExtra("price"));
        topicId=intent.getIntExtra("topicId",0);
        // A missing "count" extra defaults to 0, which makes both totals show zero.
        count= intent.getIntExtra("count", 0);
        itemCode=intent.getStringExtra("itemCode");
        itemName= intent.getStringExtra("itemName");
        skuCode=intent.getStringExtra("skuCode");
        specValue= intent.getStringExtra("spec");
        // Must run after the extras are read, because it formats price and count and binds the
        // item fields.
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
        iv_image = (ImageView) findViewById(R.id.iv_goods_pic);
        tv_name = (TextView) findViewById(R.id.tv_goods_name);
        tv_price = (TextView) findViewById(R.id.tv_goods_price);
        tv_spec = (TextView) findViewById(R.id.tv_spec_value);
    }

    private void initData() {
        getDefaultAddress();
        // Example: a price of 12.5 and a count of 3 give 37.5, formatted by FormatMoneyUtils.
        // tv_order_price holds the same text, and that text is later passed on as the payment
        // amount.
        tv_current_price.setText(FormatMoneyUtils.getDecimalFormat(price*count));
        tv_order_price.setText(FormatMoneyUtils.getDecimalFormat(price*count));

            x.image().bind(iv_image,url, OptionUtils.getCommonOption());
            tv_name.setText(itemName);
            // The unit price is shown raw through String.valueOf, not through FormatMoneyUtils, so
            // 12.5 appears as "12.5".
            tv_price.setText(String.valueOf(price));
            tv_spec.setText(specValue);
    }

    /**
     * The loading dialog is dismissed in onFinished, so a failed request closes it too.
     */
    private void getDefaultAddress() {
        final LoadingDialog loading = new LoadingDialog();
        loading.show(getSupportFragmentManager(), "address_default");
        String token = SharePrefUtil.getString(context, "token", "");
        ApiDataMemberAndItem.getInstance().addressDefaultHttp(token, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject responseObj = new JSONObject(result);
                    // The address is filled only when "error" is null or absent and "response" is
                    // present (isNull also returns true for missing keys). Otherwise the
                    // add-address row stays visible and addressId stays -1.
                    if (responseObj.isNull("error") && !responseObj.isNull("response")) {
                        JSONObject dataObj = responseObj.optJSONObject("response");
                        setAddressViewData(dataObj);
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

    private void setAddressViewData(JSONObject addressObj) {
        // Swaps the add-address prompt for the filled address card. Both the default-address
        // request and a selection event call this method, so whichever runs last sets the shown
        // address and addressId.
        ll_add_address.setVisibility(View.GONE);
        ll_address.setVisibility(View.VISIBLE);
        TextView tv_name = (TextView) ll_address.findViewById(R.id.tv_name);
        tv_name.setText("收货人: " + addressObj.optString("name"));
        TextView tv_mobile = (TextView) ll_address.findViewById(R.id.tv_mobile);
        tv_mobile.setText(addressObj.optString("mobile"));
        TextView tv_address = (TextView) ll_address.findViewById(R.id.tv_address);
        tv_address.setText("收货地址: " + addressObj.optString("province") + addressObj.optString("city") + addressObj.optString("country") + addressObj.optString("address"));
        addressId = addressObj.optInt("id");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add_address:
            case R.id.ll_address_detail:
                Intent intent = new Intent(this, AddressManageActivity.class);
                // The action string asks the address manager to work as a picker. This screen is
                // started without a request for a result, so a chosen address can only come back
                // through onAddressSelectEvent.
                intent.setAction("action_sel_address");
                startActivity(intent);
                break;
            case R.id.ll_bill:
                Intent invoiceIntent=new Intent(this,InvoiceActivity.class);
                JSONArray nameArray=new JSONArray();
                // The invoice screen receives item names as a JSON array string; here it holds a
                // single element, the item name.
                nameArray.put(itemName);
                invoiceIntent.putExtra("name",nameArray.toString());
                startActivity(invoiceIntent);
                break;
            case R.id.tv_go_pay:
                // Blocks order creation until an address has been loaded or picked.
                if(addressId==-1){
                    ToastUtils.showToast(context,"请选择收货地址");
                }else{
                    generateOrder();
                }
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelectEvent(AddressSelEvent event) {
        JSONObject address = event.getData();
        LogUtil.i("selectAddress >>>>>> " + address.toString());
        setAddressViewData(address);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvoiceEvent(InvoiceEvent event) {
        // Type 1 shows the title and type 2 the company name; any other type leaves both the label
        // and invoiceType unchanged.
        if(event.getType()==1){
            tv_invoice.setText(event.getTitle());
            invoiceType=1;
        }else if(event.getType()==2){
            tv_invoice.setText(event.getCompany());
            invoiceType=2;
        }
    }

    private void generateOrder() {
        String token = SharePrefUtil.getString(context, "token", "");
        // Treated as billable whenever the invoice label shows any text, and that text is also
        // sent as the invoice header.
        boolean billable=!TextUtils.isEmpty(tv_invoice.getText().toString())?true:false;
        ApiDataHomeBase.getInstance().generateFindOrder(addressId, billable, tv_invoice.getText().toString(), invoiceType, topicId, skuCode,price,itemCode,itemName,count, token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                LogUtil.d("发现订单生成成功>>>>" + result);
                // The new order code is read from the "data" field of the success result.
                String orderCode = result.optString("data");
                Intent intent = new Intent(FindOrderConfirmActivity.this.context, PayModeOneActivity.class);
                intent.putExtra("title_payMoney", "PAY_SOPPING");
                intent.putExtra("code", orderCode);
                // The amount passed on is the formatted text shown in tv_order_price, not the raw
                // float.
                intent.putExtra("amount", tv_order_price.getText());
                startActivity(intent);
                // Finishing here means that pressing back from the payment screen does not return
                // to this already-submitted confirmation.
                finish();
            }

            @Override
            public void onFail(JSONObject error) {
                LogUtil.i("生成订单失败");
                // On failure the server's errorInfo is shown and the screen stays open, so the
                // user can press pay again.
                Toast.makeText(context,error.optString("errorInfo"),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
