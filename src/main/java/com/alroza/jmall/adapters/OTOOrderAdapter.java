/*
 * Binds a JSON array of custom-design orders to RecyclerView rows, one order object per position.
 * onBindViewHolder reads the order's fields, rebuilds the fee rows through setProductPrice, then
 * picks labels and visibility for three buttons from the numeric orderStatus. Each button's click
 * is sent to an OTOItemListener callback chosen by the same status together with the row position,
 * while a tap on the product area opens CustomOrderDetailActivity. setProductPrice also sets the
 * shared isRewardShow flag, which the status step reads later in the same bind.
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
import com.alroza.jmall.activities.order.CustomOrderDetailActivity;
import com.alroza.jmall.enumeration.OTOOrderStatus;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.OptionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Rows are recycled, so every bind must set each view property a previous order may have changed;
 * the status branches do this for the buttons they use.
 */
public class OTOOrderAdapter extends RecyclerView.Adapter<OTOOrderAdapter.ItemViewHolder>{

    private Context mContext;
    /**
     * Kept as the caller's array itself, not a copy, so getItemCount and binding follow whatever
     * the array holds at that moment; must not be null.
     */
    private JSONArray array;
    /**
     * Written on every fee row in setProductPrice but not read anywhere in this adapter.
     */
    private boolean isEndMoneyShow = false;
    // false 表示已打赏，true 表示可以打赏
    private boolean isRewardShow = false;
    /**
     * Every button click calls this without a null check, so it must be set before a row's buttons
     * can be pressed.
     */
    private OTOItemListener otoItemListener;

    public void setOtoItemListener(OTOItemListener otoItemListener) {
        this.otoItemListener = otoItemListener;
    }

    public OTOOrderAdapter(Context context, JSONArray arr){
        mContext = context;
        array = arr;
    }


