/*
 * Shows the payment screen for either the deposit or the remaining balance of an order, chosen by
 * the PAY_TITLE extra. onCreate reads the extras, initView switches layouts and sets feeType, and
 * initData fills amounts either from the ORDER_OBJECT JSON passed in (deposit) or from a server
 * request for the balance. The delivery address comes from the user's default address, the order's
 * consignee, or an AddressSelEvent received over EventBus, and invoice choices arrive as
 * InvoiceEvent and are saved remotely. Tapping pay needs an addressId other than -1, submits the
 * fee through payFeeHttp and hands off to PayModeOneActivity.
 */
package com.alroza.jmall.activities.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.personal.AddressManageActivity;
import com.alroza.jmall.entities.event.AddressSelEvent;
import com.alroza.jmall.entities.event.InvoiceEvent;
import com.alroza.jmall.utils.ApiDataMemberAndItem;
import com.alroza.jmall.utils.ApiDataOrder;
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

public class PayMoneyActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout lay_front, lay_payMent, lay_bottom_payMent;
    private TextView btn_toPay;
    private LinearLayout ll_add_address, ll_address;
    private LinearLayout ll_comunt_earnest, ll_comunt_payment;
    private TextView tv_money_all, tv_money_rest, tv_money_earnest;
    private TextView tv_title_earnest, tv_name_payment, tv_ware_describe;
    private TextView rest_amount;
    private ImageView img_ware_url;
    public static final String FRONT_MONEY = "FRONT_MONEY"; //支付定金
    public static final String FINAL_PAYMENT = "FINAL_PAYMENT"; //支付尾款
    /**
     * Extra key whose value should be FRONT_MONEY or FINAL_PAYMENT; initView switches on it and
     * initData compares it with equals, so it must be set before this activity starts.
     */
    public static final String PAY_TITLE = "PAY_TITLE";
    public static final String ORDER_NO = "order_NO"; //线上订单号
    public static final String ORDER_OBJECT = "order_object"; //订单详情数组对象（目前只是用在定金支付，尾款支付不用）
    private int contentType;
    private String orderNO;
    /**
     * Any value other than -1 lets the pay button proceed; setAddressViewData stores the address
     * id and setRestAddressView stores 1.
     */
    private int addressId = -1; //订单里收获地址的ID
    private String TITLE; //用于标示支付定金/尾款
    /**
     * "1" for deposit and "2" for final payment, set in initView and sent to payFeeHttp; it stays
     * empty if TITLE matches neither constant.
     */
    private String feeType = "";
    private Context mContext;
    /**
     * totalAmount is what payFeeHttp charges: in deposit mode the sum of all fee rows, in final
     * mode fontAmount + endAmount + rewardAmount until generateOrder replaces it with endAmount.
     * The other three hold the feeList amounts of fee types 1, 2 and 3.
     */
    double totalAmount = 0d;
    double fontAmount = 0d;
    double endAmount = 0d;
    double rewardAmount = 0d;

    private ImageView img_Invoice;
    private RelativeLayout rl_invoice;
    private TextView tv_receipt;
    /**
     * 1 when the InvoiceEvent carried type 1 (a title), 2 when it carried type 2 (a company name);
     * sent with updateReceiptInfo.
     */
    private int invoiceType;
    private int titleType;
    private String title;
    private int isReceipt = 0; //0无发票，1有发票

    private int type;

    /**
     * Item name from the deposit JSON or the balance itemInfo; toInvoice forwards it to
     * InvoiceActivity.
     */
    private String itemName;
    /**
     * Only forwarded unchanged to PayModeOneActivity under order_code_base.
     */
    private String mOrderCode;  //OTOorderCode
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Registered here and unregistered in onDestroy, so address and invoice events posted by
        // the screens this one opens reach it while it is alive.
        EventBus.getDefault().register(mContext);
        setContentLayout(R.layout.activity_paymoney);
        // TITLE must be read before initView, which switches on it.
        TITLE = getIntent().getStringExtra(PAY_TITLE);
        orderNO = getIntent().getStringExtra(ORDER_NO); //OTO订单流水号
        mOrderCode = getIntent().getStringExtra("order_code_base"); //OTO订单编号
        // initView runs first because initData and its callbacks write to the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mContext);
    }

    /**
     * Delivered on the main thread because setAddressViewData changes views; the selected address
     * is also sent to the server through setAddressViewData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddressSelectEvent(AddressSelEvent event) {
        JSONObject address = event.getData();
        LogUtil.i("selectAddress >>>>>> " + address.toString());
        setAddressViewData(address);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvoiceEvent(InvoiceEvent event){
        String receiptTitle = "";
        if(event.getType() == 1){
            receiptTitle = event.getTitle();
            tv_receipt.setText(event.getTitle());
            invoiceType = 1;
        }else if(event.getType() == 2){
            receiptTitle = event.getCompany();
            tv_receipt.setText(event.getCompany());
            invoiceType = 2;
        }
        isReceipt = 1;
        String token = SharePrefUtil.getString(mContext, "token", "");
        ApiDataOrder.getInstance().updateReceiptInfo(token, isReceipt, orderNO, receiptTitle, invoiceType, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject responseObj = new JSONObject(result);
                    // A null or missing error field means success; otherwise the server's
                    // errorInfo is shown as a toast.
                    if(responseObj.isNull("error")){
                        if(responseObj.optBoolean("response")){
                           LogUtil.i("支付定金  修改发票信息  成功");
                        } else {
                            LogUtil.i("支付定金  修改发票信息  成功");
                        }
                    } else {
                        Toast.makeText(mContext, responseObj.optJSONObject("error").optString("errorInfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取用户默认收货地址
    private void getDefaultAddress(){
        // The dialog is dismissed in onFinished so it closes whether the request succeeds or
        // fails.
        final LoadingDialog loading = new LoadingDialog();
        loading.show(getSupportFragmentManager(), "address_default");
        String token = SharePrefUtil.getString(mContext, "token", "");
        ApiDataMemberAndItem.getInstance().addressDefaultHttp(token, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // Only a reply with no error and a non-null response fills the address;
                    // otherwise the add-address prompt stays and addressId keeps its value.
                    if(object.isNull("error")){
                        if(!object.isNull("response")){
                            JSONObject responseObj = object.optJSONObject("response");
                            setAddressViewData(responseObj);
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
     * Swaps the add prompt for the address card, joins province, city, country and address into
     * one line and stores the id. It then calls updateAddressHttp, so every default or selected
     * address is written to order orderNO on the server.
     */
    private void setAddressViewData(JSONObject address){
        ll_add_address.setVisibility(View.GONE);
        ll_address.setVisibility(View.VISIBLE);
        TextView tv_name = (TextView) ll_address.findViewById(R.id.tv_name);
        tv_name.setText("收货人: " + address.optString("name"));
        TextView tv_mobile = (TextView) ll_address.findViewById(R.id.tv_mobile);
        tv_mobile.setText(address.optString("mobile"));
        TextView tv_address = (TextView) ll_address.findViewById(R.id.tv_address);
        tv_address.setText("收货地址: "+address.optString("province")
                +address.optString("city") + address.optString("country") + address.optString("address"));
        addressId = address.optInt("id");
        updateAddressHttp(addressId);
        LogUtil.i("一对一 addressId ： " + addressId);
    }

    /**
     * Looks up the views, wires the clicks, and uses TITLE to show either the deposit layout or
     * the final-payment layout with its bottom bar.
     */
    private void initView(){
        ll_add_address = (LinearLayout) findViewById(R.id.ll_add_address);
        ll_add_address.setOnClickListener(this);
        ll_address = (LinearLayout) findViewById(R.id.ll_address_detail);
        ll_address.setOnClickListener(this);
        ll_comunt_earnest = (LinearLayout) findViewById(R.id.ll_container_amount_earnest);
        ll_comunt_payment = (LinearLayout) findViewById(R.id.ll_container_amount_payment);

        tv_money_all = (TextView) findViewById(R.id.tv_money_all);
        tv_money_rest = (TextView) findViewById(R.id.tv_money_rest);
        tv_money_earnest = (TextView) findViewById(R.id.tv_money_earnest);

        tv_title_earnest = (TextView) findViewById(R.id.tv_title_earnest);
        img_ware_url = (ImageView) findViewById(R.id.img_ware_url);
        tv_name_payment = (TextView) findViewById(R.id.tv_name_payment);
        tv_ware_describe = (TextView) findViewById(R.id.tv_ware_describe);

        rl_invoice = (RelativeLayout) findViewById(R.id.rl_invoice);
        rl_invoice.setOnClickListener(this);
        tv_receipt = (TextView) findViewById(R.id.tv_receipt);
        img_Invoice = (ImageView) findViewById(R.id.img_Invoice);

        lay_front = (LinearLayout) findViewById(R.id.lay_earnest);
        lay_payMent = (LinearLayout) findViewById(R.id.lay_final_payment);
        lay_bottom_payMent = (LinearLayout) findViewById(R.id.lay_bottom_payment);
        btn_toPay = (TextView) findViewById(R.id.btn_toPay);
        btn_toPay.setOnClickListener(this);

        // A TITLE other than the two constants leaves all three layouts as inflated and feeType
        // empty.
        switch (TITLE){
            case FRONT_MONEY:
                setTitle("支付定金");
                lay_front.setVisibility(View.VISIBLE);
                lay_payMent.setVisibility(View.GONE);
                lay_bottom_payMent.setVisibility(View.GONE);
                feeType = "1";
                break;
            case FINAL_PAYMENT:
                setTitle("支付尾款");
                lay_front.setVisibility(View.GONE);
                lay_payMent.setVisibility(View.VISIBLE);
                lay_bottom_payMent.setVisibility(View.VISIBLE);
                feeType = "2";
                break;
        }
    }

    /**
     * Deposit mode loads the default address and builds the fee rows from the ORDER_OBJECT extra;
     * final-payment mode fetches the balance first.
     */
    private void initData(){
        // Final payment skips this here because the balance reply may already carry a consignee;
        // onOk asks for the default only when it does not.
        if(!TITLE.equals(FINAL_PAYMENT)){
            getDefaultAddress();
        }
        String token = SharePrefUtil.getString(this,"token","");
        if (TITLE.equals(FRONT_MONEY)){
            String dataStr = getIntent().getStringExtra(ORDER_OBJECT);
            try {
                JSONObject object = new JSONObject(dataStr);
                setViewEarnest(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if(TITLE.equals(FINAL_PAYMENT)){
            final LoadingDialog loadingDialog = new LoadingDialog();
            loadingDialog.show(getSupportFragmentManager(), "pay_rest_money");
            ApiDataOrder.getInstance().getTheRestMoney(orderNO, token, new HttpCallBack() {
                @Override
                public void onFail(JSONObject error) {
                    // A failure is only logged, so the amounts stay at zero and no address is
                    // loaded.
                    LogUtil.i("获取尾款失败--->>>" +error);
                }

                @Override
                public void onOk(JSONObject result) throws JSONException {
                    LogUtil.i("获取尾款成功 --->>>" + result);
                    // orderNO is replaced before getDefaultAddress runs, so the address update and
                    // later payFeeHttp use the server's orderNo.
                    orderNO = result.optString("orderNo");
                    setViewPayment(result);
                    if(result.isNull("consignee")){
                        getDefaultAddress();
                    }
                }
                @Override
                public void onFinished() {
                    super.onFinished();
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends the address id for the current orderNO; the reply is only logged and a failure does
     * not reset addressId.
     */
    private void updateAddressHttp(int address){
        String token = SharePrefUtil.getString(mContext, "token", "");
        ApiDataOrder.getInstance().updateConsigneeInfo(token, address, orderNO, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("一对一 修改收货地址 success ： " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.isNull("error")) {
                        LogUtil.i("一对一 修改收货地址 success ： " + object.optJSONObject("response"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Adds one row per feeList entry showing feeTypeValue and payAmount, and adds each amount to
     * totalAmount. For example amounts "100" and "50.5" give 150.5, shown through
     * FormatMoneyUtils. feeList must be present and each payAmount numeric, or the loop throws.
     */
    private void setViewEarnest(JSONObject result){
        LogUtil.i("支付定金  页面传值 ： " + result.toString());
        x.image().bind(img_ware_url, result.optString("picFilePath"), OptionUtils.getCommonOption());
        itemName = result.optString("itemName");
        tv_title_earnest.setText(result.optString("itemName"));
        JSONArray feeArray = result.optJSONArray("feeList");

        for (int i = 0; i <feeArray.length() ; i++) {
            JSONObject feeObj = feeArray.optJSONObject(i);
            // Inflated with attachToRoot false and then added explicitly, so each row gets the
            // container's layout params.
            View comuntView = LayoutInflater.from(mContext).inflate(R.layout.text_info_two_oto, ll_comunt_earnest, false);
            TextView tv_title = (TextView) comuntView.findViewById(R.id.id_text);
            TextView tv_price = (TextView) comuntView.findViewById(R.id.id_price);
            tv_title.setText(feeObj.optString("feeTypeValue"));
            tv_price.setText(feeObj.optString("payAmount"));
            totalAmount += Double.valueOf(feeObj.optString("payAmount"));
            ll_comunt_earnest.addView(comuntView);
        }
        tv_money_all.setText("￥" + FormatMoneyUtils.getDecimalFormat(totalAmount));
    }

    private void setViewPayment(JSONObject object){
        // Each section is filled only when its key is non-null, so absent parts keep the layout's
        // defaults.
        if(!object.isNull("consignee")) {
            JSONObject consigneeObj = object.optJSONObject("consignee");
            setRestAddressView(consigneeObj);
        }
        if(!object.isNull("itemInfo")) {
            JSONObject itemInfo = object.optJSONObject("itemInfo");
            setItemInfoData(itemInfo);
        }
        if(!object.isNull("receipt")) {
            JSONObject receipt = object.optJSONObject("receipt");
            setReceiptViewData(receipt);
        }
        if(!object.isNull("feeList")) {
            JSONArray feeArray = object.optJSONArray("feeList");
            setFeeViewData(feeArray);
        }
    }

    //处理收费项
    private void setFeeViewData(JSONArray feeArray){
        // Picks amounts by feeType: 1 into fontAmount, 2 into endAmount, 3 into rewardAmount;
        // other types are ignored and a repeated type keeps the last value. For example 1→200,
        // 2→800, 3→50 shows a total of 1050, a balance of 800 and a deposit of 200.
        for (int i = 0; i <feeArray.length() ; i++) {
            JSONObject feeObj = feeArray.optJSONObject(i);
            String feeType = feeObj.optString("feeType");
            String payAmount = feeObj.optString("payAmount");
            if(feeType.equals("1")){
                fontAmount = Double.parseDouble(payAmount);
            } else if(feeType.equals("2")){
                endAmount = Double.parseDouble(payAmount);
            } else if(feeType.equals("3")){
                rewardAmount = Double.parseDouble(payAmount);
            }
        }
        totalAmount = fontAmount + endAmount + rewardAmount; //全款加前款加尾款

        tv_money_all.setText("￥" + FormatMoneyUtils.getDecimalFormat(totalAmount)); //全款 前款 +尾款
        tv_money_rest.setText("￥" + FormatMoneyUtils.getDecimalFormat(endAmount)); //尾款
        tv_money_earnest.setText("￥" + FormatMoneyUtils.getDecimalFormat(fontAmount)); //定金
    }

    //处理商品数据
    private void setItemInfoData(JSONObject itemInfo){
        String imagePath = itemInfo.optString("imagePath");
        // itemName is overwritten here so the invoice screen receives the final-payment item name.
        itemName = itemInfo.optString("itemName");
        String remark = itemInfo.optString("remark");
        x.image().bind(img_ware_url, imagePath, OptionUtils.getCommonOption());
        tv_name_payment.setText(itemName);
        tv_ware_describe.setText(remark);
    }

    //处理发票数据
    private void setReceiptViewData(JSONObject object){
        // titleType 1 shows the fixed personal label, 2 shows the title field, and any other or
        // missing value shows the none label.
        if(!object.isNull("titleType")){
            int titleTypt = object.optInt("titleType");
            if(titleTypt == 1){
                tv_receipt.setText("个人");
            } else if(titleTypt == 2){
                tv_receipt.setText(object.optString("title"));
            } else {
                tv_receipt.setText("无");
            }
        } else {
            tv_receipt.setText("无");
        }
    }

    /**
     * Fills the same card as setAddressViewData but from the consignee fields provinceName,
     * cityName and countyName. It sends nothing to the server and sets addressId to 1 so the pay
     * check passes.
     */
    private void setRestAddressView(JSONObject consigneeObj){
        ll_add_address.setVisibility(View.GONE);
        ll_address.setVisibility(View.VISIBLE);
        TextView tv_name = (TextView) ll_address.findViewById(R.id.tv_name);
        tv_name.setText("收货人: " + consigneeObj.optString("name"));
        TextView tv_mobile = (TextView) ll_address.findViewById(R.id.tv_mobile);
        tv_mobile.setText(consigneeObj.optString("mobile"));
        TextView tv_address = (TextView) ll_address.findViewById(R.id.tv_address);
        tv_address.setText("收货地址: "+consigneeObj.optString("provinceName")
                +consigneeObj.optString("cityName") + consigneeObj.optString("countyName") + consigneeObj.optString("address"));
        addressId = 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both the empty prompt and the filled card open AddressManageActivity with the
            // selection action; the choice comes back as an AddressSelEvent.
            case R.id.ll_add_address: //没有收货地址时
            case R.id.ll_address_detail: //改变收货地址
                Intent intent = new Intent(this, AddressManageActivity.class);
                intent.setAction("action_sel_address");
                startActivity(intent);
                break;
            case R.id.btn_toPay:
                // -1 means none of the address paths has set an address yet, so payment is
                // refused.
                if(addressId == -1){
                    ToastUtils.showToast(mContext, "请选择收货地址");
                } else {
                    generateOrder();
                }
                break;
            case R.id.rl_invoice:
                toInvoice();
                break;
        }
    }

    //生成订单
    private void generateOrder(){
        String token = SharePrefUtil.getString(this,"token","");
        String orderData = orderNO;
        // In final-payment mode only the balance is charged, so totalAmount becomes endAmount;
        // with 200 + 800 + 50 it drops from 1050 to 800, and that value is also passed on as
        // amount.
        if(TITLE.equals(PayMoneyActivity.FINAL_PAYMENT)){
            totalAmount = endAmount;
        }
        ApiDataOrder.getInstance().payFeeHttp(token, feeType, orderData, totalAmount , new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
               LogUtil.d("生成订单>>>>" + result);
                // feeNo from the reply becomes the code extra; this screen then finishes so going
                // back skips it.
                String orderCode = result.optString("feeNo");
                Intent intent=new Intent(mContext, PayModeOneActivity.class);
                switch (TITLE){
                    case PayMoneyActivity.FRONT_MONEY:
                        intent.putExtra("title_payMoney", "FRONT_MONEY");
                        break;
                    case PayMoneyActivity.FINAL_PAYMENT:
                        intent.putExtra("title_payMoney", "FINAL_PAYMENT");
                        break;
                }
                intent.putExtra("from_where", "oto_order");
                intent.putExtra("code", orderCode);
                intent.putExtra("order_code_base", mOrderCode);
                intent.putExtra("amount", String.valueOf(totalAmount));
                startActivity(intent);
                PayMoneyActivity.this.finish();
            }

            @Override
            public void onFail(JSONObject error) {
                LogUtil.i("生成订单失败");
                // The server's errorInfo is shown and the screen stays open, so the user can
                // retry.
                Toast.makeText(mContext, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Passes the item name wrapped in a one-element JSON array under the name extra; the chosen
     * invoice returns as an InvoiceEvent handled by onInvoiceEvent.
     */
    private void toInvoice(){
        Intent intentInvoice = new Intent(this, InvoiceActivity.class);
        JSONArray nameArray = new JSONArray();
        nameArray.put(itemName);
        intentInvoice.putExtra("name", nameArray.toString());
        startActivity(intentInvoice);
    }

}
