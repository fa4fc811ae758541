/*
 * Shows the detail of one order that is waiting to be received, and lets the user chat about it,
 * open its logistics progress, apply for a refund or confirm receipt. onCreate reads the order
 * number, type and origin from the launching intent and the saved token, binds the views, then
 * getOtherData loads the detail through ApiDataOrder. The response is kept in dataObj and rendered
 * by setAllViewData, which also sets orderType, totalAmount and the seller fields that the click
 * handlers read later. Until that response arrives, orderType is null, so chat and progress do
 * nothing, and totalAmount is 0, so every refund amount is rejected. A refund goes through two
 * dialogs before the request and then reloads the detail; confirming receipt posts an
 * OrderReceiptEvent and closes the screen.
 */
package com.alroza.jmall.activities.order;

import android.content.Context;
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
import com.alroza.jmall.entities.event.OrderReceiptEvent;
import com.alroza.jmall.fred.ui.order.OrderController;
import com.alroza.jmall.fred.ui.order.receipt.BaseReceiptFragment;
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
 * Screen logic falls into three parts: view binding, rendering of the detail JSON, and the
 * handlers of the six clickable views, all of which are dispatched through the single onClick
 * below.
 */
public class OrderReceiptInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Login token read from shared preferences in onCreate and sent with the detail and confirm
     * requests; refundOrder reads its own copy again when it runs.
     */
    private String token = "";
    private Context context;
    private TextView tvCloseTime,tvChatBig,tvChatMid,tvOrderTime,tvPayTime,tvRefundTime,tvDeliveryTime,tvFinishTime,btnLeft,btnMid,btnRight;
    private LinearLayout ll_product, ll_process, ll_bottom;
    private TextView orderStatusTV, contactNameTV, phoneTN, addressTV, couponTV, shoubiTV, totalPriceTV, processStatusTV, companyNameTV, orderNoTV;
    private String imgUrl_process, name_process;
    /**
     * Action keys for setDialogDoThings, which acts on do_confirm only; a dialog opened with
     * either of the other keys just closes when its confirm button is tapped.
     */
    private static final String do_confirm = "do_confirm";
    private static final String do_delete = "do_delete";
    private static final String do_Cancel = "do_cancel";

    /**
     * Intent extra keys a caller uses to pass the order type, the order number and the origin
     * screen; onCreate reads all three.
     */
    public static final String ORDERTYPR = "order_type";
    public static final String ORDER_NO = "order_no";
    public static final String WHERE_FROM = "where_from";
    /**
     * orderType is taken from the detail response, not from the intent, whose value lands in
     * orderTypeStr. The value "14" selects the auction layout, seller chat and refund button.
     * sellerCode and sellerName are filled from auction lines, and orderCode only serves as the
     * fallback in getUsableValue.
     */
    private String orderNo = "", orderType, orderCode = "", sellerCode = "", sellerName = "", orderStatus,orderTypeStr;
    /**
     * Last detail response, kept so toSeeProcessVoid can read the item lists without another
     * request; it starts as an empty object.
     */
    private JSONObject dataObj = new JSONObject();

    //接收区分上个界面
    private String whereFrom = "";
    /**
     * Order total from the last detail response, used as the upper bound for a refund amount; it
     * stays 0 when the response carries no totalAmount.
     */
    private double totalAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as a Context so that callbacks and anonymous listeners can inflate
        // views and open dialogs, toasts and intents.
        context = this;
        setContentLayout(R.layout.activity_order_detail);

        //取出本地token 调出订单详情接口用
        token = SharePrefUtil.getString(this, "token", "");
        // getStringExtra returns null for a missing extra, so orderNo may be null here;
        // getOtherData checks for that before sending any request.
        if (getIntent() != null) {
            //获取传来的订单编号
            orderNo = getIntent().getStringExtra(ORDER_NO);
            orderTypeStr = getIntent().getStringExtra(ORDERTYPR);
            whereFrom = getIntent().getStringExtra(WHERE_FROM);
        }
        // Views must be bound before getOtherData, because its callback writes into them.
        initView();
        getOtherData();
    }

    /**
     * 绑定id,设置监听
     */
    private void initView() {
        setTitle("订单详情");
        //订单编号
        orderNoTV = (TextView) findViewById(R.id.id_orderno);
        //订单状态
        orderStatusTV = (TextView) findViewById(R.id.id_status);
        //收货人姓名
        contactNameTV = (TextView) findViewById(R.id.id_name);
        //收货人电话
        phoneTN = (TextView) findViewById(R.id.id_phone);
        //收货人地址
        addressTV = (TextView) findViewById(R.id.id_address);
        //优惠券
        couponTV = (TextView) findViewById(R.id.id_coupon);
        //寿币
        shoubiTV = (TextView) findViewById(R.id.id_shoubi);
        //合计
        totalPriceTV = (TextView) findViewById(R.id.id_price);
        //商品列表
        ll_product = (LinearLayout) findViewById(R.id.ll_product);
        //物流进度
        ll_process = (LinearLayout) findViewById(R.id.ll_process);
        // Tapping the logistics row and tapping the progress button both lead to toSeeProcessVoid.
        ll_process.setOnClickListener(this);
        //物流状态
        processStatusTV = (TextView) findViewById(R.id.id_process_status);
        //物流公司名称
        companyNameTV = (TextView) findViewById(R.id.id_companyname);
        //联系客服/卖家
        tvChatBig = (TextView) findViewById(R.id.tv_ask_big);
        tvChatMid = (TextView) findViewById(R.id.tv_ask_mid);
        tvChatBig.setOnClickListener(this);
        tvChatMid.setOnClickListener(this);
        //按下时切换背景
        tvChatBig.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking the action strips the pointer index bits, so ACTION_POINTER_DOWN and
                // ACTION_POINTER_UP match no matter which finger caused them.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    //手指按下
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        tvChatBig.setBackgroundResource(R.mipmap.changepwd_finish_press);
                        break;
                    //手指离开屏幕
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        tvChatBig.setBackgroundResource(R.mipmap.changepwd_finish_normal);
                        break;
                }

                // Returning false leaves the event unconsumed, so the view still produces its
                // click and onClick runs.
                return false;
            }
        });
        // Same pressed and normal background swap as for tvChatBig.
        tvChatMid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    //手指按下
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        tvChatMid.setBackgroundResource(R.mipmap.changepwd_finish_press);
                        break;
                    //手指离开屏幕
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        tvChatMid.setBackgroundResource(R.mipmap.changepwd_finish_normal);
                        break;
                }

                return false;
            }
        });
        //订单创建时间
        tvOrderTime = (TextView) findViewById(R.id.id_text1);
        //付款时间
        tvPayTime = (TextView) findViewById(R.id.id_text2);
        //退款时间
        tvRefundTime = (TextView) findViewById(R.id.id_text3);
        //发货时间
        tvDeliveryTime = (TextView) findViewById(R.id.id_text6);
        //交易成功时间
        tvFinishTime = (TextView) findViewById(R.id.id_text4);
        //交易关闭时间
        tvCloseTime = (TextView) findViewById(R.id.id_text5);

        //订单操作按钮选项
        ll_bottom = (LinearLayout) findViewById(R.id.ll_btn);
        //申请退款、查看进度、确认收货
        btnLeft = (TextView) findViewById(R.id.btn1);
        btnMid = (TextView) findViewById(R.id.btn2);
        btnRight = (TextView) findViewById(R.id.btn3);
    }

    /**
     * 设置所有控件值
     *
     * @param jsonObject
     */
    private void setAllViewData(JSONObject jsonObject) {
        // optString yields "" when orderType is absent, so the equals checks below take the
        // non-auction branch instead of throwing.
        orderType = jsonObject.optString("orderType");
        // The number shown prefers orderNo and falls back to orderCode; with neither present, the
        // label keeps its layout text.
        if (jsonObject.has("orderNo") && !jsonObject.isNull("orderNo")) {
            orderNoTV.setText("订单号：" + jsonObject.optString("orderNo"));
        } else if (jsonObject.has("orderCode") && !jsonObject.isNull("orderCode")) {
            orderNoTV.setText("订单号：" + jsonObject.optString("orderCode"));
        }
        //订单状态
        orderStatus = jsonObject.optString("orderStatus");
        // The status label is set to a fixed pending-receipt text whatever orderStatus holds; in
        // the auction branch a positive refund amount replaces it.
        orderStatusTV.setText("待收货");

        // The consignee object is handed on as it is; setMemberViewData reads the name, phone and
        // address parts from it.
        final JSONObject manObject = jsonObject.optJSONObject("consignee");
        //设置 会员相关的View值
        setMemberViewData(manObject);
        //发票
        BaseReceiptFragment receiptFragment = BaseReceiptFragment
                .create(OrderController.getInstance().getOrderDetailReceipt(jsonObject.toString()));
        // create may return null, and then no invoice fragment is added. commitAllowingStateLoss
        // lets the commit go through even if the activity state was already saved when the
        // response arrives.
        if (receiptFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.invoice_rl, receiptFragment).commitAllowingStateLoss();
        }
        // Buttons are set up before the item loop so that a refunded auction line can still hide
        // the whole bar through setButtonGone; running this after the loop would show the bar
        // again.
        setKeyEventInfo(jsonObject);

       //设置商品条目
        if (orderType.equals("14")) {
            //联系卖家
            tvChatMid.setText("联 系 卖 家");
            btnLeft.setVisibility(View.VISIBLE);
            if (!jsonObject.isNull("acutionItemLine")) {
                JSONArray acutionArray = jsonObject.optJSONArray("acutionItemLine");
                // Clearing the container keeps rows from doubling when the detail is rendered
                // again after a refund.
                ll_product.removeAllViews();
                for (int k = 0; k < acutionArray.length(); k++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_product_option, ll_product, false);
                    TextView tv_white = (TextView)view.findViewById(R.id.tv_white);
                    ImageView img_product = (ImageView) view.findViewById(R.id.id_producturl);
                    TextView tv_name = (TextView) view.findViewById(R.id.id_name);
                    TextView tv_price = (TextView) view.findViewById(R.id.id_price);
                    LinearLayout ll_style_container = (LinearLayout)view.findViewById(R.id.ll_select_style_container);
                    TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
                    JSONObject productObj = acutionArray.optJSONObject(k);
                    // Each line that has a seller overwrites the previous values, so the chat
                    // target ends up as the seller of the last such line.
                    if (!productObj.isNull("sellerCode")) {
                        sellerCode = productObj.optString("sellerCode");
                    }
                    if (!productObj.isNull("sellerName")) {
                        sellerName = productObj.optString("sellerName");
                    }
                    x.image().bind(img_product, productObj.optString("coverImage"), OptionUtils.getCommonOption());
                    tv_name.setText(productObj.optString("itemName"));
                    tv_count.setText("数量 : " + productObj.optInt("qty"));
                    tv_price.setText("￥" + FormatMoneyUtils.getDecimalFormat(productObj.optDouble("price")));
                    // Example: attributeDesc "Red", type "2" and value "500" give "Red 重量 : 500g".
                    // A type other than 1 to 4 adds nothing, leaving only the description.
                    String detailStr = "";
                    if (!productObj.isNull("attributeDesc")) {
                        detailStr = detailStr + productObj.optString("attributeDesc") + " ";
                    }
                    if (!productObj.isNull("type")) {
                        if (productObj.optString("type").equals("1")) {
                            detailStr = detailStr + "长度 : " + productObj.optString("value") + "cm";
                        } else if (productObj.optString("type").equals("2")) {
                            detailStr = detailStr + "重量 : " + productObj.optString("value") + "g";
                        } else if (productObj.optString("type").equals("3")) {
                            detailStr = detailStr + "尺寸 : " + productObj.optString("value") + "号";
                        } else if (productObj.optString("type").equals("4")) {
                            detailStr = detailStr + "其他 : " + productObj.optString("value") + "号";
                        }
                    }
                    // Every auction line gets exactly one text row, even when detailStr is empty;
                    // the image slot of that row is hidden.
                    View textView = LayoutInflater.from(context).inflate(R.layout.info_text_img_layout, ll_style_container, false);
                    TextView tvName = (TextView) textView.findViewById(R.id.tv_style_name);
                    ImageView imgStyle = (ImageView) textView.findViewById(R.id.img_style_values);
                    tvName.setText(detailStr);
                    imgStyle.setVisibility(View.GONE);
                    ll_style_container.addView(textView);
                    // tv_white is hidden on the first row and shown on each later one, where it
                    // acts as the gap between items.
                    if (k == 0) {
                        tv_white.setVisibility(View.GONE);
                    }else {
                        tv_white.setVisibility(View.VISIBLE);
                    }
                    ll_product.addView(view);
                    //退款金额大于0时显示退款金额并隐藏操作按钮
                    if (!productObj.isNull("refundAmount") && !productObj.optString("refundAmount").equals("null")) {
                        double refundAmount = productObj.optDouble("refundAmount");
                        // Example: a refundAmount of 30 replaces the status with 退款:￥ and the
                        // formatted 30, then hides the action bar; 0 or less leaves the status and
                        // buttons as set.
                        if (refundAmount > 0) {
                            orderStatusTV.setText("退款:￥" + FormatMoneyUtils.getDecimalFormat(refundAmount));
                            setButtonGone();
                        }
                    }
                }
            }
        } else {
            tvChatMid.setText("联 系 客 服");
            // This runs after setKeyEventInfo, so it overrides the visibility set there and hides
            // the refund button for every non-auction order.
            btnLeft.setVisibility(View.GONE);
            JSONArray itemDetailArray = jsonObject.optJSONArray("itemDetailList");
            ll_product.removeAllViews();
            for (int i = 0; i < itemDetailArray.length(); i++) {
                // Each entry of itemDetailList wraps its product data in an itemInfo object.
                JSONObject itemInfoObj = itemDetailArray.optJSONObject(i).optJSONObject("itemInfo");
                View view = LayoutInflater.from(this).inflate(R.layout.layout_product_option, ll_product, false);
                TextView tv_white = (TextView)view.findViewById(R.id.tv_white);
                ImageView img_product = (ImageView) view.findViewById(R.id.id_producturl);
                TextView tv_name = (TextView) view.findViewById(R.id.id_name);
                TextView tv_price = (TextView) view.findViewById(R.id.id_price);
                LinearLayout ll_style_container = (LinearLayout)view.findViewById(R.id.ll_select_style_container);
                TextView tv_count = (TextView) view.findViewById(R.id.tv_count);
                String url = itemInfoObj.optString("imgUrl");
                // The first item's image and name are stored, and its row gets no leading gap.
                if (i == 0) {
                    imgUrl_process = url;
                    name_process = itemInfoObj.optString("itemName");
                    tv_white.setVisibility(View.GONE);
                }
                x.image().bind(img_product, url, OptionUtils.getCommonOption());
                tv_name.setText(itemInfoObj.optString("itemName"));
                tv_price.setText("￥" + FormatMoneyUtils.getDecimalFormat(itemInfoObj.optDouble("unitPrice")));
                tv_count.setText("数量 : " + itemInfoObj.optInt("qty"));
                if (!itemInfoObj.isNull("selectGroupList")) {
                    JSONArray selectGroupArray = itemInfoObj.optJSONArray("selectGroupList");
                    for (int k = 0; k < selectGroupArray.length(); k++) {
                        JSONObject selectInfoObj = selectGroupArray.optJSONObject(k);
                        // valueType "N" renders one "group : values" text row, "Y" treats the
                        // values as image URLs, and any other valueType adds nothing for that
                        // group.
                        if (selectInfoObj.optString("valueType").equals("N")) {
                            View textView = LayoutInflater.from(this).inflate(R.layout.info_text_img_layout, ll_style_container, false);
                            TextView tv_text_name = (TextView) textView.findViewById(R.id.tv_style_name);
                            ImageView img_text_values = (ImageView) textView.findViewById(R.id.img_style_values);
                            tv_text_name.setText(selectInfoObj.optString("selectGroupName") + " : " + selectInfoObj.optString("selectGroupValues"));
                            img_text_values.setVisibility(View.GONE);
                            ll_style_container.addView(textView);
                        } else if (selectInfoObj.optString("valueType").equals("Y")) {
                            // One horizontal row per image group, so that its images sit side by
                            // side after a single label.
                            LinearLayout ll_horizontal = new LinearLayout(this);
                            ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
                            ll_horizontal.removeAllViews();
                            String urlCount = selectInfoObj.optString("selectGroupValues");
                            // Example: "a.jpg;b.jpg" gives two cells; the first shows the group
                            // name followed by " : " and its image, while the second hides the
                            // label and shows only its image.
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
        //优惠券
        if (!jsonObject.isNull("couponDiscount")) {
            // Coupon, coin and total fall back to ￥0.00 when the key is missing or null, and are
            // otherwise formatted by FormatMoneyUtils.
            couponTV.setText("￥" + FormatMoneyUtils.getDecimalFormat(jsonObject.optDouble("couponDiscount")));
        } else {
            couponTV.setText("￥0.00");
        }
        //寿币
        if (!jsonObject.isNull("coinDiscount")) {
            shoubiTV.setText("￥" + FormatMoneyUtils.getDecimalFormat(jsonObject.optDouble("coinDiscount")));
        } else {
            shoubiTV.setText("￥0.00");
        }
        //合计
        if (!jsonObject.isNull("totalAmount")) {
            // Stored for the refund check in showEditSmallDialog, which compares the entered
            // amount against it.
            totalAmount = jsonObject.optDouble("totalAmount");
            totalPriceTV.setText("￥" + FormatMoneyUtils.getDecimalFormat(totalAmount));
        } else {
            totalPriceTV.setText("￥0.00");
        }
        //配送信息
        setDeliveryInfo(jsonObject);
        //设置时间信息
        setTimeInfo(jsonObject);
    }

    /**
     * 隐藏底部操作按钮
     */
    private void setButtonGone() {
        // Hides the whole bar, so all three action buttons disappear at once.
        ll_bottom.setVisibility(View.GONE);
    }

    /**
     * 设置时间信息
     *
     * @param jsonObject
     */
    private void setTimeInfo(JSONObject jsonObject) {
        //设置时间,先隐藏
        tvOrderTime.setVisibility(View.GONE);
        // All six time rows are hidden first, so a second render does not keep a time from an
        // earlier response; each row is shown again only if its key is present and not null.
        tvPayTime.setVisibility(View.GONE);
        tvRefundTime.setVisibility(View.GONE);
        tvDeliveryTime.setVisibility(View.GONE);
        tvFinishTime.setVisibility(View.GONE);
        tvCloseTime.setVisibility(View.GONE);
        //创建时间
        if (jsonObject.has("orderDate") && !jsonObject.isNull("orderDate")) {
            tvOrderTime.setVisibility(View.VISIBLE);
            tvOrderTime.setText("创建时间:" + jsonObject.optString("orderDate"));
        }
        //付款时间
        if (jsonObject.has("payTime") && !jsonObject.isNull("payTime")) {
            tvPayTime.setVisibility(View.VISIBLE);
            tvPayTime.setText("付款时间:" + jsonObject.optString("payTime"));
        }
        //退款时间
        if (jsonObject.has("refundTime") && !jsonObject.isNull("refundTime")) {
            tvRefundTime.setVisibility(View.VISIBLE);
            tvRefundTime.setText("退款时间:" + jsonObject.optString("refundTime"));
        }
        //发货时间
        if (jsonObject.has("deliveryTime") && !jsonObject.isNull("deliveryTime")) {
            tvDeliveryTime.setVisibility(View.VISIBLE);
            tvDeliveryTime.setText("发货时间:" + jsonObject.optString("deliveryTime"));
        }
        //交易成功时间
        if (jsonObject.has("finishTime") && !jsonObject.isNull("finishTime")) {
            tvFinishTime.setVisibility(View.VISIBLE);
            tvFinishTime.setText("交易成功时间:" + jsonObject.optString("finishTime"));
        }
        //交易关闭时间
        if (jsonObject.has("closeTime") && !jsonObject.isNull("closeTime")) {
            tvCloseTime.setVisibility(View.VISIBLE);
            tvCloseTime.setText("关闭时间:" + jsonObject.optString("closeTime"));
        }
    }

    /**
     * 会员相关的View
     *
     * @param manObject 收货人信息
     */

    private void setMemberViewData(JSONObject manObject) {
        // Name and mobile are shown as returned; optString gives "" for a missing key.
        contactNameTV.setText(manObject.optString("name"));
        //联系电话
        phoneTN.setText(manObject.optString("mobile"));

        // The address is built by joining province, city, county and street with no separators and
        // skipping null parts; for example, parts A, B, null and D give "ABD".
        String addressStr = "";
        if (!manObject.isNull("provinceName")) {
            addressStr = addressStr + manObject.optString("provinceName");
        }
        if (!manObject.isNull("cityName")) {
            addressStr = addressStr + manObject.optString("cityName");
        }
        if (!manObject.isNull("countyName")) {
            addressStr = addressStr + manObject.optString("countyName");
        }
        if (!manObject.isNull("address")) {
            addressStr = addressStr + manObject.optString("address");
        }
        addressTV.setText(addressStr);
    }

    /**
     * 设置"申请退款"、"查看进度"和"确认收货"三个按钮
     *
     */
    private void setKeyEventInfo(JSONObject jsonObject) {
        // The bar is set visible on every render; a refunded auction line may hide it again
        // afterwards in setAllViewData.
        ll_bottom.setVisibility(View.VISIBLE);
        if (orderType.equals("14")) {
            btnLeft.setText("申请退款");
            btnLeft.setVisibility(View.VISIBLE);
        } else {
            btnLeft.setVisibility(View.INVISIBLE);
        }
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        btnMid.setText("查看进度");
        btnMid.setVisibility(View.VISIBLE);
        btnMid.setOnClickListener(this);
        btnRight.setText("确认收货");
        btnRight.setVisibility(View.VISIBLE);
        // The confirm button gets the red background that marks it as the main action.
        btnRight.setBackgroundResource(R.drawable.order_btn_red);
        btnRight.setOnClickListener(this);
    }

    /**
     * 显示物流信息View
     *
     * @param jsonObject
     */
    private void setDeliveryInfo(JSONObject jsonObject) {
        // The logistics row is always shown, whether or not the response carries any logistics
        // data.
        ll_process.setVisibility(View.VISIBLE);
        setExpressInfoView(jsonObject);
    }

    /**
     * 设置物流状态信息
     *
     * @param jsonObject
     */
    private void setExpressInfoView(JSONObject jsonObject) {
        //物流状态
        if (!jsonObject.isNull("logisticsStatusList")) {
            // logisticsStatusList is read as a single object whose state field holds the latest
            // status text.
            JSONObject latestInfo = jsonObject.optJSONObject("logisticsStatusList");
            if (!latestInfo.isNull("state")) {
                processStatusTV.setText(latestInfo.optString("state"));
            } else {
                // A hint is shown only while the view's text is empty.
                processStatusTV.setHint("暂无最新物流信息");
            }
        } else {
            processStatusTV.setHint("暂无最新物流信息");
        }
        //物流公司名称
        if (!jsonObject.isNull("express")) {
            JSONObject expressObj = jsonObject.optJSONObject("express");
            // The carrier label from resources is prefixed to the company name; the view is left
            // unchanged when there is no company.
            if (!expressObj.isNull("companyName")) {
                companyNameTV.setText(getResources().getString(R.string.carrier)
                        + expressObj.optString("companyName"));
            }
        }
    }

    /**
     * 根据单号获取对照设置订单数据信息
     */
    private void getOtherData() {
        // No request is sent for a missing, empty or literal "null" order number, and the screen
        // then keeps its layout defaults.
        if (!TextUtils.isEmpty(orderNo) && !orderNo.equals("null")) {
            final LoadingDialog loadingDialog = new LoadingDialog();
            // The loading dialog covers the request and is dismissed on both the success and the
            // failure path.
            loadingDialog.show(getSupportFragmentManager(), "orderOther");
            ApiDataOrder.getInstance().orderDetailHttp(orderNo, token, new HttpCallBack() {
                @Override
                public void onOk(JSONObject result) throws JSONException {
                    LogUtil.i("订单详情  待收货 result --------->>  " + result.toString());
                    loadingDialog.dismiss();
                    // dataObj is stored before rendering, so later taps read the same data that is
                    // on screen.
                    dataObj = result;
                    setAllViewData(result);
                }

                @Override
                public void onFail(JSONObject error) {
                    // On failure nothing is rendered and no message is shown; only the loading
                    // dialog goes away.
                    loadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ask_big:
                //联系客服
                toChatActivity();
                break;
            case R.id.tv_ask_mid:
                toChatActivity();
                break;
            case R.id.ll_process:
                //物流状态LinearLayout
                toSeeProcessVoid();
                break;
            case R.id.btn1:
                //申请退款
                showEditSmallDialog("请输入退款金额", "取消", "提交");
                break;
            case R.id.btn2:
                //查看进度
                toSeeProcessVoid();
                break;
            case R.id.btn3:
                //确认收货
                setDialogDoThings("亲，你确定收货吗？",do_confirm);
                break;
        }
    }

    /**
     * 跳转  联系客服页面
     */
    private void toChatActivity() {
        // Does nothing until the detail has loaded and set orderType.
        if (!isOrderTypeNull()) {
            if (orderType.equals("14")) {
                Intent intent = new Intent(context, ChatUnEmActivity.class);
                // The seller code, in lower case, is used as the chat user id and the seller name
                // as the display name; both stay "" when no auction line carried them.
                intent.putExtra("chatTo_name", sellerCode.toLowerCase());
                intent.putExtra("designer_name",sellerName);
                intent.putExtra("orderno", orderNo);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, ChatUnEmActivity.class);
                // Orders that are not auction orders chat with one fixed service account instead
                // of a seller.
                intent.putExtra("chatTo_name", "user_diaoyi");
                intent.putExtra("orderno", orderNo);
                startActivity(intent);
            }
        }
    }

    /**
     * True for null or an empty string, and also for the text "null" that a JSON null can come
     * through as.
     */
    private boolean isOrderTypeNull() {
        return TextUtils.isEmpty(orderType) || orderType.equals("null");
    }

    /**
     * 设置对话框的标题和 两个监听事件
     */

    private void setDialogDoThings(String message, final String doWhat) {
        // Cancel only closes the dialog; confirm closes it and then runs the action named by
        // doWhat.
        new CustomDialog(context)
                .setCustomMessage(message)
                .setCancelBtn("取消").setOnCancelListener(
                new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        customDialog.dismiss();
                    }
                })
                .setConfirmBtn("确定").setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {
                customDialog.dismiss();
                switch (doWhat) {
                    case do_confirm:
                        confirmOrderVoid();
                        break;
                }
            }
        }).show();
    }

    /**
     * 输入退款金额dialog
     * @param etDetail 设置文本内容
     * @param cancel   设置取消按钮
     * @param confirm  设置提交按钮
     */
    private void showEditSmallDialog(String etDetail, String cancel, String confirm) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setCustomMessageLeft(etDetail);
        // The small edit field takes the refund amount, which arrives as raw text in content.
        dialog.setSmallEditText(true);
        dialog.setCancelBtn(cancel).setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {
                customDialog.dismiss();
            }
        }).setConfirmBtn(confirm).setOnSubmitListener(new CustomDialog.OnSubmitListener() {
            @Override
            public void onSubmitListener(CustomDialog customDialog, String content) {
                customDialog.dismiss();
                LogUtil.i("申请退款  退款金额 ：" + content);
                // Double.valueOf throws NumberFormatException on empty or non-numeric input, and
                // such input is rejected with the same toast as an out-of-range amount.
                double inputMoney;
                try {
                    // Example with a totalAmount of 100: "100" passes, while "100.01", "0" and
                    // "-5" are rejected. Any positive amount is also rejected while totalAmount is
                    // still 0.
                    inputMoney = Double.valueOf(content);
                } catch (NumberFormatException e) {
                    Toast.makeText(context, "亲，请输入正确的退款金额", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (inputMoney > totalAmount || inputMoney <= 0) {
                    Toast.makeText(context, "亲，请输入正确的退款金额", Toast.LENGTH_SHORT).show();
                } else {
                    // The raw text, not the parsed double, is passed on; refundOrder parses it
                    // again, which cannot fail because it already parsed once here.
                    showEditDialog("请输入退款理由", "取消", "提交", content);
                }
            }
        });
        dialog.show();
    }

    /**
     * 退款原因dialog
     * @param etDetail 退款理由
     * @param cancel   取消按钮
     * @param confirm  提交按钮
     */
    private void showEditDialog(String etDetail, String cancel, String confirm, final String money) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setCustomMessageLeft(etDetail);
        // The larger edit field takes the refund reason, which is passed on as entered, empty text
        // included.
        dialog.setCustomEditText(true);
        dialog.setCancelBtn(cancel).setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {
                customDialog.dismiss();
            }
        }).setConfirmBtn(confirm).setOnSubmitListener(new CustomDialog.OnSubmitListener() {
            @Override
            public void onSubmitListener(CustomDialog customDialog, String content) {
                refundOrder(money, content);
                customDialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 申请退款
     *
     * @param money   退款金额
     * @param content 退款原因
     */
    private void refundOrder(final String money, final String content) {
        // The token is read again from preferences instead of using the field.
        String token = SharePrefUtil.getString(this, "token", "");
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(getSupportFragmentManager(), "refundOrder");
        // The amount text was already validated in showEditSmallDialog, so parseDouble gets a
        // number between 0 and totalAmount.
        ApiDataOrder.getInstance().refundOrderHttp(orderNo, Double.parseDouble(money),
                content, token, new HttpCallBack() {
                    @Override
                    public void onOk(JSONObject result) {
                        loadingDialog.dismiss();
                        // The success toast appears only when success is true, but the detail is
                        // reloaded either way, so status and buttons follow what the server now
                        // returns.
                        if (result.optBoolean("success")) {
                            Toast.makeText(context, "亲，申请退款提交成功.", Toast.LENGTH_SHORT).show();
                        }
                        getOtherData();
                    }

                    @Override
                    public void onFail(JSONObject error) {
                        loadingDialog.dismiss();
                        // The server's errorInfo text is shown as it is.
                        Toast.makeText(context, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 确认收货
     */
    private void confirmOrderVoid() {
        // orderNo is preferred and orderCode is the fallback; with neither set, an empty string is
        // sent.
        String usableValue = getUsableValue();
        // The response comes back as a raw string and is parsed here. No loading dialog is shown
        // and no failure callback is handled.
        ApiDataOrder.getInstance().affirmGoodOrderHttp(usableValue, token, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("确认收货 getConfirmItem ----->>> result  :  " + result);
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // Confirmation counts as successful when the error key is absent or null.
                    if (resultObj.isNull("error")) {
                        Toast.makeText(context, "亲，订单已确认", Toast.LENGTH_SHORT).show();
                        //发送事件,通知上个页面刷新
                        OrderReceiptEvent event = new OrderReceiptEvent();
                        // The event is posted before finish so that the previous screen can
                        // refresh its order list.
                        EventBus.getDefault().post(event);
                        finish();
                    } else {
                        JSONObject errorObj = resultObj.optJSONObject("error");
                        Toast.makeText(context, errorObj.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A response that cannot be parsed is only logged, and the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 进入物流进度页面
     */

    private void toSeeProcessVoid() {
        // Does nothing until the detail has loaded and set orderType.
        if (!isOrderTypeNull()) {
            String imgUrl_process;
            String name_process;
            if (orderType.equals("14")) {
                JSONArray findArray = dataObj.optJSONArray("acutionItemLine");
                // The progress page gets the first item's image, plus its name only when there is
                // a single item; three items, for example, give "共3件商品".
                JSONObject firstObj = findArray.optJSONObject(0);
                imgUrl_process = firstObj.optString("coverImage");
                if (findArray.length() > 1) {
                    name_process = "共" + findArray.length() + "件商品";
                } else {
                    name_process = firstObj.optString("itemName");
                }
            } else {
                JSONArray normalArr = dataObj.optJSONArray("itemDetailList");
                JSONObject infoObj = normalArr.optJSONObject(0).optJSONObject("itemInfo");
                imgUrl_process = infoObj.optString("imgUrl");
                if (normalArr.length() > 1) {
                    name_process = "共" + normalArr.length() + "件商品";
                } else {
                    name_process = infoObj.optString("itemName");
                }
            }
            Intent intent = new Intent(context, ProcessActivity.class);
            // The order number goes under order_NO_base, together with the image and name chosen
            // above.
            intent.setAction("android.intent.action.ACTIONNORMAL");
            intent.putExtra("order_NO_base", orderNo);
            intent.putExtra("img_url", imgUrl_process);
            intent.putExtra("product_name", name_process);
            startActivity(intent);
        }
    }

    /**
     * orderNo 和 orderCode  判断哪个有值
     * @return
     */
    private String getUsableValue() {
        // Returns "" when neither number is usable, and both checks also treat the text "null" as
        // unusable.
        String usableValue = "";
        if (!TextUtils.isEmpty(orderNo) && !orderNo.equals("null")) {
            usableValue = orderNo;
        } else if (!TextUtils.isEmpty(orderCode) && !orderCode.equals("null")) {
            usableValue = orderCode;
        }
        return usableValue;
    }



}
