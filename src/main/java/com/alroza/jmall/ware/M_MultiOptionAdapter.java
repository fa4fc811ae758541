/*
 * RecyclerView adapter for the tappable option grid in multi-select, where each cell shows a sku's
 * title and image and a background chosen by its select flag. A tap flips that flag on the bean
 * itself, reports the bean to the registered listener, then redraws every cell. The beans' flags
 * are therefore the only record of which options are selected.
 */
package com.alroza.jmall.ware;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.utils.OptionUtils;

import java.util.List;

import org.xutils.x;

public class M_MultiOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private int maxSel;
    private Context context;
    /**
     * This is the caller's list reference, not a copy, so selection flags written here are seen by
     * anyone else holding these beans.
     */
    private List<M_SkuBean> skuList;

    public M_MultiOptionAdapter(Context context, List<M_SkuBean> skuList, int maxSel) {
        this.context = context;
        this.skuList = skuList;
        this.maxSel = maxSel;
    }

    private ItemClickListener itemClickListener;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.sku_single_multi_option_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        M_SkuBean bean = skuList.get(position);
        ItemHolder itemHolder = (ItemHolder) holder;

        itemHolder.tv_option.setText(bean.getTitle());
        x.image().bind(itemHolder.iv_option, bean.getImgUrl(), OptionUtils.getCommonOption());
        // The background is set on both branches because holders are recycled and would otherwise
        // keep an earlier item's look.
        if (bean.isSelect()) {
            itemHolder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_sku_single_option_item_select));
        } else {
            itemHolder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.shape_sku_single_option_item_normal));
        }
    }

    @Override
    public int getItemCount() {
        return skuList.size();
    }

    /**
     * Walks the whole current list and counts beans whose select flag is set, returning 0 for an
     * empty list.
     */
    public int getSelCnt() {
        int num = 0;
        for (M_SkuBean bean : skuList) {
            if (bean.isSelect()) {
                num++;
            }
        }
        return num;
    }

    class ItemHolder extends RecyclerView.ViewHolder {

        ImageView iv_option;
        TextView tv_option;
        public ItemHolder(View itemView) {
            super(itemView);
            iv_option = (ImageView) itemView.findViewById(R.id.iv_option);
            tv_option = (TextView) itemView.findViewById(R.id.tv_option);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the item's current position rather than the one it
                    // had at bind time.
                    M_SkuBean bean = skuList.get(getAdapterPosition());
                    if (bean.isSelect()) {
                        bean.setSelect(false);
                    } else {
                        bean.setSelect(true);
                    }
                    // The listener runs before notifyDataSetChanged, so any flags it changes on
                    // other beans, such as un-selecting an older choice, appear in the same
                    // redraw.
                    if (itemClickListener != null) {
                        itemClickListener.onClick(bean);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onClick(M_SkuBean bean);
    }

    /**
     * Swaps in another list, such as another group's options, and redraws all cells; selection
     * flags stay on the beans, not in the adapter.
     */
    public void setSkuList(List<M_SkuBean> skuList) {
        this.skuList = skuList;
        notifyDataSetChanged();
    }
}
