/*
 * Binds a JSON array of orders to the rows of a RecyclerView order list, one order per row. For
 * each row, onBindViewHolder reads the order's fields and fills the product container. Orders of
 * type "14" get one product row per acutionItemLine entry; all others get one per itemLine entry,
 * with text or image spec rows added. It then sets the status label and up to three buttons from
 * orderStatus and from whether any product line carries commentRecord, and attaches click
 * listeners that match those labels. Listeners open the payment, process, comment or detail
 * screens directly; delete, cancel and confirm first go through a dialog, which reports the bound
 * row position to OnOrderItemListener so the host can act on it.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.CommentActivity;
import com.alroza.jmall.activities.order.OrderAllInfoActivity;
import com.alroza.jmall.activities.order.OrderPaymentInfoActivity;
import com.alroza.jmall.activities.order.OrderReceiptInfoActivity;
import com.alroza.jmall.activities.order.PayModeOneActivity;
import com.alroza.jmall.activities.order.ProcessActivity;
import com.alroza.jmall.enumeration.OrderStatus;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.views.custom.customDialog.CustomDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

/**
 * The adapter keeps the reference to the array it was given and reads it on every bind, so the
 * host must change that array and call a RecyclerView notify method to refresh rows.
 */
public class OrderPersonAdapter extends RecyclerView.Adapter<OrderPersonAdapter.OrderViewHolder> {



    public static String NORMALORDERNO = "normalOrderNo";

    /**
     * Set as the intent action by toProcessActivity when it opens ProcessActivity.
     */
    public static final String ACTIONNORMAL = "android.intent.action.ACTIONNORMAL";
    /**
     * Scratch flag shared by all binds: reset to false at the start of onBindViewHolder and set
     * true if any product line of that order has commentRecord true. It is read later in the same
     * bind to pick the SUCCESS button layout and the matching listener pair, so its value outside
     * a bind only reflects the last row bound.
     */
    boolean commentRecord;

    private String TAG = "OrderAdapter";

    /**
     * Each element is one order object; a null array gives a count of zero.
     */
    private JSONArray mJsonArray;
    private Context mContext;

    public OrderPersonAdapter(Context mContext, JSONArray dataArray) {
        this.mContext = mContext;
        this.mJsonArray = dataArray;
    }

    /**
     * Caches the views of one inflated order row; the three buttons have no fixed role, and each
     * bind sets their labels, visibility and listeners from the order status.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        TextView mProvider;
        TextView orderSeller;
        TextView mCount;
        TextView mTotal;
        TextView mTVStatus;
        TextView mBtnLeft;
        TextView mBtnMid;
        TextView mBtnRight;
        LinearLayout mOrderContainer;
        /**
         * Made visible in exactly the status branches that show at least one button, and hidden
         * where all three are hidden.
         */
        private View lineBottom;

        /**
         * Top spacer, visible only on the row at position 0.
         */
        View viewWhite;