    /**
     * Each row inflates the same item layout; viewType is not used.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView  = LayoutInflater.from(mContext).inflate(R.layout.layout_custom_order_management_item,parent,false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        // Order fields are read once here and captured as finals by the click listeners below, so
        // a listener acts on the order and position of its last bind.
        final JSONObject object = array.optJSONObject(position);
        final String orderNO = object.optString("orderNo");
        final String orderCode = object.optString("orderCode");
        // optInt yields 0 when orderStatus is missing or not numeric, so the status becomes "0"
        // and is compared as a string against each enum's getValue().
        final String orderStatus = String.valueOf(object.optInt("orderStatus"));
        final JSONArray arrayFee = object.optJSONArray("feeList");

        // Only the first row shows the white spacer view; the else branch hides it again when a
        // recycled holder moves to another position.
        if (position == 0) {
            holder.viewWhite.setVisibility(View.VISIBLE);
        } else {
            holder.viewWhite.setVisibility(View.GONE);
        }
        x.image().bind(holder.imgAvatar,object.optString("designerPicPath"), OptionUtils.getCircleOption());
        // When designerName or itemName is absent or JSON null, the text is left unchanged, so a
        // recycled row keeps its previous value; remark is reset to an empty string instead.
        if(!object.isNull("designerName")){
            holder.tvDesignerName.setText(object.optString("designerName"));
        }
        x.image().bind(holder.imgProduct,object.optString("picFilePath"), OptionUtils.getCommonOption());
        if(!object.isNull("itemName")){
            holder.tvTitle.setText(object.optString("itemName"));
        }
        if(!object.isNull("remark")){
            holder.tvDetail.setText(object.optString("remark"));
        }else {
            holder.tvDetail.setText("");
        }
        // 费用行根据个数动态生成
        setProductPrice(holder, arrayFee);

        // Reset to visible first, since the no-action statuses hide the operations row and a
        // recycled holder may still have it hidden.
        holder.llOperations.setVisibility(View.VISIBLE);
        // Only the branch whose getValue() matches the status runs; a status matching none leaves
        // buttons, texts and status label as the holder last had them.
        if(OTOOrderStatus.WAITING_FRONT_MONEY.getValue().equals(orderStatus)){
            // 待付定金，操作取消订单、付定金
            holder.btnLeft.setVisibility(View.INVISIBLE);
            holder.btnMid.setVisibility(View.VISIBLE);
            holder.btnRight.setVisibility(View.VISIBLE);
            holder.btnMid.setText("取消订单");
            holder.btnRight.setText("付定金");
            // Re-enabling here and in the other action branches undoes the disabled state left by
            // a CUSTOM_SUCCESS row that showed as already rewarded.
            holder.btnRight.setEnabled(true);
            holder.btnRight.setBackgroundResource(R.drawable.order_btn_red);
            holder.btnRight.setTextColor(ContextCompat.getColor(mContext,R.color.color_c9bc89));
            holder.tvStatus.setText(OTOOrderStatus.WAITING_FRONT_MONEY.getStatus());
        }else if (OTOOrderStatus.DESIGNING_20.getValue().equals(orderStatus)) {
            // 设计中，无操作
            holder.llOperations.setVisibility(View.GONE);
            holder.tvStatus.setText(OTOOrderStatus.DESIGNING_20.getStatus());
        }else if (OTOOrderStatus.WAITING_CONFIRM_DRAFT.getValue().equals(orderStatus)) {
            // 待确认手稿，操作要求修改、查看手稿、确认手稿
            holder.btnLeft.setVisibility(View.VISIBLE);
            holder.btnMid.setVisibility(View.VISIBLE);
            holder.btnRight.setVisibility(View.VISIBLE);
            holder.btnLeft.setText("要求修改");
            holder.btnMid.setText("查看手稿");
            holder.btnRight.setText("确认手稿");
            holder.btnRight.setEnabled(true);
            holder.btnRight.setBackgroundResource(R.drawable.order_btn_red);
            holder.btnRight.setTextColor(ContextCompat.getColor(mContext,R.color.color_c9bc89));
            holder.tvStatus.setText(OTOOrderStatus.WAITING_CONFIRM_DRAFT.getStatus());
        }else if (OTOOrderStatus.WAITING_ADMIN_CONFIRM.getValue().equals(orderStatus)) {
            // 平台确认中，无操作
            holder.llOperations.setVisibility(View.GONE);
            holder.tvStatus.setText(OTOOrderStatus.WAITING_ADMIN_CONFIRM.getStatus());
        }else if (OTOOrderStatus.DESIGNING_40.getValue().equals(orderStatus) || OTOOrderStatus.DESIGNING_50.getValue().equals(orderStatus)) {
            // 设计中（40、50），无操作
            holder.llOperations.setVisibility(View.GONE);
            holder.tvStatus.setText(OTOOrderStatus.DESIGNING_50.getStatus());

        }else if (OTOOrderStatus.WAITING_CONFIRM_EFFECT.getValue().equals(orderStatus)){
            // 待确认效果图，操作查看效果图、要求修改、确认效果图
            holder.btnLeft.setVisibility(View.VISIBLE);
            holder.btnMid.setVisibility(View.VISIBLE);
            holder.btnRight.setVisibility(View.VISIBLE);
            holder.btnLeft.setText("查看渲染图");
            holder.btnMid.setText("要求修改");
            holder.btnRight.setText("确认渲染图");
            holder.btnRight.setEnabled(true);
            holder.btnRight.setBackgroundResource(R.drawable.order_btn_red);
            holder.btnRight.setTextColor(ContextCompat.getColor(mContext,R.color.color_c9bc89));
            holder.tvStatus.setText(OTOOrderStatus.WAITING_CONFIRM_EFFECT.getStatus());
        }else if (OTOOrderStatus.DESIGNED_END_70.getValue().equals(orderStatus)){
            // 设计完成，无操作
            holder.llOperations.setVisibility(View.GONE);
            holder.tvStatus.setText(OTOOrderStatus.DESIGNED_END_70.getStatus());

        }else if (OTOOrderStatus.DESIGNED_END_80.getValue().equals(orderStatus)){
            // 待付尾款，操作付尾款
            holder.btnLeft.setVisibility(View.INVISIBLE);
            holder.btnMid.setVisibility(View.INVISIBLE);
            holder.btnRight.setVisibility(View.VISIBLE);
            holder.btnRight.setText("付尾款");
            holder.btnRight.setEnabled(true);
            holder.btnRight.setBackgroundResource(R.drawable.order_btn_red);
            holder.btnRight.setTextColor(ContextCompat.getColor(mContext,R.color.color_c9bc89));
            holder.tvStatus.setText(OTOOrderStatus.DESIGNED_END_80.getStatus());
        }else if (OTOOrderStatus.IN_PROCESSING_85.getValue().equals(orderStatus)){
            // 加工中，操作查看进度
            holder.btnLeft.setVisibility(View.INVISIBLE);
            holder.btnMid.setVisibility(View.INVISIBLE);
            holder.btnRight.setVisibility(View.VISIBLE);
            holder.btnRight.setText("查看进度");
            holder.btnRight.setEnabled(true);
            // The processing and closed states use the common button background rather than the
            // red one used for the payment and confirmation actions.
            holder.btnRight.setBackgroundResource(R.drawable.order_btn_common);
            holder.btnRight.setTextColor(ContextCompat.getColor(mContext,R.color.color_c9bc89));
            holder.tvStatus.setText(OTOOrderStatus.IN_PROCESSING_85.getStatus());
        }else if (OTOOrderStatus.IN_PROCESSING_90.getValue().equals(orderStatus)){
            // 加工中，操作查看进度
            holder.btnLeft.setVisibility(View.INVISIBLE);
            holder.btnMid.setVisibility(View.INVISIBLE);
            holder.btnRight.setVisibility(View.VISIBLE);
            holder.btnRight.setText("查看进度");
            holder.btnRight.setEnabled(true);
            holder.btnRight.setBackgroundResource(R.drawable.order_btn_common);
            holder.btnRight.setTextColor(ContextCompat.getColor(mContext,R.color.color_c9bc89));
            holder.tvStatus.setText(OTOOrderStatus.IN_PROCESSING_90.getStatus());
        }else if (OTOOrderStatus.PROCESSED_END.getValue().equals(orderStatus)){
            // 加工完成，操作查看进度
            holder.btnLeft.setVisibility(View.INVISIBLE);
            holder.btnMid.setVisibility(View.INVISIBLE);
            holder.btnRight.setVisibility(View.VISIBLE);
            holder.btnRight.setText("查看进度");
            holder.btnRight.setEnabled(true);
            holder.btnRight.setBackgroundResource(R.drawable.order_btn_common);
            holder.btnRight.setTextColor(ContextCompat.getColor(mContext,R.color.color_c9bc89));
            holder.tvStatus.setText(OTOOrderStatus.PROCESSED_END.getStatus());
        }else if (OTOOrderStatus.WAITING_RECEIVED.getValue().equals(orderStatus)){
            // 待确认收货 操作查看进度、确认收货
            holder.btnLeft.setVisibility(View.INVISIBLE);
            holder.btnMid.setVisibility(View.VISIBLE);
            holder.btnRight.setVisibility(View.VISIBLE);
            holder.btnMid.setText("查看进度");
            holder.btnRight.setText("确认收货");
            holder.btnRight.setEnabled(true);
            holder.btnRight.setBackgroundResource(R.drawable.order_btn_red);
            holder.btnRight.setTextColor(ContextCompat.getColor(mContext,R.color.color_c9bc89));
            holder.tvStatus.setText(OTOOrderStatus.WAITING_RECEIVED.getStatus());
        }else if (OTOOrderStatus.CUSTOM_SUCCESS.getValue().equals(orderStatus)){
            // 定制成功 操作查看进度、打赏
            holder.btnLeft.setVisibility(View.INVISIBLE);
            holder.btnMid.setVisibility(View.VISIBLE);
            holder.btnRight.setVisibility(View.VISIBLE);
            holder.btnMid.setText("查看进度");
            // isRewardShow reflects only this row's feeList, as set moments ago by
            // setProductPrice. For example, fee types "1" and "3" leave it false, so the button
            // reads 已打赏, is disabled and uses white text; fee types "1" and "2" leave it true, so
            // the button reads 打赏 and is clickable.
            if(isRewardShow){
                holder.btnRight.setText("打赏");
                holder.btnRight.setEnabled(true);
                holder.btnRight.setTextColor(ContextCompat.getColor(mContext,R.color.color_c9bc89));
            }else {
                holder.btnRight.setText("已打赏");
                holder.btnRight.setEnabled(false);
                holder.btnRight.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            }
            // The red background is set after the if/else because both reward states use it.
            holder.btnRight.setBackgroundResource(R.drawable.order_btn_red);
            holder.tvStatus.setText(OTOOrderStatus.CUSTOM_SUCCESS.getStatus());
        }
    else if (OTOOrderStatus.CUSTOM_CLOSED.getValue().equals(orderStatus)){
            // 定制关闭 操作删除订单
            holder.btnLeft.setVisibility(View.INVISIBLE);
            holder.btnMid.setVisibility(View.INVISIBLE);
            holder.btnRight.setVisibility(View.VISIBLE);
            holder.btnRight.setText("删除订单");
            holder.btnRight.setEnabled(true);
            holder.tvStatus.setText(OTOOrderStatus.CUSTOM_CLOSED.getStatus());
            holder.btnRight.setBackgroundResource(R.drawable.order_btn_common);
            holder.btnRight.setTextColor(ContextCompat.getColor(mContext,R.color.color_c9bc89));
        }

        // The left button calls back only for WAITING_CONFIRM_DRAFT (modifyItemPos) and
        // WAITING_CONFIRM_EFFECT (checkRomancePos); in other states it is invisible or does
        // nothing.
        holder.btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OTOOrderStatus.WAITING_CONFIRM_DRAFT.getValue().equals(orderStatus)) {
                    otoItemListener.modifyItemPos(position);
                }else if (OTOOrderStatus.WAITING_CONFIRM_EFFECT.getValue().equals(orderStatus)){
                    otoItemListener.checkRomancePos(position);
                }
            }
        });
        // The middle button's meaning changes with status: for example, modifyItemPos is reached
        // from the left button in the draft state but from this button in the effect state,
        // matching the labels set above.
        holder.btnMid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OTOOrderStatus.WAITING_FRONT_MONEY.getValue().equals(orderStatus)) {
                    otoItemListener.cancelItemPos(position);
                }else if (OTOOrderStatus.WAITING_CONFIRM_DRAFT.getValue().equals(orderStatus)){
                    otoItemListener.checkScriptPos(position);
                }else if (OTOOrderStatus.WAITING_CONFIRM_EFFECT.getValue().equals(orderStatus)){
                    otoItemListener.modifyItemPos(position);
                }else if (OTOOrderStatus.WAITING_RECEIVED.getValue().equals(orderStatus)){
                    otoItemListener.seeProcessPos(position);
                }else if (OTOOrderStatus.CUSTOM_SUCCESS.getValue().equals(orderStatus)){
                    otoItemListener.seeProcessPos(position);
                }
            }
        });
        // Processing states 85 and 90 and PROCESSED_END all route the right button to
        // seeProcessPos; CUSTOM_SUCCESS calls rewardItemPos only while the button is enabled,
        // since a disabled view receives no clicks.
        holder.btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OTOOrderStatus.WAITING_FRONT_MONEY.getValue().equals(orderStatus)) {
                    otoItemListener.payEarnestPos(position);
                }else if (OTOOrderStatus.WAITING_CONFIRM_DRAFT.getValue().equals(orderStatus)){
                    otoItemListener.confirmScriptPos(position);
                }else if (OTOOrderStatus.WAITING_CONFIRM_EFFECT.getValue().equals(orderStatus)){
                    otoItemListener.confirmRomancePos(position);
                }else if (OTOOrderStatus.DESIGNED_END_80.getValue().equals(orderStatus)){
                    otoItemListener.payEndMoneyPos(position);
                }else if (OTOOrderStatus.IN_PROCESSING_85.getValue().equals(orderStatus)){
                    otoItemListener.seeProcessPos(position);
                }else if (OTOOrderStatus.IN_PROCESSING_90.getValue().equals(orderStatus)){
                    otoItemListener.seeProcessPos(position);
                }else if (OTOOrderStatus.PROCESSED_END.getValue().equals(orderStatus)){
                    otoItemListener.seeProcessPos(position);
                }else if (OTOOrderStatus.WAITING_RECEIVED.getValue().equals(orderStatus)){
                    otoItemListener.receiveItemPos(position);
                }else if (OTOOrderStatus.CUSTOM_SUCCESS.getValue().equals(orderStatus)){
                    otoItemListener.rewardItemPos(position);
                }else if (OTOOrderStatus.CUSTOM_CLOSED.getValue().equals(orderStatus)){
                    otoItemListener.deleteItemPos(position);
                }
            }
        });
        // Passes the order number, code, status string, row position and designer name and code as
        // extras; designer values come from optString, so missing keys arrive as empty strings.
        holder.ll_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CustomOrderDetailActivity.class);
                intent.putExtra("order_NO_base",orderNO);
                intent.putExtra("order_code_base",orderCode);
                intent.putExtra("order_status_base",orderStatus);
                intent.putExtra("item_position",position);
                intent.putExtra("designerName",object.optString("designerName"));
                intent.putExtra("designerCode",object.optString("designerCode"));
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts every element of the array, including any that are not JSON objects.
        return array.length();
    }

    /**
     * Rebuilds this row's fee lines from feeList and shows their sum. feeList must be present,
     * because a null arrayFee fails on length().
     */
    private void setProductPrice(ItemViewHolder holder,JSONArray arrayFee) {
        double totalMoney=0.0;
        // Clears fee lines from the holder's previous order before adding the new ones, or
        // recycled rows would accumulate lines.
        holder.ll_money_content.removeAllViews();
        // 非打赏费用，可以打赏
        isRewardShow = true;
        // One inflated info_fee_text view per fee entry, attached only after it is filled in.
        for (int i = 0; i < arrayFee.length(); i++) {
            View rootView = LayoutInflater.from(mContext).inflate(R.layout.info_fee_text, holder.ll_money_content, false);
            TextView tvTitleAmount = (TextView) rootView.findViewById(R.id.tv_money_tile);
            TextView tvfeeAmount = (TextView) rootView.findViewById(R.id.tv_money_price);
            JSONObject objectFee = arrayFee.optJSONObject(i);
            // Each entry needs feeType and payAmount; a missing entry or key gives optString's
            // empty string, and an empty or non-numeric payAmount makes parseDouble below throw.
            String feeType =  objectFee.optString("feeType");
            String titleAmount =  objectFee.optString("feeTypeValue");
            String feeAmount =  objectFee.optString("payAmount");
            tvTitleAmount.setText(titleAmount);
            tvfeeAmount.setText("￥"+FormatMoneyUtils.getDecimalFormat(feeAmount));
            // Only the last fee entry decides this flag, because each iteration overwrites it.
            if(feeType.equals("2")){
                // 2 尾款
                isEndMoneyShow = true;
            }else {
                isEndMoneyShow = false;
            }
            // A feeType of "3" anywhere in feeList marks the order as already rewarded.
            if(feeType.equals("3")){
                // 3 打赏费用，已打赏
                isRewardShow = false;
            }
            // Sums the raw payAmount strings as doubles; for example "100" and "50.5" give a total
            // of 150.5, and an empty feeList leaves 0.0.
            totalMoney+=Double.parseDouble(feeAmount);

            holder.ll_money_content.addView(rootView);
        }
        // The total is formatted without the ￥ prefix that each individual fee line gets.
        holder.tvTotalMoney.setText(FormatMoneyUtils.getDecimalFormat(totalMoney));
    }

