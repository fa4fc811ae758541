/*
 * Shows a JSONArray of coupons as a RecyclerView list of images, one row per array element.
 * onCreateViewHolder inflates item_coupon for each row, and onBindViewHolder loads that element's
 * couponPicUrl through xUtils and wires the image tap to whatever ItemClickListener was set with
 * setItemClickListener. The array is kept by reference, not copied, so the owner's changes to it
 * appear once the adapter is notified.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.OptionUtils;
import com.alroza.jmall.utils.ScreenUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder>{

    private Context mContext;

    /**
     * Its length is the item count, and each element is read as a JSONObject by its position.
     */
    private JSONArray array;

    private ItemClickListener itemClickListener;

    public CouponAdapter(Context context, JSONArray listArray){
        this.mContext = context;
        this.array = listArray;
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CouponViewHolder viewHolder = new CouponViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_coupon,
                parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, final int position) {
        JSONObject item = array.optJSONObject(position);
        // isNull is true both for a missing key and for JSON null, so without a URL no bind
        // happens and the ImageView is left as it was.
        if(!item.isNull("couponPicUrl")){
            x.image().bind(holder.iv_image,item.optString("couponPicUrl"),OptionUtils.fitCenterOption());
        }
        // The listener is set again on every bind and reports the bound position; while no
        // ItemClickListener is set, taps do nothing.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    public void setItemClickListener(ItemClickListener listener){
        this.itemClickListener = listener;
    }

    public interface ItemClickListener{
        void onClick(int position);
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_image;
        public CouponViewHolder(View view) {
            super(view);
            iv_image = (ImageView) view.findViewById(R.id.iv_image);
            // Passes the context, the numbers 3 and 1, and the whole row view to
            // ScreenUtils.setWidthHeight, once per created holder rather than per bind.
            ScreenUtils.setWidthHeight(mContext,3,1,view);
        }
    }
}
