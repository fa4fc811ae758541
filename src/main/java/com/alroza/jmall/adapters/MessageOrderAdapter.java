/*
 * Lists order messages in a RecyclerView, picking an icon from each message's type code, using
 * lighter text for read ones and showing content expanded or collapsed from isOpen. The adapter
 * does not toggle isOpen itself; it reports the tapped position through UpdateOrderOpenListener
 * and plays the arrow rotation on that row's next bind. A long press marks one row as
 * deletePosition to reveal its delete button, and pressing it reports the position through
 * ItemDeleteListener. msgData is never changed here, so the caller removes the message and
 * notifies. Both a tap and a delete clear deletePosition, which rebinds every row.
 */
package com.alroza.jmall.adapters;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.entities.dbbean.OrderMessage;

import java.text.SimpleDateFormat;
import java.util.List;

public class MessageOrderAdapter extends RecyclerView.Adapter<MessageOrderAdapter.ItemViewHolder> {

    private Context mContext;
    private List<OrderMessage> msgData;
    /**
     * Position of the last tapped row, or -1; the next bind of that position plays the arrow
     * rotation once and resets this to -1.
     */
    private int ClickPosition = -1;
    private UpdateOrderOpenListener updateOrderOpenListener;

    /**
     * Row currently showing its delete button, or -1 for none; at most one row shows it at a time.
     */
    private int deletePosition = -1;
    private ItemDeleteListener itemDeleteListener;

    public void setUpdateOrderOpenListener(UpdateOrderOpenListener OpenListener){
        this.updateOrderOpenListener = OpenListener;
    }

