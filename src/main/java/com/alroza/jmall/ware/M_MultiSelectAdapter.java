/*
 * RecyclerView adapter for the row of chosen options, with one image cell per bean in the list it
 * was given. It keeps the caller's list reference, so the owner adds, removes or reorders beans in
 * that list and then calls notifyDataSetChanged to refresh the row.
 */
package com.alroza.jmall.ware;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.OptionUtils;

import java.util.List;

import org.xutils.x;

/**
 * Description:最上面待拖动的item
 */
public class M_MultiSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<M_SkuBean> skuList;

    public M_MultiSelectAdapter(Context context, List<M_SkuBean> skuList) {
        this.context = context;
        this.skuList = skuList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.sku_single_multi_select_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        M_SkuBean bean = skuList.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;
        x.image().bind(itemHolder.iv_select,bean.getImgUrl(), OptionUtils.centerInsideOption());

    }


    @Override
    public int getItemCount() {
        return skuList.size();
    }

    /**
     * Returns the same list instance the adapter draws from, so reordering it changes what is
     * shown after the next refresh.
     */
    public List<M_SkuBean> getSkuList() {
        return skuList;
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView iv_select;
        public ItemHolder(View itemView) {
            super(itemView);
            iv_select = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }
}
