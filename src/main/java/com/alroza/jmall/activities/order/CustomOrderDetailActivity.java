/*
 * Shows the detail of one custom one-to-one order and lets the user act on it according to its
 * status. onCreate reads the order number, code, status and list position from the launching
 * intent, binds the views and sets the bottom buttons from that status, then fetches the detail;
 * the response is kept in dataObj and drawn by setViewData. onClick branches on the same status
 * values as setOrderStatus to open preview, progress, payment, reward, invoice or chat screens, or
 * to ask for confirmation in a dialog. A confirmed action calls the order API, and on success
 * posts an OrderOtoEvent on EventBus and finishes: a refresh marker after a status change, the
 * list position after a deletion.
 */
package com.alroza.jmall.activities.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.BaseActivity;
import com.alroza.jmall.activities.ChatUnEmActivity;
import com.alroza.jmall.entities.event.OrderOtoEvent;
import com.alroza.jmall.enumeration.CustomOrderStatus;
import com.alroza.jmall.enumeration.FeeType;
import com.alroza.jmall.enumeration.OTOOrderStatus;
import com.alroza.jmall.utils.ApiDataOrder;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.HttpCallBack;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.SharePrefUtil;
import com.alroza.jmall.views.fragments.CustomOrderFragment;
import com.alroza.jmall.views.custom.PingFangTextView;
import com.alroza.jmall.views.custom.customDialog.CustomDialog;
import com.alroza.jmall.views.custom.customDialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * 一对一订单详情
 */
