/*
 * Binds a JSON array of orders to RecyclerView rows, each showing a seller name, a total, an item
 * count and a product list built from inflated views. Order type "14" reads flat product fields
 * from "acutionItemLine", while any other type reads nested "itemInfo" objects from "itemLine",
 * whose option groups render as text or as rows of images. Every row ends with two visible
 * buttons: the middle one reports its position through OnOrderItemListener.getProcessItem, and the
 * right one opens a confirm dialog whose confirm button calls getConfirmItem. Tapping the product
 * list starts OrderReceiptInfoActivity for that order number.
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
import com.alroza.jmall.activities.order.OrderReceiptInfoActivity;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.views.custom.customDialog.CustomDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class OrderReceiptAdapter extends RecyclerView.Adapter<OrderReceiptAdapter.OrderViewHolder> {
    private String TAG = "OrderAdapter";
    public static final String ACTIONNORMAL = "android.intent.action.ACTIONNORMAL";
    public static String NORMALORDERNO = "normalOrderNo";

    /**
     * The listener may be set at any time, because the click handlers read this field when
     * clicked, not at bind time; while it is null those clicks only log or dismiss the dialog.
     */
    public void setOnOrderItemListener(OnOrderItemListener onOrderItemListener) {
        this.onOrderItemListener = onOrderItemListener;
    }


    /**
     * Both callbacks receive the position the row had when it was last bound; getConfirmItem fires
     * only after the user confirms the dialog.
     */
    public interface OnOrderItemListener {
        void getProcessItem(int position);
        void getConfirmItem(int position);
    }
    private OnOrderItemListener onOrderItemListener;
    private Context mContext;
    private JSONArray mJsonArray;
    /**
     * The array is kept as given and read on every bind and count, and each element is expected to
     * be a JSONObject.
     */
    public OrderReceiptAdapter(Context context, JSONArray arr) {
        mContext = context;
        mJsonArray = arr;

    }
    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's params are kept.
        OrderViewHolder viewHolder = new OrderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_order_management_item, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {
        // optJSONObject returns null for a non-object element, so the array must hold only
        // objects; orderNo is final because the container's click listener captures it.
        JSONObject object =mJsonArray.optJSONObject(position);
        final String orderType=object.optString("orderType");
        final String orderNo=object.optString("orderNo");
        // The top spacer shows only above the first order; the else branch resets it on recycled
        // holders that were bound at position 0 before.
        if(position==0){
            holder.viewWhite.setVisibility(View.VISIBLE);
        }else{
            holder.viewWhite.setVisibility(View.GONE);
        }
        holder.mProvider.setText(object.optString("platform"));
        // Example: totalAmount 128.5 gives "合计:￥" followed by FormatMoneyUtils' rendering of
        // 128.5, and totalQty 3 gives "共3件商品" (three items in total).
        holder.mTotal.setText("合计:￥" +FormatMoneyUtils.getDecimalFormat(object.optDouble("totalAmount")));
        holder.mCount.setText("共" + object.optInt("totalQty") + "件商品");
        // This status text is replaced further down by a fixed awaiting-receipt label.
        holder.mTVStatus.setText(object.optString("orderStatus"));
        // Product views from the previous bind are removed first; otherwise a recycled holder
        // would stack this order's products under the earlier order's.
        holder.mOrderContainer.removeAllViews();
        // Type "14" uses a flat product schema under "acutionItemLine"; every other type uses the
        // nested "itemLine"/"itemInfo" schema.
        if(orderType.equals("14")){
            // isNull is true both for a missing key and for JSON null, so either case leaves the
            // product list empty.
            if(!object.isNull("acutionItemLine")){
                JSONArray acutionArray = object.optJSONArray("acutionItemLine");
                for (int k = 0; k < acutionArray.length(); k++) {
                    // Each product gets a freshly inflated view, so its image container starts
                    // empty and needs no clearing.
                    ViewGroup rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_product_detail, holder.mOrderContainer, false);

                    View viewWhite = rootView.findViewById(R.id.view_bg_white);
                    ImageView imgProduct = (ImageView) rootView.findViewById(R.id.img_product);
                    TextView tvProductName = (TextView) rootView.findViewById(R.id.id_item_name);
                    TextView tvProductCount = (TextView) rootView.findViewById(R.id.id_item_count_sale);
                    LinearLayout llImgContainer = (LinearLayout) rootView.findViewById(R.id.ll_img_container);
                    TextView tvProductPrice = (TextView) rootView.findViewById(R.id.id_item_price);
                    // The white separator is hidden above the first product and shown between
                    // later ones.
                    if (k == 0) {
                        viewWhite.setVisibility(View.GONE);
                    } else {
                        viewWhite.setVisibility(View.VISIBLE);
                    }
                    JSONObject productObj = acutionArray.optJSONObject(k);
                    x.image().bind(imgProduct, productObj.optString("coverImage"), OptionUtils.getCommonOption());
                    tvProductName.setText(productObj.optString("itemName"));
                    // optInt yields 0 when qty is missing, so the count then reads "X0".
                    tvProductCount.setText("X" + productObj.optInt("qty"));
                    tvProductPrice.setText("￥" + FormatMoneyUtils.getDecimalFormat(productObj.optDouble("price")));

                    // Builds one text line: the attribute description plus a space, then a
                    // measurement chosen by "type". Example: attributeDesc "Gold", type "2", value
                    // "5" gives "Gold 重量 : 5g" (weight in grams); type "1" adds a length in cm,
                    // "3" and "4" add a size or other value with the 号 suffix, and any other type
                    // adds nothing.
                    String detailStr="";
                    if (!productObj.isNull("attributeDesc")) {
                        detailStr = detailStr+productObj.optString("attributeDesc") + " ";
                    }
                    if (!productObj.isNull("type")) {
                        if (productObj.optString("type").equals("1")) {
                            detailStr = detailStr+"长度 : " + productObj.optString("value") + "cm";
                        } else if (productObj.optString("type").equals("2")) {
                            detailStr = detailStr+"重量 : " + productObj.optString("value") + "g";
                        } else if (productObj.optString("type").equals("3")) {
                            detailStr =detailStr+ "尺寸 : " + productObj.optString("value") + "号";
                        } else if (productObj.optString("type").equals("4")) {
                            detailStr =detailStr+ "其他 : " + productObj.optString("value") + "号";
                        }
                    }

                    // The detail line uses the same text-and-image layout as the option groups,
                    // with its image hidden; one such entry is added per product even when
                    // detailStr is empty.
                    View textView = (LayoutInflater.from(mContext)).inflate(R.layout.info_text_img_layout,llImgContainer, false);
                    TextView tvName = (TextView) textView.findViewById(R.id.tv_style_name);
                    ImageView imgStyle = (ImageView) textView.findViewById(R.id.img_style_values);
                    tvName.setText(detailStr);
                    imgStyle.setVisibility(View.GONE);
                    llImgContainer.addView(textView);
                    holder.mOrderContainer.addView(rootView);
                }

            }

        }else{
            // As in the type "14" branch, a missing or null "itemLine" shows no products.
            if (!object.isNull("itemLine")) {
                JSONArray itemArray = object.optJSONArray("itemLine");
                for (int i = 0; i < itemArray.length(); i++) {
                    ViewGroup rootView = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.layout_product_detail, holder.mOrderContainer, false);

                    View vWhite = rootView.findViewById(R.id.view_bg_white);
                    ImageView imgProduct = (ImageView) rootView.findViewById(R.id.img_product);
                    TextView tvProductName = (TextView) rootView.findViewById(R.id.id_item_name);
                    TextView tvProductNumber = (TextView) rootView.findViewById(R.id.id_item_count_sale);
                    LinearLayout llImgContainer = (LinearLayout) rootView.findViewById(R.id.ll_img_container);
                    TextView tvProductPrice = (TextView) rootView.findViewById(R.id.id_item_price);
                    if (i == 0) {
                        vWhite.setVisibility(View.GONE);
                    } else {
                        vWhite.setVisibility(View.VISIBLE);
                    }

                    JSONObject itemObject = itemArray.optJSONObject(i);
                    // Each item line is expected to carry an "itemInfo" object; its fields feed
                    // the image, name, quantity, price and option groups.
                    JSONObject itemObjInfo = itemObject.optJSONObject("itemInfo");
                    x.image().bind(imgProduct, itemObjInfo.optString("imgUrl"), OptionUtils.getCommonOption());

                    // Name and price are set only when present; otherwise the fresh view keeps its
                    // layout defaults.
                    if (!itemObjInfo.isNull("itemName")) {
                        tvProductName.setText(itemObjInfo.optString("itemName"));
                    }
                    // Quantity is read as a string here, so a missing qty shows just "X".
                    tvProductNumber.setText("X" + itemObjInfo.optString("qty"));
                    if (!itemObjInfo.isNull("unitPrice")) {
                        tvProductPrice.setText("￥" + FormatMoneyUtils.getDecimalFormat(itemObjInfo.optDouble("unitPrice")));
                    }
                    // Each option group is rendered by its valueType: "N" as one text entry, "Y"
                    // as a horizontal row of images; any other value adds nothing.
                    if (!itemObjInfo.isNull("selectGroupList")) {
                        JSONArray detailArray = itemObjInfo.optJSONArray("selectGroupList");
                        for (int j = 0; j < detailArray.length(); j++) {
                            JSONObject detailObj = detailArray.optJSONObject(j);
                            if (detailObj.optString("valueType").equals("N")) {
                                // Example: selectGroupName "Color" with selectGroupValues "Red"
                                // gives "Color:Red" followed by three spaces.
                                String detailStr = detailObj.optString("selectGroupName") + ":" + detailObj.optString("selectGroupValues") + "   ";
                                View textView = (LayoutInflater.from(mContext)).inflate(R.layout.info_text_img_layout,llImgContainer, false);
                                TextView tvName = (TextView) textView.findViewById(R.id.tv_style_name);
                                ImageView imgStyle = (ImageView) textView.findViewById(R.id.img_style_values);
                                tvName.setText(detailStr);
                                imgStyle.setVisibility(View.GONE);
                                llImgContainer.addView(textView);
                            } else if (detailObj.optString("valueType").equals("Y")) {
                                LinearLayout ll_horizontal = new LinearLayout(mContext);
                                ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
                                ll_horizontal.removeAllViews();
                                // Image groups hold several URLs separated by ';'. Example:
                                // "a.jpg;b.jpg" yields two image entries, the first captioned with
                                // the group name and the second with its caption hidden, so both
                                // images follow one label.
                                String urlCount = detailObj.optString("selectGroupValues");
                                String[] urlArray = urlCount.split(";");
                                for (int m = 0; m < urlArray.length; m++) {
                                    View imgView =(LayoutInflater.from(mContext)).inflate(R.layout.info_text_img_layout,ll_horizontal, false);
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
                    holder.mOrderContainer.addView(rootView);
                }

        }

        }

        // The button setup is the same for every row: the left button is hidden, the middle one
        // shows the process label, and the right one becomes a red confirm-receipt button; the
        // status label is overwritten with 待收货 (awaiting receipt) in grey.
        holder.lineBottom.setVisibility(View.VISIBLE);
        holder.mBtnLeft.setVisibility(View.GONE);
        holder.mBtnMid.setVisibility(View.VISIBLE);
        holder.mBtnRight.setVisibility(View.VISIBLE);
        holder.mBtnMid.setText(mContext.getString(R.string.see_process));
        holder.mBtnRight.setText(mContext.getString(R.string.receiver_order));
        holder.mBtnRight.setBackgroundResource(R.drawable.order_btn_red);
        holder.mBtnRight.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        holder.mTVStatus.setText("待收货");
        holder.mTVStatus.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));


        // Listeners are set on every bind, replacing those left from the holder's previous order.
        holder.mBtnMid.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onOrderItemListener != null)
                    onOrderItemListener.getProcessItem(position);
                LogUtil.i("OrderPersonAdapter  btnMid  onClick");
            }
        });


        // The right button does not call the listener directly; it goes through the confirm
        // dialog, passing do_confirm as the action key.
        holder.mBtnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i("OrderPersonAdapter" + "  btnMid  onClick" + "  --------  " + "右边的Btn点击 " + " mStatus ：" + " 待收货");
                    setDialogDoThings(position, "亲，您确定收到货了吗?", do_confirm);
            }
        });
        // Tapping the product list opens the receipt detail screen with this row's order number
        // under "order_no" and the source tag "receipt_array" under "where_from".
        holder.mOrderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                intent.setClass(mContext, OrderReceiptInfoActivity.class);
                intent.putExtra("order_no",orderNo);
                intent.putExtra("where_from","receipt_array");
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the array's current length on every call.
        return mJsonArray.length();
    }

    /**
     * 点击事件的Dialog弹框
     *
     * @param itemPosition
     * @param doWhat
     */
    private void setDialogDoThings(final int itemPosition, String message, final String doWhat) {
        // Cancel only dismisses. Confirm dismisses first, then dispatches on doWhat; only
        // do_confirm has a case, so any other key just closes the dialog. do_confirm can serve as
        // a case label because it is a static final String constant.
        new CustomDialog(mContext).setCustomMessage(message)
                .setCancelBtn("取消")
                .setOnCancelListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        customDialog.dismiss();
                    }
                })
                .setConfirmBtn("确定")
                .setOnConfirmListener(new CustomDialog.OnCustomDialogListener() {
                    @Override
                    public void onCustomClickListener(CustomDialog customDialog) {
                        customDialog.dismiss();
                        switch (doWhat) {
                            case do_confirm:
                                if (onOrderItemListener != null)
                                    onOrderItemListener.getConfirmItem(itemPosition);
                                break;
                        }
                    }
                }).show();
    }





    /**
     * Holds a row's views, looked up once when the row is inflated so binds don't repeat
     * findViewById.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        View viewWhite;
        TextView mProvider;
        TextView mTotal;
        TextView mCount;
        TextView orderSeller;
        TextView mTVStatus;
        TextView mBtnLeft;
        TextView mBtnRight;
        TextView mBtnMid;
        LinearLayout mOrderContainer;
        private View lineBottom;

        public OrderViewHolder(View view) {
            super(view);
            viewWhite = view.findViewById(R.id.view_white);
            mProvider = (TextView) view.findViewById(R.id.txt_seller_name);
            mCount = (TextView) view.findViewById(R.id.tv_count_sale);
            mTotal = (TextView) view.findViewById(R.id.tv_total_money);
            mTVStatus = (TextView) view.findViewById(R.id.txt_status);
            mBtnLeft = (TextView) view.findViewById(R.id.btn_order_left);
            mBtnMid = (TextView) view.findViewById(R.id.btn_order_mid);
            mBtnRight = (TextView) view.findViewById(R.id.btn_order_right);
            mOrderContainer = (LinearLayout) view.findViewById(R.id.linlay_product_container);
            lineBottom=(View) view.findViewById(R.id.line_bottom);
        }
    }

    /**
     * Action key passed from the right button to setDialogDoThings and matched in its switch.
     */
    private static final String do_confirm = "do_confirm";
    private static final String do_process = "do_process";
}