    public MessageOrderAdapter(Context context, List<OrderMessage> msgList) {
        mContext = context;
        msgData = msgList;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_message_express, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        OrderMessage message = msgData.get(position);

        // A null type code would make this string switch throw, so every message needs one. Codes
        // in the same case group share an icon; an unknown code gets the same order icon as the
        // first group.
        switch (message.getTypeCode()){
            case "010101": //订单已经创建
            case "010201": //创建项目
            case "010202": //提交项目
                holder.imgHeader.setImageResource(R.mipmap.icon_msg_order);
                break;
            case "010103": //发货提醒
            case "010211": //用户确认衫样
            case "010302": //收货提醒
                holder.imgHeader.setImageResource(R.mipmap.icon_msg_delivery);
                break;
            case "010203": //申请退款
            case "010102": //收款通知
            case "010210": //用户创建报价单
            case "010301": //退货申请
            case "010401": //用户首次支付报价单
            case "010402": //用户支付报价单尾款
                holder.imgHeader.setImageResource(R.mipmap.icon_msg_rmb);
                break;
            case "010104": //退款通知
            case "010303": //退货通知
            case "010304": //用户上传退货历史信息
            case "010305": //用户上传退货历史退款历史
                holder.imgHeader.setImageResource(R.mipmap.icon_msg_back);
                break;
            case "010204": //定稿提交
            case "010206": //定稿打回
            case "010207": //中期确认
            case "010208": //中期打回
                holder.imgHeader.setImageResource(R.mipmap.icon_msg_manuscript);
                break;
            case "010205": //批量确认
            case "010209": //提稿
                holder.imgHeader.setImageResource(R.mipmap.icon_msg_edit);
                break;
            case "010212": //打赏
                holder.imgHeader.setImageResource(R.mipmap.icon_msg_reward);
                break;
            case "010306": //审核拒绝
                holder.imgHeader.setImageResource(R.mipmap.icon_msg_refuse);
                break;
            default:
                holder.imgHeader.setImageResource(R.mipmap.icon_msg_order);
                break;
        }

        // Unread messages use the darker colour on all three text views, read ones the lighter
        // colour.
        if(message.isUnRead()){
            holder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_434343));
            holder.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_434343));
            holder.mContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_434343));
        } else {
            holder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));
            holder.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));
            holder.mContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));
        }

        holder.mTitle.setText(message.getTitle());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // The date is parsed as a long and formatted as milliseconds since the epoch in the
        // device's default time zone, e.g. 0 shows as 1970-01-01 in UTC.
        holder.mTime.setText(format.format(Long.valueOf(message.getDate())));
        holder.mContent.setText(message.getContent());

        // The arrow image and line mode come from isOpen alone; the rotation below only marks the
        // change on the row that was just tapped.
        if(message.isOpen()){
            holder.mContent.setSingleLine(false);
            holder.rotateImg.setImageResource(R.drawable.shape_turn_270);
            if (ClickPosition==position) {
                // Rotates from -180 to 0 degrees so the new arrow swings into place; ClickPosition
                // is reset so later binds of this row do not replay it.
                ObjectAnimator rotate = ObjectAnimator.ofFloat(holder.rotateImg, "rotation", -180f, 0f);
                rotate.start();
                ClickPosition = -1;
            }
        } else {
            holder.mContent.setSingleLine(true);
            holder.rotateImg.setImageResource(R.drawable.shape_turn_90);
            if (ClickPosition==position) {
                ObjectAnimator rotate = ObjectAnimator.ofFloat(holder.rotateImg, "rotation", -180f, 0f);
                rotate.start();
                ClickPosition = -1;
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // updateOrderOpenListener has no null check, so setUpdateOrderOpenListener must be
                // called before rows can be tapped; position is the value captured at bind time.
                updateOrderOpenListener.getOrderItemPosition(position);
                ClickPosition = position;
                // Besides hiding any delete button, this calls notifyDataSetChanged, which rebinds
                // the tapped row with ClickPosition set and so starts the rotation.
                setDeletePosition(-1);
            }
        });

        // Shown only on the long-pressed row; every other row hides it, including recycled ones.
        holder.ll_del.setVisibility(deletePosition == position ? View.VISIBLE : View.GONE);

        // The top divider is hidden on the first row and the bottom one shown only on the last,
        // e.g. with three messages row 0 has no top divider and only row 2 has a bottom one.
        if(position == 0){
            holder.ll_divider_top.setVisibility(View.GONE);
        }else{
            holder.ll_divider_top.setVisibility(View.VISIBLE);
        }
        if(position == msgData.size()-1){
            holder.iv_divider_bottom.setVisibility(View.VISIBLE);
        }else{
            holder.iv_divider_bottom.setVisibility(View.GONE);
        }
    }



    @Override
    public int getItemCount() {
        return msgData.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imgHeader;
        TextView mTitle;
        TextView mTime;
        TextView mContent;
        ImageView rotateImg;
        LinearLayout itemLay;

        private LinearLayout ll_del;
        private ImageView iv_del;
        private LinearLayout ll_divider_top;
        private ImageView iv_divider_bottom;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemLay = (LinearLayout) itemView.findViewById(R.id.item_lay);
            imgHeader = (ImageView) itemView.findViewById(R.id.iv_img);
            mTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTime = (TextView) itemView.findViewById(R.id.tv_time);
            mContent = (TextView) itemView.findViewById(R.id.tv_content);
            rotateImg = (ImageView) itemView.findViewById(R.id.img_rotate);

            ll_del = (LinearLayout) itemView.findViewById(R.id.ll_del);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete listener is optional; without one, pressing delete only hides the
                    // button, and the item stays in msgData either way.
                    if(itemDeleteListener != null){
                        itemDeleteListener.onItemDelete(getAdapterPosition());
                    }

                    setDeletePosition(-1);
                }
            });

            ll_divider_top = (LinearLayout) itemView.findViewById(R.id.ll_divider_top);
            iv_divider_bottom = (ImageView) itemView.findViewById(R.id.iv_divider_bottom);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the row's tap listener does not
                    // also fire.
                    setDeletePosition( getAdapterPosition());
                    return true;
                }
            });
        }
    }

    /**
     * Every row is rebound, not just one, because both the row that had the button and the new one
     * change.
     */
    private void setDeletePosition(int position){
        deletePosition = position;
        notifyDataSetChanged();
    }

    public void setItemDeleteListener(ItemDeleteListener listener){
        itemDeleteListener = listener;
    }

    public interface UpdateOrderOpenListener{
        void getOrderItemPosition(int position);
    }

    /**
     * Receives the adapter position of the row whose delete button was pressed; removing the
     * message and notifying the adapter is left to the implementer.
     */
    public interface ItemDeleteListener{
        void onItemDelete(int position);
    }

}
