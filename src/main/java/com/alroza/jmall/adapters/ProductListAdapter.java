/*
 * Shows a JSONArray of product objects in a RecyclerView, one item_limit_category row per array
 * element. onBindViewHolder reads each row's price, name, like count and two image paths straight
 * from the JSON and hands the images to the xUtils image loader. Tapping a row's designer avatar
 * opens DesignerHomeActivity for that row's designer. A tap elsewhere on the row goes, with the
 * adapter position, to the listener registered through setItemListener.
 */
package com.alroza.jmall.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.activities.DesignerHomeActivity;
import com.alroza.jmall.utils.FormatMoneyUtils;
import com.alroza.jmall.utils.OnItemClickListener;
import com.alroza.jmall.utils.OptionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order: index i of the array is adapter position i, and getItemCount reads
     * its current length.
     */
    private JSONArray mList;

    private OnItemClickListener mItemListener;

    /**
     * Needs to be set before any row is tapped, because the holder's onClick calls it without a
     * null check.
     */
    public void setItemListener(OnItemClickListener itemListener) {
        this.mItemListener = itemListener;
    }

    private Context mContext;

    public ProductListAdapter(Context context, JSONArray list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_limit_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {

        if (holder1 instanceof ItemViewHolder) {
            ItemViewHolder holder = (ItemViewHolder) holder1;
            JSONObject object = mList.optJSONObject(position);
            // The price string goes through FormatMoneyUtils and is then wrapped with the yuan
            // sign in front and a fixed suffix after it.
            holder.mPrice.setText(String.format("￥%s%s", FormatMoneyUtils.getDecimalFormat(object.optString("price")), "起"));
            holder.mTitle.setText(object.optString("itemName"));
            // optInt gives 0 when praiseCount is missing or not numeric, so the like count shows 0
            // rather than failing.
            holder.mLike.setText(String.valueOf(object.optInt("praiseCount")));
            // The avatar uses the circular options and the product image uses the common ones,
            // both from OptionUtils.
            x.image().bind(holder.mImgAvatar, object.optString("designerPicPath"), OptionUtils.getCircleOption());
            x.image().bind(holder.mImgProduct, object.optString("picFilePath"), OptionUtils.getCommonOption());
            // This is captured per bind and the avatar listener is replaced each time. A recycled
            // holder therefore opens the designer of the row it currently shows, not the one it
            // was first bound to.
            final String designerCode = object.optString("designerCode");
            holder.mImgAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent desagin = new Intent(mContext, DesignerHomeActivity.class);
                    desagin.putExtra("code", designerCode);
                    mContext.startActivity(desagin);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mList.length();
    }

    /**
     * Finds its views once at creation and makes the whole item view its own click target.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView mImgProduct, mImgAvatar, mImgLike;
        TextView mTitle, mPrice, mLike;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mImgProduct = (ImageView) itemView.findViewById(R.id.id_product);
            mImgAvatar = (ImageView) itemView.findViewById(R.id.id_avatar);
            mImgLike = (ImageView) itemView.findViewById(R.id.id_image);
            mLike = (TextView) itemView.findViewById(R.id.id_like);
            mTitle = (TextView) itemView.findViewById(R.id.id_title);
            mPrice = (TextView) itemView.findViewById(R.id.id_price);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the adapter, and
            // RecyclerView.NO_POSITION if the row was removed before layout ran.
            mItemListener.onItemClick(v, getAdapterPosition());
        }
    }
}
