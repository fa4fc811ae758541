/*
 * Shows the full detail of one shop order and lets the user act on it according to its status.
 * onCreate reads the order number, order code, type and status from the intent. getOtherData then
 * fetches the detail, by number if there is one and otherwise by code. setAllViewData copies the
 * response into the fields and fills every section in a fixed order. The status from the response
 * decides which bottom buttons appear, and onClick reads the same status to decide what a button
 * does. Delete, cancel and confirm each go through a confirmation dialog and a network call, then
 * post an OrderAllDelEvent and close the screen.
 */
package com.alroza.jmall.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.alroza.jmall.enumeration.OrderStatus;
import com.alroza.jmall.fred.BaseApplication;
import com.alroza.jmall.fred.ui.order.OrderController;
import com.alroza.jmall.fred.ui.order.OrderOperItemView;
import com.alroza.jmall.fred.ui.order.receipt.BaseReceiptFragment;
import com.alroza.jmall.fred.utils.CallPhoneUtil;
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

import rx.functions.Action1;

/**
 * 全部订单详情
 */
public class OrderAllInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys that callers use to open this screen. onCreate reads all four; ORDERTYPR
     * is stored only in orderTypeStr.
     */
    public static final String ORDERTYPR = "order_type";
    public static final String ORDER_STATUS = "order_status";
    public static final String ORDER_NO = "order_no";
    public static final String ORDER_CODE = "order_code";
    /**
     * Action tokens handed to setDialogDoThings to choose what runs after the user confirms. They
     * are used as case labels in a switch, so they must stay compile-time constants.
     */
    private static final String do_delete = "do_delete";
    private static final String do_cancel = "do_cancel";
    private static final String do_confirm = "do_confirm";
    private TextView orderNoTV, orderStatusTV, contactNameTV, phoneTN, addressTV;
    private TextView shoubiTV, couponTV;
    private LinearLayout shoubiLay, couponLay;
    private TextView totalPriceTV;
    private TextView tvChatBig, tvChatMid;
    private TextView tvOrderTime, tvPayTime, tvRefundTime, tvFinishTime, tvCloseTime, tvDeliveryTime;
    /**
     * These are btn1, btn2 and btn3. Their label, visibility and listener change with orderStatus
     * in setKeyEventInfo, and onClick looks at the same status to decide what a press does, so the
     * two methods must be changed together.
     */
    private TextView btnLeft, btnMid, btnRight;
    /**
     * Holds the optional refund operation item together with viewStub. In the SUCCESS state,
     * setKeyEventInfo may remove viewStub and inserts the refund item at an index that depends on
     * whether viewStub is still there.
     */
    private LinearLayout detailOperLl;
    private View viewStub;

    /**
     * Read once in onCreate and sent with the detail, delete, cancel and confirm calls;
     * refundOrder reads its own copy.
     */
    private String token = "";
    private String orderNo = "";
    private String orderCode = "";
    /**
     * orderType and orderStatus start out from the intent (status) or empty (type) and are
     * replaced from the detail response in setAllViewData before any section is filled.
     */
    private String orderType, orderTypeStr, orderStatus;
    private LinearLayout ll_bottom;
    /**
     * Order total from the response. It caps the refund amount and is passed to the payment
     * screen. It stays 0 until a response with a non-null totalAmount arrives.
     */
    private double totalAmount;

    private LinearLayout ll_product, ll_process;
    private TextView processStatusTV, companyNameTV;
    /**
     * Filled from the items of type "14" orders. Each item that has the field overwrites it, so
     * with several items the last one wins. toChatActivity sends these to the chat screen.
     */
    private String sellerCode = "";
    private String sellerName = "";

    /**
     * Last detail response, kept so later clicks on progress and comment can read the item lists.
     * It starts as an empty object and is replaced on every successful load.
     */
    private JSONObject dataObj = new JSONObject();
    /**
     * Set to true if any item reports commentRecord, and never set back to false.
     * setProductInfoViewData sets it, so it must run before setKeyEventInfo reads it.
     */
    private boolean commentRecord = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_order_detail);

        // An empty string is used when no token is stored.
        token = SharePrefUtil.getString(this, "token", "");
        // The extras stay null when the intent does not carry them; getOtherData treats null,
        // empty and the literal "null" as missing.
        if (getIntent() != null) {
            orderNo = getIntent().getStringExtra(ORDER_NO);
            orderCode = getIntent().getStringExtra(ORDER_CODE);
            orderTypeStr = getIntent().getStringExtra(ORDERTYPR);
            orderStatus = getIntent().getStringExtra(ORDER_STATUS);
        }

        // Views must be bound before getOtherData, because its callbacks write straight into them.
        initView();
        getOtherData();
    }

    /**
     * Binds every view once and attaches click and touch listeners. The bottom buttons get their
     * listeners later, in setKeyEventInfo, once the status is known.
     */
    private void initView() {
        setTitle("订单详情");

        orderNoTV = (TextView) findViewById(R.id.id_orderno);
        orderStatusTV = (TextView) findViewById(R.id.id_status);
        contactNameTV = (TextView) findViewById(R.id.id_name);
        phoneTN = (TextView) findViewById(R.id.id_phone);
        addressTV = (TextView) findViewById(R.id.id_address);

        couponLay = (LinearLayout) findViewById(R.id.lay_coupon);
        shoubiLay = (LinearLayout) findViewById(R.id.lay_shoubi);
        couponTV = (TextView) findViewById(R.id.id_coupon);
        shoubiTV = (TextView) findViewById(R.id.id_shoubi);
        totalPriceTV = (TextView) findViewById(R.id.id_price);
        ll_product = (LinearLayout) findViewById(R.id.ll_product);

        ll_process = (LinearLayout) findViewById(R.id.ll_process);
        // Tapping the logistics row opens the progress screen through onClick.
        ll_process.setOnClickListener(this);
        processStatusTV = (TextView) findViewById(R.id.id_process_status);
        companyNameTV = (TextView) findViewById(R.id.id_companyname);

        tvChatBig = (TextView) findViewById(R.id.tv_ask_big);
        tvChatMid = (TextView) findViewById(R.id.tv_ask_mid);
        tvChatBig.setOnClickListener(this);
        tvChatMid.setOnClickListener(this);
        // Shows the pressed background while a finger is down and restores the normal one on
        // release. Returning false leaves the event unconsumed, so the normal click still reaches
        // onClick.
        tvChatBig.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking with ACTION_MASK removes the pointer index bits, so the pointer down and
                // up events of a multi-touch gesture also match these cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        tvChatBig.setBackgroundResource(R.mipmap.changepwd_finish_press);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        tvChatBig.setBackgroundResource(R.mipmap.changepwd_finish_normal);
                        break;
                }
                return false;
            }
        });
        tvChatMid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        tvChatMid.setBackgroundResource(R.mipmap.changepwd_finish_press);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        tvChatMid.setBackgroundResource(R.mipmap.changepwd_finish_normal);
                        break;
                }
                return false;
            }
        });

        // The ids are not in display order: id_text6 holds the delivery time, while id_text4 and
        // id_text5 hold the finish and close times.
        tvOrderTime = (TextView) findViewById(R.id.id_text1);
        tvPayTime = (TextView) findViewById(R.id.id_text2);
        tvRefundTime = (TextView) findViewById(R.id.id_text3);
        tvDeliveryTime = (TextView) findViewById(R.id.id_text6);
        tvFinishTime = (TextView) findViewById(R.id.id_text4);
        tvCloseTime = (TextView) findViewById(R.id.id_text5);

        ll_bottom = (LinearLayout) findViewById(R.id.ll_btn);
        btnLeft = (TextView) findViewById(R.id.btn1);
        btnMid = (TextView) findViewById(R.id.btn2);
        btnRight = (TextView) findViewById(R.id.btn3);
        detailOperLl = (LinearLayout) findViewById(R.id.detail_oper_ll);
        viewStub = findViewById(R.id.view_stub);
    }

    /**
     * Fills every section from one detail response. The order of the calls matters: orderType,
     * orderStatus and isReturn must be set first because the later methods read them.
     * setProductInfoViewData must run before setKeyEventInfo because it sets commentRecord, which
     * decides the SUCCESS-state buttons.
     */
    private void setAllViewData(JSONObject jsonObject) {
        orderType = jsonObject.optString("orderType");
        // optString returns an empty string for a missing key, so orderStatus is never null after
        // this point and the equals calls below can use it directly.
        orderStatus = jsonObject.optString("orderStatus");
        // Defaults to false when the response has no isReturn key.
        isReturn = jsonObject.optBoolean("isReturn", false);

        // Prefers orderNo and falls back to orderCode. When neither is present, the label keeps
        // its layout text.
        if (jsonObject.has("orderNo") && !jsonObject.isNull("orderNo")) {
            orderNoTV.setText("订单号：" + jsonObject.optString("orderNo"));
        } else if (jsonObject.has("orderCode") && !jsonObject.isNull("orderCode")) {
            orderNoTV.setText("订单号：" + jsonObject.optString("orderCode"));
        }

        setOrderStatusTV();
        setDeliveryInfo(jsonObject);
        JSONObject manObject = jsonObject.optJSONObject("consignee");
        setMemberViewData(manObject);

        // receipt fragment
        BaseReceiptFragment receiptFragment = BaseReceiptFragment.create(
                OrderController.getInstance().getOrderDetailReceipt(jsonObject.toString()));
        // The receipt fragment is built from the whole response through OrderController. When
        // create returns null, no receipt section is added. commitAllowingStateLoss lets the add
        // go through even when the response arrives after the activity state has been saved.
        if (receiptFragment != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.invoice_rl, receiptFragment)
                    .commitAllowingStateLoss();
        }


        setProductInfoViewData(jsonObject);
        setPriceInfoViewData(jsonObject);
        setKeyEventInfo(jsonObject);
        setTimeInfo(jsonObject);
    }

    /**
     * The coupon and coin discount rows are shown for every status except UN_FINISH and CROWDING.
     * isNull is true both for a missing key and for a JSON null, so either case shows ￥0.00. For
     * example, a couponDiscount of 5 is shown through FormatMoneyUtils with a ￥ prefix, while an
     * absent field shows ￥0.00.
     */
    private void setPriceInfoViewData(JSONObject jsonObject) {
        if (!orderStatus.equals(OrderStatus.UN_FINISH.getType()) &&
                !orderStatus.equals(OrderStatus.CROWDING.getType())) {

            if (couponLay.getVisibility() == View.GONE) {
                couponLay.setVisibility(View.VISIBLE);
            }

            if (!jsonObject.isNull("couponDiscount")) {
                couponTV.setText("￥" + FormatMoneyUtils
                        .getDecimalFormat(jsonObject.optDouble("couponDiscount")));
            } else {
                couponTV.setText("￥0.00");
            }

            if (!jsonObject.isNull("coinDiscount")) {
                shoubiTV.setText("￥" + FormatMoneyUtils
                        .getDecimalFormat(jsonObject.optDouble("coinDiscount")));
            } else {
                shoubiTV.setText("￥0.00");
            }

        } else {
            couponLay.setVisibility(View.GONE);
        }

        // totalAmount is updated only when the field is present. Otherwise the text shows ￥0.00
        // and the field keeps its previous value, which is 0 on first load.
        if (!jsonObject.isNull("totalAmount")) {
            totalAmount = jsonObject.optDouble("totalAmount");
            totalPriceTV.setText("￥" + FormatMoneyUtils
                    .getDecimalFormat(totalAmount));
        } else {
            totalPriceTV.setText("￥0.00");
        }
    }

    /**
     * Builds one product row per item, in two JSON shapes. Orders of type "14" read flat entries
     * from acutionItemLine and label the chat button for the seller. All other orders read
     * itemDetailList, where each entry nests its product under itemInfo and the chat button is
     * labelled for customer service. Each row comes from layout_product_option.
     */
    private void setProductInfoViewData(JSONObject jsonObject) {
        if (orderType.equals("14")) {
            tvChatMid.setText("联 系 卖 家");
            if (!jsonObject.isNull("acutionItemLine")) {
                JSONArray acutionArray = jsonObject.optJSONArray("acutionItemLine");
                // The list is cleared before the rows are added, so a repeat call replaces the
                // rows instead of appending to them.
                ll_product.removeAllViews();
                for (int k = 0; k < acutionArray.length(); k++) {
                    View view = LayoutInflater.from(this).inflate(R.layout.layout_product_option,
                            ll_product, false);
                    TextView tv_white = (TextView) view.findViewById(R.id.tv_white);
                    ImageView img_product = (ImageView) view.findViewById(R.id.id_producturl);
                    TextView tv_name = (TextView) view.findViewById(R.id.id_name);
                    TextView tv_price = (TextView) view.findViewById(R.id.id_price);
                    LinearLayout ll_style_container = (LinearLayout) view.findViewById(R.id.ll_select_style_container);
                    TextView tv_count = (TextView) view.findViewById(R.id.tv_count);

                    JSONObject productObj = acutionArray.optJSONObject(k);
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

                    // Builds one description line: attributeDesc followed by a space, then a
                    // labelled value whose unit depends on type codes "1" to "4". For example,
                    // attributeDesc "A", type "2" and value "5" give "A 重量 : 5g". Any other type
                    // adds nothing.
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

                    View textView = LayoutInflater.from(this).inflate(R.layout.info_text_img_layout, ll_style_container, false);
                    TextView tvName = (TextView) textView.findViewById(R.id.tv_style_name);
                    ImageView imgStyle = (ImageView) textView.findViewById(R.id.img_style_values);
                    tvName.setText(detailStr);
                    imgStyle.setVisibility(View.GONE);
                    ll_style_container.addView(textView);

                    // The first row hides the tv_white spacer and every later row shows it, so the
                    // spacer appears only between rows.
                    if (k == 0) {
                        tv_white.setVisibility(View.GONE);
                    } else {
                        tv_white.setVisibility(View.VISIBLE);
                    }

                    ll_product.addView(view);

                    // One commented item is enough to mark the whole order as commented.
                    if (productObj.optBoolean("commentRecord")) {
                        commentRecord = true;
                    }
                }
            }

        } else {
            tvChatMid.setText("联 系 客 服");
            JSONArray itemDetailArray = jsonObject.optJSONArray("itemDetailList");

            ll_product.removeAllViews();
            for (int i = 0; i < itemDetailArray.length(); i++) {
                JSONObject itemDetailObj = itemDetailArray.optJSONObject(i);
                if (itemDetailObj.optBoolean("commentRecord")) {
                    commentRecord = true;
                }
                JSONObject itemInfoObj = itemDetailObj.optJSONObject("itemInfo");
                View view = LayoutInflater.from(this).inflate(R.layout.layout_product_option,
                        ll_product, false);
                TextView tv_white = (TextView) view.findViewById(R.id.tv_white);
                ImageView img_product = (ImageView) view.findViewById(R.id.id_producturl);
                TextView tv_name = (TextView) view.findViewById(R.id.id_name);
                TextView tv_price = (TextView) view.findViewById(R.id.id_price);
                LinearLayout ll_style_container = (LinearLayout) view.findViewById(R.id.ll_select_style_container);
                TextView tv_count = (TextView) view.findViewById(R.id.tv_count);

                String url = itemInfoObj.optString("imgUrl");
                // The first item supplies the image and name stored in imgUrl_process and
                // name_process. Only this first row hides tv_white here; the other rows keep the
                // visibility set in the layout.
                if (i == 0) {
                    imgUrl_process = url;
                    name_process = itemInfoObj.optString("itemName");
                    tv_white.setVisibility(View.GONE);
                }
                x.image().bind(img_product, url, OptionUtils.getCommonOption());
                tv_name.setText(itemInfoObj.optString("itemName"));
                tv_price.setText("￥" + FormatMoneyUtils.getDecimalFormat(itemInfoObj.optDouble("unitPrice")));
                tv_count.setText("数量 : " + itemInfoObj.optInt("qty"));

                // Each selection group becomes one line. valueType "N" shows "name : values" as
                // text. valueType "Y" treats selectGroupValues as a list of image URLs separated
                // by ';'. For example, "a.png;b.png" gives two images in one horizontal row, with
                // the group name shown only beside the first.
                if (!itemInfoObj.isNull("selectGroupList")) {
                    JSONArray selectGroupArray = itemInfoObj.optJSONArray("selectGroupList");
                    for (int k = 0; k < selectGroupArray.length(); k++) {
                        JSONObject selectInfoObj = selectGroupArray.optJSONObject(k);

                        if (selectInfoObj.optString("valueType").equals("N")) {
                            View textView = LayoutInflater.from(this).inflate(R.layout.info_text_img_layout, ll_style_container, false);
                            TextView tv_text_name = (TextView) textView.findViewById(R.id.tv_style_name);
                            ImageView img_text_values = (ImageView) textView.findViewById(R.id.img_style_values);
                            tv_text_name.setText(selectInfoObj.optString("selectGroupName") + " : " +
                                    selectInfoObj.optString("selectGroupValues"));
                            img_text_values.setVisibility(View.GONE);
                            ll_style_container.addView(textView);
                        } else if (selectInfoObj.optString("valueType").equals("Y")) {
                            // A new horizontal container is created for each image group so that
                            // its images sit side by side inside the vertical style container.
                            LinearLayout ll_horizontal = new LinearLayout(this);
                            ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
                            ll_horizontal.removeAllViews();
                            String urlCount = selectInfoObj.optString("selectGroupValues");
                            String urlArray[] = urlCount.split(";");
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
    }

    /**
     * All six time rows are hidden first, and then only those whose field is present and non-null
     * are shown. This keeps a repeated fill from leaving old rows visible.
     */
    private void setTimeInfo(JSONObject jsonObject) {
        tvOrderTime.setVisibility(View.GONE);
        tvPayTime.setVisibility(View.GONE);
        tvRefundTime.setVisibility(View.GONE);
        tvDeliveryTime.setVisibility(View.GONE);
        tvFinishTime.setVisibility(View.GONE);
        tvCloseTime.setVisibility(View.GONE);

        if (!jsonObject.isNull("orderDate")) {
            tvOrderTime.setVisibility(View.VISIBLE);
            tvOrderTime.setText("创建时间:" + jsonObject.optString("orderDate"));
        }

        if (!jsonObject.isNull("payTime")) {
            tvPayTime.setVisibility(View.VISIBLE);
            tvPayTime.setText("付款时间:" + jsonObject.optString("payTime"));
        }

        if (!jsonObject.isNull("refundTime")) {
            tvRefundTime.setVisibility(View.VISIBLE);
            tvRefundTime.setText("退款时间:" + jsonObject.optString("refundTime"));
        }

        if (jsonObject.has("deliveryTime") && !jsonObject.isNull("deliveryTime")) {
            tvDeliveryTime.setVisibility(View.VISIBLE);
            tvDeliveryTime.setText("发货时间:" + jsonObject.optString("deliveryTime"));
        }

        if (!jsonObject.isNull("finishTime")) {
            tvFinishTime.setVisibility(View.VISIBLE);
            tvFinishTime.setText("交易成功时间:" + jsonObject.optString("finishTime"));
        }

        if (!jsonObject.isNull("closeTime")) {
            tvCloseTime.setVisibility(View.VISIBLE);
            tvCloseTime.setText("关闭时间:" + jsonObject.optString("closeTime"));
        }
    }


    /**
     * Maps the status code to a label, with CLOSE and CANCEL_ALRIGHT sharing the closed label. Any
     * status not listed here, such as WAITING_PAYMENT, leaves the label as it was.
     */
    private void setOrderStatusTV() {
        if (OrderStatus.WAITING_DELIVERED_AFTER.getType().equals(orderStatus)) {
            orderStatusTV.setText("待发货");
        } else if (OrderStatus.WAITING_RECEIVED.getType().equals(orderStatus)) {
            orderStatusTV.setText("待收货");
        } else if (OrderStatus.SUCCESS.getType().equals(orderStatus)) {
            orderStatusTV.setText("交易成功");
        } else if (OrderStatus.CLOSE.getType().equals(orderStatus) ||
                OrderStatus.CANCEL_ALRIGHT.getType().equals(orderStatus)) {
            orderStatusTV.setText("交易关闭");
        } else if (OrderStatus.REFUND.getType().equals(orderStatus)) {
            orderStatusTV.setText("申请退款");
        } else if (OrderStatus.UN_FINISH.getType().equals(orderStatus)) {
            orderStatusTV.setText("未达标");
        } else if (OrderStatus.CROWDING.getType().equals(orderStatus)) {
            orderStatusTV.setText("众筹中");
        }
    }

    /**
     * Shows the consignee's name and mobile number, and joins province, city, county and street
     * into one address with no separators. For example, "P", "C", null and "X" give "PCX".
     */
    private void setMemberViewData(JSONObject manObject) {
        contactNameTV.setText(manObject.optString("name"));
        phoneTN.setText(manObject.optString("mobile"));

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

    // 申请退款
    private OrderOperItemView getApplyRefundText(boolean hasStub) {
        // Creates the refund operation item, passing hasStub on to OrderOperItemView and attaching
        // a RefundOperAction as the handler for taps.
        return OrderOperItemView.getInstance(this, hasStub, OrderOperItemView.OperType.APPLY_REFUND, new RefundOperAction());
    }

    /**
     * Shows the customer service number. Confirming closes the dialog first and then hands the
     * number to CallPhoneUtil.callPhone.
     */
    private void showRefundDialog(final String tel) {
        new CustomDialog(this)
                .setCustomMessage("请联系客服退货\n客服电话：" + tel)
                .setCancelBtn("取消").setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {
                customDialog.dismiss();
            }
        }).setConfirmBtn("呼叫").setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {
                customDialog.dismiss();
                CallPhoneUtil.callPhone(OrderAllInfoActivity.this, tel);
            }
        }).show();
    }

    /**
     * Sets up the bottom bar for each status. CLOSE, CANCEL_ALRIGHT and UN_FINISH show only
     * delete. SUCCESS shows delete and progress, plus comment while nothing has been commented.
     * WAITING_PAYMENT shows cancel and pay. WAITING_RECEIVED shows progress and confirm, plus
     * refund for type "14". WAITING_DELIVERED_AFTER, CROWDING and REFUND hide the bar. Any other
     * status leaves the bar as the layout defines it.
     */
    private void setKeyEventInfo(JSONObject jsonObject) {
        if (orderStatus.equals(OrderStatus.CLOSE.getType())
                || orderStatus.equals(OrderStatus.CANCEL_ALRIGHT.getType())
                || orderStatus.equals(OrderStatus.UN_FINISH.getType())) {

            ll_bottom.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the button's space, so the remaining buttons keep their positions.
            btnLeft.setVisibility(View.INVISIBLE);
            btnMid.setVisibility(View.INVISIBLE);
            btnRight.setVisibility(View.VISIBLE);

            btnRight.setText("删除订单");
            btnRight.setOnClickListener(this);
            btnRight.setBackgroundResource(R.drawable.order_btn_red);

        } else if (orderStatus.equals(OrderStatus.SUCCESS.getType())) {
            Log.d("OrderAllInfoActivity", "退货 -> " + isReturn + " 评论 -> " + commentRecord);

            ll_bottom.setVisibility(View.VISIBLE);
            // When the order can be returned and has not been commented, viewStub is removed and
            // the three buttons share the width evenly. In every other case they size to their
            // content.
            if (!commentRecord && isReturn) {
                detailOperLl.removeView(viewStub);
                averageBtn();
            } else {
                wrapBtn();
            }

            if (isReturn) {
                // The second argument to getApplyRefundText is true only while viewStub is still
                // in the row. In that case the refund item goes after it at index 1; otherwise it
                // takes index 0, where viewStub was removed.
                detailOperLl.addView(getApplyRefundText(commentRecord), commentRecord? 1: 0);
            }

            btnLeft.setText("删除订单");
            btnLeft.setVisibility(View.VISIBLE);
            btnLeft.setOnClickListener(this);

            btnMid.setText("查看进度");
            btnMid.setVisibility(View.VISIBLE);
            btnMid.setOnClickListener(this);

            // Once the order has a comment, the comment button is removed with GONE so it takes no
            // space.
            if (commentRecord) {
                btnRight.setVisibility(View.GONE);
            } else {
                btnRight.setVisibility(View.VISIBLE);
                btnRight.setText("评论");
                btnRight.setOnClickListener(this);
                btnRight.setBackgroundResource(R.drawable.order_btn_red);
            }


        } else if (orderStatus.equals(OrderStatus.WAITING_PAYMENT.getType())) {

            ll_bottom.setVisibility(View.VISIBLE);
            btnLeft.setVisibility(View.INVISIBLE);

            btnMid.setText("取消订单");
            btnMid.setVisibility(View.VISIBLE);
            btnMid.setOnClickListener(this);

            btnRight.setText("付款");
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(this);
            btnRight.setBackgroundResource(R.drawable.order_btn_red);

        } else if (orderStatus.equals(OrderStatus.WAITING_DELIVERED_AFTER.getType())
                || orderStatus.equals(OrderStatus.CROWDING.getType())) {
            ll_bottom.setVisibility(View.GONE);

        } else if (orderStatus.equals(OrderStatus.WAITING_RECEIVED.getType())) {

            ll_bottom.setVisibility(View.VISIBLE);
            // Only type "14" orders get the refund button here. Pressing it starts the refund
            // amount dialog from onClick.
            if (orderType.equals("14")) {
                btnLeft.setText("申请退款");
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setOnClickListener(this);
            } else {
                btnLeft.setVisibility(View.INVISIBLE);
            }

            btnMid.setText("查看进度");
            btnMid.setVisibility(View.VISIBLE);
            btnMid.setOnClickListener(this);

            btnRight.setText("确认收货");
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setBackgroundResource(R.drawable.order_btn_red);
            btnRight.setOnClickListener(this);

        } else if (orderStatus.equals(OrderStatus.REFUND.getType())) {
            ll_bottom.setVisibility(View.GONE);

        }
    }

    /**
     * Gives each button weight 1 so they split the row equally. The casts require each button's
     * parent to be a LinearLayout.
     */
    private void averageBtn() {
        ( (LinearLayout.LayoutParams) btnLeft.getLayoutParams()).weight = 1;
        ( (LinearLayout.LayoutParams) btnMid.getLayoutParams()).weight = 1;
        ( (LinearLayout.LayoutParams) btnRight.getLayoutParams()).weight = 1;
    }

    /**
     * Weight 0 makes each button take only its own measured width.
     */
    private void wrapBtn() {
        ( (LinearLayout.LayoutParams) btnLeft.getLayoutParams()).weight = 0;
        ( (LinearLayout.LayoutParams) btnMid.getLayoutParams()).weight = 0;
        ( (LinearLayout.LayoutParams) btnRight.getLayoutParams()).weight = 0;
    }

    /**
     * Hides the logistics row for statuses that are before shipment or closed. For every other
     * status it shows the row and fills it from the express data.
     */
    private void setDeliveryInfo(JSONObject jsonObject) {
        if (orderStatus.equals(OrderStatus.CLOSE.getType())
                || orderStatus.equals(OrderStatus.WAITING_PAYMENT.getType())
                || orderStatus.equals(OrderStatus.WAITING_DELIVERED_AFTER.getType())
                || orderStatus.equals(OrderStatus.CANCEL_ALRIGHT.getType())
                || orderStatus.equals(OrderStatus.UN_FINISH.getType())
                || orderStatus.equals(OrderStatus.CROWDING.getType())) {
            ll_process.setVisibility(View.GONE);

        } else {
            ll_process.setVisibility(View.VISIBLE);
            setExpressInfoView(jsonObject);
        }
    }

    /**
     * Shows the latest logistics state when one is present. Otherwise it sets a hint, which a
     * TextView displays only while its text is empty.
     */
    private void setExpressInfoView(JSONObject jsonObject) {
        if (!jsonObject.isNull("logisticsStatusList")) {
            JSONObject latestInfo = jsonObject.optJSONObject("logisticsStatusList");
            if (!latestInfo.isNull("state")) {
                processStatusTV.setText(latestInfo.optString("state"));
            } else {
                processStatusTV.setHint("暂无最新物流信息");
            }
        } else {
            processStatusTV.setHint("暂无最新物流信息");
        }

        // The carrier name is shown with the R.string.carrier prefix. When express or companyName
        // is missing, the text is left unchanged.
        if (!jsonObject.isNull("express")) {
            JSONObject expressObj = jsonObject.optJSONObject("express");
            if (!expressObj.isNull("companyName")) {
                companyNameTV.setText(getResources().getString(R.string.carrier) + expressObj.optString("companyName"));
            }
        }
    }

    /**
     * Loads the order detail. A usable orderNo selects the detail endpoint and otherwise a usable
     * orderCode selects the unpaid-order endpoint. The literal string "null" counts as missing. If
     * neither value is usable, no request is made and the screen keeps its layout defaults. Each
     * branch closes its loading dialog on both success and failure.
     */
    private void getOtherData() {
        if (!TextUtils.isEmpty(orderNo) && !orderNo.equals("null")) {
            final LoadingDialog loadingDialog = new LoadingDialog();
            loadingDialog.show(getSupportFragmentManager(), "orderOther");
            ApiDataOrder.getInstance().orderDetailHttp(orderNo, token, new HttpCallBack() {
                @Override
                public void onOk(JSONObject result) throws JSONException {
                    LogUtil.i("订单详情  AllDetail result --------->>  " + result.toString());
                    loadingDialog.dismiss();
                    // dataObj is stored before the views are filled, so any click that follows
                    // sees the same response.
                    dataObj = result;
                    setAllViewData(result);
                }

                @Override
                public void onFail(JSONObject error) {
                    loadingDialog.dismiss();
                }
            });

        } else if (!TextUtils.isEmpty(orderCode) && !orderCode.equals("null")) {
            final LoadingDialog loadingDialog = new LoadingDialog();
            loadingDialog.show(getSupportFragmentManager(), "payment");
            // This endpoint takes orderCode and also receives orderNo, which on this branch is
            // empty, null or the text "null".
            ApiDataOrder.getInstance().obligationOrderDetailHttp(orderCode, orderNo, token, new HttpCallBack() {
                @Override
                public void onOk(JSONObject result) throws JSONException {
                    loadingDialog.dismiss();
                    LogUtil.i("订单详情 待付款测试 JSONObject result --->>  " + result.toString());
                    dataObj = result;
                    setAllViewData(result);
                }

                @Override
                public void onFail(JSONObject error) {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Dispatches clicks by view id. The meaning of btn1, btn2 and btn3 depends on orderStatus at
     * the time of the click, matching the setup in setKeyEventInfo. A status that matches no case
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ask_big:
                toChatActivity();
                break;

            case R.id.tv_ask_mid:
                toChatActivity();
                break;

            case R.id.ll_process:
                toSeeProcessVoid();
                break;

            case R.id.btn1:
                // The left button starts a refund while waiting for delivery, and asks before
                // deleting once the order has succeeded.
                if (orderStatus.equals(OrderStatus.WAITING_RECEIVED.getType())) {
                    showEditSmallDialog("请输入退款金额", "取消", "提交");

                } else if (orderStatus.equals(OrderStatus.SUCCESS.getType())) {
                    setDialogDoThings("亲，确定要删除该商品吗？", do_delete);
                }

                break;

            case R.id.btn2:
                if (orderStatus.equals(OrderStatus.WAITING_PAYMENT.getType())) {
                    setDialogDoThings("亲，确定要取消订单吗？", do_cancel);
                } else if (orderStatus.equals(OrderStatus.WAITING_RECEIVED.getType())) {
                    toSeeProcessVoid();
                } else if (orderStatus.equals(OrderStatus.SUCCESS.getType())) {
                    toSeeProcessVoid();
                }
                break;

            case R.id.btn3:
                if (orderStatus.equals(OrderStatus.CLOSE.getType())
                        || orderStatus.equals(OrderStatus.CANCEL_ALRIGHT.getType())
                        || orderStatus.equals(OrderStatus.UN_FINISH.getType())) {

                    setDialogDoThings("亲，确定要删除该商品吗？", do_delete);

                } else if (orderStatus.equals(OrderStatus.SUCCESS.getType())) {
                    // The order number sent to the comment screen comes from getUsableValue, so
                    // orderCode is used when orderNo is missing.
                    toCommentActivity(orderType, dataObj, getUsableValue());

                } else if (orderStatus.equals(OrderStatus.WAITING_PAYMENT.getType())) {
                    // The payment screen gets orderCode and the total as text, for example 12.5
                    // becomes "12.5".
                    Intent intent = new Intent(this, PayModeOneActivity.class);
                    intent.putExtra("title_payMoney", "PAY_SOPPING");
                    intent.putExtra("code", orderCode);
                    intent.putExtra("amount", String.valueOf(totalAmount));
                    startActivity(intent);

                } else if (orderStatus.equals(OrderStatus.WAITING_RECEIVED.getType())) {
                    setDialogDoThings("亲，你确定收货吗？", do_confirm);

                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until orderType has been loaded. Type "14" opens a chat with the seller code in
     * lower case and the seller name. Every other type opens a chat with a fixed account name.
     */
    private void toChatActivity() {
        if (!isOrderTypeNull()) {
            if (orderType.equals("14")) {
                Intent intent = new Intent(this, ChatUnEmActivity.class);
                intent.putExtra("chatTo_name", sellerCode.toLowerCase());
                intent.putExtra("designer_name", sellerName);
                startActivity(intent);

            } else {
                Intent intent = new Intent(this, ChatUnEmActivity.class);
                intent.putExtra("chatTo_name", "user_diaoyi");
                startActivity(intent);
            }
        }
    }

    /**
     * Treats null, empty and the literal string "null" alike as a missing type.
     */
    private boolean isOrderTypeNull() {
        return TextUtils.isEmpty(orderType) || orderType.equals("null");
    }

    //点击事件的弹出框
    private void setDialogDoThings(String message, final String doWhat) {
        new CustomDialog(this).setCustomMessage(message).setCancelBtn("取消")
                .setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        customDialog.dismiss();
                    }
                }).setConfirmBtn("确定")
                .setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        customDialog.dismiss();
                        switch (doWhat) {
                            case do_delete:
                                delOrderVoid();
                                break;

                            case do_cancel:
                                cancelOrderVoid();
                                break;

                            case do_confirm:
                                confirmOrderVoid();
                                break;
                        }
                    }
                }).show();
    }

    //单行输入功能
    private void showEditSmallDialog(String title, String cancel, String confirm) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setCustomMessageLeft(title);
        dialog.setSmallEditText(true);
        dialog.setCancelBtn(cancel);
        dialog.setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {
                customDialog.dismiss();
            }
        }).setConfirmBtn(confirm).setOnSubmitListener(new CustomDialog.OnSubmitListener() {
            @Override
            public void onSubmitListener(CustomDialog customDialog, String content) {
                customDialog.dismiss();
                LogUtil.i("申请退款  退款金额  ：" + content);
                double inputMoney;
                try {
                    inputMoney = Double.valueOf(content);
                } catch (NumberFormatException | NullPointerException e) {
                    // 输入为空或不是数字
                    Toast.makeText(OrderAllInfoActivity.this, "亲，请输入正确的退款金额", Toast.LENGTH_SHORT).show();
                    // Returning here stops the flow, so the reason dialog never opens for input
                    // that does not parse.
                    return;
                }
                if (inputMoney > totalAmount) {
                    Toast.makeText(OrderAllInfoActivity.this, "亲，请输入正确的退款金额", Toast.LENGTH_SHORT).show();
                } else {
                    showEditDialog("请输入退款理由", "取消", "提交", content);
                }
            }
        });
        dialog.show();
    }

    //带有可以输入多行数据界面的退款型
    private void showEditDialog(String title, String cancel, String confirm, final String money) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setCustomMessageLeft(title);
        dialog.setCustomEditText(true);
        dialog.setCancelBtn(cancel);
        dialog.setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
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

    //退款的接口
    private void refundOrder(String money, String content) {
        String token = SharePrefUtil.getString(this, "token", "");
        final LoadingDialog loadingDialog = new LoadingDialog();
        loadingDialog.show(getSupportFragmentManager(), "refundOrder");
        ApiDataOrder.getInstance().refundOrderHttp(orderNo, Double.parseDouble(money),
                content, token, new HttpCallBack() {
                    @Override
                    public void onOk(JSONObject result) {
                        loadingDialog.dismiss();
                        if (result.optBoolean("success")) {
                            Toast.makeText(OrderAllInfoActivity.this, "亲，申请退款提交成功.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(JSONObject error) {
                        loadingDialog.dismiss();
                        Toast.makeText(OrderAllInfoActivity.this, error.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 删除订单的接口方法
    private void delOrderVoid() {
        if (TextUtils.isEmpty(orderCode) || orderCode.equals("null")) {
            orderCode = "";
        }
        if (TextUtils.isEmpty(orderNo) || orderNo.equals("null")) {
            orderNo = "";
        }
        if ((!TextUtils.isEmpty(orderCode)) || (!TextUtils.isEmpty(orderNo))) {
            ApiDataOrder.getInstance().delOrderHttp(orderCode, orderNo, token, new HttpBackString() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject resultObj = new JSONObject(result);
                        if (resultObj.isNull("error")) {
                            Toast.makeText(OrderAllInfoActivity.this, "亲，删除订单成功", Toast.LENGTH_SHORT).show();
                            OrderAllDelEvent event = new OrderAllDelEvent();
                            EventBus.getDefault().post(event);
                            finish();
                        } else {
                            JSONObject errorObj = resultObj.optJSONObject("error");
                            Toast.makeText(OrderAllInfoActivity.this, errorObj.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    // 取消待付款订单的接口方法
    private void cancelOrderVoid() {
        // Cancels using getUsableValue. On success it posts an OrderAllDelEvent with position -10,
        // which sets it apart from the delete event, and closes the screen. Otherwise it shows the
        // server's errorInfo.
        String usableValue = getUsableValue();
        ApiDataOrder.getInstance().cancelOrderHttp(usableValue, token, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("取消订单 getCancelItem ----->>> result  :  " + result);
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.isNull("error")) {
                        Toast.makeText(OrderAllInfoActivity.this, "亲，订单已取消", Toast.LENGTH_SHORT).show();
                        OrderAllDelEvent event = new OrderAllDelEvent();
                        event.setPosition(-10);
                        EventBus.getDefault().post(event);
                        finish();
                    } else {
                        JSONObject errorObj = resultObj.optJSONObject("error");
                        Toast.makeText(OrderAllInfoActivity.this, errorObj.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 确认收货
    private void confirmOrderVoid() {
        // Confirms receipt using getUsableValue. On success it posts an OrderAllDelEvent with
        // position -20 and closes the screen. Otherwise it shows the server's errorInfo.
        String usableValue = getUsableValue();
        ApiDataOrder.getInstance().affirmGoodOrderHttp(usableValue, token, new HttpBackString() {
            @Override
            public void onSuccess(String result) {
                LogUtil.i("确认收货 getConfirmItem ----->>> result  :  " + result);
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.isNull("error")) {
                        Toast.makeText(OrderAllInfoActivity.this, "亲，订单已确认", Toast.LENGTH_SHORT).show();
                        OrderAllDelEvent event = new OrderAllDelEvent();
                        event.setPosition(-20);
                        EventBus.getDefault().post(event);
                        finish();
                    } else {
                        JSONObject errorObj = resultObj.optJSONObject("error");
                        Toast.makeText(OrderAllInfoActivity.this, errorObj.optString("errorInfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //查看进度
    private String imgUrl_process;
    private String name_process;

    /**
     * Opens the progress screen for the loaded order. The image comes from the first item in
     * dataObj. The name is the first item's name when there is one item, and a count label such as
     * "共3件商品" when there are three. The local variables hide the fields of the same name. The
     * request passes orderNo and a custom intent action.
     */
    private void toSeeProcessVoid() {
        if (!isOrderTypeNull()) {
            String imgUrl_process;
            String name_process;
            if (orderType.equals("14")) {
                JSONArray findArray = dataObj.optJSONArray("acutionItemLine");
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

            Intent intent = new Intent(this, ProcessActivity.class);
            intent.setAction("android.intent.action.ACTIONNORMAL");
            intent.putExtra("order_NO_base", orderNo);
            intent.putExtra("img_url", imgUrl_process);
            intent.putExtra("product_name", name_process);
            startActivity(intent);
        }
    }

    //要提交的订单号，优先使用 orderNo
    private String getUsableValue() {
        String usableValue = "";
        if (!TextUtils.isEmpty(orderNo) && !orderNo.equals("null")) {
            usableValue = orderNo;
        } else if (!TextUtils.isEmpty(orderCode) && !orderCode.equals("null")) {
            usableValue = orderCode;
        }
        return usableValue;
    }

    /**
     * 立即评论的方法 跳转至评论界面的方法
     */
    private void toCommentActivity(String orderType, JSONObject object, String orderNO) {
        JSONArray infoArray = new JSONArray();
        if (!isOrderTypeNull()) {
            if (orderType.equals("14")) {
                if (!object.isNull("acutionItemLine")) {
                    JSONArray acutionArray = object.optJSONArray("acutionItemLine");
                    for (int k = 0; k < acutionArray.length(); k++) {
                        JSONObject productObj = acutionArray.optJSONObject(k);
                        JSONObject infoObj = new JSONObject();

                        try {
                            infoObj.put("imgUrl", productObj.optString("coverImage"));
                            infoObj.put("itemCode", productObj.optString("itemCode"));
                            infoObj.put("orderType", orderType);
                            infoObj.put("orderLineNo", productObj.optString("orderLineNo"));

                            infoArray.put(infoObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } else {
                if (!object.isNull("itemDetailList")) {
                    JSONArray itemArray = object.optJSONArray("itemDetailList");
                    for (int i = 0; i < itemArray.length(); i++) {
                        JSONObject itemObject = itemArray.optJSONObject(i);
                        JSONObject itemObjInfo = itemObject.optJSONObject("itemInfo");
                        JSONObject infoObj = new JSONObject();
                        try {
                            infoObj.put("imgUrl", itemObjInfo.optString("imgUrl"));
                            infoObj.put("itemCode", itemObjInfo.optString("itemCode"));
                            infoObj.put("orderType", orderType);
                            infoObj.put("orderLineNo", itemObject.optString("orderLineNo"));
                            infoArray.put(infoObj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // 传递数据
            JSONObject dataObj = new JSONObject();
            try {
                dataObj.put("orderNo", orderNO);
                dataObj.put("commentList", infoArray);

                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("response", dataObj.toString());
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a tap on the refund item. It asks CallPhoneUtil.callCustomerService for the service
     * number, using the application's http holder, and shows that number in showRefundDialog when
     * it arrives.
     */
    class RefundOperAction implements OrderOperItemView.OperAction {

        @Override
        public void call(OrderOperItemView.OperType operType) {
            CallPhoneUtil.callCustomerService(true, OrderAllInfoActivity.this,
                    ((BaseApplication) getApplication()).getAppComponent().httpHolder())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(final String s) {
                            showRefundDialog(s);
                        }
                    });
        }
    }

    /**
     * Set from the response's isReturn flag, false when absent. In the SUCCESS state it decides
     * whether the refund item is added and how the buttons share the row.
     */
    boolean isReturn;
}
