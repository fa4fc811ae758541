/*
 * Shows a list of orders waiting for payment in a RecyclerView, one card per element of a JSON
 * array. Each bind fills the card header from order-level fields, then rebuilds the product rows
 * inside the card. It reads the flat "acutionItemLine" entries when orderType is "14", and the
 * nested "itemLine"/"itemInfo" entries otherwise. The cancel button opens a confirmation dialog,
 * and only a confirmation reports the row position through OnPaymentItemListener. The pay button
 * opens PayModeOneActivity, and tapping the product area opens OrderPaymentInfoActivity; both pass
 * the order's "orderCode".
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.order.OrderPaymentInfoActivity;
import com.alroza.jmall.activities.order.PayModeOneActivity;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.views.custom.customDialog.CustomDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Holds the JSON array by reference and never changes it, so removing or adding orders must happen
 * on the caller's side, followed by the usual RecyclerView notify calls.
 */
public class OrderPaymentAdapter extends RecyclerView.Adapter<OrderPaymentAdapter.ViewHolder> {
    private JSONArray array;
    private Context mContext;
    private String userToken;
    /**
     * Receives the position of an order whose cancellation the user confirmed; it is called from
     * setDialogDoThings, which reads this field at confirm time.
     */
    private OnPaymentItemListener onPaymentListener;

    public void setOnPaymentListener(OnPaymentItemListener onPaymentListener) {
        this.onPaymentListener = onPaymentListener;
    }

    private String Normal_Order = "11";
    /**
     * Only this value picks the auction-style parsing; any other orderType, including "11" or a
     * missing value (optString gives ""), goes to the itemLine branch.
     */
    private String OTO_Order = "14";

