/*
 * Binds AppMessage entries to message rows in a RecyclerView: it picks an icon by type code,
 * darkens unread rows, and shows the content either expanded or on one line according to isOpen. A
 * tap reports the bound position to UpdateOpenListener and records it in ClickIndex, so that the
 * next bind of that row plays a rotation animation once. The adapter never changes isOpen itself;
 * the next bind shows whatever the listener changed. A long press stores the row in deletePosition
 * to show its delete bar, and tapping the delete icon reports the row to ItemDeleteListener. Every
 * change to deletePosition calls notifyDataSetChanged, so all rows rebind.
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
import com.alroza.jmall.entities.dbbean.AppMessage;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 消息recyclerview
 */

public class MessageSysAdapter extends RecyclerView.Adapter<MessageSysAdapter.ItemViewHolder> {

    private Context mContext;
    private List<AppMessage> msgData;
    private UpdateOpenListener updateOpenListener;
    /**
     * Position of the row last tapped, or -1 for none. The bind that plays the animation resets it
     * to -1, so the rotation runs only once per tap.
     */
    private int ClickIndex = -1;

    // 设置删除项
    private int deletePosition = -1;

    /**
     * Must be set before any row is tapped, because the row click handler calls this listener
     * without a null check.
     */
    public void setUpdateOpenListener(UpdateOpenListener updateOpenListener) {
        this.updateOpenListener = updateOpenListener;
    }

    public MessageSysAdapter(Context context, List<AppMessage> data) {
        this.mContext = context;
        this.msgData = data;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.layout_item_message_express, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        AppMessage message = msgData.get(position);
        // A switch on a String throws NullPointerException when the type code is null. Any code
        // other than the two listed gets the system icon.
        switch (message.getTypeCode()) {
            case "020201":
                holder.imgHeader.setImageResource(R.mipmap.icon_msg_rmb);
                break;
            case "020101":
                holder.imgHeader.setImageResource(R.mipmap.icon_msg_flash);
                break;
            default:
                holder.imgHeader.setImageResource(R.mipmap.icon_msg_sys);
                break;
        }

        // Title, time and content share one colour: the darker shade when the message is unread,
        // the lighter one when it has been read.
        if (message.isUnRead()) {
            holder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_434343));
            holder.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_434343));
            holder.mContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_434343));
        } else {
            holder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));
            holder.mTime.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));
            holder.mContent.setTextColor(ContextCompat.getColor(mContext, R.color.color_b3b3b3));
        }

        holder.mTitle.setText(message.getTitle());
        // getDate holds epoch milliseconds as text. Long.valueOf parses it, and a non-numeric
        // value throws NumberFormatException. For example, "86400000" formats as 1970-01-02 in a
        // UTC time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        holder.mTime.setText(sdf.format(Long.valueOf(message.getDate())));
        holder.mContent.setText(message.getContent());
        // Open rows show the content on multiple lines with the 270 arrow shape; closed rows show
        // one line with the 90 arrow shape.
        if (message.isOpen()) {
            holder.mContent.setSingleLine(false);

            holder.rotateImg.setImageResource(R.drawable.shape_turn_270);
            // The rotation plays only on the row whose tap caused this rebind. It turns from -180
            // to 0 degrees and then clears ClickIndex.
            if (ClickIndex == position) {
                ObjectAnimator rotation = ObjectAnimator.ofFloat(holder.rotateImg, "rotation", -180f, 0f);
                rotation.start();
                ClickIndex = -1;
            }
        } else {
            holder.mContent.setSingleLine(true);
            holder.rotateImg.setImageResource(R.drawable.shape_turn_90);
            if (ClickIndex == position) {
                ObjectAnimator rotation = ObjectAnimator.ofFloat(holder.rotateImg, "rotation", -180f, 0f);
                rotation.start();
                ClickIndex = -1;
            }
        }

        // This handler uses the position captured at bind time, while the delete and long-press
        // handlers read getAdapterPosition() when they fire.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateOpenListener.getItemPosition(position);
                ClickIndex = position;

                // ClickIndex is set first because this call runs notifyDataSetChanged, and that
                // rebind is what plays the animation. The call also hides any delete bar that is
                // open.
                setDeletePosition(-1);
            }
        });

        // Only the row in deletePosition shows the delete bar. The top divider is hidden on the
        // first row, and the bottom divider is shown only on the last row.
        holder.ll_del.setVisibility(deletePosition == position ? View.VISIBLE : View.GONE);
        holder.ll_divider_top.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.iv_divider_bottom.setVisibility(position == msgData.size() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return msgData.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLay;
        ImageView imgHeader;
        TextView mTitle;
        TextView mTime;
        TextView mContent;
        ImageView rotateImg;

        // 设置删除项
        private LinearLayout ll_del;
        private ImageView iv_del;

        private LinearLayout ll_divider_top;
        private ImageView iv_divider_bottom;

        public ItemViewHolder(View view) {
            super(view);
            itemLay = (LinearLayout) view.findViewById(R.id.item_lay);
            imgHeader = (ImageView) view.findViewById(R.id.iv_img);
            mTitle = (TextView) view.findViewById(R.id.tv_title);
            mTime = (TextView) view.findViewById(R.id.tv_time);
            mContent = (TextView) view.findViewById(R.id.tv_content);
            rotateImg = (ImageView) view.findViewById(R.id.img_rotate);

            // 设置删除项
            ll_del = (LinearLayout) view.findViewById(R.id.ll_del);
            iv_del = (ImageView) view.findViewById(R.id.iv_del);
            // Reports the current adapter position, which can be RecyclerView.NO_POSITION (-1)
            // while the row is being laid out or removed. The delete bar is cleared afterwards
            // whether or not a listener is set.
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemDeleteListener != null) {
                        itemDeleteListener.onItemDelete(getAdapterPosition());
                    }

                    setDeletePosition(-1);
                }
            });

            ll_divider_top = (LinearLayout) view.findViewById(R.id.ll_divider_top);
            iv_divider_bottom = (ImageView) view.findViewById(R.id.iv_divider_bottom);
            // Returning true consumes the long press, so the normal click handler does not also
            // fire.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    setDeletePosition(getAdapterPosition());

                    return true;
                }
            });
        }

    }

    /**
     * Receives the bound position of the tapped row.
     */
    public interface UpdateOpenListener {
        void getItemPosition(int position);
    }

    // 设置删除项
    private void setDeletePosition(int position) {
        // A value of -1 hides every delete bar. notifyDataSetChanged rebinds every row, so the bar
        // moves to the new row and disappears from the old one.
        this.deletePosition = position;
        notifyDataSetChanged();
    }

    // 设置删除项
    private ItemDeleteListener itemDeleteListener;

    /**
     * This listener is optional, because the delete handler checks it for null.
     */
    public void setItemDeleteListener(ItemDeleteListener itemDeleteListener) {
        this.itemDeleteListener = itemDeleteListener;
    }

    /**
     * Receives the position of the row whose delete icon was tapped. The adapter does not remove
     * the item itself.
     */
    public interface ItemDeleteListener {
        void onItemDelete(int position);
    }
}
