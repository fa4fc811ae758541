/*
 * Renders flash-sale products from a list of JSON objects, showing each image, the total quantity
 * and a buy button whose text and enabled state follow the item's status string. Row taps are
 * forwarded as adapter positions to an optional ItemClickListener set through
 * setItemClickListener.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.ScreenUtils;

import java.util.List;

import org.json.JSONObject;
import org.xutils.x;

public class FlashBuyingAdapter extends RecyclerView.Adapter<FlashBuyingAdapter.FlashViewHolder> {
    private Context mContext;

    private List<JSONObject> list;

    private ItemClickListener itemClickListener;

    public FlashBuyingAdapter(Context mContext, List<JSONObject> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public FlashViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FlashViewHolder viewHolder = new FlashViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_item_flash_purchase, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FlashBuyingAdapter.FlashViewHolder holder, int position) {
        JSONObject object = list.get(position);
        x.image().bind(holder.mImageView, object.optString("image"), OptionUtils.centerInsideOption());
        // optInt yields 0 when totalAmount is missing, so such an item reads 共0件.
        holder.mRemind.setText("共" + object.optInt("totalAmount") + "件");
        String status = object.optString("status");
        // status comes from optString, which returns an empty string when the key is absent, so
        // equals never throws here.
        if (status.equals("已结束")) {
            holder.mBuy.setText("已结束");
            holder.mBuy.setEnabled(false);
        } else if (status.equals("即将开始")) {
            // An upcoming sale keeps the buy label but disables the button.
            holder.mBuy.setEnabled(false);
            holder.mBuy.setText("立即抢购");
        } else if (status.equals("抢购中")) {
            int salesCount = object.optInt("salesCount");
            int totalCount = object.optInt("totalAmount");
            // Sold out is judged from the counts, not from status: salesCount 50 against
            // totalAmount 50 disables the button and shows 抢光了, while 49 against 50 keeps it
            // enabled.
            if (salesCount >= totalCount) {
                holder.mBuy.setEnabled(false);
                holder.mBuy.setText("抢光了");
            } else {
                holder.mBuy.setEnabled(true);
                holder.mBuy.setText("立即抢购");
            }
        }



    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class FlashViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;
        TextView mBuy;
        TextView mRemind;

        public FlashViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.id_product);
            ScreenUtils.setWidthHeight(mContext,16,9,mImageView);
            mBuy = (TextView) view.findViewById(R.id.id_buy);
            mRemind = (TextView) view.findViewById(R.id.id_remnant);
            // The listener field is read at tap time, so a listener set after holders exist still
            // receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener){
                        // The position passed on is the holder's current adapter position, not the
                        // one it was first bound at.
                        itemClickListener.itemClick(getAdapterPosition());
                    }
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void itemClick(int position);
    }
}
