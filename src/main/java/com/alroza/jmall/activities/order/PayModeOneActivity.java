/*
 * Builds a cashier screen that lists payment modes for one order and starts the chosen payment.
 * onCreate reads the order code, amount and title key from the launching intent, then initView
 * shows the heading and amount and asks the server which gateways are enabled. The gateways that
 * are recognised are sorted and shown in a RecyclerView behind a fixed offline-transfer row. A
 * click on a row calls one of the getOrderInfoTo* methods, which request payment data for the
 * order and pass it to the matching payment helper. The BIZTYPE chosen from the title key, the
 * token and both order codes are shared by all of these requests.
 */
package com.alroza.jmall.activities.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.entities.alipay.AlipayMent;
import com.alroza.jmall.entities.baiduwalletpay.WalletPayment;
import com.alroza.jmall.entities.wechatpay.WeChatPayment;
import com.alroza.jmall.fred.ui.product.pay.OutlinePayActivity;
import com.alroza.jmall.fred.utils.OperationUtils;
import com.alroza.jmall.utils.ApiDataHomeBase;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.utils.ToastUtils;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.xutils.common.util.LogUtil;

import rx.functions.Action1;

/**
 * Cashier activity; it must be started with the extras read in onCreate.
 */
public class PayModeOneActivity extends BaseActivity {

    private TextView tv_payMode;
    private TextView tv_money;
    private String orderCode;
    /**
     * Optional second order code from the "order_code_base" extra; when it is non-empty, the
     * Alipay, Baidu and WeChat paths hand it to the payment helpers in place of orderCode.
     */
    private String mOrderCode;
    private int orderType;
    /**
     * Set in onCreate to the latest created instance, so other code can reach the running cashier
     * statically.
     */
    public static PayModeOneActivity instance = null;
    /**
     * Gateway keys compared with the "gateway" field of the pay-mode response and sent back with
     * each order-info request.
     */
    private static final String ALIPAY_GATEWAY = "aliPayApp";
    private static final String WXPAY_GATEWAY = "wxPayApp";
    private static final String BAIDU_GATEWAY = "baiduPayApp";
    private static final int TRADETYPE = 4;
    private static final String SOURCESYSTEM = "jm_imall";
    /**
     * Recomputed before each online payment request: "1" for the PAY_SOPPING title key, "2" for
     * any other key.
     */
    private String BIZTYPE = "";
    private static final String BIZTYPE_ONE = "1";
    private static final String BIZTYPE_TWO = "2";
    private String token;
    private Double amount;
    private String TITLE;
    private LoadingDialog loadingDialog = new LoadingDialog();
    private RecyclerView payModeRv;