        public OrderViewHolder(View itemView) {
            super(itemView);
            viewWhite = itemView.findViewById(R.id.view_white);
            mProvider = (TextView) itemView.findViewById(R.id.txt_seller_name);
            mCount = (TextView) itemView.findViewById(R.id.tv_count_sale);
            mTotal = (TextView) itemView.findViewById(R.id.tv_total_money);
            mTVStatus = (TextView) itemView.findViewById(R.id.txt_status);
            mBtnLeft = (TextView) itemView.findViewById(R.id.btn_order_left);
            mBtnMid = (TextView) itemView.findViewById(R.id.btn_order_mid);
            mBtnRight = (TextView) itemView.findViewById(R.id.btn_order_right);
            mOrderContainer = (LinearLayout) itemView.findViewById(R.id.linlay_product_container);
            lineBottom = itemView.findViewById(R.id.line_bottom);
        }
    }

    /**
     * Must be set before the user confirms any dialog, since the confirm handler in
     * setDialogDoThings calls it directly.
     */
    private OnOrderItemListener onOrderItemListener;

    public void setOnOrderItemListener(OnOrderItemListener onOrderItemListener) {
        this.onOrderItemListener = onOrderItemListener;
    }

    /**
     * 接口，用来回调的方法
     */
    public interface OnOrderItemListener {
        /**
         * Each callback receives the adapter position captured when the row was bound; the adapter
         * does not change mJsonArray itself, so the host must update the data and notify.
         */
        void getDeleteItem(int itemPosition);

        void getCancelItem(int itemPosition);

        void getConfirmItem(int itemPosition);

    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the RecyclerView's layout
        // params while leaving attachment to the RecyclerView.
        OrderViewHolder viewHolder = new OrderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_order_management_item, viewGroup, false));
        return viewHolder;
    }

    /**
     * Action tokens passed to setDialogDoThings and matched in its switch; they must stay
     * compile-time constants to be usable as case labels.
     */
    private static final String do_delete = "do_delete";
    private static final String do_Cancel = "do_cancel";
    private static final String do_confirm = "do_confirm";

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {


        // optJSONObject returns null when the element is missing or not an object, so every
        // element of mJsonArray is expected to be an order object.
        JSONObject object = mJsonArray.optJSONObject(position);
        //订单号
        final String orderNo = object.optString("orderNo");
        //订单code
        final String orderCode = object.optString("orderCode");
        // 合计金额
        final String totalAmount = object.optString("totalAmount");
        // 订单类型, 14 为融合订单
        final String orderType = object.optString("orderType");
        // Compared below against the OrderStatus type strings; the raw value is first shown as the
        // label and then replaced by the matching branch's text.
        final String orderStatus = object.optString("orderStatus");
        // Reset per bind because the field is shared across rows; without it a commented order
        // would leak its button layout into the next bound row.
        commentRecord = false ;
        // Summed from auction lines only and shown only for REFUND orders of type "14".
        double refundAmount = 0.0;

        // 布局属性
        if (position == 0) {
            // Only the first order in the list gets the top white gap.
            holder.viewWhite.setVisibility(View.VISIBLE);
        } else {
            holder.viewWhite.setVisibility(View.GONE);
        }
        holder.mProvider.setText(object.optString("platform"));
        // Label is "合计:", a fullwidth currency sign, then totalAmount read as a double and
        // formatted by FormatMoneyUtils.
        holder.mTotal.setText("合计:" + "\uFFE5" + FormatMoneyUtils.getDecimalFormat(object.optDouble("totalAmount")));
        // For example, totalQty 3 gives "共3件商品"; optInt yields 0 when the key is missing.
        holder.mCount.setText("共" + object.optInt("totalQty") + "件商品");
        //订单状态
        holder.mTVStatus.setText(object.optString("orderStatus"));


        // The holder may be recycled from another order, so old product rows are removed before
        // this order's rows are appended; otherwise rows would pile up on each rebind.
        holder.mOrderContainer.removeAllViews();

        // Type "14" lines sit under acutionItemLine with flat fields (coverImage, itemName, qty,
        // price); other orders use itemLine, where display fields are nested under itemInfo.
        if (orderType.equals("14")) {
            //融合

            if (!object.isNull("acutionItemLine")) {
                // isNull is true both for a missing key and for a JSON null, so neither case
                // reaches the loop.
                JSONArray acutionArray = object.optJSONArray("acutionItemLine");
                for (int k = 0; k < acutionArray.length(); k++) {

                    ViewGroup rootView = null;
                    // Inflated against the container for layout params but not attached; it is
                    // added at the end of the iteration once filled.
                    rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_product_detail, holder.mOrderContainer, false);
                    View viewWhite = rootView.findViewById(R.id.view_bg_white);
                    ImageView imgProduct = (ImageView) rootView.findViewById(R.id.img_product);
                    TextView tvProductName = (TextView) rootView.findViewById(R.id.id_item_name);
                    TextView tvProductCount = (TextView) rootView.findViewById(R.id.id_item_count_sale);
                    LinearLayout llImgContainer = (LinearLayout) rootView.findViewById(R.id.ll_img_container);
                    TextView tvProductPrice = (TextView) rootView.findViewById(R.id.id_item_price);

                    // The separator is hidden on the first product so the white gap only appears
                    // between products.
                    if (k == 0) {
                        viewWhite.setVisibility(View.GONE);
                    } else {
                        viewWhite.setVisibility(View.VISIBLE);
                    }

                    JSONObject productObj = acutionArray.optJSONObject(k);
                    // Loads the cover image URL into imgProduct through xUtils with the shared
                    // option set.
                    x.image().bind(imgProduct, productObj.optString("coverImage"), OptionUtils.getCommonOption());
                    tvProductName.setText(productObj.optString("itemName"));
                    tvProductCount.setText("X" + productObj.optInt("qty"));
                    tvProductPrice.setText("\uFFE5" + FormatMoneyUtils.getDecimalFormat(productObj.optDouble("price")));

                    // Builds one line of spec text. For example, attributeDesc "红色", type "2" and
                    // value "5" give "红色 重量 : 5g"; a type other than "1" to "4" adds nothing.
                    String detailStr = "";
                    if (!productObj.isNull("attributeDesc")) {
                        detailStr += productObj.optString("attributeDesc") + " ";
                    }
                    if (!productObj.isNull("type")) {
                        if (productObj.optString("type").equals("1")){
                            detailStr += "长度 : " + productObj.optString("value") + "cm";

                        }else if (productObj.optString("type").equals("2")){
                            detailStr += "重量 : " + productObj.optString("value") + "g";
                        }else if (productObj.optString("type").equals("3")){
                            detailStr += "尺寸 : " + productObj.optString("value") + "号";
                        }else if (productObj.optString("type").equals("4")){
                            detailStr += "其他 : " + productObj.optString("value") + "号";
                        }
                    }

                    // Adds one text-only spec row even when detailStr is empty; llImgContainer
                    // comes from a freshly inflated product view, so it needs no clearing.
                    View textView = LayoutInflater.from(mContext).inflate(R.layout.info_text_img_layout, llImgContainer, false);
                    TextView tvName = (TextView) textView.findViewById(R.id.tv_style_name);
                    ImageView imgStyle = (ImageView) textView.findViewById(R.id.img_style_values);
                    tvName.setText(detailStr);
                    imgStyle.setVisibility(View.GONE);
                    llImgContainer.addView(textView);

                    holder.mOrderContainer.addView(rootView);

                    // For example, lines with refundAmount 10.0 and 5.5 sum to 15.5, which the
                    // REFUND branch shows for this order type.
                    refundAmount += productObj.optDouble("refundAmount");

                    // One commented line is enough to set the flag, and nothing in the loop sets
                    // it back to false.
                    if (productObj.optBoolean("commentRecord")){
                        commentRecord = true;
                    }
                }
            }


        } else {

            // 普通商品
            if (!object.isNull("itemLine")) {

                // Each element carries display fields under itemInfo and its orderLineNo at the
                // outer level, which toCommentActivity reads.
                JSONArray itemArray = object.optJSONArray("itemLine");
                for (int i = 0; i < itemArray.length(); i++) {
                    ViewGroup rootView = null;
                    rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_product_detail, holder.mOrderContainer, false);
                    View vWhite = rootView.findViewById(R.id.view_bg_white);
                    ImageView imgProduct = (ImageView) rootView.findViewById(R.id.img_product);
                    //该商品的名字
                    TextView tvProductName = (TextView) rootView.findViewById(R.id.id_item_name);
                    //该商品的数量
                    TextView tvProductNumber = (TextView) rootView.findViewById(R.id.id_item_count_sale);
                    LinearLayout llImgContainer = (LinearLayout) rootView.findViewById(R.id.ll_img_container);
                    TextView tvProductPrice = (TextView) rootView.findViewById(R.id.id_item_price);

                    // Same separator rule as the auction branch: no gap above the first product.
                    if (i == 0) {
                        vWhite.setVisibility(View.GONE);
                    } else {
                        vWhite.setVisibility(View.VISIBLE);
                    }
                    JSONObject itemObject = itemArray.optJSONObject(i);
                    // itemInfo is dereferenced right away, so every itemLine entry must contain
                    // it.
                    JSONObject itemObjInfo = itemObject.optJSONObject("itemInfo");
                    x.image().bind(imgProduct, itemObjInfo.optString("imgUrl"), OptionUtils.getCommonOption());
                    // Name and unit price are set only when present; the view is freshly inflated,
                    // so a missing value leaves the layout default rather than another order's
                    // text.
                    if (!itemObjInfo.isNull("itemName")) {
                        tvProductName.setText(itemObjInfo.optString("itemName"));

                    }
                    // qty is read as a string and appended as is, so a missing qty shows just "X".
                    tvProductNumber.setText("X" + itemObjInfo.optString("qty"));
                    if (!itemObjInfo.isNull("unitPrice")) {
                        tvProductPrice.setText("\uFFE5" + FormatMoneyUtils.getDecimalFormat(itemObjInfo.optDouble("unitPrice")));
                    }
                    // valueType "N" groups become a text row and "Y" groups a row of images; any
                    // other valueType adds nothing.
                    if (!itemObjInfo.isNull("selectGroupList")) {
                        JSONArray detailArray = itemObjInfo.optJSONArray("selectGroupList");
                        for (int j = 0; j < detailArray.length(); j++) {
                            JSONObject detailObj = detailArray.optJSONObject(j);
                            if (detailObj.optString("valueType").equals("N")) {
                                // For example, selectGroupName "颜色" with selectGroupValues "红"
                                // gives "颜色:红" followed by three spaces.
                                String detailStr = detailObj.optString("selectGroupName") + ":" + detailObj.optString("selectGroupValues") + "   ";
                                View textView = LayoutInflater.from(mContext).inflate(R.layout.info_text_img_layout, llImgContainer, false);
                                TextView tvName = (TextView) textView.findViewById(R.id.tv_style_name);
                                ImageView imgStyle = (ImageView) textView.findViewById(R.id.img_style_values);
                                tvName.setText(detailStr);
                                imgStyle.setVisibility(View.GONE);
                                llImgContainer.addView(textView);
                            } else if (detailObj.optString("valueType").equals("Y")) {
                                // Each image group gets its own horizontal row holding one
                                // inflated view per URL.
                                LinearLayout ll_horizontal = new LinearLayout(mContext);
                                ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
                                ll_horizontal.removeAllViews();
                                String urlCount = detailObj.optString("selectGroupValues");
                                // For example, "a.png;b.png" gives two views: the first shows the
                                // label "颜色 : " and the second hides its text, so the label
                                // appears once before the images. An empty value still yields one
                                // entry with an empty URL.
                                String[] urlArray = urlCount.split(";");
                                for (int m = 0; m < urlArray.length; m++) {
                                    View imgView = LayoutInflater.from(mContext).inflate(R.layout.info_text_img_layout, ll_horizontal, false);
                                    TextView tvName = (TextView) imgView.findViewById(R.id.tv_style_name);
                                    ImageView imgStyle = (ImageView) imgView.findViewById(R.id.img_style_values);
                                    if (m == 0) {
                                        tvName.setText(detailObj.optString("selectGroupName") + " : ");
                                    } else {
                                        tvName.setVisibility(View.GONE);
                                    }
                                    x.image().bind(imgStyle, urlArray[m], OptionUtils.getCommonOption());
                                    ll_horizontal.addView(imgView);

                                }
                                llImgContainer.addView(ll_horizontal);
                            }
                        }
                    }
                    // The product row is attached only after all of its spec rows are built.
                    holder.mOrderContainer.addView(rootView);
                    if (itemObject.optBoolean("commentRecord")){
                        commentRecord = true;
                    }
                }
            }
        }
        // Each branch below sets the visibility of lineBottom and all three buttons, since
        // recycled holders keep whatever the previous order set; the listener blocks further down
        // rely on these labels staying in the same positions.
        if (OrderStatus.WAITING_PAYMENT.getType().equals(orderStatus) || OrderStatus.WAITING_PAYMENT_PAYMENT.getType().equals(orderStatus)) {
            // 待付款  或者  待付尾款
            holder.lineBottom.setVisibility(View.VISIBLE);
            holder.mBtnLeft.setVisibility(View.GONE);

            // Awaiting payment or the final payment: mid cancels the order through a dialog and
            // right opens PayModeOneActivity.
            holder.mBtnMid.setVisibility(View.VISIBLE);
            holder.mBtnRight.setVisibility(View.VISIBLE);

            holder.mBtnMid.setText("取消订单");
            holder.mBtnRight.setText("付款");
            holder.mBtnRight.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.mBtnRight.setBackgroundResource(R.drawable.order_btn_red);

            holder.mTVStatus.setText("待付款");
            holder.mTVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_cb0c59));
        } else if (OrderStatus.WAITING_DELIVERED_AFTER.getType().equals(orderStatus)) {
            // 待发货
            holder.lineBottom.setVisibility(View.GONE);
            // No action is offered while awaiting shipment, so the divider and all buttons are
            // hidden.
            holder.mBtnLeft.setVisibility(View.GONE);

            holder.mBtnMid.setVisibility(View.GONE);
            holder.mBtnRight.setVisibility(View.GONE);
            holder.mTVStatus.setText("待发货");
            holder.mTVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_cb0c59));
        } else if (OrderStatus.WAITING_RECEIVED.getType().equals(orderStatus)) {
            //待收货
            holder.lineBottom.setVisibility(View.VISIBLE);
            holder.mBtnLeft.setVisibility(View.GONE);

            // Awaiting receipt: mid opens the process screen and right confirms receipt through a
            // dialog.
            holder.mBtnMid.setVisibility(View.VISIBLE);
            holder.mBtnRight.setVisibility(View.VISIBLE);

            holder.mBtnMid.setText(mContext.getString(R.string.see_process));
            holder.mBtnRight.setText(mContext.getString(R.string.receiver_order));
            holder.mBtnRight.setBackgroundResource(R.drawable.order_btn_red);
            holder.mBtnRight.setTextColor(ContextCompat.getColor(mContext, R.color.color_cb0c59));

            holder.mTVStatus.setText("待收货");
            holder.mTVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));

        } else if (OrderStatus.SUCCESS.getType().equals(orderStatus)) {
            //交易成功
            holder.lineBottom.setVisibility(View.VISIBLE);
            // With a comment already recorded, two buttons are shown (process, delete); otherwise
            // three are shown (process, delete, comment). The listener pair chosen by
            // commentRecord further down matches these positions.
            holder.mBtnMid.setVisibility(View.VISIBLE);
            holder.mBtnRight.setVisibility(View.VISIBLE);

            if (commentRecord) {
                holder.mBtnLeft.setVisibility(View.GONE);

                holder.mBtnMid.setText(mContext.getString(R.string.see_process));
                holder.mBtnRight.setText(mContext.getString(R.string.delete_order));
                holder.mBtnRight.setTextColor(ContextCompat.getColor(mContext, R.color.color_f3b337));
                holder.mBtnRight.setBackgroundResource(R.drawable.order_btn_common);
            } else {
                holder.mBtnLeft.setVisibility(View.VISIBLE);

                holder.mBtnLeft.setText(mContext.getString(R.string.see_process));
                holder.mBtnMid.setText(mContext.getString(R.string.delete_order));
                holder.mBtnRight.setText(mContext.getString(R.string.comment));
                holder.mBtnRight.setTextColor(ContextCompat.getColor(mContext, R.color.color_f3b337));
                holder.mBtnRight.setBackgroundResource(R.drawable.order_btn_common);
            }
            holder.mTVStatus.setText("交易成功");
            holder.mTVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));
        } else if (OrderStatus.CLOSE.getType().equals(orderStatus) || OrderStatus.CANCEL_ALRIGHT.getType().equals(orderStatus)) {
            //订单正常关闭
            //订单取消
            holder.lineBottom.setVisibility(View.VISIBLE);
            // Closed or cancelled orders offer only delete, on the right button.
            holder.mBtnLeft.setVisibility(View.GONE);

            holder.mBtnMid.setVisibility(View.GONE);
            holder.mBtnRight.setVisibility(View.VISIBLE);
            holder.mBtnRight.setTextColor(ContextCompat.getColor(mContext, R.color.color_f3b337));
            holder.mBtnRight.setBackgroundResource(R.drawable.order_btn_common);
            holder.mBtnRight.setText(mContext.getString(R.string.delete_order));

            holder.mTVStatus.setText("交易关闭");
            holder.mTVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));
        } else if (OrderStatus.REFUND.getType().equals(orderStatus)) {
            // Refund rows show no buttons; only the status text differs by order type.
            holder.lineBottom.setVisibility(View.GONE);
            holder.mBtnLeft.setVisibility(View.GONE);

            holder.mBtnMid.setVisibility(View.GONE);
            holder.mBtnRight.setVisibility(View.GONE);

            if (orderType.equals("14")) {
                // For example, summed refunds of 15.5 show "退款:" plus the currency sign and the
                // formatted 15.5.
                holder.mTVStatus.setText("退款:\uFFE5" + FormatMoneyUtils.getDecimalFormat(refundAmount));
                holder.mTVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_cb0c59));
            } else {
                holder.mTVStatus.setText("待收货");
                holder.mTVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));
            }
        } else if (OrderStatus.UN_FINISH.getType().equals(orderStatus)) {
            holder.lineBottom.setVisibility(View.VISIBLE);
            // Orders in this status offer only delete, on the right button, as closed orders do.
            holder.mBtnLeft.setVisibility(View.GONE);

            holder.mBtnMid.setVisibility(View.GONE);
            holder.mBtnRight.setVisibility(View.VISIBLE);
            holder.mBtnRight.setText(mContext.getString(R.string.delete_order));
            holder.mBtnRight.setTextColor(ContextCompat.getColor(mContext, R.color.color_f3b337));
            holder.mBtnRight.setBackgroundResource(R.drawable.order_btn_common);

            holder.mTVStatus.setText("未达标");
            holder.mTVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));
        } else if (OrderStatus.CROWDING.getType().equals(orderStatus)) {
            holder.lineBottom.setVisibility(View.GONE);
            // Crowdfunding rows show no buttons, only the status text.
            holder.mBtnLeft.setVisibility(View.GONE);

            holder.mBtnMid.setVisibility(View.GONE);
            holder.mBtnRight.setVisibility(View.GONE);

            holder.mTVStatus.setText("众筹中");
            holder.mTVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));
        }

        //  ********* 按钮监听  ************************************************************************
        holder.mBtnLeft.setOnClickListener(new View.OnClickListener() {
            // The left button is shown only for SUCCESS orders without a comment record, where it
            // is labelled as the process view.
            @Override
            public void onClick(View v) {

                // Through optString a JSON null arrives as the text "null", so both that and an
                // empty string count as no order number.
                if (!TextUtils.isEmpty(orderNo) && !orderNo.equals("null")) {
                    toProcessActivity(orderType, object, orderNo);
                }
            }
        });


        // The two listener pairs differ only for SUCCESS orders: with a comment record, mid opens
        // the process screen and right deletes; without one, mid deletes and right opens the
        // comment screen. For every other status both pairs act the same.
        if (commentRecord){
            // 按钮不同
            holder.mBtnMid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("OrderPersonAdapter  btnMid  onClick");
                    if (orderStatus.equals(OrderStatus.WAITING_PAYMENT.getType()) || orderStatus.equals(OrderStatus.WAITING_PAYMENT_PAYMENT.getType())) {
                        // 如果 mStatus 是待支付,  那么进入到 要否取消订单 的Dialog    取消订单
                        setDialogDoThings(position, "亲，您确定要取消该订单吗?", do_Cancel);
                    } else if (orderStatus.equals(OrderStatus.WAITING_RECEIVED.getType())) {
                        // 如果 mStatus 是 待收货:   查看进程
                        if (!TextUtils.isEmpty(orderNo) && !orderNo.equals("null")) {
                            toProcessActivity(orderType, object, orderNo);
                        }
                    } else if (orderStatus.equals(OrderStatus.SUCCESS.getType())) {
                        //交易成功   --> 查看进程
                        toProcessActivity(orderType, object, orderNo);
                    }
                }
            });

            holder.mBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("OrderPersonAdapter  btnMid  onClick  --------  右边的Btn点击  mStatus ： " + orderStatus);
                    if (orderStatus.equals(OrderStatus.WAITING_PAYMENT.getType()) || orderStatus.equals(OrderStatus.WAITING_PAYMENT_PAYMENT.getType())) {
                        //  如果 mStatus 是待支付,  那么进入到选择支付
                        Intent intent = new Intent(mContext, PayModeOneActivity.class);
                        // PayModeOneActivity receives the order code and the total amount as the
                        // raw string read from the order.
                        intent.putExtra("title_payMoney", "PAY_SOPPING");
                        intent.putExtra("from_where", "all_order");
                        intent.putExtra("code", orderCode);
                        intent.putExtra("amount", totalAmount);
                        mContext.startActivity(intent);

                    } else if (orderStatus.equals(OrderStatus.WAITING_RECEIVED.getType())) {
                        //如果 mStatus 是 待收货:  确认收货 的 Dialog,    确认收货
                        setDialogDoThings(position, "亲，您确定收到货了吗?", do_confirm);
                    } else if (orderStatus.equals(OrderStatus.SUCCESS.getType())) {
                        //  "删除订单"
                        setDialogDoThings(position, "亲，您确定要删除该订单吗?", do_delete);
                    } else if (orderStatus.equals(OrderStatus.CLOSE.getType()) || orderStatus.equals(OrderStatus.CANCEL_ALRIGHT.getType()) || orderStatus.equals(OrderStatus.UN_FINISH.getType())) {

                        //如果 mStatus 是 交易关闭: "删除订单" 的 Dialog
                        setDialogDoThings(position, "亲，您确定要删除该订单吗?", do_delete);
                    }
                }
            });
        } else {
            // Mid-button handler for orders without a comment record, where a successful order's
            // mid button is labelled delete.
            holder.mBtnMid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("OrderPersonAdapter  btnMid  onClick");
                    if (orderStatus.equals(OrderStatus.WAITING_PAYMENT.getType()) || orderStatus.equals(OrderStatus.WAITING_PAYMENT_PAYMENT.getType())) {
                        // 如果 mStatus 是待支付,  那么进入到 要否取消订单 的Dialog    取消订单
                        setDialogDoThings(position, "亲，您确定要取消该订单吗?", do_Cancel);
                    } else if (orderStatus.equals(OrderStatus.WAITING_RECEIVED.getType())) {
                        // 如果 mStatus 是 待收货:   查看进程
                        if (!TextUtils.isEmpty(orderNo) && !orderNo.equals("null")) {
                            toProcessActivity(orderType, object, orderNo);
                        }
                    } else if (orderStatus.equals(OrderStatus.SUCCESS.getType())) {
                        //交易成功   --> 删除订单
                        setDialogDoThings(position, "亲，您确定要删除该订单吗?", do_delete);
                    }
                }
            });

            holder.mBtnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.i("OrderPersonAdapter  btnMid  onClick  --------  右边的Btn点击  mStatus ： " + orderStatus);
                    if (orderStatus.equals(OrderStatus.WAITING_PAYMENT.getType()) || orderStatus.equals(OrderStatus.WAITING_PAYMENT_PAYMENT.getType())) {
                        //  如果 mStatus 是待支付,  那么进入到选择支付
                        Intent intent = new Intent(mContext, PayModeOneActivity.class);
                        intent.putExtra("title_payMoney", "PAY_SOPPING");
                        intent.putExtra("from_where", "all_order");
                        intent.putExtra("code", orderCode);
                        intent.putExtra("amount", totalAmount);
                        mContext.startActivity(intent);

                    } else if (orderStatus.equals(OrderStatus.WAITING_RECEIVED.getType())) {
                        //如果 mStatus 是 待收货:  确认收货 的 Dialog,    确认收货
                        setDialogDoThings(position, "亲，您确定收到货了吗?", do_confirm);
                    } else if (orderStatus.equals(OrderStatus.SUCCESS.getType())) {
                        //  "评论"
                        toCommentActivity(orderType, object, orderNo);
                    } else if (orderStatus.equals(OrderStatus.CLOSE.getType()) || orderStatus.equals(OrderStatus.CANCEL_ALRIGHT.getType()) || orderStatus.equals(OrderStatus.UN_FINISH.getType())) {

                        //如果 mStatus 是 交易关闭: "删除订单" 的 Dialog
                        setDialogDoThings(position, "亲，您确定要删除该订单吗?", do_delete);
                    }
                }
            });
        }
        // 订单点击事件
        holder.mOrderContainer.setOnClickListener(new View.OnClickListener() {
            // Clicking the product area opens a detail screen chosen by status: payment info while
            // awaiting payment, receipt info while awaiting receipt or in refund, and the general
            // detail screen with the status otherwise.
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();

                if (OrderStatus.WAITING_PAYMENT.getType().equals(orderStatus) || OrderStatus.WAITING_PAYMENT_PAYMENT.getType().equals(orderStatus)) {
                    intent.setClass(mContext, OrderPaymentInfoActivity.class);
                    intent.putExtra("order_code",orderCode);
                    intent.putExtra("order_no",orderNo);
                    intent.putExtra("from_fragment","all_order");
                } else if (OrderStatus.WAITING_RECEIVED.getType().equals(orderStatus)|| OrderStatus.REFUND.getType().equals(orderStatus)) {
                    intent.setClass(mContext, OrderReceiptInfoActivity.class);
                    intent.putExtra("order_no",orderNo);
                    intent.putExtra("where_from","all_array");
                } else {
                    intent.setClass(mContext, OrderAllInfoActivity.class);
                    intent.putExtra("order_no",orderNo);
                    intent.putExtra("order_code",orderCode);
                    intent.putExtra("order_status",orderStatus);
                }
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array counts as empty instead of throwing.
        return mJsonArray == null ? 0 : mJsonArray.length();
    }

    /**
     * 自定义 dialog    以及方法
     */
    private void setDialogDoThings(final int itemPosition, String message, final String doWhat) {

        // Cancel only dismisses the dialog. Confirm dismisses it and then dispatches doWhat to the
        // matching listener callback with the position captured at bind time.
        new CustomDialog(mContext).setCustomMessage(message).setCancelBtn("取消")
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
                        // A token that matches none of the three constants does nothing after
                        // dismissal.
                        switch (doWhat) {
                            case do_delete:
                                // Requires setOnOrderItemListener to have been called; the adapter
                                // itself removes nothing.
                                onOrderItemListener.getDeleteItem(itemPosition);
                                break;
                            case do_Cancel:
                                onOrderItemListener.getCancelItem(itemPosition);
                                break;
                            case do_confirm:
                                onOrderItemListener.getConfirmItem(itemPosition);
                                break;
                        }
                    }
                }).show();
    }


    /**
     * 到 查看进程的  Activity
     */

    private void toProcessActivity(String type, JSONObject jsonArray, String orderNO) {
        // Image and title for the process screen are taken from the first product line of the
        // order.
        String imgUrl_process = "";
        String name_process = "";
        // The first array element is read without a check, so the order must have at least one
        // line under the key for its type. For example, 3 lines give the title "共3件商品" and a
        // single line gives that item's name.
        if (type.equals("14")) {
            JSONArray findArray = jsonArray.optJSONArray("acutionItemLine");
            JSONObject firstObj = findArray.optJSONObject(0);
            imgUrl_process = firstObj.optString("coverImage");

            if (findArray.length() > 1) {
                name_process = "共" + findArray.length() + "件商品";
            } else {

                name_process = firstObj.optString("itemName");
            }
        } else {
            JSONArray normalArr = jsonArray.optJSONArray("itemLine");
            JSONObject infoObj = normalArr.optJSONObject(0).optJSONObject("itemInfo");
            imgUrl_process = infoObj.optString("imgUrl");
            if (normalArr.length() > 1) {
                name_process = "共" + normalArr.length() + "件商品";
            } else {
                name_process = infoObj.optString("itemName");
            }
        }

            Intent intent = new Intent(mContext, ProcessActivity.class);
            // ProcessActivity gets this action together with the order number, image URL and
            // title.
            intent.setAction(ACTIONNORMAL);
            intent.putExtra("order_NO_base", orderNO);
            intent.putExtra("img_url", imgUrl_process);
            intent.putExtra("product_name", name_process);
            mContext.startActivity(intent);
    }

    //到评论的Activity
    private void toCommentActivity(String orderType, JSONObject jsonData, String orderNO) {
        // Collects one entry per product line with imgUrl, itemCode, orderType and orderLineNo; if
        // the lines key is missing, the list stays empty.
        JSONArray infoArray = new JSONArray();
        if (orderType.equals("14")) {
            if (!jsonData.isNull("acutionItemLine")) {
                JSONArray acutionArray = jsonData.optJSONArray("acutionItemLine");
                for (int k = 0; k < acutionArray.length(); k++) {
                    JSONObject productObj = acutionArray.optJSONObject(k);
                    JSONObject infoObj = new JSONObject();
                    // If a put throws JSONException, that line's entry is logged and left out
                    // while the loop goes on.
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
            // 普通商品
            if (!jsonData.isNull("itemLine")) {
                JSONArray itemArray = jsonData.optJSONArray("itemLine");
                for (int i = 0; i < itemArray.length(); i++) {
                    JSONObject itemObject = itemArray.optJSONObject(i);
                    JSONObject itemObjInfo = itemObject.optJSONObject("itemInfo");

                    JSONObject infoObj = new JSONObject();
                    try {
                        infoObj.put("imgUrl", itemObjInfo.optString("imgUrl"));
                        infoObj.put("itemCode", itemObjInfo.optString("itemCode"));
                        infoObj.put("orderType", orderType);
                        // orderLineNo comes from the outer line object while the other fields come
                        // from itemInfo, matching the itemLine structure used in onBindViewHolder.
                        infoObj.put("orderLineNo", itemObject.optString("orderLineNo"));
                        infoArray.put(infoObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Sends {"orderNo": ..., "commentList": [...]} to CommentActivity as one JSON string in
        // the "response" extra, which the receiver has to parse.
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("orderNo", orderNO);
            dataObj.put("commentList", infoArray);
            Intent intent = new Intent(mContext, CommentActivity.class);
            intent.putExtra("response", dataObj.toString());
            mContext.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
