/*
 * Lists followed designers from a list of FocusedPerson entities, showing each one's avatar, name
 * and two counts in one row. The constructor builds a single xUtils ImageOptions that shows
 * default_product while an avatar loads and when loading fails, and every bind reuses it. The list
 * is kept by reference, so if the owner changes it, the owner must notify the adapter.
 */
package com.alroza.jmall.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alroza.jmall.R;
import com.alroza.jmall.entities.FocusedPerson;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我关注的设计师
 */
public class DesignerAdapter extends RecyclerView.Adapter<DesignerAdapter.DesignerViewHolder> {

    /**
     * The constructor replaces this empty default, so getItemCount and binding use the caller's
     * list, which must not be null.
     */
    private List<FocusedPerson> mList = new ArrayList<>();
    private ImageOptions mOption;

    public DesignerAdapter(List<FocusedPerson> list){
        mList = list;
        mOption = new ImageOptions.Builder()
                .setFailureDrawableId(R.mipmap.default_product)
                .setLoadingDrawableId(R.mipmap.default_product)
                .build();
    }

    @Override
    public DesignerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DesignerViewHolder viewHolder = new DesignerViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_designer,parent,false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(DesignerViewHolder holder, int position) {
        // The counts are ints, so they go through Integer.toString first; passing an int straight
        // to setText would be read as a string resource id.
        holder.mWorksCnt.setText(Integer.toString(mList.get(position).getWorksCnt()));
        holder.mFocusedCnt.setText(Integer.toString(mList.get(position).getFocusedCnt()));
        holder.mName.setText(mList.get(position).getName());
        // The avatar is bound again on every bind, so a recycled row replaces the earlier image
        // and shows the placeholder from mOption until the new one loads.
        x.image().bind(holder.mAvatar,mList.get(position).getAvatarUrl(),mOption);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Finds the four child views once for each inflated row, so binding does not repeat
     * findViewById.
     */
    class DesignerViewHolder extends RecyclerView.ViewHolder{

        private ImageView mAvatar;
        private TextView mName;
        private TextView mFocusedCnt;
        private TextView mWorksCnt;

        public DesignerViewHolder(View view){
            super(view);
            mAvatar = (ImageView) view.findViewById(R.id.img_avatar);
            mName = (TextView) view.findViewById(R.id.tv_name);
            mFocusedCnt = (TextView) view.findViewById(R.id.tv_focus_cnt);
            mWorksCnt = (TextView) view.findViewById(R.id.tv_works_cnt);
        }
    }
}
