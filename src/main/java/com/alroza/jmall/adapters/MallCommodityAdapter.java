/*
 * Shows mall commodities from a list of CommodityItemModel in a RecyclerView and forwards row
 * taps, with the tapped model, to the CommodityItemClickListener given at construction. The list
 * passed in is changed in place by clearAll and addCommodityItemModels, which do not notify the
 * adapter, so the caller must call a notify method after them. Each bind attaches a new click
 * wrapper holding that row's model.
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
import com.alroza.jmall.entities.mall.CommodityItemModel;
import com.alroza.jmall.fred.utils.StringUtil;

import java.util.List;

import org.xutils.x;

public class MallCommodityAdapter extends RecyclerView.Adapter<MallCommodityAdapter.ViewHolder> {
    private Context                     mContext;
    /**
     * May be null, in which case getItemCount reports zero rows.
     */
    private List<CommodityItemModel>    mCommodityItemModels;
    private CommodityItemClickListener  mCommodityItemClickListener;

    public MallCommodityAdapter(Context context, List<CommodityItemModel> commodityItemModels, CommodityItemClickListener commodityItemClickListener) {
        mContext =                  context;
        mCommodityItemModels =      commodityItemModels;
        mCommodityItemClickListener =commodityItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_commodity, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Empties the caller's own list; throws if the list given at construction was null.
     */
    public void clearAll(){
        mCommodityItemModels.clear();
    }

    /**
     * Appends in place; the new rows appear only after the caller notifies the adapter.
     */
    public void addCommodityItemModels(List<CommodityItemModel> commodityItemModels){
        mCommodityItemModels.addAll(commodityItemModels);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommodityItemModel commodityItemModel = null;
        // A position past the end leaves the holder's old contents and click listener in place.
        if(mCommodityItemModels != null && mCommodityItemModels.size() > position){
            commodityItemModel = mCommodityItemModels.get(position);
        }
        if(commodityItemModel != null) {
            x.image().bind(holder.commodityItemIv, commodityItemModel.getImgUrl());
            holder.commodityItemTitleTv.setText(StringUtil.getTrueString(commodityItemModel.getCommodityName()));
            // Price text is a yuan sign, the price and a "from" suffix; if getTrueString returns
            // "99" the row shows "¥99起".
            holder.commodityItemPriceTv.setText("¥" + StringUtil.getTrueString(commodityItemModel.getCommodityPrice()) + "起");
            holder.commodityItemFabulousTv.setText(StringUtil.getTrueString(commodityItemModel.getCommodityFabulous()));
            // Replaced on every bind so a recycled view never reports the model of the row it
            // showed before.
            holder.setOnClickListener(new OnItemClickListener(commodityItemModel));
        }
    }

    @Override
    public int getItemCount() {
        return mCommodityItemModels != null ? mCommodityItemModels.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView   commodityItemIv;
        private TextView    commodityItemTitleTv;
        private TextView    commodityItemPriceTv;
        private TextView    commodityItemFabulousTv;

        public ViewHolder(View itemView) {
            super(itemView);
            commodityItemIv =           (ImageView)itemView.findViewById(R.id.commodity_item_iv);
            commodityItemTitleTv =      (TextView) itemView.findViewById(R.id.commodity_item_title_tv);
            commodityItemPriceTv =      (TextView) itemView.findViewById(R.id.commodity_item_price_tv);
            commodityItemFabulousTv =   (TextView) itemView.findViewById(R.id.commodity_item_fabulous_tv);
        }

        public void setOnClickListener(View.OnClickListener l) {
            itemView.setOnClickListener(l);
        }
    }

    public interface CommodityItemClickListener{
        void onClick(CommodityItemModel commodityItemModel);
    }

    /**
     * A null listener is allowed: taps are then ignored.
     */
    class OnItemClickListener implements View.OnClickListener{
        private CommodityItemModel  mCommodityItemModel;

        public OnItemClickListener(CommodityItemModel commodityItemModel) {
            mCommodityItemModel = commodityItemModel;
        }

        @Override
        public void onClick(View v) {
            if(mCommodityItemClickListener != null){
                mCommodityItemClickListener.onClick(mCommodityItemModel);
            }
        }
    }
}
