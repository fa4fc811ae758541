/*
 * Shows an order confirmation screen for a flash sale. The price, topic id, selected SKU array,
 * ware array and item name arrive in the extras bundle, and a verification code and its id arrive
 * as separate extras. Each ware entry is rendered as its own OrderWareFragment. Address and
 * invoice handling follow the same pattern: a default-address request plus main-thread EventBus
 * events that fill the same views. On submit, the server's "code" decides the outcome: 1 opens
 * payment and finishes, 0 shows a failure toast, and 2 means the sale is busy, which after
 * repeated replies locks the pay button behind a ten-second countdown.
 */
package com.alroza.jmall.activities.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class FlashOrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_add_address;
    private LinearLayout ll_address;
    private LinearLayout ll_bill;
    private TextView tv_invoice;
    private TextView tv_go_pay;
    /**
     * -1 means no address yet, and the pay button refuses to submit while it stays -1.
     */
    private int addressId = -1;
    private Context context;
    private LinearLayout ll_ware;
    /**
     * Parsed from the "ware" extra; initData adds one fragment per element.
     */
    private JSONArray wareArray;
    /**
     * Parsed from the "skuArray" extra and forwarded to generateFlashOrder as-is.
     */
    private JSONArray selectSkuArray;
    private float price;
    private int topicId;
    private TextView tv_current_price;
    private TextView tv_order_price;
    private int invoiceType;
    /**
     * verifyCode comes from the "verify_code" extra, verifyCodeId defaults to -1 when absent, and
     * both are forwarded unchanged with the order.
     */
    private String verifyCode;
    private int verifyCodeId;
    /**
     * Counts code-2 replies. It is only ever incremented, so once it reaches 2 every later code-2
     * reply starts the countdown again.
     */
    private int failCnt = 0;
    /**
     * Kept so that onClick can still read the "name" extra when opening the invoice screen.
     */
    private Bundle bundle;
    // Counts down on the pay button once per second, re-enabling it at zero
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 is the number of seconds left. Starting from 10, the label shows 9 at once,
            // then counts down each second until it shows 0 after nine seconds. The message with 0
            // arrives one second later and re-enables the button, so the button stays disabled for
            // about ten seconds.
            int count = msg.arg1;
            if (count > 0) {
                // The what value of 0 matches removeMessages(0) in onDestroy.
                Message message = handler.obtainMessage(0, count - 1, 0);
                tv_go_pay.setText("去支付(" + (count - 1) + ")");
                handler.sendMessageDelayed(message, 1000);
            } else {
                tv_go_pay.setEnabled(true);
                tv_go_pay.setText("去支付");
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        EventBus.getDefault().register(this);
        setContentLayout(R.layout.activity_flash_order_confirm);
        initView();
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // Precondition: the "price" entry must be a numeric string. Unlike the single-item
            // screen, it is used as the total without any multiplication.
            price = Float.valueOf(bundle.getString("price"));
            topicId = bundle.getInt("topicId");
            try {
                // Both extras must hold JSON array text; a parse error is only printed.
                selectSkuArray = new JSONArray(bundle.getString("skuArray"));
                wareArray = new JSONArray(bundle.getString("ware"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        verifyCode = getIntent().getStringExtra("verify_code");
        verifyCodeId = getIntent().getIntExtra("verify_code_id", -1);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops any pending countdown message so that the handler does not update views after the
        // activity is gone.
        handler.removeMessages(0);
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
        tv_current_price.setText(FormatMoneyUtils.getDecimalFormat(price));
        tv_order_price.setText(FormatMoneyUtils.getDecimalFormat(price));

        int len = wareArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject object = wareArray.optJSONObject(i);
            OrderWareFragment fragment = OrderWareFragment.newInstance(object.toString());
            // Each fragment is committed in its own transaction into ll_ware, in array order.
            getSupportFragmentManager().beginTransaction().add(R.id.ll_ware, fragment).commit();
        }
    }

    /**
     * The dialog is dismissed when the request finishes, whether it succeeded or failed.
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
                intent.setAction("action_sel_address");
                startActivity(intent);
                break;
            case R.id.ll_bill:
                Intent invoiceIntent = new Intent(this, InvoiceActivity.class);
                JSONArray nameArray = new JSONArray();
                // The invoice screen gets the bundle's "name" entry wrapped in a one-element JSON
                // array.
                nameArray.put(bundle.getString("name"));
                invoiceIntent.putExtra("name", nameArray.toString());
                startActivity(invoiceIntent);
                break;
            case R.id.tv_go_pay:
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
        JSONObject address = event.getData();
        LogUtil.i("selectAddress >>>>>> " + address.toString());
        setAddressViewData(address);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvoiceEvent(InvoiceEvent event) {
        if (event.getType() == 1) {
            tv_invoice.setText(event.getTitle());
            invoiceType = 1;
        } else if (event.getType() == 2) {
            tv_invoice.setText(event.getCompany());
            invoiceType = 2;
        }
    }

    private void generateOrder() {
        String token = SharePrefUtil.getString(context, "token", "");
        // The invoice flag is sent as an int: 1 when the invoice label has text, 0 when it is
        // empty.
        int invoice = !TextUtils.isEmpty(tv_invoice.getText().toString()) ? 1 : 0;
        ApiDataHomeBase.getInstance().generateFlashOrder(verifyCode, verifyCodeId, selectSkuArray, addressId, invoice, tv_invoice.getText().toString(), invoiceType, topicId, 3, price, token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                LogUtil.d("闪购订单生成成功>>>>" + result);
                // optInt returns 0 when "code" is missing, so such a reply takes the failure-toast
                // branch. Codes other than 0, 1 and 2 do nothing.
                int code = result.optInt("code");
                if (code == 1) {
                    String orderCode = result.optString("data");
                    Intent intent = new Intent(FlashOrderConfirmActivity.this.context, PayModeOneActivity.class);
                    intent.putExtra("title_payMoney", "PAY_SOPPING");
                    intent.putExtra("code", orderCode);
                    // The amount is the formatted text shown in tv_order_price, not the raw float.
                    intent.putExtra("amount", tv_order_price.getText());
                    startActivity(intent);
                    finish();
                } else if (code == 0) {
                    ToastUtils.showToast(context, "订单生成失败");
                } else if (code == 2) {
                    // Example: the first two code-2 replies only show a toast while failCnt goes
                    // 0→1→2. The third disables the pay button and starts the countdown.
                    if (failCnt < 2) {
                        ToastUtils.showToast(context, "闪购进行中,请稍后再试!");
                        failCnt++;
                    } else {
                        tv_go_pay.setEnabled(false);
                        // This is a message with what 0 and arg1 10, and sendToTarget delivers it
                        // to the handler without delay.
                        Message msg = handler.obtainMessage(0, 10, 0);
                        msg.sendToTarget();
                    }
                }
            }

            @Override
            public void onFail(JSONObject error) {
                // The server's errorInfo is shown and the screen stays open for another attempt.
                Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
