/*
 * Displays the detail page of an order that has not been paid, and lets the user cancel it, pay
 * for it or open a chat about it. onCreate reads the saved token and the order code and origin
 * from the intent, binds the views, then asks ApiDataOrder for the order detail.
 * setPaymentViewData turns the JSON result into the status, consignee, receipt fragment, amounts,
 * product rows and time labels, then wires the action buttons. It also stores orderType,
 * totalAmount and the seller fields, which the click handlers read later. Cancelling asks for
 * confirmation, calls the cancel API, posts an EventBus event chosen by the page the user came
 * from, then finishes.
 */
package com.alroza.jmall.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.ChatUnEmActivity;
import com.alroza.jmall.entities.event.OrderAllDelEvent;
import com.alroza.jmall.entities.event.OrderPaymentEvent;
import com.alroza.jmall.fred.ui.order.OrderController;
import com.alroza.jmall.fred.ui.order.receipt.BaseReceiptFragment;
import com.alroza.jmall.fred.utils.StringUtil;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpBackString;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.custom.customDialog.CustomDialog;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * Handles clicks for the two chat labels and the two action buttons. The chat listeners are
 * attached in initView, but btn2 and btn3 get their listeners only after the order detail has
 * loaded.
 */
public class OrderPaymentInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys this screen reads. PAYMENT_ORDER and ALL_ORDER are the accepted values of
     * the FROM_FRAGMENT extra and are compared in delPaymentOrder.
     */
    public static final String ORDERCODE = "order_code";
    public static final String ORDERNO = "order_no";
    public static final String FROM_FRAGMENT = "from_fragment";
    public static final String PAYMENT_ORDER = "pay_order";
    public static final String ALL_ORDER = "all_order";

    //TextView归类
    private TextView orderNoTV, orderStatusTV;
    private TextView contactNameTV, phoneTN;
    private TextView addressTV, couponTV, shoubiTV;
    private TextView totalPriceTV;
    private LinearLayout ll_product, ll_process;
    private TextView processStatusTV, companyNameTV;
    private TextView tvOrderTime, tvPayTime, tvRefundTime, tvDeliveryTime, tvFinishTime, tvCloseTime;
    private TextView tvChatBig, tvChatMid;
    private TextView btn1, btn2, btn3;

    private String orderCode, orderNo;
    private String whereFrom;//订单来自哪个界面，取消订单之后界面的跳转
    /**
     * Set from the response with optDouble, so a missing totalAmount becomes NaN and is passed on
     * as "NaN". The pay button can only be tapped after this is set.
     */
    private Double totalAmount;
    private String token;
    /**
     * Initial values stay in place until the detail arrives. A chat tap before then sees an empty
     * orderType and takes the customer-service branch.
     */
    private String mOrderStatus = "";
    private String orderType = "", orderTypeStr;
    /**
     * Filled by addDiscoverView. When several rows carry these fields, the last non-null value
     * wins.
     */
    private String sellerCode = "", sellerName = "";//卖家账号、名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before initView looks up views, and the token must be read
        // before getPaymentData sends it.
        setContentLayout(R.layout.activity_order_detail);
        token = SharePrefUtil.getString(this, "token", "");
        orderCode = getIntent().getStringExtra(ORDERCODE);
        whereFrom = getIntent().getStringExtra(FROM_FRAGMENT);
        initView();
        // Runs after initView because the response callback writes straight into the bound views.
        getPaymentData();
    }

    private void initView() {
        setTitle("订单详情");
        orderNoTV = (TextView) findViewById(R.id.id_orderno);
        orderStatusTV = (TextView) findViewById(R.id.id_status);
        //收货信息
        contactNameTV = (TextView) findViewById(R.id.id_name);
        phoneTN = (TextView) findViewById(R.id.id_phone);
        addressTV = (TextView) findViewById(R.id.id_address);

        couponTV = (TextView) findViewById(R.id.id_coupon);
        shoubiTV = (TextView) findViewById(R.id.id_shoubi);
        totalPriceTV = (TextView) findViewById(R.id.id_price);
        ll_product = (LinearLayout) findViewById(R.id.ll_product);
        //订单状态栏
        ll_process = (LinearLayout) findViewById(R.id.ll_process);
        processStatusTV = (TextView) findViewById(R.id.id_process_status);
        companyNameTV = (TextView) findViewById(R.id.id_companyname);
        //去聊天
        tvChatBig = (TextView) findViewById(R.id.tv_ask_big);//联系商家
        tvChatMid = (TextView) findViewById(R.id.tv_ask_mid);//联系客服

        tvChatBig.setOnClickListener(this);
        tvChatMid.setOnClickListener(this);
        // Swaps the pressed and normal backgrounds on finger down and up. Returning false lets the
        // same gesture still reach onClick.
        tvChatBig.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_DOWN://有手指接触
                        tvChatBig.setBackgroundResource(R.mipmap.changepwd_finish_press);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP://手指离开
                        tvChatBig.setBackgroundResource(R.mipmap.changepwd_finish_normal);
                        break;
                }
                return false;//返回的是true说明只处理这个事件不再分发了，false还会调用OnClickListener
            }
        });
        // Same press feedback as the other chat label, applied to the customer-service label.
        tvChatMid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_DOWN://有手指接触
                        tvChatMid.setBackgroundResource(R.mipmap.changepwd_finish_press);
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_UP://手指离开
                        tvChatMid.setBackgroundResource(R.mipmap.changepwd_finish_normal);
                        break;
                }
                return false;
            }
        });
        //时间节点
        tvOrderTime = (TextView) findViewById(R.id.id_text1);
        tvPayTime = (TextView) findViewById(R.id.id_text2);
        tvRefundTime = (TextView) findViewById(R.id.id_text3);
        tvDeliveryTime = (TextView) findViewById(R.id.id_text6);
        tvFinishTime = (TextView) findViewById(R.id.id_text4);
        tvCloseTime = (TextView) findViewById(R.id.id_text5);
        //主要操作：
        btn1 = (TextView) findViewById(R.id.btn1);
        btn2 = (TextView) findViewById(R.id.btn2);
        btn3 = (TextView) findViewById(R.id.btn3);
    }

    /**
     * Renders one order-detail response and configures the buttons. The status text starts as 待付款
     * and changes only when the proof is uploaded but not yet confirmed. For example,
     * isCertification "Y" with isRemitConfirm "N" shows 已付款，等待系统确认, while "Y" with "Y" keeps 待付款.
     */
    private void setPaymentViewData(JSONObject jsonObject) {
        orderNoTV.setText("订单号：" + orderCode);
        totalAmount = jsonObject.optDouble("totalAmount");
        mOrderStatus = jsonObject.optString("orderStatus");

        String certification = StringUtil.getTrueString(jsonObject.optString("isCertification"));//已付款
        String remitconfirm = StringUtil.getTrueString(jsonObject.optString("isRemitConfirm"));//已审核
        boolean isCertification = "Y".equals(certification);
        boolean isRemitconfirm = "Y".equals(remitconfirm);
        String orderStatusStr = "待付款";
        if (isCertification && !isRemitconfirm) {//已经上传了凭证但是没有审核
            orderStatusStr = "已付款，等待系统确认";
        }
        orderStatusTV.setText(orderStatusStr);
        ll_process.setVisibility(View.GONE);//不显示订单进度
        //收货人信息
        if (jsonObject.optJSONObject("consignee") != null) {//数据不为空，才加载
            JSONObject manObject = jsonObject.optJSONObject("consignee");
            setMemberViewData(manObject);
        }
        //发票的加载不受收货人是否为空影响
        BaseReceiptFragment receiptFragment = BaseReceiptFragment.create(OrderController.getInstance().getOrderDetailReceipt(jsonObject.toString()));
        if (receiptFragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.invoice_rl, receiptFragment).commitAllowingStateLoss();
        }
        //优惠券和首币抵扣、实付款金额
        if (!jsonObject.isNull("couponDiscount")) {
            couponTV.setText("￥" + FormatMoneyUtils.getDecimalFormat(jsonObject.optDouble("couponDiscount")));
        } else {
            couponTV.setText("￥0.00");
        }

        if (!jsonObject.isNull("coinDiscount")) {
            shoubiTV.setText("￥" + FormatMoneyUtils.getDecimalFormat(jsonObject.optDouble("coinDiscount")));
        } else {
            shoubiTV.setText("￥0.00");
        }

        if (!jsonObject.isNull("totalAmount")) {
            totalPriceTV.setText("￥" + FormatMoneyUtils.getDecimalFormat(jsonObject.optDouble("totalAmount")));
        } else {
            totalPriceTV.setText("￥0.00");
        }
        //动态添加商品信息
        JSONArray itemDetailArray;
        // optString returns "" for a missing key, so the equals check below cannot hit a null.
        orderType = jsonObject.optString("orderType");
        // Order type "14" reads its rows from acutionItemLine and relabels the middle chat button.
        // Every other type reads itemDetailList.
        if (orderType.equals("14")) {
            tvChatMid.setText("联 系 卖 家");
            if (!jsonObject.isNull("acutionItemLine")) {//约拍
                JSONArray acutionArray = jsonObject.optJSONArray("acutionItemLine");
                addDiscoverView(acutionArray);
            }
        } else {
            tvChatMid.setText("联 系 客 服");
            // optJSONArray returns null when the key is missing, and then no product rows are
            // added.
            itemDetailArray = jsonObject.optJSONArray("itemDetailList");
            if (itemDetailArray != null) {
                addNormalView(itemDetailArray);
            }
        }
        //加载订单状态时间
        setTimeInfo(jsonObject);
        //主要操作按钮：取消订单，未上传凭证时显示付款
        btn1.setVisibility(View.INVISIBLE);
        btn2.setVisibility(View.VISIBLE);
        btn2.setText("取消订单");
        btn2.setOnClickListener(this);
        // The pay button appears only while no payment proof has been uploaded. Otherwise only
        // cancel is offered.
        btn3.setVisibility(isCertification ? View.GONE : View.VISIBLE);
        btn3.setText("付款");
        btn3.setOnClickListener(this);
        btn3.setTextColor(getResources().getColor(R.color.white));
        btn3.setBackgroundResource(R.drawable.order_btn_red);
    }

    /**
     * Appends one inflated row per itemDetailList element to ll_product, without clearing it
     * first. Each row shows image, name, unit price, quantity and the attributes from
     * selectGroupList. An attribute with valueType "N" becomes one text line; one with "Y" becomes
     * a horizontal strip of images. Any other valueType is skipped.
     */
    private void addNormalView(JSONArray itemDetailArray) {
        for (int i = 0; i < itemDetailArray.length(); i++) {
            // Requires each array element to be an object that holds an itemInfo object, because
            // its fields are read without a null check.
            JSONObject itemInfoObj = itemDetailArray.optJSONObject(i).optJSONObject("itemInfo");
            // Inflating against ll_product with attachToRoot false gives the row the parent's
            // layout params. The row is attached only at the end of the loop body.
            View view = LayoutInflater.from(this).inflate(R.layout.layout_product_option, ll_product, false);
            TextView tv_white = (TextView) view.findViewById(R.id.tv_white);
            ImageView img_product = (ImageView) view.findViewById(R.id.id_producturl);
            TextView tv_name = (TextView) view.findViewById(R.id.id_name);
            TextView tv_price = (TextView) view.findViewById(R.id.id_price);

            LinearLayout ll_style_container = (LinearLayout) view.findViewById(R.id.ll_select_style_container);
            TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
            // The spacer view separates rows, so it is hidden on the first row only.
            if (i == 0) {
                tv_white.setVisibility(View.GONE);
            } else {
                tv_white.setVisibility(View.VISIBLE);
            }

            // 加载商品图片
            String url = itemInfoObj.optString("imgUrl");
            x.image().bind(img_product, url, OptionUtils.getCommonOption());
            // 商品名字加载
            tv_name.setText(itemInfoObj.optString("itemName"));
            // 商品单价加载，和数量
            tv_price.setText("￥" + FormatMoneyUtils.getDecimalFormat(itemInfoObj.optDouble("unitPrice")));
            tv_count.setText("数量 : " + itemInfoObj.optInt("qty"));
            // 商品各种属性的展示
            if (!itemInfoObj.isNull("selectGroupList")) {
                JSONArray selectGroupArray = itemInfoObj.optJSONArray("selectGroupList");
                // 里层的每个for循环一个属性的展示：属性名称：属性值
                for (int k = 0; k < selectGroupArray.length(); k++) {
                    JSONObject selectInfoObj = selectGroupArray.optJSONObject(k);
                    // optString gives "" when valueType is absent, so such an attribute matches
                    // neither branch and is not shown.
                    if (selectInfoObj.optString("valueType").equals("N")) {
                        // 无图片，只展示文字，即N
                        View textView = LayoutInflater.from(this).inflate(R.layout.info_text_img_layout, ll_style_container, false);
                        TextView tv_text_name = (TextView) textView.findViewById(R.id.tv_style_name);
                        ImageView img_text_values = (ImageView) textView.findViewById(R.id.img_style_values);
                        tv_text_name.setText(selectInfoObj.optString("selectGroupName") + " : " + selectInfoObj.optString("selectGroupValues"));
                        img_text_values.setVisibility(View.GONE);
                        ll_style_container.addView(textView);
                    } else if (selectInfoObj.optString("valueType").equals("Y")) {
                        // 图片属性，横向展示
                        LinearLayout ll_horizontal = new LinearLayout(this);
                        ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
                        ll_horizontal.removeAllViews();
                        // 属性值可能有多张图片，以分号分隔，因此需要在里层再循环加载图片
                        String urlCount = selectInfoObj.optString("selectGroupValues");
                        // Several image URLs can share one value. For example, "a.jpg;b.jpg" gives
                        // two image views inside one strip, and the group name label appears only
                        // on the first.
                        String[] urlArray = urlCount.split(";");
                        for (int m = 0; m < urlArray.length; m++) {
                            View styleView = LayoutInflater.from(this).inflate(R.layout.info_text_img_layout, ll_style_container, false);
                            TextView tv_style_name = (TextView) styleView.findViewById(R.id.tv_style_name);
                            ImageView img_style_values = (ImageView) styleView.findViewById(R.id.img_style_values);
                            if (m == 0) {
                                tv_style_name.setText(selectInfoObj.optString("selectGroupName") + " : ");
                            } else {
                                tv_style_name.setVisibility(View.GONE);
                            }
                            x.image().bind(img_style_values, urlArray[m], OptionUtils.getCommonOption());
                            ll_horizontal.addView(styleView);
                        }
                        ll_style_container.addView(ll_horizontal);
                    }
                }
            }
            ll_product.addView(view);
        }
    }

    /**
     * Clears ll_product, then builds one row per acutionItemLine element. The image comes from
     * coverImage and the price from price. The attribute line joins attributeDesc with a
     * measurement chosen by type. For example, attributeDesc "Red", type "2" and value "50" give
     * "Red 重量 : 50g". A type outside 1 to 4 leaves only the description.
     */
    private void addDiscoverView(JSONArray acutionArray) {
        /******************************约拍*********************************/
        ll_product.removeAllViews();
        for (int k = 0; k < acutionArray.length(); k++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_product_option, ll_product, false);
            TextView tv_white = (TextView) view.findViewById(R.id.tv_white);
            ImageView img_product = (ImageView) view.findViewById(R.id.id_producturl);
            TextView tv_name = (TextView) view.findViewById(R.id.id_name);
            TextView tv_price = (TextView) view.findViewById(R.id.id_price);
            LinearLayout ll_style_container = (LinearLayout) view.findViewById(R.id.ll_select_style_container);
            TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
            if (k == 0) {
                tv_white.setVisibility(View.GONE);
            } else {
                tv_white.setVisibility(View.VISIBLE);
            }
            JSONObject productObj = acutionArray.optJSONObject(k);
            // These fields feed toChatActivity. Rows without them leave the earlier values
            // untouched.
            if (!productObj.isNull("sellerCode"))
                sellerCode = productObj.optString("sellerCode");
            if (!productObj.isNull("sellerName"))
                sellerName = productObj.optString("sellerName");

            x.image().bind(img_product, productObj.optString("coverImage"), OptionUtils.getCommonOption());
            tv_name.setText(productObj.optString("itemName"));
            tv_count.setText("数量 : " + productObj.optInt("qty"));
            tv_price.setText("￥" + FormatMoneyUtils.getDecimalFormat(productObj.optDouble("price")));
            //选衣式样
            String detailStr = "";
            if (!productObj.isNull("attributeDesc")) {
                detailStr += productObj.optString("attributeDesc") + " ";
            }
            if (!productObj.isNull("type")) {
                if (productObj.optString("type").equals("1")) {
                    detailStr += "长度 : " + productObj.optString("value") + "cm";
                } else if (productObj.optString("type").equals("2")) {
                    detailStr += "重量 : " + productObj.optString("value") + "g";
                } else if (productObj.optString("type").equals("3")) {
                    detailStr += "尺寸 : " + productObj.optString("value") + "号";
                } else if (productObj.optString("type").equals("4")) {
                    detailStr += "其他 : " + productObj.optString("value") + "号";
                }
            }
            // Exactly one text line is added per row, even when detailStr ends up empty.
            View textView = LayoutInflater.from(this).inflate(R.layout.info_text_img_layout, ll_style_container, false);
            TextView tvName = (TextView) textView.findViewById(R.id.tv_style_name);
            ImageView imgStyle = (ImageView) textView.findViewById(R.id.img_style_values);
            tvName.setText(detailStr);
            imgStyle.setVisibility(View.GONE);
            ll_style_container.addView(textView);
            ll_product.addView(view);
        }
    }

    //设置时间标签，只显示有的时间节点
    private void setTimeInfo(JSONObject jsonObject) {
        tvOrderTime.setVisibility(View.GONE);//创建时间
        tvPayTime.setVisibility(View.GONE);//付款时间
        tvRefundTime.setVisibility(View.GONE);//退款时间
        tvDeliveryTime.setVisibility(View.GONE);//发货时间
        tvFinishTime.setVisibility(View.GONE);//订单完成时间
        tvCloseTime.setVisibility(View.GONE);//关闭时间

        if (jsonObject.has("orderDate") && !jsonObject.isNull("orderDate")) {
            tvOrderTime.setVisibility(View.VISIBLE);
            tvOrderTime.setText("创建时间:" + jsonObject.optString("orderDate"));
        }
        if (jsonObject.has("payTime") && !jsonObject.isNull("payTime")) {
            tvPayTime.setVisibility(View.VISIBLE);
            tvPayTime.setText("付款时间:" + jsonObject.optString("payTime"));
        }
        if (jsonObject.has("refundTime") && !jsonObject.isNull("refundTime")) {
            tvRefundTime.setVisibility(View.VISIBLE);
            tvRefundTime.setText("退款时间:" + jsonObject.optString("refundTime"));
        }
        if (jsonObject.has("deliveryTime") && !jsonObject.isNull("deliveryTime")) {
            tvDeliveryTime.setVisibility(View.VISIBLE);
            tvDeliveryTime.setText("发货时间:" + jsonObject.optString("deliveryTime"));
        }
        if (jsonObject.has("finishTime") && !jsonObject.isNull("finishTime")) {
            tvFinishTime.setVisibility(View.VISIBLE);
            tvFinishTime.setText("交易成功时间:" + jsonObject.optString("finishTime"));
        }
        if (jsonObject.has("closeTime") && !jsonObject.isNull("closeTime")) {
            tvCloseTime.setVisibility(View.VISIBLE);
            tvCloseTime.setText("关闭时间:" + jsonObject.optString("closeTime"));
        }
    }

    //设置收货人信息
    private void setMemberViewData(JSONObject manObject) {
        //暂时只添加姓名、电话和地址
        contactNameTV.setText(manObject.optString("name"));//姓名
        String mobile = manObject.optString("mobile");
        // Masks the middle digits. "13812345678" becomes "138****5678". A number shorter than
        // 7 characters is shown as it stands.
        String resultMobile = mobile.length() >= 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()) : mobile;
        phoneTN.setText(resultMobile);//电话
        //详细收货地址
        String addressStr = "";
        if (!manObject.isNull("provinceName")) {
            addressStr += manObject.optString("provinceName");
        }
        if (!manObject.isNull("cityName")) {
            addressStr += manObject.optString("cityName");
        }
        if (!manObject.isNull("countyName")) {
            addressStr += manObject.optString("countyName");
        }
        if (!manObject.isNull("address")) {
            addressStr += manObject.optString("address");
        }
        addressTV.setText(addressStr);
    }

    //加载数据
    private void getPaymentData() {
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(getSupportFragmentManager(), "payment");
        // orderNo is passed as it stands, alongside the code from the intent.
        ApiDataOrder.getInstance().obligationOrderDetailHttp(orderCode, orderNo, token, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                loadingDialog.dismiss();
                LogUtil.i("订单详情 待付款测试 JSONObject result --->>  " + result.toString());
                setPaymentViewData(result);
            }

            @Override
            public void onFail(JSONObject error) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ask_big://联系卖家
                toChatActivity();
                break;
            case R.id.tv_ask_mid://联系客服
                toChatActivity();
                break;
            case R.id.btn2://取消订单
                // Cancellation runs only when the confirm button is pressed. The cancel button
                // just closes the dialog.
                new CustomDialog(this).setCustomMessage("确定要取消订单吗？").setCancelBtn("取消").setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        customDialog.dismiss();
                    }
                }).setConfirmBtn("确定").setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        customDialog.dismiss();
                        delPaymentOrder();
                    }
                }).show();
                break;
            case R.id.btn3://跳转付款页面
                // Hands the order code and total to the payment screen. String.valueOf turns 128.5
                // into "128.5". finish() closes this detail page, so going back skips it.
                Intent intent = new Intent(OrderPaymentInfoActivity.this, PayModeOneActivity.class);
                intent.putExtra("title_payMoney", "PAY_SOPPING");
                intent.putExtra("from_where", "payment_order");
                intent.putExtra("code", orderCode);
                intent.putExtra("amount", String.valueOf(totalAmount));
                startActivity(intent);
                finish();
                break;
        }
    }

    //给联系卖家、联系客服添加点击事件
    private void toChatActivity() {
        // For type "14" the chat goes to the seller code in lower case, and is empty when no row
        // supplied one. Every other type goes to one fixed account name.
        Intent intent = new Intent(OrderPaymentInfoActivity.this, ChatUnEmActivity.class);
        if (orderType.equals("14")) {//约拍
            intent.putExtra("chatTo_name", sellerCode.toLowerCase());
            intent.putExtra("designer_name", sellerName);
            intent.putExtra("orderno", orderCode);
        } else {
            intent.putExtra("chatTo_name", "user_diaoyi");
            intent.putExtra("orderno", orderCode);
        }
        startActivity(intent);
    }

    //取消未支付订单
    private void delPaymentOrder() {
        // A reply counts as a success when its "error" key is absent or null. The loading dialog
        // is dismissed both in onSuccess and in onFinished.
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(getSupportFragmentManager(), "PaymentCancel");
        ApiDataOrder.getInstance().cancelOrderHttp(orderCode, token, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                LogUtil.i("取消订单 getCancelItem ----->>> result  :  " + result);
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.isNull("error")) {//成功
                        Toast.makeText(OrderPaymentInfoActivity.this, "亲，订单已取消", Toast.LENGTH_LONG).show();
                        //订单来源不同，跳转界面不同
                        if (!TextUtils.isEmpty(whereFrom) && whereFrom.equals(PAYMENT_ORDER)) {//待付款
                            OrderPaymentEvent event = new OrderPaymentEvent(-30);
                            EventBus.getDefault().post(event);
                        } else if (!TextUtils.isEmpty(whereFrom) && whereFrom.equals(ALL_ORDER)) {//所有订单
                            OrderAllDelEvent event = new OrderAllDelEvent();
                            event.setPosition(-10);
                            EventBus.getDefault().post(event);
                        }
                        finish();
                    } else {//失败
                        // The server's errorInfo text is shown, and the page stays open so the
                        // user can retry.
                        JSONObject errorObj = resultObj.optJSONObject("error");
                        Toast.makeText(OrderPaymentInfoActivity.this, errorObj.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