    public OrderPaymentAdapter(Context context, JSONArray arr, String token) {
        mContext = context;
        array = arr;
        userToken = token;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder mHolder = new ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.layout_order_management_item,
                        parent, false));
        return mHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Kept final because the click listeners created below capture it and read "orderCode",
        // "orderNo" and "totalAmount" from it when clicked.
        final JSONObject object = array.optJSONObject(position);
        String orderType = object.optString("orderType");
        // Only the first card shows the top white spacer. Both branches set visibility because
        // holders are recycled and would otherwise keep a previous row's state.
        if (position == 0) {
            holder.viewWhite.setVisibility(View.VISIBLE);
        } else {
            holder.viewWhite.setVisibility(View.GONE);
        }
        holder.mProvider.setText(object.optString("platform"));
        // isNull is true for both a missing key and JSON null, so the total text is written only
        // when a real value is present. The same pattern is used for totalQty, e.g. 3 gives
        // "共3件商品".
        if (!object.isNull("totalAmount")) {
            double totalAmount = object.optDouble("totalAmount");
            holder.mTotal.setText("合计:￥" + FormatMoneyUtils.getDecimalFormat(totalAmount));
        }
        if (!object.isNull("totalQty")) {
            int totalQty = object.optInt("totalQty");
            holder.mCount.setText("共" + String.valueOf(totalQty) + "件商品");
        }
        // Every card gets the same status label and color, whatever the order data says.
        holder.mTVStatus.setText("待付款");
        holder.mTVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_cb0c59));
        // Product rows are added fresh on each bind, so the container must be emptied first;
        // otherwise a recycled card would show the old order's products plus the new ones.
        holder.mOrderContainer.removeAllViews();
        //订单类型不同,数据解析不同
        if (orderType.equals(OTO_Order)) {
            // In this branch each entry carries its fields directly: coverImage, itemName, qty,
            // price, attributeDesc, type and value.
            if (!object.isNull("acutionItemLine")) {
                JSONArray acutionArray = object.optJSONArray("acutionItemLine");
                for (int k = 0; k < acutionArray.length(); k++) {
                    // Inflated with attachToRoot false so the row can be fully populated before it
                    // is added to the container at the end of the loop.
                    ViewGroup rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_product_detail,
                            holder.mOrderContainer, false);
                    View viewWhite = rootView.findViewById(R.id.view_bg_white);
                    ImageView imgProduct = (ImageView) rootView.findViewById(R.id.img_product);
                    TextView tvProductName = (TextView) rootView.findViewById(R.id.id_item_name);
                    TextView tvProductCount = (TextView) rootView.findViewById(R.id.id_item_count_sale);
                    LinearLayout llImgContainer = (LinearLayout) rootView.findViewById(R.id.ll_img_container);
                    TextView tvProductPrice = (TextView) rootView.findViewById(R.id.id_item_price);
                    //获取数据
                    JSONObject productObj = acutionArray.optJSONObject(k);
                    x.image().bind(imgProduct, productObj.optString("coverImage"), OptionUtils.getCommonOption());
                    tvProductName.setText(productObj.optString("itemName"));
                    tvProductCount.setText("X" + productObj.optInt("qty"));
                    tvProductPrice.setText("￥" + FormatMoneyUtils.getDecimalFormat(productObj.optDouble("price")));
                    // Builds a single detail line, e.g. attributeDesc "Red", type "2", value "5"
                    // gives "Red 重量 : 5g". A type outside "1" to "4" adds nothing, and types "3"
                    // and "4" both end in "号".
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
                    // The detail string is shown as one text-only entry; the image part of the
                    // reusable layout is hidden.
                    final View textView = LayoutInflater.from(mContext).inflate(R.layout.info_text_img_layout,
                            llImgContainer, false);
                    TextView tvStr = (TextView) textView.findViewById(R.id.tv_style_name);
                    ImageView imgStyle = (ImageView) textView.findViewById(R.id.img_style_values);
                    tvStr.setText(detailStr);
                    imgStyle.setVisibility(View.GONE);
                    llImgContainer.addView(textView);
                    // The first product in a card hides its separator spacer, and each later
                    // product shows it, so spacing appears only between products.
                    if (k == 0) {
                        viewWhite.setVisibility(View.GONE);
                    } else {
                        viewWhite.setVisibility(View.VISIBLE);
                    }
                    holder.mOrderContainer.addView(rootView);
                }
            }
        } else {
            // Regular orders nest the product data one level deeper, under each line's "itemInfo"
            // object.
            if (!object.isNull("itemLine")) {
                JSONArray itemArray = object.optJSONArray("itemLine");
                for (int i = 0; i < itemArray.length(); i++) {
                    ViewGroup rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_product_detail,
                            holder.mOrderContainer, false);
                    View viewWhite = rootView.findViewById(R.id.view_bg_white);
                    ImageView imgProduct = (ImageView) rootView.findViewById(R.id.img_product);
                    TextView tvProductName = (TextView) rootView.findViewById(R.id.id_item_name);
                    TextView tvProductNumber = (TextView) rootView.findViewById(R.id.id_item_count_sale);
                    LinearLayout llImgContainer = (LinearLayout) rootView.findViewById(R.id.ll_img_container);
                    TextView tvProductPirce = (TextView) rootView.findViewById(R.id.id_item_price);

                    JSONObject itemObject = itemArray.optJSONObject(i);
                    JSONObject itemObjInfo = itemObject.optJSONObject("itemInfo");
                    //获取数据
                    x.image().bind(imgProduct, itemObjInfo.optString("imgUrl"), OptionUtils.getCommonOption());
                    if (!itemObjInfo.isNull("itemName")) {
                        tvProductName.setText(itemObjInfo.optString("itemName"));
                    }
                    // Quantity is read as a string here, so a missing qty yields "X" with nothing
                    // after it.
                    tvProductNumber.setText("X" + itemObjInfo.optString("qty"));
                    if (!itemObjInfo.isNull("unitPrice")) {
                        tvProductPirce.setText("￥" + FormatMoneyUtils.getDecimalFormat(itemObjInfo.optDouble("unitPrice")));
                    }
                    if (!itemObjInfo.isNull("selectGroupList")) {
                        JSONArray detailArray = itemObjInfo.optJSONArray("selectGroupList");
                        for (int j = 0; j < detailArray.length(); j++) {
                            JSONObject detailObj = detailArray.optJSONObject(j);
                            // valueType "N" renders the option as text and "Y" renders its values
                            // as images; any other valueType adds nothing for that option.
                            if (detailObj.optString("valueType").equals("N")) {
                                // For example, selectGroupName "Color" and selectGroupValues "Red"
                                // give "Color:Red   ", and the trailing spaces separate
                                // consecutive text options.
                                String detailStr = detailObj.optString("selectGroupName") + ":" + detailObj.optString("selectGroupValues") + "   ";
                                final View textView = LayoutInflater.from(mContext).inflate(R.layout.info_text_img_layout,
                                        llImgContainer, false);
                                TextView tvName = (TextView) textView.findViewById(R.id.tv_style_name);
                                ImageView imgStyle = (ImageView) textView.findViewById(R.id.img_style_values);
                                tvName.setText(detailStr);
                                imgStyle.setVisibility(View.GONE);
                                llImgContainer.addView(textView);
                            } else if (detailObj.optString("valueType").equals("Y")) {
                                LinearLayout ll_horizontal = new LinearLayout(mContext);
                                ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
                                ll_horizontal.removeAllViews();
                                String urlCount = detailObj.optString("selectGroupValues");
                                // Image options pack their URLs into one string separated by ";",
                                // e.g. "a.jpg;b.jpg" yields two image entries in one horizontal
                                // row.
                                String[] urlArray = urlCount.split(";");
                                for (int m = 0; m < urlArray.length; m++) {
                                    final View imgView = LayoutInflater.from(mContext).inflate(R.layout.info_text_img_layout,
                                            ll_horizontal, false);
                                    TextView tvName = (TextView) imgView.findViewById(R.id.tv_style_name);
                                    ImageView imgStyle = (ImageView) imgView.findViewById(R.id.img_style_values);
                                    // The option name appears only before the first image; the
                                    // later entries hide their label so the images line up after
                                    // it.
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
                    if (i == 0) {
                        viewWhite.setVisibility(View.GONE);
                    } else {
                        viewWhite.setVisibility(View.VISIBLE);
                    }
                    holder.mOrderContainer.addView(rootView);
                }
            }
        }
        //取消订单
        holder.mBtnMid.setText("取消订单");
        // The click passes the bind-time position to the confirmation dialog; nothing is reported
        // until the user confirms there.
        holder.mBtnMid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialogDoThings(position);
            }
        });
        //付款
        holder.mBtnRight.setText("付款");
        holder.mBtnRight.setTextColor(mContext.getResources().getColor(R.color.white));
        holder.mBtnRight.setBackgroundResource(R.drawable.order_btn_red);
        // Sends the order code and the total as strings; optString turns a numeric total such as
        // 12.5 into "12.5", and a missing total gives "".
        holder.mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PayModeOneActivity.class);
                intent.putExtra("title_payMoney", "PAY_SOPPING");
                intent.putExtra("from_where", "payment_order");
                intent.putExtra("code", object.optString("orderCode"));
                intent.putExtra("amount", object.optString("totalAmount"));
                mContext.startActivity(intent);
            }
        });
        //点击整个条目跳转到详情页面
        holder.mOrderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is attached to the product container, not to the whole item view,
                // so only taps on the product area open the details screen.
                Intent intent = new Intent(mContext, OrderPaymentInfoActivity.class);
                intent.putExtra("order_code", object.optString("orderCode"));
                intent.putExtra("order_no", object.optString("orderNo"));
                intent.putExtra("from_fragment", "pay_order");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the array length on each call, so the count follows whatever the shared array
        // currently holds.
        return array.length();
    }

    /**
     * Looks up a card's views once, when the card is inflated, so that binding can reuse them. The
     * left button is hidden here, and onBindViewHolder never shows it again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View viewWhite;
        TextView orderSeller;
        TextView mProvider;
        TextView mCount;
        TextView mTotal;
        TextView mTVStatus;
        TextView mBtnLeft;
        TextView mBtnMid;
        TextView mBtnRight;
        LinearLayout mOrderContainer;

        public ViewHolder(View itemView) {
            super(itemView);

            viewWhite = (View) itemView.findViewById(R.id.view_white);
            mProvider = (TextView) itemView.findViewById(R.id.txt_seller_name);
            mCount = (TextView) itemView.findViewById(R.id.tv_count_sale);
            mTotal = (TextView) itemView.findViewById(R.id.tv_total_money);
            mTVStatus = (TextView) itemView.findViewById(R.id.txt_status);
            mBtnLeft = (TextView) itemView.findViewById(R.id.btn_order_left);
            mBtnLeft.setVisibility(View.GONE);
            mBtnMid = (TextView) itemView.findViewById(R.id.btn_order_mid);
            mBtnRight = (TextView) itemView.findViewById(R.id.btn_order_right);
            mOrderContainer = (LinearLayout) itemView.findViewById(R.id.linlay_product_container);
        }
    }

    /**
     * Callback for confirmed cancellations; the adapter itself does not remove the order from its
     * array.
     */
    public interface OnPaymentItemListener {
        void getCancelPosition(int position);
    }

    /**
     * Builds and shows a two-button dialog. Cancel only dismisses it, while confirm dismisses it
     * first and then passes the captured position to onPaymentListener.
     */
    private void setDialogDoThings(final int itemPosition) {
        CustomDialog dialog = new CustomDialog(mContext)
                .setCustomMessage("亲，您确定删除订单吗?")
                .setCancelBtn("取消").setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        customDialog.dismiss();
                    }
                })
                .setConfirmBtn("确定").setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        customDialog.dismiss();
                        onPaymentListener.getCancelPosition(itemPosition);
                    }
                });
        dialog.show();
    }
}