public class CustomOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Login token read from shared preferences, empty if none is stored; it is sent with the
     * detail, status-change and delete requests.
     */
    private String mToken;
    private Context mContext;

    private TextView tvOrderNo, tvStatus, tvProcessStatus, tvCompanyName, tvContactName, tvMobile, tvAddress, tvProductName, tvDesc, tvCount,
            tvReceipt, tvTotalPrice;
    private LinearLayout ll_toChat, ll_process, ll_priceArr, ll_timeContainer, ll_BottomBtn;
    private ImageView imgProduct;
    private TextView btnLeft, btnMid, btnRight;

    /**
     * mStatus is assigned only from the launching intent and the detail response never changes it,
     * so every button label and every onClick branch follows the status the caller passed in.
     * imgUrl_process and name_process stay null until a detail response with itemInfo arrives.
     */
    private String mOrderNo, mOrderCode, mStatus, imgUrl_process, name_process;
    /**
     * Row index in the calling list, -1 when the intent lacks it; it only matters for the deletion
     * event posted by deleteItemHttp.
     */
    private int itemPosition;//item position
    /**
     * Action keys passed from setDialogDoWhat to handleThingVoid, which turns each into a server
     * option code or the delete request.
     */
    private final String DO_CANCEL = "cancel_order", DO_DELETE = "delete_order", DO_CONFIRM_SCRIPT = "confirm_Script", DO_CONFIRM_RECEIVE
            = "confirm_receive", DO_CONFIRM_ROMANCE = "confirm_Romance";
    /**
     * Last detail response, kept so later clicks can read itemInfo and feeList from it; it starts
     * empty, so a click before the response arrives finds neither.
     */
    private JSONObject dataObj = new JSONObject();
    /**
     * True means no reward fee is on the order yet. setProductPrice sets it and setOrderStatus
     * reads it. Its false start means a CUSTOM_SUCCESS order first shows the disabled "已打赏" button
     * until the fee list loads and setOrderStatus runs again.
     */
    private boolean isRewardShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_custom_order_detail);
        mContext = this;
        // Empty string fallback, so a logged-out user still reaches the request with an empty
        // token.
        mToken = SharePrefUtil.getString(this, "token", "");
        Intent intent = getIntent();
        if (intent != null) {
            mOrderNo = intent.getStringExtra("order_NO_base");
            mOrderCode = intent.getStringExtra("order_code_base");
            mStatus = intent.getStringExtra("order_status_base");
            itemPosition = intent.getIntExtra("item_position", -1);
        }
        // initView has to run first: the request callback writes into the bound views, and
        // setOrderStatus needs the buttons already found.
        initView();
        initData();
    }

    private void initData() {
        final LoadingDialog loadingDialog = new LoadingDialog();
        // Shown for the whole request and dismissed in both onOk and onFail, so a failed load just
        // leaves the screen with intent data only.
        loadingDialog.show(getSupportFragmentManager(), "detail");
        ApiDataOrder.getInstance().detailHttp(mToken, mOrderNo, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                loadingDialog.dismiss();
                LogUtil.i("一对一订单详情  http返回 ： " + result.toString());
                // Stored before rendering so the invoice, reward and front-money payment paths can
                // read the raw response later.
                dataObj = result;
                setViewData(result);
            }

            @Override
            public void onFail(JSONObject error) {
                loadingDialog.dismiss();
            }
        });
    }

    private void initView() {
        setTitle("订单详情");
        tvOrderNo = (TextView) findViewById(R.id.tv_orderNo);
        tvStatus = (TextView) findViewById(R.id.tv_status);
        ll_process = (LinearLayout) findViewById(R.id.ll_process_oto);
        ll_process.setOnClickListener(this);
        tvProcessStatus = (TextView) findViewById(R.id.tv_process_status);
        tvCompanyName = (TextView) findViewById(R.id.tv_company_name);
        tvContactName = (TextView) findViewById(R.id.tv_address_name);
        tvMobile = (TextView) findViewById(R.id.tv_address_phone);
        tvAddress = (TextView) findViewById(R.id.tv_address_allStr);
        imgProduct = (ImageView) findViewById(R.id.img_product_oto);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvDesc = (TextView) findViewById(R.id.tv_desc_oto);
        tvCount = (TextView) findViewById(R.id.tv_count);
        ll_priceArr = (LinearLayout) findViewById(R.id.ll_price_array_oto);
        tvReceipt = (TextView) findViewById(R.id.tv_invoice_oto);
        tvReceipt.setOnClickListener(this);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_oto);
        ll_toChat = (LinearLayout) findViewById(R.id.ll_toChat);
        ll_toChat.setOnClickListener(this);
        ll_timeContainer = (LinearLayout) findViewById(R.id.ll_time_container);
        ll_BottomBtn = (LinearLayout) findViewById(R.id.ll_btn);
        btnLeft = (TextView) findViewById(R.id.btn1);
        btnMid = (TextView) findViewById(R.id.btn2);
        btnRight = (TextView) findViewById(R.id.btn3);
        btnLeft.setOnClickListener(this);
        btnMid.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        // Shows the intent's order number before the network answers; setViewData later replaces
        // mOrderNo but does not rewrite this text.
        tvOrderNo.setText(String.format("%s%s", "订单号:", mOrderNo));
        // First pass of the status label and buttons from the intent status; setViewData runs it
        // again once fees are known.
        setOrderStatus();
    }

    private void setViewData(JSONObject responseObj) {
        // From here on, intents and API calls use the order number from the response rather than
        // the intent's.
        mOrderNo = responseObj.optString("orderNo");
        // isNull is true for a missing key as well as a JSON null, so each section below is drawn
        // only when the response carries it and otherwise keeps the layout's text.
        if (!responseObj.isNull("consignee")) {
            JSONObject consigneeObj = responseObj.optJSONObject("consignee");
            if (!consigneeObj.isNull("name")) {
                tvContactName.setText(consigneeObj.optString("name"));
            }
            if (!consigneeObj.isNull("mobile")) {
                tvMobile.setText(consigneeObj.optString("mobile"));
            }
            // Parts are joined with no separator and null parts are skipped, e.g. province "P",
            // city null, county "K", address "12 Road" gives "PK12 Road".
            String addressStr = "";
            if (!consigneeObj.isNull("provinceName")) {
                addressStr += consigneeObj.optString("provinceName");
            }
            if (!consigneeObj.isNull("cityName")) {
                addressStr += consigneeObj.optString("cityName");
            }
            if (!consigneeObj.isNull("countyName")) {
                addressStr += consigneeObj.optString("countyName");
            }
            if (!consigneeObj.isNull("address")) {
                addressStr += consigneeObj.optString("address");
            }
            tvAddress.setText(addressStr);
        }

        if (!responseObj.isNull("express")) {
            JSONObject expressObj = responseObj.optJSONObject("express");
            if (!expressObj.isNull("companyName")) {
                tvCompanyName.setText("承运公司:" + expressObj.optString("companyName"));
            }
            // The delivery row's visibility is decided only when an express section exists;
            // without one the layout's default stays.
            setDeliveryView();
        }

        if (!responseObj.isNull("itemInfo")) {
            JSONObject itemInfoObj = responseObj.optJSONObject("itemInfo");
            // Saved for toProcessActivity so the progress screen shows the same image and product
            // name as this one.
            imgUrl_process = itemInfoObj.optString("imagePath");
            x.image().bind(imgProduct, itemInfoObj.optString("imagePath"), OptionUtils.getCommonOption());
            name_process = itemInfoObj.optString("itemName");
            if (!itemInfoObj.isNull("itemName")) {
                name_process = itemInfoObj.optString("itemName");
                tvProductName.setText(itemInfoObj.optString("itemName"));
            }
            if (!itemInfoObj.isNull("remark")) {
                tvDesc.setText(itemInfoObj.optString("remark"));
            }
        }

        if (!responseObj.isNull("feeList")) {
            JSONArray feeArray = responseObj.optJSONArray("feeList");
            setProductPrice(feeArray);
            // Runs again because setProductPrice has just recomputed isRewardShow, which picks the
            // CUSTOM_SUCCESS button text and enabled state.
            setOrderStatus();
        }

        if (!responseObj.isNull("receipt")) {
            JSONObject receiptObj = responseObj.optJSONObject("receipt");
            if (!receiptObj.isNull("titleType")) {
                // "1" shows the personal label, "2" shows the invoice title, and any other value
                // shows "无"; a missing titleType leaves the layout's text.
                if (receiptObj.optString("titleType").equals("1")) {
                    tvReceipt.setText("个人");
                } else if (receiptObj.optString("titleType").equals("2")) {
                    tvReceipt.setText(receiptObj.optString("title"));
                } else {
                    tvReceipt.setText("无");
                }
            }
        }
        if (!responseObj.isNull("statusList")) {
            JSONArray statusArray = responseObj.optJSONArray("statusList");
            // Rebuilt from statusList on every load; setKeyEventInfo clears the old rows first.
            setKeyEventInfo(statusArray);
        }
    }

    /**
     * Fills one row per fee and sums them into the total. E.g. payAmount "100" and "50.5" give
     * rows ￥100 and ￥50.5 and a total of 150.5, each formatted by FormatMoneyUtils; any fee with
     * feeType "3" turns isRewardShow off.
     */
    private void setProductPrice(JSONArray arrayFee) {
        double totalMoney = 0;
        // Cleared so a second load does not append a duplicate set of fee rows.
        ll_priceArr.removeAllViews();
        // Reset before the scan so the flag reflects only the current fee list, not an earlier
        // one.
        isRewardShow = true;
        for (int i = 0; i < arrayFee.length(); i++) {
            JSONObject objectFee = arrayFee.optJSONObject(i);
            // Inflated against the container for its layout params but not attached, because
            // addView adds it after the texts are set.
            View priceView = LayoutInflater.from(this).inflate(R.layout.text_info_two_oto, ll_priceArr, false);
            TextView tvText = (TextView) priceView.findViewById(R.id.id_text);
            TextView tvPrice = (TextView) priceView.findViewById(R.id.id_price);
            LogUtil.i("一对一订单详情 费用array ： " + objectFee.optString("feeTypeValue") + "\n-------------->>  "+ objectFee.optString("payAmount"));

            // Fee type "3" anywhere marks a reward payment. The reward check in toRewardActivity
            // uses the same code.
            if (objectFee.optString("feeType").equals("3")){
                isRewardShow = false;
            }
            tvText.setText(objectFee.optString("feeTypeValue"));
            String price = objectFee.optString("payAmount");
            tvPrice.setText("￥" + FormatMoneyUtils.getDecimalFormat(Double.valueOf(price)));
            // The same amount string feeds the row and the total, so the total always equals the
            // sum of the rows shown.
            totalMoney += Double.valueOf(price);
            ll_priceArr.addView(priceView);
        }
        tvTotalPrice.setText("￥" + FormatMoneyUtils.getDecimalFormat(totalMoney));
    }

    /**
     * Maps mStatus to the status label and up to three buttons. onClick branches on the same
     * statuses, so a change of label or button here needs the matching change there. INVISIBLE
     * keeps a hidden button's space so the others stay in place; GONE on the bar removes the whole
     * bar. A status matching no branch leaves the bar visible with the layout's buttons.
     */
    private void setOrderStatus() {
        // Made visible first because several branches below hide the whole bar.
        ll_BottomBtn.setVisibility(View.VISIBLE);
        //待付定金
        if (OTOOrderStatus.WAITING_FRONT_MONEY.getValue().equals(mStatus)) {
            btnLeft.setVisibility(View.INVISIBLE);
            btnMid.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnMid.setText("取消订单");
            btnRight.setText("付定金");
            btnRight.setBackgroundResource(R.drawable.order_btn_red);
            tvStatus.setText(OTOOrderStatus.WAITING_FRONT_MONEY.getStatus());

        } else if (OTOOrderStatus.DESIGNING_20.getValue().equals(mStatus)) {
            ll_BottomBtn.setVisibility(View.GONE);
            tvStatus.setText(OTOOrderStatus.DESIGNING_20.getStatus());

        } else if (OTOOrderStatus.WAITING_CONFIRM_DRAFT.getValue().equals(mStatus)) {
            btnLeft.setVisibility(View.VISIBLE);
            btnMid.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            // Here btn1 opens the edit dialog, btn2 previews the draft (category "1") and btn3
            // asks to confirm it.
            btnLeft.setText("要求修改");
            btnMid.setText("查看手稿");
            btnRight.setText("确认手稿");
            btnRight.setBackgroundResource(R.drawable.order_btn_red);
            tvStatus.setText(OTOOrderStatus.WAITING_CONFIRM_DRAFT.getStatus());

        } else if (OTOOrderStatus.WAITING_ADMIN_CONFIRM.getValue().equals(mStatus)
                || OTOOrderStatus.DESIGNING_40.getValue().equals(mStatus)
                || OTOOrderStatus.DESIGNING_50.getValue().equals(mStatus)) {
            ll_BottomBtn.setVisibility(View.GONE);
            tvStatus.setText(OTOOrderStatus.DESIGNING_40.getStatus());

        } else if (OTOOrderStatus.WAITING_CONFIRM_EFFECT.getValue().equals(mStatus)) {
            btnLeft.setVisibility(View.VISIBLE);
            btnMid.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            // The order is swapped compared with the draft step: btn1 previews the render
            // (category "2") and btn2 opens the edit dialog.
            btnLeft.setText("查看渲染图");
            btnMid.setText("要求修改");
            btnRight.setText("确认渲染图");
            btnRight.setBackgroundResource(R.drawable.order_btn_red);
            tvStatus.setText(OTOOrderStatus.WAITING_CONFIRM_EFFECT.getStatus());

        } else if (OTOOrderStatus.DESIGNED_END_70.getValue().equals(mStatus)) {
            ll_BottomBtn.setVisibility(View.GONE);
            tvStatus.setText(OTOOrderStatus.DESIGNED_END_70.getStatus());

        } else if (OTOOrderStatus.DESIGNED_END_80.getValue().equals(mStatus)) {
            btnLeft.setVisibility(View.INVISIBLE);
            btnMid.setVisibility(View.INVISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("付尾款");
            btnRight.setBackgroundResource(R.drawable.order_btn_red);
            tvStatus.setText(OTOOrderStatus.DESIGNED_END_80.getStatus());

        } else if (OTOOrderStatus.IN_PROCESSING_85.getValue().equals(mStatus)
                || OTOOrderStatus.IN_PROCESSING_90.getValue().equals(mStatus)) {
            btnLeft.setVisibility(View.INVISIBLE);
            btnMid.setVisibility(View.INVISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("查看进度");
            btnRight.setBackgroundResource(R.drawable.order_btn_common);
            tvStatus.setText(OTOOrderStatus.IN_PROCESSING_90.getStatus());

        } else if (OTOOrderStatus.PROCESSED_END.getValue().equals(mStatus)) {
            btnLeft.setVisibility(View.INVISIBLE);
            btnMid.setVisibility(View.INVISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("查看进度");
            btnRight.setBackgroundResource(R.drawable.order_btn_common);
            tvStatus.setText(OTOOrderStatus.PROCESSED_END.getStatus());

        } else if (OTOOrderStatus.WAITING_RECEIVED.getValue().equals(mStatus)) {
            // btn2 opens progress and btn3 confirms receipt.
            btnLeft.setVisibility(View.INVISIBLE);
            btnMid.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnMid.setText("查看进度");
            btnRight.setText("确认收货");
            btnRight.setBackgroundResource(R.drawable.order_btn_red);
            tvStatus.setText(OTOOrderStatus.WAITING_RECEIVED.getStatus());

        } else if (OTOOrderStatus.CUSTOM_SUCCESS.getValue().equals(mStatus)) {
            btnLeft.setVisibility(View.INVISIBLE);
            btnMid.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnMid.setText("查看进度");
            // E.g. fee types "1" and "2" leave isRewardShow true, so "打赏" is shown and enabled;
            // adding a fee of type "3" shows "已打赏" and disables the button.
            if (isRewardShow){
                btnRight.setText("打赏");
                btnRight.setEnabled(true);
                btnRight.setTextColor(ContextCompat.getColor(mContext,R.color.color_c9bc89));
            }else {
                btnRight.setText("已打赏");
                btnRight.setEnabled(false);
                btnRight.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            }
            btnRight.setBackgroundResource(R.drawable.order_btn_red);
            tvStatus.setText(OTOOrderStatus.CUSTOM_SUCCESS.getStatus());

        } else if (OTOOrderStatus.CUSTOM_CLOSED.getValue().equals(mStatus)) {
            // A closed order offers only deletion through btn3.
            btnLeft.setVisibility(View.INVISIBLE);
            btnMid.setVisibility(View.INVISIBLE);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setText("删除订单");
            tvStatus.setText(OTOOrderStatus.CUSTOM_CLOSED.getStatus());
            btnRight.setBackgroundResource(R.drawable.order_btn_common);
        }
    }

    /**
     * Hides the delivery row for a closed order or one awaiting its deposit, and shows it with the
     * carrier name for the listed design and processing statuses; any other status leaves the row
     * as it was.
     */
    private void setDeliveryView() {
        ll_process = (LinearLayout) findViewById(R.id.ll_process);
        if (mStatus.equals(OTOOrderStatus.CUSTOM_CLOSED.getValue()) || mStatus.equals(CustomOrderStatus.WAITING_FRONT_MONEY.value())) {
            ll_process.setVisibility(View.GONE);
        } else if (mStatus.equals(CustomOrderStatus.DESIGNING.value())
                || mStatus.equals(CustomOrderStatus.WAITING_CONFIRM_DRAFT.value())
                || mStatus.equals(CustomOrderStatus.DRAFT_CONFIRMED.value()) || mStatus.equals(CustomOrderStatus.WAITING_CONFIRM_EFFECT.value())
                || mStatus.equals(CustomOrderStatus.EFFECT_CONFIRMED.value()) || mStatus.equals(CustomOrderStatus.DESIGNED.value())
                || mStatus.equals(CustomOrderStatus.IN_PROCESSING.value()) || mStatus.equals(CustomOrderStatus.PROCESSED.value())) {
            ll_process.setVisibility(View.VISIBLE);
            tvCompanyName.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds one text line per status entry in array order, formatted as "statusValue:createDate",
     * e.g. "Paid" and "X" give "Paid:X"; earlier lines are removed first.
     */
    private void setKeyEventInfo(JSONArray timeArray) {
        ll_timeContainer.removeAllViews();
        for (int i = 0; i < timeArray.length(); i++) {
            PingFangTextView tvTime = new PingFangTextView(this);
            JSONObject object = timeArray.optJSONObject(i);
            String timeText = object.optString("statusValue") + ":" + object.optString("createDate");
            tvTime.setText(timeText);
            ll_timeContainer.addView(tvTime);
        }
    }

    @Override
    public void onClick(View v) {
        // The btn1/btn2/btn3 cases must match the labels setOrderStatus gave for the same mStatus.
        switch (v.getId()) {
            case R.id.ll_process_oto:
                LogUtil.i("OTOOrderFragment ----------------- >> 查看进度");
                toProcessActivity();
                break;
            case R.id.tv_invoice_oto:
                // InvoiceActivity gets a one-element JSON array of item names; before the detail
                // loads it holds an empty string.
                Intent intent = new Intent(this, InvoiceActivity.class);
                JSONArray nameArray = new JSONArray();
                JSONObject invoiceItemObj = dataObj.optJSONObject("itemInfo");
                nameArray.put(invoiceItemObj != null ? invoiceItemObj.optString("itemName") : "");
                intent.putExtra("name", nameArray.toString());
                startActivity(intent);
                break;
            case R.id.ll_toChat:
                toChatActivity();
                break;
            // btn1 is acted on only in the two review statuses; in every other status a click does
            // nothing.
            case R.id.btn1:
                if (OTOOrderStatus.WAITING_CONFIRM_DRAFT.getValue().equals(mStatus)) {
                    setEditDialog(itemPosition);
                } else if (OTOOrderStatus.WAITING_CONFIRM_EFFECT.getValue().equals(mStatus)) {
                    toPreviewActivity("2");
                }
                break;
            // btn2 covers cancelling, draft preview, render edit and progress; any other status
            // only logs.
            case R.id.btn2:
                if (OTOOrderStatus.WAITING_FRONT_MONEY.getValue().equals(mStatus)) {
                    setDialogDoWhat("亲,确定要取消订单吗?", itemPosition, DO_CANCEL);
                } else if (OTOOrderStatus.WAITING_CONFIRM_DRAFT.getValue().equals(mStatus)) {
                    toPreviewActivity("1");
                } else if (OTOOrderStatus.WAITING_CONFIRM_EFFECT.getValue().equals(mStatus)) {
                    setEditDialog(itemPosition);
                } else if (OTOOrderStatus.WAITING_RECEIVED.getValue().equals(mStatus) || OTOOrderStatus.CUSTOM_SUCCESS.getValue().equals(mStatus)) {
                    toProcessActivity();
                } else {
                    LogUtil.i(" ------------------  a status unhandled:" + mStatus);
                }
                break;
            // btn3 carries each status's main action: payment, confirmation, progress, reward or
            // deletion.
            case R.id.btn3:
                if (OTOOrderStatus.WAITING_FRONT_MONEY.getValue().equals(mStatus)) {
                    payFeeToActivity(itemPosition, "FRONT_MONEY");
                } else if (OTOOrderStatus.WAITING_CONFIRM_DRAFT.getValue().equals(mStatus)) {
                    setDialogDoWhat("亲,确定手稿已经满意吗?", itemPosition, DO_CONFIRM_SCRIPT);
                } else if (OTOOrderStatus.WAITING_CONFIRM_EFFECT.getValue().equals(mStatus)) {
                    setDialogDoWhat("亲,确定渲染图已经满意吗？", itemPosition, DO_CONFIRM_ROMANCE);
                } else if (OTOOrderStatus.DESIGNED_END_80.getValue().equals(mStatus)) {
                    payFeeToActivity(itemPosition, "FINAL_PAYMENT");
                } else if (OTOOrderStatus.IN_PROCESSING_85.getValue().equals(mStatus) || OTOOrderStatus.IN_PROCESSING_90.getValue().equals(mStatus) || OTOOrderStatus.PROCESSED_END.getValue().equals(mStatus)) {
                    toProcessActivity();
                } else if (OTOOrderStatus.WAITING_RECEIVED.getValue().equals(mStatus)) {
                    setDialogDoWhat("亲,确定收货吗?", itemPosition, DO_CONFIRM_RECEIVE);
                }else if (OTOOrderStatus.CUSTOM_SUCCESS.getValue().equals(mStatus)){
                    toRewardActivity();
                } else if (OTOOrderStatus.CUSTOM_CLOSED.getValue().equals(mStatus)) {
                    setDialogDoWhat("亲,确定要删除该订单吗?", itemPosition, DO_DELETE);
                }
                break;
            default:
                break;
        }
    }

    /*********************************************************
     *                           跳转
     **********************************************************/
    private void toRewardActivity() {
        // Checks the loaded fee list itself instead of isRewardShow, using the same feeType "3"
        // rule; it expects dataObj to hold a feeList.
        boolean isReward = false;
        JSONArray feeArray = dataObj.optJSONArray("feeList");
        for (int i = 0; i < feeArray.length(); i++){
            if (feeArray.optJSONObject(i).optString("feeType").equals("3")){
                isReward = true;
            }
        }
        // Already rewarded: only an info dialog whose single button dismisses it.
        if (isReward) {
            new CustomDialog(mContext).setCustomMessage("亲，您已打赏过了，谢谢您的支持！").setSingleBtn("确定").setOnSingleListener(new CustomDialog.OnCustomDialogListener() {
                @Override
                public void onCustomClickListener(CustomDialog customDialog) {
                    customDialog.dismiss();
                }
            }).show();
        } else {
            // Opens the reward screen with the REWARD fee type and both order identifiers.
            Intent intent = new Intent(mContext, GratuityActivity.class);
            intent.putExtra("payType", FeeType.REWARD.value());
            intent.putExtra("order_NO_base", mOrderNo);
            intent.putExtra("order_code_base", mOrderCode);
            startActivity(intent);
        }
    }

    /**
     * type "1" asks for the draft files and "2" for the render files, as chosen in onClick.
     */
    private void toPreviewActivity(String type) {
        Intent intent = new Intent();
        intent.putExtra("orderNo", mOrderNo);
        intent.putExtra("fileCategory", type);
        intent.setClass(mContext, CustomPreviewActivity.class);
        startActivity(intent);
    }

    private void toProcessActivity() {
        Intent intent = new Intent(mContext, ProcessActivity.class);
        // An explicit class and a custom action are both set, so the class alone picks the target.
        intent.setAction("android.intent.action.PROCESS");
        intent.putExtra("order_NO_base", mOrderNo);
        intent.putExtra("img_url", imgUrl_process);
        intent.putExtra("product_name", name_process);
        mContext.startActivity(intent);
    }

    private void toChatActivity() {
        Intent intent = new Intent(this, ChatUnEmActivity.class);
        // The chat target is the designer code from the launching intent, lowercased, not a value
        // from the detail response.
        intent.putExtra("chatTo_name", getIntent().getStringExtra("designerCode").toLowerCase());
        intent.putExtra("designer_name", getIntent().getStringExtra("designerName"));
        intent.putExtra("orderno", mOrderNo);
        startActivity(intent);
    }

    /**
     * "FRONT_MONEY" sends the order number, the code and a JSON snapshot (image, name, fee list)
     * of the loaded detail. "FINAL_PAYMENT" sends the order number and code. Any other value opens
     * nothing but still closes this screen.
     */
    private void payFeeToActivity(int position, String value) {
        if (value.equals("FRONT_MONEY")) {
            String orderNO = dataObj.optString("orderNo");
            JSONObject itemInfoObj = dataObj.optJSONObject("itemInfo");
            // An empty object stands in when itemInfo is absent, so the snapshot's image and name
            // become empty strings.
            if (itemInfoObj == null) {
                itemInfoObj = new JSONObject();
            }
            JSONObject object = new JSONObject();
            try {
                object.put("picFilePath", itemInfoObj.optString("imagePath"));
                object.put("itemName", itemInfoObj.optString("itemName"));
                object.put("feeList", dataObj.optJSONArray("feeList"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(mContext, PayMoneyActivity.class);
            intent.putExtra("PAY_TITLE", value);
            intent.putExtra("order_NO", orderNO);
            intent.putExtra("order_code_base", mOrderCode);
            intent.putExtra("order_object", object.toString());
            mContext.startActivity(intent);
        } else if (value.equals("FINAL_PAYMENT")) {
            Intent intent = new Intent(mContext, PayMoneyActivity.class);
            intent.putExtra("PAY_TITLE", value);
            intent.putExtra("order_NO", mOrderNo);
            intent.putExtra("order_code_base", mOrderCode);
            mContext.startActivity(intent);
        }
        // Runs for every value, so this screen closes even when no payment screen was opened.
        finish();
    }

    /*********************************************************
     *                           提交
     **********************************************************/

    private void setEditDialog(final int position) {
        // Whatever the user types becomes the remark sent with the MODIFY option.
        CustomDialog editDialog = new CustomDialog(mContext);
        editDialog.setCustomTitle("请描述您的修改需求");
        editDialog.setCustomEditText(true);
        editDialog.setCancelBtn("取消");
        // Cancel only dismisses; no request is sent.
        editDialog.setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {
                customDialog.dismiss();
            }
        });
        editDialog.setConfirmBtn("确定");
        editDialog.setOnSubmitListener(new CustomDialog.OnSubmitListener() {
            @Override
            public void onSubmitListener(CustomDialog customDialog, String string) {
                customDialog.dismiss();
                statusModifyHttp(position, "MODIFY", string);
            }
        });
        editDialog.show();
    }

    /**
     * Shows msgStr with cancel and confirm; only confirm runs the action, after dismissing the
     * dialog.
     */
    private void setDialogDoWhat(final String msgStr, final int position, String doWhat) {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setCustomMessage(msgStr);
        dialog.setCancelBtn("取消");
        dialog.setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {
                customDialog.dismiss();
            }
        });
        dialog.setConfirmBtn("确定");
        dialog.setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
            @Override
            public void onCustomClickListener(CustomDialog customDialog) {
                customDialog.dismiss();
                handleThingVoid(position, doWhat);
            }
        });
        dialog.show();
    }

    private void handleThingVoid(int position, String doWhat) {
        // An empty key or one with no case does nothing; deletion uses its own request, the other
        // keys share statusModifyHttp.
        if (!TextUtils.isEmpty(doWhat)) {
            switch (doWhat) {
                case DO_CANCEL:
                    statusModifyHttp(position, "CANCEL", "");
                    break;
                case DO_DELETE:
                    deleteItemHttp(position);
                    break;
                case DO_CONFIRM_SCRIPT:
                    statusModifyHttp(position, "CONFIRM_SG", "");
                    break;
                case DO_CONFIRM_RECEIVE:
                    statusModifyHttp(position, "CONFIRM_SH", "");
                    break;
                case DO_CONFIRM_ROMANCE:
                    statusModifyHttp(position, "CONFIRM_XRT", "");
                    break;
            }
        }
    }

    /**
     * On success it posts the refresh event and finishes, then shows a toast chosen by option; on
     * failure the screen stays open with a failure toast. An option with no case shows no toast
     * either way.
     */
    private void statusModifyHttp(final int itemPosition, final String option, String remark) {
        ApiDataOrder.getInstance().statusModifyHttp(mToken, option, mOrderNo, remark, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                // Runs before the toast, so the list is told to refresh and the screen closes
                // whatever the option was.
                toRefreshDataBack();
                switch (option) {
                    case "CANCEL":
                        showToast("亲,订单取消成功.");
                        break;
                    case "CONFIRM_SG":
                        showToast("亲,手稿确认成功.");
                        break;
                    case "CONFIRM_XRT":
                        showToast("亲,渲染图确认成功.");
                        break;
                    case "MODIFY":
                        showToast("亲,修改成功.");
                        break;
                    case "CONFIRM_SH":
                        showToast("亲,确认收货成功.");
                        break;
                }
            }

            @Override
            public void onFail(JSONObject error) {
                switch (option) {
                    case "CANCEL":
                        showToast("亲,订单取消失败.");
                        break;
                    case "CONFIRM_SG":
                        showToast("亲,手稿确认失败.");
                        break;
                    case "CONFIRM_XRT":
                        showToast("亲,渲染图确认失败.");
                        break;
                    case "MODIFY":
                        showToast("亲,修改失败.");
                        break;
                    case "CONFIRM_SH":
                        showToast("亲,确认收货失败.");
                        break;
                }
            }
        });
    }

    private void deleteItemHttp(final int itemPosition) {
        ApiDataOrder.getInstance().otoDeleteHttp(mToken, mOrderNo, new HttpCallBack() {
            @Override
            public void onOk(JSONObject result) throws JSONException {
                showToast("删除订单成功.");
                // Carries the row index so the list can remove that one row; it is -1 when the
                // intent had no position.
                OrderOtoEvent event = new OrderOtoEvent(itemPosition);
                EventBus.getDefault().post(event);
                // Closes the detail screen so the deleted order is no longer shown.
                finish();
            }

            @Override
            public void onFail(JSONObject error) {
                showToast("删除订单失败.");
            }
        });
    }

    private void toRefreshDataBack() {
        // Posts REFRESH_BACK where deleteItemHttp posts the row index. Listeners of OrderOtoEvent can tell
        // a status change (refresh the list) from a deletion (remove one row) by this value.
        // finish() then closes the detail screen, so it never shows a stale status.
        OrderOtoEvent event = new OrderOtoEvent(CustomOrderFragment.REFRESH_BACK);
        EventBus.getDefault().post(event);
        finish();
    }

    /**
     * All feedback uses short toasts on this activity's context.
     */
    private void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

}