    /**
     * Looks up all row views once per inflated item, so binding only updates them; btnLeft, btnMid
     * and btnRight map to oto_btn1, oto_btn2 and oto_btn3.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        private View viewWhite;
        private ImageView imgAvatar;
        private TextView tvDesignerName,tvStatus,tvTotalMoney,tvTitle,tvDetail;
        private ImageView imgProduct;
        private LinearLayout llOperations,ll_product,ll_money_content;
        private TextView btnLeft,btnMid,btnRight;
        public ItemViewHolder(View itemView) {
            super(itemView);
            viewWhite = itemView.findViewById(R.id.view_white_oto);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            tvDesignerName = (TextView) itemView.findViewById(R.id.tv_name);
            tvStatus = (TextView) itemView.findViewById(R.id.txt_status);
            tvTotalMoney = (TextView)itemView.findViewById(R.id.txt_total);
            ll_product = (LinearLayout) itemView.findViewById(R.id.ll_product);
            imgProduct = (ImageView)itemView.findViewById(R.id.img_product);
            tvTitle = (TextView)itemView.findViewById(R.id.txt_name_oto);
            tvDetail = (TextView)itemView.findViewById(R.id.tv_product_detail);
            ll_money_content = (LinearLayout) itemView.findViewById(R.id.ll_money_content);
            llOperations = (LinearLayout)itemView.findViewById(R.id.ll_operations);
            btnLeft = (TextView) itemView.findViewById(R.id.oto_btn1);
            btnMid = (TextView)itemView.findViewById(R.id.oto_btn2);
            btnRight = (TextView)itemView.findViewById(R.id.oto_btn3);
        }

    }
}