    /**
     * Rows of the pay-mode list; OUTLINE_PAY is added locally, and the other three come from
     * server gateways.
     */
    enum PayMode {
        /**********************************************************************
         ************************************枚举类型***************************
         **********************************************************************/
        ALI_PAY,
        WX_PAY,
        OUTLINE_PAY,BAIDU_PAY
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_paymode_1);
        instance = this;
        // The intent must carry "title_payMoney", or toString() on a null throws here; its value
        // also sets BIZTYPE later.
        TITLE = getIntent().getStringExtra("title_payMoney").toString().trim();
        token = SharePrefUtil.getString(this, "token", "");
        // "amount" must be a numeric string, or Double.valueOf throws; e.g. "99.5" gives 99.5.
        amount = Double.valueOf(getIntent().getStringExtra("amount"));
        orderCode = getIntent().getStringExtra("code");
        mOrderCode = getIntent().getStringExtra("order_code_base");
        initView();
    }

    private void initView() {
        setTitle(R.string.cashier);
        tv_payMode = (TextView) findViewById(R.id.tv_title_payMode);
        // Title keys other than these three leave the heading label unchanged.
        switch (TITLE) {
            case "FRONT_MONEY":
                tv_payMode.setText("支付定金");
                break;
            case "FINAL_PAYMENT":
                tv_payMode.setText("支付尾款");
                break;
            case "PAY_SOPPING":
                tv_payMode.setText("订单金额");
                break;
        }
        tv_money = (TextView) findViewById(R.id.tv_money_payMode);
        tv_money.setText("￥" + FormatMoneyUtils.getDecimalFormat(amount));

        payModeRv = (RecyclerView) findViewById(R.id.pay_mode_rv);
        payModeRv.setLayoutManager(new LinearLayoutManager(this));


        // The pay-mode list comes back asynchronously; rows appear only once this callback has
        // built the adapter.
        ApiDataHomeBase.getInstance().getPayMode(token, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                List<PayItem> payItems = new ArrayList<>();
                try {
                    JSONObject obj = JSON.parseObject(result);
                    // A response without an "error" field is treated as success, and its
                    // "response" array lists the enabled gateways.
                    if (obj.get("error") == null) {
                        JSONArray ary = obj.getJSONArray("response");
                        // Entries whose gateway matches none of the three keys are skipped, so
                        // unknown gateways never appear in the list.
                        for (Object aryObj : ary) {
                            JSONObject payObj = (JSONObject) aryObj;
                            String gateWay = payObj.getString("gateway");
                            if (ALIPAY_GATEWAY.equals(gateWay)) {
                                payItems.add(new PayItem(PayMode.ALI_PAY,payObj.getIntValue("indexNo")));
                            } else if (WXPAY_GATEWAY.equals(gateWay)) {
                                payItems.add(new PayItem(PayMode.WX_PAY,payObj.getIntValue("indexNo")));
                            } else if (BAIDU_GATEWAY.equals(gateWay)) {
                                payItems.add(new PayItem(PayMode.BAIDU_PAY,payObj.getIntValue("indexNo")));
                            }
                        }
                    } else {
                        // On a server error only a toast is shown, and payItems stays empty, so no
                        // adapter is set.
                        String error = obj.getJSONObject("error").getString("errorInfo");
                        ToastUtils.showToast(PayModeOneActivity.this, error);
                    }
                } catch (Exception e) {

                }

                // If nothing usable came back, the list gets no adapter at all, so even the
                // offline row is hidden.
                if (!payItems.isEmpty()) {
                    Collections.sort(payItems, new Comparator<PayItem>() {
                        @Override
                        public int compare(PayItem lhs, PayItem rhs) {
                            // Ascending by indexNo: e.g. aliPayApp with 2 and wxPayApp with 1 sort
                            // as WX_PAY, ALI_PAY.
                            return lhs.position - rhs.position;
                        }
                    });
                    // OUTLINE_PAY is always put first, ahead of the sorted gateways, so the
                    // example above becomes [OUTLINE_PAY, WX_PAY, ALI_PAY].
                    List<PayMode> payModes = new ArrayList<>();
                    payModes.add(PayMode.OUTLINE_PAY);
                    for(PayItem payItem:payItems) {
                        payModes.add(payItem.payMode);
                    }
                    // Replaces any previous adapter with one built from the ordered modes.
                    payModeRv.setAdapter(new PayModeAdapter(PayModeOneActivity.this, payModes));
                }
            }
        });
    }
    /**
     * Pairs a recognised gateway with its server "indexNo", which is used only as the sort key.
     */
    class PayItem {
        PayMode payMode;
       int position;

        public PayItem(PayMode payMode, int position) {
            this.payMode = payMode;
            this.position = position;
        }
    }
    /**
     * Binds each PayMode to a row and starts that mode's payment when its row is clicked.
     */
    class PayModeAdapter extends RecyclerView.Adapter<PayModeAdapter.ViewHolder> {

        private Context mContext;
        private List<PayMode> mPayModes;
        /**
         * View types: row index 1, the first server gateway, is wrapped in a title layout; every
         * other row uses the plain layout.
         */
        private final int NORMAL_PAY_MODE = 0;
        private final int TITLE_PAY_MODE = 1;

        public PayModeAdapter(Context context, List<PayMode> payModes) {
            this.mContext = context;
            // A null list is replaced with an empty one, so getItemCount never fails.
            this.mPayModes = payModes == null ? new ArrayList<PayMode>() : payModes;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The plain row is always inflated; for the title type it is nested inside the title
            // LinearLayout instead of being the root.
            View payModeView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_mode_normal, parent, false);
            View itemView = null;
            if (viewType == NORMAL_PAY_MODE) {
                itemView = payModeView;
            } else {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_pay_mode_title, parent, false);
                ((LinearLayout) itemView).addView(payModeView);
            }
            // The holder keeps the root for RecyclerView and the inner row for clicks and binding,
            // so a click on the title part starts nothing.
            ViewHolder viewHolder = new ViewHolder(itemView, payModeView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final PayMode payMode = mPayModes.get(position);

            // Clicks go through OperationUtils.debounceClick() before reaching the switch on this
            // row's mode.
            RxView.clicks(holder.payModeView).compose(OperationUtils.<Void>debounceClick()).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    switch (payMode) {
                        case ALI_PAY:
                            //跳转支付宝回调
                            getOrderInfoToAliPay(orderCode, amount);
                            break;
                        case WX_PAY:
                            // Only the WeChat path shows the loading dialog here;
                            // getOrderInfoToWxPay dismisses it when no order object arrives or the
                            // request fails.
                            loadingDialog.show(getSupportFragmentManager(), "pay");
                            getOrderInfoToWxPay(orderCode, amount);
                            break;
                        case BAIDU_PAY:
                            //跳转百度钱包
                            getOrderInfoToBaiduPay(orderCode, amount);
                            break;
                        case OUTLINE_PAY:
                            //线下汇款
                            getOrderInfoToOutlinePay(orderCode, amount);
                            break;
                    }
                }
            });

            // Sets the icon, name and description for the mode; the offline row uses fixed text
            // rather than string resources.
            switch (payMode) {
                case ALI_PAY:
                    holder.payModeIcIv.setImageResource(R.mipmap.icon_alipay_pay);
                    holder.payModeNameTv.setText(R.string.alipay);
                    holder.payModeDescriptionTv.setText(R.string.alipay_safety);
                    break;
                case WX_PAY:
                    holder.payModeIcIv.setImageResource(R.mipmap.icon_wechat_pay);
                    holder.payModeNameTv.setText(R.string.weixin_pay);
                    holder.payModeDescriptionTv.setText(R.string.weixin_pay_safety);
                    break;
                case BAIDU_PAY:
                    holder.payModeIcIv.setImageResource(R.mipmap.icon_baidu_pay);
                    holder.payModeNameTv.setText(R.string.baidu_wallet);
                    holder.payModeDescriptionTv.setText(R.string.baidu_wallet_safety);
                    break;
                case OUTLINE_PAY:
                    holder.payModeIcIv.setImageResource(R.mipmap.icon_baidu_pay);
                    holder.payModeNameTv.setText("企业汇款");
                    holder.payModeDescriptionTv.setText("企业线下对公转账");
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mPayModes.size();
        }

        @Override
        public int getItemViewType(int position) {
            // With OUTLINE_PAY at index 0, index 1 holds the first gateway in indexNo order, e.g.
            // WX_PAY in the example above.
            return position == 1 ? TITLE_PAY_MODE : NORMAL_PAY_MODE;
        }

        /**
         * payModeView is the inner row that holds the icon and text views, whichever root layout
         * was used.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private View payModeView;
            private ImageView payModeIcIv;
            private TextView payModeNameTv;
            private TextView payModeDescriptionTv;

            public ViewHolder(View itemView, View payModeView) {
                super(itemView);
                this.payModeView = payModeView;
                this.payModeIcIv = (ImageView) payModeView.findViewById(R.id.pay_mode_ic_iv);
                this.payModeNameTv = (TextView) payModeView.findViewById(R.id.pay_mode_name_tv);
                this.payModeDescriptionTv = (TextView) payModeView.findViewById(R.id.pay_mode_description_tv);
            }
        }
    }

    /**
     * 获取订单信息跳转至 AliPay
     *
     * @param code
     * @param amount
     */
    private void getOrderInfoToAliPay(final String code, final double amount) {
        // Same BIZTYPE rule as the Baidu and WeChat methods: PAY_SOPPING gives "1", FRONT_MONEY or
        // FINAL_PAYMENT give "2".
        if (TITLE.equals("PAY_SOPPING")) {
            BIZTYPE = BIZTYPE_ONE;
        } else {
            BIZTYPE = BIZTYPE_TWO;
        }
        // Requests the signed order string for the order with the fixed SOURCESYSTEM and TRADETYPE
        // values.
        ApiDataHomeBase.getInstance().getAliPayOrderInfo(code, BIZTYPE, ALIPAY_GATEWAY, SOURCESYSTEM, amount, TRADETYPE, token, new HttpCallBack() {
            @Override
            public void onOk(org.json.JSONObject result) throws JSONException {
                LogUtil.i("======== >" + result);
                // A response without a "data" key is ignored silently; no toast or payment
                // follows.
                if (result.has("data")) {
                    String orderInfo = result.optString("data");

                    // optString can return the text "null" for a JSON null, so that literal is
                    // rejected alongside an empty string.
                    if (!TextUtils.isEmpty(orderInfo) && !orderInfo.equals("null")) {
                        if (!TextUtils.isEmpty(code)) {
                            // mOrderCode wins over code when present; with an empty code neither
                            // branch runs and nothing happens.
                            if(!TextUtils.isEmpty(mOrderCode)) {
                                AlipayMent aliPayment = new AlipayMent(PayModeOneActivity.this, orderInfo
                                        , mOrderCode, orderType);
                                aliPayment.pay();
                            } else {
                                AlipayMent aliPayment = new AlipayMent(PayModeOneActivity.this, orderInfo
                                        , code, orderType);
                                aliPayment.pay();
                            }
                        }
                    } else {
                        // When "data" is empty or "null", the server's "msg" is shown if there is
                        // one.
                        if (result.has("msg")) {
                            Toast.makeText(PayModeOneActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFail(org.json.JSONObject error) {
                // Any failed request shows the same generic failure toast, whatever the error
                // says.
                Toast.makeText(PayModeOneActivity.this, "支付失败", Toast.LENGTH_LONG).show();
            }
        });
    }

    //线下汇款
    private void getOrderInfoToOutlinePay(String code, double amount) {
        // Opens the offline-transfer screen with the raw code and the amount as text, e.g. 100.0
        // becomes "100.0".
        OutlinePayActivity.start(this, code, String.valueOf(amount));
    }

    /**
     * Like the Alipay path, but "data" must be a JSON object holding an "orderInfo" string.
     */
    private void getOrderInfoToBaiduPay(final String code, final double amount) {
        if (TITLE.equals("PAY_SOPPING")) {
            BIZTYPE = BIZTYPE_ONE;
        } else {
            BIZTYPE = BIZTYPE_TWO;
        }
        ApiDataHomeBase.getInstance().getBaiduPayOrderInfo(code, BIZTYPE, BAIDU_GATEWAY, SOURCESYSTEM,
                amount, TRADETYPE, token, new HttpCallBack() {
                    @Override
                    public void onOk(org.json.JSONObject result) throws JSONException {
                        org.json.JSONObject data = null;
                        if (result.has("data")) {
                            data = result.optJSONObject("data");
                        }
                        // A non-object or missing "data" leads to the "msg" toast; an object
                        // without "orderInfo" does nothing.
                        if (data != null) {
                            String orderInfo = data.optString("orderInfo");
                            if (!TextUtils.isEmpty(orderInfo) && !TextUtils.isEmpty(code)) {
                                // The chosen code is given to WalletPayment, and orderInfo is
                                // passed separately to realPay.
                                if(!TextUtils.isEmpty(mOrderCode)) {
                                    WalletPayment walletpayment = new WalletPayment(PayModeOneActivity.this, mOrderCode, orderType);
                                    walletpayment.realPay(orderInfo);
                                } else {
                                    WalletPayment walletpayment = new WalletPayment(PayModeOneActivity.this, code, orderType);
                                    walletpayment.realPay(orderInfo);
                                }
                            }
                        } else {
                            if (result.has("msg")) {
                                Toast.makeText(PayModeOneActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                    @Override
                    public void onFail(org.json.JSONObject error) {
                        Toast.makeText(PayModeOneActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * 获取订单信息 wechat 链接
     */
    private void getOrderInfoToWxPay(final String code, final double amount) {
        // Called after the click handler shows loadingDialog, which must be dismissed on every
        // path that does not reach WeChatPayment.
        if (TITLE.equals("PAY_SOPPING")) {
            BIZTYPE = BIZTYPE_ONE;
        } else {
            BIZTYPE = BIZTYPE_TWO;
        }
        ApiDataHomeBase.getInstance().getWxPayOrderInfo(code, BIZTYPE, WXPAY_GATEWAY, SOURCESYSTEM
                , amount, TRADETYPE, token, new HttpCallBack() {
                    @Override
                    public void onOk(org.json.JSONObject result) throws JSONException {
                        // Dismisses the dialog whenever "data" is missing or not an object,
                        // covering both the silent and the "msg" outcomes below.
                        if (result.optJSONObject("data") == null) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                        if (result.has("data")) {
                            org.json.JSONObject orderInfo = result.optJSONObject("data");
                            // The whole "data" object, not a string, goes to WeChatPayment
                            // together with the still-showing dialog.
                            if (orderInfo != null) {
                                //链接地址
                                if(!TextUtils.isEmpty(mOrderCode)) {
                                    WeChatPayment weChatPayment = new WeChatPayment(PayModeOneActivity.this, orderInfo
                                            , loadingDialog);
                                    // The order code and type are saved in preferences before
                                    // gotoWechatPay is called, so they are stored when the payment
                                    // starts.
                                    SharePrefUtil.saveString(PayModeOneActivity.this, "orderCode", mOrderCode);
                                    SharePrefUtil.saveInt(PayModeOneActivity.this, "orderType", orderType);
                                    weChatPayment.gotoWechatPay();
                                } else {
                                    WeChatPayment weChatPayment = new WeChatPayment(PayModeOneActivity.this, orderInfo
                                            , loadingDialog);
                                    SharePrefUtil.saveString(PayModeOneActivity.this, "orderCode", code);
                                    SharePrefUtil.saveInt(PayModeOneActivity.this, "orderType", orderType);
                                    weChatPayment.gotoWechatPay();

                                }
                            } else {
                                if (result.has("msg")) {
                                    Toast.makeText(PayModeOneActivity.this, result.optString("msg"), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(org.json.JSONObject error) {
                        // The dialog is closed before the failure toast so it is not left on
                        // screen after a failed request.
                        loadingDialog.dismissAllowingStateLoss();
                        Toast.makeText(PayModeOneActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    }
                });
    }
}
